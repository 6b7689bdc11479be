/*
 * Holds one profile's names, id, type, flags and rating, plus its tickets, discounts, charges,
 * tariffs and sections and an optional birthday Schedule. Each list is an array that an add
 * replaces with a copy one slot longer, so counts come from the array length and getters take
 * 1-based numbers. addCharge places each charge by its current alarm, while the other add methods
 * append at the end. Sections also carry 1-based positions that removeSection and moveSection
 * rewrite, and moveSection needs those positions to match the slots.
 */
package com.telvevik.model;

import android.text.TextUtils;
import com.telvevik.util.DateUtils;

public class Profile2 {
	private String nickName;
	private String mainName;
	private String firstName;
	private String lastName;
	private String imageFileName;
	private String displayName;
	private String fullName;
	private Schedule schedule;
	/**
	 * Each list array is null rather than zero-length when empty, so every count method checks for
	 * null first.
	 */
	private Ticket[] tickets;
	private Charge[] charges;
	private Discount[] discounts;
	private Tariff[] tariffs;
	private Section[] sections;
	private boolean flagged = false;
	private int id, type;
	private boolean active = false;
	private int gender, rating;
	private Account2 account;
	
	public void setGender(int gender){
		this.gender = gender;
	}
	
	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getGender(){
		return gender;
	}
	
	/////////////////////////////////////////////////////
	//
	// Management of tickets
	//
	public int countTickets(){
		int c = 0;
		if(tickets!=null)
			c = tickets.length;
		return c;
	}
	
	/**
	 * Number is 1-based. With no tickets this returns null whatever the number.
	 */
	public Ticket getTicket(int number){
		Ticket ticket = null;
		if(tickets!=null){
			ticket = tickets[number-1];
		}
		return ticket;
	}
	
	public Ticket[] getTickets(){
		return tickets;
	}
	
	public void clearTickets(){
		tickets = null;
	}
	
	/**
	 * Any hasTicket other than 1 gives a ticket that is not liked. The ticket is appended after
	 * the existing ones.
	 */
	public void addTicket(int hasTicket, int sectionId, String sectionName, int listId, String listName, int itemId, String itemText){
		Ticket ticket = new Ticket(this);
		ticket.setOwner(this);
		if(hasTicket==1)
			ticket.setLike(true);
		else
			ticket.setLike(false);
		ticket.setSectionIdAndName(sectionId, sectionName);
		ticket.setListIdAndName(listId, listName);
		ticket.setItemIdAndText(itemId, itemText);
		int k = 0;
		// ct starts at 1, so with no tickets --ct selects slot 0 of the one-slot array.
		int ct = 1;
		Ticket[] newTickets;
		if(tickets!=null) {
			ct = tickets.length + 1;
			newTickets = new Ticket[ct];
			for (Ticket item:tickets){
				newTickets[k++] = item;
			}
		}else{
			newTickets = new Ticket[1];
		}
		newTickets[--ct] = ticket;
		tickets = newTickets;
	}
	
	//
	// Endof management of tickets
	//
	/////////////////////////////////////////////////////
	
	/////////////////////////////////////////////////////
	//
	// Management of discounts
	//
	public void addDiscount(int hasDiscount, int sectionId, String sectionName, int listId, String listName, int itemId, String itemText){
		int k = 0;
		int ct = 1;
		Discount discount = new Discount(this);
		discount.setOwner(this);
		discount.setSectionIdAndName(sectionId, sectionName);
		discount.setListIdAndName(listId, listName);
		discount.setItemIdAndText(itemId, itemText);
		Discount[] newDiscounts;
		if(discounts!=null) {
			ct = discounts.length + 1;
			newDiscounts = new Discount[ct];
			for (Discount item:discounts){
				newDiscounts[k++] = item;
			}
		}else{
			newDiscounts = new Discount[1];
		}
		newDiscounts[--ct] = discount;
		discounts = newDiscounts;
	}
	
    public int countDiscounts() {
        int c = 0;
        if (discounts != null) {
            c = discounts.length;
        }
        return c;
    }

    public Discount getDiscount(int number){
    	Discount discount = null;
    	if(discounts!=null){
    		discount = discounts[number-1];
    	}
    	return discount;
    }

    public Discount[] getDiscounts() {
        return discounts;
    }

