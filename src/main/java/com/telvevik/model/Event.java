package com.telvevik.model;

/**
 * Event details of one profile. Profile.setEvent fills title from a lookup by id and kind from its
 * resume argument.
 */
public class Event {

	final Profile owner;
	
	private Profile profile;
	private String title;
	private int id;
	private int kind;
	private String startText;
	private String endText;
	private int priority;
	private String note;

	public Event(Profile profile) {
		this.owner = profile;
	}

	public int getId() {
		return this.id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return this.title;
	}

	public void setStartText(String startText) {
		this.startText = startText;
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

	public void setEndText(String endText) {
		this.endText = endText;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getStartText() {
		return this.startText;
	}

	public void setNote(String noteText) {
		this.note = noteText;
	}

	public String getEndText() {
		return this.endText;
	}

	public String getNote() {
		return this.note;
	}
}
