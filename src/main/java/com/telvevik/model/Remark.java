/*
 * Holds a profile's remark text; Profile.setRemark creates one per call and passes that profile as
 * both owner and profile.
 */
package com.telvevik.model;

public class Remark {
	
	final Profile owner;

	private Profile profile;
	private String text;

	public Remark(Profile profile) {
		this.owner = profile;
	}

	public String getText() {
		return this.text;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public void setText(String text) {
		this.text = text;
	}

}
