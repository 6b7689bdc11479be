package com.telvevik.contactos;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.telvevik.R;
import com.telvevik.util.StoragePaths;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Clase de servicio para SyncAdapter la cual sincroniza los perfiles del usuario 
 * en la base de datos local con los contactos del 
 * telefono.
 */
public class ServicioAdaptadorDeSincronizacionDeContactos extends Service {

	/**
	 * objeto de tipo SyncAdapter el cual usa el servicio.
	 */
	private static SyncAdapter syncAdapter = null;
	/**
	 * El objeto ContentResolver para poder realizar consultas y actualizaciones a los contactos del telefono.
	 */
	private static ContentResolver contentResolver = null;
	/**
	 * El nombre de la columna donde se almacena la 
	 * relacion entre un contacto del telefono y un perfil de la aplicacion 
	 */
	private static String syncIdColumn = "sync1";
	/**
	 * El nombre de la columna donde se almacena la ultima fecha y hora de actualizacion
	 * de la foto del contacto en el telefono.
	 */
	private static String syncTimeColumn = "sync2";

	/**
	 * onBind del servicio, regresa el binder del SyncAdapter
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns the binder of the one static SyncAdapter, so all clients of this
		// service share a single adapter instance.
		return getSyncAdapter().getSyncAdapterBinder();
	}

	/**
	 * Obtiene el SyncAdapter usado por el servicio
	 * @return el SyncAdapter usado por el servicio
	 */
	private SyncAdapter getSyncAdapter() {
		// Created on first use and kept in a static field, so later binds reuse it for as long as
		// the process lives.
		if (syncAdapter == null)
			syncAdapter = new SyncAdapter(this);
		return syncAdapter;
	}

	/**
	 * Inicia el borrado de un contacto en el dispositivo dado un 
	 * id o identificador del perfil relacionado a este
	 * @param idPerfil el id del perfil relacionado a este
	 * @param cont el contexto
	 */
	public static void removeContactByRemoteId (int idPerfil, Context cont)
	{
		// Without a Google account there is no raw contact of the app's to remove.
		Account cuenta = getAccount(cont);
		if (cuenta == null)
			return;
		// Get the cursor to all raw contacts in the account
		final Uri contactsUri = 
			RawContacts.CONTENT_URI.buildUpon()
			.appendQueryParameter(
					RawContacts.ACCOUNT_NAME, 
					cuenta.name)
					.appendQueryParameter(
							RawContacts.ACCOUNT_TYPE, 
							cuenta.type)
							.build();

		// Column 1 of this projection is syncIdColumn, which insertContact fills with the profile
		// id. The loop reads it by that position.
		Cursor qContacts = cont.getContentResolver().
		query(contactsUri,
				new String[] { RawContacts._ID, syncIdColumn,
				syncTimeColumn }, null, null, null);
		
			while (qContacts.moveToNext()) 
			{
				String remoteId = qContacts.getString(1);
				// Every raw contact of the account must hold a numeric id in syncIdColumn. A null
				// or non-numeric value makes parseInt throw before any match is checked.
				int idDeBusqueda = Integer.parseInt(remoteId);
				if( idDeBusqueda == idPerfil)
				{
					//Borra el contacto
					deleteRawContact(qContacts.getLong(qContacts
							.getColumnIndex(RawContacts._ID)), idPerfil, cont);
					// Stops at the first match, so at most one raw contact is removed per call.
					break;
				}
			}
			qContacts.close(); //Cierra el cursor

	}
	
