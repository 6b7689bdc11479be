/*
 * Records one tariff of a Profile2: section, list and item ids with their names or text, plus a
 * description that Profile2.addTariff builds from the list and section names.
 */
package com.telvevik.model;

public class Tariff {
	private int sectionId, listId, itemId;
	private String sectionName, listName, itemText, description;
	final Profile2 profile;
	private Profile2 owner;

	public Tariff(Profile2 profile){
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

	/**
	 * Stored as given. Profile2.addTariff passes "" rather than null when both names are empty.
	 */
	public void setDescription(String description) {
		this.description = description;		
	}

	public int getListId() {
		return listId;
	}

	public void setListIdAndName(int listId, String listName) {
		this.listId = listId;
		this.listName = listName;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemIdAndText(int itemId, String itemText) {
		this.itemId = itemId;
		this.itemText = itemText;
	}

	public String getItemText() {
		return itemText;
	}

	public String getDescription() {
		return description;
	}
}
