/*
 * Models one profile row: its ids, name, type, 1-based position in its group and four tracked ids.
 * It also holds child Alarm, Remark, Tag, Event and Reminder objects, and each setter builds a new
 * one with this profile as owner. changeCount tallies how many values were set. It rises in
 * setAlarm and in the four id setters when their argument is not -1. The alarm getters fall back
 * to 0 or an empty string when no alarm exists, so callers need no null check.
 */
package com.telvevik.model;

import android.content.Context;
import android.text.TextUtils;

import com.telvevik.util.DateUtils;

public class Profile {

	private int id;
	private int checkboxValue;
	private int checkboxId;
	private String name;
	private int type;
	private int position;
	private int markId;
	private int placeId;
	private int likeId;
	private int dislikeId;
	private ProfileGroup group;
	private Alarm alarm;
	private Remark remark;
	private Tag tag;
	private Event event;
	private Reminder reminder;
	private int detailId;
	/**
	 * Counts set values; no method in this class reads it or lowers it, and clearAlarm leaves it
	 * as it is.
	 */
	private int changeCount=0;

	/**
	 * Create new profile with the given index number
	 * @param index
	 */
	public Profile(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setDetailId(int detailId) {
		this.detailId = detailId;
	}

	/**
	 * Stores start as checkboxValue and end as checkboxId; ProfileGroup counts a profile as
	 * reported when checkboxId is above -1.
	 */
	public void setCheckbox(int start, int end) {
		checkboxValue=start;
		checkboxId=end;
	}

	/**
	 * Each call replaces any earlier reminder with a new one.
	 */
	public void setReminder(int category, String measure, int unit) {
		reminder = new Reminder(this);
		reminder.setProfile(this);
		reminder.setCategory(category);
		reminder.setMeasure(measure);
		reminder.setUnit(unit);
	}

	/**
	 * Builds an alarm only when alarmDate or currentAlarmDate is non-empty. When only alarmDate is
	 * given, currentAlarmDate is its reference date, as the provider sets it on insert.
	 */
	public void setAlarm(int alarmId, String subject, String alarmDate, String currentAlarmDate) {
		if (!TextUtils.isEmpty(alarmDate) || !TextUtils.isEmpty(currentAlarmDate)) {
			if (TextUtils.isEmpty(currentAlarmDate))
				currentAlarmDate = DateUtils.padToSixteenDigits(DateUtils.referenceDateFor(Long.valueOf(alarmDate)));
			// The days until the alarm come from currentAlarmDate, never from alarmDate. Both
			// dates are parsed with Long.valueOf, so a non-numeric string throws
			// NumberFormatException.
			int daysUntilAlarm=(int)DateUtils.daysUntilNextOccurrence(Long.valueOf(currentAlarmDate));
			Alarm alarm=new Alarm(this);
			alarm.setProfile(this);
			alarm.setId(alarmId);
			alarm.establecerAlarma(alarmDate, currentAlarmDate);
			alarm.setSubject(subject);
			// The years since the alarm stay 0 when it has no date.
			if (!TextUtils.isEmpty(alarmDate))
				alarm.setYearsSinceAlarm(DateUtils.getAgeInYears(Long.valueOf(alarmDate)));
			alarm.setDaysUntilAlarm(daysUntilAlarm);
			this.alarm = alarm;
			// Each set alarm adds one to changeCount, even when it replaces an earlier alarm.
			this.changeCount++;
		}
	}

	public void setEvent(Context ctx, int profileId, int profileType, String mainName, String fullName, int gender, String imageFileName) {
		event = new Event(this);
		event.setProfile(this);
		event.setProfileId(profileId);
		event.setProfileType(profileType);
		// The uuid comes from a lookup by profileId, not from a parameter.
		event.setProfileUuid(ObjectManager.getProfileUuid(ctx, profileId));
		event.setMainName(mainName);
		event.setFullName(fullName);
		event.setGender(gender);
		event.setImageFileName(imageFileName);		
	}

	public void setGroup(ProfileGroup group) {
		this.group = group;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setRemark(String remarkText) {
		remark = new Remark(this);
		remark.setProfile(this);
		remark.setText(remarkText);
	}

	public void setType(int type) {
		this.type = type;
	}

	public ProfileGroup getGroup() {
		return group;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTag(String tagText) {
		tag = new Tag(this);
		tag.setProfile(this);
		tag.setText(tagText);
	}

	public int getDetailId() {
		return detailId;
	}

	/**
	 * -1 means unset: the value is still stored but does not raise changeCount. The same rule
	 * holds for the place, like and dislike ids below.
	 */
	public void setMarkId(int days) {
		this.markId = days;
		if (days!=-1)
			changeCount++;
	}

	public int getType() {
		return type;
	}

	public void setPlaceId(int hours) {
		this.placeId = hours;
		if (hours!=-1)
			changeCount++;
	}

	public int getPosition() {
		return position;
	}

	public void setLikeId(int minutes) {
		this.likeId = minutes;
		if (minutes!=-1)
			changeCount++;
	}

	public int getMarkId() {
		return markId;
	}

	public void setDislikeId(int weekday) {
		this.dislikeId = weekday;
		if (weekday!=-1)
			changeCount++;
	}

	public int getPlaceId() {
		return placeId;
	}

	public int getCheckboxValue() {
		return checkboxValue;
	}

	public int getCheckboxId() {
		return checkboxId;
	}

	public int getLikeId() {
		return likeId;
	}

	public int getDislikeId() {
		return dislikeId;
	}

	/**
	 * Only the alarm reference is dropped; getAlarmId then returns 0.
	 */
	public void clearAlarm() {
		alarm = null;
	}

	public int getAlarmId() {
		// 0 stands for no alarm, so an alarm whose id is 0 looks the same as no alarm.
		return alarm != null ? alarm.getId() : 0;
	}

	/**
	 * Returns the alarm's date, or an empty string without an alarm.
	 */
	public String getAlarmDate() {
		return alarm != null ? alarm.getAlarmDate() : "";
	}

	public String getCurrentAlarmDate() {
		return alarm != null ? alarm.getCurrentAlarmDate() : "";
	}

	public String getAlarmSubject() {
		return alarm != null ? alarm.getSubject() : "";
	}

	public Remark getRemarkObject() {
		return this.remark;
	}

	public Tag getTagObject() {
		return this.tag;
	}

	public Event getEventObject() {
		return this.event;
	}

	public Reminder getReminderObject() {
		return this.reminder;
	}
}
