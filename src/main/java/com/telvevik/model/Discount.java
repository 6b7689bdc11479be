package com.telvevik.model;

/**
 * One discount of a Profile2. addDiscount sets both profile and owner to the same profile and
 * appends it last.
 */
public class Discount {
	final Profile2 profile;
	private int id, code, level;
	private String name, codeName, levelName;
	private Profile2 owner;

	public Discount(Profile2 profile){
		this.profile = profile;
	}
	
	public void setIdAndName(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setOwner(Profile2 owner) {
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public void setCodeAndName(int code, String codeName) {
		this.code = code;
		this.codeName = codeName;
	}

	public int getCode() {
		return code;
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
