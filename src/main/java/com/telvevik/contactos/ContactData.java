package com.telvevik.contactos;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;

import com.telvevik.ActividadPreferencias;
import com.telvevik.R;
import com.telvevik.util.DateUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Datos de un contacto del dispositivo (nombre, apodo, cumpleaños y foto)
 * leidos a partir de su Uri.
 *
 */
public class ContactData 
{
	/**
	 * El contacto asociado a los datos.
	 */
	private final Uri contactUri; 
	/**
	 * El contexto donde se usan los datos.
	 */
	private final Context context;
	/**
	 * El id del contacto 
	 */
	private int contactId;

	/**
	 * El apodo del contacto
	 */
	private String nickname = "";
	/**
	 * El primer o primer 2 nombres del contacto
	 */
	private String givenName = "";
	/**
	 * El apellido o los 2 apellidos del contacto
	 */
	private String familyName = ""; 
	/**
	 * El cumpleaños del contacto como un tiempo en milisegundos.
	 */
	private long birthday = -1; 
	/**
	 * El cumpleaños del contacto con el año fijo 1972 como un tiempo en milisegundos
	 */
	private long birthdayWithoutYear = -1;
	/**
	 * Identifica si el contacto tiene el cumpleaños.
	 */
	private boolean hasBirthday = false;
	/**
	 * Identifica si el contacto tiene completo el cumpleaños.
	 */
	private boolean hasFullBirthday = false;
	/**
	 * La foto del contacto.
	 */
	private Bitmap photo = null; 

	/**
	 * Genera un nuevo contacto dado su contexto y el objeto Uri relacionado el cual identifica al contacto.
	 * @param context el contexto
	 * @param contactUri el objeto Uri relacionado el cual identifica al contacto.
	 */
	public ContactData(Context context, Uri contactUri)
	{
		super();
		this.contactUri = contactUri;
		this.context = context;

		// With a null Uri nothing is read. Names stay "", both birthdays stay -1 and photo stays
		// null.
		if (contactUri != null)
		{
			loadContact();
		}
	}