    public void clearDiscounts() {
        discounts = null;
    }
    //
    // End of discounts
    /////////////////////////////////////////////////////////////////////////
    // Management of charges
    public void addCharge(int sectionId, String sectionName, int listId, String listName, int itemId, String itemText, String alarm, String currentAlarm, String subject) {
        if (!TextUtils.isEmpty(alarm) || !TextUtils.isEmpty(currentAlarm)) {
            Charge charge = new Charge(this);
            charge.setOwner(this);
            charge.setSectionIdAndName(sectionId, sectionName);
            charge.setListIdAndName(listId, listName);
            charge.setItemIdAndText(itemId, itemText);
            charge.setRange(alarm, currentAlarm);
            charge.setSubject(subject);
            Charge[] newCharges;
            int k = 0;
            // Keeps charges sorted by current alarm. The new charge goes before the first existing
            // one whose current alarm is strictly greater, so equal ones keep insertion order. With
            // 10 and 30, a new 20 gives 10, 20, 30.
            if (charges != null) {
                int ccCount = charges.length + 1;
                newCharges = new Charge[ccCount];
                // The current alarms are compared as longs, so each one, stored or new, must parse
                // as a number.
                long lastTo = Long.valueOf(charge.getCurrentAlarm());
                boolean inserted = false;
                for (Charge item : charges) {
                    long itemTo = Long.valueOf(item.getCurrentAlarm());
                    if (itemTo > lastTo && !inserted) {
                        newCharges[k++] = charge;
                        inserted = true;
                    }
                    newCharges[k++] = item;
                }
                // If no existing one was greater, k is one short and the charge is appended.
                if (ccCount != k) {
                    newCharges[k++] = charge;
                }
            } else {
                newCharges = new Charge[1];
                newCharges[0] = charge;
            }
            charge.setOwner(this);
            charges = newCharges;
        }
    }

    public int countCharges() {
        int c = 0;
        if (charges != null) {
            c = charges.length;
        }
        return c;
    }
    
    /**
     * Number is 1-based in current alarm order, not in the order charges were added.
     */
    public Charge getCharge(int number){
    	Charge charge = null;
    	if(charges!=null){ 
    		charge = charges[number-1];
    	}
    	return charge;
    }

    public void clearCharges() {
        charges = null;
    }
    
    public Charge[] getCharges(){
    	return charges;
    }
    // End of charges
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////
    // Management of tariffs
    public void addTariff(int sectionId, String sectionName, int listId, String listName, int itemId, String itemText) {
        int k = 0;
        int ct = 1;
        Tariff tariff = new Tariff(this);
        tariff.setOwner(this);
        tariff.setSectionIdAndName(sectionId, sectionName);
        tariff.setListIdAndName(listId, listName);
        tariff.setItemIdAndText(itemId, itemText);
        // The description is "listName - sectionName", or whichever of the two is non-empty, or "".
        // With "A" and "B" it is "A - B".
        String description = "";
        if (!TextUtils.isEmpty(sectionName)) {
            if (!TextUtils.isEmpty(listName)) {
                description = listName;
                if (!TextUtils.isEmpty(description)) {
                    description += " - ";
                }
            }
            description += sectionName;
        } else {
            if (!TextUtils.isEmpty(listName)) {
                description = listName;
            }
        }
        tariff.setDescription(description);
        Tariff[] newTariffs;
        if (tariffs != null) {
            ct = tariffs.length + 1;
            newTariffs = new Tariff[ct];
            for (Tariff item : tariffs) {
                newTariffs[k++] = item;
            }
        } else {
            newTariffs = new Tariff[1];
        }
        newTariffs[--ct] = tariff;
        tariff.setOwner(this);
        tariffs = newTariffs;
    }
    
    public int countTariffs(){
    	int c = 0;
    	if(tariffs!=null){
    		c = tariffs.length;
    	}
    	return c;
    }
    
    /**
     * Number is 1-based. With no tariffs this returns null.
     */
    public Tariff getTariff(int number){
    	Tariff tariff = null;
    	if(tariffs!=null){
    		tariff = tariffs[number-1];
    	}
    	return tariff;
    }
    
    public void clearTariffs(){
    	tariffs = null;
    }
    // End of tariffs
    /////////////////////////////////////////////////////////////////////////

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

	public void setIdAndType(int id, int type){
		this.id = id;
		this.type = type;
	}
	
	public void setNickName(String nickName){
		this.nickName = nickName;
	}
	
	public void setMainName(String mainName){
		this.mainName = mainName;
	}
	
	public void setFirstName(String firstName){
		this.firstName = firstName;
	}
	
	public void setLastName(String lastName){
		this.lastName = lastName;
	}
	
	public void setImageFileName(String imageFileName){
		this.imageFileName = imageFileName;
	}
	
	public void setDisplayName(String displayName){
		this.displayName = displayName;
	}
	
	public void setFullName(String fullName){
		this.fullName = fullName;
	}

    /**
     * With a birthday, the age is worked out in years from it. The days until the birthday come
     * from the next occurrence of currentBirthday, which must then parse as a long. With only
     * currentBirthday, the age keeps its default 0. With both empty, the schedule is dropped.
     */
    public void setSchedule(String birthday, String currentBirthday) {
        if (!TextUtils.isEmpty(birthday)) {
            int y = DateUtils.getAgeInYears(Long.valueOf(birthday));
            int dd = (int) DateUtils.daysUntilNextOccurrence(Long.valueOf(currentBirthday));
            schedule = new Schedule(this);
            schedule.setOwner(this);
            schedule.setBirthdays(birthday, currentBirthday);
            schedule.setAge(y);
            schedule.setDaysUntilBirthday(dd);
        } else {
            if (!TextUtils.isEmpty(currentBirthday)) {
                int dd = (int) DateUtils.daysUntilNextOccurrence(Long.valueOf(currentBirthday));
                schedule = new Schedule(this);
                schedule.setOwner(this);
                schedule.setBirthdays(birthday, currentBirthday);
                schedule.setDaysUntilBirthday(dd);
            } else {
                schedule = null;
            }
        }
    }
	
