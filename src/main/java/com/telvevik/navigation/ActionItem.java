/*
 * Navigation action entry holding a title and an icon resource; its type code 2 makes
 * NavigationAdapter cast and bind it as an action row.
 */
package com.telvevik.navigation;

public class ActionItem implements NavItem {
	private final String title;
	private final int icon;

	public ActionItem(int icono, String title) {
		this.title = title;
		this.icon = icono;
	}

	public String getTitle() {
		return this.title;
	}
	
	public int getIcon(){
		return this.icon;
	}

	@Override
	public int getType() {
		return 2;
	}
}
