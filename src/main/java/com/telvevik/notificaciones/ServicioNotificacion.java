/*
 * Runs in one of two modes, chosen by the ID extra. Without a positive ID, it runs the periodic
 * check: it compares the current time with a last-check time kept in the default
 * SharedPreferences, calls NotificationScheduler.checkUpcomingNotifications when due, stores the
 * new time and schedules the next check. With a positive ID, it reads one row from the profile
 * content provider and hands its fields to NotificationScheduler to post a notification. For
 * TIPO_ACCION 5 that row is a profile for a birthday, and for 6 it is an alarm item.
 */
package com.telvevik.notificaciones;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.telvevik.ActividadPreferencias;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.util.DateUtils;

import java.util.Calendar;

public class ServicioNotificacion extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int idArranque) {
		super.onStartCommand(intent, flags, idArranque);
		
		int colId = 0;
		int accion = 0;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			colId = intent.getIntExtra("ID", 0);
			accion = intent.getIntExtra("TIPO_ACCION", 0);
		}
            
		// A missing or zero ID lands here, so a start with no extras runs the periodic check.
		if (colId <= 0) {
			Calendar horaActual = Calendar.getInstance();

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// Defaults to 0 when no check has ever been stored, which is earlier than now and past
			// the day after it, so the first start runs the check.
			Long fechaDisparo = prefs.getLong(ActividadPreferencias.ultimaNotificacionMilisegundos, 0);
			Long proxDisparo = DateUtils.dayAfterMillis(fechaDisparo);
			
			Long fechaActual = horaActual.getTimeInMillis();
			// When the stored time is in the past, the check runs only once now is later than the
			// value DateUtils.dayAfterMillis derived from it; otherwise this pass only
			// reschedules.
			if (fechaDisparo < fechaActual) {
				if (fechaActual > proxDisparo) {
					NotificationScheduler.checkUpcomingNotifications(this);
					
	    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
	    			editor.putLong(ActividadPreferencias.ultimaNotificacionMilisegundos, horaActual.getTimeInMillis()).commit();
				}
			} else {
				// Reached when the stored time is not earlier than now, for example after the
				// clock was set back; the check runs at once and the stored time is reset to now.
				NotificationScheduler.checkUpcomingNotifications(this);

				// Guardar la fecha en la configuración
		    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
	    		editor.putLong(ActividadPreferencias.ultimaNotificacionMilisegundos, horaActual.getTimeInMillis()).commit();
			}

			// Programar nueva revisión de notificación
			NotificationScheduler.scheduleNextCheck(this);
		} else {
			// The reference date, converted to UTC midnight, is the date passed to both notify
			// calls below.
			Long fechaActual = DateUtils.localToUtcMidnight(DateUtils.referenceDateMillis());

			// A positive ID with any action other than 5 or 6 does nothing.
			if (accion == 5) {
				// Cumpleaños
				String[] proyeccion = {
					"_id",
					"type",
					"nick_name",
					"first_name",
					"last_name",
					"main_name",
					"gender",
					"rating",
					"birthday",
					"current_birthday",
					"image_file_name"
				};
				// The profile row is addressed by appending the ID to the profile URI path.
				Uri uri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + colId);
	
				ContentResolver cr = getApplicationContext().getContentResolver();
				Cursor cursor = cr.query(uri, proyeccion, null, null, null);
				// A notification is posted only when exactly one row matches; with zero or several
				// rows it is skipped, and the cursor is still closed.
				if (cursor != null && cursor.getCount() == 1) {
					cursor.moveToFirst();
					int tipo = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
					String nombrePrincipal = cursor.getString(cursor.getColumnIndexOrThrow("main_name"));
					String proximoCumpleanios = cursor.getString(cursor.getColumnIndexOrThrow("current_birthday"));
					String imagen = cursor.getString(cursor.getColumnIndexOrThrow("image_file_name"));
					NotificationScheduler.notifyBirthday(getApplicationContext(), fechaActual, colId, tipo, proximoCumpleanios, nombrePrincipal, imagen);
				}
				if (cursor != null) {
					cursor.close();
				}
			} else if (accion == 6) {
				// Alarma
				String[] proyeccion = {
					"profile._id as perfil_id",
					"profile.type",
					"profile.main_name",
					"profile.image_file_name",
					"item._id",
					"item.item_type",
					"item_alarm.subject",
					"item_alarm.alarm",
					"item_alarm.current_alarm"
				};
				// colId is an int, so the quoted literal holds only its decimal digits and sign.
				String seleccion = "item._id='" + colId + "'";
				Uri uri = MiPerfilProveedorDeContenido.ALARM_ITEM_URI;
	
				ContentResolver cr = getApplicationContext().getContentResolver();
				Cursor cursor = cr.query(uri, proyeccion, seleccion, null, null);
				if (cursor != null && cursor.getCount() == 1) {
					cursor.moveToFirst();
					// The profile id is read through its alias "perfil_id", because item._id is
					// also projected; the other columns are looked up by the qualified names given
					// in the projection.
					int profileId = cursor.getInt(cursor.getColumnIndexOrThrow("perfil_id"));
					int tipoPerfil = cursor.getInt(cursor.getColumnIndexOrThrow("profile.type"));
					String nombrePrincipal = cursor.getString(cursor.getColumnIndexOrThrow("profile.main_name"));
					String archivoImagen = cursor.getString(cursor.getColumnIndexOrThrow("profile.image_file_name"));
					String idItem = cursor.getString(cursor.getColumnIndexOrThrow("item._id"));
					String textoItem = cursor.getString(cursor.getColumnIndexOrThrow("item_alarm.subject"));
					String textoAlarma = cursor.getString(cursor.getColumnIndexOrThrow("item_alarm.current_alarm"));
					String tipoItem = cursor.getString(cursor.getColumnIndexOrThrow("item.item_type"));
					NotificationScheduler.notifyAlarm(getApplicationContext(), fechaActual, profileId, tipoPerfil, nombrePrincipal, archivoImagen, idItem, tipoItem, textoItem, textoAlarma);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
            
        return START_NOT_STICKY;
	}
}
