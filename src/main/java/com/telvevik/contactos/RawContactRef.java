package com.telvevik.contactos;

/***
 * Class to store a reference to a Contacts. 
 */
class RawContactRef {

	/**
	 * El id del contacto en el dispositivo.
	 */
	public Long rawContactId = 0L;
	/**
	 * El valor de miliegundos desde 1970 de cuando se actualizo
	 * por ultima vez el contacto
	 */
	public Long syncTimestamp = null;
}
