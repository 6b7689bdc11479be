/*
 * Runs the app's daily reminder pass. When the notifications preference is on, it queries profiles
 * whose birthday and item alarms whose date fall between today's UTC midnight and a preference-set
 * number of days ahead, and posts one notification per row with a thumbnail and snooze and close
 * buttons. Ids already notified are kept per kind in default SharedPreferences under
 * "CUMPLE_NO_SNOOZE" and "ALARMA_NO_SNOOZE". A recorded id suppresses a repeat unless the event
 * date equals today, and each pass drops ids that have left the window. Other methods schedule the
 * notification service through AlarmManager, either for the next daily check or for a one-hour
 * snooze.
 */
package com.telvevik.notificaciones;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.telvevik.ActividadPerfil;
import com.telvevik.ActividadPreferencias;
import com.telvevik.R;
import com.telvevik.tracking.TrackerRegistry;
import com.telvevik.util.AppUtils;
import com.telvevik.util.DateUtils;
import com.telvevik.util.StoragePaths;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import java.util.HashSet;
import java.util.Set;

public class NotificationScheduler {

	/**
	 * Number of days ahead that the query window covers. It is written only by
	 * checkUpcomingNotifications, so notifyBirthdays and notifyAlarms depend on that method having
	 * run first.
	 */
	private static int windowDays;
	/**
	 * Scratch text shared by notifyAlarm and notifyBirthday. Each method overwrites it before
	 * reading it.
	 */
	private static String currentDayText = "";
	
	/**
	 * Reads the enabled flag with a default of false and the window with a default of "3".
	 * Integer.parseInt throws NumberFormatException if the stored window is not a number. The
	 * window is stored even when notifications are off. Birthdays are processed before alarms.
	 */
	public static void checkUpcomingNotifications(final Context context) {
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean allowNotifications = preferences.getBoolean(ActividadPreferencias.notificacionesPreferencia, false);
		windowDays = Integer.parseInt(preferences.getString(ActividadPreferencias.diasNotificacionPreferencia, "3"));
		if (allowNotifications){
			AppUtils.applySavedLocale(context);
			// Serves as the lower bound of both queries. It is also compared for exact equality
			// with each stored event date to detect the event day.
			long fechaHoy = DateUtils.localToUtcMidnight(DateUtils.referenceDateMillis());
			notifyBirthdays(context, fechaHoy);
			notifyAlarms(context, fechaHoy);							
		}
		
	}

