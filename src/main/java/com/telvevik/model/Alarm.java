package com.telvevik.model;

/**
 * Owner is fixed at construction. Profile is a separate reassignable field, which Profile sets to
 * itself.
 */
public class Alarm {

	final Profile owner;

	private Profile profile;
	private String time;
	private String timestamp;
	private String date;
	private int id;
	private int offset;
	private int repeat;

	public Alarm(Profile profile) {
		this.owner = profile;
	}

	/**
	 * The first argument is kept as time, the second as timestamp. Date is set only through
	 * setDate.
	 */
	public void establecerAlarma(String time, String timestamp) {
		this.time = time;
		this.timestamp = timestamp;
	}

	public int getId() {
		return id;
	}

	/**
	 * Set date for alarm
	 */
	public void setDate(String string) {
		this.date = string;
	}

	/**
	 * Set profile which is associated with alarm
	 * @param profile
	 */
	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	/**
	 * Set identification number for alarm
	 * @param id unique number
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getDate() {
		return this.date;
	}

	public void setOffset(int timeElapsedInYear) {
		this.offset = timeElapsedInYear;
	}

	public String getTime() {
		return time;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public String getTimestamp() {
		return this.timestamp;
	}
}
