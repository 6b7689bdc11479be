/*
 * Navigation header entry with a title and a count; NavigationAdapter hides the count when it is
 * -1 or lower.
 */
package com.telvevik.navigation;

public class HeaderItem implements NavItem {
	private final String title;
	private final int count;

	public HeaderItem(String title,int count) {
		this.title = title;
		this.count = count;
	}

	public String getTitle() {
		return this.title;
	}
	
	public int getCount(){
        return this.count;
    }

	@Override
	public int getType() {
		return 0;
	}
}