    public void clearSchedule() {
        schedule = null;
    }
    
    public String getBirthday(){
    	// Returns "" without a schedule. With a schedule, it returns the stored birthday, which
    	// can be empty or null when only currentBirthday was given.
    	return schedule!=null? schedule.getBirthday():"";
    }
    
    public String getCurrentBirthday(){
    	return schedule!=null? schedule.getCurrentBirthday():"";
    }
    
    public int getAge(){
    	return schedule!=null? schedule.getAge():-8543; // -8543 when there is no schedule
    }

    public int getDaysUntilBirthday() {
    	// Uses the same -8543 no-schedule value as getAge.
    	return schedule!=null? schedule.getDaysUntilBirthday():-8543;
    }
    
    /**
     * Appends the section and makes this profile its owner. The section's position is left
     * unchanged, although moveSection needs it to equal the new slot.
     */
    public void addSection(Section section){
    	int k = 0;
    	int ct = 1;
    	Section[] newSections;
    	if(sections!=null) {
    		ct = sections.length+1;
    		newSections = new Section[ct];
    		for(Section item:sections){
    			newSections[k++] = item;
    		}
    	}else{
    		newSections = new Section[1];
    	}
    	newSections[--ct] = section;
    	section.setOwner(this);
    	this.sections = newSections;
    }
    
    public void setFlagged(boolean flag){
    	this.flagged = flag;
    }

    public boolean isFlagged(){
    	return this.flagged;
    }
	
	/**
	 * Drops sections whose id is sectionId and renumbers the rest from 1. The k check keeps writes
	 * inside the shorter array, so with no match the last section is left out. With one or no
	 * sections the list is cleared whatever the sectionId.
	 */
	public void removeSection(int sectionId){
		int ct = countSections(); 
		if(ct>1){
			Section[] newSections = new Section[--ct];
			int k = 1;
			for(Section item:sections){
				// With ids 5, 6 and 7, removing 6 puts 5 in slot 0 with position 1 and 7 in slot 1
				// with position 2.
				if(item.getId()!=sectionId && k<(ct+1)){
					newSections[k-1] = item;
					item.setPosition(k++);
				}
			}
			sections = newSections;
		}else{
			this.sections = null;
		}
	}
	
    /**
     * The section must exist, and each section's position must equal its 1-based slot. Position is a
     * 0-based slot to insert before; position equal to the count moves the section to the end.
     */
    public void moveSection(int sectionId, int position) {
        int j, ct;
        Section section = findSection(sectionId);
        int index = section.getPosition();
        // A difference of 0 or 1 means inserting before that slot leaves the section where it is.
        // A section at position 2 stays put for position 1 or 2.
        if ((index - position != 0 && (index - position) != 1)) {
            // localizar el registro
            Section[] newSections2 = new Section[this.sections.length];
            ct = 0;
            for (Section e : this.sections) {
                newSections2[ct++] = e;
            }
            // Clears the old slot so the section shows up only once after it is placed at
            // position.
            newSections2[index - 1] = null;
            // The extra slot lets a gap open at position and shift later entries along. With A, B,
            // C, moving A to position 3 gives [null, B, C, A], and that compacts to B, C, A.
            Section[] newSections = new Section[this.sections.length + 1];
            j = 0;
            for (Section r : newSections2) {
                if (j == position) {
                    newSections[j++] = null;
                    newSections[j++] = r;
                } else {
                    newSections[j++] = r;
                }
            }
            // Fills the gap that was opened, or the last slot when position equals the count.
            newSections[position] = section;
            Section[] newSections3 = new Section[this.sections.length];
            ct = 0;
            j = 0;
            // Skips the two nulls and renumbers the remaining sections from 1 in their new order.
            for (Section entry : newSections) {
                if (entry != null) {
                    newSections3[j++] = entry;
                    ++ct;
                    entry.setPosition(ct);
                }
            }
            this.sections = newSections3;
        }
    }
	
    public int countSections() {
        int c = 0;
        if (this.sections != null) {
            c = this.sections.length;
        }
        return c;
    }
	
	/**
	 * Number is a 1-based array slot. This matches the section's position only while the positions
	 * are kept in step.
	 */
	public Section getSection(int number){
		Section section = null;
		if(this.sections!=null){
			section = sections[number-1];
		}
		return section;
	}
	
	/**
	 * Returns the first section with that id, or null.
	 */
	public Section findSection(int sectionId){
		Section section = null;
		if(this.sections!=null){
			for(Section entry:sections){
				if(entry.getId()==sectionId){
					section = entry;
					break;
				}
			}
		}
		return section;
	}
	
	public Section[] getSections(){
		return sections;
	}
	
	public void clearSections(){
		sections = null;
	}
	
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean state) {
        active = state;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setAccount(Account2 account) {
        this.account = account;
    }

    public int getRating() {
        return rating;
    }
    
    public String getMainName() {
        return mainName;
    }
    
}
