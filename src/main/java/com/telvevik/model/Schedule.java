package com.telvevik.model;

/**
 * A Profile2's date range. The times are set by Profile2.setSchedule; startTime stays 0 when only
 * the end is given.
 */
public class Schedule {
	final Profile2 profile;
	private String from, to;
	private int startTime, endTime;
	private Profile2 owner;

	public Schedule(Profile2 profile){
		this.profile = profile;
	}

	public String getFrom() {
		return from;
	}

	public void setRange(String from, String to) {
		this.from = from;
		this.to = to;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setOwner(Profile2 owner) {
		this.owner = owner;
	}

	public String getTo(){
		return to;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getEndTime() {
		return endTime;
	}
}
