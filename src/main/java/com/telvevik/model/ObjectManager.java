/*
 * Keeps the app's in-memory profile model in static fields and fills it from the content provider
 * declared in MiPerfilProveedorDeContenido. loadSortedProfiles and loadSpecialProfiles build two
 * ProfileIndex objects: one holds type 1 profiles, the other holds the profiles chosen by a
 * filter. getCurrentProfile caches one Profile2 and loads its sections lazily, and lists and items
 * load lazily below them. Loaded sections and lists carry a flag, so each level is queried only
 * until it is marked loaded. While reading, the stored positions of sections, lists and items are
 * renumbered 1, 2, 3 and written back to the provider. Profile and item selections, counters and
 * id lookups share the same static state, and reset returns all of it to empty.
 */
package com.telvevik.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.telvevik.R;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.util.AppUtils;
import com.telvevik.util.DateUtils;

import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static, so the indexes, the cached profile and both selections are shared by all
 * callers until reset or clearSelection replaces them.
 */
public class ObjectManager {

    /**
     * Index filled by the last loadSortedProfiles call. After a call with filter -1 it is the very
     * same object as specialProfileIndex.
     */
    public static ProfileIndex profileIndex;
    /**
     * Index of type 1 profiles. It is kept across loadSortedProfiles calls and rebuilt only when
     * reload is set or it is still null.
     */
    public static ProfileIndex specialProfileIndex;
    /**
     * Profile2 resolved by getCurrentProfile. loadSectionsOfProfile, loadSection, loadAllData and
     * the four loaders all write into it, so it must already hold the profile whose id they are
     * given.
     */
    public static Profile2 currentProfile;
    private static Placeholder placeholder = new Placeholder();
    /**
     * Array snapshot of selectedProfileIdList, rebuilt on every selectProfile so that
     * isProfileSelected can scan it. Null means nothing has been selected since the last clear.
     */
    private static Integer[] selectedProfileIds;
    private static List<Integer> selectedProfileIdList = new ArrayList<>();
    /**
     * Sticky flag: selectProfile can only raise it, while clearSelection, setShowAll and reset are
     * the ways it goes back to false.
     */
    private static boolean showAll;
    /**
     * Array snapshot of selectedItemIdList, kept in step with it in the same way
     * selectedProfileIds is.
     */
    private static Integer[] selectedItemIds;
    private static List<Integer> selectedItemIdList = new ArrayList<>();

    /**
     * Decodes the bitmap stored at path. BitmapFactory.decodeFile returns null when the file is
     * missing or cannot be decoded, so callers get null in that case.
     */
    public static Bitmap decodeImage(String fileName, String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeImageFile(String fileName, String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Always replaces profileIndex with a new empty index for sortType and returns it.
     * loadSortedProfiles calls this before adding any rows, so earlier contents are dropped.
     */
    public static ProfileIndex initSortedProfiles(int sortType) {
        profileIndex = new ProfileIndex(sortType);
        return profileIndex;
    }

    /**
     * Reuses the existing special index unless reload is set or there is none yet. A caller asking
     * without reload gets the profiles from the previous load.
     */
    public static ProfileIndex initProfiles(int sortType, boolean reload) {
        if (specialProfileIndex == null || reload) {
            specialProfileIndex = new ProfileIndex(sortType);
        }
        return specialProfileIndex;
    }

    /**
     * When no profile is cached or the cached one has another id, lookup goes first to
     * profileIndex, then specialProfileIndex, then a direct provider read through loadProfile. For
     * example, with id 7 cached, a request for 9 and profileIndex null goes straight to
     * loadProfile. The result is null when the provider has no single row for the id. With
     * loadSections set, sections are loaded only while the profile's flag is unset, so repeated
     * calls skip the query.
     */
    public static Profile2 getCurrentProfile(Context context, int profileId, boolean loadSections) {
        if (currentProfile == null) {
            ProfileIndex index = profileIndex;
            if (index != null) {
                currentProfile = index.findProfileById(profileId);
            }
            if (currentProfile == null) {
                ProfileIndex specialIndex = specialProfileIndex;
                if (specialIndex != null) {
                    currentProfile = specialIndex.findProfileById(profileId);
                }
                if (currentProfile == null) {
                    loadProfile(context, profileId);
                }
            }
        } else {
            // Same id as the cached profile: only the lazy section load can still be needed, so
            // every lookup below is skipped.
            if (currentProfile.getId() == profileId) {
                if (loadSections && !currentProfile.isFlagged()) {
                    loadSectionsOfProfile(context, profileId);
                }
                return currentProfile;
            }
            if (profileIndex != null) {
                currentProfile = profileIndex.findProfileById(profileId);
                if (currentProfile == null) {
                    ProfileIndex specialIndex = specialProfileIndex;
                    if (specialIndex != null) {
                        currentProfile = specialIndex.findProfileById(profileId);
                    }
                    if (currentProfile == null) {
                        loadProfile(context, profileId);
                    }
                }
            } else {
                loadProfile(context, profileId);
            }
        }
        // Runs after whichever lookup found the profile, because a profile taken from an index may
        // still have its sections unloaded.
        if (currentProfile != null && loadSections && !currentProfile.isFlagged()) {
            loadSectionsOfProfile(context, profileId);
        }
        return currentProfile;
    }

    /**
     * Fills profile2 in place, or a new Profile2 when null is passed.
     */
    public static Profile2 fillProfile(Profile2 profile2, int id, int type, String nickName, String firstName, String lastName, String mainName, String displayName, String fullName, int gender, String birthday, String currentBirthday, int rating, String imageFileName) {
        if (profile2 == null) {
            profile2 = new Profile2();
        }
        profile2.setIdAndType(id, type);
        profile2.setNickName(nickName);
        profile2.setFirstName(firstName);
        profile2.setLastName(lastName);
        profile2.setMainName(mainName);
        profile2.setDisplayName(displayName);
        profile2.setFullName(fullName);
        profile2.setGender(gender);
        profile2.setRating(rating);
        profile2.setImageFileName(imageFileName);
        // The schedule is cleared only when both dates are empty. If either one is present, both
        // strings go to setSchedule, even when one of them is empty or null.
        if (TextUtils.isEmpty(birthday) && TextUtils.isEmpty(currentBirthday)) {
            profile2.clearSchedule();
        } else {
            profile2.setSchedule(birthday, currentBirthday);
        }
        return profile2;
    }

    /**
     * Loads the section's lists, without their items, only while its flag is unset. It then
     * returns the same section object it was given.
     */
    public static Section ensureSectionLoaded(Context context, Section section) {
        if (!section.isFlagged()) {
            loadListsOfSection(context, section, false);
            section.setFlagged(true);
        }
        return section;
    }

    /**
     * Rebuilds currentProfile's sections from the provider, then its aggregated data through
     * loadAllData. currentProfile must already be the profile with profileId. The flag is set
     * before the query, so getCurrentProfile does not run this again for the same profile. Rows
     * come sorted by position with modification date breaking ties, and that order sets the
     * renumbering below.
     */
    public static void loadSectionsOfProfile(Context context, int profileId) {
        String[] projection = {"_id", "section", "position"};
        String selection = "parent_profile_id=" + profileId;
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.SECTION_URI + "/" + profileId);
        currentProfile.setFlagged(true);
        currentProfile.clearSections();
        currentProfile.clearCharges();
        currentProfile.clearTariffs();
        currentProfile.clearTickets();
        Cursor query = context.getContentResolver().query(uri, projection, selection, null, "position ASC, modification_net_date ASC");
        int position = 0;
        query.moveToFirst();
        while (!query.isAfterLast()) {
            int sectionId = query.getInt(query.getColumnIndexOrThrow("_id"));
            String name = query.getString(query.getColumnIndexOrThrow("section"));
            int storedPosition = query.getInt(query.getColumnIndexOrThrow("position"));
            // Each row should hold the previous row's position plus one. For example, stored
            // positions 1, 3, 3 give: 1 kept, the first 3 rewritten to 2, and the second 3 kept
            // because it now follows 2. Only rows that differ are updated in the provider.
            int nextPosition = position + 1;
            // Keep the stored positions consecutive
            if (storedPosition != nextPosition) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("position", Integer.valueOf(nextPosition));
                context.getContentResolver().update(Uri.parse(MiPerfilProveedorDeContenido.SECTION_URI + "/" + sectionId), contentValues, null, null);
                storedPosition = nextPosition;
            }
            position = storedPosition;
            // Sections are created in cursor order with the corrected position, and createSection
            // attaches each one to currentProfile.
            createSection(currentProfile, sectionId, name, position);
            query.moveToNext();
        }
        query.close();
        loadAllData(context, profileId);
    }

