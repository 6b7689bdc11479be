package com.telvevik.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telvevik.ActividadPreferencias;
import com.telvevik.R;

import java.util.Locale;

/**
 * Fills in default shared preferences and is called from DatabaseHelper on both create and
 * upgrade. Language, notification days, WiFi sync and group are written only when the stored value
 * is missing or falls back to the default. Notifications and profile order are always written
 * back: notifications as read, and profile order after normalization. The task status is reset to
 * 0 on every call.
 */
public class PreferencesInitializer
{
	public static void initPreferences(Context context)
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Set language for default values
		
		String currentLanguage = sharedPreferences.getString( ActividadPreferencias.idiomaPreferencia, "" );
		// A missing or empty language is replaced by the device language when the
		// supported-language array contains it.
		if( TextUtils.isEmpty(currentLanguage) )
		{
			String deviceLanguage = Locale.getDefault().getLanguage();
			String[] supportedLanguages = context.getResources().getStringArray(R.array.idiomas_lista_valores_preferecias); 
			for( int idx = 0; idx < supportedLanguages.length; idx++ )
			{
				if( supportedLanguages[idx].equals(deviceLanguage) )
		    	{
					sharedPreferences.edit().putString( ActividadPreferencias.idiomaPreferencia, deviceLanguage ).commit();
					currentLanguage = deviceLanguage;
					break;
		    	}
			}
			// The language is still empty only when no entry matched the device language, so "en"
			// is stored instead.
			if( TextUtils.isEmpty(currentLanguage) )
			{
				sharedPreferences.edit().putString( ActividadPreferencias.idiomaPreferencia, "en" ).commit();
			}
		}
		
		// Set activate notifications for default values
		
		boolean currentNotifications = sharedPreferences.getBoolean( ActividadPreferencias.notificacionesPreferencia, true );
		// Writing back what was read makes the key present from now on, as true when it was
		// absent, while keeping a stored false.
		sharedPreferences.edit().putBoolean( ActividadPreferencias.notificacionesPreferencia, currentNotifications ).commit();
		
		// Set notifications days for default values
		
		String currentNotificationDays = sharedPreferences.getString( ActividadPreferencias.diasNotificacionPreferencia, "3" );
		// Only a stored empty string is replaced. When the key is absent, getString returns "3"
		// and nothing is written.
		if( TextUtils.isEmpty( currentNotificationDays ) )
		{
			sharedPreferences.edit().putString( ActividadPreferencias.diasNotificacionPreferencia, "3" ).commit();
		}
		
		// Set sync only with WiFi preference for default values
		
		boolean currentSyncOnlyWithWiFi = sharedPreferences.getBoolean( ActividadPreferencias.sincOnlyWithWiFiPreferencia, true );
		// A stored false is kept. A stored true, or an absent key, results in true being written.
		if( currentSyncOnlyWithWiFi )
		{
			sharedPreferences.edit().putBoolean( ActividadPreferencias.sincOnlyWithWiFiPreferencia, true ).commit();
		}
		
		// Set profile list order for default values
		
		String currentProfileListOrder = sharedPreferences.getString( ActividadPreferencias.ordenListaPerfilesPreferencia, String.valueOf( 0 ) );
		int profileListOrderIndex = 0;
		try
		{
			// A non-numeric value such as "abc" keeps index 0, and the write below then replaces
			// it with "0".
			profileListOrderIndex = Integer.parseInt(currentProfileListOrder);
		}
		catch( NumberFormatException ex )
		{
			// Keep the default order
		}
		sharedPreferences.edit().putString( ActividadPreferencias.ordenListaPerfilesPreferencia, String.valueOf( profileListOrderIndex ) ).commit();
		
		// Set group for default values
		
		if( sharedPreferences.getInt( ActividadPreferencias.grupoPreferencia, -2 ) == -2 )
		{
			// An absent key and a stored -2 both read as -2, so this only makes the key present;
			// any other group is kept.
			sharedPreferences.edit().putInt( ActividadPreferencias.grupoPreferencia, -2 ).commit();
		}
		
		// Reset task in progress status
		
		sharedPreferences.edit().putInt( "tarea_en_curso_estado", 0 ).commit();
	}
}
