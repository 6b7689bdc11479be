package standin;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), which is part of
 * the host and which Robolectric does not have. It keeps the three tables of the real one in an
 * in-memory SQLite database and answers the calls the app makes:
 * <ul>
 * <li>raw_contacts, raw_contacts/#: query (filtered by the account_name/account_type query
 * parameters), insert, update, delete. A delete with caller_is_syncadapter=true removes the raw
 * contact and its data rows; without it the row is only marked deleted and dirty, as on a device.
 * Changes by callers other than the sync adapter mark the raw contact dirty.</li>
 * <li>data, data/#: query (a view that adds contact_id, display_name, photo_id and the account of
 * each row), insert, update, delete. A structured name without data1 gets its display name built
 * from its parts.</li>
 * <li>contacts, contacts/#, contacts/#/data, contacts/#/photo: query. Each raw contact is aggregated
 * into a contact of its own, whose display_name is its structured name and whose photo_id is its
 * first photo row; a contact with no raw contacts left is removed.</li>
 * <li>applyBatch in one transaction, with back references; getType, whose answer for data/# is the
 * row's own mime type (so a VIEW on the app's data row resolves to the activity that declares it).</li>
 * </ul>
 * Cursors are handed out as copies, as across the process boundary of a device (so column look-ups
 * ignore case).
 */
public class ContactsProvider extends ContentProvider {

