/*
 * Fills the app's content store with ready-made templates, groups and empty categories, writing
 * every record through ContentRecordWriter. Each public seed…Template method inserts one profile
 * and hands its id to private add… helpers. Each helper inserts a section under that profile, then
 * lists under the section, and sometimes items under a list. Each insert returns the id that the
 * next level needs as its parent, so a parent must exist before its children are written. The
 * travel, to-do and shopping-cart templates first copy a bundled drawable into the profile image
 * and thumbnail directories and store the resulting file name on the profile. The class holds no
 * fields, so ids are the only thing passed between calls.
 */
package com.telvevik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvevik.R;
import com.telvevik.proveedordecontenido.ContentRecordWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds only static helpers, so callers use it without creating an instance; all titles come from
 * string resources read through the supplied Context.
 */
public class DefaultContentSeeder {

    /**
     * Builds the travel-documents section at the given position inside the profile. It adds one
     * untitled list at list position 1 and three text items at positions 1 to 3, then returns the
     * section id. The seed methods in this class discard that id.
     */
    private static int addTravelDocuments(int order, int profileId, Context context) {
        // The title is read from resources at insert time, so the stored text is in whatever
        // language the device resources resolve to at that moment. Changing the locale later does
        // not rewrite existing rows.
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_things_travel_documents), order, profileId, "", "", "", true);

        // The single list needs no title because it is the section's only container. Its id is the
        // parent of every item inserted below.
        int listId = ContentRecordWriter.insertList(context, "", "", 1, sectionId, "", "", "", true);
        // Across this file, each text item passes the same fixed values after the position (0,
        // three -1s, two empty strings, and a trailing -1). Only the list id, the position and the
        // text differ, so a new item follows this shape with the next position number.
        ContentRecordWriter.insertFullTextItem(context, listId, 1, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_documents_passport), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 2, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_documents_visa), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 3, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_documents_tickets), -1);

        return sectionId;
    }

    /**
     * Same shape as the documents section, but with ten clothing items numbered 1 to 10. Positions
     * must stay consecutive, so inserting an item in the middle means renumbering the ones after
     * it.
     */
    private static int addTravelClothes(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_things_travel_clothes), order, profileId, "", "", "", true);

        int listId = ContentRecordWriter.insertList(context, "", "", 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertFullTextItem(context, listId, 1, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_clothes_underwear), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 2, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_clothes_socks), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 3, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_clothes_tShirts), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 4, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_clothes_pants), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 5, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_clothes_Shorts), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 6, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_clothes_jacket), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 7, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_clothes_sweaters), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 8, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_clothes_pyjamas), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 9, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_clothes_swimsuit), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 10, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_clothes_flipFlops), -1);

        return sectionId;
    }

    /**
     * Personal-care section for travel with five items at positions 1 to 5. Its strings are
     * separate from the shopping-cart personal-care strings, so the two sections can differ even
     * where the items overlap.
     */
    private static int addTravelPersonalCare(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_things_travel_personalCareProducts), order, profileId, "", "", "", true);

        int listId = ContentRecordWriter.insertList(context, "", "", 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertFullTextItem(context, listId, 1, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_personalCareProducts_soap), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 2, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_personalCareProducts_shampoo), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 3, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_personalCareProducts_toothbrush), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 4, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_personalCareProducts_toothpaste), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 5, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_personalCareProducts_deodorant), -1);

        return sectionId;
    }

    /**
     * Accessories section with three items (camera, chargers, power adapters) at positions 1 to 3,
     * placed fourth in the travel profile by its caller.
     */
    private static int addTravelAccessories(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_things_travel_accessories), order, profileId, "", "", "", true);

        int listId = ContentRecordWriter.insertList(context, "", "", 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertFullTextItem(context, listId, 1, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_accessories_camera), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 2, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_accessories_chargers), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 3, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_travel_accessories_powerAdapters), -1);

        return sectionId;
    }

    /**
     * Creates a to-do section whose list holds three items with empty text. The user gets three
     * blank rows to fill in rather than preset entries.
     */
    private static int addToDoGeneral(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_things_toDo_general), order, profileId, "", "", "", true);

        int listId = ContentRecordWriter.insertList(context, "", "", 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertFullTextItem(context, listId, 1, 0, -1, -1, -1, "", "", "", -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 2, 0, -1, -1, -1, "", "", "", -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 3, 0, -1, -1, -1, "", "", "", -1);

        return sectionId;
    }

    /**
     * Identical to the general to-do section except for the section title resource; it also seeds
     * three blank items at positions 1 to 3.
     */
    private static int addToDoHome(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_things_toDo_home), order, profileId, "", "", "", true);

        int listId = ContentRecordWriter.insertList(context, "", "", 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertFullTextItem(context, listId, 1, 0, -1, -1, -1, "", "", "", -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 2, 0, -1, -1, -1, "", "", "", -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 3, 0, -1, -1, -1, "", "", "", -1);

        return sectionId;
    }

    /**
     * Third to-do section, again with three blank items. The three to-do helpers differ only in
     * the title string, so a change to the blank-item pattern must be made in all three.
     */
    private static int addToDoWorkStudies(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_things_toDo_workStudies), order, profileId, "", "", "", true);

        int listId = ContentRecordWriter.insertList(context, "", "", 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertFullTextItem(context, listId, 1, 0, -1, -1, -1, "", "", "", -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 2, 0, -1, -1, -1, "", "", "", -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 3, 0, -1, -1, -1, "", "", "", -1);

        return sectionId;
    }

    /**
     * Shopping section with eight produce items at positions 1 to 8. Item text comes from
     * resources, so the seeded words follow the resource files, not this code.
     */
    private static int addShoppingFruitsAndVegetables(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_things_shoppingCart_fruitsAndVegetable), order, profileId, "", "", "", true);

        int listId = ContentRecordWriter.insertList(context, "", "", 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertFullTextItem(context, listId, 1, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_fruitsAndVegetable_apples), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 2, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_fruitsAndVegetable_oranges), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 3, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_fruitsAndVegetable_lemons), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 4, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_fruitsAndVegetable_lettuce), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 5, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_fruitsAndVegetable_tomatos), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 6, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_fruitsAndVegetable_potatos), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 7, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_fruitsAndVegetable_carrots), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 8, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_fruitsAndVegetable_onions), -1);

        return sectionId;
    }

    /**
     * Food-products section with five items (eggs, cheese, bread, meat, ham) at positions 1 to 5
     * in its single list.
     */
    private static int addShoppingFoodProducts(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_things_shoppingCart_foodProducts), order, profileId, "", "", "", true);

        int listId = ContentRecordWriter.insertList(context, "", "", 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertFullTextItem(context, listId, 1, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_foodProducts_eggs), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 2, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_foodProducts_cheese), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 3, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_foodProducts_bread), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 4, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_foodProducts_meat), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 5, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_foodProducts_ham), -1);

        return sectionId;
    }

    /**
     * Drinks section with only two items, milk at position 1 and juice at position 2.
     */
    private static int addShoppingDrinks(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_things_shoppingCart_drinks), order, profileId, "", "", "", true);

        int listId = ContentRecordWriter.insertList(context, "", "", 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertFullTextItem(context, listId, 1, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_drinks_milk), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 2, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_drinks_juice), -1);

        return sectionId;
    }

    /**
     * Shopping personal-care section with five items. Toilet paper at position 5 is the one entry
     * the travel personal-care list does not have.
     */
    private static int addShoppingPersonalCare(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_things_shoppingCart_personalCareProducts), order, profileId, "", "", "", true);

        int listId = ContentRecordWriter.insertList(context, "", "", 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertFullTextItem(context, listId, 1, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_personalCareProducts_soap), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 2, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_personalCareProducts_shampoo), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 3, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_personalCareProducts_toothpaste), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 4, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_personalCareProducts_deodorant), -1);
        ContentRecordWriter.insertFullTextItem(context, listId, 5, 0, -1, -1, -1, "", "", context.getResources().getString(R.string.txt_things_shoppingCart_personalCareProducts_toiletPaper), -1);

        return sectionId;
    }

    /**
     * Creates one untitled section holding one untitled list and returns the section id. The
     * order argument is passed in the section's order position. The list is given order 0,
     * whereas every seeded list starts at 1.
     */
    public static int createCategory(int order, int profileId, Context context) {
        // The section is written first because the list insert needs its id as the parent. Both
        // titles are empty, so the user names the category later.
        int sectionId = ContentRecordWriter.insertSection(context, "", "", order, profileId, "", "", "", true);
        // The returned list id is dropped. A caller that needs to add items must look the list up
        // through the returned section id.
        ContentRecordWriter.insertList(context, "", "", 0, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Builds a file name from the current time in milliseconds, decodes the drawable resource into
     * a bitmap and hands both to saveImageFiles. For example, a clock value of 12345 gives
     * "pic-12345.jpg". The method returns that name, or an empty string if the files could not be
     * written.
     */
    private static String savePhotoFile(Context context, int resourceId) {
        String pictureFileName = "pic-" + String.valueOf(System.currentTimeMillis()) + ".jpg";

        // Decoding happens before any directory check, so the bitmap is built even when saving
        // later fails.
        Bitmap photoBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

        // Replacing the name with an empty string on failure means the profile does not store the
        // name of a file that was never written.
        if (!saveImageFiles(photoBitmap, pictureFileName)) {
            pictureFileName = "";
        }

        return pictureFileName;
    }

    /**
     * Inserts a group titled from the family string resource. No profile, section or list is
     * created, and the returned id is not kept.
     */
    public static void seedFamilyGroup(Context context) {
        ContentRecordWriter.insertGroup(context, "", context.getResources().getString(R.string.txt_template_groupFamily), "", "", true);
    }

    /**
     * Writes the bitmap twice under the same file name: a full picture in the profile images
     * directory, then a square thumbnail in the thumbnails directory. It returns true only when
     * both writes complete. Any IOException, including FileNotFoundException, is swallowed and
     * yields false.
     */
    public static boolean saveImageFiles(Bitmap pictureBitmap, String pictureFileName) {
        // Starts false and is set to true only after the second stream is closed, so any early
        // exit reports failure.
        boolean filesSaved = false;
        File newFile;
        Bitmap sizedPictureBitmap;

        try {
            File profilePicturesDir = new File(StoragePaths.PROFILE_IMAGES_DIR);
            // The exists() check short-circuits, so mkdirs() runs only when the directory is
            // missing. If creation fails, the whole block is skipped and the method returns false
            // without throwing.
            if(profilePicturesDir.exists() || profilePicturesDir.mkdirs()) {
                File profileThumbnailsDir = new File(StoragePaths.PROFILE_THUMBNAILS_DIR);
                // Both directories are confirmed before any file is opened, so a missing thumbnail
                // directory stops the full picture from being written as well.
                if(profileThumbnailsDir.exists() || profileThumbnailsDir.mkdirs()) {
                    newFile = new File(StoragePaths.PROFILE_IMAGES_DIR, pictureFileName);
                    // FileOutputStream creates the file, or truncates an existing file with the
                    // same name, in the images directory.
                    FileOutputStream fos = new FileOutputStream(newFile);
                    // The full picture is compressed with quality value 90 before the stream is
                    // flushed and closed.
                    pictureBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                    // Closing here completes the full picture on disk before the thumbnail step
                    // reads it back from that path.
                    fos.close();

                    // Using the same name in the thumbnails directory lets one stored file name
                    // locate both the picture and its thumbnail.
                    newFile = new File(StoragePaths.PROFILE_THUMBNAILS_DIR, pictureFileName);
                    fos = new FileOutputStream(newFile);
                    // The thumbnail is rebuilt from the file just written, not from the in-memory
                    // bitmap. It therefore depends on the first write having finished. The path is
                    // formed by joining the directory constant and the file name directly.
                    sizedPictureBitmap = AppUtils.loadRotatedThumbnail(StoragePaths.PROFILE_IMAGES_DIR + pictureFileName, 0, 1);
                    // Cropping to a square after loading gives every thumbnail equal width and
                    // height, whatever the drawable's proportions.
                    sizedPictureBitmap = AppUtils.cropToSquare(sizedPictureBitmap);
                    // The thumbnail is stored as JPEG at quality 100, unlike the full picture
                    // above.
                    sizedPictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    // Reached only after both streams are closed; an exception anywhere earlier
                    // skips this assignment.
                    filesSaved = true;
                }
            }

        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }

        // savePhotoFile uses this result to decide whether to keep the generated name or return an
        // empty string.
        return filesSaved;
    }

    /**
     * Creates a measures section with five titled lists at positions 1 to 5: height, weight, shoe
     * size, pants size and t-shirt size. Each list gets exactly one measure item.
     */
    private static int addMeasures(int order, int profileId, Context context) {
        // Section and profile share the measures title when called from seedMeasuresTemplate.
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_measures), order, profileId, "", "", "", true);

        int listId = ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_measures_height), 1, sectionId, "", "", "", true);
        // The five measure-item calls differ only in the list id and in the value after the three
        // -1 arguments (0, 1, 4, 6 and 5 in order). Every other argument is the same.
        ContentRecordWriter.insertMeasureItem(context, "", "", listId, 1, 2, -1, -1, -1, 0, "", 0, "", "", "", "", "", true);

        // listId is reused, so each list's item must be inserted before the variable is
        // overwritten by the next list insert.
        listId = ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_measures_weight), 2, sectionId, "", "", "", true);
        ContentRecordWriter.insertMeasureItem(context, "", "", listId, 1, 2, -1, -1, -1, 1, "", 0, "", "", "", "", "", true);

        listId = ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_measures_shoeSize), 3, sectionId, "", "", "", true);
        ContentRecordWriter.insertMeasureItem(context, "", "", listId, 1, 2, -1, -1, -1, 4, "", 0, "", "", "", "", "", true);

        listId = ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_measures_pantsSize), 4, sectionId, "", "", "", true);
        ContentRecordWriter.insertMeasureItem(context, "", "", listId, 1, 2, -1, -1, -1, 6, "", 0, "", "", "", "", "", true);

        listId = ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_measures_tshirtSize), 5, sectionId, "", "", "", true);
        ContentRecordWriter.insertMeasureItem(context, "", "", listId, 1, 2, -1, -1, -1, 5, "", 0, "", "", "", "", "", true);

        return sectionId;
    }

    /**
     * Inserts a group titled from the friends string resource, in the same way as the family
     * group, with no child records.
     */
    public static void seedFriendsGroup(Context context) {
        ContentRecordWriter.insertGroup(context, "", context.getResources().getString(R.string.txt_template_groupFriends), "", "", true);
    }

    /**
     * Education and occupation section with two empty lists, studies at position 1 and work at
     * position 2. No items are seeded.
     */
    private static int addEducationAndOccupation(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_educationAndOccupation), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_educationAndOccupation_studies), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_educationAndOccupation_work), 2, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Creates a profile titled from the about string and gives it one section at position 1. Like
     * the other plain templates, it passes 1 as the second argument, 0 and 0 for the two numeric
     * arguments after the title, and no picture name.
     */
    public static void seedAboutTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_about), "", 0, 0, "", "", "", "", "", "", true);
        addAbout(1, profileId, context);
    }

    /**
     * Adds one untitled, empty list at position 1, so the section starts with a single container
     * and no items.
     */
    private static int addAbout(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_about), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", "", 1, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Places template: one profile and one section at position 1, both using the places title.
     */
    public static void seedPlacesTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_places), "", 0, 0, "", "", "", "", "", "", true);
        addPlaces(1, profileId, context);
    }

    /**
     * Two empty lists, birth place at position 1 and residence at position 2.
     */
    private static int addPlaces(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_places), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_places_birth), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_places_residence), 2, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * The profile takes the extended-places title, but the section inside it reuses the plain
     * places title. The two templates are told apart only at profile level.
     */
    public static void seedPlacesExtendedTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_placesExtended), "", 0, 0, "", "", "", "", "", "", true);
        addPlacesExtended(1, profileId, context);
    }

    /**
     * Extends the basic places section from two lists to five: birth, residence, studies, work and
     * other, at positions 1 to 5.
     */
    private static int addPlacesExtended(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_places), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_places_birth), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_places_residence), 2, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_places_studies), 3, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_places_work), 4, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_places_other), 5, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Builds a profile with the education and occupation title and fills it with the two-list
     * section from addEducationAndOccupation.
     */
    public static void seedEducationAndOccupationTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_educationAndOccupation), "", 0, 0, "", "", "", "", "", "", true);
        addEducationAndOccupation(1, profileId, context);
    }

    /**
     * Two empty lists, allergies before fears, under a section titled from the fears-and-allergies
     * resource.
     */
    private static int addFearsAndAllergies(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_fearsAndAllergies), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_fearsAndAllergies_allergies), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_fearsAndAllergies_fears), 2, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Profile title and section title come from the same resource, so both show the same text.
     */
    public static void seedFearsAndAllergiesTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_fearsAndAllergies), "", 0, 0, "", "", "", "", "", "", true);
        addFearsAndAllergies(1, profileId, context);
    }

    /**
     * Presents section with three empty lists: wishes, given and gotten, at positions 1 to 3.
     */
    private static int addPresents(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_presents), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_presents_wishes), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_presents_given), 2, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_presents_gotten), 3, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Basic presents profile built on the three-list presents section.
     */
    public static void seedPresentsTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_presents), "", 0, 0, "", "", "", "", "", "", true);
        addPresents(1, profileId, context);
    }

    /**
     * Extended presents section: wishes first and gotten last, with birthday, christmas,
     * anniversary and other in between, six lists in all. The section title is the plain presents
     * string.
     */
    private static int addPresentsExtended(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_presents), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_presents_wishes), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_presents_birthday), 2, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_presents_christmas), 3, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_presents_anniversary), 4, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_presents_other), 5, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_presents_gotten), 6, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Only the profile title uses the extended-presents string; the section title is the plain
     * presents string.
     */
    public static void seedPresentsExtendedTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_presentsExtended), "", 0, 0, "", "", "", "", "", "", true);
        addPresentsExtended(1, profileId, context);
    }

    /**
     * Food and drinks section with two empty lists, food and drinks.
     */
    private static int addFoodAndDrinks(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_foodAndDrinks), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_foodAndDrinks_food), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_foodAndDrinks_drinks), 2, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Profile and section both titled from the food-and-drinks resource.
     */
    public static void seedFoodAndDrinksTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_foodAndDrinks), "", 0, 0, "", "", "", "", "", "", true);
        addFoodAndDrinks(1, profileId, context);
    }

    /**
     * Adds a munchies list between food and drinks, which moves drinks from position 2 to 3.
     */
    private static int addFoodAndDrinksExtended(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_foodAndDrinks), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_foodAndDrinks_food), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_foodAndDrinks_munchies), 2, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_foodAndDrinks_drinks), 3, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Extended profile title over a section that keeps the plain food-and-drinks title.
     */
    public static void seedFoodAndDrinksExtendedTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_foodAndDrinksExtended), "", 0, 0, "", "", "", "", "", "", true);
        addFoodAndDrinksExtended(1, profileId, context);
    }

    /**
     * Entertainment section with four empty lists: movie genres, movies, series and music genres,
     * at positions 1 to 4.
     */
    private static int addEntertainment(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_entertainment), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_entertainment_moviesGenres), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_entertainment_movies), 2, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_entertainment_series), 3, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_entertainment_musicGenres), 4, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Basic entertainment profile with a single section at position 1.
     */
    public static void seedEntertainmentTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_entertainment), "", 0, 0, "", "", "", "", "", "", true);
        addEntertainment(1, profileId, context);
    }

    /**
     * Extended entertainment puts books first and interleaves actors and singers, giving seven
     * lists at positions 1 to 7. Movie genres moves from position 1 here to position 2 in the
     * extended layout.
     */
    private static int addEntertainmentExtended(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_entertainment), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_entertainment_books), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_entertainment_moviesGenres), 2, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_entertainment_actors), 3, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_entertainment_movies), 4, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_entertainment_series), 5, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_entertainment_musicGenres), 6, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_entertainment_singers), 7, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Profile uses the extended-entertainment title; the section inside uses the plain
     * entertainment title.
     */
    public static void seedEntertainmentExtendedTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_entertainmentExtended), "", 0, 0, "", "", "", "", "", "", true);
        addEntertainmentExtended(1, profileId, context);
    }

    /**
     * Hobbies section with three empty lists: general, sport and collections. The resource names
     * use the spelling "hobbys".
     */
    private static int addHobbies(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_hobbys), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_hobbys_general), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_hobbys_sport), 2, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_hobbys_collections), 3, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Hobbies profile and section share one title resource.
     */
    public static void seedHobbiesTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_hobbys), "", 0, 0, "", "", "", "", "", "", true);
        addHobbies(1, profileId, context);
    }

    /**
     * Likes and dislikes section with general, animals and colors lists at positions 1 to 3.
     */
    private static int addLikesAndDislikes(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_likesAndDislikes), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_likesAndDislikes_general), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_likesAndDislikes_animals), 2, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_likesAndDislikes_colors), 3, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Builds the likes-and-dislikes profile with its single section at position 1.
     */
    public static void seedLikesAndDislikesTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_likesAndDislikes), "", 0, 0, "", "", "", "", "", "", true);
        addLikesAndDislikes(1, profileId, context);
    }

    /**
     * Dates section with only one list, the anniversary list at position 1.
     */
    private static int addDates(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_dates), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_dates_anniversary), 1, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Dates profile holding the one-list dates section.
     */
    public static void seedDatesTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_dates), "", 0, 0, "", "", "", "", "", "", true);
        addDates(1, profileId, context);
    }

    /**
     * People section with two empty lists, partner and friends.
     */
    private static int addPeople(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_people), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_people_partner), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_people_friends), 2, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Basic people profile over the two-list section.
     */
    public static void seedPeopleTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_people), "", 0, 0, "", "", "", "", "", "", true);
        addPeople(1, profileId, context);
    }

    /**
     * The extended people layout adds children, siblings and parents between partner and friends,
     * so friends moves from position 2 to position 5.
     */
    private static int addPeopleExtended(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_people), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_people_partner), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_people_children), 2, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_people_siblings), 3, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_people_parents), 4, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_people_friends), 5, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Profile title is the extended-people string; the section title stays the plain people
     * string.
     */
    public static void seedPeopleExtendedTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_peopleExtended), "", 0, 0, "", "", "", "", "", "", true);
        addPeopleExtended(1, profileId, context);
    }

    /**
     * Living-room section with curtain and light-bulb lists; most of the home helpers reuse these
     * two resources.
     */
    private static int addHomeLivingRoom(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_home_livingRoom), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_curtain), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_lightBulb), 2, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Measures profile; its section carries the five single-item lists built by addMeasures.
     */
    public static void seedMeasuresTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_measures), "", 0, 0, "", "", "", "", "", "", true);
        addMeasures(1, profileId, context);
    }

    /**
     * Kitchen adds dishwasher and sink lists after the shared curtain and light-bulb lists. The
     * sink list's resource is named under the dishwasher key.
     */
    private static int addHomeKitchen(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_home_kitchen), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_curtain), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_lightBulb), 2, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_kitchen_dishwasher), 3, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_kitchen_dishwasher_sink), 4, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Builds one home profile holding nine sections at positions 1 to 9, in the call order below.
     * Each section's lists restart at position 1 inside that section.
     */
    public static void seedHomeTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_home), "", 0, 0, "", "", "", "", "", "", true);

        addHomeLivingRoom(1, profileId, context);
        addHomeKitchen(2, profileId, context);
        // addHomeRoom runs twice, at positions 3 and 4. This produces two sections with the same
        // title and the same three lists, which the user tells apart by order only.
        addHomeRoom(3, profileId, context);
        addHomeRoom(4, profileId, context);
        addHomeBathroom(5, profileId, context);
        addHomeBalcony(6, profileId, context);
        addHomeTerrace(7, profileId, context);
        addHomeGarden(8, profileId, context);
        addHomeCleaningRoom(9, profileId, context);
    }

    /**
     * Room section: curtain, light bulb and bed lists at positions 1 to 3.
     */
    private static int addHomeRoom(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_home_room), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_curtain), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_lightBulb), 2, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_room_bed), 3, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Stand-alone profile for a single room, titled with the same room string as its section.
     */
    public static void seedHomeRoomTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_home_room), "", 0, 0, "", "", "", "", "", "", true);
        addHomeRoom(1, profileId, context);
    }

    /**
     * Bathroom section with seven empty lists: the shared curtain and light bulb, then hand soap,
     * body soap, shampoo, toothpaste and toilet.
     */
    private static int addHomeBathroom(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_home_bathroom), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_curtain), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_lightBulb), 2, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_bathroom_handSoap), 3, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_bathroom_bodySoap), 4, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_bathroom_shampoo), 5, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_bathroom_toothpaste), 6, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_bathroom_toilet), 7, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Bathroom profile holding only the bathroom section at position 1.
     */
    public static void seedHomeBathroomTemplate(Context context) {
        int profileId = ContentRecordWriter.insertProfile(context, "", 1, "", context.getResources().getString(R.string.txt_template_home_bathroom), "", 0, 0, "", "", "", "", "", "", true);
        addHomeBathroom(1, profileId, context);
    }

    /**
     * Balcony section with only a light-bulb list, which takes position 1 because no curtain list
     * comes before it.
     */
    private static int addHomeBalcony(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_home_balcony), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_lightBulb), 1, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * The picture is saved before the profile insert so the file name (or an empty string on
     * failure) can be stored with the profile.
     */
    public static void seedTravelTemplate(Context context) {
        String pictureFile = savePhotoFile(context, R.drawable.photo_thing_traveling);
        // Unlike the plain templates, this passes 2 as the second argument, 2 as the value after
        // the 0, and the picture name. The to-do and shopping templates pass 4 in that slot
        // instead.
        int profileId = ContentRecordWriter.insertProfile(context, "", 2, "", context.getResources().getString(R.string.txt_things_travel), "", 0, 2, "", "", pictureFile, "", "", "", true);

        // Four sections in fixed order: documents 1, clothes 2, personal care 3, accessories 4.
        addTravelDocuments(1, profileId, context);
        addTravelClothes(2, profileId, context);
        addTravelPersonalCare(3, profileId, context);
        addTravelAccessories(4, profileId, context);
    }

    /**
     * Terrace section with a single light-bulb list, built the same way as the balcony.
     */
    private static int addHomeTerrace(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_home_terrace), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_lightBulb), 1, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Same picture-then-profile order as the travel template, using the to-do drawable and title.
     */
    public static void seedToDoTemplate(Context context) {
        String pictureFile = savePhotoFile(context, R.drawable.photo_thing_todo);
        // Passes 4 in the slot where the travel profile passes 2; the shopping-cart profile uses
        // the same 4.
        int profileId = ContentRecordWriter.insertProfile(context, "", 2, "", context.getResources().getString(R.string.txt_things_toDo), "", 0, 4, "", "", pictureFile, "", "", "", true);

        addToDoGeneral(1, profileId, context);
        addToDoHome(2, profileId, context);
        addToDoWorkStudies(3, profileId, context);
    }

    /**
     * Garden section with light-bulb and lawnmower lists at positions 1 and 2.
     */
    private static int addHomeGarden(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_home_garden), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_lightBulb), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_garden_lawnmower), 2, sectionId, "", "", "", true);

        return sectionId;
    }

    /**
     * Shopping-cart profile: picture first, then the profile, then four sections for produce,
     * food, drinks and personal care, at positions 1 to 4.
     */
    public static void seedShoppingCartTemplate(Context context) {
        String pictureFile = savePhotoFile(context, R.drawable.photo_thing_shopping_cart);
        int profileId = ContentRecordWriter.insertProfile(context, "", 2, "", context.getResources().getString(R.string.txt_things_shoppingCart), "", 0, 4, "", "", pictureFile, "", "", "", true);

        addShoppingFruitsAndVegetables(1, profileId, context);
        addShoppingFoodProducts(2, profileId, context);
        addShoppingDrinks(3, profileId, context);
        addShoppingPersonalCare(4, profileId, context);
    }

    /**
     * Cleaning-room section with vacuum cleaner, washing machine and dryer lists. The
     * washing-machine resource name is nested under the vacuum-cleaner key, and the code is used
     * as it stands.
     */
    private static int addHomeCleaningRoom(int order, int profileId, Context context) {
        int sectionId = ContentRecordWriter.insertSection(context, "", context.getResources().getString(R.string.txt_template_home_cleaningRoom), order, profileId, "", "", "", true);

        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_cleaningRoom_vacuumCleaner), 1, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_cleaningRoom_vacuumCleaner_washingMachine), 2, sectionId, "", "", "", true);
        ContentRecordWriter.insertList(context, "", context.getResources().getString(R.string.txt_template_home_cleaningRoom_dryer), 3, sectionId, "", "", "", true);

        return sectionId;
    }

}
