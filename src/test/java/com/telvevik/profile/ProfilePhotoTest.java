/*
 * Runs the profile photo flow end to end under Robolectric with native graphics. Gallery is a stub
 * media provider that answers a gallery pick with the path of a JPEG written by picture.
 * pickFromGallery delivers that answer to the profile screen, and storedImage reads the resulting
 * file name back from the profile provider. The single test sets a small picture, replaces it with
 * a large noisy one, then removes it, checking the image and thumbnail files and the list row's
 * name at each step. Gallery.PATHS is static and must be filled before the provider is registered
 * and before any pick.
 */
package com.telvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.profiles.ProfileItem;
import com.telvevik.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePhotoTest {

	/** The device's media store, as a gallery app's answer reaches it: row 1 and 2 are the pictures below. */
	public static class Gallery extends ContentProvider {
		/**
		 * Indexed by the last path segment of the queried URI; the test fills only indexes 1 and
		 * 2.
		 */
		static final String[] PATHS = new String[3];

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Builds a one-row cursor with whatever columns the caller asks for: the DATA column
			// gets the path for the row number in the URI, and every other column gets 0. For
			// example, a query on media row 2 yields PATHS[2]. A non-numeric last segment throws
			// NumberFormatException.
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? PATHS[Integer.parseInt(uri.getLastPathSegment())] : 0;
			}
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports JPEG, matching the files picture writes.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The stub only serves reads: insert returns no URI, and delete and update report zero
			// rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Writes a JPEG of size by size*3/4 pixels and returns its path; for example, size 600 gives
	 * 600×450. A flat colour compresses to a small file, while noisy fills every pixel from a
	 * Random seeded with 1, so each run writes the same hard-to-compress bytes.
	 */
	private static String picture(File dir, String name, int size, boolean noisy) throws Exception {
		BufferedImage image = new BufferedImage(size, size * 3 / 4, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(1);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, noisy ? random.nextInt() : 0x1e78c8);
			}
		}
		File file = new File(dir, name);
		ImageIO.write(image, "jpg", file);
		return file.getPath();
	}

	/** Picks entry 0 (gallery) of the open image dialog and hands back media row n as the gallery would. */
	private static void pickFromGallery(ActividadPerfil profile, int n) {
		ProfileSteps.choose(0);
		// The gallery entry must have started a pick for a result with request code 100, and the
		// reply is delivered against that same intent.
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(100, pick.requestCode);
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(n))));
		// Runs what the result posts to the main looper, so the picture is stored before the
		// caller reads it back.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String storedImage(ActividadPerfil profile) {
		// Reads image_file_name from the profile row whose id the screen was opened with; 0 is
		// used only if the intent lacks PERFIL_ID.
		Cursor cursor = profile.getContentResolver().query(
				Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + profile.getIntent().getIntExtra("PERFIL_ID", 0)),
				new String[] {"image_file_name"}, null, null, null);
		// Assumes the row exists: the result of moveToFirst is not checked.
		cursor.moveToFirst();
		String name = cursor.getString(0);
		cursor.close();
		return name;
	}

	@Test
	public void aGalleryPictureIsSetThenReplacedThenRemovedAndTheListReadsItsThumbnail() throws Exception {
		File pictures = Files.createTempDirectory("dcim").toFile();
		Gallery.PATHS[1] = picture(pictures, "small.jpg", 120, false);
		Gallery.PATHS[2] = picture(pictures, "large.jpg", 600, true);
		// The noisy 600-pixel picture must exceed 102400 bytes (100 KiB), unlike the flat 120×90
		// first picture.
		assertTrue(new File(Gallery.PATHS[2]).length() > 102400L);
		// Registers the stub under the "media" authority that EXTERNAL_CONTENT_URI uses, so the
		// app's query on the returned URI reaches Gallery.query.
		Robolectric.setupContentProvider(Gallery.class, "media");

		Activity list = ProfileSteps.list();
		ActividadPerfil profile = ProfileSteps.createPerson(list, "", "Leo", "");

		// No picture yet: a tap on the placeholder offers gallery or camera.
		ProfileSteps.tap(profile.findViewById(R.id.foto_imageView_mostrarPerfil));
		pickFromGallery(profile, 1);
		String first = storedImage(profile);
		// The stored name is generated with a "pic-" prefix rather than copied from the gallery
		// file, and both the full image and the thumbnail are written under that name.
		assertTrue(first, first.startsWith("pic-"));
		assertTrue(new File(StoragePaths.PROFILE_IMAGES_DIR + first).exists());
		assertTrue(new File(StoragePaths.PROFILE_THUMBNAILS_DIR + first).exists());

		// Replace, from the edit mode's picture menu (change, remove).
		shadowOf(profile).clickMenuItem(R.id.editarPerfil_item_menuPrincipalMostrarPerfil);
		ProfileSteps.tap(profile.findViewById(R.id.foto_imageView_mostrarPerfil));
		// In edit mode the tap opens the change/remove menu; entry 0 leads to the same
		// gallery/camera dialog that pickFromGallery then answers.
		ProfileSteps.choose(0);
		pickFromGallery(profile, 2);
		String second = storedImage(profile);
		// Replacing gives a new name and deletes both files stored under the old one.
		assertFalse(second.equals(first));
		assertTrue(new File(StoragePaths.PROFILE_THUMBNAILS_DIR + second).exists());
		assertFalse(new File(StoragePaths.PROFILE_IMAGES_DIR + first).exists());
		assertFalse(new File(StoragePaths.PROFILE_THUMBNAILS_DIR + first).exists());
		// Saving leaves edit mode before Back is pressed.
		shadowOf(profile).clickMenuItem(R.id.guardarPerfil_item_menuPrincipalMostrarPerfil);

		// Back hands the profile screen's result to the list, whose row for Leo must then carry
		// the new file name.
		list = ProfileSteps.back(list, profile.getIntent(), profile);
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		ProfileItem item = (ProfileItem) rows.getAdapter().getItem(ProfileSteps.row(list, "Leo"));
		assertEquals(second, item.imageName);

		// Remove, from the edit mode's picture menu.
		profile = ProfileSteps.tapRow(list, "Leo");
		shadowOf(profile).clickMenuItem(R.id.editarPerfil_item_menuPrincipalMostrarPerfil);
		ProfileSteps.tap(profile.findViewById(R.id.foto_imageView_mostrarPerfil));
		// Entry 1 of the picture menu removes the picture after the positive button confirms; the
		// stored name becomes empty and both files are deleted.
		ProfileSteps.choose(1);
		ProfileSteps.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", storedImage(profile));
		assertFalse(new File(StoragePaths.PROFILE_IMAGES_DIR + second).exists());
		assertFalse(new File(StoragePaths.PROFILE_THUMBNAILS_DIR + second).exists());
	}
}
