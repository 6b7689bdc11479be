/*
 * Builds one of several dialogs chosen by the integer TIPO_DIALOGO argument and routes every
 * button or list tap through small listener classes to the host activity. newInstance or onAttach
 * stores the activity as the static resultListener; the listeners read it, along with the fields
 * calendar, alarmLayout and checkedItems that onCreateDialog fills. Type 13 yields a
 * DatePickerDialog, every other value goes through an AlertDialog.Builder switch, and unknown
 * values give an empty alert.
 */
package com.telvevik.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvevik.R;
import com.telvevik.util.AppUtils;
import com.telvevik.util.DateUtils;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Dialog Fragment that builds the dialog chosen by the "TIPO_DIALOGO" argument.
 *
 */
public class ReminderDialogFragment extends DialogFragment {
	
	/**
	 * Each instance gets its own DateSetListener bound to this fragment, so a picked date lands in
	 * this instance's calendar before it is reported.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);
	
	/**
	 * Starts at creation time. Type 13 may overwrite it with VAR_FECHA, and DateSetListener
	 * changes only its year, month and day, keeping that time of day.
	 */
	Calendar calendar = Calendar.getInstance();

	/**
	 * Static, so it is shared by every instance. Each newInstance call or attach replaces it, and
	 * every listener in this package reads it.
	 */
	static SectionFormListener resultListener;

	/**
	 * Set only by type 18, before its buttons can be pressed. AlarmSaveListener and
	 * AlarmRemoveListener read it, and it stays null for every other type.
	 */
	LinearLayout alarmLayout;

	/**
	 * Empty until type 2 replaces it. GroupCheckListener writes toggles by row index and
	 * GroupSaveListener sends the whole array, so its length must match the group rows.
	 */
	boolean[] checkedItems = new boolean[0];
	
