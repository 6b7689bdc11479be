/*
 * Keeps a named account's profiles in an array that is swapped for a new copy on each add or
 * remove, with null standing for no profiles. Profile numbers are 1-based slots in that array.
 */
package com.telvevik.model;

public class Account2 {
	protected boolean active;
	private String name;
	private Profile2[] profiles;
	private ProfileIndex index;
	
	public Profile2 getProfile(int number){
		Profile2 p = null;
		if(profiles!=null){
			p = profiles[number-1];
		}
		return p;
	}
	
	public String getName(){
		return name;
	}
	
	public void setIndex(ProfileIndex index){
		this.index = index;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public boolean isActive(){
		return active;
	}
	
	public void setActive(boolean state){
		active = state;
	}
	
	public int countProfiles(){
		int c = 0;
		if(profiles!=null)
			c = profiles.length;
		return c;
	}
	
	/**
	 * Appends p at the end. ct becomes the new length, so --ct is the last slot: with 2 profiles,
	 * p goes in slot 2 of a 3-slot copy.
	 */
	public void agregarPerfil(Profile2 p){
		int k = 0;
		int ct = 1; 
		Profile2[] newProfiles;
		if(profiles!=null){
			ct = profiles.length+1;
			newProfiles = new Profile2[ct];
			for(Profile2 item:profiles){
				newProfiles[k++] = item;
			}
		}else{
			newProfiles = new Profile2[1];
		}
		newProfiles[--ct] = p;
		this.profiles = newProfiles;
	}
	
	/**
	 * Copies the profiles before number and shifts the later ones down one slot, then returns the
	 * new count. A number above the count changes nothing. Removing the only profile resets the
	 * array to null, so the count is 0.
	 */
	public int removeProfile(int number){
		int ct = countProfiles();
		if(number<=ct){
			if(countProfiles()==1 && number==1){
				profiles = null;
			}else{
				Profile2[] newProfiles = new Profile2[profiles.length-1];
				// recorremos los perfiles hasta la posicion de borrado
				for(int k=0; k<(number-1); k++){
					newProfiles[k] = profiles[k];
				}
				// recorremos de la posicion de borrado + 1 hasta el final y eliminamos el ultimo
				for(int i=number-1; i<(profiles.length-1); i++){
					newProfiles[i] = profiles[i+1];
				}
				profiles = newProfiles;
			}
		}
		return countProfiles();
	}
	
	public Profile2[] getProfiles(){
		return profiles;
	}
}
