package com.telvevik.model;

/**
 * One ticket of a Profile2. addTicket sets both profile and owner to the same profile; enabled
 * comes from its hasTicket flag.
 */
public class Ticket {
	final Profile2 profile;
	private int id, code, level;
	private boolean enabled;
	private String name, codeName, levelName;
	private Profile2 owner;

	public Ticket(Profile2 profile){
		this.profile = profile;
	}
	
	public int getId() {
		return id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setIdAndName(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public void setOwner(Profile2 owner) {
		this.owner = owner;
	}

	public String getName() {
		return name;
	}
	
	public int getCode() {
		return code;
	}

	public void setCodeAndName(int code, String codeName) {
		this.code = code;
		this.codeName = codeName;
	}

	public void setLevelAndName(int level, String levelName) {
		this.level = level;
		this.levelName = levelName;
	}

	public String getCodeName() {
		return codeName;
	}

	public int getLevel() {
		return level;
	}

	public String getLevelName() {
		return levelName;
	}
}
