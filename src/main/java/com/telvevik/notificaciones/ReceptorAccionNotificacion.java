/*
 * Handles taps on notification action buttons. The first character of the intent's action picks
 * what to do, and the notification whose id is in the NOTIFICACION_ID extra is dismissed.
 * Depending on the code, the item is marked as notified or a snooze is scheduled through
 * NotificationScheduler, and a tracking event is logged.
 */
package com.telvevik.notificaciones;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telvevik.tracking.TrackerRegistry;

public class ReceptorAccionNotificacion extends BroadcastReceiver {
	/** Registra un evento de seguimiento.*/
	private void logAnalyticsEvent(Context contexto, String categoria, String accion, String etiqueta) {
		TrackerRegistry trackerRegistry = new TrackerRegistry(contexto);
		// The first argument, 29, is passed to sendEvent as is; a new TrackerRegistry is built for
		// each event.
		trackerRegistry.sendEvent(29, categoria, accion, etiqueta);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String accion = intent.getAction();
		Bundle extras = intent.getExtras();
		
		// An intent without extras is ignored entirely, so its notification is not cancelled
		// either.
		if (extras != null) {
			// Only the first character of the action is read, so an action beginning "5" selects
			// case 5.
			int tipoAccion = Integer.parseInt(accion.substring(0, 1));
			int indexColId = intent.getIntExtra("ID", 0);
		
			int notificacionId = intent.getIntExtra("NOTIFICACION_ID", -1);
			
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancelling comes before the switch, so the notification goes away for every code,
			// including unknown ones; a missing id cancels -1.
			nm.cancel(notificacionId);

			// Codes 1 and 3 only log. Codes 2 and 4 mark the item notified under different keys.
			// Codes 5 and 6 pass their own code and the notification id to scheduleSnooze.
			switch (tipoAccion) {
				case 1:
				case 3:
					logAnalyticsEvent(context, "Notification", "Click", "Snooze tomorrow");
					break;
					
				case 2:
					NotificationScheduler.markNotified("CUMPLE_NO_SNOOZE", context, indexColId);
					logAnalyticsEvent(context, "Notification", "Click", "Close notification");
					break;
					
				case 4:
					NotificationScheduler.markNotified("ALARMA_NO_SNOOZE", context, indexColId);
					logAnalyticsEvent(context, "Notification", "Click", "Close notification");
					break;
					
				case 5:
					NotificationScheduler.scheduleSnooze(5, context, indexColId, notificacionId);
					logAnalyticsEvent(context, "Notification", "Click", "Snooze one hour");
					break;
					
				case 6:
					NotificationScheduler.scheduleSnooze(6, context, indexColId, notificacionId);
					logAnalyticsEvent(context, "Notification", "Click", "Snooze one hour");
					break;
					
				default:
					break;
			}
		}
	}
}
