package com.telvevik.model;

/**
 * One tariff of a Profile2. addTariff builds the description from the code name and the tariff
 * name and sets both profile and owner.
 */
public class Tariff {
	private int id, code, level;
	private String name, codeName, levelName, description;
	final Profile2 profile;
	private Profile2 owner;

	public Tariff(Profile2 profile){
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

	public void setDescription(String description) {
		this.description = description;		
	}

	public int getCode() {
		return code;
	}

	public void setCodeAndName(int code, String codeName) {
		this.code = code;
		this.codeName = codeName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevelAndName(int level, String levelName) {
		this.level = level;
		this.levelName = levelName;
	}

	public String getLevelName() {
		return levelName;
	}

	public String getDescription() {
		return description;
	}
}
