/*
 * Scans the provider's tables for rows whose parent id no longer resolves and deletes them.
 * runAllChecks runs seven table checks in a fixed order. Each check walks a cursor, asks an
 * isMissing helper to query the parent by its id URI, and deletes the child by its own id URI. The
 * public entry returns true when at least one row was deleted, so its answer also reports that
 * data changed.
 */
package com.telvevik.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

/**
 * Looks for rows whose parent row can no longer be found through the content provider, and
 * deletes each of them through its own URI.
 */
public class OrphanRecordChecker {
    /**
     * Despite being a yes/no query, the call deletes every orphan it finds before returning.
     */
    public static boolean hasOrphanedRecords(Context context) {
        return runAllChecks(context);
    }

    // Each isMissing* method returns true when the referenced row no longer exists
    private static boolean isMissingElement(Context context, int rowId) {
        // Rows are looked up both by the id appended to the URI and by an _id selection: rowId 7
        // gives ELEMENT_URI/7 with "_id=7".
        String[] projection = new String[]{"_id"};
        String selection = "_id=" + rowId;
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.ELEMENT_URI + "/" + rowId);
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
        // A null cursor counts as missing, the same as an empty one.
        boolean missing = cursor == null || cursor.getCount() <= 0;
        if (cursor != null) {
            cursor.close();
        }
        return missing;
    }

    // Every check runs; the result is true when any of them found (and deleted) orphaned rows
    private static boolean runAllChecks(Context context) {
        // Children are checked before their parents, so deletions do not cascade in one call. An
        // element removed in checkListOrphans keeps its alarms, characteristics and checkboxes
        // until the next call, because those were checked earlier in this pass.
        boolean found = checkOrphanAlarms(context);
        found |= checkOrphanCharacteristics(context);
        found |= checkOrphanCheckboxes(context);
        found |= checkListOrphans(context);
        found |= checkSectionOrphans(context);
        found |= checkProfileOrphans(context);
        found |= checkGroupOrphans(context);
        return found;
    }

    /**
     * Same lookup as isMissingElement, against LIST_URI; used by checkListOrphans.
     */
    private static boolean isMissingList(Context context, int rowId) {
        String[] projection = new String[]{"_id"};
        String selection = "_id=" + rowId;
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.LIST_URI + "/" + rowId);
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
        boolean missing = cursor == null || cursor.getCount() <= 0;
        if (cursor != null) {
            cursor.close();
        }
        return missing;
    }

    private static boolean checkOrphanCharacteristics(Context context) {
        String[] projection = new String[]{"_id", "parent_element_id"};
        // The URI ends in /0 with no selection; every row the provider returns for it is walked.
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.CHARACTERISTIC_ITEM_URI + "/" + 0);
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // On an empty cursor isAfterLast is already true, so the loop body never runs and false is
        // returned.
        cursor.moveToFirst();

        boolean missing;
        int id;
        int parentId;
        // Every row's parent is looked up; a row whose element is gone is deleted, and an empty
        // cursor yields false.
        for(missing = false; !cursor.isAfterLast(); cursor.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent from the
            // result.
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            parentId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_element_id"));
            // Each row costs one extra provider query for its parent.
            if (isMissingElement(context, parentId)) {
                // Deletion targets the single row by its id URI with no selection.
                context.getContentResolver().delete(Uri.parse(MiPerfilProveedorDeContenido.CHARACTERISTIC_ITEM_URI + "/" + id), null, null);
                missing = true;
            }
        }

        cursor.close();
        return missing;
    }

    /**
     * Same lookup against SECTION_URI; used when lists are checked.
     */
    private static boolean isMissingSection(Context context, int rowId) {
        String[] projection = new String[]{"_id"};
        String selection = "_id=" + rowId;
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.SECTION_URI + "/" + rowId);
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
        boolean missing = cursor == null || cursor.getCount() <= 0;
        if (cursor != null) {
            cursor.close();
        }
        return missing;
    }

    private static boolean checkOrphanCheckboxes(Context context) {
        String[] projection = new String[]{"_id", "parent_element_id"};
        // Same walk as the characteristic check, over the checkbox URI with id 0.
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.CHECKBOX_ITEM_URI + "/" + 0);
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // An empty result skips the loop and yields false.
        cursor.moveToFirst();

        boolean missing;
        int id;
        int parentId;
        for(missing = false; !cursor.isAfterLast(); cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            parentId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_element_id"));
            if (isMissingElement(context, parentId)) {
                // Each orphaned checkbox is deleted through its own id URI.
                context.getContentResolver().delete(Uri.parse(MiPerfilProveedorDeContenido.CHECKBOX_ITEM_URI + "/" + id), null, null);
                missing = true;
            }
        }

        cursor.close();
        return missing;
    }

    /**
     * Same lookup against PROFILE_URI; used for sections and for group-profile links.
     */
    private static boolean isMissingProfile(Context context, int rowId) {
        String[] projection = new String[]{"_id"};
        String selection = "_id=" + rowId;
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + rowId);
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
        boolean missing = cursor == null || cursor.getCount() <= 0;
        if (cursor != null) {
            cursor.close();
        }
        return missing;
    }

    private static boolean checkOrphanAlarms(Context context) {
        String[] projection = new String[]{"_id", "parent_element_id"};
        // Alarm entries are also checked against elements through parent_element_id.
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.ALARM_ITEM_URI + "/" + 0);
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();

        boolean missing;
        int id;
        int parentId;
        for(missing = false; !cursor.isAfterLast(); cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            parentId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_element_id"));
            if (isMissingElement(context, parentId)) {
                // Only the alarm row is removed; the missing element is not touched.
                context.getContentResolver().delete(Uri.parse(MiPerfilProveedorDeContenido.ALARM_ITEM_URI + "/" + id), null, null);
                missing = true;
            }
        }

        cursor.close();
        return missing;
    }

    /**
     * Same lookup against GROUP_URI; used for group-profile links.
     */
    private static boolean isMissingGroup(Context context, int rowId) {
        String[] projection = new String[]{"_id"};
        String selection = "_id=" + rowId;
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.GROUP_URI + "/" + rowId);
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
        boolean missing = cursor == null || cursor.getCount() <= 0;
        if (cursor != null) {
            cursor.close();
        }
        return missing;
    }

    /**
     * Elements are checked against lists through parent_list_id, one list query per element.
     */
    private static boolean checkListOrphans(Context context) {
        String[] projection = new String[]{"_id", "parent_list_id"};
        Uri uri = MiPerfilProveedorDeContenido.ELEMENT_URI;
        Cursor cursor = context.getContentResolver().query(uri, projection, "", null, null);
        cursor.moveToFirst();

        boolean missing;
        int id;
        int parentId;
        for(missing = false; !cursor.isAfterLast(); cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            parentId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_list_id"));
            if (isMissingList(context, parentId)) {
                // An element deleted here keeps its alarms, characteristics and checkboxes until a
                // later run, since those tables were checked earlier in the pass.
                context.getContentResolver().delete(Uri.parse(MiPerfilProveedorDeContenido.ELEMENT_URI + "/" + id), null, null);
                missing = true;
            }
        }

        cursor.close();
        return missing;
    }

    /**
     * Lists are checked against sections through parent_section_id.
     */
    private static boolean checkSectionOrphans(Context context) {
        String[] projection = new String[]{"_id", "parent_section_id"};
        Uri uri = MiPerfilProveedorDeContenido.LIST_URI;
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();

        boolean missing;
        int id;
        int parentId;
        for(missing = false; !cursor.isAfterLast(); cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            parentId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_section_id"));
            if (isMissingSection(context, parentId)) {
                // Removing a list here leaves its elements for a later run, as checkListOrphans
                // has already passed.
                context.getContentResolver().delete(Uri.parse(MiPerfilProveedorDeContenido.LIST_URI + "/" + id), null, null);
                missing = true;
            }
        }

        cursor.close();
        return missing;
    }

    /**
     * Sections are checked against profiles through parent_profile_id.
     */
    private static boolean checkProfileOrphans(Context context) {
        String[] projection = new String[]{"_id", "parent_profile_id"};
        Uri uri = MiPerfilProveedorDeContenido.SECTION_URI;
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();

        boolean missing;
        int id;
        int parentId;
        for(missing = false; !cursor.isAfterLast(); cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            parentId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_profile_id"));
            if (isMissingProfile(context, parentId)) {
                // Sections of a deleted profile are removed, but their lists wait for a later run.
                context.getContentResolver().delete(Uri.parse(MiPerfilProveedorDeContenido.SECTION_URI + "/" + id), null, null);
                missing = true;
            }
        }

        cursor.close();
        return missing;
    }

    /**
     * Group-profile link rows carry two parents and are checked against both.
     */
    private static boolean checkGroupOrphans(Context context) {
        String[] projection = new String[]{"_id", "parent_group_id", "parent_profile_id"};
        Uri uri = MiPerfilProveedorDeContenido.GROUP_PROFILE_URI;
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();

        boolean missing;
        int id;
        int groupId;
        int profileId;
        // A link is deleted when either its group or its profile is gone.
        for(missing = false; !cursor.isAfterLast(); cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            groupId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_group_id"));
            profileId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_profile_id"));
            // The || short-circuits: when the group is gone, the profile is not queried. Group 3
            // present and profile 9 gone still deletes the link.
            if (isMissingGroup(context, groupId) || isMissingProfile(context, profileId)) {
                context.getContentResolver().delete(Uri.parse(MiPerfilProveedorDeContenido.GROUP_PROFILE_URI + "/" + id), null, null);
                missing = true;
            }
        }

        // The cursor is closed only after all deletions in the loop have run.
        cursor.close();
        return missing;
    }
}
