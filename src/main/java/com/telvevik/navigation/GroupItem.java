/*
 * Navigation group entry with a title, a count that NavigationAdapter shows only when it is above
 * -1, and an id compared with the adapter's selected id.
 */
package com.telvevik.navigation;

public class GroupItem implements NavItem {
	private final String title;
	private final int count;
	private final int id;
	
	public GroupItem(String title, int count, int id) {
		this.title = title;
		this.count = count;
		this.id = id;
	}

	public String getTitle() {
		return this.title;
	}
	
	public int getCount(){
        return this.count;
    }

	@Override
	public int getType() {
		return 3;
	}

    public int getId() {
       return this.id;
    }
}
