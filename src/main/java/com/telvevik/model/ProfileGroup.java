/*
 * Holds one group's profiles in an array whose order gives each profile's 1-based position, and
 * links back to a Section through source. addProfile, moveProfile and borrarElemento rebuild the
 * array, and the last two renumber positions from 1. matchesProfiles decides by a half-or-more
 * vote. It falls back to the sibling rows of source and first loads any of them that are not yet
 * loaded through ObjectManager.
 */
package com.telvevik.model;

import android.content.Context;

public class ProfileGroup {

	private String groupName;
	private int id;
	private int position;
	Profile[] profiles;
	Section source;
	private boolean loaded;
	private boolean visible=false;

	public ProfileGroup(int id) {
		this.id = id;
	}

	/**
	 * Among profiles of type 0, this is true when at least half have a checkboxId above -1 and at
	 * least one does. Example: 4 such profiles with 2 reported gives 20 >= 20, so true. A null or
	 * empty array falls back to matchesSourceRows.
	 */
	private boolean matchesProfileArray(Profile[] array, Context ctx) {
		if (array != null) {
			int totalProfiles=0, adjustedProfiles=0, reportedProfiles=0;
			for (Profile item : array) {
				totalProfiles++;
				if (item.getType()==0) {
					adjustedProfiles++;
					if (item.getCheckboxId()>-1)
						reportedProfiles++;
				}
			}
			// A non-empty array with no type 0 profiles returns false, because reportedProfiles
			// stays 0.
			if (adjustedProfiles!=0 || totalProfiles!=0)
				return reportedProfiles*10>=adjustedProfiles*10/2 && reportedProfiles!=0;
		}
		return matchesSourceRows(ctx);
	}

	private boolean matchesSourceRows(Context ctx) {
		int sectionArrayItems=0, matchingItems=0;
		// setSource must have run first, because source is read without a check.
		ProfileGroup[] groups=source.rows;
		for (ProfileGroup item : groups) {
			if (!item.loaded)
				ObjectManager.loadListItems(ctx, item);
			if (item.profiles!=null && item.getProfileCount()>0) {
				++sectionArrayItems;
				if (matchesProfileArray(item.profiles, ctx))
					matchingItems++;
			}
		}
		// Rows that hold no profiles are left out of the vote. Example: 3 counted rows with 2
		// matching gives 20 >= 15, so true; with 1 matching, 10 < 15, so false.
		return matchingItems*10>=sectionArrayItems*10/2 && matchingItems!=0;
	}

	public int getId() {
		return id;
	}

	public boolean matchesProfiles(Context ctx) {
		return matchesProfileArray(profiles,ctx);
	}

	public void setGroupName(String name) {
		this.groupName = name;
	}

	public void setVisible(boolean flag) {
		this.visible = flag;
	}

	public void addProfile(Profile item) {
		Profile[] array = null;
		int index=0;
		if (profiles!=null) {
			array = new Profile[profiles.length+1];
			for (Profile value : profiles)
				array[index++]=value;
		}
		else
			array = new Profile[1];
		array[index]=item;
		// The back-reference lets the profile reach its group through getGroup; the position is
		// not set here.
		item.setGroup(this);
		profiles = array;
	}

	public void setPosition(int i) {
		position = i;
	}

	/**
	 * to is the position the profile should end up after. Example: with A, B, C, D at 1 to 4,
	 * moving D with to 1 gives A, D, B, C, numbered 1 to 4. The group must be loaded and hold id,
	 * since findProfileById returns null otherwise.
	 */
	public void moveProfile(int id, int to) {
		int counter=0, from=-1, steps;
		Profile item=findProfileById(id);
		from=item.getPosition();
		steps=from-to;
		// A difference of 0 or 1 would leave the profile where it already is.
		if (steps==0||steps==1)
			return;
		Profile[] profArray=new Profile[profiles.length];
		for (Profile element : profiles)
			profArray[counter++]=element;
		profArray[from-1]=null;
		counter=0;
		Profile[] arrProfiles=new Profile[profiles.length+1];
		for (Profile item1 : profArray) {
			// leave an empty slot at the target position
			if (counter==to)
				arrProfiles[counter++]=null;
			arrProfiles[counter]=item1;
			++counter;
		}
		arrProfiles[to]=item;
		int index=0;
		counter=0;
		profArray=new Profile[profiles.length];
		for (Profile item1 : arrProfiles) {
			if (item1!=null) {
				profArray[index++]=item1;
				item1.setPosition(index);
			}
			++counter;
		}
		profiles=profArray;
		return;
	}

	public void setSource(Section section) {
		source = section;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setLoaded(boolean b) {
		loaded = b;
	}

	/**
	 * index is 1-based; 0 or a value above the count throws.
	 */
	public Profile getProfileAt(int index) {
		return profiles!=null ? profiles[index-1] : null;
	}

	public int getPosition() {
		return position;
	}

	public Profile findProfileById(int id) {
		// An unloaded group reports no match even when profiles is set.
		if (isLoaded() && profiles!=null) {
			Profile[] profArray=profiles;
			for (Profile profile : profArray) {
				if (profile.getId()==id)
					return profile;
			}
		}
		return null;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getProfileCount() {
		return profiles!=null ? profiles.length : 0;
	}

	public Profile[] getProfiles() {
		return profiles;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void borrarElemento(int id) {
		int index=1, count=getProfileCount();
		// With one profile or none, the array becomes null whatever id is passed.
		if (count>1) {
			int arraySize=count-1;
			Profile[] profArray=new Profile[arraySize];
			Profile[] itemArray=profiles;
			for (Profile item : itemArray) {
				if (item.getId()!=id) {
					profArray[index-1]=item;
					item.setPosition(index++);
				}
			}
			profiles=profArray;
		}
		else
			profiles=null;
	}
}
