package com.telvevik.model;

/**
 * Reminder of one profile. Owner is final from the constructor, while profile is a separate
 * settable field.
 */
public class Reminder {

	final Profile owner;
	
	private Profile profile;
	private String title;
	private int id;
	private int kind;

	public Reminder(Profile profile) {
		this.owner = profile;
	}

	/**
	 * Return identification number associated with reminder
	 * @return unique reminder id
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * Set title for reminder associated with profile
	 * @param title title for reminder
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	/**
	 * Set unique number for reminder object.
	 * @param id reminder identification number
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Stored as given, with no range check.
	 */
	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getKind() {
		return this.kind;
	}
}
