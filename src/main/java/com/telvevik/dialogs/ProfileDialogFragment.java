/*
 * Builds the dialog selected by the integer TIPO_DIALOGO in the fragment's arguments: type 7
 * returns a DatePickerDialog, optionally with its year view hidden, and the other handled types
 * build AlertDialogs whose buttons and lists are wired to listener objects constructed with this
 * fragment. The host activity is kept in a static ListCallbacks field, set by newInstance and
 * again on attach when it qualifies. The section list of type 6 reads ObjectManager's shared
 * profile index, loading it from preference settings only while it is still null.
 */
package com.telvevik.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.DatePicker;

import com.telvevik.ActividadPreferencias;
import com.telvevik.R;
import com.telvevik.model.ObjectManager;
import com.telvevik.model.Profile2;
import com.telvevik.model.ProfileIndex;
import com.telvevik.util.DateUtils;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class ProfileDialogFragment extends DialogFragment {

  /**
   * Static, so the most recent newInstance call or attach decides which activity receives
   * callbacks for every instance.
   */
  static ListCallbacks dialogListener;
  /**
   * Checked flags of the type 1 group list; empty until onCreateDialog rebuilds it from GRUPOS.
   */
  boolean[] selectedGroups = new boolean[0];

  /**
   * Current time unless type 7 finds a VAR_FECHA value other than -1; its day, month and year seed
   * the picker.
   */
  Calendar calendar = Calendar.getInstance();
  DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerListener(this);

  /**
   * Throws ClassCastException with the activity's toString() text when the activity is not a
   * ListCallbacks. No arguments are set here, and onCreateDialog reads getArguments(), so the
   * caller must add a Bundle with TIPO_DIALOGO and that type's keys before showing.
   */
  public static ProfileDialogFragment newInstance(Activity activity) {
    // Verify that the host activity implements the callback interface
    try {
      // Instantiate the ListCallbacks so we can send events to the host
      dialogListener = (ListCallbacks) activity;
    } catch (ClassCastException e) {
      // The activity doesn't implement the interface, throw exception
      throw new ClassCastException(activity.toString()
          + " must implement NoticeDialogListener");
    }
    return new ProfileDialogFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    // A newly attached activity that is not a ListCallbacks leaves the earlier listener in the
    // static field.
    super.onAttach(activity);
    // A recreated fragment reports to the activity it is now attached to.
    if (activity instanceof ListCallbacks) {
      dialogListener = (ListCallbacks) activity;
    }
  }

  /**
   * Unboxes element by element in list order; an empty list gives a zero-length array and a null
   * element throws NullPointerException.
   */
  private boolean[] toBooleanArray(java.util.List<Boolean> booleanList) {
    boolean[] booleanArray = new boolean[booleanList.size()];
    int index = 0;
    for (boolean boolValue : booleanList)
      booleanArray[index++] = boolValue;  // autounboxing
    return booleanArray;
  }

  /**
   * Labels for the type 6 list: slot 0 is the new-empty-section text and slots 1..n the profiles'
   * first names in index order, so three profiles give four labels and none gives one. Needs an
   * attached activity for resources and context.
   */
  public String[] getSectionNames() {
    int numProfiles = 0;
    // Loading happens only while the shared index is null, so later calls reuse it even if the
    // preferences change.
    if (ObjectManager.specialProfileIndex == null) {
      Context context = getActivity().getApplicationContext();
      DateFormat dformat = android.text.format.DateFormat.getDateFormat(context);
      long hoyAhora = DateUtils.todayMillis();
      long fechaRef = DateUtils.referenceDateMillis();
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      int idGrupoPreferenciaPerfil = prefs.getInt(ActividadPreferencias.grupoPreferencia, -2);
      String idioma = prefs.getString(ActividadPreferencias.idiomaPreferencia, "");
      String indexOrder = prefs.getString(ActividadPreferencias.ordenListaPerfilesPreferencia, String.valueOf(0));
      int orderby = 0;
      // A stored order that is not an integer, such as "abc", leaves orderby at 0.
      try { orderby = Integer.parseInt(indexOrder); } catch (NumberFormatException nfe) {} // Take it as an Int
      // The flag is 1 only for order 2; orders 0, 1 or any other give 0.
      int order2date = orderby == 2 ? 1 : 0;
      ObjectManager.loadSortedProfiles(context, idGrupoPreferenciaPerfil, hoyAhora, fechaRef, dformat, idioma, orderby, order2date, false);
    }
    ProfileIndex localProfiles = ObjectManager.specialProfileIndex;
    numProfiles = localProfiles.getProfileCount();
    String[] appo;
    if (numProfiles != 0) {
      String[] profiles = new String[numProfiles + 1];
      profiles[0] = getResources().getString(R.string.txt_dialog_menuNewEmptySection);
      Profile2[] localPids = localProfiles.getProfiles();
      // Inclusive loop shifted by one: with two profiles, labels 1 and 2 come from localPids[0]
      // and localPids[1], so getProfiles() needs at least getProfileCount() entries.
      for (int i=1; i<=numProfiles; i++) {
        profiles[i] = localPids[i - 1].getFirstName();
      }
      appo = profiles;
    } else {
      // Without profiles the list still offers the new-empty-section entry.
      String[] profiles = new String[1];
      profiles[0] = getResources().getString(R.string.txt_dialog_menuNewEmptySection);
      appo = profiles;
    }
    return appo;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Type 7 returns early from the date branch; every other value goes to the AlertDialog switch.
    int dialogType = getArguments().getInt("TIPO_DIALOGO");
    Dialog dialogo = new Dialog(getActivity());
    if (dialogType == 7) {
      dialogo = new Dialog(getActivity());
      long mills = getArguments().getLong("VAR_FECHA", -1);
      if (mills != -1) calendar.setTimeInMillis(mills);
      int year = calendar.get(Calendar.YEAR);
      int month = calendar.get(Calendar.MONTH);
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      // A true CON_ANO flag fixes the initial year to 1972 and hides the year view below; false or
      // a missing key keeps the calendar's year.
      boolean dateWithoutYear = getArguments().getBoolean("CON_ANO");
      if (dateWithoutYear)
        year = 1972; 
      // This DatePickerDialog replaces the plain Dialogs created above and is what gets returned.
      dialogo = new DatePickerDialog(getActivity(),
          dateSetListener, year, month, day);  
      try {
        // Looks up mDatePicker among the dialog class's own declared fields, then mYearPicker or
        // mYearSpinner among the declared fields of its declared type, and sets each match GONE.
        // If no name matches nothing is hidden, and any exception is caught so the dialog still
        // returns with its year visible.
        if (dateWithoutYear) {
          // Hide the year picker of the platform DatePicker through reflection
          Field[] fields = dialogo.getClass().getDeclaredFields();
          for (Field field : fields) {
            if (field.getName().equals("mDatePicker")) {
              field.setAccessible(true);
              DatePicker datePicker = (DatePicker) field.get(dialogo);
              Field[] datePickerFields = field.getType().getDeclaredFields();
              for (Field datePickerField : datePickerFields) {
                if (("mYearPicker".equals(datePickerField.getName())) | ("mYearSpinner".equals(datePickerField.getName()))) {
                   datePickerField.setAccessible(true);
                   Object pickerYear = datePickerField.get(datePicker);
                   ((View) pickerYear).setVisibility(View.GONE);
                }
              }
            }
          }
        }
      } catch (Exception e) {
      }
      return dialogo;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    switch (dialogType) {
      // Type 2: yes/no confirmation whose title is the NOMBRE_PERFIL argument.
      case 2:
        // Display Name
        String ptitle = getArguments().getString("NOMBRE_PERFIL");
        String qpro = getResources().getString(R.string.txt_dialog_questionRemoveProfile);
        // Button Texts
        String yes = getResources().getString(R.string.txt_dialog_yes);
        String no = getResources().getString(R.string.txt_dialog_no);
        // Assemble Dialog
        builder.setTitle(ptitle)
          .setMessage(qpro)
          // Add action button
          .setPositiveButton(yes, new GroupCreateListener(this))
          .setNegativeButton(no, new DismissSectionListener(this));
        break;
      // Type 1: checkable group list from GRUPOS, a String[][] whose rows carry the label in
      // column 0 and a flag in column 2; "0" means unchecked and any other text checked.
      case 1:
        String ptitle1 = getResources().getString(R.string.txt_dialog_groups);
        // Button Texts
        String text1 = getResources().getString(R.string.txt_dialog_cancel);
        String ok1 = getResources().getString(R.string.txt_dialog_save);
        Object allGroups = getArguments().getSerializable("GRUPOS");
        String[][] list2 = (String[][]) allGroups;
        String[] listedGroup = new String[0];
        Boolean[] itemsChecked = new Boolean[0];
        java.util.List cleanGroups = new ArrayList();
        java.util.List arrayGroups = Arrays.asList(itemsChecked);
        java.util.List listado = new ArrayList(arrayGroups);
        // Each pass rebuilds both arrays with one more entry, so rows ("A", x, "0") and ("B", x,
        // "5") end as labels [A, B] and flags [false, true].
        for (int x = 0; x < list2.length; x++) {
          String aGroup = list2[x][0];
          java.util.List temp2 = new ArrayList();
          arrayGroups = Arrays.asList(listedGroup);
          temp2 = new ArrayList(arrayGroups);
          temp2.add(aGroup);
          listedGroup = (String[]) temp2.toArray(new String[arrayGroups.size()]);
          listado = new ArrayList();
          arrayGroups = Arrays.asList(itemsChecked);
          listado = new ArrayList(arrayGroups);
          listado.add(!list2[x][2].equals("0"));
          itemsChecked = (Boolean[]) listado.toArray(new Boolean[arrayGroups.size()]);
        }
        // listado is the last pass's list, one flag per row, or the empty copy made before the
        // loop when GRUPOS has no rows.
        selectedGroups = toBooleanArray(listado);
        builder.setTitle(ptitle1)
          .setMultiChoiceItems(listedGroup, selectedGroups, new TemplateChoiceListener(this))
          .setPositiveButton(ok1, new TemplateSelectionListener(this))
          .setNegativeButton(text1, new DismissTemplateListener(this));
        break;
      // Type 6: checkable section labels from getSectionNames, all unchecked at first since a new
      // boolean[] holds false.
      case 6:
        // Name
        String heading = getResources().getString(R.string.txt_dialog_sections);
        String msge = getResources().getString(R.string.txt_dialog_questionAddSection);
        // Button Texts
        String cancel = getResources().getString(R.string.txt_dialog_cancel);
        String ok = getResources().getString(R.string.txt_dialog_add);
        String[] sectionList = getSectionNames();
        // The same array is given to the choice listener and the save listener.
        boolean[] selectedSectionList = new boolean[sectionList.length]; 
        // Assemble Dialog
        builder.setTitle(heading)
          .setMultiChoiceItems(sectionList, selectedSectionList, new MultiChoiceSelectionListener(this, selectedSectionList))
          .setPositiveButton(ok, new SaveSelectionListener(this, selectedSectionList))
          .setNegativeButton(cancel, new DismissCancelListener(this));
        break;
      // Type 4: yes/no delete confirmation from fixed resource texts.
      case 4:
        // Confirmation
        String q1 = getResources().getString(R.string.txt_dialog_deleteSection);
        // Button Texts
        String y = getResources().getString(R.string.txt_dialog_yes);
        String n = getResources().getString(R.string.txt_dialog_no);
        // Assemble Dialog
        builder.setTitle(getResources().getString(R.string.txt_dialog_delete))
          .setMessage(q1)
          .setPositiveButton(y, new TemplateCreateListener(this))
          .setNegativeButton(n, new DismissGroupListener(this));
        break;
      // Type 5: plain list of the SECCIONES_ACTUALES strings with a cancel button.
      case 5:
        String enPerfiles = getResources().getString(R.string.txt_dialog_menuMoveSectionAfterTitle);
        // Button Texts
        String cancel2 = getResources().getString(R.string.txt_dialog_cancel);
        String[] listaSecciones = getArguments().getStringArray("SECCIONES_ACTUALES"); 
        // Assemble Dialog
        builder.setTitle(enPerfiles)
        .setItems(listaSecciones, new GroupActionListener(this))
        .setNegativeButton(cancel2, new DismissOnClickListener(this));
        break;
      // Type 8: items from the imagenParaPerfil array resource plus cancel.
      case 8:
        String options = getResources().getString(R.string.txt_dialog_profileImageTitle);
        // Button Texts
        String cancel3 = getResources().getString(R.string.txt_dialog_cancel);
        // Assemble Dialog
        builder.setTitle(options)
        .setItems(R.array.imagenParaPerfil, new ProfileActionListener(this))
        .setNegativeButton(cancel3, new DismissNegativeListener(this));
        break;
      // Type 9: yes/no confirmation about removing the profile image.
      case 9:
        // Confirmation
        String q2 = getResources().getString(R.string.txt_dialog_profileImageTitle);
        String q22 = getResources().getString(R.string.txt_dialog_removeProfileImage);
        // Button Texts
        String y2 = getResources().getString(R.string.txt_dialog_yes);
        String n2 = getResources().getString(R.string.txt_dialog_no);
        // Assemble Dialog
        builder.setTitle(q2).setMessage(q22)
        .setPositiveButton(y2, new PersonCreateListener(this))
        .setNegativeButton(n2, new DismissActionListener(this));
        break;
      // Type 11: items from the administrarImagenParaPerfil array resource plus cancel.
      case 11:
        String q3 = getResources().getString(R.string.txt_dialog_profileImageTitle);
        // Button Texts
        String button2 = getResources().getString(R.string.txt_dialog_cancel);
        // Assemble Dialog
        builder.setTitle(q3)
        .setItems(R.array.administrarImagenParaPerfil, new TemplateActionListener(this))
        .setNegativeButton(button2, new DismissButtonListener(this));
        break;
      // Type 12: yes/no confirmation with the closeSesion title and description strings.
      case 12:
        // Confirmation
        String q4 = getResources().getString(R.string.txt_dialog_closeSesionTitle);
        String q42 = getResources().getString(R.string.txt_dialog_closeSesionDescription);
        // Button Texts
        String y4 = getResources().getString(R.string.txt_dialog_yes);
        String n4 = getResources().getString(R.string.txt_dialog_no);
        // Assemble Dialog
        builder.setTitle(q4).setMessage(q42)
        .setPositiveButton(y4, new ThingCreateListener(this))
        .setNegativeButton(n4, new ThingActionListener(this));
        break;
      // Unhandled values, such as 3 or 10, get an AlertDialog with no title, message, items or
      // buttons.
      default:
        break;
    }
    dialogo = builder.create();
    return dialogo;
  }

}
