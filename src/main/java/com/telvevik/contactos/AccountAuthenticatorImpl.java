/*
 * Adds accounts by handing AccountManager an Intent for ActividadListaPerfiles instead of creating
 * the account here. addAccount puts the caller's AccountAuthenticatorResponse into that Intent, so
 * the started activity can report the result back. Every other authenticator operation returns
 * null.
 */
package com.telvevik.contactos;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telvevik.ActividadListaPerfiles;

/**
 * Clase implementada para la autentificacion de cuentas.
 */
class AccountAuthenticatorImpl extends AbstractAccountAuthenticator 
{
	/**
	 * Kept so addAccount can build its Intent against the same context the authenticator was
	 * created with.
	 */
	private Context context;

	/**
	 * Constructor, implementa  AbstractAccountAuthenticator
	 * @param context el contexto donde este implementado.
	 */
	public AccountAuthenticatorImpl(Context context) 
	{
		super(context);
		this.context = context;
	}

	/**
	 * Agrega una nueva cuenta.
	 * @return un Bundle con el Intent que abre la lista de perfiles.
	 */
	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response,	String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		Bundle bundle = new Bundle();
		final Intent intent = new Intent(context, ActividadListaPerfiles.class);
		// The started activity must read the response under this exact key to answer the pending
		// request.
		intent.putExtra("accountAuthenticatorResponse", response);
		// Returning the Intent under KEY_INTENT, with no account name or type, makes
		// AccountManager launch the activity rather than treat the account as already added.
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response,
			Account account, Bundle options) {

		return null;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response,	String accountType) 
	{
		return null;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response,Account account, String authTokenType, Bundle options) {

		return null;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) 
	{
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response,Account account, String[] features) 
	{
		return null;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response,Account account, String authTokenType, Bundle options) 
	{
		return null;
	}
	
}
