/*
 * Shows the saved profiles as a sectioned list and lets the user switch between sort orders,
 * things, templates and user groups through a navigation drawer, then create, copy, group, delete
 * or shortcut profiles. onCreate checks the lock state in the security table, loads preferences
 * and sets up the contacts account before it builds the layout and drawer. refreshList asks
 * ObjectManager to load the sorted profiles, flattens them into section and profile rows for a
 * ProfileAdapter, and reapplies any search text. The static listType is the shared switch that
 * menus, drawer, titles and empty views all read, and setListType also persists it. Dialogs report
 * back through the DialogResultListener methods, and many changes end in restartActivity, which
 * rebuilds everything from storage. Several methods read optionsMenu, so they assume
 * onCreateOptionsMenu has already run.
 */
package com.telvevik;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvevik.tracking.TrackerRegistry;
import com.telvevik.contactos.ContactData;
import com.telvevik.contactos.ServicioAdaptadorDeSincronizacionDeContactos;
import com.telvevik.dialogs.AppDialogFragment;
import com.telvevik.dialogs.DialogResultListener;
import com.telvevik.profiles.ProfileAdapter;
import com.telvevik.profiles.ProfileItem;
import com.telvevik.profiles.SectionItem;
import com.telvevik.model.Account2;
import com.telvevik.model.ObjectManager;
import com.telvevik.model.Profile;
import com.telvevik.model.Profile2;
import com.telvevik.model.ProfileGroup;
import com.telvevik.model.ProfileIndex;
import com.telvevik.model.Reminder;
import com.telvevik.model.Section;
import com.telvevik.navigation.ActionItem;
import com.telvevik.navigation.GroupItem;
import com.telvevik.navigation.HeaderItem;
import com.telvevik.navigation.NavigationAdapter;
import com.telvevik.navigation.SubItem;
import com.telvevik.notificaciones.NotificationScheduler;
import com.telvevik.database.PreferencesInitializer;
import com.telvevik.proveedordecontenido.ContentRecordWriter;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.util.AppUpgrader;
import com.telvevik.util.AppUtils;
import com.telvevik.util.DateUtils;
import com.telvevik.util.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class ActividadListaPerfiles extends Activity implements AdapterView.OnItemClickListener, DialogResultListener {

	/**
	 * Which list is on screen: -2, -3 and -4 are the profile list sorted three ways, -5 is things,
	 * -1 is templates, a positive value is a group id and 0 asks onPrepareOptionsMenu to open the
	 * create-group dialog. It is static, so every instance and the helper classes see the same
	 * value.
	 */
	static int listType = -2;
	private ActionBarDrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	CharSequence initialTitle;
	CharSequence currentTitle;
	ProgressDialog progressDialog;
	/**
	 * Screen number sent with every tracking event; loadPreferences maps listType to 1 to 6, with
	 * 6 used for groups.
	 */
	int analyticsScreen;
	/**
	 * Both indexes are references to ObjectManager's static indexes, copied by loadProfiles;
	 * profileCollection backs every list except templates, which use templateCollection.
	 */
	private ProfileIndex profileCollection;
	private ProfileIndex templateCollection;
	private Format dateFormat;
	/**
	 * Day range handed to ObjectManager.loadSortedProfiles; syncContacts fills both, so it has to
	 * run before the first list load.
	 */
	private Long startTime;
	private Long endTime;
	private String languageCode;
	private int birthdayWindowDays;
	private int sortMode;
	/**
	 * Extra sort argument for loadSortedProfiles; loadPreferences sets it to 1 only when sortMode
	 * is 2 and to 0 otherwise.
	 */
	private int sortFlag;
	private boolean settingsLoaded;
	/**
	 * List position to restore once: read from the ULTIMA_POSICION extra after a restart, applied
	 * by refreshList and then reset to 0.
	 */
	private int scrollPosition = 0;
	boolean helpVisible = false;
	/**
	 * Persons plus things, counted by buildDrawerItems; manageGroup uses it to decide whether
	 * there is anything to add to a group.
	 */
	private int profileCount = 0;
	/**
	 * Row index and profile picked by the last long-press; the context menu and the dialogs it
	 * opens act on these.
	 */
	private int selectedPosition = -1;
	private Menu optionsMenu;
	private int pendingCount = 0;
	String groupName = "";
	/**
	 * One row per group, ordered by name: [0] name, [1] id as text, [2] number of linked profiles
	 * as text. loadGroups replaces it only when at least one group exists.
	 */
	static String[][] groupData;
	private String storedPassword = "";
	private boolean passwordEnabled = false;
	private boolean searchActive = false;
	int selectedProfileId;
	private String selectedProfileName;
	Uri pendingProfileUri;
	private int screenMode;
	/**
	 * Stays -1 until loadPasswordState finds a security row; 1 means locked, and onCreate then
	 * sends the user to the login screen.
	 */
	private int blockedState = -1;
	boolean drawerOpen = false;
	/**
	 * Profile whose contents a new profile copies: 0 means a blank profile, any other value is the
	 * source used when a profile is made from a template.
	 */
	private int targetProfileId = 0;
	/**
	 * Set when a drawer choice has to be handled after the drawer closes; onPrepareOptionsMenu
	 * consumes it and clears it.
	 */
	static boolean pendingRefresh;
	/**
	 * Id of the profile just created from a template; insertTemplateProfiles hangs the copied
	 * sections under it.
	 */
	int lastInsertedId = 0;
	private String searchQuery = "";
	private int topGroupStyle = 3;
	private int emptyStyle = 3;
	private int helpStyle = 1;
	private int defaultStyle = 2;
	ArrayList mSampleList = new ArrayList();
	NavigationAdapter mAdapter = null;
	/**
	 * Sections already appended by loadListItems; refreshList resets it before each rebuild.
	 */
	private int loadedIndex = 0;
	/**
	 * Holds the number of sections in the current collection, not the number of user groups;
	 * loadListItems stops when loadedIndex reaches it.
	 */
	private int groupCount = 0;
	/**
	 * Flat rows for the list view, section headers and profile rows in display order, so a list
	 * position indexes straight into it in onItemClick and onCreateContextMenu.
	 */
	ArrayList listItems = new ArrayList();
	ProfileAdapter listAdapter = null;

	/**
	 * Back-key handling for onKeyDown, which returns this result. Checks run in order and the
	 * first match wins: close the help panel, close the drawer, collapse search and go on, leave a
	 * group, template or things list for the sorted profile list, keep a running task alive in the
	 * background, ask before leaving when a password is set, or finish.
	 */
	private boolean handleBack() {

	    // If the help screen is open close it, unless it's the starting help screen.
		View initialHelp = findViewById(R.id.ayudaAbrir_ayuda);

		// A non-null ayudaAbrir_ayuda view means the help on screen is the starting help, which
		// back must not close.
		if (this.helpVisible && initialHelp == null) {
			this.cerrarAyuda((View) null);

			return false;
		}

		// If the navigation drawer is open, close it.
		if (this.drawerOpen) {
			this.drawerLayout.closeDrawers();
			return false;
		}

		if (this.searchActive) {
			this.collapseSearch();
		}

		// From a template list, a thing list or a group, go back to the profile list.
		if (listType != -2
				&& listType != -3
				&& listType != -4
				&& this.screenMode != 7) {
			// The sort preference picks which root list to return to; for example sortMode 1
			// inside group 12 switches listType to -3.
			switch (this.sortMode) {
				case 0:
					this.setListType(-2);
					break;
				case 1:
					this.setListType(-3);
					break;
				case 2:
					this.setListType(-4);
					break;
				default:
					this.setListType(-2);
					break;
			}

			// Clear the group name.
			this.groupName = "";

            // Set the background.
            LinearLayout container = (LinearLayout) this.findViewById(R.id.principal_linearLayout_listaPerfiles);
            container.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.estilo_fondo_principal));

			// Show or hide the menu options.
			MenuItem itemAdd = optionsMenu
					.findItem(R.id.insertarPerfil_item_menuEncabezadoListaPerfiles);
			MenuItem itemGroup = optionsMenu
					.findItem(R.id.administrarGrupo_item_menuEncabezadoListaPerfiles);
			MenuItem itemDelete = optionsMenu
					.findItem(R.id.borrarGrupo_item_menuEncabezadoListaPerfiles);
			MenuItem itemRename = optionsMenu
					.findItem(R.id.renombrarGrupo_item_menuEncabezadoListaPerfiles);

			// Only the add item stays visible on a root list; the group items belong to group
			// lists.
			itemAdd.setVisible(true);
			itemGroup.setVisible(false);
			itemDelete.setVisible(false);
			itemRename.setVisible(false);

			// The drawer is rebuilt after the list so its adapter receives the new listType.
			this.refreshList();
			this.refreshDrawer();

			return false;
		}

		// Else, set the list type from the sort mode.
		switch (this.sortMode) {
		case 0:
			this.setListType(-2);
			break;
		case 1:
			this.setListType(-3);
			break;
		case 2:
			this.setListType(-4);
			break;
		default:
			this.setListType(-2);
			break;
		}

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Task states 1, 4 and 7 are treated here as still running; clearTaskState resets 2, 3, 5,
		// 6, 8 and 9 to 0.
		int currentTaskStatus = sharedPreferences.getInt("tarea_en_curso_estado", 0);

		// A task is still running, keep the application alive in the background.
		if (currentTaskStatus == 7
				|| currentTaskStatus == 4
				|| currentTaskStatus == 1) {

			// moveTaskToBack(true) hides the whole task without destroying this activity, so the
			// running task is not torn down with it.
			this.moveTaskToBack(true);

			return true;
		}

		if (this.passwordEnabled) {
			// The callbacks for dialog type 11 either lock the app and finish (openMenuDialog) or
			// only finish (openDeleteDialog).
			this.showListDialog(11);

			return false;
		}

		this.finish();

		return true;
	}

	/**
	 * Does nothing when no view has focus; otherwise hides the soft keyboard and takes focus off
	 * the search field so it does not reopen. Reads optionsMenu, so it runs only after the menu
	 * exists.
	 */
	private void hideKeyboard() {

		View focusedView = this.getCurrentFocus();

		if (focusedView != null) {
			InputMethodManager inputMethodManager =
					(InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
			SearchView searchView = (SearchView) optionsMenu
					.findItem(R.id.buscar_item_menuEncabezadoListaPerfiles).getActionView();

			if (searchView != null) {
				searchView.clearFocus();
			}
		}
	}

    /**
     * Rebuilds the help panel from scratch each time, fills it for the current list, applies the
     * help font style and slides it in. If the help container is absent nothing happens and
     * helpVisible stays false.
     */
    private void showHelp() {

        // Track event.
        this.trackEvent(this.analyticsScreen, "Menu Item", "Click", "Help");

        LinearLayout container = (LinearLayout) this
                .findViewById(R.id.ayuda_linearLayout_listaPerfiles);

        if (container != null) {
            container.removeAllViews();
            LayoutInflater layoutInflater = this.getLayoutInflater();
            View root = layoutInflater.inflate(R.layout.ayuda_principal, null);
            LinearLayout contentContainer = (LinearLayout) root
                    .findViewById(R.id.contenidoAyuda_ayuda);
            this.fillHelpContent(contentContainer);
            AppUtils.applyFontToViews(this.getApplicationContext(), root, this.helpStyle);
            container.addView(root);
            this.helpVisible = true;
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.transladar_entrar_abajo_arriba);
            // Resetting the animation and clearing the old one make the slide replay from the
            // start when help is opened again.
            animation.reset();
            container.clearAnimation();
            container.startAnimation(animation);
        }
    }

    private void showToast(String str) {

        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(this, str, duration);
        toast.show();
    }

    /**
     * Starts from a fixed instant, moves it to local midnight of that day, then sets the same
     * year, month and day at midnight GMT and reads the fields back. It returns nothing and
     * changes no fields.
     */
    private void runTestDates() {

            long millisecondsFormat = Long.valueOf("1293145200000");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millisecondsFormat);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            // HOUR with AM_PM set to AM gives 00:00 on the 12-hour fields; HOUR alone would leave
            // a PM time in the afternoon.
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.AM_PM, Calendar.AM);
            TimeZone timeZone = calendar.getTimeZone();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            // Calendar months run from 0, so 1 is added for a human month number and taken off
            // again before it is set back.
            month += 1;
            int year = calendar.get(Calendar.YEAR);
            millisecondsFormat = calendar.getTimeInMillis();
            // After the zone switch the date fields are set again, so the calendar stands for the
            // same calendar day at midnight in GMT, not the same instant.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.AM_PM, Calendar.AM);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH);
            month += 1;
            year = calendar.get(Calendar.YEAR);
            millisecondsFormat = calendar.getTimeInMillis();
    }

	/**
	 * Builds the launcher shortcut icon of a profile.
	 */
	private Bitmap createShortcutIcon(
			int profileId,
			int profileType,
			String imageFileName) {

		// Renders a profile's shortcut icon from the acceso_directo layout. A non-empty file name
		// uses the thumbnail only if the file exists; with no file name a thing (type 2) or
		// template (type 1) gets its placeholder; any other case keeps the layout's own image.
		LayoutInflater layoutInflater = this.getLayoutInflater();
		View root = layoutInflater.inflate(R.layout.acceso_directo,
				null);
		ImageView image = (ImageView) root.findViewById(R.id.imagen);

		if (!TextUtils.isEmpty(imageFileName)) {
			String imagePath = StoragePaths.PROFILE_THUMBNAILS_DIR + imageFileName;

			if (new File(imagePath).exists()) {
				image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
			}
		} else if (profileType == 2) {
			image.setImageResource(R.drawable.empty_thing);
		} else if (profileType == 1) {
			image.setImageResource(R.drawable.empty_template);
		}

		root.setDrawingCacheEnabled(true);
		// UNSPECIFIED specs let the detached view take its natural size, since it is never
		// attached to a window that would size it.
		int widthSpec = android.view.View.MeasureSpec.makeMeasureSpec(
				0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		int heightSpec = android.view.View.MeasureSpec.makeMeasureSpec(
				0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		root.measure(widthSpec, heightSpec);
		root.layout(
				0,
				0,
				root.getMeasuredWidth(),
				root.getMeasuredHeight());
		// The drawing cache must be read before it is turned off, so the bitmap is built between
		// enabling and disabling it.
		root.buildDrawingCache(true);
		Bitmap bitmap = Bitmap.createBitmap(root.getDrawingCache());
		root.setDrawingCacheEnabled(false);

		return bitmap;
	}

	/**
	 * Copies the items of one list into the list whose new id arrives as listId. Each item
	 * keeps its 1-based position as its order. Types 0, 2, 3 and 4 are copied and any other type
	 * is skipped. sourceListId, the id of the copied list, is not read.
	 */
	private void insertProfileFields(
			int sourceListId,
			int listId,
			ProfileGroup list) {

		int itemCount = list.getProfileCount();

		// ProfileGroup positions start at 1, and the same i is written as the new item's order; a
		// list of 3 items becomes orders 1, 2 and 3. Only type 0 carries its alarm, remark and
		// place; the other types pass empty strings for the fields they do not keep.
		for (int i = 1; i <= itemCount; i++) {
			Profile item = list.getProfileAt(i);
			int itemType = item.getType();

			switch (itemType) {
				case 0:
					ContentRecordWriter.insertFullTextItem(
							this.getApplicationContext(), listId, i,
							item.getCheckboxValue(), item.getMarkId(), item.getLikeId(), item.getDislikeId(),
							item.getAlarmSubject(), item.getAlarmDate(), item.getRemarkObject().getText(), item.getPlaceId());
					break;
				case 2:
					ContentRecordWriter.insertImageItem(
							this.getApplicationContext(), "", "", listId, i,
							item.getCheckboxValue(), item.getMarkId(), item.getLikeId(), item.getDislikeId(),
							item.getTagObject().getText(), "", "", "", "", "", true);
					break;
				case 3: {
					Reminder reminder = item.getReminderObject();
					ContentRecordWriter.insertMeasureItem(
							this.getApplicationContext(), "", "", listId, i,
							item.getCheckboxValue(), item.getMarkId(), item.getLikeId(), item.getDislikeId(),
							reminder.getCategory(), reminder.getMeasure(), reminder.getUnit(),
							"", "", "", "", "", true);
					break;
				}
				case 4:
					ContentRecordWriter.insertProfileItem(
							this.getApplicationContext(), "", "", listId, i,
							item.getCheckboxValue(), item.getMarkId(), item.getLikeId(), item.getDislikeId(),
							item.getEventObject().getProfileId(), item.getEventObject().getProfileUuid(),
							"", "", "", "", "", true);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Copies every list of a source section into the section whose new id is sectionId. Each new
	 * list keeps its name and its 1-based position, and its items are copied into it by
	 * insertProfileFields.
	 */
	private void insertGroupProfiles(
			int sourceSectionId,
			int sectionId,
			Section section) {

		int listCount = section.rowCount();
		int newGroupId;
		ProfileGroup list;

		// Copy every list of the section.
		for (int i = 1; i <= listCount; i++) {
			list = section.getRow(i);
			// The new list's id, not the source id, is what the items get attached to.
			newGroupId = ContentRecordWriter.insertList(
					this.getApplicationContext(), "", list.getGroupName(), i, sectionId,
					"", "", "", true);
			int sourceListId = list.getId();
			this.insertProfileFields(
					sourceListId,
					newGroupId,
					list);
		}
	}

    /**
     * Inserts a profile row through the content provider and takes the new id from the last path
     * segment of the returned URI. On a positive id, persons (type 0) are also added to the device
     * contacts, the profile is linked to the current group when listType is a group id, and then
     * either the editor opens or the template copy starts.
     */
    private void insertProfile(int profileType,
                               String nickName,
                               String firstName,
                               String lastName,
                               String imageFileName,
                               int gender,
                               String birthday,
                               String currentBirthday,
                               int rating) {

        int newProfileId;

		ContentValues values = new ContentValues();
		values.put("type", profileType);
		values.put("nick_name", nickName);
		values.put("first_name", firstName);
		values.put("last_name", lastName);
		values.put("gender", gender);
		values.put("birthday", birthday);
		values.put("current_birthday", currentBirthday);
		values.put("image_file_name", imageFileName);
		values.put("rating", rating);

        Uri newRow = this.getContentResolver()
                .insert(MiPerfilProveedorDeContenido.PROFILE_URI, values);
        String newRowId = newRow.getLastPathSegment();
        newProfileId = Integer.parseInt(newRowId);

		if (newProfileId > 0) {
			if (profileType == 0) {
				ServicioAdaptadorDeSincronizacionDeContactos.insertContact(
						nickName,
						firstName,
						lastName,
						newProfileId,
						imageFileName,
						this.getApplicationContext());
			}

			// Only positive list types are groups, so profiles created from a sorted, things or
			// template list get no group link.
			if (listType > 0) {
				ContentValues groupVsProfileValues = new ContentValues();
				groupVsProfileValues.put("parent_group_id", listType);
				groupVsProfileValues.put("parent_group_uuid",
						ContentRecordWriter.getGroupUuid(this.getApplicationContext(), listType));
				groupVsProfileValues.put("parent_profile_id", newProfileId);
				groupVsProfileValues.put("parent_profile_uuid",
						ContentRecordWriter.getProfileUuid(this.getApplicationContext(), newProfileId));
				this.getContentResolver().insert(MiPerfilProveedorDeContenido.GROUP_PROFILE_URI,
						groupVsProfileValues);
			}

			// With no template source the editor opens at once with request code 3; with a source
			// the new id is kept in lastInsertedId for insertTemplateProfiles and
			// OpenProfileEditorTask is started.
			if (targetProfileId == 0) {
				Intent intent = new Intent(
						ActividadListaPerfiles.this,
						ActividadPerfil.class);
				intent.putExtra("PERFIL_ID", newProfileId);
				intent.putExtra("ACTIVIDAD_PADRE", 1);
				intent.putExtra("GRUPOID", listType);
				intent.putExtra("PERFILES_MODIFICADOS", 1);
				this.startActivityForResult(intent, 3);
				this.overridePendingTransition(R.anim.transladar_estatico, 0);
			} else {
				this.lastInsertedId = newProfileId;
				OpenProfileEditorTask task = new OpenProfileEditorTask(this);
				String[] emptyArray = {};
				task.execute(emptyArray);
			}
		}
	}

	/**
	 * Turns a picked address-book contact into a person profile. The yearless birthday is stored
	 * whenever the contact has a birthday, and the full birthday only when it includes the year.
	 */
	private void importContact(Uri contactUri) {

		ContactData contact = new ContactData(this.getApplicationContext(), contactUri);
		String shortName = contact.getNickname();
		String firstName = contact.getGivenName();
		String lastName = contact.getFamilyName();
		String birthday = "";
		String currentBirthday = "";
		boolean canCreateDate = contact.hasBirthday();

		if (canCreateDate) {
			currentBirthday = String.valueOf(contact.getBirthdayWithoutYear());

			if (contact.hasFullBirthday()) {
				birthday = String.valueOf(contact.getBirthday());
			}
		}

		String imageFile = "";
		Bitmap bitmap = contact.getPhoto();

		if (bitmap != null) {
			// The photo name is made unique by the current time in milliseconds, and it is only
			// kept on the profile when saveBitmap reports both files written.
			String name = "pic-" + String.valueOf(System.currentTimeMillis()) + ".jpg";

            if (ActividadListaPerfiles.saveBitmap(bitmap, name)) {
                imageFile = name;
            }
        }

        int gender = 0;
        int rating = 0;

		// When a template source is set its gender and rating carry over, and it becomes
		// ObjectManager.currentProfile; it is looked up in the profile index first and in the
		// template index second.
		if(this.targetProfileId != 0) {
			Profile2 profile = ObjectManager.profileIndex.findProfileById(this.targetProfileId);

			if (profile == null) {
				profile = ObjectManager.specialProfileIndex.findProfileById(this.targetProfileId);
			}

			ObjectManager.currentProfile = profile;
			gender = profile.getGender();
			rating = profile.getRating();
		}

		this.insertProfile(
				0,
				shortName,
				firstName,
				lastName,
				imageFile,
				gender,
				birthday,
				currentBirthday,
				rating);
	}

	/**
	 * Needs the content view set first, because it looks up the drawer views. A saved state skips
	 * selectNavItem(0), so a recreated activity does not reset the selection.
	 */
	private void setupDrawer(Bundle savedInstanceState) {
		initialTitle =  this.getTitle();
		currentTitle = initialTitle;
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.listasNavegacion);
		refreshDrawer();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		drawerToggle = new ProfileDrawerToggle(
				this,
				this,
				drawerLayout,
				R.drawable.menu_item_open_menu,
				R.string.txt_profileList_openNavigationDrawer,
				R.string.txt_profileList_closeNavigationDrawer);

		drawerLayout.setDrawerListener(drawerToggle);

		if (savedInstanceState == null) {
			selectNavItem(0);
		}
	}

	/**
	 * Attaches the query listener and swaps the search icon by reading the SearchView's private
	 * mSearchButton field through reflection. If the field is missing or not accessible, the
	 * exception is ignored and the stock icon stays.
	 */
	private void setupSearch(Menu menu) {

		MenuItem menuItem = menu.findItem(R.id.buscar_item_menuEncabezadoListaPerfiles);
		SearchView searchView = (SearchView) menuItem.getActionView();
		searchView.setOnQueryTextListener(new ProfileSearchListener(this));

		try {
			// Reflection to replace the icon of the search button.
			Field field = SearchView.class.getDeclaredField("mSearchButton");
			field.setAccessible(true);
			ImageView imageView = (ImageView) field.get(searchView);
			imageView.setImageResource(R.drawable.menu_item_search);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * Picks the help text for the current screen: an open drawer has its own text, otherwise
	 * listType chooses, and group ids and 0 fall to the default text. The template block is shown
	 * only on the template list.
	 */
	private void fillHelpContent(LinearLayout container) {

		LayoutInflater inflater = this.getLayoutInflater();
		LinearLayout root = (LinearLayout) inflater
				.inflate(
						R.layout.listaperfiles_ayuda_contenido,
						null);
		container.addView(root);
		TextView text = (TextView) root
				.findViewById(R.id.textoEspecifico_textVew_ayuda);
		LinearLayout template = (LinearLayout) root
				.findViewById(R.id.plantillaEspecifico_linearLayout_ayuda);
		int visibility = LinearLayout.GONE;
		template.setVisibility(visibility);
		String description = "";

		if (this.drawerOpen) {
			description = this.getResources().getString(R.string.txt_profileList_helpMainDescriptionSpecific6);
		} else {
			switch (listType) {
				case -2: {
					description = this
							.getResources()
							.getString(R.string.txt_profileList_helpMainDescriptionSpecific1);
					break;
				}
				case -3: {
					description = this
							.getResources()
							.getString(R.string.txt_profileList_helpMainDescriptionSpecific2);
					break;
				}
				case -4: {
					description = this
							.getResources()
							.getString(R.string.txt_profileList_helpMainDescriptionSpecific3);
					break;
				}
				case -1: {
					description = this
							.getResources()
							.getString(R.string.txt_profileList_helpMainDescriptionSpecific4);
					visibility = LinearLayout.VISIBLE;
					template.setVisibility(visibility);
					break;
				}
				case -5: {
					description = this
							.getResources()
							.getString(R.string.txt_profileList_helpMainDescriptionSpecific7);
					break;
				}
				default: {
					description = this
							.getResources()
							.getString(R.string.txt_profileList_helpMainDescriptionSpecific5);
					break;
				}
			}
		}

		text.setText(description);
    }

    /**
     * Writes the full image into PROFILE_IMAGES_DIR, then reads it back to make a square JPEG of the
     * same name in PROFILE_THUMBNAILS_DIR, where createShortcutIcon looks for it. Both directories
     * are created if missing. Returns true only when both files were written.
     */
    public static boolean saveBitmap(Bitmap bm, String newName) {

        boolean isSuccess = false;

        try {
            File directory = new File(StoragePaths.PROFILE_IMAGES_DIR);

            if (directory.exists() || directory.mkdirs()) {
                directory = new File(StoragePaths.PROFILE_THUMBNAILS_DIR);

                if (directory.exists() || directory.mkdirs()) {
                    String root = StoragePaths.PROFILE_IMAGES_DIR;
                    File file = new File(root, newName);
                    FileOutputStream out = new FileOutputStream(file);
                    // For PNG the quality value 90 is ignored, since PNG compression is lossless.
                    bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                    root = StoragePaths.PROFILE_THUMBNAILS_DIR;
                    file = new File(root, newName);
                    out = new FileOutputStream(file);
                    // The thumbnail is read back from the full image just written, not from bm,
                    // then cropped to a square before it is saved as JPEG at quality 100.
                    Bitmap squareBitmap = AppUtils.loadRotatedThumbnail(StoragePaths.PROFILE_IMAGES_DIR + newName, 0, 1);
                    squareBitmap = AppUtils.cropToSquare(squareBitmap);
                    squareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    isSuccess = true;
                }
            }
        } catch (FileNotFoundException e) {
            isSuccess = false;
        } catch (IOException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

	final void trackEvent(
			int screen,
			String category,
			String action,
			String label) {

		// A new TrackerRegistry is created for every event; nothing is cached between calls.
		TrackerRegistry registry = new TrackerRegistry(this);
		registry.sendEvent(screen, category, action, label);
	}

	/**
	 * Static entry point so other classes can run a search on a given activity.
	 */
	static void searchProfiles(ActividadListaPerfiles activity, String query) {
		activity.applySearch(query);
	}

	/**
	 * Runs only when the query changes. It records a tracking event when a search starts from an
	 * empty query, rebuilds the empty view as a "nothing found" message and filters the adapter
	 * with the trimmed text; "ana " filters on "ana" but is stored as typed. With no adapter yet,
	 * the query is kept and reapplySearch filters later.
	 */
	private void applySearch(String query) {

		if (this.searchQuery.equals("") && !query.equals("")) {
			this.trackEvent(this.analyticsScreen, "UI", "Keyboard", "Profile search");
		}

		if(!query.equals(this.searchQuery)) {
			this.searchQuery = query;
			this.searchActive = true;
			this.updateEmptyView();
			if(this.listAdapter != null) {
				this.listAdapter.getFilter().filter(query.trim());
			}
		}
	}

	/**
	 * Resets finished background-task states to 0 and can restart the activity so the list shows
	 * the task's results. restartActivity calls it with false, which keeps the restart from
	 * calling itself again.
	 */
	private void clearTaskState(boolean restartActivity) {

		Context context = this.getApplicationContext();
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		int currentTaskStatus = sharedPreferences.getInt(
				"tarea_en_curso_estado",
				0);

		// Finished tasks are reset.
		if (currentTaskStatus == 8
				|| currentTaskStatus == 9
				|| currentTaskStatus == 5
				|| currentTaskStatus == 6
				|| currentTaskStatus == 2
				|| currentTaskStatus == 3) {

			sharedPreferences.edit().putInt(
					"tarea_en_curso_estado",
					0).commit();

			if (restartActivity) {
				this.restartActivity();
			}
		}
	}

	/**
	 * Refills ObjectManager's static indexes for the current list type, date range, language and
	 * sort, then keeps references to them. Collapsing search here clears searchActive but keeps
	 * searchQuery, which loadListItems later reapplies.
	 */
	private void loadProfiles() {

		boolean isTemplateList = (listType == -1);
		ObjectManager.loadSortedProfiles(this.getApplicationContext(), listType,
				startTime, endTime, dateFormat,
				languageCode, sortMode, sortFlag, isTemplateList);
		this.profileCollection = ObjectManager.profileIndex;
		this.templateCollection = ObjectManager.specialProfileIndex;

		// Collapse search view.
		this.collapseSearch();
	}

	/**
	 * Fills the list with profile detail.
	 */
	private void refreshList() {

		// Re-load everything.
		this.loadProfiles();

		// The empty view is attached before the adapter, so an empty result shows the layout built
		// by updateEmptyView.
		LinearLayout emptyView = (LinearLayout) this.findViewById(android.R.id.empty);
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setEmptyView(emptyView);

		// Determine appropriate collection at this moment.
		ProfileIndex profileCollection =
				(listType == -1) ? this.templateCollection : this.profileCollection;

		LinearLayout listItem = new LinearLayout(this);
		listItem.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams layoutParameters = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listItem.setLayoutParams(layoutParameters);

		// If there are no profiles, hide the search button.
		this.groupCount = profileCollection.getSectionCount();
		if (this.groupCount == 0) {
			this.optionsMenu.findItem(R.id.buscar_item_menuEncabezadoListaPerfiles).setVisible(false);
		}
		// Else, show the search button.
		else {
			this.optionsMenu.findItem(R.id.buscar_item_menuEncabezadoListaPerfiles).setVisible(true);
		}

		// Configure the help background.
		this.updateHelpBackground();

		// loadListItems appends from loadedIndex, so it must be reset before the rows are rebuilt.
		this.loadedIndex = 0;
		listView = (ListView) this.findViewById(android.R.id.list);

		this.listItems = new ArrayList();
		this.loadListItems();
		this.listAdapter = new ProfileAdapter(
				this,
				this.listItems,
				this.birthdayWindowDays,
				this.settingsLoaded, this.dateFormat, false /*isSpecialList*/);
		listView.setAdapter(this.listAdapter);
		listView.setOnItemClickListener(this);
		this.registerForContextMenu(listView);

		// Go to previous position (if any), only once.
		listView.setSelection(scrollPosition);
		this.scrollPosition = 0;

		// Change layout based on the list type.
		if (this.optionsMenu != null) {
			MenuItem itemGroup = this.optionsMenu
					.findItem(R.id.administrarGrupo_item_menuEncabezadoListaPerfiles);
			ActionBar actionBar = this.getActionBar();

			LinearLayout topGroup = (LinearLayout) this
					.findViewById(R.id.agregarPlantillasDeLaApp_linearLayout_listaPerfiles);
			// Show all profiles, show all frequency, show all birthdays, show all things.
			if (listType == -2 || listType == -3
					||
					listType == -4 || listType == -5) {
				topGroup.setVisibility(View.GONE);
				itemGroup.setVisible(false);

			} else {
				// Show all templates.
				if (listType == -1) {
					topGroup.setVisibility(View.VISIBLE);
					AppUtils.applyFontToViews(
							this.getApplicationContext(),
							topGroup,
							this.topGroupStyle);
					itemGroup.setVisible(false);
					actionBar.setDisplayHomeAsUpEnabled(true);
				} else {
					topGroup.setVisibility(View.GONE);
					itemGroup.setVisible(true);
					actionBar.setDisplayHomeAsUpEnabled(true);
				}
			}
		}

		// A title already set, for example by a rename, is kept. A group id is looked up in
		// groupData by its id column, and the last matching row wins.
		if (TextUtils.isEmpty(this.groupName)) {
			switch (listType) {
				case -2: {
					this.groupName = this.getResources().getString(R.string.txt_profileList_activityTitle);
					break;
				}
				case -3: {
					this.groupName = this.getResources().getString(R.string.txt_profileList_activityTitle);
					break;
				}
				case -4: {
					this.groupName = this.getResources().getString(R.string.txt_profileList_activityTitle);
					break;
				}
				case -1: {
					this.groupName = this.getResources().getString(R.string.txt_profileList_drawerShowAllTemplates);
					break;
				}
				case -5: {
					this.groupName = this.getResources().getString(R.string.txt_profileList_drawerHeaderThings);
					break;
				}
				default: {
					int itemCount = groupData.length;

					for (int i = 0; i < itemCount; i++) {
						if (listType == Integer.parseInt(groupData[i][1])) {
							this.groupName = groupData[i][0];
						}
					}
					break;
				}
			}
		}

		// Falls back to the main list title when no name was found, so the action bar is never
		// given an empty title.
		this.groupName = !TextUtils.isEmpty(this.groupName) ?
				this.groupName : this.getResources().getString(R.string.txt_profileList_activityTitle);
		this.setTitle(this.groupName);
	}

	/**
	 * Appends one section header and its profiles, then calls itself for the next section until
	 * loadedIndex reaches groupCount or a section is missing. Sections are numbered from 1, hence
	 * loadedIndex + 1; two sections mean two nested calls plus the final one that adds nothing.
	 * reapplySearch runs as each call returns.
	 */
	private void loadListItems() {

		// Determine appropriate collection at this moment.
		ProfileIndex profileCollection =
				(listType == -1) ? this.templateCollection : this.profileCollection;

		if (this.loadedIndex < this.groupCount) {
			Account2 section = profileCollection.getSectionAt(this.loadedIndex + 1);

			if (section != null) {
			this.listItems.add(new SectionItem(section.getName()));
			int profileCount = section.countProfiles();

			for (int i = 0; i < profileCount; i++) {
				// Read profile
				Profile2 profile = section.getProfile(i + 1);
				int profileId = profile.getId();
				int type = profile.getType();
				String name = profile.getDisplayName();
				String fullName = profile.getFullName();
				int gender = profile.getGender();
				int rating = profile.getRating();
				// Template rows are built with an empty image name, so they never show a picture.
				String imageFileName = (listType != -1) ? profile.getImageFileName() : "";
				String birthday = profile.getCurrentBirthday();
				int age = profile.getAge();
				int daysUntilBirthday = profile.getDaysUntilBirthday();
				this.listItems.add(new ProfileItem(
						profileId,
						type,
						name,
						fullName,
						gender,
						rating,
						birthday,
						daysUntilBirthday,
						age,
						imageFileName,
						0));
			}

			this.loadedIndex++;
			this.loadListItems();
			}
		}

		// Update the list.
		this.reapplySearch();
	}

	/**
	 * Rebuilds what the list shows when it has no rows. Type 0 keeps the intro help already
	 * inside. An active search shows the query on a transparent background at the top; otherwise
	 * each list type gets its own empty layout, centred on the fondo3 colour.
	 */
	private void updateEmptyView() {

		LinearLayout emptyView = (LinearLayout) this.findViewById(android.R.id.empty);

		// If it's not the intro screen, clear the empty view to show the details.
		if (listType != 0) {
			emptyView.removeAllViews();
		}

		if (this.searchActive) {
			LayoutInflater layoutInflater = this.getLayoutInflater();
			LinearLayout currentContainer = (LinearLayout) layoutInflater.inflate(
					R.layout.listaperfiles_busqueda_vacia,
					null);
			TextView emptySearch = (TextView) currentContainer
					.findViewById(R.id.busquedaVacia);
			// The query is HTML-escaped before it is wrapped in markup and parsed, so a query such
			// as "a<b" is shown as typed instead of being read as a tag.
			emptySearch.setText(
					Html.fromHtml(
							this.getResources().getString(R.string.txt_profileList_emptySearch)
							+ "<br/><font color=#61A2DA>" + TextUtils.htmlEncode(this.searchQuery) + "</font>"));
			emptyView.addView(currentContainer);
			emptyView.setBackgroundColor(Color.TRANSPARENT);
			emptyView.setGravity(Gravity.TOP);
		} else {
			LayoutInflater layoutInflater;

			switch (listType) {
				case 0: {
					// Intro help already inflated.
					break;
				}
				case -1: {
					layoutInflater = this.getLayoutInflater();
					RelativeLayout currentContainer = (RelativeLayout) layoutInflater
							.inflate(
									R.layout.listaperfiles_lista_vacia_plantilla,
									null);
					emptyView.addView(currentContainer);
					break;
				}
				case -5: {
					layoutInflater = this.getLayoutInflater();
					LinearLayout currentContainer = (LinearLayout) layoutInflater.inflate(
							R.layout.listaperfiles_lista_vacia_cosa,
							null);
					emptyView.addView(currentContainer);
					break;
				}
				case -4:
				case -3:
				case -2: {
					layoutInflater = this.getLayoutInflater();
					LinearLayout currentContainer = (LinearLayout) layoutInflater.inflate(
										R.layout.listaperfiles_lista_vacia_principal,
										null);
					emptyView.addView(currentContainer);
					break;
				}
				default: {
					layoutInflater = this.getLayoutInflater();
					LinearLayout currentContainer = (LinearLayout) layoutInflater.inflate(
							R.layout.listaperfiles_lista_vacia_grupo,
							null);
					emptyView.addView(currentContainer);
					break;
				}
			}

			emptyView.setBackgroundColor(this.getResources().getColor(R.color.fondo3));
			emptyView.setGravity(Gravity.CENTER_VERTICAL);
		}

		AppUtils.applyFontToViews(this.getApplicationContext(), emptyView, this.emptyStyle);
	}

	final void trackScreen(int screen) {

		TrackerRegistry registry = new TrackerRegistry(this);
		registry.selectTracker(screen);
	}

	/**
	 * Only acts while help is open and its open button exists: with no profiles and the drawer
	 * closed the button gets the redondo4 style, otherwise redondo3.
	 */
	private void updateHelpBackground() {

		LinearLayout buttonToOpenHelpContainer =
				(LinearLayout) this.findViewById(R.id.botonAbrirAyuda_linearLayout_ayuda);

		if (this.helpVisible && buttonToOpenHelpContainer != null) {
			int background = (this.getProfileCount() == 0 && !this.drawerOpen)
					? R.drawable.selector_boton_redondo4 : R.drawable.selector_boton_redondo3;
			buttonToOpenHelpContainer.setBackgroundResource(background);
		}
	}

	/**
	 * Type 0 cannot be shown as a list, so it is left for onPrepareOptionsMenu to handle after the
	 * drawer closes. Any other type replaces content_frame with a new ProfilesFragment and drops
	 * the saved position.
	 */
	final void selectNavItem(int position) {

		if (listType != 0) {
			Fragment fragment = new ProfilesFragment();
			Bundle args = new Bundle();
			fragment.setArguments(args);
			getFragmentManager().beginTransaction().replace(
					R.id.content_frame,
					fragment).commit();
			scrollPosition = 0;
		} else {
			pendingRefresh = true;
		}

		// Highlight the selected item and close the drawer.
		drawerList.setItemChecked(position, true);
		drawerLayout.closeDrawer(drawerList);
	}

	/**
	 * Collapses the action view.
	 */
	private void collapseSearch() {

		// Before the menu exists there is no search view, and the call does nothing.
		if (optionsMenu != null) {
			SearchView searchView = (SearchView) optionsMenu
					.findItem(R.id.buscar_item_menuEncabezadoListaPerfiles).getActionView();
			searchView.onActionViewCollapsed();
			this.searchActive = false;
			this.updateEmptyView();
			this.hideKeyboard();
		}
	}

	/**
	 * Stores the list type so the next start opens the same list, and sets the static field. A 0
	 * is stored as -2, so setListType(0) leaves listType 0 in memory but -2 in the preferences.
	 * commit() writes at once, so a restart right after reads the new value.
	 */
	final void setListType(int groupId) {

		int newGroupId = groupId != 0 ? groupId : -2;
		SharedPreferences sharedPref =
				PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		sharedPref.edit().putInt(ActividadPreferencias.grupoPreferencia, newGroupId).commit();
		ActividadListaPerfiles.listType = groupId;
	}

	/**
	 * Counts profile rows of one type: 0 persons, 1 templates, 2 things, and any other value
	 * counts everything except templates. A null cursor gives 0.
	 */
	private int countProfiles(int profileType) {

		String[] from = {"_id"};
		String conditions;

		// Persons, templates or things.
		if (profileType == 0) {
			conditions = "type=0";
		} else if (profileType == 1) {
			conditions = "type=1";
		} else if (profileType == 2) {
			conditions = "type=2";
		} else {
			// Everything but templates.
			conditions = "type!=1";
		}

		String selection = conditions;
		Uri uri = MiPerfilProveedorDeContenido.PROFILE_URI;
		ContentResolver contentResolver = this.getContentResolver();
		Cursor cursor = contentResolver.query(uri, from, selection, null, null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * Builds a fresh entry list and adapter on every call and passes the current listType to the
	 * adapter.
	 */
	final void refreshDrawer() {

		ListView listViewNavigationList =
				(ListView) this.findViewById(R.id.listasNavegacion);

		this.buildDrawerItems();
		this.mAdapter = new NavigationAdapter(this, this.mSampleList, listType);
		listViewNavigationList.setAdapter(this.mAdapter);

		// Set the drawer item click callback
		listViewNavigationList.setOnItemClickListener(new ProfileListItemClickListener(this));
	}

	/**
	 * Drawer entries in fixed order: a Profiles header with the person count and its three sort
	 * entries (-2, -3, -4), a Things header and entry (-5), a Templates header and entry (-1), a
	 * Groups header with no count (-1), the create-group action, then one entry per group in name
	 * order.
	 */
	private void buildDrawerItems() {

		// Navigation Items.
		this.mSampleList = new ArrayList();
		this.profileCount = countProfiles(0) +
				countProfiles(2);
		HeaderItem header = new HeaderItem(
				this.getResources().getString(R.string.txt_profileList_drawerHeaderProfiles),
				countProfiles(0));
		this.mSampleList.add(header);
		SubItem subItem = new SubItem(R.drawable.slide_menu_item_sort_by_name,
				this.getResources().getString(R.string.txt_profileList_drawerShowByName),
				-1, -2);
		this.mSampleList.add(subItem);
		subItem = new SubItem(R.drawable.slide_menu_item_sort_by_birthday,
				this.getResources().getString(R.string.txt_profileList_drawerShowByBirthday),
				-1, -3);
		this.mSampleList.add(subItem);
		subItem = new SubItem(R.drawable.slide_menu_item_sort_by_favorite,
				this.getResources().getString(R.string.txt_profileList_drawerShowByFrequency),
				-1, -4);
		this.mSampleList.add(subItem);

		// Add things items.
		header = new HeaderItem(
				this.getResources().getString(R.string.txt_profileList_drawerHeaderThings),
				countProfiles(2));
		this.mSampleList.add(header);
		subItem = new SubItem(R.drawable.slide_menu_item_show_things,
				this.getResources().getString(R.string.txt_profileList_drawerShowAllThings),
				-1, -5);
		this.mSampleList.add(subItem);

		// Add template items.
		header = new HeaderItem(this
				.getResources()
				.getString(R.string.txt_profileList_drawerHeaderTemplates),
				countProfiles(1));
		this.mSampleList.add(header);
		subItem = new SubItem(R.drawable.slide_menu_item_show_templates,
				this.getResources().getString(R.string.txt_profileList_drawerShowAllTemplates),
				-1, -1);
		this.mSampleList.add(subItem);

		// Add header group items.
		header = new HeaderItem(
				this.getResources().getString(R.string.txt_profileList_drawerHeaderGroups), -1);
		this.mSampleList.add(header);

		// Add add group item.
		ActionItem actionItem = new ActionItem(R.drawable.slide_menu_item_creat_group,
				this
						.getResources()
						.getString(R.string.txt_profileList_drawerCreateGroup));
		this.mSampleList.add(actionItem);

		// Add group items.
		int groupCount = this.loadGroups();

		for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
			String title = groupData[groupIndex][0];
			// groupData keeps ids and counts as text, so both are parsed back to int for the
			// drawer entry.
			GroupItem group = new GroupItem(title, Integer.parseInt(groupData[groupIndex][2]),
					Integer.parseInt(groupData[groupIndex][1]));
			this.mSampleList.add(group);
		}
	}

	/**
	 * Request code 3 sends the editor's result to the case 3 branch of onActivityResult.
	 */
	private void openProfile(int profileId) {

		Intent intent = new Intent(this, ActividadPerfil.class);
		intent.putExtra("PERFIL_ID",
				profileId);
		intent.putExtra("ACTIVIDAD_PADRE",
				1);
		intent.putExtra("GRUPOID", listType);

		this.startActivityForResult(intent,
				3);
		this.overridePendingTransition(R.anim.transladar_estatico, 0);
	}

	/**
	 * When the current collection becomes empty, the keyboard goes away, the search item hides and
	 * the empty view switches from the search message back to the list's own message.
	 */
	private void updateSearchVisibility() {

		// Update the menu based on profiles count.
		MenuItem menuItem = this.optionsMenu
				.findItem(R.id.buscar_item_menuEncabezadoListaPerfiles);

		// Hide the search button, when we lose all profiles.
		if (this.getProfileCount() == 0) {
			this.hideKeyboard();
			menuItem.setVisible(false);
			this.searchActive = false;
			this.updateEmptyView();
		} else {
			menuItem.setVisible(true);
		}

		// Show or hide the help indicator.
		this.updateHelpBackground();
	}

	/**
	 * The profile is looked up by selectedProfileId in profileCollection only; the context menu
	 * does not offer this item on the template list. The icon is scaled to 128 by 128 and sent
	 * with the launcher's INSTALL_SHORTCUT broadcast, whose intent opens the profile with
	 * PERFIL_ID.
	 */
	private void createShortcut(int profileId) {

		Profile2 profile = this.profileCollection.findProfileById(this.selectedProfileId);
		if (profile != null) {
			Bitmap bitmap = createShortcutIcon(
					profileId,
					profile.getType(),
					profile.getImageFileName());
			bitmap = Bitmap.createScaledBitmap(bitmap, 128, 128, true);
			Intent shortCutLauncher = new Intent(
					this.getApplicationContext(), ActividadPerfil.class);
			shortCutLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shortCutLauncher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			shortCutLauncher.putExtra("PERFIL_ID", profileId);
			Intent shortCutIntent = new Intent();
			shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutLauncher);
			shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					profile.getDisplayName());
			shortCutIntent.putExtra(
					Intent.EXTRA_SHORTCUT_ICON,
					bitmap);
			shortCutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			this.getApplicationContext().sendBroadcast(shortCutIntent);

		}
	}

	/**
	 * Counts the profiles of the collection behind the current list, loading the profiles first if
	 * that collection has not been read yet.
	 */
	private int getProfileCount() {

		int profileCount = 0;

		if (listType != -1) {
			if (this.profileCollection != null) {
				profileCount = this.profileCollection.getProfileCount();
			} else {
				this.loadProfiles();
				profileCount = this.profileCollection.getProfileCount();
			}
		} else {
			if (this.templateCollection != null) {
				profileCount = this.templateCollection.getProfileCount();
			} else {
				this.loadProfiles();
				profileCount = this.templateCollection.getProfileCount();
			}
		}
		return profileCount;
	}

	/**
	 * Reads all groups ordered by name without case, then runs one more query per group on
	 * GROUP_PROFILE_URI/<id> to count its linked profiles. Returns the number of groups, 0 when
	 * the query gives no cursor.
	 */
	private int loadGroups() {

		int result = 0;
		String[] fromColumns = {"_id", "group_name"};
		String searchCon = "";
		String orderBy = "group_name COLLATE NOCASE ASC";
		Uri uri = MiPerfilProveedorDeContenido.GROUP_URI;
		ContentResolver collection = this.getContentResolver();
		Cursor groupCursor = collection.query(uri, fromColumns,
				searchCon, null, orderBy);

		if (groupCursor != null) {
			int groupCount = groupCursor.getCount();
			result = groupCount;

			if (groupCount > 0) {
				groupData = new String[groupCount][3];
				int index = 0;
				groupCursor.moveToFirst();

				while (groupCursor.isAfterLast() == false) {
					int columnIndex = groupCursor
							.getColumnIndexOrThrow("_id");
					String id = groupCursor.getString(columnIndex);

					columnIndex = groupCursor
							.getColumnIndexOrThrow("group_name");
					String name = groupCursor.getString(columnIndex);

					groupData[index][0] = name;
					groupData[index][1] = id;

					// Get items per group.
					String[] projection = {"_id"};
					Uri groupUri = MiPerfilProveedorDeContenido.GROUP_PROFILE_URI;
					// The linked profiles of one group are read from GROUP_PROFILE_URI/<group
					// id>.
					Uri itemOfGroupUri = Uri.parse(groupUri
							+ "/" + id);
					ContentResolver itemCollection = this.getContentResolver();
					Cursor itemCursor = itemCollection.query(itemOfGroupUri,
							projection, null, null, null);
					int total = itemCursor.getCount();
					itemCursor.close();
					groupData[index][2] = String.valueOf(total);
					index++;
					groupCursor.moveToNext();
				}
			}

			groupCursor.close();
		}

		return result;
	}

	/**
	 * An empty language means preferences were never set up, so they are initialized and read
	 * again with "en" as fallback. It also loads the birthday notice window, the list type and its
	 * screen number, and the sort mode, which falls back to 0 if it is not a number.
	 */
	private void loadPreferences() {

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Load language.
		this.languageCode = sharedPreferences.getString(
				ActividadPreferencias.idiomaPreferencia,
				"");

		// If the preferences are not yet initialized, do it now.
		if (TextUtils.isEmpty(this.languageCode)) {
			// Initializes the settings if not done the first time.
			PreferencesInitializer
					.initPreferences(this);

			// Reload again.
			this.languageCode = sharedPreferences.getString(
					ActividadPreferencias.idiomaPreferencia,
					"en");
		}

		// Load how many days ahead a birthday is announced.
		String birthdayWindowDaysString = sharedPreferences
				.getString(ActividadPreferencias.diasNotificacionPreferencia,
						"3");
		this.birthdayWindowDays = Integer.parseInt(birthdayWindowDaysString);

		// Load the list type.
		listType = sharedPreferences.getInt(ActividadPreferencias.grupoPreferencia,
				-2);

		// List selected, either day, frequency, letter, template, or group.
		switch (listType) {
			case -2:
				this.trackScreen(1);
				this.analyticsScreen = 1;
				break;
			case -3:
				this.trackScreen(2);
				this.analyticsScreen = 2;
				break;
			case -4:
				this.trackScreen(3);
				this.analyticsScreen = 3;
				break;
			case -1:
				this.trackScreen(5);
				this.analyticsScreen = 5;
				break;
			case -5:
				this.trackScreen(4);
				this.analyticsScreen = 4;
				break;
			default:
				this.trackScreen(6);
				this.analyticsScreen = 6;
				break;
		}

		// Load sort mode.
		String defaultValue = String.valueOf(0);
		String sortModeString = sharedPreferences
				.getString(ActividadPreferencias.ordenListaPerfilesPreferencia,
						defaultValue);

		try {
			this.sortMode = Integer.parseInt(sortModeString);
		} catch (NumberFormatException ex) {
			this.sortMode = 0;
		}

		this.sortFlag = 0;

		if (sortMode == 2) {
			sortFlag = 1;
		}

		this.settingsLoaded = true;
		// The notification check is rescheduled when the last one is older than two days or lies
		// in the future. Example: last run three days ago is before now minus two days, so it
		// reschedules; a stored 0 on first start always does.
		long lastNotificationDateTime = sharedPreferences
				.getLong(ActividadPreferencias.ultimaNotificacionMilisegundos,
						0L);
		Calendar calendar = Calendar.getInstance();
		long newNotificationDateTime = calendar.getTimeInMillis();
		calendar.add(Calendar.DAY_OF_MONTH, -2);

		// First time or 2 days have elapsed.
		// Restart the notifications service.
		if (calendar.getTimeInMillis() > lastNotificationDateTime
				|| newNotificationDateTime < lastNotificationDateTime) {
			NotificationScheduler.scheduleNextCheck(this.getApplicationContext());
		}

		new AppUpgrader(this);
	}

	/**
	 * Removes each selected item id from the in-memory collection and the adapter without
	 * reloading, and rebuilds the drawer each time so its counts follow. The selection is cleared
	 * even when it was empty.
	 */
	private void deleteSelectedProfiles() {

		Integer[] itemIds = ObjectManager.getSelectedItemIds();

		if (itemIds != null && itemIds.length > 0) {
			for (int id : itemIds) {
				this.profileCollection.removeProfileById(id);
				this.listAdapter.removeProfileById(id);
				this.refreshDrawer();

				// If we lost all profiles, configure the menu and leave the list visible.
				if (this.profileCollection.getProfileCount() == 0) {
					this.updateSearchVisibility();
				}
			}
		}

		// Delete list of item ids selected.
		ObjectManager.clearItemSelection();
	}

	/**
	 * Relaunches this activity with its own intent after ObjectManager is reset, passing the
	 * current position as ULTIMA_POSICION so onCreate can restore it.
	 */
	final void restartActivity() {

		Intent intent;
		this.clearTaskState(false);
		ObjectManager.reset();
		intent = this.getIntent();
		intent.putExtra("ULTIMA_POSICION",
				this.scrollPosition);
		this.startActivity(intent);
		this.finish();
		this.overridePendingTransition(R.anim.transladar_estatico, 0);
	}

	/**
	 * Finishing right after the start means this instance never receives the login screen's
	 * result.
	 */
	private void goToLogin() {

		Intent intent = new Intent(
				ActividadListaPerfiles.this, ActividadAcceder.class);
		intent.putExtra("ACTIVIDAD_PADRE",
				1);
		this.startActivityForResult(intent,
				1);
		this.overridePendingTransition(R.anim.transladar_estatico, 0);
		this.finish();
	}

	/**
	 * With persons or things saved, opens the screen that picks profiles for the current group
	 * (request 6). With none, a toast explains it and the create dialog (13) opens instead.
	 */
	private void manageGroup() {

		String warningMessage;
		int messageToDisplay;
		boolean isEditable;

		isEditable = this.isEditable();

		if (this.profileCount > 0) {
			// Track event.
			this.trackEvent(
					this.analyticsScreen,
					"Menu Item",
					"Click",
					"Manage profiles for group");
			Intent intent = new Intent(this,
					ActividadListaPerfilesObtener.class);
			intent.putExtra("GRUPOID", listType);
			intent.putExtra("GRUPO", this.groupName);
			this.startActivityForResult(intent,
					6);
			this.overridePendingTransition(R.anim.transladar_estatico, 0);
		} else {
			if (isEditable) {
				messageToDisplay = R.string.txt_profileList_groupListEmptyWithEmptyAllProfilesList;
				warningMessage = this.getResources().getString(messageToDisplay);
				this.showToast(warningMessage);
				this.targetProfileId = 0;
				this.showListDialog(13);
			}
		}
	}

	/**
	 * Also sets the locale, date format and date range that loadProfiles needs.
	 * addAccountExplicitly returns true only when it creates the account; then syncing is enabled
	 * and contacts are imported. An existing account imports again only when there are no persons.
	 * Any exception is ignored.
	 */
	private void syncContacts() {

		AppUtils.applySavedLocale(this);
		this.dateFormat = android.text.format.DateFormat.getDateFormat(this);
		this.startTime = DateUtils.todayMillis();
		this.endTime = DateUtils.referenceDateMillis();

		// Automatic synchronization.
		// Create dummy account.
		// This code creates a new empty account.
		Account account = ServicioAdaptadorDeSincronizacionDeContactos
				.getAccount(this);

		if (account != null) {
			AccountManager accountManager = AccountManager
					.get(this);

			// Try to initialize the dummy account.
			try {
				boolean isAdded = accountManager.addAccountExplicitly(
						account, null, null);

				if (isAdded) {
					// Create a new account that offers contact syncing.
					ContentResolver contentResolver = this.getContentResolver();
					ContentResolver.setIsSyncable(account,
							this.getString(R.string.CONTACTOS_AUTORIDAD), 1);

					SyncContactsTask task = new SyncContactsTask(this);
					String[] emptyArray = {};
					task.execute(emptyArray);
				} else {
					// Account exists.
					// Import the contacts if there are no persons yet.
					int profileCount = this.countProfiles(0);

					if (profileCount == 0) {
						// Get new contacts from the phone.
						SyncContactsTask task = new SyncContactsTask(this);
						String[] emptyArray = {};
						task.execute(emptyArray);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * searchQuery is cleared first so applySearch sees a change and filters again with the same
	 * text.
	 */
	private void reapplySearch() {

		String currentSearch = this.searchQuery;

		if (!this.searchQuery.equals("")) {
			this.searchQuery = "";
			this.applySearch(currentSearch);
		}
	}

	/**
	 * Reads the first security row into storedPassword and blockedState and reports whether a
	 * password is set. If the query throws, it returns false.
	 */
	private boolean loadPasswordState() {

		boolean result = false;

		try {
			Uri uri = MiPerfilProveedorDeContenido.SECURITY_URI;
			String[] projection = {
					"_id",
					"password",
					"question",
					"answer",
					"wrong_attempts",
					"last_access_date",
					"last_attempt_date",
					"blocked"
			};
			ContentResolver contentResolver = this.getContentResolver();
			Cursor cursor = contentResolver.query(uri, projection, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				this.storedPassword = cursor.getString(
						cursor.getColumnIndexOrThrow("password"));
				this.blockedState = cursor.getInt(
						cursor.getColumnIndexOrThrow("blocked"));
			}

			cursor.close();
		} catch (Exception ex) {
			return result;
		}

		result = !TextUtils.isEmpty(this.storedPassword);
		return result;
	}

	/**
	 * Determines if an item is editable.
	 */
	private boolean isEditable() {

		// Always true, so every caller treats items as editable.
		boolean result = true;
		return result;
	}

	/**
	 * Builds backup warning message.
	 */
	private String buildBackupMessage() {

		int elementCount;
		int listsCount;
		int sectionCount;
		int groupCount;
		int nonTemplateCount;
		int templateCount;
		String message;
		String result;
		Context context = this.getApplicationContext();

		// All six counts are read from storage through ObjectManager each time the message is
		// built.
		elementCount = ObjectManager.countItems(context);
		listsCount = ObjectManager.countLists(context);
		sectionCount = ObjectManager.countSections(context);
		groupCount = ObjectManager.countGroups(context);
		nonTemplateCount = ObjectManager.countNonSpecialProfiles(context);
		templateCount = ObjectManager.countSpecialProfiles(context);

		result = this.getResources()
				.getString(R.string.txt_dialog_backupReminder);
		message = this.getResources()
				.getString(R.string.txt_dialog_backupReminderStatistics);
		result = result + message;

		// Placeholders in the joined text: ^1 = nonTemplateCount + templateCount, ^2 =
		// elementCount + listsCount + sectionCount, ^3 = groupCount. Example: nonTemplateCount 4
		// and templateCount 1 put "5" in place of ^1.
		result = result.replace("^1", String.valueOf(nonTemplateCount + templateCount));
		result = result.replace("^2", String.valueOf(elementCount + (listsCount + sectionCount)));
		result = result.replace("^3", String.valueOf(groupCount));

		return result;
	}

	/**
	 * Copies the sections, lists and items of the template source under the profile in
	 * lastInsertedId. The source is looked up in the profile index, then the template index; an
	 * unflagged source first has its sections loaded into ObjectManager.currentProfile. Each
	 * section keeps its name and 1-based position, and its lists are loaded before they are
	 * copied.
	 */
	final void insertTemplateProfiles() {

		Profile2 profile = ObjectManager
				.profileIndex.findProfileById(this.targetProfileId);
		ObjectManager
				.currentProfile = profile;

		if (profile == null || profile.getId() != this.targetProfileId) {
			profile = ObjectManager
					.specialProfileIndex.findProfileById(this.targetProfileId);
			ObjectManager
					.currentProfile = profile;
		}

		if (!profile.isFlagged()) {
			ObjectManager
					.loadSectionsOfProfile(
							this.getApplicationContext(), this.targetProfileId);
			profile = ObjectManager
					.currentProfile;
		}

		int existingSections = profile.countSections();
		int sourceSectionId;
		int newSectionId;
		String name;

		for (int sectionIndex = 1; sectionIndex <= existingSections; sectionIndex++) {
			Section section = profile.getSection(sectionIndex);
			name = section.getName();
			newSectionId = ContentRecordWriter.insertSection(
					this.getApplicationContext(), "", name, sectionIndex, this.lastInsertedId,
					"", "", "", true);
			ObjectManager
					.loadListsOfSection(
							this.getApplicationContext(), section, true);
			sourceSectionId = section.getId();

			insertGroupProfiles(
					sourceSectionId,
					newSectionId,
					section);
		}
	}

	private void openAbout() {

		Intent intent = new Intent(
				ActividadListaPerfiles.this, ActividadAcercaDe.class);
		startActivityForResult(intent,
				19);
		this.overridePendingTransition(R.anim.transladar_estatico, 0);
	}

	/**
	 * Marks the app locked with attempts reset to 0 and today's date, on every row of the security
	 * table since no selection is given, then opens the login screen.
	 */
	private void lockApp() {

		// Lock the application.
		ContentValues values = new ContentValues();
		values.put("wrong_attempts", 0);
		values.put("blocked", 1);
		values.put("last_access_date", Long.valueOf(DateUtils.todayMillis()));
		Uri uri = MiPerfilProveedorDeContenido.SECURITY_URI;
		this.getContentResolver().update(uri, values, null, null);

		// Track logout.
		this.trackEvent(this.analyticsScreen, "Menu Item", "Save", "Logout");
		this.goToLogin();
	}

	/**
	 * Opens the shared dialog fragment. Every type gets the selected profile's name; type 4 also
	 * gets the group name, type 6 the backup summary, and types 1 and 8 the list type.
	 */
	public void showListDialog(int dialogType) {

		DialogFragment dialog = AppDialogFragment.newInstance(this);
		Bundle args = new Bundle();
		args.putInt("TIPO_DIALOGO", dialogType);
		args.putString("NOMBRE_PERFIL", this.selectedProfileName);

		if (dialogType == 4) {
			args.putString("NOMBRE_GRUPO", this.groupName);
		} else if (dialogType == 6) {
			args.putString("INFORMACION", this.buildBackupMessage());
		}

		if (dialogType == 8 || dialogType == 1) {
			args.putInt("TIPO_LISTA_PERFIL", listType);
		}

		dialog.setArguments(args);
		dialog.show(getFragmentManager(), "DialogoListaPerfiles");
	}

	/**
	 * Called by the dialog for types 3 and 4; other types are ignored.
	 */
	@Override
	public void saveSingleValue(int dialogType, String value) {

		ContentValues values = new ContentValues();
		Uri uri;

		switch (dialogType) {
			case 3: {
				// A new group becomes the current list and the activity restarts so the drawer and
				// list show it.
				ContentValues groupArgs = new ContentValues();
				groupArgs.put("group_name", value);
				this.groupName = value;
				Uri newRow = this
						.getContentResolver().insert(
								MiPerfilProveedorDeContenido.GROUP_URI,
								groupArgs);
				String newRowId = newRow.getLastPathSegment();
				int newGroupId = Integer.parseInt(newRowId);
				this.setListType(newGroupId);
				this.trackEvent(this.analyticsScreen, "Menu Item", "Save", "Create group");
				this.restartActivity();
				break;
			}
			case 4: {
				values.put("group_name", value);
				this.groupName = value;
				// The current listType is the id of the group being renamed, so it is used to
				// build the row URI.
				uri = Uri.parse(MiPerfilProveedorDeContenido.GROUP_URI
						+ "/" + Integer.toString(listType));
				this.getContentResolver().update(uri, values, null, null);
				this.setTitle(value);
				this.trackEvent(this.analyticsScreen, "Menu Item", "Save", "Rename group");
				this.refreshDrawer();
				break;
			}
		}
	}

	/**
	 * Creates a profile from the dialog's names with no image or birthday, copying gender and
	 * rating from the template source when one is set. setShowAll(true) is read later by
	 * onActivityResult to decide on a restart.
	 */
	@Override
	public void saveProfile(int profileType,
							String nickName,
							String firstName,
							String lastName) {

		int gender = 0;
		Profile2 profile;
		int rating = 0;

		if(this.targetProfileId != 0) {
			profile = ObjectManager.profileIndex.findProfileById(this.targetProfileId);

			if (profile == null) {
				profile = ObjectManager.specialProfileIndex.findProfileById(this.targetProfileId);
			}

			gender = profile.getGender();
			rating = profile.getRating();
		}

		ObjectManager.setShowAll(true);
		this.insertProfile(profileType, nickName, firstName, lastName,
				"", gender, "", "", rating);

		switch (profileType) {
			case 0: {
				this.trackEvent(this.analyticsScreen, "Menu Item", "Save", "Create profile person");
				break;
			}
			case 1: {
				this.trackEvent(this.analyticsScreen, "Menu Item", "Save", "Create profile template");
				break;
			}
			case 2: {
				this.trackEvent(this.analyticsScreen, "Menu Item", "Save", "Create profile thing");
				break;
			}
		}
	}

	/**
	 * Handles the templates selected in the dialog.
	 */
	@Override
	public void saveGroups(boolean[] selectedTemplates) {

		// At least one template must be ticked; otherwise the user is told so and the template
		// dialog opens again.
		boolean result = false;
		for (int selectedTemplate = 0; selectedTemplate < selectedTemplates.length; selectedTemplate++) {
			if (selectedTemplates[selectedTemplate]) {
				result = true;
				break;
			}
		}

		if (result == false) {
			showToast(this
					.getResources().getString(R.string.txt_profile_profileSelectOneTemplate));
			this.showListDialog(2);
		} else {
			SaveTemplatesTask task = new SaveTemplatesTask(this);
			task.selectedTemplates = selectedTemplates;
			String[] emptyArray = {};
			task.execute(emptyArray);
		}
	}

	/**
	 * Uses the View-argument form that layout onClick attributes call.
	 */
	public void crearGrupo(View view) {

		this.showListDialog(3);
	}

    /**
     * Same as showListDialog, except the list type is always passed and no extra arguments depend
     * on the dialog type.
     */
    public void showProfileDialog(int dialogType) {

        DialogFragment dialog = AppDialogFragment.newInstance(this);
        Bundle args = new Bundle();
        args.putInt("TIPO_DIALOGO", dialogType);
        args.putString("NOMBRE_PERFIL", this.selectedProfileName);
        args.putInt("TIPO_LISTA_PERFIL", listType);
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "DialogoListaPerfiles");
    }

    /**
     * Confirmation callback: 6 opens sync, 5 deletes the current group and goes back to the sorted
     * list, 1 deletes the long-pressed profile, 11 locks and finishes.
     */
    @Override
	public void openMenuDialog(int dialogType) {

		Uri uri = null;

		switch (dialogType) {
			case 6: {
				Intent intent = new Intent(
						ActividadListaPerfiles.this, ActividadSincronizacion.class);
				this.startActivityForResult(intent,
						11);
				this.overridePendingTransition(R.anim.transladar_estatico, 0);
				break;
			}
			case 5: {
				uri = Uri.parse(MiPerfilProveedorDeContenido.GROUP_URI
						+ "/" + Integer.toString(listType));
				ContentResolver contentResolver = this.getContentResolver();
				contentResolver.delete(uri, null, null);
				this.setListType(-2);
				this.trackEvent(this.analyticsScreen, "Menu Item", "Save", "Delete group");
				this.restartActivity();
				break;
			}
			case 1: {
				// The row leaves the screen and the in-memory collection before DeleteProfileTask
				// starts, so the list updates without waiting for the task.
				this.listAdapter.removeProfileAt(this.selectedPosition, this.selectedProfileId);
				this.profileCollection.removeProfileById(this.selectedProfileId);

				// If we lost all profiles, configure the menu and leave the list visible.
				if (this.profileCollection.getProfileCount() == 0) {
					this.updateSearchVisibility();
				}

				DeleteProfileTask task = new DeleteProfileTask(this);
				String[] emptyArray = {};
				task.execute(emptyArray);

				this.refreshDrawer();

				break;
			}
			case 11: {
				this.lockApp();
				this.finish();
				break;
			}
		}
	}

	public void cerrarAyuda(View view) {

		LinearLayout container =
				(LinearLayout) this.findViewById(R.id.ayuda_linearLayout_listaPerfiles);
		container.removeAllViews();
		this.helpVisible = false;
	}

	@Override
	public void openDeleteDialog(int dialogType) {

		switch (dialogType) {
			case 11: {
				this.finish();
				break;
			}
		}
	}

	/**
	 * Request code 102 returns the picked contact to importContact.
	 */
	public void enlazarContacto(View view) {

		Intent intent;

		ObjectManager
				.setShowAll(true);
		intent = new Intent(
				Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		this.startActivityForResult(intent,
				102);
	}

	/**
	 * Action of the empty-list button: dialog 9 creates a person on the sorted lists, 10 a
	 * template, 12 a thing, and a group list goes to manageGroup.
	 */
	public void hacerAlgoListaVacia(View view) {

		boolean isEditable;

		switch (listType) {
			case -2: {
				isEditable = this.isEditable();

				if (isEditable) {
					this.targetProfileId = 0;
					this.showListDialog(9);
				}
				break;
			}
			case -3: {
				isEditable = this.isEditable();

				if (isEditable) {
					this.targetProfileId = 0;
					this.showListDialog(9);
				}
				break;
			}
			case -4: {
				isEditable = this.isEditable();

				if (isEditable) {
					this.targetProfileId = 0;
					this.showListDialog(9);
				}
				break;
			}
			case -1: {
				isEditable = this.isEditable();

				if (isEditable) {
					this.targetProfileId = 0;
					this.showListDialog(10);
				}
				break;
			}
			case -5: {
				isEditable = this.isEditable();

				if (isEditable) {
					this.targetProfileId = 0;
					this.showListDialog(12);
				}
				break;
			}
			default: {
				this.manageGroup();
				break;
			}
		}
	}

	public void mostrarPlantillas(View view) {

		this.showListDialog(2);
	}

	public void mostrarPolizaDePrivacidad(View view) {

		Intent intent = new Intent(
				ActividadListaPerfiles.this, ActividadAcercaDe.class);
		this.startActivityForResult(intent,
				19);
		this.overridePendingTransition(R.anim.transladar_estatico, 0);
	}

	/**
	 * Request codes: 8 preferences, 9 security, 6 group picking, 102 contact pick, 3 profile
	 * editor, 11 sync. Most outcomes restart the activity so the list is rebuilt from storage.
	 */
	@Override
	protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent intent) {

		Bundle bundle;
		boolean groupDeleted;

		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 8: {
					// The preferences screen raises recargarAlSalir when a change needs a reload;
					// it is cleared before restarting so the reload happens once.
					if (ActividadPreferencias.recargarAlSalir) {
						ActividadPreferencias.recargarAlSalir = false;
						this.restartActivity();
					}
					break;
				}
				case 9: {
					this.restartActivity();
					break;
				}
				case 6: {
					if (ObjectManager.isShowAll()) {
						ObjectManager.clearSelection();
						this.restartActivity();
					}
					break;
				}
				case 102: {
					Uri contactUri = intent.getData();
					this.importContact(contactUri);
					this.trackEvent(
							this.analyticsScreen, "Menu Item", "Save", "Create profile from address book");
					break;
				}
				case 3: {
					// After the editor: a deleted group, the show-all flag or selected profile ids
					// mean a full restart; with only selected item ids the rows are removed in
					// place.
					groupDeleted = false;

					if (intent != null) {
						bundle = intent.getExtras();
						if (bundle != null) {
							// The group was deleted.
							groupDeleted = bundle.getBoolean(
									"BORRADO_DE_GRUPO",
									false);

						}
					}

					if (groupDeleted) {
						this.restartActivity();
					} else {
						if (ObjectManager.isShowAll()) {
							ObjectManager.clearSelection();
							this.restartActivity();
						} else {
							Integer[] profileIds = ObjectManager.getSelectedProfileIds();

							if (profileIds != null) {
								ObjectManager.clearSelection();
								this.restartActivity();
							} else {
								Integer[] itemIds = ObjectManager.getSelectedItemIds();
								if (itemIds != null) {
									this.deleteSelectedProfiles();
								}
							}
						}
					}
					break;
				}
			}
		} else {
			switch (requestCode) {
				case 8: {
					if (ActividadPreferencias.recargarAlSalir) {
						ActividadPreferencias.recargarAlSalir = false;
						this.restartActivity();
					}
					break;
				}
				case 11: {
					this.restartActivity();
					break;
				}
				case 3: {
					// The editor may have locked the app; a set password with blocked 1 ends this
					// screen rather than show the list.
					if (this.passwordEnabled && this.loadPasswordState() && this.blockedState == 1) {
						this.finish();
						break;
					}

					Integer[] profileIds = ObjectManager.getSelectedProfileIds();

					if (profileIds != null && profileIds.length > 0) {
						ActividadPreferencias.recargarAlSalir = false;
						this.restartActivity();
						break;
					}

					boolean hasPassword = this.loadPasswordState();

					if (hasPassword && this.blockedState == 1) {
						this.finish();
					}
					break;
				}
			}
		}
	}

	/**
	 * Only collapses the search view; leaving the screen is handled in handleBack.
	 */
	@Override
	public void onBackPressed() {
		SearchView searchView = (SearchView) optionsMenu
				.findItem(R.id.buscar_item_menuEncabezadoListaPerfiles).getActionView();
		searchView.onActionViewCollapsed();
		this.searchActive = false;
		this.updateEmptyView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		this.drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Item ids 1 to 4 are the ones added in onCreateContextMenu: use as template, shortcut,
	 * delete, remove from group.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean result = true;
		Uri uri;

		switch (item.getItemId()) {
			case 1: {
				// In order to use a profile as template, you need to edit it.
				boolean isEditable = this.isEditable();

				if (isEditable) {
					// lastInsertedId is cleared so a new id can be stored when the copy is
					// created; the dialog (8) collects the new profile's names.
					this.lastInsertedId = 0;
					this.targetProfileId = this.selectedProfileId;
					this.showProfileDialog(8);
					this.trackEvent(this.analyticsScreen, "Context Menu", "Click", "Use as template");
				}

				break;
			}
			case 2: {
				// The profile id becomes the shortcut's PERFIL_ID extra.
				this.createShortcut(this.selectedProfileId);
				break;
			}
			case 3: {
				// The profile URI is kept for after the confirm dialog, which reaches
				// openMenuDialog with type 1.
				this.pendingProfileUri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI
						+ "/" + Integer.toString(selectedProfileId));
				this.showListDialog(1);
				break;
			}
			case 4: {
				String[] projection = new String[2];
				projection[0] = "_id";
				projection[1] = "_id";
				// Looks up the link row joining the current group and the selected profile; if
				// several match, the last id read is deleted.
				String condition = "group_vs_profile.parent_group_id="
						+
						listType + " AND group_vs_profile.parent_profile_id="
						+ selectedProfileId;
				uri = MiPerfilProveedorDeContenido.GROUP_PROFILE_URI;
				ContentResolver collection = this.getContentResolver();
				Cursor cursor = collection.query(uri, projection, condition,
						null, null);
				cursor.moveToFirst();

				int id = 0;

				while (cursor.isAfterLast() == false) {
					int columnIndex = cursor
							.getColumnIndexOrThrow("_id");
					id = cursor.getInt(columnIndex);
					cursor.moveToNext();
				}

				cursor.close();

				if (id > 0) {
					// Delete the relation and remove the profile from the adapter
					// and from the in-memory collection.
					uri = Uri.parse(MiPerfilProveedorDeContenido.GROUP_PROFILE_URI
							+ "/" + Integer.toString(id));
					ContentResolver contentResolver = this.getContentResolver();
					contentResolver.delete(uri, null, null);
					this.listAdapter.removeProfileById(this.selectedProfileId);
					this.profileCollection.removeProfileById(this.selectedProfileId);

					// If we lost all profiles, configure the menu and leave the list visible.
					if (this.profileCollection.getProfileCount() == 0) {
						this.updateSearchVisibility();
					}

					this.trackEvent(this.analyticsScreen, "Context Menu", "Save", "Delete profile from group");
					this.refreshDrawer();
				}

				break;
			}
			default: {
				result = super.onContextItemSelected(item);
			}
		}

		return result;
	}

	/**
	 * A set password with blocked 1 goes straight to login, skipping layout, drawer and
	 * preferences. Otherwise the order matters: preferences and syncContacts supply the list type,
	 * sort and dates that the list load needs, before the layout and drawer are built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Load the password preferences, if any.
		this.passwordEnabled = this.loadPasswordState();

		if (this.passwordEnabled && this.blockedState == 1) {
			this.goToLogin();
		} else {
			// load language after login.
			this.loadPreferences();

			// If automatic import contacts is enabled....
			this.syncContacts();

            setContentView(R.layout.actividad_principal);
            setupDrawer(savedInstanceState);

            // Get extras.
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                // getInt gives 0 when the extra is absent, so a normal start opens at the top.
                this.scrollPosition = extras.getInt("ULTIMA_POSICION");
            }
        }
	}

    @Override
    public void onCreateContextMenu(
            ContextMenu menu,
            View view,
            ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, view, menuInfo);
        int viewId = view.getId();

        if (viewId == android.R.id.list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // Records which row was long-pressed so the chosen item knows what to act on.
            ProfileItem listItem = (ProfileItem) this.listItems.get(info.position);
            this.selectedProfileId = listItem.profileId;
            this.selectedProfileName = listItem.primaryName;
            this.selectedPosition = info.position;
            menu.setHeaderTitle(this.selectedProfileName);
            menu.add(1, 1, 1,
                    R.string.txt_profileList_menuUseAsTemplate);

            // Shortcuts are not offered for templates, and removing from a group only inside a
            // group.
            if (listType != -1) {
                menu.add(2, 2, 2,
                        R.string.txt_profileList_menuCreateShortcut);
            }

            menu.add(3, 3, 3,
                    R.string.txt_profileList_menuRemoveProfile);

            if (listType > 0) {
                menu.add(4, 4, 4,
                        R.string.txt_profileList_menuRemoveProfileFromGroup);
            }
        }
    }

    /**
     * The menu is built only when the app is not locked; otherwise optionsMenu stays null. Group
     * lists show manage, delete and rename instead of add, and the lock item shows only when a
     * password is set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

		// Load the password preferences, if any.
		if (!this.passwordEnabled || this.blockedState == 0) {
			// Load the menu options.
			MenuInflater menuInflater = this.getMenuInflater();
			menuInflater.inflate(R.menu.menu_lista_perfiles, menu);
			this.optionsMenu = menu;

			MenuItem itemAdd = this.optionsMenu
					.findItem(R.id.insertarPerfil_item_menuEncabezadoListaPerfiles);
			MenuItem itemGroup = this.optionsMenu
					.findItem(R.id.administrarGrupo_item_menuEncabezadoListaPerfiles);
			MenuItem itemDelete = this.optionsMenu
					.findItem(R.id.borrarGrupo_item_menuEncabezadoListaPerfiles);
			MenuItem itemRename = this.optionsMenu
					.findItem(R.id.renombrarGrupo_item_menuEncabezadoListaPerfiles);

			switch (listType) {
				case -3: {
					itemAdd.setVisible(true);
					itemGroup.setVisible(false);
					itemDelete.setVisible(false);
					itemRename.setVisible(false);
					break;
				}
				case -4: {
					itemAdd.setVisible(true);
					itemGroup.setVisible(false);
					itemDelete.setVisible(false);
					itemRename.setVisible(false);
					break;
				}
				case -2: {
					itemAdd.setVisible(true);
					itemGroup.setVisible(false);
					itemDelete.setVisible(false);
					itemRename.setVisible(false);
					break;
				}
				case -1: {
					itemAdd.setVisible(true);
					itemGroup.setVisible(false);
					itemDelete.setVisible(false);
					itemRename.setVisible(false);
					break;
				}
				case -5: {
					itemAdd.setVisible(true);
					itemGroup.setVisible(false);
					itemDelete.setVisible(false);
					itemRename.setVisible(false);
					break;
				}
				default: {
					itemAdd.setVisible(false);
					itemGroup.setVisible(true);
					itemDelete.setVisible(true);
					itemRename.setVisible(true);
					break;
				}
			}

			MenuItem itemLock;
			itemLock = this.optionsMenu
					.findItem(R.id.bloquear_item_menuEncabezadoListaPerfiles);

			// Configure menu.
			if (this.passwordEnabled) {
				itemLock.setVisible(true);
			} else {
				itemLock.setVisible(false);
			}

			// Change the icon of the searchView button.
			this.setupSearch(menu);
		}

		return true;
	}

	@Override
	public void onItemClick(
			AdapterView<?> adapterView,
			View view,
			int position,
			long id) {

		ProfileItem listItem = (ProfileItem) this.listItems.get(position);
		// The clicked position is kept so a restart after editing returns to the same row.
		this.scrollPosition = position;
		this.openProfile(listItem.profileId);
	}

	@Override
	public boolean onKeyDown(
			int keyCode,
			KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
			return this.handleBack();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The drawer toggle gets the event first so the home icon opens the drawer. Add picks a
	 * template (10), thing (12) or person (9) dialog from the current list type.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event.
		if (this.drawerToggle.onOptionsItemSelected(item)) {
			handled = true;
		} else {

			// Handle all of the other actions.
			switch (item.getItemId()) {
				case R.id.buscar_item_menuEncabezadoListaPerfiles: {
					handled = true;
					this.onSearchRequested();
					break;
				}
				case R.id.insertarPerfil_item_menuEncabezadoListaPerfiles: {
					handled = true;
					boolean isEditable = this.isEditable();

					if (isEditable) {
						this.targetProfileId = 0;
						if (listType == -1) {
							this.showListDialog(10);
						} else if (listType == -5) {
							this.showListDialog(12);
						} else {
							this.showListDialog(9);
						}
					}

					break;
				}
				case R.id.administrarGrupo_item_menuEncabezadoListaPerfiles: {
					handled = true;
					this.manageGroup();
					break;
				}
				case R.id.borrarGrupo_item_menuEncabezadoListaPerfiles: {
					handled = true;
					this.showListDialog(5);
					break;
				}
				case R.id.renombrarGrupo_item_menuEncabezadoListaPerfiles: {
					handled = true;
					this.showListDialog(4);
					break;
				}
				case R.id.acercaDe_item_menuEncabezadoListaPerfiles: {
					handled = true;
					this.openAbout();
					break;
				}
				case R.id.propiedades_menuEncabezadoListaPerfiles: {
					handled = true;
					ActividadPreferencias.recargarAlSalir = false;
					Intent intent = new Intent(
							ActividadListaPerfiles.this, ActividadPreferencias.class);
					startActivityForResult(intent,
							8);
					this.overridePendingTransition(R.anim.transladar_estatico, 0);
					break;
				}
				case R.id.sincronizar_menuEncabezadoListaPerfiles: {
					handled = true;
					Intent intent = new Intent(
							ActividadListaPerfiles.this, ActividadSincronizacion.class);
					startActivityForResult(intent,
							11);
					this.overridePendingTransition(R.anim.transladar_estatico, 0);
					break;
				}
				case R.id.seguridad_item_menuEncabezadoListaPerfiles: {
					handled = true;
					// Call password panel.
					Intent intent = new Intent(
							ActividadListaPerfiles.this, ActividadSeguridad.class);
					startActivityForResult(intent,
							9);
					this.overridePendingTransition(R.anim.transladar_estatico, 0);
					break;
				}
				case R.id.bloquear_item_menuEncabezadoListaPerfiles: {
					handled = true;
					this.lockApp();
					break;
				}
				case R.id.ayuda_item_menuEncabezadoListaPerfiles: {
					this.showHelp();
					handled = true;
					break;
				}
				case R.id.pruebas: {
					this.runTestDates();
					handled = true;
					break;
				}
				// Unmatched items reset the list type to the sorted profile list unless screenMode
				// is 7, which closes this screen instead.
				default: {
					if (this.screenMode == 7) {
						this.finish();
						this.overridePendingTransition(
								R.anim.transladar_estatico,
								0);
					} else {
						if (listType != -2) {
							this.setListType(-2);
						}
					}

					handled = super.onOptionsItemSelected(item);
					break;
				}
			}
		}

		return handled;
	}

	/**
	 * Skips syncing the toggle when the app is locked.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Load the password preferences, if any.
		if (!this.passwordEnabled || this.blockedState == 0) {
			this.drawerToggle.syncState();
		}
	}

	/**
	 * While the non-start help is open the menu is left as it is. Otherwise search is collapsed
	 * and the drawer state refreshed; a pending drawer choice is handled only once the drawer has
	 * closed, by loading the list or, for type 0, opening the create-group dialog.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		boolean result = false;
		View helpAtStart = this.findViewById(R.id.ayudaAbrir_ayuda);

		// With the help already on the screen, keep the menu as it is.
		if (this.helpVisible && helpAtStart == null) {
			result = true;
		} else {
			this.collapseSearch();

			// Only when the application is not locked.
			if (!this.passwordEnabled || this.blockedState == 0) {
				// If the navigation drawer is open, hide action items related to the content view
                this.drawerOpen = this.drawerLayout.isDrawerOpen(this.drawerList);

				if (!this.drawerOpen && pendingRefresh) {
					// Handle the pending drawer selection.
					if (listType != 0) {
						this.refreshList();
					} else {
						this.showListDialog(3);
						this.updateSearchVisibility();
					}

					pendingRefresh = false;
				} else {
					this.updateSearchVisibility();
				}
			}

			result = super.onPrepareOptionsMenu(menu);
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarting on resume shows the results of a background task that finished while this
		// screen was away.
		this.clearTaskState(true);
	}

	@Override
	public boolean onSearchRequested() {
		startSearch(null, false, new Bundle(), false);
		this.overridePendingTransition(R.anim.transladar_estatico, 0);
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Keeps the title and shows it in the action bar.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.currentTitle = title;
		getActionBar().setTitle(this.currentTitle);
	}
}
