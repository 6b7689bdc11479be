package com.telvevik.contactos;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

/**
 * Clase que sincroniza los perfiles de la aplicacion con la lista de contactos del dispositivo.
 */
class SyncAdapter extends AbstractThreadedSyncAdapter {
	private Context context;

	/**
	 * Constructor de clase. Llamada por el servicio de Sync Adapter
	 * @param sincroContext referencia al contexto de la aplicacion
	 */
	public SyncAdapter(Context sincroContext) {
		// Passing true lets AbstractThreadedSyncAdapter mark the account as syncable itself when
		// an initialization sync is requested.
		super(sincroContext, true);
		context = sincroContext;
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult){
		// Runs on the adapter's background thread. extras, authority, provider and syncResult are
		// not used, so the framework gets no counts or errors back.
		ServicioAdaptadorDeSincronizacionDeContactos.syncContactsForAccount(context, account);
	}
}
