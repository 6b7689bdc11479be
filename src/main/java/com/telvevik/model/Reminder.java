package com.telvevik.model;

/**
 * Reminder of one profile. Owner is final from the constructor, while profile is a separate
 * settable field.
 */
public class Reminder {

	final Profile owner;
	
	private Profile profile;
	private String measure;
	private int category;
	private int unit;

	public Reminder(Profile profile) {
		this.owner = profile;
	}

	/**
	 * Return the measure's category
	 * @return category
	 */
	public int getCategory() {
		return this.category;
	}

	/**
	 * Set the measure of the reminder associated with profile
	 * @param measure measure
	 */
	public void setMeasure(String measure) {
		this.measure = measure;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	/**
	 * Set the measure's category.
	 * @param category category
	 */
	public void setCategory(int category) {
		this.category = category;
	}

	public String getMeasure() {
		return measure;
	}

	/**
	 * Stored as given, with no range check.
	 */
	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getUnit() {
		return this.unit;
	}
}
