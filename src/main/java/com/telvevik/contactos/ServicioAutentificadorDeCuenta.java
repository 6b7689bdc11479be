package com.telvevik.contactos;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Clase usada para el servicio del autentificador de cuentas.
 */
public class ServicioAutentificadorDeCuenta extends Service {

	/**
	 * Static, so one authenticator is shared by every bind within the process.
	 */
	private static AccountAuthenticatorImpl authenticator = null;

	/**
	* Crea el AccountAuthenticatorImpl si aun no existe
	* @return regresa el AccountAuthenticatorImpl
	*/
	private AccountAuthenticatorImpl getAuthenticator() 
	{
		if (authenticator == null)
		{
			authenticator = new AccountAuthenticatorImpl(this);
		}
		return authenticator;
	}

	/**
	 * Obtiene el Binder usado por el servicio;
	 * @param intent de donde se obtiene el binder
	 * @return el Binder del AccountAuthenticatorImpl, o null si la accion no es la del autentificador.
	 */
	@Override
	public IBinder onBind(Intent intent) 
	{
		IBinder ret = null;
		// Only the authenticator action gets a binder. Any other action receives null.
		if (intent.getAction().equals(AccountManager.ACTION_AUTHENTICATOR_INTENT))
			ret = getAuthenticator().getIBinder();
		return ret;
	}

}