	/**
	 * Builds the title from the days left, takes the subject from the alarm or from the item's
	 * content, picks an image, and posts the notification unless it is suppressed. alarmDate must
	 * be a decimal millisecond string, because Long.parseLong reads it below.
	 */
	public static void notifyAlarm(Context context, long fechaHoy, int profileId, int profileType, String profileName, String profileThumb, String itemId, String itemType, String subject, String alarmDate) {
		String itemInformation = "";
        String itemThumbnail = "";
        long daysUntilAlarm = DateUtils.daysUntilNextOccurrence(DateUtils.parseUtcDateMillis(alarmDate));

		// For example, 0 days picks the "today" text and 1 picks "tomorrow". For 5 days the
		// other-day text is used with its "^2" replaced by "5".
		if(daysUntilAlarm == 0)
			currentDayText = context.getResources().getString(R.string.txt_notifications_todayWithAlarmTitle);
		else if (daysUntilAlarm == 1)
			currentDayText = context.getResources().getString(R.string.txt_notifications_tomorrowWithAlarmTitle);
		else {
			currentDayText = context.getResources().getString(R.string.txt_notifications_otherDayWithAlarmTitle);
			currentDayText = currentDayText.replace("^2", String.valueOf(daysUntilAlarm));
		}
		// Copied to a local because currentDayText is overwritten further down.
		String alarmDateTitle = currentDayText;

		Cursor cursor;
		// Non-numeric item types throw here. Type 0 reads a text, 2 an image, 3 a measure and 4 a
		// linked profile. Any other type leaves itemInformation empty, so the subject falls back
		// to the resource title.
		switch (Integer.parseInt(itemType)){
			case 0:
				String[] projectionText = new String[]{
						"_id",
						"text"
				};
				// The item id is concatenated into both the selection and the URI path. Only the
				// first matching row is read.
				String selectionText = "parent_element_id=" + itemId;
				Uri textUri = Uri.parse(MiPerfilProveedorDeContenido.TEXT_ITEM_URI + "/" + itemId);
				cursor = context.getContentResolver().query(textUri, projectionText, selectionText, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					itemInformation = cursor.getString(cursor.getColumnIndexOrThrow("text"));
					itemInformation = itemInformation.trim();
				}
				else {
					itemInformation = "";
				}
				cursor.close();
				break;

			case 2:
				String[] projectionImage = new String[] {
						"_id",
						"image_file_name"
				};
				String selectionImage = "parent_element_id=" + itemId;
				Uri imageUri = Uri.parse(MiPerfilProveedorDeContenido.IMAGE_ITEM_URI+ "/" + itemId);
				cursor = context.getContentResolver().query(imageUri, projectionImage, selectionImage, null, null);
				if (cursor != null){
					cursor.moveToFirst();
					// The file name becomes the preferred large icon below, and the information
					// text is fixed to "Image".
					itemThumbnail = cursor.getString(cursor.getColumnIndexOrThrow("image_file_name"));
				}
				else {
					itemThumbnail = "";
				}
				cursor.close();
				itemInformation = "Image";
				break;

			case 3:
				String[] projectionMeasure = new String[]{
						"_id",
						"measure",
						"category",
						"unit",
				};
				String selectionMeasure = "parent_element_id=" + itemId;
				Uri measureUri = Uri.parse(MiPerfilProveedorDeContenido.MEASURE_ITEM_URI + "/" + itemId);
				cursor = context.getContentResolver().query(measureUri, projectionMeasure, selectionMeasure, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					String measureValue = cursor.getString(cursor.getColumnIndexOrThrow("measure"));
					int measureCategory = cursor.getInt(cursor.getColumnIndexOrThrow("category"));
					String measureUnit = cursor.getString(cursor.getColumnIndexOrThrow("unit"));

					// Category 3 shows only the unit. For example, value "72" with unit "kg" gives
					// "Measure: 72 kg", or "Measure: kg" when the category is 3.
					itemInformation = measureCategory == 3
							? "Measure: " + measureUnit
							: "Measure: " + measureValue + " " + measureUnit;
				}
				cursor.close();
				break;

			case 4:
				String[] projectionProfile = new String[] {
						"profile_id"
				};
				String selectionProfile = "parent_element_id=" + itemId;
				Uri profileUri = Uri.parse(MiPerfilProveedorDeContenido.ELEMENT_PROFILE_URI + "/" + itemId);
				cursor = context.getContentResolver().query(profileUri, projectionProfile, selectionProfile, null, null);
				if (cursor != null){
					cursor.moveToFirst();
					int linkedProfileId = cursor.getInt(cursor.getColumnIndexOrThrow("profile_id"));
					// A zero profile id skips the name lookup and leaves itemInformation empty.
					if (linkedProfileId != 0){
						String[] profileProjection = new String[] {
								"main_name"
						};
						Uri profileNameUri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + linkedProfileId);
						Cursor profileCursor = context.getContentResolver().query(profileNameUri, profileProjection, null, null, null);
						if (profileCursor != null){
							profileCursor.moveToFirst();
							String linkedProfileName = profileCursor.getString(profileCursor.getColumnIndexOrThrow("main_name"));
							String receivedFrom = "Profile: " + linkedProfileName;
							itemInformation = receivedFrom;
						}
						profileCursor.close();
					}
				}
				cursor.close();
				break;

			default:
				break;
		}
		// Precedence is the alarm's own subject, then the item information, then the no-title
		// resource. For example, an empty subject on a text item reading "Call" gives "Call".
		subject = TextUtils.isEmpty(subject) ? itemInformation : subject;
		subject = TextUtils.isEmpty(subject) ? context.getResources().getString(R.string.txt_notifications_noAlarmTitle) : subject;
		// The day text and the subject are joined with no separator added here.
		String bodyTitle = alarmDateTitle + subject;
		
