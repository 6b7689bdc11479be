package com.telvevik.model;

import android.text.TextUtils;
import com.telvevik.util.DateUtils;

/**
 * One alarm of a Profile2's elements, with its dates and subject. The profile keeps its charges
 * sorted by currentAlarm.
 */
public class Charge {
	final Profile2 profile;
	private int sectionId;
	private int listId, itemId;
	private String subject, alarm, currentAlarm;
	private String sectionName;
	private String listName;
	private String itemText;
	private int yearsSinceAlarm, daysUntilAlarm;
	private Profile2 owner;

	public Charge(Profile2 profile){
		this.profile = profile;
	}
	
	public void setSectionIdAndName(int sectionId, String sectionName){
		this.sectionId = sectionId;
		this.sectionName = sectionName;
	}
	
	public int getSectionId() {
		return sectionId;
	}

	public void setOwner(Profile2 owner){
		this.owner = owner;
	}
	
	public void setSubject(String subject){
		this.subject = subject;
	}
	
	/**
	 * Does nothing when both dates are empty. An empty currentAlarm is the alarm's reference date,
	 * as the provider sets it on insert. The years since the alarm are worked out only for a
	 * non-empty alarm.
	 */
	public void setRange(String alarm, String currentAlarm){
		if(!TextUtils.isEmpty(alarm) || !TextUtils.isEmpty(currentAlarm)) {
			this.alarm = alarm;
			this.currentAlarm = TextUtils.isEmpty(currentAlarm) ? DateUtils.padToSixteenDigits(DateUtils.referenceDateFor(Long.valueOf(alarm))) : currentAlarm;
			daysUntilAlarm = (int) DateUtils.daysUntilNextOccurrence(Long.valueOf(this.currentAlarm));
			if (!TextUtils.isEmpty(this.alarm)) {
				yearsSinceAlarm = DateUtils.getAgeInYears(Long.valueOf(alarm));
			}
		} 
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
	
	public String getItemText(){
		return itemText;
	}

	public void setItemIdAndText(int itemId, String itemText){
		this.itemId = itemId;
		this.itemText = itemText;
	}

	public String getSubject(){
		return subject;
	}

	public String getAlarm() {
		return alarm;
	}
	
	public String getCurrentAlarm(){
		return currentAlarm;
	}
	
	public int getDaysUntilAlarm(){
		return daysUntilAlarm;
	}
	
}
