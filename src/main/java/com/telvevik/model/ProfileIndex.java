/*
 * Groups profiles into named sections by mode: 0 uses the main name's first letter, 1 the month of
 * the current birthday, 2 the rating label, 3 the nickname's first letter and 4 the first name's
 * first letter. addProfileToSection and addBirthdaySection look up a section by name and create it
 * on first use. The section for profiles lacking a nickname, first name or birthday is flagged
 * active. agregarPerfil keeps a separate flat profiles array, and removeProfileById clears an id
 * from both. updateSections reorders the sections, in mode 1 moving past birthday months to the
 * end, then places the active section last.
 */
package com.telvevik.model;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.telvevik.R;
import com.telvevik.util.AppUtils;

import java.text.Format;
import java.util.Calendar;

public class ProfileIndex {
	/**
	 * Flat list filled by agregarPerfil, apart from the per-section lists; it is null while empty.
	 */
	private Profile2[] profiles ;
	private Account2[] sections	;
	/**
	 * Chooses the grouping rule; only mode 1 turns on the birthday reordering.
	 */
	private int mode=0;
	private boolean ordered=false;

	public ProfileIndex() {
		super();
	}

	public ProfileIndex(int sectionMode) {
		super();
		this.mode=sectionMode;
	}

	/**
	 * Rotates the section at the 0-based index to the end, keeping sections[0] in place when an
	 * active section exists. Example: Active, Jan, Feb, Mar with index 1 becomes Active, Feb, Mar,
	 * Jan. Nothing changes when the section is already last.
	 */
	private void moveSectionToEnd(Account2 section, int index, Account2 activeSection) {
		int dy;
		if (section!=null) {
			dy=getSectionCount();
			if (getSectionAt(dy)!=section) {
				Account2[] accountArray=new Account2[dy];
				if (activeSection!=null)
					accountArray[0]=sections[0];
				for (int p=index+1; p<dy; p++)
					accountArray[p-1]=sections[p];
				accountArray[dy-1]=section;
				sections=accountArray;
				return;
			}
		}
		return;
	}

	private void removePastBirthdays(Calendar dt) {
		int dy=0,cy=0;
		Account2 activeSection, section;
		Profile2 profile;
		long time,dt2=dt.getTimeInMillis();
		switch(mode) {
		case 1: {
				activeSection=findActiveSection();
				dy=getSectionCount();
				// the active section stays first
				cy=activeSection!=null ? 1 : 0;
				// Runs once per non-active section, each time testing whichever section now sits
				// at cy. It stops at the first section whose first profile's current birthday is
				// not before dt, so the sections after it keep their order.
				for (; dy>cy; dy--) {
					section=sections[cy];
					profile=section.getProfile(1);
					// The section's first profile stands for the whole section, and its date must
					// be a numeric string.
					time=Long.valueOf(profile.getCurrentBirthday());
					if (time<dt2)
						moveSectionToEnd(section, cy, activeSection);
					else 
						return;
				}
				break;
			}	
		}
	}

	/**
	 * Moves the active section last and keeps the other sections in order. It must run after
	 * removePastBirthdays, and does nothing when the active section is already last.
	 */
	private void moveActiveSectionLast() {
		int pos;
		Account2 accountSection=findActiveSection();
		if (accountSection!=null) {
			pos=getSectionCount();
			if (getSectionAt(pos)!=accountSection) {
				Account2[] sectionArray;
				sectionArray=new Account2[pos];
				// k skips the active section, so the others close up in their old order before it
				// fills the last slot.
				for (int p=0, k=0; p<pos; p++)
					if (sections[p]!=accountSection)
						sectionArray[k++]=sections[p];
				sectionArray[pos-1]=accountSection;
				sections=sectionArray;
			}
		}
	}

	private int removeProfile(int id) {
		int dy=getProfileCount();
		int cy=0, pos=-1;

		// pos ends as the 1-based place of the last matching profile, or stays -1 when none
		// matches, which leaves the array unchanged.
		for (int p=0; p<dy; p++) {
			if (profiles[p].getId()==id)
				pos=p+1;
		}
		if (pos>getProfileCount())
			return getProfileCount();
		if (pos>0) {
			if (getProfileCount()==1 && pos==1)
				profiles=null;
			else {
				Profile2[] profileArray=new Profile2[profiles.length-1];
				for (cy=0; cy<pos-1; cy++)
					profileArray[cy]=profiles[cy];
				for (cy=pos-1; cy<profiles.length-1; cy++)
					profileArray[cy]=profiles[cy+1];
				profiles=profileArray;
			}
		}
		return getProfileCount();
	}

