package com.telvevik.respaldo;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.telvevik.ActividadSincronizacionEnLinea;
import com.telvevik.R;
import com.telvevik.model.ObjectManager;
import com.telvevik.util.AppUtils;
import com.telvevik.util.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class is used by the app to generate backups and restore said backups. It also checks the
 * integrity of a backup by comparing it with the backup folders and takes care of notifying the
 * user during an online synchronization.
 * 
 */
public class BackupManager {
    static NotificationCompat.Builder notificationBuilder;
    static NotificationManager notificationManager;

    /**
     * This method verifies which files of the backup folders are missing in the image folders and
     * copies them over.
     * 
     * @return <code>int</code> 4 on success, 5 on failure.
     */
    public static int checkBackupFiles(boolean json) {
        /* Check profile images folders */
        String s = StoragePaths.PROFILE_IMAGES_DIR;
        String b = (json) ? StoragePaths.BACKUP_PROFILE_IMAGES_DIR
                : StoragePaths.SUFLER_BACKUP_PROFILE_IMAGES_DIR;
        String[] backupPI = listFilesIn(b, false);
        String[] sourcePI = listFilesIn(s, false);
        if (!copyFiles(excludeNames(sourcePI, backupPI), b, s))
            return 5;

        /* Check element images folders */
        s = StoragePaths.ELEMENT_IMAGES_DIR;
        b = (json) ? StoragePaths.BACKUP_ELEMENT_IMAGES_DIR : StoragePaths.SUFLER_BACKUP_ELEMENT_IMAGES_DIR;
        String[] backupEI = listFilesIn(b, false);
        String[] sourceEI = listFilesIn(s, false);
        if (!copyFiles(excludeNames(sourceEI, backupEI), b, s))
            return 5;

        return 4;
    }

    /**
     * This method deletes from the backup image folders the files that the image folders do not
     * list.
     */
    private static void syncBackupFolders() {
        /* In backup PI folder */
        String sp = StoragePaths.PROFILE_IMAGES_DIR;
        String bp = StoragePaths.BACKUP_PROFILE_IMAGES_DIR;
        String[] extraBackupPI = excludeNames(listFilesIn(sp, false), listFilesIn(bp, false));
        deleteFiles(extraBackupPI, sp, bp);

        /* In backup EI folder */
        sp = StoragePaths.ELEMENT_IMAGES_DIR;
        bp = StoragePaths.BACKUP_ELEMENT_IMAGES_DIR;
        String[] extraBackupEI = excludeNames(listFilesIn(sp, false), listFilesIn(bp, false));
        deleteFiles(extraBackupEI, sp, bp);
    }

    /**
     * This method updates the notification displayed in the notification bar.
     * 
     * @param text
     *        <code>String</code> containing the new text to be displayed.
     */
    private static void showNotification(String text) {
        notificationBuilder.setProgress(0, 0, true).setContentText(text);
        notificationManager.notify(ActividadSincronizacionEnLinea.notificacionId, notificationBuilder.build());
    }

