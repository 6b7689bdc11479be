package com.telvevik.model;

/**
 * A Profile2's birthday. The age and the days until the birthday are set by Profile2.setSchedule;
 * the age stays 0 when only the current birthday is given.
 */
public class Schedule {
	final Profile2 profile;
	private String birthday, currentBirthday;
	private int age, daysUntilBirthday;
	private Profile2 owner;

	public Schedule(Profile2 profile){
		this.profile = profile;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthdays(String birthday, String currentBirthday) {
		this.birthday = birthday;
		this.currentBirthday = currentBirthday;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setOwner(Profile2 owner) {
		this.owner = owner;
	}

	public String getCurrentBirthday(){
		return currentBirthday;
	}

	public void setDaysUntilBirthday(int daysUntilBirthday) {
		this.daysUntilBirthday = daysUntilBirthday;
	}

	public int getAge() {
		return age;
	}

	public int getDaysUntilBirthday() {
		return daysUntilBirthday;
	}
}