	public int getMode() {
		return mode;
	}

	public Account2 getSectionAt(int pos) {
		// pos is 1-based; a pos above the count gives null.
		return sections!=null && pos<=getSectionCount() ? sections[pos-1] : null;
	}

	public Account2 findSectionByName(String name) {
		if (sections!=null) {
			Account2[] sectionArray=sections;
			for (Account2 element : sectionArray) {
				if (element.getName().equals(name))
					return element;
			}
		}
		return null;
	}

	/**
	 * removePastBirthdays runs only when this argument is 1, and it acts only when the index's own
	 * mode is also 1. moveActiveSectionLast runs in every mode.
	 */
	public void updateSections(int mode, Calendar dt) {
		switch(mode) {

		case 1: {
			removePastBirthdays(dt);
			break;
		}
		}
		moveActiveSectionLast();
	}

	/**
	 * In mode 1 the section name is the scheduleTo month in config.locale with its first letter
	 * raised, for example "marzo" to "Marzo". If that month equals monthName, the up-today or
	 * since-today label is used, chosen by comparing with calendarMillis, with "^1" replaced by the month.
	 * An empty scheduleTo goes to the active no-birthday section. In other modes the name stays
	 * empty.
	 */
	public void addBirthdaySection(Profile2 profile, Configuration config, String language, Context ctx, String monthName, long timeMillis, long calendarMillis, Format fmt) {
		boolean noDate=false;
		String strdate=profile.getCurrentBirthday();
		String dateString="";
		switch(mode) {
		case 1: {
			if (!TextUtils.isEmpty(strdate)) {
				Calendar calendar=Calendar.getInstance();
				calendar.setTimeInMillis(Long.valueOf(strdate));
				// %tB formats the full month name in the configuration's locale.
				String strMonth=String.format(config.locale, "%tB", calendar);
				dateString=strMonth.substring(0,1).toUpperCase()+strMonth.substring(1);
				if (monthName.equals(dateString)) {
					// A current birthday earlier than calendarMillis takes the up-today label; any
					// other date takes the since-today label.
					if (Long.valueOf(strdate)<calendarMillis) {
						dateString=ctx.getResources().getString(R.string.txt_profileList_subsectionBirthdayUpToday).replace("^1", dateString);
					}
					else {
						dateString=ctx.getResources().getString(R.string.txt_profileList_subsectionBirthdaySinceToday).replace("^1", dateString);
					}
				}
			}
			else {
				noDate=true;
				dateString=ctx.getResources().getString(R.string.txt_profileList_subsectionNoBirthday);
			}
			break;
		}
		}
		Account2 section=findSectionByName(dateString);
		// The active flag is set only when the section is created, so later profiles never change
		// it. addSection also gives the section its back-reference through setIndex.
		if (section==null) {
			section=new Account2();
			section.setActive(noDate);
			this.addSection(section);
			section.setName(dateString);
		}
		section.agregarPerfil(profile);
	}

	public void addProfileToSection(Profile2 profile, Context ctx) {
		boolean active=false;
		String section="";
		switch(mode) {
		case 0: {
			// An empty main name leaves the section name empty, and that section is not active.
			if (!TextUtils.isEmpty(profile.getMainName())) {
				section=String.valueOf(profile.getMainName().charAt(0));
				section=section.toUpperCase();
				section=AppUtils.removeAccents(section);
			}
			break;
		}
		case 2: {
			int mod=profile.getRating();
			// Ratings outside 0 to 5 leave the section name empty.
			switch(mod) {
			case 0:
				section=ctx.getResources().getString(R.string.txt_profileList_subsectionNoFrequency);
				break;
			case 1:
				section=ctx.getResources().getString(R.string.txt_profile_frecuency1);
				break;
			case 2:
				section=ctx.getResources().getString(R.string.txt_profile_frecuency2);
				break;
			case 3:
				section=ctx.getResources().getString(R.string.txt_profile_frecuency3);
				break;
			case 4:
				section=ctx.getResources().getString(R.string.txt_profile_frecuency4);
				break;
			case 5:
				section=ctx.getResources().getString(R.string.txt_profile_frecuency5);
				break;
			}
			break;
		}
		case 3: {
			if (!TextUtils.isEmpty(profile.getNickName())) {
				section=String.valueOf(profile.getNickName().charAt(0));
				section=section.toUpperCase();
				section=AppUtils.removeAccents(section);
			}
			else {
				// Profiles without a nickname share one active section, which
				// moveActiveSectionLast later places last.
				section=ctx.getResources().getString(R.string.txt_profileList_subsectionNoNickname);
				active=true;
			}
			break;
		}
		case 4: {
			if (!TextUtils.isEmpty(profile.getFirstName())) {
				section=String.valueOf(profile.getFirstName().charAt(0));
				section=section.toUpperCase();
				section=AppUtils.removeAccents(section);
			}
			else {
				section=ctx.getResources().getString(R.string.txt_profileList_subsectionNoName);
				active=true;
			}
			break;
		}
		}
		Account2 accountSection=findSectionByName(section);
		if (accountSection==null) {
			accountSection=new Account2();
			accountSection.setActive(active);
			addSection(accountSection);
			accountSection.setName(section);
		}
		accountSection.agregarPerfil(profile);
	}

