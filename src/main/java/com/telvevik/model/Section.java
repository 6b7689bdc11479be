/*
 * Holds one section of a profile: an id fixed at construction, a 1-based position maintained by
 * Profile2, and ProfileGroup rows in an array that is replaced on each change and is null when
 * empty. Rows are found by id, fetched by 1-based slot, and renumbered from 1 after a move or
 * removal.
 */
package com.telvevik.model;

public class Section {
	private String name;
	private int position;
	private int id;
	private boolean flagged;
	ProfileGroup[] rows;
	Profile2 owner;

	public Section(int id){
		this.id = id;
	}
	
	public int getId(){
		return id;
	}
	
	public void setPosition(int position){
		this.position = position;
	}
	
	/**
	 * The row is looked up by id and must exist. newPosition is a 0-based slot to insert before,
	 * so with rows A, B, C, moving C to 0 gives C, A, B. A difference of 0 or 1 leaves the row
	 * where it is.
	 */
	public void moveRow(int position, int newPosition){
		int j, ct;
		ProfileGroup row = findRow(position);
		int index = row.getPosition();
		if(!((index-newPosition==0) || (index-newPosition)==1)){ // no es necesario cambiar si es la misma posicion o esta justo debajo
			// localizar el registro
			ProfileGroup[] newRows2 = new ProfileGroup[rows.length];
			ct = 0;
			for(ProfileGroup r:rows)
				newRows2[ct++] = r;
			newRows2[index-1] = null;
			ProfileGroup[] newRows = new ProfileGroup[rows.length+1];
			j = 0;
			for(ProfileGroup r:newRows2){
				if(j==newPosition){
					newRows[j++] = null;
					newRows[j++] = r;
				}else{
					newRows[j++] = r;
				}
			}
			newRows[newPosition] = row;
			// cargar nuevamente reduciendo una posicion
			ProfileGroup[] newRows3 = new ProfileGroup[rows.length];
			ct = 0;
			j = 0;
			for(ProfileGroup r:newRows){
				if(r!=null){
					newRows3[j++] = r;
					r.setPosition(++ct);
				}
			}
	        // asignar nuevamente la lista
	        rows = newRows3;
		}
	}

	/**
	 * Appends the row and sets this section as its source.
	 */
	public void addRow(ProfileGroup rowNew){
		int k=0, ct=1;
		ProfileGroup[] newRows;
		if(rows!=null){
			ct = rows.length+1;
			newRows = new ProfileGroup[ct];
			for(ProfileGroup r:rows){
				newRows[k++] = r;
			}
		}else{
			newRows = new ProfileGroup[1];
		}
		newRows[--ct] = rowNew;
		rowNew.setSource(this);
		this.rows = newRows;
	}
	
	public void setOwner(Profile2 owner){
		this.owner = owner;
	}

	public void setName(String name){
		this.name = name;
	}
	
	public void setFlagged(boolean flag){
		this.flagged = flag;
	}

	public ProfileGroup getRow(int position){
		ProfileGroup rowt = null;
		if(rows!=null){
			rowt = rows[position-1];
		}
		return rowt;
	}
	
	public String getName(){
		return name;
	}
	
	public ProfileGroup findRow(int index){
		ProfileGroup row = null;
		if(rows!=null){
			for(ProfileGroup r:rows){
				if(r.getId()==index){
					row = r;
					break;
				}
			}
		}
		return row;
	}
	
	public int rowCount() {
		int c = 0;
		if(rows!=null){
			c = rows.length;
		}
		return c;
	}

	/**
	 * Searches only when the section is flagged and returns null otherwise. The result is the
	 * first match that a row's findProfileById reports.
	 */
	public Profile findDetail(int profileId) { 
		Profile profileRet = null;
		if(isFlagged()) {
			for(ProfileGroup row: rows){
				profileRet = row.findProfileById(profileId);
				if(profileRet!=null)
					break;
			}
		}
		return profileRet;
	}

	public int getPosition() {
		return position;
	}
	
	public ProfileGroup[] getRows(){
		return rows;
	}
	
	/**
	 * Shrinks the array only when a row with that id exists, then renumbers the kept rows from 1.
	 * With one row or none, the rows are cleared whatever the id.
	 */
	public void removeRow(int index){
		int k = 1;
		int ct = rowCount(); 
		if(ct>1){
			ProfileGroup[] newRows = new ProfileGroup[findRow(index)!=null ? --ct : ct];
			for(ProfileGroup item:rows){
				if(item.getId()!=index){
					newRows[k-1] = item;
					item.setPosition(k++);
				}
			}
			this.rows = newRows;
		}else{
			this.rows = null;
		}
	}
	
	public boolean isFlagged(){
		return this.flagged; 
	}
}