	/**
	 * actualiza la foto del contacto en la lista de contactos del dispositivo
	 * @param idPerfil el id del contacto
	 * @param nombreFotoPerfil el nombre del archivo de la foto con el id del contacto
	 * @param cont el contexto
	 */
	public static void updatePhotoByRemoteId (int idPerfil,String nombreFotoPerfil, Context cont)
	{
		Account cuenta = getAccount(cont);
		if (cuenta == null)
			return;
		// Get the cursor to all raw contacts in the account
		final Uri contactsUri = RawContacts.CONTENT_URI.buildUpon()
				.appendQueryParameter(RawContacts.ACCOUNT_NAME, cuenta.name)
				.appendQueryParameter(RawContacts.ACCOUNT_TYPE, cuenta.type)
				.build();

		// Same account-wide scan as removeContactByRemoteId, with syncIdColumn at position 1.
		Cursor qContacts = cont.getContentResolver().
		query(
				contactsUri,
				new String[] { RawContacts._ID, syncIdColumn,
				syncTimeColumn }, null, null, null);

			while (qContacts.moveToNext()) 
			{
				String remoteId = qContacts.getString(1);
				int idDeBusqueda = Integer.parseInt(remoteId);
				if( idDeBusqueda == idPerfil)
				{
						updatePhoto(qContacts.getLong(qContacts
								.getColumnIndex(RawContacts._ID)),nombreFotoPerfil, cont);
						// Only the first raw contact carrying this profile id gets the new photo.
						break;
				}
			}
		qContacts.close(); //Cierra el cursor

	}
	
	/**
	 * Actualiza el nombre en la lista de contactos del dispositivo
	 * @param idPerfil id del contacto a actualizar
	 * @param apodo el apodo del contacto
	 * @param nombre nombre del contacto
	 * @param apellido apellido del contacto
	 * @param cont el contexto
	 */
	public static void updateNameByRemoteId (int idPerfil, String apodo, String nombre,String apellido, Context cont)
	{
		Account cuenta = getAccount(cont);
		if (cuenta == null)
			return;
		// Get the cursor to all raw contacts in the account
		final Uri contactsUri = RawContacts.CONTENT_URI.buildUpon()
				.appendQueryParameter(RawContacts.ACCOUNT_NAME, cuenta.name)
				.appendQueryParameter(RawContacts.ACCOUNT_TYPE, cuenta.type)
				.build();

		Cursor qContacts = cont.getContentResolver().query(contactsUri,
				new String[] { RawContacts._ID, syncIdColumn,
						syncTimeColumn }, null, null, null);

		while (qContacts.moveToNext()) {
			String remoteId = qContacts.getString(1);
			int idDeBusqueda = Integer.parseInt(remoteId);

			if ((idDeBusqueda == idPerfil)) {
				updateName(qContacts.getLong(qContacts
						.getColumnIndex(RawContacts._ID)),apodo, nombre, apellido, cont);
				// Only the first raw contact carrying this profile id is renamed.
				break;
			}
		}
		qContacts.close(); //se cierra el cursor
	}

	/**
	 * Borra un contacto de la lista de contactos del dispositivo.
	 * @param rawContactId el id del contacto en la lista de contactos del dispositivo
	 * @param rawRemoteId el id correspondiente en la base de datos
	 * @param cont el contexto
	 */
	public static void deleteRawContact(long rawContactId, int rawRemoteId,
			Context cont) {

		//Borra el usuario por el id del contacto
		cont
				.getContentResolver()
				.delete(RawContacts.CONTENT_URI
						.buildUpon()
						.appendQueryParameter("caller_is_syncadapter", "true")
						.build(),
						RawContacts._ID + " = '" + rawContactId + "'", null);
	}

