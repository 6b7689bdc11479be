package com.telvevik.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvevik.R;

/**
 * Handles generic dialog creation and interactions
 *
 */
public class AppDialogFragment extends DialogFragment {

	
	
	/*
	 * A static variable to store a reference to our dialog's parent activity
	 */
	static DialogResultListener ourListener;
	
	
	
	/*
	 * Our static constructor
	 */
	static public AppDialogFragment newInstance(Activity activity) {
		
		// Verify that the host activity implements the callback interface
		try {
			
			// The cast doubles as the check that the host implements DialogResultListener. The
			// reference sits in a static field, so every instance shares it and each newInstance
			// call or attach replaces it; listeners reach it through the class, not through their
			// own fragment.
			ourListener = (DialogResultListener) activity;
			
		} catch (ClassCastException e) {
			
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement NoticeDialogListener");
		}
		
		// No arguments are set here. The caller must attach a Bundle holding "TIPO_DIALOGO" before
		// showing the dialog, because onCreateDialog calls getInt on getArguments() directly and a
		// missing Bundle throws.
		return new AppDialogFragment();
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ourListener = (DialogResultListener) activity;
	}

	
	
	
	/**
	 * Focuses the name field and attaches the profile type spinner listener
	 */
	private void setupViews(View v) {
		
		// Load our spinners and lists from xml
		LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.directorio_linearLayout_crearPerfil);
		// These lookups expect the dialogo_crear_perfil layout, the only one passed in here. Under
		// any other layout findViewById returns null and the calls below fail.
		EditText apodoETxt = (EditText) v.findViewById(R.id.apodo_EditText_crearPerfil); 
		EditText nombreETxt = (EditText) v.findViewById(R.id.nombre_EditText_crearPerfil);
		EditText apellidoETxt = (EditText) v.findViewById(R.id.apellido_EditText_crearPerfil);
		Spinner tipoPerfil = (Spinner) v.findViewById(R.id.tipoPerfil_spinner_crearPerfil);
		
		
		// The name field gets focus so it is the active field when the dialog opens.
		nombreETxt.requestFocus();  
		
		
		/* Required implementation to inflate the spinner content */
		tipoPerfil.setOnItemSelectedListener(new ProfileTypeSelectedListener(this, nombreETxt, linearLayout, apodoETxt, apellidoETxt ));
		
		
	}
	
	
	
	
	/**
	 * Hides the soft keyboard shown for the given view
	 */
	final void hideKeyboard(View v) {
		
		// getActivity() is null once the fragment is detached, so this only works while the
		// fragment is attached.
		InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Flag 0 hides the keyboard whether it was opened implicitly or explicitly.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
	}
	
	
	
	/**
	 * Builds the dialog for the requested type
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// getInt returns 0 when the key is absent. That value falls to the default branch and
		// yields an AlertDialog with no title, message or buttons.
		int tipoDialog = getArguments().getInt("TIPO_DIALOGO");
		
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		Resources res = getResources();
		
		
		// Depending on the type of dialog selected, load the view for our dialog
		switch (tipoDialog) {

		// Dialogo de accion de eliminar plantilla o perfil
		case 1:

			// Info del perfil
			Bundle argsInfoPerfil = getArguments();
			// A missing "NOMBRE_PERFIL" key gives null, which leaves the title empty.
			String nombrePerfil = argsInfoPerfil.getString("NOMBRE_PERFIL");

			// Pregunta a responder
			String confirmacionRemover;
			// -1 in "TIPO_LISTA_PERFIL" marks a template. Any other value, including 0 from an
			// absent key, asks about removing a profile.
			if (argsInfoPerfil.getInt("TIPO_LISTA_PERFIL")==-1)
				confirmacionRemover = res.getString(R.string.txt_dialog_questionRemoveTemplate);
			else
				confirmacionRemover = res.getString(R.string.txt_dialog_questionRemoveProfile);
			String optYES = res.getString(R.string.txt_dialog_yes);
			String optNO = res.getString(R.string.txt_dialog_no);
			
			// Crea la pregunta
			builder.setTitle(nombrePerfil)
			.setMessage(confirmacionRemover)
			.setPositiveButton(optYES, new RemoveProfileListener(this))
			.setNegativeButton(optNO, new DialogInterface.OnClickListener() {
				public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
					// cancel() goes through the dialog's cancel path, so the fragment's onCancel
					// runs as well as its dismissal.
					AppDialogFragment.this.getDialog().cancel();
				}
			});

			break;

			
		// Dialogo de cargar plantillas
		case 2:
			
			// Cargamos los datos a visualizar en la lista
			String[] plantillas = res.getStringArray(R.array.plantillas); 
			
			// One flag per entry of R.array.plantillas, all false at the start. The list, the
			// choice listener and the add listener share this same array, so the add button
			// receives exactly the ticks made in the list.
			final boolean[] selectedGroups_plantillas = new boolean[plantillas.length];
			
			// Cargamos los datos de los strings requeridos
			// 2 - Cargar plantillas
			String titleDialog2 = res.getString(R.string.txt_dialog_templateTitle);
			res.getString(R.string.txt_dialog_questionAddSection);
			String optNO_2 = res.getString(R.string.txt_dialog_cancel);
			String optYES_2 = res.getString(R.string.txt_dialog_add);
			
			// Mostramos la pregunta en el dialogo
			builder.setTitle(titleDialog2)
				.setMultiChoiceItems(plantillas, selectedGroups_plantillas, new GroupChoiceChangedListener(this, selectedGroups_plantillas))
				.setPositiveButton(optYES_2, new SaveGroupsListener(this, selectedGroups_plantillas))
				.setNegativeButton(optNO_2, new DismissDialogListener(this));
			
			
			break;
			
			
			
		// Dialogo para nombre de grupo nuevo
		case 3:
			
			// Cargamos los datos de los strings requeridos
			String titleDialog3 = res.getString(R.string.txt_dialog_groupNameTitle);
			String optYES_3 = res.getString(R.string.txt_dialog_save);
			String optNO_3 = res.getString(R.string.txt_dialog_cancel);

			// Inflar y establecer el layout para el dialogo
			LayoutInflater inflater3 = getActivity().getLayoutInflater();
			// The view is inflated with a null parent, so the root's XML layout params are not
			// applied and the AlertDialog supplies its own container.
			View dialogView_3 = inflater3.inflate(R.layout.dialogo_editar_grupo, null);
			
			// Enlace al Campo de texto creado
			EditText mNombreGrupoETxt_3 = (EditText) dialogView_3.findViewById(R.id.grupo_EditText_editarGrupo);
			
			// Creamos el dialogo a mostrar
			builder.setTitle(titleDialog3)
					
				// Pasamos el layout que queremos mostrar al dialogo
				.setView(dialogView_3)
				
				// Agregamos los listeners a los botones utilizados
				.setPositiveButton(optYES_3, new SaveSectionNameListener(this, mNombreGrupoETxt_3))
				.setNegativeButton(optNO_3, new ClearSectionFieldListener(this, mNombreGrupoETxt_3));
			
			
			break;
			
			
			
			
		// Dialogo para renombrar directorio
		case 4:
			
			// Cargamos los datos de los strings requeridos
			String titleDialog4 = res.getString(R.string.txt_dialog_groupNameTitle);
			String optYES_4 = res.getString(R.string.txt_dialog_save);
			String optNO_4 = res.getString(R.string.txt_dialog_cancel);

			// Inflar y establecer el layout para el dialogo
			LayoutInflater inflater4 = getActivity().getLayoutInflater();
			// Same title and layout as case 3. Only the prefilled text and the button listeners
			// differ.
			View dialogView_4 = inflater4.inflate(R.layout.dialogo_editar_grupo, null);
			
			// Enlace al Campo de texto creado
			EditText mNombreGrupoETxt_4 = (EditText) dialogView_4.findViewById(R.id.grupo_EditText_editarGrupo);
			
			
			// Configuramos el nombre del directorio
			mNombreGrupoETxt_4.setText(getArguments().getString("NOMBRE_GRUPO"));
			// Puts the cursor after the last character of the current name. With no "NOMBRE_GRUPO"
			// argument the field is empty and the cursor stays at 0.
			mNombreGrupoETxt_4.setSelection(mNombreGrupoETxt_4.getText().length());
			
			// Creamos el dialogo a mostrar
			builder.setTitle(titleDialog4)
					
				// Pasamos el layout que queremos mostrar al dialogo
				.setView(dialogView_4)
				
				// Agregamos los listeners a los botones utilizados
				.setPositiveButton(optYES_4, new SaveRenamedSectionListener(this, mNombreGrupoETxt_4))
				.setNegativeButton(optNO_4, new ClearRenameFieldListener(this, mNombreGrupoETxt_4));
			
			
			break;
			
			
			
		// Dialogo de accion de eliminar directorio
		case 5:
		
		// Cargamos los datos de los strings requeridos
		String titleDialog5 = res.getString(R.string.txt_dialog_deleteGroupTitle);
		String messageDialog5 = res.getString(R.string.txt_dialog_questionDeleteGroup);
		String optYES_5 = res.getString(R.string.txt_dialog_yes);
		String optNO_5 = res.getString(R.string.txt_dialog_no);
		
		// Mostramos la pregunta en el dialogo
		builder.setTitle(titleDialog5)
		.setMessage(messageDialog5)
		.setPositiveButton(optYES_5, new HostCodeFiveListener(this))
		.setNegativeButton(optNO_5, new CancelDialogListener(this));

		break;
			
			
		// Dialogo para Cerrar Sesion
		case 11:
			
			//Cargamos los datos de los strings requeridos
			//11 - Cerrar Sesion
			String titleDialog11 = res.getString(R.string.txt_dialog_closeSesionTitle);
			String messageDialog11 = res.getString(R.string.txt_dialog_closeSesionDescription);
			String optYES_11 = res.getString(R.string.txt_dialog_yes);
			String optNO_11 = res.getString(R.string.txt_dialog_no);
		
			//Mostramos la pregunta en el dialogo
			builder.setTitle(titleDialog11)
			.setMessage(messageDialog11)
			.setPositiveButton(optYES_11, new ShowImageOptionsListener(this))
			.setNegativeButton(optNO_11, new ShowImageRemovalListener(this));
			
			break;

			
		// Dialogo para crear perfil
		case 8:
		// Dialogo para crear perfil con la lista de tipos normal
		case 13:

			// Cargamos los datos de los strings requeridos
			String titleDialog8 = res.getString(R.string.txt_dialog_createProfileTitle);
			String optYES_8 = res.getString(R.string.txt_dialog_save);
			String optNO_8 = res.getString(R.string.txt_dialog_cancel);
			

			// Inflar y establecer el layout para el dialogo
			LayoutInflater inflater8 = getActivity().getLayoutInflater();
			View dialogView_8 = inflater8.inflate(R.layout.dialogo_crear_perfil, null);
			
			// Enlace al Campo de texto creado
			EditText mApodoETxt_8 = (EditText) dialogView_8.findViewById(R.id.apodo_EditText_crearPerfil);
			EditText mNombrePerfilETxt_8 = (EditText) dialogView_8.findViewById(R.id.nombre_EditText_crearPerfil);
			EditText mApellidoETxt_8 = (EditText) dialogView_8.findViewById(R.id.apellido_EditText_crearPerfil);
			Spinner tipoPerfilSpinner = (Spinner) dialogView_8.findViewById(R.id.tipoPerfil_spinner_crearPerfil);
			
			int tipoPerfiles;
			
			// Case 8 fills the spinner from R.array.tipoPerfil and case 13 from
			// R.array.tipoPerfilNormal. The preselection below reaches index 2, so both arrays
			// must hold at least three entries.
			if (tipoDialog==8) {
				tipoPerfiles = R.array.tipoPerfil;
			} else {
				tipoPerfiles = R.array.tipoPerfilNormal;
			}
			
			
			// Configuramos el spinner del dialogo a partir del array descrito
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.getActivity().getApplicationContext(),
				tipoPerfiles , android.R.layout.simple_spinner_item);
			// The open dropdown uses the platform dropdown row, while the closed spinner uses
			// simple_spinner_item.
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			tipoPerfilSpinner.setAdapter(adapter);

			// setupViews finds these same views by id in dialogView_8. It runs after setAdapter
			// and before the preselection, so the listener it attaches is in place when the
			// spinner reports the preselected type.
			setupViews(dialogView_8);
						
			
			// Preseleccionamos el tipo segun la lista de origen
			if (getArguments().getInt("TIPO_LISTA_PERFIL")==-1) {
				// -1 preselects index 2 and -5 index 1. Any other value leaves the spinner at
				// index 0.
				tipoPerfilSpinner.setSelection(2);
			} else if (getArguments().getInt("TIPO_LISTA_PERFIL")==-5) {
				tipoPerfilSpinner.setSelection(1);
			}
			
			// Creamos el dialogo a mostrar
			builder.setTitle(titleDialog8)
					
				// Pasamos el layout que queremos mostrar al dialogo
				.setView(dialogView_8)
				
				// Agregamos los listeners a los botones utilizados
				.setPositiveButton(optYES_8, new SaveTypedProfileListener(this, tipoPerfilSpinner, mApodoETxt_8, mNombrePerfilETxt_8, mApellidoETxt_8))
				.setNegativeButton(optNO_8, new ClearAndCancelListener(this, mApodoETxt_8, mNombrePerfilETxt_8, mApellidoETxt_8));
			
			
			break;

			
		// Dialogo para persona nueva
		case 9:
			
			// Cargamos los datos de los strings requeridos
			String titleDialog9 = res.getString(R.string.txt_dialog_createPersonTitle);
			String optYES_9 = res.getString(R.string.txt_dialog_save);
			String optNO_9 = res.getString(R.string.txt_dialog_cancel);

			// Inflar y establecer el layout para el dialogo
			LayoutInflater inflater9 = getActivity().getLayoutInflater();
			View dialogView_9 = inflater9.inflate(R.layout.dialogo_crear_perfil, null);
			
			// Enlace al Campo de texto creado
			EditText mApodoETxt_9 = (EditText) dialogView_9.findViewById(R.id.apodo_EditText_crearPerfil);
			EditText mNombrePerfilETxt_9 = (EditText) dialogView_9.findViewById(R.id.nombre_EditText_crearPerfil);
			EditText mApellidoETxt_9 = (EditText) dialogView_9.findViewById(R.id.apellido_EditText_crearPerfil);
			
			// Ocultamos el spinner del tipo de perfil
			Spinner tipoPerfilSpinner_9 = (Spinner) dialogView_9.findViewById(R.id.tipoPerfil_spinner_crearPerfil);
			// GONE also removes the spinner from layout. The save listener here receives only the
			// three text fields.
			tipoPerfilSpinner_9.setVisibility(View.GONE);
			
			// Creamos el dialogo a mostrar
			builder.setTitle(titleDialog9)
					
				// Pasamos el layout que queremos mostrar al dialogo
				.setView(dialogView_9)
				
				// Agregamos los listeners a los botones utilizados
				.setPositiveButton(optYES_9, new SaveNewProfileListener(this, mApodoETxt_9, mNombrePerfilETxt_9, mApellidoETxt_9))
				.setNegativeButton(optNO_9, new ResetProfileFormListener(this, mApodoETxt_9, mNombrePerfilETxt_9, mApellidoETxt_9));
			
			
			break;

			
		// Dialogo para plantilla
		case 10:
			
			// Cargamos los datos de los strings requeridos
			// 10 - Para plantilla vacia
			String titleDialog10 = res.getString(R.string.txt_dialog_createTemplateTitle);
			String optYES_10 = res.getString(R.string.txt_dialog_save);
			String optNO_10 = res.getString(R.string.txt_dialog_cancel);

			// Inflar y establecer el layout para el dialogo
			LayoutInflater inflater10 = getActivity().getLayoutInflater();
			// Cases 10 and 12 share this layout, and its name field is looked up by the id
			// nombre_EditText_crearPerfil.
			View dialogView_10 = inflater10.inflate(R.layout.dialogo_crear_plantilla, null);
			
			// Enlace al Campo de texto creado
			EditText mNombrePlantillaETxt_10 = (EditText) dialogView_10.findViewById(R.id.nombre_EditText_crearPerfil);
			
			// Creamos el dialogo a mostrar
			builder.setTitle(titleDialog10)
					
				// Pasamos el layout que queremos mostrar al dialogo
				.setView(dialogView_10)
				
				// Agregamos los listeners a los botones utilizados
				.setPositiveButton(optYES_10, new SaveNamedSectionListener(this,mNombrePlantillaETxt_10))
				.setNegativeButton(optNO_10, new ClearNamedSectionListener(this,mNombrePlantillaETxt_10));
			
			
			break;
			
		// Dialogo para cosa nueva
		case 12:
			
			// Cargamos los datos de los strings requeridos
			// 12 - Para cosa nueva
			String titleDialog12 = res.getString(R.string.txt_dialog_createThingTitle);
			String optYES_12 = res.getString(R.string.txt_dialog_save);
			String optNO_12 = res.getString(R.string.txt_dialog_cancel);

			// Inflar y establecer el layout para el dialogo
			LayoutInflater inflater12 = getActivity().getLayoutInflater();
			View dialogView_12 = inflater12.inflate(R.layout.dialogo_crear_plantilla, null);
			
			// Enlace al Campo de texto creado
			EditText mNombrePlantillaETxt_12 = (EditText) dialogView_12.findViewById(R.id.nombre_EditText_crearPerfil);
			
			// Creamos el dialogo a mostrar
			builder.setTitle(titleDialog12)
					
				// Pasamos el layout que queremos mostrar al dialogo
				.setView(dialogView_12)
				
				// Agregamos los listeners a los botones utilizados
				.setPositiveButton(optYES_12, new SaveSingleFieldListener(this,mNombrePlantillaETxt_12))
				.setNegativeButton(optNO_12, new ClearSingleFieldListener(this,mNombrePlantillaETxt_12));
			
			
			break;
			

		// Dialogo de politicas de privacidad
		case 14:
			
			// Cargamos los datos de los strings requeridos
			// 14 - actualización políticas de privacidad
			String titleDialog14 = res.getString(R.string.txt_dialog_privatePolicyTitle);
			// Only a positive button is set, so this dialog offers a single button.
			String optYES_14 = res.getString(R.string.txt_dialog_ok);

			// Inflar y establecer el layout para el dialogo
			LayoutInflater inflater14 = getActivity().getLayoutInflater();
			View dialogView_14 = inflater14.inflate(R.layout.dialogo_politica_de_privacidad, null);
			
			// Enlace al Campo de texto creado
			TextView mDescripcionPoliticas_textView_dialogoPoliticas = (TextView) dialogView_14.findViewById(R.id.descripcionPoliticas_textView_dialogoPoliticas);
			
			// The two hint strings are joined with nothing in between, so any separator must be
			// part of the resources.
			mDescripcionPoliticas_textView_dialogoPoliticas.setText(res.getString(R.string.txt_dialog_privatePolicyUpdateHint)+res.getString(R.string.txt_dialog_privatePolicyHint));
			
			// Creamos el dialogo a mostrar
			builder.setTitle(titleDialog14)
					
				// Pasamos el layout que queremos mostrar al dialogo
				.setView(dialogView_14)
				
				// Agregamos los listeners a los botones utilizados
				.setPositiveButton(optYES_14, new DismissPanelListener(this));
			
			
			break;
			
			
		// Unknown types build a dialog with nothing set on the builder.
		default:
			
			break;

		}

		
		
		// Create the AlertDialog object and return it
		return builder.create();
		
		
		
	}

}
