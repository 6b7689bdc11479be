/*
 * Adds a widget, configures it through the profile picker, and checks that it shows the chosen
 * profile's name and thumbnail and opens that profile when tapped. After a rename in the profile,
 * a plain update with only the widget id must still show that profile under its new name. Each
 * provider update starts WidgetUpdateService, which update() runs and waits for, so every check on
 * the widget comes after the service's work.
 */
package com.telvevik.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevik.ActividadListaPerfilesObtener;
import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.profiles.ProfileItem;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.util.StoragePaths;
import com.telvevik.widget.WidgetProvider;
import com.telvevik.widget.WidgetUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

	@Test
	public void configuredWithAProfileItShowsItOpensItAndKeepsItOnLaterUpdates() throws Exception {
		Start.prepareDevice();
		long contactId = AddressBookTest.addContact("Ana", "López", "Anita", AddressBookTest.birthday(1990, 20));
		Activity list = Start.launchToList();
		AddressBookTest.importContact(list, contactId).finish();
		String thumbnail = AddressBookTest.rows(MiPerfilProveedorDeContenido.PROFILE_URI, "nick_name='Anita'", "image_file_name")[0];

		// The home screen adds the widget and opens its configure activity
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		// Creating the widget starts an update; before configuration the name is empty.
		int widgetId = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget_layout);
		update(shadowOf(app).getNextStartedService());
		assertEquals("", ((TextView) shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.nombre)).getText().toString());
		// The configure intent is limited to this package, so only the app's activity can match.
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(configure, 0);
		assertEquals(ActividadListaPerfilesObtener.class.getName(), found.get(0).activityInfo.name);
		// An explicit class name lets buildActivity start the activity found.
		configure.setClassName(app, found.get(0).activityInfo.name);
		Activity picker = Robolectric.buildActivity(ActividadListaPerfilesObtener.class, configure).setup().get();
		ListView rows = (ListView) picker.findViewById(android.R.id.list);
		// populateItems lays out child views, so getChildAt(i) is not null for performItemClick.
		shadowOf(rows).populateItems();
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItemAtPosition(i);
			// Only ProfileItem rows are compared; the loop stops at the first one named Anita.
			if (row instanceof ProfileItem && "Anita".equals(((ProfileItem) row).primaryName)) {
				rows.performItemClick(rows.getChildAt(i), i, i);
				break;
			}
		}
		// The picker must answer OK with the same widget id.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(widgetId, shadowOf(picker).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		// Choosing the profile starts another update.
		update(shadowOf(app).getNextStartedService());
		View widget = shadowOf(widgets).getViewFor(widgetId);
		assertEquals("Anita", ((TextView) widget.findViewById(R.id.nombre)).getText().toString());
		// Widths are compared because the widget holds its own bitmap decoded from the thumbnail
		// file.
		assertEquals(BitmapFactory.decodeFile(StoragePaths.PROFILE_THUMBNAILS_DIR + thumbnail).getWidth(),
				((BitmapDrawable) ((ImageView) widget.findViewById(R.id.imagen)).getDrawable()).getBitmap().getWidth());

		// A tap opens the profile; it is renamed there
		widget.findViewById(R.id.layout).performClick();
		ActividadPerfil profile = Robolectric.buildActivity(ActividadPerfil.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("Anita", ((TextView) profile.findViewById(R.id.nombrePerfil1_textView_mostrarPerfil)).getText().toString());
		shadowOf(profile).clickMenuItem(R.id.editarPerfil_item_menuPrincipalMostrarPerfil);
		((EditText) profile.findViewById(R.id.apodoPerfil_editText_seccionPrincipal)).setText("Ani");
		shadowOf(profile).clickMenuItem(R.id.guardarPerfil_item_menuPrincipalMostrarPerfil);
		Start.settle();

		// The daily update (no extras but the widget id) shows the same profile, as it is now
		shadowOf(widgets).getAppWidgetProviderFor(widgetId).onUpdate(app, widgets, new int[] { widgetId });
		Intent later = shadowOf(app).getNextStartedService();
		// Without a PERFIL_ID extra the service has to find the configured profile itself.
		assertFalse(later.hasExtra("PERFIL_ID"));
		update(later);
		// The same widget view is read again after the update.
		assertEquals("Ani", ((TextView) widget.findViewById(R.id.nombre)).getText().toString());
	}

	/** The started WidgetUpdateService handles the intent on its worker thread; waits for it. */
	private static void update(Intent intent) throws Exception {
		// IntentService hands each intent to its own worker looper, so the work is not done when
		// startCommand returns.
		assertEquals(WidgetUpdateService.class.getName(), intent.getComponent().getClassName());
		IntentService service = Robolectric.buildService(WidgetUpdateService.class, intent).create().startCommand(0, 1).get();
		// The worker looper is read by reflection from IntentService's mServiceLooper field;
		// idle() runs its queued messages so the update finishes before the test checks the
		// widget.
		Field worker = IntentService.class.getDeclaredField("mServiceLooper");
		worker.setAccessible(true);
		shadowOf((Looper) worker.get(service)).idle();
	}
}
