package com.telvevik.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Proveedor del widget: en cada actualizacion pide a WidgetUpdateService que muestre el perfil
 * guardado para cada widget.
 */
public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			Intent servicio = new Intent(context, WidgetUpdateService.class);
			servicio.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			context.startService(servicio);
		}
	}
}