	 	// Overwrites the shared text. The value is not read again in this method.
	 	currentDayText = context.getResources().getString(R.string.txt_notifications_description);
	 	
		Bitmap profileBitmap;
		// Image priority is the item thumbnail file, then the profile thumbnail file, then a
		// drawable chosen by profile type: 0 for a person, 2 for a thing, anything else for a
		// template. BitmapFactory.decodeFile returns null for an unreadable file, and that null
		// becomes the large icon.
		if (!TextUtils.isEmpty(itemThumbnail)){
            profileBitmap = BitmapFactory.decodeFile(StoragePaths.ELEMENT_THUMBNAILS_DIR + itemThumbnail);
        }
		else{
			if (profileThumb != null && !TextUtils.isEmpty(profileThumb)) {
				profileBitmap = BitmapFactory.decodeFile(StoragePaths.PROFILE_THUMBNAILS_DIR + profileThumb);
			} else {
	            profileBitmap = profileType == 0 
	            		? BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_empty_profile)
	            		: profileType == 2
	            		? BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_empty_thing)
	            		: BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_empty_template);
	        }
		}

		boolean snooze = false;
		// On the alarm's own day, snooze is true. This forces the notification even if it was
		// already recorded, and showNotification then leaves out the "tomorrow" action.
		if (fechaHoy == Long.parseLong(alarmDate)) {
			snooze = true;
		}
			
        // This method only reads the recorded set; ids are added by markNotified.
        if ( !isNotified("ALARMA_NO_SNOOZE", context, Integer.parseInt(itemId)) || snooze == true) {            	
        	showNotification(context,
					2,
					profileId,
					Integer.parseInt(itemId),
					profileName,
					bodyTitle,
					"", 
					profileBitmap, 
					snooze);
        }
		
	}
	
	/**
	 * Same flow as notifyAlarm for a profile's birthday, with the day text substituted into a
	 * fixed birthday template. fechaHoy is a boxed Long, so a null value throws when it is unboxed
	 * for the comparison below.
	 */
	public static void notifyBirthday(Context context, Long fechaHoy, int id, int type, String birthday, String mainName, String profileThumb) {
		
		long daysUntilPerfilbirthday = DateUtils.daysUntilNextOccurrence(DateUtils.parseUtcDateMillis(birthday));
		String birthdayValue = context.getResources().getString(R.string.txt_notifications_birthday);
		
		if(daysUntilPerfilbirthday == 0)
			currentDayText = context.getResources().getString(R.string.txt_notifications_today);
		else if (daysUntilPerfilbirthday == 1)
			currentDayText = context.getResources().getString(R.string.txt_notifications_tomorrow);
		else {
			currentDayText = context.getResources().getString(R.string.txt_notifications_otherDay);
			currentDayText = currentDayText.replace("^2", String.valueOf(daysUntilPerfilbirthday));
		}
		
        // For example, 4 days left turns the other-day text's "^2" into "4", and that text then
        // replaces "^1" in the birthday template.
        birthdayValue = birthdayValue.replace("^1", currentDayText);
        String bodyTitle = birthdayValue;

        Bitmap profileBitmap;
		if (profileThumb != null && !TextUtils.isEmpty(profileThumb)){
			profileBitmap = BitmapFactory.decodeFile(StoragePaths.PROFILE_THUMBNAILS_DIR + profileThumb);
		}
        else{
			// Uses the empty_* drawables, which are different from the notification_empty_* ones
			// that notifyAlarm uses.
			profileBitmap = type == 0 
					? BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_profile)
					: type == 2
					? BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_thing)
					: BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_template);
        }
			
		boolean snooze = false;
		if (fechaHoy == Long.parseLong(birthday)) {
			snooze = true;
		}
        // itemId is passed as 0 because showNotification keys birthdays by the profile id.
        if ((!isNotified("CUMPLE_NO_SNOOZE", context, id) || snooze == true) ) {
            showNotification(context, 
            		1, 
            		id,
            		0,
            		mainName, 
            		bodyTitle,
            		"", 
            		profileBitmap, 
            		snooze);
        }
	}

	/**
	 * Finds profiles whose current_birthday lies in the window and notifies each one in descending
	 * birthday order. It then prunes the recorded birthday ids down to those found.
	 */
	private static void notifyBirthdays (Context context, long fechaHoy){

		final String[] PROJECTION = new String[] {
				"_id",
				"type",
				"nick_name",
				"first_name",
				"last_name",
				"main_name",
				"birthday",
				"current_birthday",
				"creation_date",
				"modification_net_date",
				"gender",
				"rating",
				"image_file_name"
	    };
		
		String selection;

		// Both bounds are quoted and padded the same way, so the column is compared as text. For
		// example, with windowDays 3 the upper bound is fechaHoy + 259200000.
		selection = "current_birthday >= '" + DateUtils.padToSixteenDigits(fechaHoy) + "'"
					+ " AND current_birthday <= '" + DateUtils.padToSixteenDigits(fechaHoy + (86400000L * windowDays)) + "'";

	    Uri uri = MiPerfilProveedorDeContenido.PROFILE_URI;
	    
	    Cursor cursor = context.getContentResolver().query(uri, PROJECTION, selection, null, "current_birthday DESC");
	    // Collects each profile id in the window, so removeStaleIds keeps only those ids.
	    String[] profileIds = new String[cursor.getCount()];
	    
	    if (cursor != null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	int i = 0;
	    	while (cursor.isAfterLast() == false) {
	    		int _id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
	    		int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
	    		String birthday = cursor.getString(cursor.getColumnIndexOrThrow("current_birthday"));
	    		String mainName = cursor.getString(cursor.getColumnIndexOrThrow("main_name"));
	    		String imageFileName = cursor.getString(cursor.getColumnIndexOrThrow("image_file_name"));
	    		profileIds[i] = String.valueOf(_id);
	    		notifyBirthday(context, fechaHoy, _id, type, birthday, mainName, imageFileName);
	    		cursor.moveToNext();
	    		i++;
	    	}
	    }
	    cursor.close();
	    // A profile that leaves the window loses its record, so it can be notified again when it
	    // next comes into range. An empty result clears every recorded birthday id.
	    removeStaleIds("CUMPLE_NO_SNOOZE", context, profileIds);
	}

	/**
	 * Reads alarms in the window together with their item and owning profile, sorted by profile id
	 * ascending and then by alarm date descending, and notifies each one.
	 */
	private static void notifyAlarms(Context context, long fechaHoy){

		// The profile id is aliased because item._id is also selected. The loop reads it back by
		// the alias "perfil_id".
		final String[] PROJECTION = new String[]{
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

		// Only match alarms in the selected range.
		String selection = "item_alarm.current_alarm"
			    			+ " >= '" + DateUtils.padToSixteenDigits(fechaHoy) + "'"
			    			+ " AND item_alarm.current_alarm"
			    			+ " <= '" + DateUtils.padToSixteenDigits(fechaHoy + (86400000L * windowDays)) + "'";
		
		Uri uri = MiPerfilProveedorDeContenido.ALARM_ITEM_URI;
		
		Cursor cursor = context.getContentResolver().query(uri, PROJECTION, selection, null, 
				"profile._id ASC, item_alarm.current_alarm DESC");
	    
	    String[] alarmIds = new String[cursor.getCount()];
	    
	    if (cursor != null && cursor.getCount() > 0){
	    	cursor.moveToFirst();
	    	int i = 0;
	    	while (cursor.isAfterLast() == false) {
	    		int profileId = cursor.getInt(cursor.getColumnIndexOrThrow("perfil_id"));
	    		int profileType = cursor.getInt(cursor.getColumnIndexOrThrow("profile.type"));
	    		String profileName = cursor.getString(cursor.getColumnIndexOrThrow("profile.main_name"));
	    		String profileThumb = cursor.getString(cursor.getColumnIndexOrThrow("profile.image_file_name"));
	    		String itemId = cursor.getString(cursor.getColumnIndexOrThrow("item._id"));
	    		String itemType = cursor.getString(cursor.getColumnIndexOrThrow("item.item_type"));
	    		String subject = cursor.getString(cursor.getColumnIndexOrThrow("item_alarm.subject"));
	    		// current_alarm, not alarm, is passed as the date, so the day count and the
	    		// event-day test use the current occurrence.
	    		String currentAlarm = cursor.getString(cursor.getColumnIndexOrThrow("item_alarm.current_alarm"));
	    		alarmIds[i] = itemId;
	    		notifyAlarm(context, fechaHoy, profileId, profileType, profileName, profileThumb, itemId, itemType, subject, currentAlarm);
	    		cursor.moveToNext();
	    		i++;
	    	}
	    }
	    cursor.close();
	    // Keeps only the recorded alarm ids that are still in the window.
	    removeStaleIds("ALARMA_NO_SNOOZE", context, alarmIds);
	}

	/**
	 * Builds and posts one notification. It has a tap intent that opens the profile, plus snooze,
	 * tomorrow and close broadcasts to ReceptorAccionNotificacion.
	 */
	private static void showNotification(Context context, int tipoAccion, int profileId, int itemId, String title, String subtitle, String body, Bitmap imagenPerfil, boolean snooze) {

		String tipo;

		int idTomorrow;
		int idClear;
		int idSnooze;
		int notificationTypeId;

		// Birthday notifications are keyed by the profile, alarms by the item
		if(tipoAccion == 1) {
			itemId = profileId;
			tipo = "CUMPLE_NO_SNOOZE";
			idTomorrow = 1;
			idClear = 2;
			idSnooze = 5;
			notificationTypeId = 1;
		} else {
			tipo = "ALARMA_NO_SNOOZE";
			idTomorrow = 3;
			idClear = 4;
			idSnooze = 6;
			notificationTypeId = 2;
		}

		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the decimal digits of the kind followed by the key. For example,
		// kind 2 with item 57 gives 257, and a birthday for profile 8 gives 18. Keys must be small
		// enough that the joined digits fit in an int.
		int id = Integer.parseInt(String.valueOf(notificationTypeId) + itemId);
		
		Intent profileIntent = new Intent(context, ActividadPerfil.class);
		profileIntent.putExtra("vnd.android.cursor.item/perfil", Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI+"/"+profileId));
		profileIntent.putExtra("ACTIVIDAD_PADRE", 10);
		profileIntent.putExtra("TIPO_NOTIFICACION", tipoAccion);
		profileIntent.putExtra("PERFIL_ID", profileId);
		profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The notification id is the request code, and FLAG_CANCEL_CURRENT replaces any earlier
		// intent, so each notification opens with its own current extras.
		PendingIntent pendingProfileIntent = PendingIntent.getActivity(context, id, profileIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		// The three broadcasts share request code 0 and flags 0, so only their action strings tell
		// them apart. Each action is button code, key, item id and notification id, for example
		// "6ALARMA_NO_SNOOZE57257". Because the extras are also encoded in the action, reusing a
		// matching intent still carries the right values.
		Intent snoozedayIntent = new Intent(context, ReceptorAccionNotificacion.class);
		snoozedayIntent.setAction(String.valueOf(idSnooze)+tipo+itemId+id);
		snoozedayIntent.putExtra("ID", itemId);
		snoozedayIntent.putExtra("NOTIFICACION_ID", id);
		PendingIntent pendingSnoozeDayIntent = PendingIntent.getBroadcast(context, 0, snoozedayIntent, 0);

		Intent tomorrowIntent = new Intent(context, ReceptorAccionNotificacion.class);
		tomorrowIntent.setAction(String.valueOf(idTomorrow)+tipo+itemId+id);
		tomorrowIntent.putExtra("ID", itemId);
		tomorrowIntent.putExtra("NOTIFICACION_ID", id);
		PendingIntent pendingTomorrowIntent = PendingIntent.getBroadcast(context, 0, tomorrowIntent, 0);

		Intent closeIntent = new Intent(context, ReceptorAccionNotificacion.class);
		closeIntent.setAction(String.valueOf(idClear)+tipo+itemId+id);
		closeIntent.putExtra("ID", itemId);
		closeIntent.putExtra("NOTIFICACION_ID", id);
		PendingIntent pendingCloseIntent = PendingIntent.getBroadcast(context, 0, closeIntent, 0);

		// setDefaults(7) combines default sound (1), vibrate (2) and lights (4).
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.notification_logo_sufler)
				.setTicker(context.getResources().getString(R.string.txt_notifications_description))
				.setContentTitle(title)
				.setContentText(subtitle)
				.setDefaults(7)
				.setContentIntent(pendingProfileIntent)
				.setColor(context.getResources().getColor(R.color.azulClaro))
				.setLargeIcon(imagenPerfil);

		// Only set a body text if it has a value
		if (!body.equals("")){
			mBuilder.setSubText(body);
		}

		// Main snooze section
		mBuilder.addAction(R.drawable.notification_snooze,
				context.getResources().getString(R.string.txt_notifications_actionSnoozeOneHour),
				pendingSnoozeDayIntent);
		
		// Tomorrow snooze section
		if (snooze == false)
			mBuilder.addAction(R.drawable.notification_snooze,
					context.getResources().getString(R.string.txt_notifications_actionSnoozeTomorrow),
					pendingTomorrowIntent);
		
		// Cancel notification
		mBuilder.addAction(R.drawable.notification_close,
				context.getResources().getString(R.string.txt_notifications_actionClose),
			pendingCloseIntent);

		//id, allows you to update the notification later on.
		notificationManager.notify(id, mBuilder.build());
		// The event is logged only after notify has been called.
		logEvent(context, "Notification", "Show", "Show single notification");
	}

	/**
	 * Creates a new TrackerRegistry on each call and passes 29 unchanged.
	 */
	private static void logEvent(Context context, String category, String action, String label) {
		TrackerRegistry tracker = new TrackerRegistry(context);
		tracker.sendEvent(29, category, action, label);
	}

	/**
	 * Replaces the stored set with its intersection with itemIds, comparing ids as strings. For
	 * example, stored {"3","9"} and found ["9","12"] give {"9"}. commit writes synchronously.
	 */
	private static void removeStaleIds(String notificationTypeKey, Context context, String[] itemIds) {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    
	    // Copies the stored set to an array and builds a new set, so the set returned by
	    // getStringSet is never edited.
	    String[] currentNotifications = prefs.getStringSet(notificationTypeKey, new HashSet<String>()).toArray(new String[0]);
	    Set<String> updatedSet = new HashSet<String>();
	    
	    for (String savedId : currentNotifications) {
            boolean keep = false;
            for (String id : itemIds) {
                if (savedId.equals(id)) {
                	keep = true;
                	break;
                }
            }
            if (keep) {
            	updatedSet.add(savedId);
            }
	    }
	
	    prefs.edit().putStringSet(notificationTypeKey, updatedSet).commit();
	}

	/**
	 * Adds the id to the set for the given kind if it is not already there. The stored set is read
	 * once here and again inside isNotified.
	 */
	public static void markNotified(String notificationTypeKey, Context context, int itemId) {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    
	    String[] prePersonIds = prefs.getStringSet(notificationTypeKey, new HashSet<String>()).toArray(new String[0]);
	    
	    if (!isNotified(notificationTypeKey, context, itemId)){
		    Set<String> setPerson = new HashSet<String>();
		    if (prePersonIds != null) {
		    	for (String id : prePersonIds){
		    		setPerson.add(String.valueOf(id));
		    	}
		    }
		    setPerson.add(String.valueOf(itemId));
		    prefs.edit().putStringSet(notificationTypeKey, setPerson).commit();
	    }
	}
	
	/**
	 * Writes an empty set under both keys, so the next pass notifies everything in range again.
	 */
	public static void clearNotified(Context context) {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    Set<String> setPerson = new HashSet<String>();
	    prefs.edit().putStringSet("CUMPLE_NO_SNOOZE", setPerson).commit();
	    prefs.edit().putStringSet("ALARMA_NO_SNOOZE", setPerson).commit();
	}
	
	/**
	 * Parses each stored string with Integer.valueOf and compares it numerically, so a non-numeric
	 * entry throws NumberFormatException. removeStaleIds, by contrast, compares ids as strings.
	 */
	public static boolean isNotified(String notificationTypeKey, Context con, int itemId) {
	    String[] personIds = (PreferenceManager.getDefaultSharedPreferences(con)).getStringSet(notificationTypeKey, new HashSet<String>()).toArray(new String[0]);
	    boolean isNotified = false;
	    for (String id : personIds) {
		    if (Integer.valueOf(id) == itemId) {
		    	isNotified = true;
		    	break;
		    }
	    }
	    return isNotified;
	}
	
	/**
	 * The default of true here only decides whether the check is called.
	 * checkUpcomingNotifications then re-reads the flag with a default of false.
	 */
	public static void resetNotifications(Context context){
		clearNotified(context);
		if ((PreferenceManager.getDefaultSharedPreferences(context)).getBoolean(ActividadPreferencias.notificacionesPreferencia, true))
			NotificationScheduler.checkUpcomingNotifications(context);
	}

	// Snooze code
	public static void scheduleSnooze(int accionTipo, Context context, int id, int notificacionId) {    
		// Next try after one hour (milliseconds)
		long alarmTime = DateUtils.nowMillis() + 3600000L;
	    
	    // This intent has the same component and no action, like the one in scheduleNextCheck.
	    // The notification id (never 0) is the request code, so it does not match the daily
	    // check's PendingIntent (request code 0) nor another notification's snooze.
	    Intent intent = new Intent(context, ServicioNotificacion.class);
	    // ServicioNotificacion reads these extras when the snooze fires.
	    intent.putExtra("ID", id);
	    intent.putExtra("TIPO_ACCION", accionTipo);
	    
	    // FLAG_UPDATE_CURRENT puts this intent's extras into an existing matching PendingIntent.
	    PendingIntent pendingIntent = PendingIntent.getService(context, notificacionId, intent, PendingIntent.FLAG_UPDATE_CURRENT);	    
	    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		// With RTC_WAKEUP the device is woken at wall-clock time one hour from now; for example, a
		// snooze at 10:00 fires at 11:00.
		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
	}
	
	/**
	 * Schedules the service for the time returned by DateUtils.tomorrowMillis(), using request
	 * code 0, no extras and flags 0. An equal PendingIntent is reused, and AlarmManager.set
	 * replaces any alarm already holding it, so repeated calls leave only one daily check pending.
	 */
	public static void scheduleNextCheck(Context context) {
		long alarmTime = DateUtils.tomorrowMillis();
	    
	    Intent intent = new Intent(context, ServicioNotificacion.class);
	    
	    int flags = 0;
	    PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, flags);
	    
	    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
	    
	}
}
