/*
 * Navigation sub-item with a title, a count shown only above -1, an icon resource where -1 means
 * none, and an id compared against the adapter's selected id.
 */
package com.telvevik.navigation;

public class SubItem implements NavItem {
	private final String title;
	private final int count;
	private final int icon;
	private final int id;

	public SubItem(int icono, String title, int count, int id) {
		this.title = title;
		this.count = count;
		this.icon = icono;
		this.id = id;
	}

	public String getTitle() {
		return this.title;
	}
	
	public int getCount() {
		return this.count;
	}

	@Override
	public int getType() {
		return 1;
	}
	
	public int getIcon(){
		return this.icon;
	}

    public int getId() {
    	return this.id;
    }
}
