/*
 * Records one discount of a Profile2 as a section, list and item, each an id with its name or
 * text, filled in by Profile2.addDiscount. The profile given to the constructor is held in a final
 * field, apart from the owner set through setOwner.
 */
package com.telvevik.model;

public class Discount {
	final Profile2 profile;
	private int sectionId, listId, itemId;
	private String sectionName, listName, itemText;
	private Profile2 owner;

	public Discount(Profile2 profile){
		this.profile = profile;
	}
	
	public void setSectionIdAndName(int sectionId, String sectionName) {
		this.sectionId = sectionId;
		this.sectionName = sectionName;
	}

	public int getSectionId() {
		return sectionId;
	}

	public void setOwner(Profile2 owner) {
		this.owner = owner;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setListIdAndName(int listId, String listName) {
		this.listId = listId;
		this.listName = listName;
	}

	public int getListId() {
		return listId;
	}

	public void setItemIdAndText(int itemId, String itemText) {
		this.itemId = itemId;
		this.itemText = itemText;
	}

	public String getListName() {
		return listName;
	}

	public int getItemId() {
		return itemId;
	}

	public String getItemText() {
		return itemText;
	}
}
