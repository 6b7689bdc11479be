package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (sign-in services can't be had here).
 * It gives a token only for a Google account that the device's AccountManager holds; a token
 * stays the same until it is invalidated, and then the next call gives a new one.
 */
public final class GoogleAuthUtil {

	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private static final Map<String, String> tokens = new HashMap<String, String>();

	private GoogleAuthUtil() {
	}

	public static synchronized String getToken(Context context, String accountName, String scope)
			throws java.io.IOException, UserRecoverableAuthException, GoogleAuthException {
		boolean known = false;
		for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
			known |= account.name.equals(accountName);
		}
		if (!known) {
			throw new GoogleAuthException("Unknown account: " + accountName);
		}
		String key = accountName + " " + scope;
		String token = tokens.get(key);
		if (token == null) {
			token = UUID.randomUUID().toString();
			tokens.put(key, token);
		}
		return token;
	}

	public static synchronized void invalidateToken(Context context, String token) {
		tokens.values().remove(token);
	}
}
