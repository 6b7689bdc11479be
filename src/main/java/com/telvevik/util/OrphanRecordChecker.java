package com.telvevik.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

/**
 * Looks for rows whose parent row can no longer be found through the content provider.
 */
public class OrphanRecordChecker {
    public static boolean hasOrphanedRecords(Context context) {
        return runAllChecks(context);
    }

    // Each isMissing* method returns true when the referenced row no longer exists
    private static boolean isMissingElement(Context context, int rowId) {
        String[] projection = new String[]{"_id"};
        // The id goes into both the URI and the selection. Being an int, it adds only digits to
        // the SQL.
        String selection = "_id=" + rowId;
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.ELEMENTS_URI + "/" + rowId);
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
        // A null cursor counts as missing, the same as an empty one.
        boolean missing = cursor == null || cursor.getCount() <= 0;
        if (cursor != null) {
            cursor.close();
        }
        return missing;
    }

    // Only the result of the last check is returned
    private static boolean runAllChecks(Context context) {
        checkElements(context);
        checkRootElements(context);
        checkSubElements(context);
        checkListOrphans(context);
        checkSectionOrphans(context);
        checkProfileOrphans(context);
        return checkGroupOrphans(context);
    }

    private static boolean isMissingList(Context context, int rowId) {
        String[] projection = new String[]{"_id"};
        String selection = "_id=" + rowId;
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.LISTS_URI + "/" + rowId);
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
        boolean missing = cursor == null || cursor.getCount() <= 0;
        if (cursor != null) {
            cursor.close();
        }
        return missing;
    }

    private static boolean checkRootElements(Context context) {
        String[] projection = new String[]{"_id", "parent_element_id"};
        // Queried with id 0 and no selection. Each row's parent_element_id is looked up among
        // elements.
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.ROOT_ELEMENTS_URI + "/" + 0);
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();

        boolean missing;
        int id;
        int parentId;
        // The update clause runs after each row is read, so every row's parent is looked up. Each
        // lookup overwrites missing, so only the final row decides the result, and an empty cursor
        // yields false.
        for(missing = false; !cursor.isAfterLast(); missing = isMissingElement(context, parentId)) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            parentId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_element_id"));
            cursor.moveToNext();
        }

        cursor.close();
        return missing;
    }

    private static boolean isMissingSection(Context context, int rowId) {
        String[] projection = new String[]{"_id"};
        String selection = "_id=" + rowId;
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.SECTIONS_URI + "/" + rowId);
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
        boolean missing = cursor == null || cursor.getCount() <= 0;
        if (cursor != null) {
            cursor.close();
        }
        return missing;
    }

    private static boolean checkSubElements(Context context) {
        String[] projection = new String[]{"_id", "parent_element_id"};
        // Same walk as the root check, over the sub-element URI with id 0.
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.SUB_ELEMENTS_URI + "/" + 0);
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();

        boolean missing;
        int id;
        int parentId;
        for(missing = false; !cursor.isAfterLast(); missing = isMissingElement(context, parentId)) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            parentId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_element_id"));
            cursor.moveToNext();
        }

        cursor.close();
        return missing;
    }

    private static boolean isMissingProfile(Context context, int rowId) {
        String[] projection = new String[]{"_id"};
        String selection = "_id=" + rowId;
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.PROFILES_URI + "/" + rowId);
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
        boolean missing = cursor == null || cursor.getCount() <= 0;
        if (cursor != null) {
            cursor.close();
        }
        return missing;
    }

    private static boolean checkElements(Context context) {
        String[] projection = new String[]{"_id", "parent_element_id"};
        // Element entries are also checked against elements through parent_element_id.
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.ELEMENT_ENTRIES_URI + "/" + 0);
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();

        boolean missing;
        int id;
        int parentId;
        for(missing = false; !cursor.isAfterLast(); missing = isMissingElement(context, parentId)) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            parentId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_element_id"));
            cursor.moveToNext();
        }

        cursor.close();
        return missing;
    }

    private static boolean isMissingGroup(Context context, int rowId) {
        String[] projection = new String[]{"_id"};
        String selection = "_id=" + rowId;
        Uri uri = Uri.parse(MiPerfilProveedorDeContenido.GROUPS_URI + "/" + rowId);
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
        boolean missing = cursor == null || cursor.getCount() <= 0;
        if (cursor != null) {
            cursor.close();
        }
        return missing;
    }

    private static boolean checkListOrphans(Context context) {
        String[] projection = new String[]{"_id", "parent_list_id"};
        Uri uri = MiPerfilProveedorDeContenido.ELEMENTS_URI;
        // Passes an empty selection rather than null. Every element's parent_list_id is looked up
        // among lists.
        Cursor cursor = context.getContentResolver().query(uri, projection, "", null, null);
        cursor.moveToFirst();

        boolean missing;
        int id;
        int parentId;
        for(missing = false; !cursor.isAfterLast(); missing = isMissingList(context, parentId)) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            parentId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_list_id"));
            cursor.moveToNext();
        }

        cursor.close();
        return missing;
    }

    private static boolean checkSectionOrphans(Context context) {
        String[] projection = new String[]{"_id", "parent_section_id"};
        Uri uri = MiPerfilProveedorDeContenido.LISTS_URI;
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();

        boolean missing;
        int id;
        int parentId;
        // Each list's parent_section_id is looked up among sections.
        for(missing = false; !cursor.isAfterLast(); missing = isMissingSection(context, parentId)) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            parentId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_section_id"));
            cursor.moveToNext();
        }

        cursor.close();
        return missing;
    }

    private static boolean checkProfileOrphans(Context context) {
        String[] projection = new String[]{"_id", "parent_profile_id"};
        Uri uri = MiPerfilProveedorDeContenido.SECTIONS_URI;
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();

        boolean missing;
        int id;
        int parentId;
        // Each section's parent_profile_id is looked up among profiles.
        for(missing = false; !cursor.isAfterLast(); missing = isMissingProfile(context, parentId)) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            parentId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_profile_id"));
            cursor.moveToNext();
        }

        cursor.close();
        return missing;
    }

    private static boolean checkGroupOrphans(Context context) {
        String[] projection = new String[]{"_id", "parent_group_id", "parent_profile_id"};
        Uri uri = MiPerfilProveedorDeContenido.PROFILE_GROUPS_URI;
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();

        boolean missing;
        int id;
        int groupId;
        int profileId;
        // Only the profile lookup feeds missing; the group lookup's return value is not kept.
        for(missing = false; !cursor.isAfterLast(); missing = isMissingProfile(context, profileId)) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            groupId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_group_id"));
            profileId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_profile_id"));
            isMissingGroup(context, groupId);
            cursor.moveToNext();
        }

        cursor.close();
        return missing;
    }
}
