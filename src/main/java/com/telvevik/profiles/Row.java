/*
 * Row of the profile list; non-section rows are cast to ProfileItem.
 */
package com.telvevik.profiles;

public interface Row {
	public boolean isSection();
}
