/*
 * Represents one backup folder: its name, its local parent path, its Drive folder id and a
 * growable array of FileEntry items. Every addFile overload ends up in the five-argument form,
 * which fills any missing value with an empty string.
 */
package com.telvevik.respaldo;

public class FolderEntry {
	
	public String name = "";
	/**
	 * Null until the first addFile; fileCount always equals its length after that.
	 */
	public FileEntry[] files;
	public int fileCount = 0;
	public int status;
	public String driveId = "";
	public String localPath = "";
	final SyncSnapshot owner;
	
	FolderEntry(SyncSnapshot owner, String name, String localPath) {
		this.owner = owner;
		this.name = name;
		this.localPath = localPath;
	}
	
	public FileEntry addFile(String fileName, String localPath) {
		return this.addFile(fileName, "", "", localPath, "");
	}
	
	public FileEntry addFile(String fileName, String downloadUrl, String localPath) {
		return this.addFile(fileName, "", downloadUrl, localPath, "");
	}
	
	public FileEntry addFile(String fileName, String fileID, String downloadUrl, String localPath) {
		return this.addFile(fileName, fileID, downloadUrl, localPath, "");
	}
	
	/**
	 * Each call copies every existing entry into a new array one slot longer, so adding n files
	 * costs about n²/2 copies. The new entry goes last and is returned so callers can set its
	 * status.
	 */
	public FileEntry addFile(String fileName, String fileID, String downloadUrl, String localPath, String metadata) {
		FileEntry[] newList = null;
		int newCount = 0;
		if(this.files != null) {
			newCount = this.files.length;
		}
		newList = new FileEntry[newCount + 1];
		int counter = 0;
		if(this.files != null) {
			for(FileEntry entry : this.files) {
				newList[counter] = entry;
				counter++;
			}
		}
		newList[counter] = new FileEntry(this.owner, fileName, fileID, downloadUrl, localPath, metadata);
		this.files = newList;
		this.fileCount = newCount + 1;
		return this.files[counter];
	}
	
	public void setDriveId(String driveId) {
		this.driveId = driveId;
	}
}
