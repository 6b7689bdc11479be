package com.telvevik.model;

import android.text.TextUtils;
import com.telvevik.util.DateUtils;

/**
 * One charge of a Profile2 with a date range and a value. The profile keeps its charges sorted by
 * endText.
 */
public class Charge {
	final Profile2 profile;
	private int id;
	private int code, level;
	private String value, startText, endText;
	private String name;
	private String codeName;
	private String levelName;
	private int startNumber, endNumber;
	private Profile2 owner;

	public Charge(Profile2 profile){
		this.profile = profile;
	}
	
	public void setIdAndName(int id, String name){
		this.id = id;
		this.name = name;
	}
	
	public int getId() {
		return id;
	}

	public void setOwner(Profile2 owner){
		this.owner = owner;
	}
	
	public void setValue(String value){
		this.value = value;
	}
	
	/**
	 * Does nothing when both ends are empty. Otherwise endText must parse as a long. The age in
	 * years is worked out only for a non-empty startText.
	 */
	public void setRange(String startText, String endText){
		if(!TextUtils.isEmpty(startText) || !TextUtils.isEmpty(endText)) {
			this.startText = startText;
			this.endText = endText;
			endNumber = (int) DateUtils.daysUntilNextOccurrence(Long.valueOf(endText));
			if (!TextUtils.isEmpty(this.startText)) {
				startNumber = DateUtils.getAgeInYears(Long.valueOf(startText));
			}
		} 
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
	
	public String getLevelName(){
		return levelName;
	}

	public void setLevelAndName(int level, String levelName){
		this.level = level;
		this.levelName = levelName;
	}

	public String getValue(){
		return value;
	}

	public String getStartText() {
		return startText;
	}
	
	public String getEndText(){
		return endText;
	}
	
	public int getEndNumber(){
		return endNumber;
	}
	
}
