package com.google.android.gms.auth;

/**
 * Stand-in for Google Play services' GoogleAuthException (sign-in services can't be had here):
 * a token could not be given.
 */
public class GoogleAuthException extends Exception {

	public GoogleAuthException(String message) {
		super(message);
	}
}
