/*
 * Common type for navigation rows; getType selects layout and cast.
 */
package com.telvevik.navigation;

public interface NavItem {

	  public int getType();
	
}