	/**
	 * Actualiza la foto un contacto en la lista de contactos del dispositivo
	 * @param rawContactId el id del contacto en la lista de contactos
	 * @param nombreFotoPerfil el nombre del archivo de la foto del contacto
	 * @param context el contexto
	 */
	private static void updatePhoto(long rawContactId,
			String nombreFotoPerfil, Context context) {

		// Order matters: existing photo rows are deleted first and the new one is inserted after,
		// so this method leaves at most one photo row from itself.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// lista de objetos para almacenar operaciones batch, la operacion es borrar
		ContentProviderOperation.Builder builderBorrado = ContentProviderOperation
				.newDelete(
						android.provider.ContactsContract.Data.CONTENT_URI)
						.withSelection(
								Data.RAW_CONTACT_ID
								+ " = '"
								+ rawContactId
								+ "'"
								+ " AND "
								+ Data.MIMETYPE
								+ " = '"
								+ "vnd.android.cursor.item/photo" + "'", null);
		// The delete is queued even when no image is found, so an empty name or a missing file
		// clears the contact's photo.
		ops.add(builderBorrado.build());

		//Bytes de la imagen del perfil
		byte[] photoBytes = null;

		//Si hay una foto en base de datos
		if (!TextUtils.isEmpty(nombreFotoPerfil)) {

			String fullPath = "";
			if (!TextUtils.isEmpty(nombreFotoPerfil))
			{
				//lee la imagen del directorio de miniaturas
				fullPath = StoragePaths.PROFILE_THUMBNAILS_DIR
						+ nombreFotoPerfil;
			}

			File file = new File(fullPath); //lee la foto del perfil en el dispositivo
			// When the thumbnail file is absent, nothing is inserted and only the delete above
			// runs.
			if (file.exists()) //Si el archivo existe, entonces SI existe una foto.
			{

				//Se convierte la imagen a bytes JPEG
				Bitmap bitmap = BitmapFactory.decodeFile(fullPath);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The thumbnail is re-encoded as JPEG at quality 80, whatever its format on disk,
				// before it is stored in the photo row.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				photoBytes = bos.toByteArray();

				// query de insercion
				ContentProviderOperation.Builder builderFoto = ContentProviderOperation
						.newInsert(
								android.provider.ContactsContract.Data.CONTENT_URI)
								.withValue(Data.RAW_CONTACT_ID, rawContactId) 
								.withValue(Data.MIMETYPE, "vnd.android.cursor.item/photo")
								.withValue(Photo.PHOTO, photoBytes);
				ops.add(builderFoto.build());

				// actualiza la tabla de contactos con el nuevo tiempo
				ContentProviderOperation.Builder builderTimeUpdate = ContentProviderOperation
						.newUpdate(RawContacts.CONTENT_URI)
						.withSelection(RawContacts._ID + " = '" + rawContactId + "'",null)
						.withValue(syncTimeColumn,String.valueOf(System.currentTimeMillis()));
				ops.add(builderTimeUpdate.build());
			}
		}

		// All queued operations go in one applyBatch call. Any exception is only printed, so the
		// caller gets no sign that the update failed.
		try //aplica los batch
		{
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
					ops);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}


