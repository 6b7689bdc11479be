/*
 * Static helpers that read and write rows through the Android ContentResolver, using URIs defined
 * on MiPerfilProveedorDeContenido. Inserts return the new row id by parsing the last path segment
 * of the URI the provider hands back. Updates and deletes reach a single row by appending its id
 * to a collection URI. Composite inserts (list elements with a text, measure, profile or image
 * row) must write the element first, because its new id becomes the parent_element_id of the child
 * row. When propagarFecha is false, inserts and updates add a PROPAGAR_FECHA=true column, and
 * deletes pass "PROPAGAR_FECHA" as the only selection argument; no state is kept between calls.
 */
package com.telvevik.proveedordecontenido;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.telvevik.util.AppUtils;

/**
 * Has no fields, and every method is static, so calls share nothing beyond the ContentResolver
 * reached through the given Context.
 */
public class ContentRecordWriter {

	/**
	 * Inserts one row into the group-profile table that ties a group to a profile by both numeric
	 * id and uuid, and returns the new row id. For example, a returned URI ending in /12 yields
	 * 12.
	 */
	public static int insertParentLink(Context context, int idGroup,
			String uuidGroup, int idProfile, String uuidProfile,
			boolean propagarFecha) {
		ContentValues values = new ContentValues();
		values.put("parent_group_id", idGroup);
		values.put("parent_group_uuid", uuidGroup);
		values.put("parent_profile_id", idProfile);
		values.put("parent_profile_uuid", uuidProfile);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			values.put("PROPAGAR_FECHA", true);
		}

		// The id comes only from the URI returned by insert; parseInt needs that URI's last
		// segment to be a plain decimal row id.
		Uri uriParentLink = context.getContentResolver().insert(
				MiPerfilProveedorDeContenido.GROUP_PROFILE_URI, values);