	public void addSection(Account2 section) {
		Account2[] sectionArray=null;
		int k=0;
		if (sections!=null) {
			int cy=sections.length+1;
			sectionArray=new Account2[cy];
			for (Account2 element : sections) {
				sectionArray[k++]=element;
			}
		}
		else
			sectionArray=new Account2[1];
		sectionArray[k]=section;
		section.setIndex(this);
		sections=sectionArray;
	}

	public void setOrdered(boolean flag) {
		ordered=flag;
	}

	/**
	 * Appends to the flat list only; sections are filled through addProfileToSection or
	 * addBirthdaySection.
	 */
	public void agregarPerfil(Profile2 profile) {
		Profile2[] profileArray=null;
		int k=0, pos=0;

		if (profiles!=null) {
			pos=profiles.length+1;
			profileArray=new Profile2[pos];
			for (Profile2 element : profiles)
				profileArray[k++]=element;
		}
		else
			profileArray=new Profile2[1];
		profileArray[k]=profile;
		profiles=profileArray;
	}

	public int getSectionCount() {
		return sections!=null ? sections.length : 0;
	}

	public Profile2 getProfileAt(int pos) {
		return profiles!=null ? profiles[pos-1] : null;
	}

	public Profile2 findProfileById(int id) {
		int dy=getProfileCount();
		Profile2 item=null;
		for (int cy=1; cy<=dy; cy++) {
			item=getProfileAt(cy);
			if (item.getId()==id) return item;
		}
		return null;
	}

	public Profile2[] getProfiles() {
		return profiles;
	}

	public int getProfileCount() {
		return profiles!=null ? profiles.length : 0;
	}

	/**
	 * Returns the first section, in section order, whose profiles include id.
	 */
	public Account2 findSectionByProfileId(int id) {
		int dy;
		Profile2[] profileArray;
		Account2 section;
		dy=getSectionCount();
		for (int i=1; i<=dy; i++) {
			section=getSectionAt(i);
			profileArray=section.getProfiles();
			for (Profile2 element : profileArray) {
				if (element.getId()==id)
					return section;
			}
		}
		return null;
	}

	/**
	 * Cleans the flat list and the first section that holds id. Returns that section's
	 * removeProfile result, or -1 when no section holds id.
	 */
	public int removeProfileById(int id) {
		int dy, ret=-1;
		Account2 section;
		if (profiles!=null)
			removeProfile(id);
		if (sections!=null) {
			for (int p=0, pLen=sections.length; p<pLen; p++) {
				section=sections[p];
				dy=section.countProfiles();
				for (int k=0; k<dy; k++) {
					if (section.getProfile(k+1).getId()==id) {
						ret=section.removeProfile(k+1);
						// A result of 0 removes the section by its 1-based position.
						if (ret==0)
							removeSection(p+1);
						return ret;
					}
				}
			}
		}
		return ret;
	}

	public Account2 findActiveSection() {
		if (sections!=null) {
			for (Account2 element : sections) {
				if (element.isActive())
					return element;
			}
		}
		return null;
	}

	/**
	 * pos is 1-based; a pos above the count changes nothing, and the new count is returned either
	 * way.
	 */
	public int removeSection(int pos) {
		if (pos<=getSectionCount()) {
			if (getSectionCount()==1 && pos==1)
				sections=null;
			else {
				Account2[] sectionArray=new Account2[sections.length-1];
				for (int p=0; p<pos-1; p++)
					sectionArray[p]=sections[p];
				for (int p=pos-1; p<sections.length-1; p++)
					sectionArray[p]=sections[p+1];
				sections=sectionArray;
			}
		}
		return getSectionCount();
	}

}
