package com.telvevik.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telvevik.R;

/**
 * Builds the privacy policy dialog. The host listener sits in a static field that each newInstance
 * call or attach replaces, so every instance reports to the latest host.
 */
public class PrivacyPolicyDialogFragment extends DialogFragment {

	/*
	 * A static variable to store a reference to our dialog's parent activity
	 */
	static PrivacyDialogListener listener;

	/*
	 * Our static constructor
	 */
	static public PrivacyPolicyDialogFragment newInstance(Activity activity) {

		// Verify that the host activity implements the callback interface
		try {

			listener = (PrivacyDialogListener) activity;

		} catch (ClassCastException e) {

			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement NoticeDialogListener");
		}

		return new PrivacyPolicyDialogFragment();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A recreated fragment reports to the activity it is now attached to.
		if (activity instanceof PrivacyDialogListener) {
			listener = (PrivacyDialogListener) activity;
		}
	}

	/**
	 * Builds the dialog for the requested type
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Only type 1 builds content. A missing "TIPO_DIALOGO" reads as 0 and gives an empty
		// dialog.
		int tipoDialog = getArguments().getInt("TIPO_DIALOGO");

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		Resources res = getResources();

		// Depending on the type of dialog selected, load the view for our
		// dialog
		switch (tipoDialog) {

		// Dialog for accepting privacy policy
		case 1:

			// Cargamos los datos de los strings requeridos
			String titleDialog = res.getString(R.string.txt_dialog_privatePolicyTitle);
			String optYES = res.getString(R.string.txt_dialog_privatePolicyAccept);
			String optNO = res.getString(R.string.txt_dialog_cancel);
			
			// Mostramos la pregunta en el dialogo

			// Inflar y establecer el layout para el dialogo
			LayoutInflater inflater = getActivity().getLayoutInflater();
			// The layout's description text is not set here, unlike AppDialogFragment type 14,
			// which fills it from the two hint strings.
			View dialogView = inflater.inflate(R.layout.dialogo_politica_de_privacidad,null);

			// Creamos el dialogo a mostrar
			builder.setTitle(titleDialog)

					// Pasamos el layout que queremos mostrar al dialogo
					.setView(dialogView)
					
					// Agregamos los listeners a los botones utilizados
					.setPositiveButton(optYES, new AcceptPrivacyListener(this))
					.setNegativeButton(optNO, new CancelPrivacyListener(this));

			break;

		default:

			break;

		}

		// Create the AlertDialog object and return it
		return builder.create();

	}

}