	/**
	 * Inflates the alarm editor and pre-fills it when either alarm string is non-empty. varAlarma
	 * takes precedence over varAlarmaActual. Both hold epoch milliseconds as text, and a
	 * non-numeric value makes Long.valueOf throw NumberFormatException.
	 */
	private LinearLayout buildAlarmView(String varAlarma, String varAlarmaActual, String varTituloAlarma) {
		LinearLayout dialogView = (LinearLayout) getActivity()
				.getLayoutInflater()
				.inflate(R.layout.dialogo_editar_alarma, null);

		// When both strings are empty or null, the title and date keep the layout's defaults and
		// only the font is applied.
		if (!TextUtils.isEmpty(varAlarma) || !TextUtils.isEmpty(varAlarmaActual)) {

			EditText descripcion_editText_dialogo = (EditText) dialogView.findViewById(R.id.descripcion_editText_dialogo);
			descripcion_editText_dialogo.setText(varTituloAlarma);

			if (!TextUtils.isEmpty(varAlarma)) {
				TextView tv = (TextView) dialogView.findViewById(R.id.fecha_textView_dialogo);
				// The tag keeps the raw millisecond string while the text shows it formatted;
				// saveAlarm receives the layout holding this tag.
				tv.setTag(varAlarma);
				
				DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity().getApplicationContext());
				tv.setText(DateUtils.formatDisplayDate(Long.valueOf(varAlarma), dateFormat, true));

				CheckBox checkbox_sinAno = (CheckBox) dialogView.findViewById(R.id.sinAno_checkbox_dialogo);
				// The varAlarma branch unchecks sinAno and passes true to formatDisplayDate; the
				// else branch checks it and passes false.
				checkbox_sinAno.setChecked(false);
			} else {
				TextView tv = (TextView) dialogView.findViewById(R.id.fecha_textView_dialogo);
				tv.setTag(varAlarmaActual);
				
				DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity().getApplicationContext());
				tv.setText(DateUtils.formatDisplayDate(Long.valueOf(varAlarmaActual), dateFormat, false));

				CheckBox checkbox_sinAno = (CheckBox) dialogView.findViewById(R.id.sinAno_checkbox_dialogo);
				checkbox_sinAno.setChecked(true);
			}
		}

		AppUtils.applyFontToViews(getActivity(), dialogView, 1);

		return dialogView;
	}

	/**
	 * Creates an instance of this DialogFragment.
	 * 
	 * @param activity the host, which must implement SectionFormListener
	 * @return a new ReminderDialogFragment
	 */
	public static ReminderDialogFragment newInstance(Activity activity) {
		
		// The cast is the only check. An activity that doesn't implement SectionFormListener is
		// rejected here with a ClassCastException that carries its toString.
		try {
			resultListener = (SectionFormListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NoticeDialogListener");
		}
		
		// No arguments are attached, so the caller must call setArguments with TIPO_DIALOGO and
		// that type's keys; otherwise getArguments() is null in onCreateDialog.
		return new ReminderDialogFragment();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A recreated fragment reports to the activity it is now attached to.
		if (activity instanceof SectionFormListener) {
			// Unlike newInstance, an activity that doesn't implement the interface is skipped
			// without error, and the previous static listener stays.
			resultListener = (SectionFormListener) activity;
		}
	}

	/**
	 * Unboxes in list order. A null element would throw NullPointerException, but case 2 adds only
	 * results of equals, which are never null.
	 */
	private boolean[] toBooleanArray (List<Boolean> list) {
		boolean[] rv = new boolean[list.size()];
		int i = 0;
		
		for (Boolean b: list) {
			rv[i++] = b;
		}
		return rv;
	}

	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A missing TIPO_DIALOGO reads as 0, which no case handles, so the result is an empty
		// alert.
		int tipoDialogo = getArguments().getInt("TIPO_DIALOGO");
		// Placeholder only; both branches replace it before the method returns.
		Dialog dialog = new Dialog(getActivity());
		
		if(tipoDialogo == 13) {
			dialog = new Dialog(getActivity());
            // -1 marks "no date". Calendar then keeps the creation time, so the picker opens on
            // today.
            long date = getArguments().getLong("VAR_FECHA", -1);

            if (date != -1) {
                calendar.setTimeInMillis(date);
            }
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            boolean conAno = getArguments().getBoolean("CON_ANO");
            
            // When CON_ANO is true, the picker starts in year 1972 whatever the stored date; month
            // and day still come from calendar.
            if (conAno) {
            	year = 1972;
            }
            
            // This branch returns the DatePickerDialog directly and never uses an AlertDialog
            // builder.
            dialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
			
			
			if (conAno) {
				// Hide the year picker through reflection on the dialog's internal fields
				try { 
					// Searches only fields declared by the dialog's own class. Any reflection
					// failure is swallowed by the empty catch, so the dialog still shows, with the
					// year visible.
					Field[] datePickerDialogFields = dialog.getClass()
							.getDeclaredFields();
					for (Field datePickerDialogField : datePickerDialogFields) {
						if (datePickerDialogField.getName().equals("mDatePicker")) {
							datePickerDialogField.setAccessible(true);
							DatePicker datePicker = (DatePicker) datePickerDialogField.get(dialog);
							Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
							for (Field datePickerField : datePickerFields) {
								// Both names are checked, so the year view is hidden whether the
								// DatePicker declares it as mYearPicker or as mYearSpinner.
								if ("mYearPicker".equals(datePickerField.getName()) |
											"mYearSpinner".equals(datePickerField.getName())){
									datePickerField.setAccessible(true);
									Object yearPicker = datePickerField.get(datePicker);
									((View) yearPicker).setVisibility(View.GONE);
								}
							}
						}
						
					} 
				} 
				catch (Exception ex) { 
				}
			}
			
		    
		} 
		else {
			
			// All types other than 13 share this builder; each case adds its own title, content
			// and buttons.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			switch (tipoDialogo) {
		
			case 2: {
				String titulo = getResources().getString(R.string.txt_dialog_groups);
				String cancelar = getResources().getString(R.string.txt_dialog_cancel);
				String guardar = getResources().getString(R.string.txt_dialog_save);
				
				String[] grupos = new String[0];
				// Each GRUPOS row is a String array. Index 0 is the shown name and index 2 a flag,
				// where "0" means unchecked and any other string means checked.
				String[][] gruposAMostrar = (String[][]) getArguments().getSerializable("GRUPOS");
				
				Boolean[] seleccionado = new Boolean[0];
				List<Boolean> seleccionadoList = new ArrayList<Boolean>();
				
				// Each pass copies both arrays into new lists and appends one entry, keeping
				// GRUPOS order. Example: rows {"A",…,"0"} and {"B",…,"1"} give names [A, B] and
				// flags [false, true].
				for (int i=0;i<gruposAMostrar.length;i++){
					String nombreGrupo = gruposAMostrar[i][0];
					List<String> listadoGrupos = Arrays.asList(grupos);
					List<String> nuevoListado = new ArrayList<String>(listadoGrupos);
					nuevoListado.add(nombreGrupo);
					grupos = nuevoListado.toArray(new String[listadoGrupos.size()]);
					
					List<Boolean> listadoSeleccion = Arrays.asList(seleccionado);
					seleccionadoList = new ArrayList<Boolean>(listadoSeleccion);
					seleccionadoList.add(!gruposAMostrar[i][2].equals("0"));
					seleccionado = seleccionadoList.toArray(new Boolean[listadoSeleccion.size()]);
				}

				// After the loop, seleccionadoList holds every flag. With zero rows it is still
				// the initial empty list, which gives an empty array.
				checkedItems = toBooleanArray(seleccionadoList);
				
				// The same checkedItems array is passed here and updated by GroupCheckListener, so
				// Save sends the toggled state.
				builder.setTitle(titulo)
						.setMultiChoiceItems(grupos, checkedItems,
								new GroupCheckListener(this))
						.setPositiveButton(guardar,	new GroupSaveListener(this))
						.setNegativeButton(cancelar, new GroupCancelListener(this));
	
				break;
			}
			
			case 5: {
				String titulo = getResources().getString(R.string.txt_dialog_delete);
				String mensaje = getResources().getString(R.string.txt_dialog_deleteSection);
				String affirmativeButton = getResources().getString(R.string.txt_dialog_yes);
				String negativeButton = getResources().getString(R.string.txt_dialog_no);
	
				// Yes reports code 5, equal to this type; cases 10 and 11 follow the same pattern
				// with their own codes.
				builder.setTitle(titulo)
						.setMessage(mensaje)
						.setPositiveButton(affirmativeButton, new DeleteSectionConfirmListener(this))
						.setNegativeButton(negativeButton, new DeleteSectionCancelListener(this));
	
				break;
			}
			
			case 8: {
				String titulo = getResources().getString(R.string.txt_dialog_menuMoveListAfter);
				String cancelar = getResources().getString(R.string.txt_dialog_cancel);
				
				// Rows are shown as given, so a tapped index is a position in this array, which
				// types 8 and 9 share.
				String[] listas = getArguments().getStringArray("VAR_MOVIBLES_ACTUALES");
	
				builder.setTitle(titulo).setItems(listas,
						new MoveListAfterItemListener(this)).setNegativeButton(cancelar,
						new MoveListAfterCancelListener(this));
	
				break;
			}
			
			case 9: {
				String titulo = getResources().getString(R.string.txt_dialog_menuMoveListAfter);
				String cancelar = getResources().getString(R.string.txt_dialog_cancel);
				
				String[] listas = getArguments().getStringArray("VAR_MOVIBLES_ACTUALES");
	
				// Same title and list as type 8, but taps go to moveElementAfter instead of
				// moveListAfter.
				builder.setTitle(titulo).setItems(listas,
						new MoveListAfterAltItemListener(this)).setNegativeButton(cancelar,
						new MoveListAfterAltCancelListener(this));
	
				break;
			}
			
			case 10: {
				String titulo = getResources().getString(R.string.txt_dialog_deleteList);
				String mensaje = getResources().getString(R.string.txt_dialog_questionDeleteList);
				String affirmativeButton = getResources().getString(R.string.txt_dialog_yes);
				String negativeButton = getResources().getString(R.string.txt_dialog_no);
	
				builder.setTitle(titulo).setMessage(mensaje)
						.setPositiveButton(affirmativeButton, new DeleteListConfirmListener(this))
						.setNegativeButton(negativeButton, new DeleteListCancelListener(this));
	
				break;
			}
			
			case 11: {
				String titulo = getResources().getString(R.string.txt_dialog_delete);
				String mensaje = getResources().getString(R.string.txt_dialog_deleteElement);
				String affirmativeButton = getResources().getString(R.string.txt_dialog_yes);
				String negativeButton = getResources().getString(R.string.txt_dialog_no);
	
				builder.setTitle(titulo).setMessage(mensaje)
						.setPositiveButton(affirmativeButton, new DeleteElementConfirmListener(this))
						.setNegativeButton(negativeButton, new DeleteElementCancelListener(this));
	
				break;
			}
			
			case 14: {
				String titulo = getResources().getString(R.string.txt_dialog_addElement);
				String cancelar = getResources().getString(R.string.txt_dialog_cancel);
	
				// Row positions of R.array.tipoElemento are passed on as they are, so reordering
				// that array changes what addElement receives.
				builder.setTitle(titulo)
						.setItems(R.array.tipoElemento, new AddElementTypeListener(this))
						.setNegativeButton(cancelar,new AddElementCancelListener(this));
	
				break;
			}
			
			case 15: {
				String titulo = getResources().getString(R.string.txt_dialog_addMeasure);
				String cancelar = getResources().getString(R.string.txt_dialog_cancel);
	
				builder.setTitle(titulo)
						.setItems(R.array.tipoMedida, new AddMeasureItemListener(this))
						.setNegativeButton(cancelar, new AddMeasureCancelListener(this));
	
				break;
			}
			
			case 16: {
				String titulo = getResources().getString(R.string.txt_dialog_image);
				String cancelar = getResources().getString(R.string.txt_dialog_cancel);
				
				// TIPO_PERFIL 1 picks the template image list. Any other value, including a
				// missing key read as 0, picks the profile list. Both report only the index, so
				// the receiver can't tell the lists apart by it.
				int tipoPerfil = getArguments().getInt("TIPO_PERFIL");
				
				if (tipoPerfil == 1) {
					builder.setTitle(titulo)
							.setItems(R.array.imagenParaPlantilla, new ImageTemplateItemListener(this))
							.setNegativeButton(cancelar, new ImageTemplateCancelListener(this));
				}
				else {
					builder.setTitle(titulo)
							.setItems(R.array.imagenParaPerfil, new ImageProfileItemListener(this))
							.setNegativeButton(cancelar, new ImageProfileCancelListener(this));					
				}
				
				break;
			}
			
			case 17: {
				String titulo = getResources().getString(R.string.txt_dialog_profileTitle);
				String cancelar = getResources().getString(R.string.txt_dialog_cancel);
	
				// Tapped positions in R.array.perfil go to onProfileLinkOption.
				builder.setTitle(titulo)
						.setItems(R.array.perfil, new ProfileItemListener(this))
						.setNegativeButton(cancelar, new ProfileCancelListener(this));
	
				break;
			}			
			
			case 18: {
				String cancelar = getResources().getString(R.string.txt_dialog_cancel);
				String guardar = getResources().getString(R.string.txt_dialog_save);
				
				String varAlarma = getArguments().getString("VAR_ALARMA");
	            String varAlarmaActual = getArguments().getString("VAR_ALARMA_ACTUAL");
	            
	            // Stored in the field before the buttons are wired, because the save and remove
	            // listeners read owner.alarmLayout when clicked.
	            alarmLayout = buildAlarmView(varAlarma, varAlarmaActual, getArguments().getString("VAR_TITULO_ALARMA"));
	            
	            builder.setView(alarmLayout)
	            		.setPositiveButton(guardar, new AlarmSaveListener(this))
	            		.setNegativeButton(cancelar, new AlarmCancelListener(this));
	            
	            // The remove button appears only when an alarm value was supplied, the same
	            // condition that pre-fills the view.
	            if (!TextUtils.isEmpty(varAlarma) || !TextUtils.isEmpty(varAlarmaActual)) {
	            	builder.setNeutralButton(getResources().getString(R.string.txt_dialog_removeAlarm), new AlarmRemoveListener(this));
	            }
	            
	            break;
			}
			
			// Unknown types fall through here and produce an alert with no title, content or
			// buttons.
			default:
				break;
			}
		
			// create() runs once for every type other than 13, after the switch has configured the
			// builder.
			dialog = builder.create();
			
		}
		
		return dialog;
	}

}