		return Integer
				.parseInt(uriParentLink.getLastPathSegment());

	}

	/**
	 * Looks up a profile's numeric _id from its _uuid and returns 0 when no row matches, so
	 * callers must treat 0 as "not found". Only the first matching row is read.
	 */
	static public int getIdByUuid(Context context, String uuid) {
		String[] columnas = { "_id" };
		int id = 0;
		// sqlEscapeString wraps the value in single quotes and doubles any inner quote, so ab'c
		// becomes _uuid='ab''c'. String.valueOf turns a null uuid into the text null, which is
		// then matched literally.
		String where = "_uuid="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(uuid));
		Uri uri = MiPerfilProveedorDeContenido.PROFILE_URI;
		Cursor items = context.getContentResolver().query(uri, columnas, where,
				null, null);

		// A null cursor or an empty result leaves id at 0. The close below runs in both cases, so
		// the cursor is released whether or not a row was found.
		if (items != null && items.getCount() > 0) {

			items.moveToFirst();
			int idColumnIndex = items.getColumnIndexOrThrow("_id");
			id = items.getInt(idColumnIndex);
		}
		if (items != null) {
			items.close();
		}

		return id;

	}

	/**
	 * Builds a full profile row and returns its new id. The uuid must not be null, because equals
	 * is called on it. An empty uuid leaves _uuid out of the row, so the provider decides that
	 * column.
	 */
	public static int insertProfile(Context context, String uuid, int type,
			String nickName, String firstName, String lastName, int gender,
			int rating, String birthday, String currentBirthday,
			String imageFileName, String creationDate,
			String modificationInternetDate, String modificationDate,
			boolean propagarFecha) {
		ContentValues values = new ContentValues();

		if (!uuid.equals("")) {
			values.put("_uuid", uuid);
		}
		values.put("nick_name", nickName);
		values.put("first_name", firstName);
		values.put("last_name", lastName);
		values.put("gender", gender);
		values.put("rating", rating);
		// main_name is derived from the three name fields through AppUtils.pickMainName.
		// updateProfile computes it the same way, so the column stays in step with the names on
		// both insert and update.
		values.put("main_name",
				AppUtils.pickMainName(nickName, firstName, lastName));
		values.put("type", type);
		values.put("birthday", birthday);
		values.put("current_birthday", currentBirthday);
		values.put("image_file_name", imageFileName);
		values.put("creation_date", creationDate);
		values.put("modification_net_date",
				modificationInternetDate);
		values.put("modification_gross_date", modificationDate);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			values.put("PROPAGAR_FECHA", true);
		}

		Uri uriProfile = context.getContentResolver().insert(
				MiPerfilProveedorDeContenido.PROFILE_URI, values);

		return Integer.parseInt(uriProfile.getLastPathSegment());

	}

	/**
	 * Inserts the database properties row (creation date, last modification, version) and returns
	 * its id. Unlike most writers here, it takes no propagarFecha and never adds PROPAGAR_FECHA.
	 */
	public static int insertDbInfo(Context contexto,
			String fechaCreacion, String ultimaModificacion,
			int versionDb) {

		ContentValues values = new ContentValues();
		values.put("db_creation_date", fechaCreacion);
		values.put("db_last_modification", ultimaModificacion);
		values.put("db_version", versionDb);
		Uri uriDbInfo = contexto.getContentResolver().insert(
				MiPerfilProveedorDeContenido.PROPERTIES_URI, values);
		return Integer.parseInt(uriDbInfo.getLastPathSegment());
	}

	/**
	 * Creates a text list entry in two inserts and returns the element id, not the text row id.
	 * Both uuids must be non-null, because equals is called on them. One propagarFecha value
	 * controls the flag on both rows.
	 */
	public static int insertListItem(Context contexto,
			String uuid, String uuidTextItem, int idListItemList,
			int positionElement, String text, String creationDate,
			String modificationDate, String modificationInternetDate,
			String fechaCreacionTexto2, String fechaModificacionTexto,
			String fechaModificacionTexto2, boolean propagarFecha) {

		// inserta el elemento y luego el text item
		ContentValues valuesListItem = new ContentValues();
		if (!uuid.equals("")) {
			valuesListItem.put("_uuid", uuid);
		}
		valuesListItem.put("parent_list_id", idListItemList);
		valuesListItem.put("item_type", 0);
		valuesListItem.put("position", positionElement);
		valuesListItem.put("creation_date", creationDate);

		valuesListItem.put("modification_net_date", modificationDate);
		valuesListItem.put("modification_gross_date",
				modificationInternetDate);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			valuesListItem.put("PROPAGAR_FECHA", true);
		}

		// The element must be inserted first: its id, parsed on the next line, is the only link
		// the text row gets to it.
		Uri uriElement = contexto.getContentResolver().insert(
				MiPerfilProveedorDeContenido.ELEMENT_URI, valuesListItem);
		int idElement = Integer.parseInt(uriElement.getLastPathSegment());

		// An empty uuidTextItem leaves _uuid out of the text row, the same as for the element.
		ContentValues valuesText = new ContentValues();
		if (!uuidTextItem.equals("")) {
			valuesText.put("_uuid", uuidTextItem);
		}

		// parent_element_id ties this text row to the element created above. getTextIdByElement
		// reads this column to find the text again.
		valuesText.put("parent_element_id", idElement);
		valuesText.put("text", text);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			valuesText.put("PROPAGAR_FECHA", true);
		}

		valuesText.put("creation_date", fechaCreacionTexto2);
		valuesText.put("modification_net_date",
				fechaModificacionTexto);
		valuesText.put("modification_gross_date", fechaModificacionTexto2);

		contexto.getContentResolver().insert(
				MiPerfilProveedorDeContenido.TEXT_ITEM_URI, valuesText);
		// Callers receive the element id. The text row's own id is not returned, so
		// getTextIdByElement is needed to reach it later.
		return idElement;

	}

	/**
	 * Inserts a section under the profile given by idSectionProfile and returns the new section
	 * id. An empty uuid omits _uuid, and a null uuid throws because equals is called on it.
	 */
	public static int insertSection(Context contexto, String uuid,
			String nameSection, int positionSection, int idSectionProfile,
			String creationDate, String modificationDate,
			String modificationInternetDate, boolean propagarFecha) {
		ContentValues values = new ContentValues();
		if (!uuid.equals("")) {
			values.put("_uuid", uuid);
		}

		values.put("section", nameSection);
		values.put("position", positionSection);
		values.put("parent_profile_id", idSectionProfile);
		values.put("creation_date", creationDate);

		values.put("modification_net_date", modificationDate);
		values.put("modification_gross_date",
				modificationInternetDate);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			values.put("PROPAGAR_FECHA", true);
		}

		Uri uriSection = contexto.getContentResolver().insert(
				MiPerfilProveedorDeContenido.SECTION_URI, values);

		return Integer.parseInt(uriSection.getLastPathSegment());

	}

	/**
	 * Inserts a group and returns its id. Only creation_date and modification_net_date are written
	 * here; no modification_gross_date column is set.
	 */
	public static int insertGroup(Context contexto, String groupUuid,
			String groupName, String creationDate, String modificationInternetDate, boolean propagarFecha) {

		ContentValues values = new ContentValues();
		if (!groupUuid.equals("")) {
			values.put("_uuid", groupUuid);
		}
		values.put("group_name", groupName);
		values.put("creation_date", creationDate);
		values.put("modification_net_date",
				modificationInternetDate);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			values.put("PROPAGAR_FECHA", true);
		}

		Uri uriGroup = contexto.getContentResolver().insert(
				MiPerfilProveedorDeContenido.GROUP_URI, values);
		return Integer.parseInt(uriGroup.getLastPathSegment());

	}

	/**
	 * Returns db_last_modification from the first row of the properties table, or "" when the
	 * provider returns no cursor or no rows. Cursor.getString gives null if that column holds
	 * null.
	 */
	public static String getDbLastModification(Context contexto) {
		String[] columnas = { "db_last_modification" };
		String lastModification = "";
		Uri uri = MiPerfilProveedorDeContenido.PROPERTIES_URI;

		Cursor itemsDb = contexto.getContentResolver().query(uri, columnas,
				null, null, null);

		// The query has no selection and no sort order, so which row counts as first is left to
		// the provider.
		if (itemsDb != null && itemsDb.getCount() > 0) {

			itemsDb.moveToFirst();

			int lastModificationColumnIndex = itemsDb
					.getColumnIndexOrThrow("db_last_modification");
			lastModification = itemsDb.getString(lastModificationColumnIndex);

		}
		if (itemsDb != null) {
			itemsDb.close();
		}

		return lastModification;

	}

	/**
	 * Returns the _uuid of the group with the given id, or "" when nothing is found.
	 * getProfileUuid follows the same steps for profiles.
	 */
	public static String getGroupUuid(Context context, int idGroup) {

		String[] columnas = { "_uuid" };
		String uuid = "";
		// The row is chosen by the id in the path, e.g. GROUP_URI/7. The selection passed to the
		// query is an empty string, so no extra filter is added.
		Uri uri = Uri.parse(MiPerfilProveedorDeContenido.GROUP_URI + "/"
				+ idGroup);
		Cursor items = context.getContentResolver().query(uri, columnas, "",
				null, null);

		if (items != null && items.getCount() > 0) {
			items.moveToFirst();
			int uuidColumnIndex = items.getColumnIndexOrThrow("_uuid");
			uuid = items.getString(uuidColumnIndex);

		}
		if (items != null) {
			items.close();
		}

		return uuid;

	}

	/**
	 * Stores a characteristic of type 3 for the element, subject to the value filter in
	 * insertCharacteristic; insertFullTextItem uses it for valorLugar.
	 */
	public static void insertCharacteristicType3(Context contexto,
			int idElement, int valor) {
		insertCharacteristic(contexto, idElement, valor, 3);
	}

	/**
	 * Shared body of the four typed wrappers (types 0 to 3). Only parent_element_id and
	 * characteristic_type are written; valor only decides whether a row is made. For example, 5
	 * inserts one row, while 0 or -1 insert nothing. No uuid, dates or PROPAGAR_FECHA are set
	 * here.
	 */
	private static void insertCharacteristic(Context contexto, int idElement,
			int valor, int type) {
		// los valores -1 y 0 no generan característica
		if (valor != -1
				&& valor != 0) {

			ContentValues values = new ContentValues();

			values.put("parent_element_id", idElement);
			values.put("characteristic_type", type);
			contexto.getContentResolver().insert(
					MiPerfilProveedorDeContenido.CHARACTERISTIC_ITEM_URI,
					values);
		}
	}

	/**
	 * Writes a complete text item in a fixed order: element, text, characteristics 0 to 2,
	 * checkbox, alarm, then characteristic 3. Every child depends on idElement, so the element
	 * insert must come first. No uuids or dates are given, and propagation is always on.
	 */
	public static void insertFullTextItem(Context contexto, int idFullTextList,
			int positionFullTextItem, int fullTextItemCheckbox, int valorMarca,
			int valorGusto, int valorDisgusto, String alarmSubject,
			String alarmDate, String textFullTextItem, int valorLugar) {
		// inserta el elemento y luego el text item
		ContentValues valuesListItem = new ContentValues();
		valuesListItem.put("parent_list_id", idFullTextList);
		valuesListItem.put("item_type", 0);
		valuesListItem.put("position", positionFullTextItem);
		// item_type 0 is the same element type insertListItem uses for text entries. This element
		// row gets no uuid, creation date or modification dates.
		Uri uriElement = contexto.getContentResolver().insert(
				MiPerfilProveedorDeContenido.ELEMENT_URI, valuesListItem);
		int idElement = Integer.parseInt(uriElement.getLastPathSegment());

		ContentValues valuesText = new ContentValues();
		valuesText.put("parent_element_id", idElement);
		valuesText.put("text", textFullTextItem);
		contexto.getContentResolver().insert(
				MiPerfilProveedorDeContenido.TEXT_ITEM_URI, valuesText);

		// inserta las características
		insertCharacteristicType0(contexto, idElement, valorMarca);
		insertCharacteristicType1(contexto, idElement, valorGusto);
		insertCharacteristicType2(contexto, idElement, valorDisgusto);

		// inserta el checkbox si corresponde
		insertCheckbox(contexto, "", idElement, fullTextItemCheckbox,"","", true);

		// inserta la alarma si corresponde
		insertAlarm(contexto, "", idElement, alarmDate,"", alarmSubject,"","", true);

		insertCharacteristicType3(contexto, idElement, valorLugar);

	}

	/**
	 * Rewrites every column of the profile row given by idPerfil except _uuid. No selection is
	 * passed, so the row is chosen by the id in the URI alone.
	 */
	public static void updateProfile(Context context, int idPerfil, int type,
			String nickName, String firstName, String lastName, int gender,
			int rating, String birthday, String currentBirthday,
			String imageFileName, String creationDate,
			String modificationInternetDate, String modificationDate,
			boolean propagarFecha) {
		ContentValues values = new ContentValues();
		values.put("nick_name", nickName);
		values.put("first_name", firstName);
		values.put("last_name", lastName);
		values.put("gender", gender);
		values.put("rating", rating);
		values.put("main_name",
				AppUtils.pickMainName(nickName, firstName, lastName));
		values.put("type", type);
		values.put("birthday", birthday);
		values.put("current_birthday", currentBirthday);
		values.put("image_file_name", imageFileName);
		values.put("creation_date", creationDate);
		values.put("modification_net_date",
				modificationInternetDate);
		values.put("modification_gross_date", modificationDate);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			values.put("PROPAGAR_FECHA", true);
		}
		// Builds PROFILE_URI/idPerfil, e.g. PROFILE_URI/3, so the update reaches that single row.
		Uri uriPerfil = Uri
				.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/"
						+ idPerfil);
		context.getContentResolver().update(uriPerfil, values, null, null);

	}

	/**
	 * Points an existing element-profile row at another profile by setting both its id and uuid,
	 * and stamps modification_net_date. The row is chosen by idElementProfile in the URI path.
	 */
	public static void updateProfileReference(Context context,
			int idElementProfile, int idProfile, String uuidProfile,
			String modificationDate, boolean propagarFecha) {
		ContentValues values = new ContentValues();
		values.put("profile_id", idProfile);
		values.put("profile_uuid", uuidProfile);
		values.put("modification_net_date", modificationDate);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			values.put("PROPAGAR_FECHA", true);
		}
		Uri uriElementProfile = Uri
				.parse(MiPerfilProveedorDeContenido.ELEMENT_PROFILE_URI + "/"
						+ idElementProfile);
		context.getContentResolver().update(uriElementProfile, values, null,
				null);

	}

	/**
	 * Changes the stored checkbox value of one checkbox row and stamps modification_net_date. The
	 * value is written as given; the "2 means no row" check exists only in insertCheckbox.
	 */
	static public void updateCheckbox(Context contexto, int idCheckbox,
			int valorCheckbox, String modificationDate, boolean propagarFecha) {
		ContentValues values = new ContentValues();
		values.put("modification_net_date", modificationDate);
		values.put("checkbox", valorCheckbox);
		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			values.put("PROPAGAR_FECHA", true);
		}
		Uri uriCheckboxItem = Uri
				.parse(MiPerfilProveedorDeContenido.CHECKBOX_ITEM_URI + "/"
						+ idCheckbox);
		contexto.getContentResolver().update(uriCheckboxItem, values, null,
				null);
	}

	/**
	 * Replaces the measure text, unit and category of one measure row. The measure is stored as a
	 * string, exactly as insertMeasureItem writes it.
	 */
	static public void updateMeasure(Context contexto, int idMeasureItem,
			String numberMeasure, int unidadDeMedida, int categoryMeasure,
			String modificationDate, boolean propagarFecha

	) {
		ContentValues valuesMeasure = new ContentValues();
		valuesMeasure.put("measure", numberMeasure);
		valuesMeasure.put("unit", unidadDeMedida);
		valuesMeasure.put("category", categoryMeasure);
		valuesMeasure.put("modification_net_date", modificationDate);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			valuesMeasure.put("PROPAGAR_FECHA", true);
		}
		Uri uriMeasureItem = Uri
				.parse(MiPerfilProveedorDeContenido.MEASURE_ITEM_URI + "/"
						+ idMeasureItem);
		contexto.getContentResolver().update(uriMeasureItem, valuesMeasure,
				null, null);
	}

	/**
	 * Renames or moves a section by rewriting its name and position, and sets both the net and
	 * gross modification dates. Neither _uuid nor parent_profile_id changes.
	 */
	static public void updateSection(Context contexto, int idSection,
			String nombreSección, int position, String modificationDate,
			String fechaModificacionCliente, boolean propagarFecha) {
		ContentValues values = new ContentValues();
		values.put("section", nombreSección);
		values.put("position", position);
		values.put("modification_net_date", modificationDate);
		values.put("modification_gross_date",
				fechaModificacionCliente);
		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			values.put("PROPAGAR_FECHA", true);
		}
		Uri uriPerfil = Uri
				.parse(MiPerfilProveedorDeContenido.SECTION_URI + "/"
						+ idSection);
		contexto.getContentResolver().update(uriPerfil, values, null, null);

	}

	/**
	 * Overwrites the properties columns through the bare PROPERTIES_URI with no selection, so
	 * which rows change is decided by the provider.
	 */
	static public void updateDbInfo(Context contexto, int idDbInfo,
			String fechaCreacion, String ultimaModificacion, int versionDb) {
		ContentValues values = new ContentValues();
		values.put("db_creation_date", fechaCreacion);
		values.put("db_last_modification", ultimaModificacion);
		values.put("db_version", versionDb);

		Uri uriDbInfo = MiPerfilProveedorDeContenido.PROPERTIES_URI;
		contexto.getContentResolver().update(uriDbInfo, values, null, null);

	}

	/**
	 * Rewrites the subject, alarm and current_alarm of one alarm row. Unlike insertAlarm, it
	 * writes even when both alarm strings are empty.
	 */
	static public void updateAlarm(Context contexto, int idAlarm, String alarmString, String nextAlarmString,
			String alarmSubject, String modificationDate, boolean propagarFecha) {

		ContentValues valuesTextItem = new ContentValues();
		valuesTextItem.put("subject", alarmSubject);
		valuesTextItem.put("alarm", alarmString);
		valuesTextItem.put("current_alarm", nextAlarmString);
		valuesTextItem.put("modification_net_date", modificationDate);
		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			valuesTextItem.put("PROPAGAR_FECHA", true);
		}
		Uri uriAlarmItem = Uri
				.parse(MiPerfilProveedorDeContenido.ALARM_ITEM_URI + "/"
						+ idAlarm);
		contexto.getContentResolver()
				.update(uriAlarmItem, valuesTextItem, null, null);

	}

	/**
	 * Replaces the text of one text row, chosen by its own id rather than its element id.
	 * getTextIdByElement can supply that id from an element id.
	 */
	static public void updateText(Context contexto, int idTextItem,
			String textoTextItem, String modificationDate,
			final String modificationInternetDate, boolean propagarFecha) {
		ContentValues values = new ContentValues();
		values.put("text", textoTextItem);
		values.put("modification_net_date", modificationDate);
		values.put("modification_gross_date",
				modificationInternetDate);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			values.put("PROPAGAR_FECHA", true);
		}
		Uri uriTextItem = Uri
				.parse(MiPerfilProveedorDeContenido.TEXT_ITEM_URI + "/"
						+ idTextItem);
		contexto.getContentResolver().update(uriTextItem, values, null, null);

	}

	/**
	 * Renames one group and stamps modification_net_date. The group's uuid and creation date are
	 * left unchanged.
	 */
	static public void updateGroupName(Context contexto, int idGroup,
			String nombreDelGrupo, String modificationDate,
			boolean propagarFecha) {
		ContentValues values = new ContentValues();
		values.put("group_name", nombreDelGrupo);
		values.put("modification_net_date", modificationDate);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			values.put("PROPAGAR_FECHA", true);
		}
		Uri uriGroupItem = Uri
				.parse(MiPerfilProveedorDeContenido.GROUP_URI + "/" + idGroup);
		contexto.getContentResolver().update(uriGroupItem, values, null, null);

	}

	/**
	 * Deletes the group at GROUP_URI/idGroup. The row count from delete is not returned.
	 */
	static public void deleteGroup(Context contexto, int idGroup,
			boolean propagarFecha) {

		Uri uriGroup = Uri.parse(MiPerfilProveedorDeContenido.GROUP_URI + "/"
				+ idGroup);

		// sin propagación, el proveedor recibe la marca PROPAGAR_FECHA
		if (propagarFecha) {
			contexto.getContentResolver().delete(uriGroup, null, null);
		} else {
			// With a null selection, this array is the only way the marker reaches the provider's
			// delete. Callers cannot add their own selection arguments here.
			String[] selectionArgs = { "PROPAGAR_FECHA" };
			contexto.getContentResolver()
					.delete(uriGroup, null, selectionArgs);
		}

	}

	/**
	 * Updates an element's position and modification dates. A non-empty uuidElement also rewrites
	 * _uuid on the existing row, while "" leaves it alone. A null uuidElement throws.
	 */
	public static void updateElement(Context contexto, String uuidElement,
			int idElement, int position, String fechaModificacionInternetTexto,
			String fechaModificacionTexto, boolean propagarFecha) {
		ContentValues values = new ContentValues();

		if (!uuidElement.equals("")) {
			values.put("_uuid", uuidElement);
		}

		values.put("position", position);
		values.put("modification_net_date", fechaModificacionTexto);
		values.put("modification_gross_date",
				fechaModificacionInternetTexto);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			values.put("PROPAGAR_FECHA", true);
		}
		Uri uriElement = Uri
				.parse(MiPerfilProveedorDeContenido.ELEMENT_URI + "/"
						+ idElement);
		contexto.getContentResolver().update(uriElement, values, null, null);

	}

	/**
	 * Inserts a characteristic row with an explicit uuid, creation date and flag. It has no 0/-1
	 * filter, so any characteristicType value is stored.
	 */
	static public void insertCharacteristicRecord(Context contexto,
			String uuidCharacteristicItem, int idParentElement,
			int characteristicType, String creationDate, boolean propagarFecha) {
		// inserta la característica

		ContentValues values = new ContentValues();
		if (!uuidCharacteristicItem.equals("")) {
			values.put("_uuid", uuidCharacteristicItem);
		}
		values.put("parent_element_id", idParentElement);
		values.put("characteristic_type", characteristicType);
		values.put("creation_date", creationDate);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			values.put("PROPAGAR_FECHA", true);
		}
		contexto.getContentResolver().insert(
				MiPerfilProveedorDeContenido.CHARACTERISTIC_ITEM_URI, values);

	}

	/**
	 * Both alarm values are tested with TextUtils.isEmpty, which treats null and "" alike. So
	 * alarm=null and nextAlarm="" insert nothing, while either one non-empty inserts the row with
	 * both columns as given.
	 */
	public static void insertAlarm(Context contexto,
			String uuidAlarmItem, int idParentElement, String alarm, String nextAlarm,
			String alarmSubject, String creationDate,
			String modificationInternetDate, boolean propagarFecha) {

		// solo se guarda si la alarma o la próxima alarma tienen valor
		if (!TextUtils.isEmpty(alarm)
				|| !TextUtils.isEmpty(nextAlarm)) {
			ContentValues values = new ContentValues();
			if (!uuidAlarmItem.equals("")) {
				values.put("_uuid", uuidAlarmItem);
			}
			values.put("parent_element_id", idParentElement);
			values.put("subject", alarmSubject);
			values.put("alarm", alarm);
			values.put("current_alarm", nextAlarm);
			values.put("creation_date", creationDate);
			values.put("modification_net_date",
					modificationInternetDate);

			// sin propagación, se marca el registro con PROPAGAR_FECHA
			if (!propagarFecha) {
				values.put("PROPAGAR_FECHA", true);
			}

			contexto.getContentResolver().insert(
					MiPerfilProveedorDeContenido.ALARM_ITEM_URI, values);

		}
	}

	/**
	 * Creates an element with item_type 3 and then its measure row, linked by the new element id.
	 * Only uuid, uuidMeasure, idMeasureItemList, position, category, measure, unit and the five
	 * date strings reach the rows. Both uuids must be non-null.
	 */
	public static void insertMeasureItem(Context contexto, String uuid,
			String uuidMeasure, int idMeasureItemList, int position,
			int idMeasureItem, int idMeasure,
			int idProfileMeasureItem, int idElementProfileMeasure,
			int category, String measure, int unit, String creationDate,
			String modificationDate, String modificationInternetDate,
			String creationDateMeasure, String modificationInternetDateMeasure,
			boolean propagarFecha2) {

		// inserta el elemento y luego el measure item
		ContentValues valuesListItem = new ContentValues();
		if (!uuid.equals("")) {
			valuesListItem.put("_uuid", uuid);
		}
		valuesListItem.put("parent_list_id", idMeasureItemList);
		valuesListItem.put("item_type", 3);
		valuesListItem.put("position", position);
		valuesListItem.put("creation_date", creationDate);
		valuesListItem.put("modification_net_date", modificationDate);
		valuesListItem.put("modification_gross_date",
				modificationInternetDate);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha2) {
			valuesListItem.put("PROPAGAR_FECHA", true);
		}

		// The element insert must finish before the measure row is built, because its parsed id
		// fills parent_element_id below.
		Uri uriElement = contexto.getContentResolver().insert(
				MiPerfilProveedorDeContenido.ELEMENT_URI, valuesListItem);
		int idElement = Integer.parseInt(uriElement.getLastPathSegment());

		ContentValues valuesMeasureItem = new ContentValues();
		if (!uuidMeasure.equals("")) {
			valuesMeasureItem.put("_uuid", uuidMeasure);
		}
		valuesMeasureItem.put("parent_element_id", idElement);
		valuesMeasureItem.put("measure", measure);
		valuesMeasureItem.put("unit", unit);
		valuesMeasureItem.put("category", category);
		valuesMeasureItem.put("creation_date", creationDateMeasure);
		valuesMeasureItem.put("modification_net_date",
				modificationInternetDateMeasure);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha2) {
			valuesMeasureItem.put("PROPAGAR_FECHA", true);
		}

		contexto.getContentResolver().insert(
				MiPerfilProveedorDeContenido.MEASURE_ITEM_URI,
				valuesMeasureItem);
	}

	/**
	 * Creates an element with item_type 4 and then an element-profile row that points at idProfile
	 * and uuidParentProfile. The link row goes to ELEMENT_PROFILE_URI, the same URI
	 * updateProfileReference later updates by id.
	 */
	public static void insertProfileItem(Context contexto, String uuid,
			String uuidProfileItem, int idProfileItemList, int position,
			int idProfileItem, int idMeasureProfileItem,
			int idProfileProfileItem, int idElementProfileProfileItem,
			int idProfile, String uuidParentProfile, String creationDate,
			String modificacionDate, String modificacionDateDate,
			String creationDateProfileItem, String modificationDateProfileItem,
			boolean propagarFecha) {

		// inserta el elemento y luego el profile item
		ContentValues valuesListItem = new ContentValues();
		if (!uuid.equals("")) {
			valuesListItem.put("_uuid", uuid);
		}
		valuesListItem.put("parent_list_id", idProfileItemList);
		valuesListItem.put("item_type", 4);
		valuesListItem.put("position", position);
		valuesListItem.put("creation_date", creationDate);
		valuesListItem.put("modification_net_date", modificacionDate);
		valuesListItem.put("modification_gross_date",
				modificacionDateDate);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			valuesListItem.put("PROPAGAR_FECHA", true);
		}

		// The element id parsed here is the parent_element_id of the profile link; reversing the
		// two inserts would leave the link without a parent.
		Uri uriElement = contexto.getContentResolver().insert(
				MiPerfilProveedorDeContenido.ELEMENT_URI, valuesListItem);
		int idElement = Integer.parseInt(uriElement.getLastPathSegment());

		ContentValues valuesProfileItem = new ContentValues();
		if (!uuidProfileItem.equals("")) {
			valuesProfileItem.put("_uuid", uuidProfileItem);
		}
		valuesProfileItem.put("parent_element_id", idElement);
		valuesProfileItem.put("profile_id", idProfile);
		valuesProfileItem.put("profile_uuid", uuidParentProfile);
		valuesProfileItem.put("creation_date", creationDateProfileItem);
		valuesProfileItem.put("modification_net_date",
				modificationDateProfileItem);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			valuesProfileItem.put("PROPAGAR_FECHA", true);
		}

		contexto.getContentResolver().insert(
				MiPerfilProveedorDeContenido.ELEMENT_PROFILE_URI,
				valuesProfileItem);

	}

	/**
	 * Creates an element with item_type 2 and then an image row holding only the file name and
	 * dates. Both rows are marked with PROPAGAR_FECHA together when propagarFecha is false.
	 */
	public static void insertImageItem(Context contexto, String uuid,
			String uuidImageItem, int idImageItemList, int position,
			int idImageItem, int idImageProfileItem,
			int idProfileImageProfileItem, int idElementProfileImageProfileItem,
			String imageFileName, String creationDate1,
			String modificationInternet1, String modificationDate1,
			String creationDateImageItem, String modificationDateInternetImageItem,
			boolean propagarFecha) {

		// inserta el elemento y luego el image item
		ContentValues valuesListItem = new ContentValues();
		if (!uuid.equals("")) {
			valuesListItem.put("_uuid", uuid);
		}
		valuesListItem.put("parent_list_id", idImageItemList);
		valuesListItem.put("item_type", 2);
		valuesListItem.put("position", position);
		valuesListItem.put("creation_date", creationDate1);
		valuesListItem.put("modification_net_date", modificationInternet1);
		valuesListItem.put("modification_gross_date",
				modificationDate1);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			valuesListItem.put("PROPAGAR_FECHA", true);
		}

		Uri uriElement = contexto.getContentResolver().insert(
				MiPerfilProveedorDeContenido.ELEMENT_URI, valuesListItem);
		int idElement = Integer.parseInt(uriElement.getLastPathSegment());

		ContentValues valuesImageItem = new ContentValues();
		if (!uuidImageItem.equals("")) {
			valuesImageItem.put("_uuid", uuidImageItem);
		}
		valuesImageItem.put("parent_element_id", idElement);
		valuesImageItem.put("image_file_name", imageFileName);
		valuesImageItem.put("creation_date", creationDateImageItem);
		valuesImageItem.put("modification_net_date",
				modificationDateInternetImageItem);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			valuesImageItem.put("PROPAGAR_FECHA", true);
		}

		contexto.getContentResolver().insert(
				MiPerfilProveedorDeContenido.IMAGE_ITEM_URI, valuesImageItem);

	}

	/**
	 * Inserts a list under the section idListSection and returns the new list id. An empty uuid
	 * omits _uuid; a null uuid throws.
	 */
	public static int insertList(Context contexto, String uuid, String nameList,
			int positionList, int idListSection, String creationDateList,
			String modificacionDateList,
			String modificationInternetDateList, boolean propagarFecha) {

		ContentValues values = new ContentValues();

		if (!uuid.equals("")) {
			values.put("_uuid", uuid);
		}

		values.put("list", nameList);
		values.put("position", positionList);
		values.put("parent_section_id", idListSection);
		values.put("creation_date", creationDateList);

		values.put("modification_net_date",
				modificacionDateList);
		values.put("modification_gross_date", modificationInternetDateList);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			values.put("PROPAGAR_FECHA", true);
		}
		Uri uriList = contexto.getContentResolver().insert(
				MiPerfilProveedorDeContenido.LIST_URI, values);
		return Integer.parseInt(uriList.getLastPathSegment());

	}

	/**
	 * Returns the _uuid of the profile at PROFILE_URI/idProfile, or "" when the cursor is null or
	 * empty. The value is read from the first row.
	 */
	public static String getProfileUuid(Context context, int idProfile) {

		String[] columnas = { "_uuid" };
		String uuid = "";
		Uri uri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/"
				+ idProfile);
		Cursor items = context.getContentResolver().query(uri, columnas, "",
				null, null);

		if (items != null && items.getCount() > 0) {
			items.moveToFirst();
			int uuidColumnIndex = items.getColumnIndexOrThrow("_uuid");
			uuid = items.getString(uuidColumnIndex);

		}
		if (items != null) {
			items.close();
		}

		return uuid;

	}

	/**
	 * Any value except 2 is stored: 0 and 1 each insert one row holding that value, while 2
	 * inserts nothing. The uuid must be non-null whenever a row is written.
	 */
	public static void insertCheckbox(Context contexto,
			String uuidCheckboxItem, int idParentElement,
			int checkboxCharacteristic, String creationDate,
			String modificationInternetDate, boolean propagarFecha) {
		// inserta el checkbox si corresponde

		if (checkboxCharacteristic != 2) {
			ContentValues values = new ContentValues();
			if (!uuidCheckboxItem.equals("")) {
				values.put("_uuid", uuidCheckboxItem);
			}
			values.put("parent_element_id", idParentElement);
			values.put("checkbox", checkboxCharacteristic);
			values.put("creation_date", creationDate);
			values.put("modification_net_date",
					modificationInternetDate);

			// sin propagación, se marca el registro con PROPAGAR_FECHA
			if (!propagarFecha) {
				values.put("PROPAGAR_FECHA", true);
			}

			contexto.getContentResolver().insert(
					MiPerfilProveedorDeContenido.CHECKBOX_ITEM_URI, values);
		}

	}

	/**
	 * Deletes the element at ELEMENT_URI/idElement. Any child text, measure, profile, image,
	 * checkbox, alarm or characteristic rows are not deleted here.
	 */
	public static void borrarElemento(Context contexto, int idElement,
			boolean propagarFecha) {
		Uri uriElement = Uri.parse(MiPerfilProveedorDeContenido.ELEMENT_URI
				+ "/" + idElement);

		// sin propagación, el proveedor recibe la marca PROPAGAR_FECHA
		if (propagarFecha) {
			contexto.getContentResolver().delete(uriElement, null, null);
		} else {
			String[] selectionArgs = { "PROPAGAR_FECHA" };
			contexto.getContentResolver().delete(uriElement, null,
					selectionArgs);
		}

	}

	/**
	 * Replaces the file name of one image row and stamps modification_net_date.
	 * modification_gross_date is not written.
	 */
	static public void updateImage(Context contexto, int idImageItem,
			String imageFileName, String modificationDate, boolean propagarFecha) {
		ContentValues valuesImageItem = new ContentValues();
		valuesImageItem.put("image_file_name", imageFileName);
		valuesImageItem.put("modification_net_date", modificationDate);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			valuesImageItem.put("PROPAGAR_FECHA", true);
		}
		Uri uriImageItem = Uri
				.parse(MiPerfilProveedorDeContenido.IMAGE_ITEM_URI + "/"
						+ idImageItem);
		contexto.getContentResolver().update(uriImageItem, valuesImageItem,
				null, null);
	}

	/**
	 * Rewrites a list's name, position and modification dates. The row is reached by
	 * LIST_URI/idList.
	 */
	static public void updateList(Context contexto, int idList,
			String nombreList, int position, String modificationDate,
			String modificationDateInternet, boolean propagarFecha) {
		ContentValues values = new ContentValues();
		values.put("list", nombreList);
		values.put("position", position);
		values.put("parent_section_id", idList);
		values.put("modification_net_date", modificationDate);
		values.put("modification_gross_date",
				modificationDateInternet);

		// sin propagación, se marca el registro con PROPAGAR_FECHA
		if (!propagarFecha) {
			values.put("PROPAGAR_FECHA", true);
		}
		Uri uriList = Uri.parse(MiPerfilProveedorDeContenido.LIST_URI + "/"
				+ idList);
		contexto.getContentResolver().update(uriList, values, null, null);

	}

	/**
	 * Removes one group-profile link by its own row id, not by the group or profile id.
	 */
	public static void deleteParentLink(Context contexto, int idParentLink,
			boolean propagarFecha) {
		Uri uriParentLink = Uri
				.parse(MiPerfilProveedorDeContenido.GROUP_PROFILE_URI
						+ "/" + idParentLink);

		// sin propagación, el proveedor recibe la marca PROPAGAR_FECHA
		if (propagarFecha) {
			contexto.getContentResolver().delete(uriParentLink, null, null);
		} else {
			String[] selectionArgs = { "PROPAGAR_FECHA" };
			contexto.getContentResolver().delete(uriParentLink, null,
					selectionArgs);
		}

	}

	/**
	 * Stores a characteristic of type 0 unless valor is 0 or -1.
	 */
	public static void insertCharacteristicType0(Context contexto, int idElement,
			int valor) {
		insertCharacteristic(contexto, idElement, valor, 0);

	}

	/**
	 * Returns the _id of the first text row whose parent_element_id equals idElemento, or 0 if
	 * none. The element id is placed both in the URI path and in the where clause, e.g.
	 * TEXT_ITEM_URI/4 with parent_element_id=4.
	 */
	public static int getTextIdByElement(Context context, int idElemento) {

		String[] columnas = { "_id" };
		int idText = 0;
		String where = "parent_element_id=" + idElemento;
		Uri uri = Uri.parse(MiPerfilProveedorDeContenido.TEXT_ITEM_URI + "/"
				+ idElemento);
		Cursor items = context.getContentResolver().query(uri, columnas, where,
				null, null);

		if (items != null && items.getCount() > 0) {

			items.moveToFirst();
			int idColumnIndex = items.getColumnIndexOrThrow("_id");
			idText = items.getInt(idColumnIndex);
		}
		if (items != null) {
			items.close();
		}

		return idText;

	}

	/**
	 * Deletes one profile and returns the row count reported by the provider. The initial -1 is
	 * always replaced by the delete result, so callers never receive -1 from this method itself.
	 */
	public static int deleteProfile(Context contexto, int idPerfil,
			boolean propagarFecha) {
		int contador = -1;

		Uri uriProfile = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI
				+ "/" + idPerfil);

		// sin propagación, el proveedor recibe la marca PROPAGAR_FECHA
		if (propagarFecha) {
			contador = contexto.getContentResolver().delete(uriProfile, null,
					null);
		} else {
			String[] selectionArgs = { "PROPAGAR_FECHA" };
			contador = contexto.getContentResolver().delete(uriProfile, null,
					selectionArgs);
		}
		return contador;

	}

	/**
	 * Stores a characteristic of type 1 unless valor is 0 or -1.
	 */
	public static void insertCharacteristicType1(Context contexto, int idElement,
			int valor) {
		insertCharacteristic(contexto, idElement, valor, 1);

	}

	/**
	 * Deletes one section and returns the provider's count of deleted rows; both branches
	 * overwrite the starting -1.
	 */
	public static int deleteSection(Context contexto, int idSection,
			boolean propagarFecha) {

		int contador = -1;

		Uri uriSection = Uri.parse(MiPerfilProveedorDeContenido.SECTION_URI
				+ "/" + idSection);
		// sin propagación, el proveedor recibe la marca PROPAGAR_FECHA
		if (propagarFecha) {
			contador = contexto.getContentResolver().delete(uriSection, null,
					null);
		} else {
			String[] selectionArgs = { "PROPAGAR_FECHA" };
			contador = contexto.getContentResolver().delete(uriSection, null,
					selectionArgs);
		}
		return contador;
	}

	/**
	 * Stores a characteristic of type 2 unless valor is 0 or -1.
	 */
	public static void insertCharacteristicType2(Context contexto, int idElement,
			int valor) {
		insertCharacteristic(contexto, idElement, valor, 2);

	}

	/**
	 * Deletes one list by id. The resolver's count is ignored, so callers cannot tell whether a
	 * row was removed.
	 */
	public static void deleteList(Context contexto, int idList,
			boolean propagarFecha) {
		Uri uriList = Uri.parse(MiPerfilProveedorDeContenido.LIST_URI + "/"
				+ idList);

		// sin propagación, el proveedor recibe la marca PROPAGAR_FECHA
		if (propagarFecha) {
			contexto.getContentResolver().delete(uriList, null, null);
		} else {
			String[] selectionArgs = { "PROPAGAR_FECHA" };
			contexto.getContentResolver().delete(uriList, null, selectionArgs);
		}

	}

	/**
	 * Deletes one characteristic by its own row id. insertCharacteristic does not return that id,
	 * so callers must get it by other means.
	 */
	public static void deleteCharacteristic(Context contexto,
			int idCharacteristic, boolean propagarFecha) {

		Uri uriCharacteristic = Uri
				.parse(MiPerfilProveedorDeContenido.CHARACTERISTIC_ITEM_URI + "/"
						+ idCharacteristic);

		// sin propagación, el proveedor recibe la marca PROPAGAR_FECHA
		if (propagarFecha) {
			contexto.getContentResolver()
					.delete(uriCharacteristic, null, null);
		} else {
			String[] selectionArgs = { "PROPAGAR_FECHA" };
			contexto.getContentResolver().delete(uriCharacteristic, null,
					selectionArgs);
		}

	}

	/**
	 * Deletes one checkbox row by its id. Only that row is addressed; the parent element is left
	 * in place.
	 */
	public static void deleteCheckbox(Context contexto, int idCheckbox,
			boolean propagarFecha) {

		Uri uriCheckbox = Uri
				.parse(MiPerfilProveedorDeContenido.CHECKBOX_ITEM_URI + "/"
						+ idCheckbox);

		// sin propagación, el proveedor recibe la marca PROPAGAR_FECHA
		if (propagarFecha) {
			contexto.getContentResolver().delete(uriCheckbox, null, null);
		} else {
			String[] selectionArgs = { "PROPAGAR_FECHA" };
			contexto.getContentResolver()
					.delete(uriCheckbox, null, selectionArgs);
		}

	}

	/**
	 * Deletes one alarm row by its id. The two branches differ only in whether the PROPAGAR_FECHA
	 * selection argument is passed.
	 */
	public static void deleteAlarm(Context contexto, int idAlarmItem,
			boolean propagarFecha) {

		Uri uriAlarm = Uri
				.parse(MiPerfilProveedorDeContenido.ALARM_ITEM_URI + "/"
						+ idAlarmItem);

		// sin propagación, el proveedor recibe la marca PROPAGAR_FECHA
		if (propagarFecha) {
			contexto.getContentResolver().delete(uriAlarm, null, null);
		} else {
			String[] selectionArgs = { "PROPAGAR_FECHA" };
			contexto.getContentResolver().delete(uriAlarm, null, selectionArgs);
		}

	}

}
