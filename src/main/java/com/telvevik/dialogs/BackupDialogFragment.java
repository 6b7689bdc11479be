package com.telvevik.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;

import com.telvevik.R;

/**
 * Builds the backup dialogs selected by "TIPO_DIALOGO". The host listener sits in a static field
 * that each newInstance call or attach replaces, so all instances report to the latest host.
 */
public class BackupDialogFragment extends DialogFragment {

	
	
	/*
	 * A static variable to store a reference to our dialog's parent activity
	 */
	static ListDialogCallback listener;
	
	
	
	/*
	 * Our static constructor
	 */
	static public BackupDialogFragment newInstance(Activity activity) {
		
		// Verify that the host activity implements the callback interface
		try {
			
			listener = (ListDialogCallback) activity;
			
		} catch (ClassCastException e) {
			
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement NoticeDialogListener");
		}
		
		return new BackupDialogFragment();
		
	}


	/**
	 * Points the listener at the activity the fragment is attached to
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ListDialogCallback) {
			listener = (ListDialogCallback) activity;
		}
	}

	
	
	/**
	 * Builds the dialog for the requested type
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// The handled types are 3, 4, 5, 6, 7, 9 and 10. Any other value, including 0 from a
		// missing key, gives an empty dialog.
		int tipoDialog = getArguments().getInt("TIPO_DIALOGO");
		
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		Resources res = getResources();
		
		
		// Depending on the type of dialog selected, load the view for our dialog
		switch (tipoDialog) {

		// Crear respaldo de datos
		case 3:
		
			// Cargamos los datos de los strings requeridos
			String titleDialog3 = res.getString(R.string.txt_backup_createBackupTitle);
			String messageDialog3 = res.getString(R.string.txt_dialog_backupCreateBackupQuestion);
			String optYES_3 = res.getString(R.string.txt_dialog_yes);
			String optNO_3 = res.getString(R.string.txt_dialog_no);
			
			
			// Creamos el dialogo a mostrar
			builder.setTitle(titleDialog3)
			
				.setMessage(messageDialog3)
			
				// Agregamos los listeners a los botones utilizados
				.setPositiveButton(optYES_3, new PrimaryActionThreeListener(this))
				.setNegativeButton(optNO_3, new CancelListenerFour(this));
			
			
			
			break;

		// Obtener respaldo
		case 4:
	
			// Cargamos los datos de los strings requeridos
			String titleDialog4 = res.getString(R.string.txt_dialog_backupGetBackupTitle);
			String messageDialog4;
			String optYES_4 = res.getString(R.string.txt_dialog_yes);
			String optNO_4 = res.getString(R.string.txt_dialog_no);
			
			
			// Revisar si debemos agregar o reemplazar todo
			boolean reemplazar = getArguments().getBoolean("TIPO_BACKUP_REEMPLAZAR_TODO");
			
			// getBoolean returns false when "TIPO_BACKUP_REEMPLAZAR_TODO" is absent, so the mix
			// question is the default.
			if (reemplazar) {
				messageDialog4 = res.getString(R.string.txt_dialog_backupGetBackupQuestionReplace);				
			} else {
				messageDialog4 = res.getString(R.string.txt_dialog_backupGetBackupQuestionMix);
			}
			
			// Creamos el dialogo a mostrar
			builder.setTitle(titleDialog4)
			
				.setMessage(messageDialog4)
			
				// Agregamos los listeners a los botones utilizados
				.setPositiveButton(optYES_4, new PrimaryActionFourListener(this))
				.setNegativeButton(optNO_4, new CancelListenerSix(this));
			
			
			
			break;
			
			
		// Tipo de respaldo
		case 5:

			// Cargamos los datos de los strings requeridos
			String titleDialog5 = res.getString(R.string.txt_dialog_backupType);
			// setItems lists R.array.tipoRespaldo and closes the dialog on a tap, passing the
			// tapped position to ItemSelectListener.
			String optNO_5 = res.getString(R.string.txt_dialog_cancel);
					
			// Creamos el dialogo a mostrar
			builder.setTitle(titleDialog5)
					
				// Pasamos las opciones a presentar en la lista
				.setItems(R.array.tipoRespaldo, new ItemSelectListener(this))
				
				// Agregamos los listeners a los botones utilizados
				.setNegativeButton(optNO_5, new CancelListenerOne(this));
					
					
			break;
			
			
		//Google Play Services missing error
		case 6:

			// Cargamos los datos de los strings requeridos
			String titleDialog6 = res.getString(R.string.txt_dialog_backupMissingGooglePlayServicesTitle);
			// This error dialog has only a negative button, so closing it is the user's single
			// choice.
			String descoDialog6 = res.getString(R.string.txt_dialog_backupMissingGooglePlayServicesDescription);
			String optUnderstood_6 = res.getString(R.string.txt_dialog_backupMissingGooglePlayServicesUnderstood);
	
			
			// Creamos el dialogo a mostrar
			builder.setTitle(titleDialog6)
			
				.setMessage(descoDialog6)
			
				// Agregamos los listeners a los botones utilizados
				.setNegativeButton(optUnderstood_6, new CancelListenerTwo(this));
			
			break;
			
			
		// Confirmar checkear y corregir errores en base de datos
		case 7:
			
			// Cargamos los datos de los strings requeridos
			String tituloCheckAndCorrect_7 = res.getString(R.string.txt_backup_menuCheckAndCorrect);
			// Info a confirmar
			String resultadoCheckAndCorrect_7 = getArguments().getString("CHECAR_RESULTADO");
			// The message is the text passed in "CHECAR_RESULTADO". Without it, the dialog shows
			// only the title and the OK button.
			String optOK_7 = res.getString(R.string.txt_dialog_ok);
			
			// Creamos el dialogo a mostrar
			builder.setTitle(tituloCheckAndCorrect_7)
			
				.setMessage(resultadoCheckAndCorrect_7)
			
				// Agregamos los listeners a los botones utilizados
				.setPositiveButton(optOK_7, new CancelListenerThree(this));
			break;
			

		// Crear respaldo local
		case 9:
			// Cargamos los datos de los strings requeridos
			String titleDialog9 = res.getString(R.string.txt_dialog_backupCreateBackupFilesTitle);
			String messageDialog9 = res.getString(R.string.txt_dialog_backupCreateBackupFilesQuestion);
			String optYES_9 = res.getString(R.string.txt_dialog_yes);
			String optNO_9 = res.getString(R.string.txt_dialog_no);
					
					
			// Creamos el dialogo a mostrar
			builder.setTitle(titleDialog9)
					
				.setMessage(messageDialog9)
					
				// Agregamos los listeners a los botones utilizados
				.setPositiveButton(optYES_9, new PrimaryActionNineListener(this))
				.setNegativeButton(optNO_9, new CancelListenerFive(this));
			
			break;	


		// Obtener respaldo local
		case 10:
			
			// Cargamos los datos de los strings requeridos
			String titleDialog10 = res.getString(R.string.txt_dialog_backupGetBackupLocallyTitle);
			String messageDialog10;
			String optYES_10 = res.getString(R.string.txt_dialog_yes);
			String optNO_10 = res.getString(R.string.txt_dialog_no);
					
					
			// Revisar si debemos agregar o reemplazar todo
			boolean reemplazar10 = getArguments().getBoolean("TIPO_BACKUP_REEMPLAZAR_TODO");
			
			// Same default as case 4: an absent flag selects the local mix question.
			if (reemplazar10) {
				messageDialog10 = res.getString(R.string.txt_dialog_backupGetBackupLocallyQuestionReplace);				
			} else {
				messageDialog10 = res.getString(R.string.txt_dialog_backupGetBackupLocallyQuestionMix);
			}
					
			// Creamos el dialogo a mostrar
			builder.setTitle(titleDialog10)
					
				.setMessage(messageDialog10)
			
				// Agregamos los listeners a los botones utilizados
				.setPositiveButton(optYES_10, new PrimaryActionTenListener(this))
				.setNegativeButton(optNO_10, new CancelListenerSeven(this));
					
					
			break;
				

		default:
			
			break;

		}

		
		
		// Create the AlertDialog object and return it
		return builder.create();
		
		
		
	}

}
