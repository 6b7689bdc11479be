/*
 * Holds the display data of one linked profile: its id, type, names, gender, image file name and
 * uuid, all filled through setters after construction. Profile.setEvent builds a new one on each
 * call and passes itself both to the constructor and to setProfile, so owner and profile point to
 * the same Profile there.
 */
package com.telvevik.model;

/**
 * The profile that one element links to. Profile.setEvent fills profileUuid from a lookup by
 * profileId.
 */
public class Event {

	/**
	 * Fixed at construction, unlike profile, which setProfile can change.
	 */
	final Profile owner;
	
	private Profile profile;
	private String profileUuid;
	private int profileId;
	private int profileType;
	private String mainName;
	private String fullName;
	private int gender;
	private String imageFileName;

	public Event(Profile profile) {
		this.owner = profile;
	}

	public int getProfileId() {
		return this.profileId;
	}

	public void setProfileUuid(String profileUuid) {
		this.profileUuid = profileUuid;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public String getProfileUuid() {
		return this.profileUuid;
	}

	public void setMainName(String mainName) {
		this.mainName = mainName;
	}

	public void setProfileType(int profileType) {
		this.profileType = profileType;
	}

	public int getProfileType() {
		return this.profileType;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getMainName() {
		return this.mainName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public String getFullName() {
		return this.fullName;
	}

	public String getImageFileName() {
		return this.imageFileName;
	}
}