    /**
     * This method encrypts any file into the "content" file of the backup folder.
     * 
     * @param encodedKey
     *        <code>byte[]</code> containing the encryption key.
     * @param inputFileName
     *        <code>String</code> containing the name of the origin file.
     * @param json Selects the backup directory to write to.
     * @throws InvalidKeyException
     * @throws IOException Usual exception.
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     */
    private static void encryptFile(byte[] encodedKey, String inputFileName, boolean json)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        File inFile = new File(inputFileName);
        FileInputStream inFileStream = new FileInputStream(inFile);
        try {
            FileOutputStream outFileStream;
            if (json) {
                outFileStream = new FileOutputStream(StoragePaths.BACKUP_DIR
                        + findBackupFolder(json) + "/" + "content");
            } else {
                outFileStream = new FileOutputStream(StoragePaths.BACKUP_ROOT_DIR
                        + findBackupFolder(json) + "/" + "content");
            }
            try {
                SecretKeySpec key = new SecretKeySpec(encodedKey, "AES");
                // create a cipher that uses AES
                Cipher c = Cipher.getInstance("AES");
                c.init(Cipher.ENCRYPT_MODE, key);
                CipherOutputStream cipherOutStream = new CipherOutputStream(outFileStream, c);

                byte[] buffer = new byte[8];
                int read;
                // read the input and write to the output.
                while ((read = inFileStream.read(buffer)) != -1) {
                    cipherOutStream.write(buffer, 0, read);
                }
                cipherOutStream.flush();
                cipherOutStream.close();
            } finally {
                outFileStream.close();
            }
        } finally {
            inFileStream.close();
        }
    }

    /**
     * This method decrypts the "content" file of the backup folder into the "backup" file.
     * 
     * @param encodedKey
     *        <code>byte[]</code> containing the decryption key.
     * @param json Selects the backup directory to read from and write to.
     * @throws InvalidKeyException
     * @throws IOException Usual exception.
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     */
    private static void decryptFile(byte[] encodedKey, boolean json)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        File inFile;
        if (json) {
            inFile = new File(StoragePaths.BACKUP_DIR + findBackupFolder(json) + "/" + "content");
        } else {
            inFile = new File(StoragePaths.BACKUP_ROOT_DIR + findBackupFolder(json) + "/"
                    + "content");
        }
        FileInputStream inFileStream = new FileInputStream(inFile);
        try {
            FileOutputStream outFileStream;
            if (json) {
                outFileStream = new FileOutputStream(StoragePaths.BACKUP_DIR + "backup");
            } else {
                outFileStream = new FileOutputStream(StoragePaths.BACKUP_ROOT_DIR + "backup");
            }
            try {
                SecretKeySpec key = new SecretKeySpec(encodedKey, "AES");
                // create a cypher that uses the key and AES (default cypher)
                Cipher c = Cipher.getInstance("AES");
                c.init(Cipher.DECRYPT_MODE, key);
                // wraps the input stream so that the data read from it is decoded
                // using the supplied cypher
                CipherInputStream cipherInStream = new CipherInputStream(inFileStream, c);

                byte[] buffer = new byte[8];
                int read;
                // read the input and write to the output.
                while ((read = cipherInStream.read(buffer)) != -1) {
                    outFileStream.write(buffer, 0, read);
                }
                outFileStream.flush();
                outFileStream.close();
                cipherInStream.close();
            } finally {
                outFileStream.close();
            }
        } finally {
            inFileStream.close();
        }
    }

    /**
     * This method returns the list of names of files in a given directory.
     * 
     * @param directory
     *        <code>String</code> containing the name of the directory to be listed.
     * @param all
     *        Whether to include folders (<code>true</code>) or not (<code>false</code>).
     * @return <code>String[]</code> containing the name of the files contained in the directory.
     */
    private static String[] listFilesIn(String directory, boolean all) {
        File dir = new File(directory);
        String[] files;
        if (dir.exists() && dir.isDirectory()) {
            if (!all) {
                String[] allFiles = dir.list();
                files = new String[allFiles.length];
                int outIndex = 0;
                for (int i = 0; i < allFiles.length; i++) {
                    File currentFile = new File(directory + allFiles[i]);
                    if (!currentFile.isDirectory()) {
                        files[outIndex] = allFiles[i];
                        outIndex++;
                    }
                }
                String[] answer = new String[outIndex];
                for (int i = 0; i < answer.length; i++) {
                    answer[i] = files[i];
                }
                return answer;
            }
            files = dir.list();
        }
        else {
            files = new String[0];
        }
        return files;
    }

    /**
     * This method returns the names of the second array that are not contained in the
     * <code>String[] toExclude</code> argument. If the second array is empty,
     * <code>toExclude</code> itself is returned.
     * 
     * @param toExclude
     * @param names
     * @return <code>String[]</code> array containing all the names except those contained in the
     *         first array.
     */
    private static String[] excludeNames(String[] toExclude, String[] names) {
        String[] excludedFiles = new String[names.length];
        int outIndex = 0;
        if (names.length > 0) {
            for (String fileName : names) {
                boolean include = true;
                if (toExclude.length > 0) {
                    for (String fileName2 : toExclude) {
                        if (fileName.equals(fileName2)) {
                            include = false;
                            break;
                        }
                    }
                }
                if (include) {
                    excludedFiles[outIndex] = fileName;
                    outIndex++;
                }
            }
            String[] answer = new String[outIndex];
            for (int i = 0; i < answer.length; i++) {
                answer[i] = excludedFiles[i];
            }
            return answer;
        }
        else {
            return toExclude;
        }
    }

    public static String findBackupFolder(boolean json) {
        File backupDir = (json) ? new File(StoragePaths.BACKUP_DIR)
                : new File(StoragePaths.BACKUP_ROOT_DIR);
        if (backupDir.exists() && backupDir.isDirectory()) {
            String[] files = backupDir.list();
            for (int i = 0; i < files.length; i++) {
                if (files[i].contains("INFO-")) {
                    return files[i];
                }
            }
        }
        return "";
    }

    /**
     * This method generates a thumbnail image of any image file. Essentially designed for profile
     * image thumbnails and element image thumbnails.
     * 
     * @param imagePath
     *        <code>String</code> containing the absolute path of the source image.
     * @param imageName
     *        <code>String</code> containing the name of the image file.
     * @param type 1 for a square thumbnail, any other value for a banner thumbnail.
     * @return <code>boolean</code> indicating success (<code>true</code>) or failure
     *         (<code>false</code>).
     */
    public static boolean generateThumbnail(String imagePath, String imageName, int type) {
        File file = new File(imagePath + imageName);
        if (file.exists()) {
            File directory = new File(imagePath + "Thumbnails/");
            if (!directory.exists()) {
                if (directory.mkdirs() == false) {
                    return false;
                }
            }
            OutputStream fout;
            try {
                File outputFile = new File(imagePath + "Thumbnails/", imageName);
                fout = new FileOutputStream(outputFile);
                Bitmap img = AppUtils.decodeThumbnail(imagePath + imageName, type);
                if (type == 1) {
                    img = AppUtils.cropToSquare(img);
                }
                else {
                    img = AppUtils.cropToBanner(img);
                }
                if (img != null) {
                    img.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                }
                fout.flush();
                fout.close();
            } catch (FileNotFoundException e) {
                System.out.println(e.getMessage() + " in the specified directory.");
                return false;
            } catch (IOException e) {
                System.out.println(e.getMessage());
                return false;
            }
            return true;
        }
        else {
            return true;
        }
    }

    /**
     * This method copies an array of files (defined in a <code>String[]</code>) from a given
     * directory to another.
     * 
     * @param files
     *        <code>String[]</code> containing all the file names to be copied.
     * @param fromDir
     *        <code>String</code> containing the absolute path of the origin directory.
     * @param toDir
     *        <code>String</code> containing the absolute path of the destination directory.
     * @return <code>boolean</code> indicating success (<code>true</code>) or failure
     *         (<code>false</code>).
     */
    private static boolean copyFiles(String[] files, String fromDir, String toDir) {
        int n = files.length;
        if (n > 0) {
            File sDirectory = new File(toDir);
            if (!sDirectory.exists()) {
                if (sDirectory.mkdirs() == false) {
                    return false;
                }
            }
            for (int i = 0; i < n; i++) {
                File currentFile = new File(fromDir + files[i]);
                if (currentFile.exists() && !currentFile.isDirectory()) {
                    if (!AppUtils.copyFile(fromDir + files[i], toDir + files[i])) {
                        return false;
                    }
                }
            }
            return true;
        }
        else {
            return true;
        }
    }

    /**
     * Deletes all files contained in a given <code>String[]</code> from <code>toDir</code>.
     * 
     * @param files
     *        <code>String[]</code> containing the name of the files to be deleted.
     * @param fromDir
     * @param toDir
     */
    private static void deleteFiles(String[] files, String fromDir, String toDir) {
        int n = files.length;
        for (int i = 0; i < n; i++) {
            new File(toDir + files[i]).delete();
        }
    }

    /**
     * Copies the profile and element images missing in the backup folders into them.
     * 
     * @param json
     * @return 4 on success, 5 on failure.
     */
    private static int verifyBackupFolders(boolean json) {
        /* Check profile images folders */
        String s = StoragePaths.PROFILE_IMAGES_DIR;
        String b = (json) ? StoragePaths.BACKUP_PROFILE_IMAGES_DIR
                : StoragePaths.SUFLER_BACKUP_PROFILE_IMAGES_DIR;
        String[] backupPI = listFilesIn(b, false);
        String[] sourcePI = listFilesIn(s, false);
        if (!copyFiles(excludeNames(backupPI, sourcePI), s, b)) {
            return 5;
        }

        /* Check element images folders */
        s = StoragePaths.ELEMENT_IMAGES_DIR;
        b = (json) ? StoragePaths.BACKUP_ELEMENT_IMAGES_DIR : StoragePaths.SUFLER_BACKUP_ELEMENT_IMAGES_DIR;
        String[] backupEI = listFilesIn(b, false);
        String[] sourceEI = listFilesIn(s, false);
        if (!copyFiles(excludeNames(backupEI, sourceEI), s, b)) {
            return 5;
        }

        return 4;
    }

    /**
     * Creates the "INFO-" folder of the backup, returning 1 on success and 0 on failure.
     */
    private static int createBackupFolder(Context context, boolean json) {
        deleteOldBackupFolder(json);
        String name = "INFO-1-" + ObjectManager.getDbCreationDate(context) + "-"
                + ObjectManager.getDbLastModification(context);

        File dbInfoFolder;
        if (json) {
            dbInfoFolder = new File(StoragePaths.BACKUP_DIR, name);
        }
        else {
            dbInfoFolder = new File(StoragePaths.BACKUP_ROOT_DIR, name);
        }
        // Cannot create dir = Backup Failure
        if (dbInfoFolder.exists() || dbInfoFolder.mkdirs()) {
            return 1;
        }
        return 0;
    }

    /**
     * This method deletes the old backup folder
     * 
     * @param json
     */
    private static void deleteOldBackupFolder(boolean json) {
        String oldFolder = findBackupFolder(json);
        if (!oldFolder.equals("")) {
            File backupsFolder = new File((json ? StoragePaths.BACKUP_DIR : StoragePaths.BACKUP_ROOT_DIR) + oldFolder);
            if (backupsFolder.isDirectory()) {
                // Delete old backup
                backupsFolder.delete();
            }
        }
    }

    /**
     * Creates a backup, returning 1 on success and 0 on failure.
     */
    public static int backup(Context context, boolean json, boolean verbose,
            NotificationCompat.Builder notificationBuilder, NotificationManager notificationManager) {
        String backupDir, bpi, bei;
        byte[] encodedKey;

        BackupManager.notificationBuilder = notificationBuilder;
        BackupManager.notificationManager = notificationManager;

        /* Backup file paths configuration */
        if (json) {
            backupDir = StoragePaths.BACKUP_DIR;
            bpi = StoragePaths.BACKUP_PROFILE_IMAGES_DIR;
            bei = StoragePaths.BACKUP_ELEMENT_IMAGES_DIR;
            encodedKey = StoragePaths.ENCODED_KEY_A;
        }
        else {
            backupDir = StoragePaths.BACKUP_ROOT_DIR;
            bpi = StoragePaths.SUFLER_BACKUP_PROFILE_IMAGES_DIR;
            bei = StoragePaths.SUFLER_BACKUP_ELEMENT_IMAGES_DIR;
            encodedKey = StoragePaths.ENCODED_KEY_B;
        }

        AppUtils.deleteRecursively(backupDir);

        /* Create backup folder */
        File dir = new File(backupDir);
        if (!dir.exists()) {
            // Cannot create dir = Backup Failure
            if (!dir.mkdirs()) {
                return 0;
            }
        }

        File nomedia = new File(StoragePaths.NOMEDIA_DIR);
        if (!nomedia.exists()) {
            // Cannot create dir = Backup Failure
            if (!nomedia.mkdirs()) {
                return 0;
            }
        }

        /* Create profile images copy folder */
        dir = new File(bpi);
        if (!dir.exists()) {
            // Cannot create dir = Backup Failure
            if (!dir.mkdirs()) {
                return 0;
            }
        }

        dir = new File(bei);
        if (!dir.exists()) {
            // Cannot create dir = Backup Failure
            if (!dir.mkdirs()) {
                return 0;
            }
        }

        if (verifyBackupFolders(json) != 4) {
            return 0;
        }

        /* Backup into file */
        if (!BackupSync.backupToFile(context, backupDir + "backup", json, verbose,
                BackupManager.notificationBuilder, BackupManager.notificationManager))
            return 0;
        if (json) {
            AppUtils.copyFile(backupDir + "backup", backupDir + "backupLocal");
        }

        BackupManager.showNotification(context.getResources().getString(
                R.string.txt_backup_notificationPreparingLocalFiles));

        // Create backup info folder
        if (createBackupFolder(context, json) == 0)
            return 0;

        /* Encrypt backup into the info folder */
        try {
            encryptFile(encodedKey, backupDir + "backup", json);
        } catch (InvalidKeyException e1) {
            e1.printStackTrace();
            return 0;
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
            return 0;
        } catch (NoSuchPaddingException e1) {
            e1.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        if (json) {
            BackupManager.syncBackupFolders();
        }

        return 1;
    }

    /**
     * Decrypts the backup, copies the backed up images back, rebuilds the thumbnails and restores
     * the data from the backup file.
     * 
     * @return 1 on success, 0 on failure, 3 if the decryption fails and 4 if the backup directory
     *         does not exist.
     */
    public static int restore(Context context, boolean json, boolean verbose, boolean verify,
            boolean isFinishingSync, NotificationCompat.Builder notificationBuilder,
            NotificationManager notificationManager) {
        byte[] encodedKey;
        String backupDir;

        BackupManager.notificationBuilder = notificationBuilder;
        BackupManager.notificationManager = notificationManager;

        if (json) {
            backupDir = StoragePaths.BACKUP_DIR;
            encodedKey = StoragePaths.ENCODED_KEY_A;
        }
        else {
            backupDir = StoragePaths.BACKUP_ROOT_DIR;
            encodedKey = StoragePaths.ENCODED_KEY_B;
        }
        File backupFile = new File(backupDir, "backup");

        File dir = new File(backupDir);
        // Restore from a NON-existent backup directory = Backup Not Found
        if (!dir.exists()) {
            return 4;
        }

        /* Decrypt content to backup file */
        try {
            decryptFile(encodedKey, json);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            backupFile.delete();
            return 3;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            backupFile.delete();
            return 3;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            backupFile.delete();
            return 3;
        } catch (IOException e) {
            e.printStackTrace();
            backupFile.delete();
            return 3;
        }

        if (checkBackupFiles(json) != 4) {
            return 0;
        }

        // Restore thumbnails
        createThumbnails();

        int restored = BackupSync.restoreFromFile(context, backupDir + "backup", json, verbose, verify,
                BackupManager.notificationBuilder, BackupManager.notificationManager);
        backupFile.delete();

        AppUtils.cleanOrphanCaches(context);

        // Force delete backup
        if (isFinishingSync) {
            AppUtils.deleteRecursively(backupDir);
        }

        return restored;
    }

    private static void createThumbnails() {
        String fromPath;
        File elementImages;

        AppUtils.deleteRecursively(StoragePaths.PROFILE_THUMBNAILS_DIR);
        AppUtils.deleteRecursively(StoragePaths.ELEMENT_THUMBNAILS_DIR);

        /* Create thumbnails for profile images */
        fromPath = StoragePaths.PROFILE_IMAGES_DIR;
        elementImages = new File(fromPath);
        if (elementImages.exists()) {
            File[] files = elementImages.listFiles();
            String sourceImg;
            for (File file : files) {
                sourceImg = file.getName();
                if (file.isFile()) {
                    generateThumbnail(fromPath, sourceImg, 1);
                }
            }
        }

        /* Create thumbnails for element images */
        fromPath = StoragePaths.ELEMENT_IMAGES_DIR;
        elementImages = new File(fromPath);
        if (elementImages.exists()) {
            File[] files = elementImages.listFiles();
            String sourceImg;
            for (File file : files) {
                sourceImg = file.getName();
                if (file.isFile()) {
                    generateThumbnail(fromPath, sourceImg, 2);
                }
            }
        }
    }
}
