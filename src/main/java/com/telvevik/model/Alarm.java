package com.telvevik.model;

/**
 * Owner is fixed at construction. Profile is a separate reassignable field, which Profile sets to
 * itself.
 */
public class Alarm {

	final Profile owner;

	private Profile profile;
	private String alarmDate;
	private String currentAlarmDate;
	private String subject;
	private int id;
	private int yearsSinceAlarm;
	private int daysUntilAlarm;

	public Alarm(Profile profile) {
		this.owner = profile;
	}

	/**
	 * The subject is set only through setSubject.
	 */
	public void establecerAlarma(String alarmDate, String currentAlarmDate) {
		this.alarmDate = alarmDate;
		this.currentAlarmDate = currentAlarmDate;
	}

	public int getId() {
		return id;
	}

	/**
	 * Set subject for alarm
	 */
	public void setSubject(String subject) {
		this.subject = subject;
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

	public String getSubject() {
		return this.subject;
	}

	public void setYearsSinceAlarm(int yearsSinceAlarm) {
		this.yearsSinceAlarm = yearsSinceAlarm;
	}

	public String getAlarmDate() {
		return alarmDate;
	}

	public void setDaysUntilAlarm(int daysUntilAlarm) {
		this.daysUntilAlarm = daysUntilAlarm;
	}

	public String getCurrentAlarmDate() {
		return this.currentAlarmDate;
	}
}