	private static final int CONTACTS = 1;
	private static final int CONTACTS_ID = 2;
	private static final int CONTACTS_DATA = 3;
	private static final int CONTACTS_PHOTO = 4;
	private static final int RAW_CONTACTS = 5;
	private static final int RAW_CONTACTS_ID = 6;
	private static final int DATA = 7;
	private static final int DATA_ID = 8;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String a = ContactsContract.AUTHORITY;
		MATCHER.addURI(a, "contacts", CONTACTS);
		MATCHER.addURI(a, "contacts/#", CONTACTS_ID);
		MATCHER.addURI(a, "contacts/#/data", CONTACTS_DATA);
		MATCHER.addURI(a, "contacts/#/photo", CONTACTS_PHOTO);
		MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(a, "raw_contacts/#", RAW_CONTACTS_ID);
		MATCHER.addURI(a, "data", DATA);
		MATCHER.addURI(a, "data/#", DATA_ID);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name_raw_contact_id INTEGER,"
				+ " display_name TEXT, photo_id INTEGER, lookup TEXT)");
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
				+ " account_name TEXT, account_type TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
				+ " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
				+ " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
		StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
				+ " is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0");
		for (int i = 1; i <= 14; i++) {
			data.append(", data").append(i).append(" TEXT");
		}
		data.append(", data15 BLOB, data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)");
		db.execSQL(data.toString());
		db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id,"
				+ " raw_contacts.account_name AS account_name, raw_contacts.account_type AS account_type,"
				+ " contacts.display_name AS display_name, contacts.photo_id AS photo_id"
				+ " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id"
				+ " LEFT JOIN contacts ON raw_contacts.contact_id = contacts._id");
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (match(uri)) {
		case CONTACTS:
			return ContactsContract.Contacts.CONTENT_TYPE;
		case CONTACTS_ID:
			return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
		case RAW_CONTACTS:
			return ContactsContract.RawContacts.CONTENT_TYPE;
		case RAW_CONTACTS_ID:
			return ContactsContract.RawContacts.CONTENT_ITEM_TYPE;
		case DATA:
		case CONTACTS_DATA:
			return ContactsContract.Data.CONTENT_TYPE;
		case DATA_ID:
			return stringFor("SELECT mimetype FROM data WHERE _id = ?", uri.getLastPathSegment());
		default:
			return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table;
		Where where = new Where(selection, selectionArgs);
		switch (match(uri)) {
		case CONTACTS:
			table = "contacts";
			break;
		case CONTACTS_ID:
			table = "contacts";
			where.and("_id = ?", uri.getLastPathSegment());
			break;
		case CONTACTS_DATA:
			table = "view_data";
			where.and("contact_id = ?", uri.getPathSegments().get(1));
			break;
		case CONTACTS_PHOTO:
			table = "view_data";
			where.and("_id = (SELECT photo_id FROM contacts WHERE _id = ?)", uri.getPathSegments().get(1));
			break;
		case RAW_CONTACTS:
			table = "raw_contacts";
			where.account(uri);
			break;
		case RAW_CONTACTS_ID:
			table = "raw_contacts";
			where.and("_id = ?", uri.getLastPathSegment());
			break;
		case DATA:
			table = "view_data";
			where.account(uri);
			break;
		case DATA_ID:
			table = "view_data";
			where.and("_id = ?", uri.getLastPathSegment());
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor c = db.query(table, projection, where.selection, where.args(), null, null, sortOrder);
		try {
			MatrixCursor copy = new MatrixCursor(c.getColumnNames(), c.getCount());
			while (c.moveToNext()) {
				Object[] row = new Object[c.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					switch (c.getType(i)) {
					case Cursor.FIELD_TYPE_INTEGER:
						row[i] = c.getLong(i);
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						row[i] = c.getDouble(i);
						break;
					case Cursor.FIELD_TYPE_STRING:
						row[i] = c.getString(i);
						break;
					case Cursor.FIELD_TYPE_BLOB:
						row[i] = c.getBlob(i);
						break;
					default:
						row[i] = null;
					}
				}
				copy.addRow(row);
			}
			copy.setNotificationUri(getContext().getContentResolver(), uri);
			return copy;
		} finally {
			c.close();
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		boolean syncAdapter = isSyncAdapter(uri);
		values = new ContentValues(values);
		Uri result;
		db.beginTransaction();
		try {
			switch (match(uri)) {
			case RAW_CONTACTS: {
				values.remove(ContactsContract.RawContacts.CONTACT_ID);
				if (!syncAdapter) {
					values.put(ContactsContract.RawContacts.DIRTY, 1);
				}
				long rawId = db.insertOrThrow("raw_contacts", null, values);
				ContentValues contact = new ContentValues();
				contact.put("name_raw_contact_id", rawId);
				contact.put("lookup", "r" + rawId);
				long contactId = db.insertOrThrow("contacts", null, contact);
				db.execSQL("UPDATE raw_contacts SET contact_id = ? WHERE _id = ?", new Object[] { contactId, rawId });
				result = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId);
				break;
			}
			case DATA: {
				Long rawId = values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
				String mimetype = values.getAsString(ContactsContract.Data.MIMETYPE);
				if (rawId == null || mimetype == null) {
					throw new IllegalArgumentException("raw_contact_id and mimetype are required");
				}
				if (stringFor("SELECT _id FROM raw_contacts WHERE _id = ?", String.valueOf(rawId)) == null) {
					throw new IllegalArgumentException("No raw contact " + rawId);
				}
				long dataId = db.insertOrThrow("data", null, values);
				if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype) && !values.containsKey(StructuredName.DISPLAY_NAME)) {
					buildDisplayName(dataId);
				}
				changed(rawId, syncAdapter);
				result = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId);
				break;
			}
			default:
				throw new UnsupportedOperationException("Insert not supported on " + uri);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChange(syncAdapter);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		boolean syncAdapter = isSyncAdapter(uri);
		Where where = new Where(selection, selectionArgs);
		int count = 0;
		db.beginTransaction();
		try {
			switch (match(uri)) {
			case RAW_CONTACTS_ID:
				where.and("_id = ?", uri.getLastPathSegment());
				// fall through
			case RAW_CONTACTS: {
				where.account(uri);
				values = new ContentValues(values);
				values.remove(ContactsContract.RawContacts.CONTACT_ID);
				if (!syncAdapter && !values.containsKey(ContactsContract.RawContacts.DIRTY)) {
					values.put(ContactsContract.RawContacts.DIRTY, 1);
				}
				for (long rawId : ids("raw_contacts", "_id", where)) {
					count += db.update("raw_contacts", values, "_id = ?", new String[] { String.valueOf(rawId) });
				}
				break;
			}
			case DATA_ID:
				where.and("_id = ?", uri.getLastPathSegment());
				// fall through
			case DATA: {
				where.account(uri);
				values = new ContentValues(values);
				values.remove(ContactsContract.Data.RAW_CONTACT_ID);
				boolean nameParts = false;
				for (String part : new String[] { StructuredName.PREFIX, StructuredName.GIVEN_NAME,
						StructuredName.MIDDLE_NAME, StructuredName.FAMILY_NAME, StructuredName.SUFFIX }) {
					nameParts |= values.containsKey(part);
				}
				for (long dataId : ids("view_data", "_id", where)) {
					count += db.update("data", values, "_id = ?", new String[] { String.valueOf(dataId) });
					String id = String.valueOf(dataId);
					if (nameParts && !values.containsKey(StructuredName.DISPLAY_NAME)
							&& StructuredName.CONTENT_ITEM_TYPE.equals(stringFor("SELECT mimetype FROM data WHERE _id = ?", id))) {
						buildDisplayName(dataId);
					}
					changed(Long.parseLong(stringFor("SELECT raw_contact_id FROM data WHERE _id = ?", id)), syncAdapter);
				}
				break;
			}
			default:
				throw new UnsupportedOperationException("Update not supported on " + uri);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (count > 0) {
			notifyChange(syncAdapter);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		boolean syncAdapter = isSyncAdapter(uri);
		Where where = new Where(selection, selectionArgs);
		int count = 0;
		db.beginTransaction();
		try {
			switch (match(uri)) {
			case RAW_CONTACTS_ID:
				where.and("_id = ?", uri.getLastPathSegment());
				// fall through
			case RAW_CONTACTS: {
				where.account(uri);
				for (long rawId : ids("raw_contacts", "_id", where)) {
					String id = String.valueOf(rawId);
					String contactId = stringFor("SELECT contact_id FROM raw_contacts WHERE _id = ?", id);
					if (syncAdapter) {
						db.delete("data", "raw_contact_id = ?", new String[] { id });
						count += db.delete("raw_contacts", "_id = ?", new String[] { id });
					} else {
						ContentValues deleted = new ContentValues();
						deleted.put(ContactsContract.RawContacts.DELETED, 1);
						deleted.put(ContactsContract.RawContacts.DIRTY, 1);
						deleted.putNull(ContactsContract.RawContacts.CONTACT_ID);
						count += db.update("raw_contacts", deleted, "_id = ?", new String[] { id });
					}
					if (contactId != null) {
						refreshContact(Long.parseLong(contactId));
					}
				}
				break;
			}
			case DATA_ID:
				where.and("_id = ?", uri.getLastPathSegment());
				// fall through
			case DATA: {
				where.account(uri);
				for (long dataId : ids("view_data", "_id", where)) {
					String id = String.valueOf(dataId);
					long rawId = Long.parseLong(stringFor("SELECT raw_contact_id FROM data WHERE _id = ?", id));
					count += db.delete("data", "_id = ?", new String[] { id });
					changed(rawId, syncAdapter);
				}
				break;
			}
			default:
				throw new UnsupportedOperationException("Delete not supported on " + uri);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (count > 0) {
			notifyChange(syncAdapter);
		}
		return count;
	}

	/** The whole batch in one transaction: either every operation is applied or none. */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	private static int match(Uri uri) {
		return MATCHER.match(uri);
	}

	private static boolean isSyncAdapter(Uri uri) {
		return Boolean.parseBoolean(uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
	}

	private void notifyChange(boolean syncAdapter) {
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null, !syncAdapter);
	}

	/** A data row of the raw contact changed: mark it dirty (unless the sync adapter did it) and re-aggregate. */
	private void changed(long rawId, boolean syncAdapter) {
		String id = String.valueOf(rawId);
		if (!syncAdapter) {
			db.execSQL("UPDATE raw_contacts SET dirty = 1 WHERE _id = ?", new Object[] { rawId });
		}
		db.execSQL("UPDATE raw_contacts SET version = version + 1 WHERE _id = ?", new Object[] { rawId });
		String contactId = stringFor("SELECT contact_id FROM raw_contacts WHERE _id = ?", id);
		if (contactId != null) {
			refreshContact(Long.parseLong(contactId));
		}
	}

	/** Sets the contact's name and photo from its raw contacts, or removes it when it has none left. */
	private void refreshContact(long contactId) {
		String id = String.valueOf(contactId);
		String nameRawId = stringFor("SELECT MIN(_id) FROM raw_contacts WHERE contact_id = ? AND deleted = 0", id);
		if (nameRawId == null) {
			db.delete("contacts", "_id = ?", new String[] { id });
			return;
		}
		ContentValues values = new ContentValues();
		values.put("name_raw_contact_id", Long.parseLong(nameRawId));
		values.put("display_name", stringFor("SELECT data1 FROM data WHERE raw_contact_id = ? AND mimetype = '"
				+ StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY _id LIMIT 1", nameRawId));
		String photoId = stringFor("SELECT MIN(data._id) FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id"
				+ " WHERE raw_contacts.contact_id = ? AND raw_contacts.deleted = 0 AND data.mimetype = '"
				+ Photo.CONTENT_ITEM_TYPE + "' AND data.data15 IS NOT NULL", id);
		if (photoId == null) {
			values.putNull("photo_id");
		} else {
			values.put("photo_id", Long.parseLong(photoId));
		}
		db.update("contacts", values, "_id = ?", new String[] { id });
	}

	/** A structured name's display name (data1), built from its parts as the real provider does. */
	private void buildDisplayName(long dataId) {
		Cursor c = db.rawQuery("SELECT data4, data2, data5, data3, data6 FROM data WHERE _id = ?",
				new String[] { String.valueOf(dataId) });
		try {
			if (!c.moveToFirst()) {
				return;
			}
			StringBuilder name = new StringBuilder();
			for (int i = 0; i < 5; i++) {
				String part = c.getString(i);
				if (part != null && part.trim().length() > 0) {
					if (name.length() > 0) {
						name.append(' ');
					}
					name.append(part.trim());
				}
			}
			db.execSQL("UPDATE data SET data1 = ? WHERE _id = ?",
					new Object[] { name.length() == 0 ? null : name.toString(), dataId });
		} finally {
			c.close();
		}
	}

	private String stringFor(String sql, String arg) {
		Cursor c = db.rawQuery(sql, new String[] { arg });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	private List<Long> ids(String table, String column, Where where) {
		List<Long> ids = new ArrayList<Long>();
		Cursor c = db.query(table, new String[] { column }, where.selection, where.args(), null, null, null);
		try {
			while (c.moveToNext()) {
				ids.add(c.getLong(0));
			}
		} finally {
			c.close();
		}
		return ids;
	}

	/** A selection and its arguments, to which the URI's own conditions are added. */
	private static class Where {
		String selection;
		final List<String> args = new ArrayList<String>();

		Where(String selection, String[] selectionArgs) {
			this.selection = selection == null || selection.trim().isEmpty() ? null : selection;
			if (selectionArgs != null) {
				for (String arg : selectionArgs) {
					args.add(arg);
				}
			}
		}

		/** Adds a condition ahead of the caller's; its '?' comes first in the arguments. */
		void and(String condition, String arg) {
			selection = selection == null ? condition : condition + " AND (" + selection + ")";
			args.add(0, arg);
		}

		/** The account_name/account_type query parameters, when given, restrict the rows to that account. */
		void account(Uri uri) {
			String name = uri.getQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME);
			String type = uri.getQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE);
			if (name != null || type != null) {
				if (name == null || type == null) {
					throw new IllegalArgumentException("account_name and account_type must be given together");
				}
				and("account_type = ?", type);
				and("account_name = ?", name);
			}
		}

		String[] args() {
			return args.toArray(new String[0]);
		}
	}
}