    /**
     * Fills profileIndex with the profiles that match filter and refreshes specialProfileIndex if
     * needed. The filter chooses rows as follows: -2, -3 and -4 select type 0, -5 selects type 2,
     * -1 keeps only the special profiles, 0 selects every non-special profile, and any other value
     * is a group id read through the group join URI. Only -2, -3 and -4 override sortType and
     * sortOrder: -2 sorts by name ascending, -3 by birthday, and -4 by rating descending.
     */
    public static void loadSortedProfiles(Context context, int filter, long timeMillis, long calendarMillis, Format format, String language, int sortType, int sortOrder, boolean reload) {
        int order;
        int sort;
        switch (filter) {
            case -4:
                order = 1;
                sort = 2;
                break;
            case -3:
                order = 0;
                sort = 1;
                break;
            case -2:
                order = 0;
                sort = 0;
                break;
            default:
                order = sortOrder;
                sort = sortType;
                break;
        }
        // The special profiles are loaded with the caller's sortType and sortOrder, not with the
        // values derived from filter above.
        profileIndex = initSortedProfiles(sort);
        loadSpecialProfiles(context, timeMillis, calendarMillis, format, language, sortType, sortOrder, reload);
        // For -1 the freshly created index is dropped, and both fields then point to the special
        // index.
        if (filter == -1) {
            profileIndex = specialProfileIndex;
            return;
        }
        String[] projection = {"profile._id", "type", "nick_name", "first_name", "last_name", "main_name", "birthday", "current_birthday", "gender", "rating", "image_file_name"};
        // direction only affects the rating sort. The birthday sort is always ascending, and the
        // name sorts use the normalized expression with no explicit direction.
        String direction = order != 0 ? " DESC" : " ASC";
        String orderBy;
        switch (sort) {
            case 0:
                orderBy = normalizedSortExpression("main_name");
                break;
            case 1:
                orderBy = "current_birthday ASC, main_name COLLATE NOCASE ASC";
                break;
            case 2:
                orderBy = "rating" + direction + ", main_name COLLATE NOCASE ASC";
                break;
            case 3:
                orderBy = normalizedSortExpression("nick_name");
                break;
            case 4:
                orderBy = normalizedSortExpression("first_name");
                break;
            default:
                // An unknown sort value passes an empty order string to the provider.
                orderBy = "";
                break;
        }
        Uri uri;
        String selection;
        if (filter != -2 && filter != -3 && filter != -4) {
            if (filter == -5) {
                uri = MiPerfilProveedorDeContenido.PROFILE_URI;
                selection = "type=2";
            } else if (filter == 0) {
                uri = MiPerfilProveedorDeContenido.PROFILE_URI;
                selection = "type<>1";
            } else {
                // Any other filter value is appended to the join URI as a group id, and type<>1
                // still keeps special profiles out of the result.
                uri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_JOIN_GROUP_URI + "/" + filter);
                selection = "type<>1";
            }
        } else {
            uri = MiPerfilProveedorDeContenido.PROFILE_URI;
            selection = "type=0";
        }
        Cursor query = context.getContentResolver().query(uri, projection, selection, null, orderBy);
        // When the query returns no rows, nothing is added and updateSections is not called, so
        // profileIndex stays empty.
        if (query != null && query.getCount() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(calendarMillis);
            Configuration configuration = context.getResources().getConfiguration();
            // Sets the locale field of the resources configuration to language, so the month name
            // below and addBirthdaySection both use it.
            configuration.locale = new Locale(language);
            String monthName = String.format(configuration.locale, "%tB", calendar);
            // Capitalizes only the first character. For example, with language "es" and a March
            // date, "marzo" becomes "Marzo", and that text is passed to addBirthdaySection.
            String capitalizedMonthName = monthName.substring(0, 1).toUpperCase() + monthName.substring(1);
            query.moveToFirst();
            while (!query.isAfterLast()) {
                int id = query.getInt(query.getColumnIndexOrThrow("_id"));
                int type = query.getInt(query.getColumnIndexOrThrow("type"));
                String nickName = query.getString(query.getColumnIndexOrThrow("nick_name"));
                String firstName = query.getString(query.getColumnIndexOrThrow("first_name"));
                String lastName = query.getString(query.getColumnIndexOrThrow("last_name"));
                String mainName = query.getString(query.getColumnIndexOrThrow("main_name"));
                int gender = query.getInt(query.getColumnIndexOrThrow("gender"));
                int rating = query.getInt(query.getColumnIndexOrThrow("rating"));
                String birthday = query.getString(query.getColumnIndexOrThrow("birthday"));
                String currentBirthday = query.getString(query.getColumnIndexOrThrow("current_birthday"));
                String imageFileName = query.getString(query.getColumnIndexOrThrow("image_file_name"));
                String fullName = "";
                String displayName;
                // Non-zero types keep only the first name: nick and last names are blanked, the
                // display name is the first name, and the full name stays empty. Type 0 builds
                // both the display name and the full name from all three parts.
                if (type != 0) {
                    nickName = "";
                    lastName = "";
                    displayName = firstName;
                } else {
                    displayName = AppUtils.firstNonEmpty(nickName, firstName, lastName);
                    fullName = AppUtils.buildFullName(nickName, firstName, lastName);
                }
                // Empty dates are left as they are, so fillProfile can clear the schedule when
                // both are empty.
                if (!TextUtils.isEmpty(birthday)) {
                    birthday = DateUtils.padToSixteenDigits(DateUtils.parseUtcDateMillis(birthday));
                }
                if (!TextUtils.isEmpty(currentBirthday)) {
                    currentBirthday = DateUtils.padToSixteenDigits(DateUtils.parseUtcDateMillis(currentBirthday));
                }
                Profile2 profile2 = new Profile2();
                fillProfile(profile2, id, type, nickName, firstName, lastName, mainName, displayName, fullName, gender, birthday, currentBirthday, rating, imageFileName);
                // Each profile is added to the index before it is placed in a section. Birthday
                // sort (1) places it with the month name, times and format, and every other sort
                // uses addProfileToSection.
                profileIndex.agregarPerfil(profile2);
                if (sort != 1) {
                    profileIndex.addProfileToSection(profile2, context);
                } else {
                    profileIndex.addBirthdaySection(profile2, configuration, language, context, capitalizedMonthName, timeMillis, calendarMillis, format);
                }
                // After placement, setAccount stores on the profile the section the index reports
                // for its id.
                profile2.setAccount(profileIndex.findSectionByProfileId(id));
                query.moveToNext();
            }
            // Runs once after all rows, with the effective sort and the calendar set to
            // calendarMillis.
            profileIndex.updateSections(sort, calendar);
        }
        if (query != null) {
            query.close();
        }
    }

    /**
     * Builds specialProfileIndex from type 1 profiles only when reload is set or no index exists,
     * and does nothing otherwise. Its loop matches loadSortedProfiles, except that it always
     * passes an empty full name and uses sortType and sortOrder directly.
     */
    public static void loadSpecialProfiles(Context context, long timeMillis, long calendarMillis, Format format, String language, int sortType, int sortOrder, boolean reload) {
        if (reload || specialProfileIndex == null) {
            // initProfiles checks the same condition, so here it always returns a new index.
            specialProfileIndex = initProfiles(sortType, reload);
            String[] projection = {"profile._id", "type", "nick_name", "first_name", "last_name", "main_name", "birthday", "current_birthday", "gender", "rating", "image_file_name"};
            String direction = " ASC";
            if (sortOrder != 0) {
                direction = " DESC";
            }
            String orderBy;
            switch (sortType) {
                case 0:
                    orderBy = normalizedSortExpression("main_name");
                    break;
                case 1:
                    orderBy = "current_birthday ASC, main_name COLLATE NOCASE ASC";
                    break;
                case 2:
                    orderBy = "rating" + direction + ", main_name COLLATE NOCASE ASC";
                    break;
                case 3:
                    orderBy = normalizedSortExpression("nick_name");
                    break;
                case 4:
                    orderBy = normalizedSortExpression("first_name");
                    break;
                default:
                    orderBy = "";
                    break;
            }
            Uri uri = MiPerfilProveedorDeContenido.PROFILE_URI;
            Cursor query = context.getContentResolver().query(uri, projection, "type=1", null, orderBy);
            // An empty result leaves the new index without profiles, and updateSections is
            // skipped.
            if (query != null && query.getCount() > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(calendarMillis);
                Configuration configuration = context.getResources().getConfiguration();
                configuration.locale = new Locale(language);
                String monthName = String.format(configuration.locale, "%tB", calendar);
                String capitalizedMonthName = monthName.substring(0, 1).toUpperCase() + monthName.substring(1);
                query.moveToFirst();
                while (!query.isAfterLast()) {
                    int id = query.getInt(query.getColumnIndexOrThrow("_id"));
                    int type = query.getInt(query.getColumnIndexOrThrow("type"));
                    String nickName = query.getString(query.getColumnIndexOrThrow("nick_name"));
                    String firstName = query.getString(query.getColumnIndexOrThrow("first_name"));
                    String lastName = query.getString(query.getColumnIndexOrThrow("last_name"));
                    String mainName = query.getString(query.getColumnIndexOrThrow("main_name"));
                    int gender = query.getInt(query.getColumnIndexOrThrow("gender"));
                    int rating = query.getInt(query.getColumnIndexOrThrow("rating"));
                    String birthday = query.getString(query.getColumnIndexOrThrow("birthday"));
                    String currentBirthday = query.getString(query.getColumnIndexOrThrow("current_birthday"));
                    String imageFileName = query.getString(query.getColumnIndexOrThrow("image_file_name"));
                    String displayName;
                    if (type != 0) {
                        nickName = "";
                        lastName = "";
                        displayName = firstName;
                    } else {
                        displayName = AppUtils.firstNonEmpty(nickName, firstName, lastName);
                    }
                    if (!TextUtils.isEmpty(birthday)) {
                        birthday = DateUtils.padToSixteenDigits(DateUtils.parseUtcDateMillis(birthday));
                    }
                    if (!TextUtils.isEmpty(currentBirthday)) {
                        currentBirthday = DateUtils.padToSixteenDigits(DateUtils.parseUtcDateMillis(currentBirthday));
                    }
                    Profile2 profile2 = new Profile2();
                    fillProfile(profile2, id, type, nickName, firstName, lastName, mainName, displayName, "", gender, birthday, currentBirthday, rating, imageFileName);
                    specialProfileIndex.agregarPerfil(profile2);
                    if (sortType != 1) {
                        specialProfileIndex.addProfileToSection(profile2, context);
                    } else {
                        specialProfileIndex.addBirthdaySection(profile2, configuration, language, context, capitalizedMonthName, timeMillis, calendarMillis, format);
                    }
                    profile2.setAccount(specialProfileIndex.findSectionByProfileId(id));
                    query.moveToNext();
                }
                specialProfileIndex.updateSections(sortType, calendar);
            }
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Loads every item of one list into profileGroup and marks the list loaded. Items are read in
     * position order and renumbered 1..n. Each item then gets its own query, chosen by item type,
     * for its detail row. Only types 0, 2, 3 and 4 produce an item, and only when that detail row
     * exists. createItem adds items to profileGroup without clearing it first;
     * unlinkProfileFromItems is what drops the existing items array.
     */
    public static void loadListItems(Context context, ProfileGroup profileGroup) {
        int listId = profileGroup.getId();
        String[] projection = {"_id", "item_type", "position"};
        String selection = "parent_list_id=" + listId;
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.ELEMENT_URI + "/" + listId);
        Cursor query = context.getContentResolver().query(uri, projection, selection, null, "position ASC, modification_net_date ASC");
        query.moveToFirst();
        int expectedPosition = 0;
        while (!query.isAfterLast()) {
            int itemId = query.getInt(query.getColumnIndexOrThrow("_id"));
            int itemType = query.getInt(query.getColumnIndexOrThrow("item_type"));
            int position = query.getInt(query.getColumnIndexOrThrow("position"));
            // Unlike the section loop, this counter ignores stored values, so the n-th row always
            // ends up at position n.
            expectedPosition++;
            if (position != expectedPosition) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("position", Integer.valueOf(expectedPosition));
                context.getContentResolver().update(Uri.parse(MiPerfilProveedorDeContenido.ELEMENT_URI + "/" + itemId), contentValues, null, null);
                position = expectedPosition;
            }
            // Defaults used when no extra rows are found: -1 for each characteristic id and the
            // checkbox id, checkbox state 2, alarm id 0 and empty alarm strings.
            int characteristic0Id = -1;
            int characteristic1Id = -1;
            int characteristic2Id = -1;
            int characteristic3Id = -1;
            int checkbox = 2;
            int checkboxId = -1;
            String currentAlarm = "";
            String alarm = "";
            String subject = "";
            int alarmId = 0;
            // Only type 0 items read characteristic, checkbox and alarm rows, and items of every
            // other type keep the defaults.
            if (itemType == 0) {
                String[] characteristicProjection = {"_id", "characteristic_type"};
                String characteristicSelection = "parent_element_id=" + itemId;
                Uri characteristicUri = Uri.parse(MiPerfilProveedorDeContenido.CHARACTERISTIC_ITEM_URI + "/" + itemId);
                Cursor characteristicCursor = context.getContentResolver().query(characteristicUri, characteristicProjection, characteristicSelection, null, null);
                if (characteristicCursor != null && characteristicCursor.getCount() > 0) {
                    characteristicCursor.moveToFirst();
                    while (!characteristicCursor.isAfterLast()) {
                        int characteristicId = characteristicCursor.getInt(characteristicCursor.getColumnIndexOrThrow("_id"));
                        // Characteristic types 0 to 3 each fill one id. If several rows share a
                        // type, the last one read wins, and any other type is ignored.
                        switch (characteristicCursor.getInt(characteristicCursor.getColumnIndexOrThrow("characteristic_type"))) {
                            case 0:
                                characteristic0Id = characteristicId;
                                break;
                            case 1:
                                characteristic1Id = characteristicId;
                                break;
                            case 2:
                                characteristic2Id = characteristicId;
                                break;
                            case 3:
                                characteristic3Id = characteristicId;
                                break;
                            default:
                                break;
                        }
                        characteristicCursor.moveToNext();
                    }
                }
                characteristicCursor.close();
                String[] checkboxProjection = {"_id", "checkbox"};
                String checkboxSelection = "parent_element_id=" + itemId;
                Uri checkboxUri = Uri.parse(MiPerfilProveedorDeContenido.CHECKBOX_ITEM_URI + "/" + itemId);
                Cursor checkboxCursor = context.getContentResolver().query(checkboxUri, checkboxProjection, checkboxSelection, null, null);
                // Only the first checkbox row is used.
                if (checkboxCursor != null && checkboxCursor.getCount() > 0) {
                    checkboxCursor.moveToFirst();
                    checkboxId = checkboxCursor.getInt(checkboxCursor.getColumnIndexOrThrow("_id"));
                    checkbox = checkboxCursor.getInt(checkboxCursor.getColumnIndexOrThrow("checkbox"));
                }
                checkboxCursor.close();
                String[] alarmProjection = {"_id", "subject", "alarm", "current_alarm"};
                String alarmSelection = "parent_element_id=" + itemId;
                Uri alarmUri = Uri.parse(MiPerfilProveedorDeContenido.ALARM_ITEM_URI + "/" + itemId);
                Cursor alarmCursor = context.getContentResolver().query(alarmUri, alarmProjection, alarmSelection, null, null);
                if (alarmCursor != null && alarmCursor.getCount() > 0) {
                    alarmCursor.moveToFirst();
                    alarmId = alarmCursor.getInt(alarmCursor.getColumnIndexOrThrow("_id"));
                    subject = alarmCursor.getString(alarmCursor.getColumnIndexOrThrow("subject"));
                    alarm = alarmCursor.getString(alarmCursor.getColumnIndexOrThrow("alarm"));
                    currentAlarm = alarmCursor.getString(alarmCursor.getColumnIndexOrThrow("current_alarm"));
                    // Alarm strings are converted only when non-empty, so an empty value stays
                    // empty and createItem can skip the alarm.
                    if (!TextUtils.isEmpty(alarm)) {
                        alarm = DateUtils.padToSixteenDigits(DateUtils.parseUtcDateMillis(alarm));
                    }
                    if (!TextUtils.isEmpty(currentAlarm)) {
                        currentAlarm = DateUtils.padToSixteenDigits(DateUtils.parseUtcDateMillis(currentAlarm));
                    }
                }
                alarmCursor.close();
            }
            // Each case creates the item only inside its check for a row, so an item whose detail
            // row is missing is left out of the list.
            switch (itemType) {
                case 0: {
                    String[] textProjection = {"_id", "text"};
                    String textSelection = "parent_element_id=" + itemId;
                    Uri textUri = Uri.parse(MiPerfilProveedorDeContenido.TEXT_ITEM_URI + "/" + itemId);
                    Cursor textCursor = context.getContentResolver().query(textUri, textProjection, textSelection, null, null);
                    if (textCursor != null && textCursor.getCount() > 0) {
                        textCursor.moveToFirst();
                        int textId = textCursor.getInt(textCursor.getColumnIndexOrThrow("_id"));
                        String text = textCursor.getString(textCursor.getColumnIndexOrThrow("text"));
                        // Text items use their text both as the item name and as the remark.
                        setItemText(createItem(profileGroup, itemId, text, itemType, position, characteristic0Id, checkbox, checkboxId, characteristic1Id, characteristic2Id, alarmId, subject, alarm, currentAlarm, characteristic3Id), textId, text);
                    }
                    textCursor.close();
                    break;
                }
                case 2: {
                    String[] imageProjection = {"_id", "image_file_name"};
                    String imageSelection = "parent_element_id=" + itemId;
                    Uri imageUri = Uri.parse(MiPerfilProveedorDeContenido.IMAGE_ITEM_URI + "/" + itemId);
                    Cursor imageCursor = context.getContentResolver().query(imageUri, imageProjection, imageSelection, null, null);
                    if (imageCursor != null && imageCursor.getCount() > 0) {
                        imageCursor.moveToFirst();
                        int imageId = imageCursor.getInt(imageCursor.getColumnIndexOrThrow("_id"));
                        String imageFileName = imageCursor.getString(imageCursor.getColumnIndexOrThrow("image_file_name"));
                        // Image items get the fixed image resource string as their name, and the
                        // stored file name goes to setTag.
                        setItemLabel(createItem(profileGroup, itemId, context.getResources().getString(R.string.txt_objectManagement_image), itemType, position, characteristic0Id, checkbox, checkboxId, characteristic1Id, characteristic2Id, alarmId, subject, alarm, currentAlarm, characteristic3Id), imageId, imageFileName);
                    }
                    imageCursor.close();
                    break;
                }
                case 3: {
                    String[] measureProjection = {"_id", "measure", "category", "unit"};
                    String measureSelection = "parent_element_id=" + itemId;
                    Uri measureUri = Uri.parse(MiPerfilProveedorDeContenido.MEASURE_ITEM_URI + "/" + itemId);
                    Cursor measureCursor = context.getContentResolver().query(measureUri, measureProjection, measureSelection, null, null);
                    if (measureCursor != null && measureCursor.getCount() > 0) {
                        measureCursor.moveToFirst();
                        int measureId = measureCursor.getInt(measureCursor.getColumnIndexOrThrow("_id"));
                        int category = measureCursor.getInt(measureCursor.getColumnIndexOrThrow("category"));
                        String measure = measureCursor.getString(measureCursor.getColumnIndexOrThrow("measure"));
                        int unit = measureCursor.getInt(measureCursor.getColumnIndexOrThrow("unit"));
                        // Categories 4, 5 and 6 are labelled with the size string, and every other
                        // category with the measure string.
                        setItemData(createItem(profileGroup, itemId, (category == 4 || category == 6 || category == 5) ? context.getResources().getString(R.string.txt_objectManagement_size) : context.getResources().getString(R.string.txt_objectManagement_measure), itemType, position, characteristic0Id, checkbox, checkboxId, characteristic1Id, characteristic2Id, alarmId, subject, alarm, currentAlarm, characteristic3Id), measureId, category, measure, unit);
                    }
                    measureCursor.close();
                    break;
                }
                case 4: {
                    String[] linkProjection = {"_id", "profile_id"};
                    String linkSelection = "parent_element_id=" + itemId;
                    Uri linkUri = Uri.parse(MiPerfilProveedorDeContenido.ELEMENT_PROFILE_URI + "/" + itemId);
                    Cursor linkCursor = context.getContentResolver().query(linkUri, linkProjection, linkSelection, null, null);
                    if (linkCursor != null && linkCursor.getCount() > 0) {
                        linkCursor.moveToFirst();
                        int linkId = linkCursor.getInt(linkCursor.getColumnIndexOrThrow("_id"));
                        int linkedProfileId = linkCursor.getInt(linkCursor.getColumnIndexOrThrow("profile_id"));
                        // A positive profile id loads the linked profile and appends its main name
                        // to the label. Zero or less creates an unlinked event with empty names,
                        // type 0, gender 0 and no image.
                        if (linkedProfileId > 0) {
                            String[] profileProjection = {"_id", "type", "nick_name", "first_name", "last_name", "main_name", "gender", "image_file_name"};
                            Uri profileUri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + linkedProfileId);
                            Cursor profileCursor = context.getContentResolver().query(profileUri, profileProjection, null, null, null);
                            if (profileCursor != null && profileCursor.getCount() > 0) {
                                profileCursor.moveToFirst();
                                int type = profileCursor.getInt(profileCursor.getColumnIndexOrThrow("type"));
                                String nickName = profileCursor.getString(profileCursor.getColumnIndexOrThrow("nick_name"));
                                String firstName = profileCursor.getString(profileCursor.getColumnIndexOrThrow("first_name"));
                                String lastName = profileCursor.getString(profileCursor.getColumnIndexOrThrow("last_name"));
                                String mainName = profileCursor.getString(profileCursor.getColumnIndexOrThrow("main_name"));
                                int gender = profileCursor.getInt(profileCursor.getColumnIndexOrThrow("gender"));
                                String imageFileName = profileCursor.getString(profileCursor.getColumnIndexOrThrow("image_file_name"));
                                // The full name is built from all three name parts whatever the
                                // linked profile's type is.
                                String fullName = AppUtils.buildFullName(nickName, firstName, lastName);
                                setItemEvent(context, createItem(profileGroup, itemId, context.getResources().getString(R.string.txt_objectManagement_profile) + mainName, itemType, position, characteristic0Id, checkbox, checkboxId, characteristic1Id, characteristic2Id, alarmId, subject, alarm, currentAlarm, characteristic3Id), linkId, linkedProfileId, type, mainName, fullName, gender, imageFileName);
                            }
                            profileCursor.close();
                        } else {
                            String fullName = AppUtils.buildFullName("", "", "");
                            setItemEvent(context, createItem(profileGroup, itemId, context.getResources().getString(R.string.txt_objectManagement_profile), itemType, position, characteristic0Id, checkbox, checkboxId, characteristic1Id, characteristic2Id, alarmId, subject, alarm, currentAlarm, characteristic3Id), linkId, linkedProfileId, 0, "", fullName, 0, "");
                        }
                    }
                    linkCursor.close();
                    break;
                }
                default:
                    break;
            }
            query.moveToNext();
        }
        query.close();
        // Set after the loop, so a list whose item query returned no rows still counts as loaded.
        profileGroup.setLoaded(true);
    }

    /**
     * Loads the lists of each section whose flag is unset. With loadItems set, the items of every
     * list are loaded too.
     */
    public static void loadListsOfSections(Context context, Profile2 profile2, boolean loadItems) {
        if (profile2.countSections() > 0) {
            for (Section section : profile2.getSections()) {
                if (!section.isFlagged()) {
                    loadListsOfSection(context, section, loadItems);
                }
            }
        }
    }

    /**
     * Loads the lists of section in position order, renumbering them 1..n in the same way as
     * loadSectionsOfProfile. With loadItems set it also loads their items. The flag is set even
     * when no rows come back, so an empty section is not queried again.
     */
    public static void loadListsOfSection(Context context, Section section, boolean loadItems) {
        if (!section.isFlagged()) {
            int sectionId = section.getId();
            String[] projection = {"_id", "list", "position"};
            String selection = "parent_section_id=" + sectionId;
            Uri uri = Uri.parse(MiPerfilProveedorDeContenido.LIST_URI + "/" + sectionId);
            Cursor query = context.getContentResolver().query(uri, projection, selection, null, "position ASC, modification_net_date ASC");
            if (query != null && query.getCount() > 0) {
                query.moveToFirst();
                int position = 0;
                while (!query.isAfterLast()) {
                    int listId = query.getInt(query.getColumnIndexOrThrow("_id"));
                    String name = query.getString(query.getColumnIndexOrThrow("list"));
                    int storedPosition = query.getInt(query.getColumnIndexOrThrow("position"));
                    int nextPosition = position + 1;
                    if (storedPosition != nextPosition) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("position", Integer.valueOf(nextPosition));
                        context.getContentResolver().update(Uri.parse(MiPerfilProveedorDeContenido.LIST_URI + "/" + listId), contentValues, null, null);
                        storedPosition = nextPosition;
                    }
                    ProfileGroup listEntry = createListEntry(section, listId, name, storedPosition);
                    if (loadItems) {
                        loadListItems(context, listEntry);
                    }
                    query.moveToNext();
                    position = storedPosition;
                }
                // A section with exactly one list makes that list visible straight away.
                if (query.getCount() == 1) {
                    section.rows[0].setVisible(true);
                }
            }
            query.close();
            section.setFlagged(true);
        }
    }

    /**
     * Walks every profile, section, list and item in index and finds lists holding a type 4 item
     * linked to profileId. Each such list is marked not loaded and its items array is dropped. A
     * null index is skipped. Loop bounds come from getProfileCount, countSections, rowCount and
     * getProfileCount on each level.
     */
    private static void unlinkProfileFromItems(ProfileIndex index, int profileId) {
        if (index != null) {
            int profileCount = index.getProfileCount();
            Profile2[] profiles = index.getProfiles();
            for (int profilePos = 0; profilePos < profileCount; profilePos++) {
                Profile2 profile2 = profiles[profilePos];
                int sectionCount = profile2.countSections();
                Section[] sections = profile2.getSections();
                for (int sectionPos = 0; sectionPos < sectionCount; sectionPos++) {
                    Section section = sections[sectionPos];
                    int listCount = section.rowCount();
                    ProfileGroup[] lists = section.getRows();
                    for (int listPos = 0; listPos < listCount; listPos++) {
                        ProfileGroup profileGroup = lists[listPos];
                        int itemCount = profileGroup.getProfileCount();
                        Profile[] items = profileGroup.getProfiles();
                        for (int itemPos = 0; itemPos < itemCount; itemPos++) {
                            Profile profile = items[itemPos];
                            // The type is checked first, so getEventObject is read only on link
                            // items.
                            if (profile.getType() == 4 && profile.getEventObject().getProfileId() == profileId) {
                                profileGroup.setLoaded(false);
                                // The local items array still refers to the old items, so the
                                // remaining items of the same list are still checked.
                                profileGroup.profiles = null;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the item and attaches it to its list in both directions.
     */
    private static Profile createItem(ProfileGroup profileGroup, int id, String name, int itemType, int position, int characteristic0Id, int checkbox, int checkboxId, int characteristic1Id, int characteristic2Id, int alarmId, String subject, String alarm, String currentAlarm, int characteristic3Id) {
        Profile profile = new Profile(id);
        profileGroup.addProfile(profile);
        profile.setGroup(profileGroup);
        profile.setName(name);
        profile.setType(itemType);
        profile.setPosition(position);
        profile.setMarkId(characteristic0Id);
        profile.setPlaceId(characteristic3Id);
        profile.setCheckbox(checkbox, checkboxId);
        profile.setLikeId(characteristic1Id);
        profile.setDislikeId(characteristic2Id);
        // The alarm is attached only when at least one of the two alarm strings is non-empty. An
        // alarm id and subject alone are not enough.
        if (!TextUtils.isEmpty(alarm) || !TextUtils.isEmpty(currentAlarm)) {
            profile.setAlarm(alarmId, subject, alarm, currentAlarm);
        }
        return profile;
    }

    /**
     * Each of the four setItem helpers stores the detail row id and then passes the type-specific
     * values on to Profile.
     */
    private static void setItemData(Profile profile, int id, int category, String measure, int unit) {
        profile.setDetailId(id);
        profile.setReminder(category, measure, unit);
    }

    private static void setItemEvent(Context context, Profile profile, int id, int linkedProfileId, int type, String mainName, String fullName, int gender, String imageFileName) {
        profile.setDetailId(id);
        profile.setEvent(context, linkedProfileId, type, mainName, fullName, gender, imageFileName);
    }

    private static void setItemLabel(Profile profile, int id, String imageFileName) {
        profile.setDetailId(id);
        profile.setTag(imageFileName);
    }

    private static void setItemText(Profile profile, int id, String text) {
        profile.setDetailId(id);
        profile.setRemark(text);
    }

    /**
     * Returns a new Section even when the provider has no row for sectionId; that section is
     * attached to no profile and its flag stays unset. When a row exists, createSection attaches
     * the section to currentProfile, so currentProfile must be set before this is called.
     */
    private static Section loadSection(Context context, int sectionId, boolean loadItems) {
        Section section = new Section(sectionId);
        String[] projection = {"_id", "section", "position"};
        String selection = "_id=" + sectionId;
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.SECTION_URI + "/" + sectionId);
        Cursor query = context.getContentResolver().query(uri, projection, selection, null, null);
        query.moveToFirst();
        while (!query.isAfterLast()) {
            String name = query.getString(query.getColumnIndexOrThrow("section"));
            int storedPosition = query.getInt(query.getColumnIndexOrThrow("position"));
            section = createSection(currentProfile, sectionId, name, storedPosition);
            loadListsOfSection(context, section, loadItems);
            section.setFlagged(true);
            query.moveToNext();
        }
        query.close();
        return section;
    }

    /**
     * Loads the section and its lists, but not their items.
     */
    public static Section loadSection(Context context, int sectionId) {
        return loadSection(context, sectionId, false);
    }

    /**
     * Returns an empty string unless exactly one row matches the id.
     */
    public static String getProfileUuid(Context context, int profileId) {
        String[] projection = {"_uuid"};
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + profileId);
        Cursor query = context.getContentResolver().query(uri, projection, null, null, null);
        String uuid;
        if (query != null && query.getCount() == 1) {
            query.moveToFirst();
            uuid = query.getString(query.getColumnIndexOrThrow("_uuid"));
        } else {
            uuid = "";
        }
        query.close();
        return uuid;
    }

    /**
     * The uuid is bound as a selection argument, not concatenated into the selection. Returns 0
     * unless exactly one profile has that uuid.
     */
    public static int getProfileIdByUuid(Context context, String uuid) {
        String[] projection = {"_id"};
        Uri uri = MiPerfilProveedorDeContenido.PROFILE_URI;
        String selection = "_uuid=?";
        int id = 0;
        Cursor query = context.getContentResolver().query(uri, projection, selection, new String[]{uuid}, null);
        if (query != null && query.getCount() == 1) {
            query.moveToFirst();
            id = query.getInt(query.getColumnIndexOrThrow("_id"));
        }
        query.close();
        return id;
    }

    /**
     * Returns the first row's value when any properties row exists, and the fixed default string
     * otherwise.
     */
    public static String getDbCreationDate(Context context) {
        String[] projection = {"_id", "db_creation_date"};
        Uri uri = MiPerfilProveedorDeContenido.PROPERTIES_URI;
        Cursor query = context.getContentResolver().query(uri, projection, null, null, null);
        String date = "253402210800000";
        if (query != null && query.getCount() > 0) {
            query.moveToFirst();
            date = query.getString(query.getColumnIndexOrThrow("db_creation_date"));
        }
        query.close();
        return date;
    }

    /**
     * Unlike getDbCreationDate, the stored value is used only when exactly one properties row
     * exists.
     */
    public static String getDbLastModification(Context context) {
        String[] projection = {"_id", "db_last_modification"};
        Uri uri = MiPerfilProveedorDeContenido.PROPERTIES_URI;
        Cursor query = context.getContentResolver().query(uri, projection, null, null, null);
        String date = "253402210800000";
        if (query != null && query.getCount() == 1) {
            query.moveToFirst();
            date = query.getString(query.getColumnIndexOrThrow("db_last_modification"));
        }
        query.close();
        return date;
    }

    /**
     * Adds profileId to the selection, duplicates included, and rebuilds the array snapshot. It
     * then drops the lists in both indexes that link to this profile. showAll can be raised here
     * but never lowered.
     */
    public static void selectProfile(int profileId, boolean showAllValue) {
        selectedProfileIdList.add(Integer.valueOf(profileId));
        selectedProfileIds = selectedProfileIdList.toArray(new Integer[selectedProfileIdList.size()]);
        if (!showAll) {
            showAll = showAllValue;
        }
        unlinkProfileFromItems(profileIndex, profileId);
        unlinkProfileFromItems(specialProfileIndex, profileId);
    }

    /**
     * Clears the profile selection and showAll, and leaves the item selection as it is.
     */
    public static void clearSelection() {
        selectedProfileIds = null;
        showAll = false;
        selectedProfileIdList = new ArrayList<>();
    }

    /**
     * Scans the array snapshot in order. Returns false when nothing has been selected since the
     * last clear.
     */
    public static boolean isProfileSelected(int profileId) {
        Integer[] ids = selectedProfileIds;
        boolean found = false;
        if (ids == null) {
            return false;
        }
        int index = 0;
        while (true) {
            if (index >= ids.length) {
                break;
            } else if (ids[index].intValue() == profileId) {
                found = true;
                break;
            } else {
                index++;
            }
        }
        return found;
    }

    /**
     * Records an item selection the same way selectProfile does. The id is also used to drop
     * linked lists in both indexes, and showAll is not touched.
     */
    public static void selectItem(int profileId) {
        selectedItemIdList.add(Integer.valueOf(profileId));
        selectedItemIds = selectedItemIdList.toArray(new Integer[selectedItemIdList.size()]);
        unlinkProfileFromItems(profileIndex, profileId);
        unlinkProfileFromItems(specialProfileIndex, profileId);
    }

    /**
     * Clears only the item selection; the profile selection and showAll stay as they are.
     */
    public static void clearItemSelection() {
        selectedItemIds = null;
        selectedItemIdList = new ArrayList<>();
    }

    public static boolean isItemSelected(int profileId) {
        Integer[] ids = selectedItemIds;
        boolean found = false;
        if (ids == null) {
            return false;
        }
        int index = 0;
        while (true) {
            if (index >= ids.length) {
                break;
            } else if (ids[index].intValue() == profileId) {
                found = true;
                break;
            } else {
                index++;
            }
        }
        return found;
    }

    public static void setShowAll(boolean value) {
        showAll = value;
    }

    public static boolean isShowAll() {
        return showAll;
    }

    /**
     * Returns the internal array itself, or null when nothing is selected.
     */
    public static Integer[] getSelectedProfileIds() {
        return selectedProfileIds;
    }

    public static Integer[] getSelectedItemIds() {
        return selectedItemIds;
    }

    /**
     * Drops every loaded index, the cached profile and both selections. After this,
     * getCurrentProfile falls through to a provider read, because both indexes are null.
     */
    public static void reset() {
        profileIndex = null;
        specialProfileIndex = null;
        currentProfile = null;
        placeholder = new Placeholder();
        selectedProfileIds = null;
        selectedProfileIdList = new ArrayList<>();
        showAll = false;
        selectedItemIds = null;
        selectedItemIdList = new ArrayList<>();
    }

    /**
     * Counts all rows of ELEMENT_URI, with no filter.
     */
    public static int countItems(Context context) {
        String[] projection = {"_id"};
        Uri uri = MiPerfilProveedorDeContenido.ELEMENT_URI;
        Cursor query = context.getContentResolver().query(uri, projection, null, null, null);
        int count = query.getCount();
        query.close();
        return count;
    }

    /**
     * Counts all rows of LIST_URI.
     */
    public static int countLists(Context context) {
        String[] projection = {"_id"};
        Uri uri = MiPerfilProveedorDeContenido.LIST_URI;
        Cursor query = context.getContentResolver().query(uri, projection, null, null, null);
        int count = query.getCount();
        query.close();
        return count;
    }

    /**
     * Counts profiles of every type except 1, which makes it the complement of
     * countSpecialProfiles.
     */
    public static int countNonSpecialProfiles(Context context) {
        String[] projection = {"_id"};
        Uri uri = MiPerfilProveedorDeContenido.PROFILE_URI;
        Cursor query = context.getContentResolver().query(uri, projection, "type<>1", null, null);
        int count = query.getCount();
        query.close();
        return count;
    }

    public static int countSpecialProfiles(Context context) {
        String[] projection = {"_id"};
        Uri uri = MiPerfilProveedorDeContenido.PROFILE_URI;
        Cursor query = context.getContentResolver().query(uri, projection, "type=1", null, null);
        int count = query.getCount();
        query.close();
        return count;
    }

    /**
     * Counts all rows of GROUP_URI.
     */
    public static int countGroups(Context context) {
        String[] projection = {"_id"};
        Uri uri = MiPerfilProveedorDeContenido.GROUP_URI;
        Cursor query = context.getContentResolver().query(uri, projection, null, null, null);
        int count = query.getCount();
        query.close();
        return count;
    }

    /**
     * Counts all rows of SECTION_URI.
     */
    public static int countSections(Context context) {
        String[] projection = {"_id"};
        Uri uri = MiPerfilProveedorDeContenido.SECTION_URI;
        Cursor query = context.getContentResolver().query(uri, projection, null, null, null);
        int count = query.getCount();
        query.close();
        return count;
    }

    /**
     * Reads one profile row straight from the provider into a new currentProfile. currentProfile
     * is nulled first, so fillProfile creates a fresh object. If the id does not give exactly one
     * row, currentProfile stays null. For non-zero types the full name here is the first name,
     * whereas the index loaders leave it empty.
     */
    private static void loadProfile(Context context, int profileId) {
        currentProfile = null;
        String[] projection = {"_id", "type", "nick_name", "first_name", "last_name", "main_name", "gender", "rating", "birthday", "current_birthday", "image_file_name"};
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + profileId);
        Cursor query = context.getContentResolver().query(uri, projection, null, null, null);
        if (query != null && query.getCount() == 1) {
            query.moveToFirst();
            int type = query.getInt(query.getColumnIndexOrThrow("type"));
            String nickName = query.getString(query.getColumnIndexOrThrow("nick_name"));
            String firstName = query.getString(query.getColumnIndexOrThrow("first_name"));
            String lastName = query.getString(query.getColumnIndexOrThrow("last_name"));
            String mainName = query.getString(query.getColumnIndexOrThrow("main_name"));
            int gender = query.getInt(query.getColumnIndexOrThrow("gender"));
            String birthday = query.getString(query.getColumnIndexOrThrow("birthday"));
            String currentBirthday = query.getString(query.getColumnIndexOrThrow("current_birthday"));
            int rating = query.getInt(query.getColumnIndexOrThrow("rating"));
            String imageFileName = query.getString(query.getColumnIndexOrThrow("image_file_name"));
            String fullName;
            String displayName;
            if (type != 0) {
                nickName = "";
                lastName = "";
                fullName = firstName;
                displayName = firstName;
            } else {
                displayName = AppUtils.firstNonEmpty(nickName, firstName, lastName);
                fullName = AppUtils.buildFullName(nickName, firstName, lastName);
            }
            if (!TextUtils.isEmpty(birthday)) {
                birthday = DateUtils.padToSixteenDigits(DateUtils.parseUtcDateMillis(birthday));
            }
            if (!TextUtils.isEmpty(currentBirthday)) {
                currentBirthday = DateUtils.padToSixteenDigits(DateUtils.parseUtcDateMillis(currentBirthday));
            }
            currentProfile = fillProfile(currentProfile, profileId, type, nickName, firstName, lastName, mainName, displayName, fullName, gender, birthday, currentBirthday, rating, imageFileName);
            // The section link is set only when profileIndex exists.
            if (profileIndex != null) {
                currentProfile.setAccount(profileIndex.findSectionByProfileId(profileId));
            }
        }
        query.close();
    }

    /**
     * Rebuilds the four aggregated collections of currentProfile for profileId: characteristics,
     * places, marks and alarms. Every collection is cleared first, so each call starts from empty.
     * Each loader reads joined rows ordered by section, then list, then item position, with
     * modification date breaking ties at each level.
     */
    public static void loadAllData(Context context, int profileId) {
        currentProfile.clearCharges();
        currentProfile.clearTariffs();
        currentProfile.clearTickets();
        currentProfile.clearDiscounts();
        loadCharacteristics(context, profileId);
        loadPlaces(context, profileId);
        loadMarks(context, profileId);
        loadAlarms(context, profileId);
    }

    /**
     * Each joined characteristic row becomes a ticket carrying its characteristic type and the ids
     * and names of its item, list and section.
     */
    private static void loadCharacteristics(Context context, int profileId) {
        String[] projection = {"characteristic_type", "item_characteristic.parent_element_id", "text", "item.parent_list_id", "list", "list.parent_section_id", "section"};
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.ELEMENT_DIS_LIKES_PROFILE_URI + "/" + profileId);
        Cursor query = context.getContentResolver().query(uri, projection, null, null, "section.position ASC, section.modification_net_date ASC, list.position ASC, list.modification_net_date ASC, item.position ASC, item.modification_net_date ASC");
        query.moveToFirst();
        while (!query.isAfterLast()) {
            int characteristicType = query.getInt(query.getColumnIndexOrThrow("characteristic_type"));
            int itemId = query.getInt(query.getColumnIndexOrThrow("item_characteristic.parent_element_id"));
            String text = query.getString(query.getColumnIndexOrThrow("text"));
            int listId = query.getInt(query.getColumnIndexOrThrow("item.parent_list_id"));
            String list = query.getString(query.getColumnIndexOrThrow("list"));
            int sectionId = query.getInt(query.getColumnIndexOrThrow("list.parent_section_id"));
            String section = query.getString(query.getColumnIndexOrThrow("section"));
            currentProfile.addTicket(characteristicType, sectionId, section, listId, list, itemId, text);
            query.moveToNext();
        }
        query.close();
    }

    /**
     * Uses the same projection and order as loadCharacteristics but reads the places URI, and each
     * row becomes a discount.
     */
    private static void loadPlaces(Context context, int profileId) {
        String[] projection = {"characteristic_type", "item_characteristic.parent_element_id", "text", "item.parent_list_id", "list", "list.parent_section_id", "section"};
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.ELEMENT_PLACES_PROFILE_URI + "/" + profileId);
        Cursor query = context.getContentResolver().query(uri, projection, null, null, "section.position ASC, section.modification_net_date ASC, list.position ASC, list.modification_net_date ASC, item.position ASC, item.modification_net_date ASC");
        query.moveToFirst();
        while (!query.isAfterLast()) {
            int characteristicType = query.getInt(query.getColumnIndexOrThrow("characteristic_type"));
            int itemId = query.getInt(query.getColumnIndexOrThrow("item_characteristic.parent_element_id"));
            String text = query.getString(query.getColumnIndexOrThrow("text"));
            int listId = query.getInt(query.getColumnIndexOrThrow("item.parent_list_id"));
            String list = query.getString(query.getColumnIndexOrThrow("list"));
            int sectionId = query.getInt(query.getColumnIndexOrThrow("list.parent_section_id"));
            String section = query.getString(query.getColumnIndexOrThrow("section"));
            currentProfile.addDiscount(characteristicType, sectionId, section, listId, list, itemId, text);
            query.moveToNext();
        }
        query.close();
    }

    /**
     * Mark rows carry no characteristic type and become tariffs.
     */
    private static void loadMarks(Context context, int profileId) {
        String[] projection = {"item_characteristic.parent_element_id", "text", "item.parent_list_id", "list", "list.parent_section_id", "section"};
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.ELEMENT_BRANDS_PROFILE_URI + "/" + profileId);
        Cursor query = context.getContentResolver().query(uri, projection, null, null, "section.position ASC, section.modification_net_date ASC, list.position ASC, list.modification_net_date ASC, item.position ASC, item.modification_net_date ASC");
        query.moveToFirst();
        while (!query.isAfterLast()) {
            int itemId = query.getInt(query.getColumnIndexOrThrow("item_characteristic.parent_element_id"));
            String text = query.getString(query.getColumnIndexOrThrow("text"));
            int listId = query.getInt(query.getColumnIndexOrThrow("item.parent_list_id"));
            String list = query.getString(query.getColumnIndexOrThrow("list"));
            int sectionId = query.getInt(query.getColumnIndexOrThrow("list.parent_section_id"));
            String section = query.getString(query.getColumnIndexOrThrow("section"));
            currentProfile.addTariff(sectionId, section, listId, list, itemId, text);
            query.moveToNext();
        }
        query.close();
    }

    /**
     * Alarm rows become charges. Both alarm strings are converted only when non-empty, as in the
     * other loaders.
     */
    private static void loadAlarms(Context context, int profileId) {
        String[] projection = {"subject", "alarm", "current_alarm", "item_alarm.parent_element_id", "text", "item.parent_list_id", "list", "list.parent_section_id", "section"};
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.ELEMENT_ALARMS_PROFILE_URI + "/" + profileId);
        Cursor query = context.getContentResolver().query(uri, projection, null, null, "section.position ASC, section.modification_net_date ASC, list.position ASC, list.modification_net_date ASC, item.position ASC, item.modification_net_date ASC");
        query.moveToFirst();
        while (!query.isAfterLast()) {
            String subject = query.getString(query.getColumnIndexOrThrow("subject"));
            String alarm = query.getString(query.getColumnIndexOrThrow("alarm"));
            String currentAlarm = query.getString(query.getColumnIndexOrThrow("current_alarm"));
            int itemId = query.getInt(query.getColumnIndexOrThrow("item_alarm.parent_element_id"));
            String text = query.getString(query.getColumnIndexOrThrow("text"));
            int listId = query.getInt(query.getColumnIndexOrThrow("item.parent_list_id"));
            String list = query.getString(query.getColumnIndexOrThrow("list"));
            int sectionId = query.getInt(query.getColumnIndexOrThrow("list.parent_section_id"));
            String section = query.getString(query.getColumnIndexOrThrow("section"));
            if (!TextUtils.isEmpty(alarm)) {
                alarm = DateUtils.padToSixteenDigits(DateUtils.parseUtcDateMillis(alarm));
            }
            if (!TextUtils.isEmpty(currentAlarm)) {
                currentAlarm = DateUtils.padToSixteenDigits(DateUtils.parseUtcDateMillis(currentAlarm));
            }
            currentProfile.addCharge(sectionId, section, listId, list, itemId, text, alarm, currentAlarm, subject);
            query.moveToNext();
        }
        query.close();
    }

    /**
     * Creates a section and links it both ways with its owning profile: the profile lists the
     * section, and the section records the profile as its owner.
     */
    private static Section createSection(Profile2 profile2, int id, String name, int number) {
        Section section = new Section(id);
        profile2.addSection(section);
        section.setOwner(profile2);
        section.setName(name);
        section.setPosition(number);
        return section;
    }

    /**
     * Creates a list entry and links it both ways with its section: the section gets a new row,
     * and the row records the section as its source.
     */
    private static ProfileGroup createListEntry(Section section, int id, String name, int number) {
        ProfileGroup profileGroup = new ProfileGroup(id);
        section.addRow(profileGroup);
        profileGroup.setSource(section);
        profileGroup.setGroupName(name);
        profileGroup.setPosition(number);
        return profileGroup;
    }

    // Builds an ORDER BY expression that sorts case- and accent-insensitively
    private static String normalizedSortExpression(String column) {
        // Wraps UPPER(column) in nested REPLACE calls that turn each listed uppercase accented
        // vowel into its plain vowel, ß into SS, and Ñ into N§, which keeps Ñ apart from plain N.
        // Only the characters listed here are replaced. The result has no direction, so it sorts
        // ascending.
        return "REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE( UPPER(" + column + "),'Ä','A'),'Ë','E'),'Ï','I'),'Ö','O'),'Ü','U'),'Á','A'),'É','E'),'Í','I'),'Ó','O'),'Ú','U'),'Ñ','N§'),'ß','SS'),'À','A'),'È','E'),'Ì','I'),'Ò','O'),'Ù','U'),'Â','A'),'Ê','E'),'Î','I'),'Ô','O'),'Û','U')";
    }
}