	/**
	 * Obtiene el id del contacto dado el id del perfil que este puede tener en la 
	 * aplicacion.
	 * @param profileId el id del perfil registrado en la aplicacion
	 * @param imageFileName no se utiliza
	 * @param firstName no se utiliza
	 * @param lastName no se utiliza
	 * @return El id del contacto
	 */
	public static int findContactIdByProfileId (Context context, int profileId, String imageFileName, String firstName, String lastName)
	{
		int contactId=0;
		Cursor cursor = null;		
		// Ids of zero or below skip the query and return 0.
		if (profileId > 0)
		{
			//busca la fila de datos del perfil y regresa el id del contacto 
	    	final Uri data = android.provider.ContactsContract.Data.CONTENT_URI;
    		final String[] projection = { ContactsContract.Contacts.DISPLAY_NAME,ContactsContract.Data.DATA1, ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE};
    		// No wildcard is passed, so LIKE acts as an exact match: profile 12 does not match a
    		// row holding 123.
    		String[] selectionArs = {context.getResources().getString(R.string.TIPO_MIME),String.valueOf(profileId)};
    		cursor = context.getContentResolver().query(data, projection, android.provider.ContactsContract.Data.MIMETYPE + "= ?"
    				+ " AND " + android.provider.ContactsContract.Data.DATA1 + " LIKE ?",selectionArs , null);

    		// Returns 0 when no row or more than one row matches, not only when the profile is
    		// absent.
    		if ((cursor != null) && (cursor.getCount() == 1)) 
    		{
    			cursor.moveToNext();
    			contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)); 
    		}    		
    		cursor.close();		
		}
		return contactId;
	}

	/**
	 * Obtiene el nombre completo del contacto
	 * @param cursor el Cursor de los resultados de la busqueda del contacto a acceder
	 */
	private void readName(Cursor cursor) 
	{
		String displayName = "";
    	if (cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))!= null)
		{
    		displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		}

		//obtiene el uri y lo dirige a una fila de datos y crea un objeto cursor;
		Uri uri = Uri.withAppendedPath(
		ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),Contacts.Data.CONTENT_DIRECTORY);
		String selection = ContactsContract.Data.MIMETYPE + "=?";
		String [] selectionArgs = {StructuredName.CONTENT_ITEM_TYPE};
		Cursor nameCursor = context.getContentResolver().query(uri, null, selection, selectionArgs , null);
		boolean found = false;
		while (nameCursor.moveToNext()) //lee la columna
		{
			String firstName = "";
			String middleName = "";
			String lastName = "";

			if (nameCursor.getString(nameCursor.getColumnIndex(StructuredName.GIVEN_NAME))!= null)
			{
				firstName = nameCursor.getString(nameCursor.getColumnIndex(StructuredName.GIVEN_NAME)).trim();
			}
			if (nameCursor.getString(nameCursor.getColumnIndex(StructuredName.MIDDLE_NAME))!= null)
			{
				middleName = nameCursor.getString(nameCursor.getColumnIndex(StructuredName.MIDDLE_NAME)).trim();
			}
			if (nameCursor.getString(nameCursor.getColumnIndex(StructuredName.FAMILY_NAME))!= null)
			{
				lastName = nameCursor.getString(nameCursor.getColumnIndex(StructuredName.FAMILY_NAME)).trim();
			}

			givenName = firstName + " " + middleName;
			givenName = givenName.trim();
			
			familyName = lastName;
			familyName = familyName.trim();

			//si el display name incluye el nombre concatenado.
			String checkName = givenName + " " + familyName;
			checkName = checkName.trim();
			// When the display name already contains the structured given and family name, those
			// values are kept and the display-name split below is skipped.
			if (displayName.contains(checkName))
			{
				found = true;
				break; //si ya tiene info, no es nesesario revisar mas
			}
		}
		nameCursor.close();
		
		//idioma elegido en las preferencias de la aplicacion
		String actualIdioma;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Without a stored preference the value is "en", so the non-Spanish split rule applies.
		actualIdioma = prefs.getString(ActividadPreferencias.idiomaPreferencia, "en");
		
		if (!found)
		{
			//Si tiene el display 
			givenName = "";
	     	String[] nameSplitted = displayName.split(" +"); 
	     	
     		// An empty display name splits into {""}, which sets givenName to "".
     		int i =0;
     		int k =0;
	     	for (i = 0, k=nameSplitted.length;
	     			i <k ;
	     			i++) 
	     	{
	     		if (actualIdioma.equals("es"))
	     		{//si el idioma es español o latino
		     		if (k ==1) //y se lee solo un nombre lo pone de nombre
		     		{
		     			givenName = nameSplitted[i];
		     		}
		     		else if (k ==2) //si se lee dos nombres, pone el primero como nombre,
		     		{		     			
		     			givenName = nameSplitted[i]; i++;		     			
		     			familyName = nameSplitted[i]; //y el segundo como apellido. 		
		     		}
		     		else if (k > 2)
		     		{
		     			// Spanish rule: "Ana María López García" gives family name "López García",
		     			// and "Ana" and "María" are appended to the given name.
		     			familyName = nameSplitted[k-2] + " " + nameSplitted[k-1];
		     			//los nombres restantes se agregan al nombre
		     			for (i = 0, k=nameSplitted.length-2; i <k ;i++) {
		     			    
		     			    this.givenName = this.givenName + " " + nameSplitted[i]; //llena el nombre
		     			}
		     		
		     		}
	     		}//si va en otro idioma que no sea en latino
		     	else if (k ==1) //y se lee solo un nombre lo pone de nombre
	     		{
		     			givenName = nameSplitted[i];
	     		}
		     	else if (k >1) //si hay mas de un nombre
		     	{
		     		//el ultimo elemento es el apellido y el resto del array se concatena al nombre
		     		familyName = nameSplitted[k-1];
		     		// Other languages: "Ana María López" gives family name "López", and "Ana" and
		     		// "María" are appended to the given name.
		     		for (i = 0, k=nameSplitted.length-1;
			     			i <k ;
			     			i++) 
		     		{
		     			this.givenName += " " + nameSplitted[i];			     			
		     		}//llena nombre
		     	}
	     		
	     	}
	     	
	     	//quita espacios
	     	this.givenName = this.givenName.trim();
	     	this.familyName = this.familyName.trim();
		}
	}

	/**
	 * Lee el apodo o nickname del contacto. 
	 * @param cursor el Cursor de la busqueda del contacto en la base de datos.
	 */
	private void readNickname(Cursor cursor) {
		final Uri data = android.provider.ContactsContract.Data.CONTENT_URI;
		String[] selectionnickname = {String.valueOf(contactId),ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE};
		Cursor cursornickname = context.getContentResolver().query(data, null, android.provider.ContactsContract.Data.CONTACT_ID + " = ? AND " + android.provider.ContactsContract.Data.MIMETYPE + " = ?",selectionnickname, null);

		if ((cursornickname != null) && (cursornickname.getCount() > 0)) 
		{
			cursornickname.moveToNext();
			if (cursornickname.getString(cursornickname.getColumnIndex(Nickname.NAME))!= null)
			{
				nickname = cursornickname.getString(cursornickname.getColumnIndex(Nickname.NAME)).trim();
			}
		}
		cursornickname.close();		
	}

	/**
	 * Inicia el proceso para cargar y asignar los datos del contacto
	 * de la base de datos.
	 */
	private void loadContact()
	{
		Cursor cursor;
		
		cursor = context.getContentResolver().query(contactUri, null, null, null, null);

		// contactId must be set before the readers below run, because each of them queries by it.
		if (cursor.moveToFirst()) {
			contactId = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

			readName(cursor);
			readNickname(cursor);
			readBirthday();
			readPhoto();
		}
		cursor.close();

	}

	/**
	 * Lee el cumpleaños del contacto
	 */
	private void readBirthday() {
		Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),Contacts.Data.CONTENT_DIRECTORY);

		String[] projection = new String[] {ContactsContract.CommonDataKinds.Event.START_DATE};
		String selection = ContactsContract.Data.MIMETYPE + "= ?" + " AND "
		+ ContactsContract.CommonDataKinds.Event.TYPE + "="
		+ ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY;
		String [] selectionArgs = {Event.CONTENT_ITEM_TYPE};

		Cursor eventCursor = context.getContentResolver().query(uri,projection, selection, selectionArgs, null);

		if ((eventCursor != null) && (eventCursor.getCount() > 0)) {
			eventCursor.moveToNext();
			final String startDate = eventCursor.getString(eventCursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));

			// hasBirthday is set for any non-empty date, even one that splits into neither 3 nor 4
			// parts. In that case both millisecond values stay -1.
			if (!startDate.equals("")) {
				hasBirthday = true;

				// La fecha de cumpleaños viene en el formato: YYYY-MM-DD
				String[] tokens = startDate.split("-");

				// Only a full date sets birthday and hasFullBirthday.
				if (tokens.length == 3) // cuando se ingresa el cumpleaños, es porque hay año, mes y dia
				{

					int year = (!tokens[0].isEmpty()) ? Integer.parseInt(tokens[0]) : -1;
					int month = (!tokens[1].isEmpty()) ? Integer.parseInt(tokens[1]) : -1;
					int day = (!tokens[2].isEmpty()) ? Integer.parseInt(tokens[2]) : -1;

					birthday = DateUtils.dateToMillis(year, month, day);
					// 1972 is a leap year, so 29 February still gives a valid date.
					birthdayWithoutYear = DateUtils.dateToMillis(1972, month,
							day);
					hasFullBirthday = true;
				} 
				else if (tokens.length == 4) // Cuando se tiene mes, dia pero no el año
				{

					// A date without a year, such as "--05-17", splits into {"", "", "05", "17"},
					// so month and day are at indices 2 and 3.
					int month = (!tokens[2].isEmpty()) ? Integer.parseInt(tokens[2]) : -1;
					int day = (!tokens[3].isEmpty()) ? Integer.parseInt(tokens[3]) : -1;

					birthdayWithoutYear = DateUtils.dateToMillis(1972, month, day);
				}
			}
		}
		if (eventCursor != null) {
			eventCursor.close();
		}
	}

	/**
	 * Lee la foto del contacto de la base de datos de contactos.
	 */
	private void readPhoto() 
	{
		photo = null;

		try 
		{
			// Returns null when the contact has no photo, and photo then stays null.
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);

			if (input != null) {
				photo = BitmapFactory.decodeStream(input);
				input.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Regresa el apodo del contacto.
	 * @return El apodo del contacto.
	 */
	public String getNickname() 
	{
		return this.nickname;
	}

	/**
	 * Regresa el nombre del contacto
	 * @return El nombre del contacto.
	 */
	public String getGivenName() 
	{
		return this.givenName;
	}

	/**
	 * Regresa el apellido del contacto.
	 * @return El apellido del contacto
	 */
	public String getFamilyName() 
	{
		return this.familyName;
	}

	/**
	 * Regresa el cumpleaños del contacto.
	 * @return El cumpleaños como un tiempo en milisegundos
	 */
	public long getBirthday() 
	{
		return this.birthday;
	}
	/**
	 * Regresa el cumpleaños del contacto sin año
	 * @return El cumpleaños como un tiempo en milisegundos con el año fijo 1972
	 */
	public long getBirthdayWithoutYear() 
	{
		return this.birthdayWithoutYear;
	}
	/**
	 * Indica si el ontacto tiene cumple.
	 * @return True si el contacto almacena el cumple, o false si no.
	 */
	public boolean hasBirthday() 
	{
		return this.hasBirthday;
	}
	/**
	 * Si el contacto tiene el cumple completo (año, mes y dia).
	 * @return True si el cumple tiene año, mes y dia, o false si no.
	 */
	public boolean hasFullBirthday() 
	{
		return this.hasFullBirthday;
	}
	/**
	 * Obtiene la foto del contacto
	 * @return regresa el Bitmap con la foto del contacto
	 */
	public Bitmap getPhoto() 
	{
		return this.photo;
	}

}
