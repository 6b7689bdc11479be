package com.telvevik.profiles;

/**
 * A profile row of the profile lists: the data that the row shows, and the profile's link to
 * the group being managed (0 when it is not in the group).
 */
public class ProfileItem implements Row {
	public int profileId;
	public int type;
	public String primaryName;
	public String secondaryName;
	public int gender;
	public int importance;
	public String birthdayMillis;
	public int daysUntilBirthday;
	public int age;
	public String imageName;
	public int groupLinkId;

	public ProfileItem(int profileId, int type, String primaryName, String secondaryName, int gender,
			int importance, String birthdayMillis, int daysUntilBirthday, int age, String imageName,
			int groupLinkId) {
		this.profileId = profileId;
		this.type = type;
		this.primaryName = primaryName;
		this.secondaryName = secondaryName;
		this.gender = gender;
		this.importance = importance;
		this.birthdayMillis = birthdayMillis;
		this.daysUntilBirthday = daysUntilBirthday;
		this.age = age;
		this.imageName = imageName;
		this.groupLinkId = groupLinkId;
	}

	@Override
	public boolean isSection() {
		return false;
	}
}
