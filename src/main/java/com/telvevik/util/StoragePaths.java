/*
 * Builds the app's fixed file-system paths once, when the class is first loaded: image and
 * thumbnail folders, two backup trees and the database file. Every folder path derives from one
 * base folder on external storage and ends with "/", so a file name can be appended directly.
 */
package com.telvevik.util;

import android.os.Environment;

public class StoragePaths {
    public static final String NOMEDIA_DIR;
    public static final String ELEMENT_IMAGES_DIR;
    public static final String PROFILE_IMAGES_DIR;
    public static final String ELEMENT_THUMBNAILS_DIR;
    public static final String PROFILE_THUMBNAILS_DIR;
    public static final String BACKUP_DIR;
    public static final String BACKUP_ELEMENT_IMAGES_DIR;
    public static final String BACKUP_PROFILE_IMAGES_DIR;
    public static final String BACKUP_ROOT_DIR;
    public static final String SUFLER_BACKUP_ELEMENT_IMAGES_DIR;
    public static final String SUFLER_BACKUP_PROFILE_IMAGES_DIR;
    public static final String DATABASE_PATH;
    public static final String BASE_DIR;

    static {
        // If external storage is /storage/emulated/0, the base is that path plus the fixed folder,
        // and ELEMENT_THUMBNAILS_DIR adds "Images/Elements/Thumbnails/".
        BASE_DIR = Environment.getExternalStorageDirectory() + "/Sufler/";

        NOMEDIA_DIR = BASE_DIR + ".nomedia/";
        ELEMENT_IMAGES_DIR = BASE_DIR + "Images/Elements/";
        PROFILE_IMAGES_DIR = BASE_DIR + "Images/Profiles/";
        ELEMENT_THUMBNAILS_DIR = ELEMENT_IMAGES_DIR + "Thumbnails/";
        PROFILE_THUMBNAILS_DIR = PROFILE_IMAGES_DIR + "Thumbnails/";
        // The hidden ".Backup/" tree and the one under BACKUP_ROOT_DIR each get their own
        // ImagesElements and ImagesProfiles folders.
        BACKUP_DIR = BASE_DIR + ".Backup/";
        BACKUP_ELEMENT_IMAGES_DIR = BACKUP_DIR + "ImagesElements" + "/";

        BACKUP_PROFILE_IMAGES_DIR = BACKUP_DIR + "ImagesProfiles" + "/";
        BACKUP_ROOT_DIR = BASE_DIR + "Sufler-Backup/";
        SUFLER_BACKUP_ELEMENT_IMAGES_DIR = BACKUP_ROOT_DIR + "ImagesElements" + "/";
        SUFLER_BACKUP_PROFILE_IMAGES_DIR = BACKUP_ROOT_DIR + "ImagesProfiles" + "/";
        // Built from the data directory plus a fixed package and file name; with /data it becomes
        // /data/data/com.telvevik/databases/suflerbd.db.
        DATABASE_PATH = Environment.getDataDirectory() + "/data/com.telvevik/databases/suflerbd.db";
    }

    public static final byte[] ENCODED_KEY_A = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };

    public static final byte[] ENCODED_KEY_B = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };
}
