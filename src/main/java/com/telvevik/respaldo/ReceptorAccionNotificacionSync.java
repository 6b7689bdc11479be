/*
 * Handles the broadcast sent when the user acts on the sync notification. It always dismisses that
 * notification and opens the profile list only when the intent carries extras.
 */
package com.telvevik.respaldo;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telvevik.ActividadListaPerfiles;

public class ReceptorAccionNotificacionSync extends BroadcastReceiver {
	
	
	private void openApp(Context context) {
		Intent intent = new Intent(context.getApplicationContext(), ActividadListaPerfiles.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance already on the stack instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
        				Intent.FLAG_ACTIVITY_NEW_TASK | 
        				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.getApplicationContext().startActivity(intent);
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The cancel happens before the extras check, so the notification is dismissed even when
		// the app is not opened.
		manager.cancel(97954);
		Bundle bundle = intent.getExtras();
		if(bundle != null) {
			openApp(context);
		}
	}
}