	/**
	 * Actualiza el nombre de un contacto en la lista de contactos del dispositivo.
	 * @param rawContactId el id del contacto en la lista de contactos.
	 * @param apodo el apodo del contacto
	 * @param nombre el nombre del contacto
	 * @param apellido el apellido del contacto
	 * @param context el contexto
	 */
	private static void updateName(long rawContactId, String apodo,
			String nombre, String apellido, Context context) {

		//Concatena el nombre
		String fullname = apodo.trim() + " " + nombre.trim();
		// Example: nickname "Beto" and first name "Alberto" give "Beto Alberto". An empty nickname
		// gives "Alberto" after this trim. Both arguments must be non-null, since trim() is called
		// on them.
		fullname = fullname.trim();

		// This updates the existing StructuredName row in place. If the raw contact has none, the
		// selection matches no row and nothing changes.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		//Actualiza el nombre y el apellido con el RawcontactID
		ContentProviderOperation.Builder builderNombre = ContentProviderOperation
				.newUpdate(android.provider.ContactsContract.Data.CONTENT_URI)
				.withSelection(Data.RAW_CONTACT_ID+ "= '"	+ rawContactId+ "' AND "+ Data.MIMETYPE+ "= '"+ CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE	+ "'",null)
				.withValue(CommonDataKinds.StructuredName.GIVEN_NAME,fullname)
				.withValue(CommonDataKinds.StructuredName.FAMILY_NAME,apellido);
		ops.add(builderNombre.build());

		try //aplica los queries.
		{
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY,ops);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inicia y procesa la sincronizacion de contactos 
	 * agregando, o borrando contactos y/o a sus miniaturas dependiendo
	 * en actualizaciones que hayan ocurrido en la aplicacion. 
	 * @param applicationContext el contexto de la aplicacion
	 */
	public static void syncContacts(Context applicationContext) 
	{
		Account cuenta = getAccount (applicationContext); 
		// Keyed by the syncIdColumn text, so it matches the profile ids from queryProfiles only by
		// exact string equality.
		HashMap<String, RawContactRef> rawContactList = new HashMap<String, RawContactRef>();
		contentResolver=applicationContext.getContentResolver();
		if (cuenta == null)
			return;

		Log.i("sufler", "performSync: " + cuenta.toString());

		String datosPerfiles[][] = queryProfiles(applicationContext);  
		final Uri contactsUri = 
			RawContacts.CONTENT_URI.buildUpon()
			.appendQueryParameter(RawContacts.ACCOUNT_NAME, cuenta.name)
			.appendQueryParameter(RawContacts.ACCOUNT_TYPE, cuenta.type)
			.build();
		
			Cursor qContacts = contentResolver.query(contactsUri,new String[] { RawContacts._ID, syncIdColumn,
							syncTimeColumn }, null, null, null);
	
			while (qContacts.moveToNext()) 
			{
				RawContactRef rawContactRef = new RawContactRef();
				rawContactRef.rawContactId = qContacts.getLong(qContacts.getColumnIndex(RawContacts._ID)); 
				rawContactRef.syncTimestamp = qContacts.getLong(qContacts.getColumnIndex(syncTimeColumn));
				// Column 1 is syncIdColumn, the profile id stored at insert time.
				rawContactList.put(qContacts.getString(1), rawContactRef);
	
				final int remoteId = Integer.parseInt(qContacts.getString(1));
	
				// Raw contacts whose profile the local provider no longer returns are deleted
				// during the scan, before profiles are updated or inserted.
				if (!existePerfil(remoteId, applicationContext))  {
					deleteRawContact(rawContactRef.rawContactId, remoteId,applicationContext);
				}
			}

			qContacts.close(); //cierra el cursor de contactos
	
	
			// Profiles that already have a raw contact get their name and photo rewritten on every
			// run. The others are inserted as new raw contacts.
			for (int i = 0; i < datosPerfiles.length; i++) 
			{
				//Si ya existe, solo actualiza contactos
				if (rawContactList.get(datosPerfiles[i][0]) != null)
				{
					updateName(rawContactList.get(datosPerfiles[i][0]).rawContactId,datosPerfiles[i][1],datosPerfiles[i][2], datosPerfiles[i][3], applicationContext);
					// Column 4 may be null or empty. updatePhoto then only removes the current
					// photo.
					updatePhoto(rawContactList.get(datosPerfiles[i][0]).rawContactId,datosPerfiles[i][4], applicationContext);
				}
				else  //Si no existe lo inserta
				{
					insertContact(datosPerfiles[i][1], datosPerfiles[i][2],
							datosPerfiles[i][3],
							Integer.parseInt(datosPerfiles[i][0]),
							datosPerfiles[i][4], applicationContext);
				}
			}
	
	}

	/**
	 * Efectua la sincronizacion de contactos con el telefono
	 * para la cuenta dada; la llama el SyncAdapter.
	 * @param context el contexto
	 * @param cuenta la cuenta vinculada con los contactos
	 */
	static void syncContactsForAccount(Context context, Account cuenta) {

		// Same flow as syncContacts, but for the account handed in by the SyncAdapter instead of
		// the first Google account.
		HashMap<String, RawContactRef> rawContactList = new HashMap<String, RawContactRef>();
		contentResolver = context.getContentResolver();

		Log.i("sufler", "performSync: " + cuenta.toString());

		String datosPerfil[][] = queryProfiles(context);

		final Uri contactsUri = RawContacts.CONTENT_URI.buildUpon()
				.appendQueryParameter(RawContacts.ACCOUNT_NAME, cuenta.name)
				.appendQueryParameter(RawContacts.ACCOUNT_TYPE, cuenta.type)
				.build();

		Cursor qContacts = contentResolver.query(contactsUri,
				new String[] { RawContacts._ID, syncIdColumn,
						syncTimeColumn }, null, null, null);

		while (qContacts.moveToNext()) {
			RawContactRef rawContactRef = new RawContactRef();
			rawContactRef.rawContactId = qContacts.getLong(qContacts
					.getColumnIndex(RawContacts._ID)); // lee los datos del
														// cursor
			rawContactRef.syncTimestamp = qContacts.getLong(qContacts
					.getColumnIndex(syncTimeColumn));
			// Column 1 is syncIdColumn. A non-numeric value makes the parseInt below throw and
			// ends the sync.
			rawContactList.put(qContacts.getString(1), rawContactRef);

			final int remoteId = Integer.parseInt(qContacts.getString(1));

			if (!existePerfil(remoteId, context)) {
				deleteRawContact(rawContactRef.rawContactId, remoteId, context);
			}
		}

		qContacts.close(); // se cierra el cursor

		for (int i = 0; i < datosPerfil.length; i++) {
			// A null image name becomes "" here. updatePhoto treats both the same way.
			String nombreFotoPerfil = "";
			if (!TextUtils.isEmpty(datosPerfil[i][4])) {
				nombreFotoPerfil = datosPerfil[i][4];
			}

			// if the record does exist
			if (rawContactList.get(datosPerfil[i][0]) != null)
			{
				// actualiza contactos
				updateName(rawContactList.get(datosPerfil[i][0]).rawContactId,
						datosPerfil[i][1], datosPerfil[i][2],
						datosPerfil[i][3], context);

				updatePhoto(rawContactList.get(datosPerfil[i][0]).rawContactId,
						nombreFotoPerfil, context);

			} else // si no existe lo inserta como nuevo contacto
			{
				insertContact(datosPerfil[i][1], datosPerfil[i][2],
						datosPerfil[i][3],
						Integer.parseInt(datosPerfil[i][0]), datosPerfil[i][4], context);
			}
		}
	}

	/**
	 * Inserta un nuevo contacto a la lista de contactos
	 * @param nickname del contacto
	 * @param firstname nombre del contacto
	 * @param lastname apellido del contacto
	 * @param remoteId el id del contacto
	 * @param imagen el archivo o la foto de miniatura del contacto
	 * @param mActivity el contexto
	 */
	public static void insertContact(String nickname, String firstname,
			String lastname, int remoteId, String imagen, Context mActivity) {
		Account cuenta = getAccount(mActivity);

		// With no Google account, nothing is inserted and no error is reported.
		if (cuenta != null) {
			String fullname = nickname.trim() + " " + firstname.trim();
			fullname = fullname.trim();
			byte[] photoBytes = null;


			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			//Builder para insertar con el RawContacts
			ContentProviderOperation.Builder builderInserCuenta = ContentProviderOperation
					.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_NAME, cuenta.name)
					.withValue(RawContacts.ACCOUNT_TYPE,cuenta.type)
					.withValue(syncIdColumn, remoteId);
			// This raw-contact insert must stay at index 0, because the data rows below use
			// withValueBackReference(..., 0) to take its new id.
			ops.add(builderInserCuenta.build());

			// agrega el nombre del contacto
			ContentProviderOperation.Builder builderNombre = ContentProviderOperation
					.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID,0)
					.withValue(Data.MIMETYPE,CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.StructuredName.GIVEN_NAME,fullname)
					.withValue(CommonDataKinds.StructuredName.FAMILY_NAME,lastname);
			// nickname and firstname must be non-null, since trim() is called on them above.
			ops.add(builderNombre.build());

			//Builder para insertar la fila del perfil de la aplicacion
			ContentProviderOperation.Builder builderInsert = ContentProviderOperation
					.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							0)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									"vnd.android.cursor.item/vnd.com.telvevik.profile")
									.withValue(ContactsContract.Data.DATA1, remoteId)
									.withValue(
											ContactsContract.Data.DATA2,
											mActivity
											.getResources()
											.getString(R.string.txt_contacts_profile))
											.withValue(
													ContactsContract.Data.DATA3,
													mActivity
													.getResources()
													.getString(R.string.txt_contacts_viewProfile));
			// DATA1 holds the profile id that ContactData.findContactIdByProfileId matches
			// against. DATA2 and DATA3 are filled from string resources.
			ops.add(builderInsert.build());

			if (!TextUtils.isEmpty(imagen))
			{
				String fullPath = "";
				if (!TextUtils.isEmpty(imagen)) 
				{
					fullPath = StoragePaths.PROFILE_THUMBNAILS_DIR + imagen;
				}

				// Se obtienen y formatean bits de foto
				File file = new File(fullPath);
				// When the thumbnail file is missing, the contact is created without a photo row.
				if (file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(fullPath);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					photoBytes = bos.toByteArray();

					// query insercion
					ContentProviderOperation.Builder builderFoto = ContentProviderOperation
							.newInsert(
									android.provider.ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(Data.RAW_CONTACT_ID, 0)
									.withValue(Data.MIMETYPE, "vnd.android.cursor.item/photo")
									.withValue(Photo.PHOTO, photoBytes);
					ops.add(builderFoto.build());					
				}
			}

			// The raw contact and its data rows are sent in one applyBatch call. An exception is
			// only printed.
			try {
				mActivity.getContentResolver().applyBatch(
						ContactsContract.AUTHORITY, ops);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Obtiene la cuenta registrada, la cual contiene los datos
	 * para el acceso a la lista de contactos.
	 * @param context el contexto
	 * @return Account la cuenta para acceder a la lista de contactos, o null si no hay cuenta de Google
	 */
	public static Account getAccount(Context context) 
	{
		String realEmail = getGoogleAccountName (context);
		Account realCuenta = null;
		if (realEmail != null) {
			// The account name comes from the first Google account, and the type comes from the
			// app's resources.
			realCuenta = new Account(realEmail,context.getString(R.string.TIPO_DE_CUENTA));  
		}
		return realCuenta;
	}

	/**
	 * Revisa si existe el perfil en la base de datos local
	 * @param remoteId el id del perfil
	 * @param context el contexto
	 * @return true si existe el perfil o false si no existe
	 */
	private static boolean existePerfil(int remoteId, Context context) {
		// Asks the app's profile provider for the URI of this single profile. Any returned row
		// counts as "exists".
		Uri profileUri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI+ "/" + remoteId);
		Cursor cur = context.getContentResolver().query(profileUri, null, null,
				null, null);
		boolean retVal = false;

		if (cur != null && cur.getCount() > 0)
		{
			cur.close();
			retVal = true;
		} else 
		{
			if (cur != null)
				cur.close();
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Obtiene el nombre de la cuenta de google del dispositivo.
	 * @param context el contexto
	 * @return el nombre de la cuenta de Google del dispositivo.
	 */
	private static String getGoogleAccountName(Context context) 
	{
		AccountManager accountManager = AccountManager.get(context);
		// Only the first Google account is used; any others are ignored. Returns null when there
		// is none.
		Account[] accounts = accountManager.getAccountsByType("com.google");
		int i = accounts.length;
		if (i > 0)
		{
			return accounts[0].name;
		}
		return null;
	}

	/**
	 * Obtiene los perfiles de tipo personal de la base de datos.
	 * @param context El contexto
	 * @return un string con la informacion de los perfiles personales 
	 * del usuario mediante un query a la base de datos local
	 */
	private static String[][] queryProfiles(Context context)
	{
		// type and modification_net_date are requested but never copied into the result.
		String[] projection = new String[] { BaseColumns._ID, "type",
				"nick_name", "first_name",
				"last_name", "modification_net_date",
				"image_file_name" };

		Uri contenidoUri = MiPerfilProveedorDeContenido.PROFILE_URI;
		Cursor mCursor = context.getContentResolver().query(contenidoUri, projection,
				"type==0", null, null);// obtiene cursor

		String[][] info;
		if (mCursor != null) {
			// Each row is {id, nickname, first name, last name, image file name}. Callers read
			// these by positions 0 to 4.
			info = new String[mCursor.getCount()][5];
			mCursor.moveToFirst(); // se mueve el cursor a primera posicion

			for (int i = 0; !mCursor.isAfterLast(); i++) // estara true si se
															// puso el cursor
															// mas alla de la
															// ultima posicion
			{
				String id = mCursor.getString(mCursor
						.getColumnIndexOrThrow(BaseColumns._ID));
				String apodo = mCursor.getString(mCursor
						.getColumnIndexOrThrow("nick_name"));
				String primerNombre = mCursor.getString(mCursor
						.getColumnIndexOrThrow("first_name"));
				String apellido = mCursor.getString(mCursor
						.getColumnIndexOrThrow("last_name"));
				final String imageFileName = mCursor.getString(mCursor
						.getColumnIndexOrThrow("image_file_name"));

				info[i][0] = id;
				info[i][1] = apodo;
				info[i][2] = primerNombre;
				info[i][3] = apellido;
				info[i][4] = imageFileName;

				mCursor.moveToNext();
			}
			mCursor.close();
		} else {
			// A null cursor gives an empty array, so the sync loops do nothing.
			info = new String[0][5];
		}
		return info;
	}
}
