/*
 * Records one ticket of a Profile2 as section, list and item ids with their names or text, plus a
 * like flag. The profile given to the constructor is held in a final field, apart from the owner
 * set through setOwner.
 */
package com.telvevik.model;

public class Ticket {
	final Profile2 profile;
	private int sectionId, listId, itemId;
	private boolean like;
	private String sectionName, listName, itemText;
	private Profile2 owner;

	public Ticket(Profile2 profile){
		this.profile = profile;
	}
	
	public int getSectionId() {
		return sectionId;
	}

	public boolean isLike() {
		return like;
	}

	/**
	 * Profile2.addTicket sets this to true only when its hasTicket argument is 1.
	 */
	public void setLike(boolean like) {
		this.like = like;
	}

	public void setSectionIdAndName(int sectionId, String sectionName) {
		this.sectionId = sectionId;
		this.sectionName = sectionName;
	}

	public void setOwner(Profile2 owner) {
		this.owner = owner;
	}

	public String getSectionName() {
		return sectionName;
	}
	
	public int getListId() {
		return listId;
	}

	public void setListIdAndName(int listId, String listName) {
		this.listId = listId;
		this.listName = listName;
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
