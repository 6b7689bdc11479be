/*
 * An IntentService that redraws one home-screen widget with a profile's name and picture. The
 * profile comes either from the intent extras, which also save its id under a per-widget
 * preference key, or, when no id is supplied, from that saved key. In the second case the name and
 * image are loaded through ObjectManager. Clicking the widget opens ActividadPerfil for that
 * profile.
 */
package com.telvevik.widget;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.model.ObjectManager;
import com.telvevik.util.StoragePaths;

import java.io.File;

public class WidgetUpdateService extends IntentService {
	/**
	 * The digit is joined as text before the profile id to form the PendingIntent request code, so
	 * each profile gets its own code.
	 */
	private int requestCodeBase = 1;
	private int fallbackCodeBase = 2;
	/**
	 * The preference key is this prefix plus the widget id, for example WIDGET_ID_PERFIL7 for
	 * widget 7, and it stores that widget's profile id.
	 */
	private String prefsKeyPrefix = "WIDGET_ID_PERFIL";
	
	public WidgetUpdateService() {
		super("ServicioActualizarWidget");
	}
	
	/** Recupera el tipo de un perfil.*/
	private int getProfileType(int perfilId) {
		return ObjectManager.getCurrentProfile(getApplicationContext(), perfilId, false).getType();
	}

	private void updateWidget(AppWidgetManager appWidgetManager, int appWidgetId, Intent intent) {
		String nombre = "";
		String archivoImagen = "";
		int perfilId = 0;
		Bundle extras = intent.getExtras();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		if (extras != null) {
			// getInt returns 0 when the key is absent, and 0 means no profile throughout this
			// method.
			perfilId = extras.getInt("PERFIL_ID");
			nombre = extras.getString("NOMBRE_PERFIL");
			archivoImagen = extras.getString("ARCHIVO_IMAGEN");
			
			if (perfilId != 0) {
				sp.edit().putInt(prefsKeyPrefix + appWidgetId, perfilId).commit();
			}
		}
		
		// If neither the extras nor the saved key give a profile id, nothing is drawn and the
		// widget stays as it was.
		if (perfilId == 0) {
			perfilId = sp.getInt(prefsKeyPrefix + appWidgetId, 0);
			
			if (perfilId != 0) {
				nombre = getProfileName(perfilId);
				archivoImagen = getProfileImage(perfilId);
			}
		}
		
		if (perfilId != 0) {
			Intent clickIntent = new Intent(getApplicationContext(), ActividadPerfil.class);
           	clickIntent.putExtra("PERFIL_ID", perfilId);
           	clickIntent.putExtra("ACTIVIDAD_PADRE", 21);
			PendingIntent clickPendingIntent = PendingIntent.getActivity(getApplicationContext(), 
	   			Integer.parseInt(requestCodeBase + "" + perfilId), clickIntent, 0);
		
	   		// updateAppWidget replaces the widget's whole RemoteViews, so any view not set below
	   		// shows the layout's default.
	   		RemoteViews rvs = new RemoteViews(getPackageName(), R.layout.widget_layout);
			rvs.setOnClickPendingIntent(R.id.layout, clickPendingIntent);
           	
           	// Configurar nombre
           	if (!TextUtils.isEmpty(nombre)) {
           		rvs.setTextViewText(R.id.nombre, nombre);
           	}
           	
           	// Configurar imagen
           	if (!TextUtils.isEmpty(archivoImagen)) {
           		// The stored file name is joined to the thumbnails directory; if that file does
           		// not exist, the layout's default image stays.
           		archivoImagen = StoragePaths.PROFILE_THUMBNAILS_DIR + archivoImagen;
           		File archivo = new File(archivoImagen);
           		
           		if (archivo.exists()) {
           			Bitmap imagen = BitmapFactory.decodeFile(archivoImagen);
           			rvs.setImageViewBitmap(R.id.imagen, imagen);
           		}
           	} else {
           		// Without an image file name, only profiles of type 2 get the empty_thing
           		// drawable; other types keep the layout default.
           		int tipo = getProfileType(perfilId);
           		if (tipo == 2) {
               		rvs.setImageViewResource(R.id.imagen, R.drawable.empty_thing);
           		}
           	}
           	
           	appWidgetManager.updateAppWidget(appWidgetId, rvs);
		}
	}
	
	private String getProfileName(int perfilId) {
		String nombre = "";
		nombre = ObjectManager.getCurrentProfile(getApplicationContext(), perfilId, false).getMainName();
		
		return nombre;
	}
	
	private String getProfileImage(int perfilId) {
		String archivoImagen = "";
		archivoImagen = ObjectManager.getCurrentProfile(getApplicationContext(), perfilId, false).getImageFileName();

		return archivoImagen;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	   	// Intents without a widget id are dropped.
	   	if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
	   		try {
		   		// Any NullPointerException while building the widget is swallowed, and the widget
		   		// is left unchanged.
		   		updateWidget(appWidgetManager, appWidgetId, intent);
			} catch (NullPointerException e) {
			}
	   	}
	}
}
