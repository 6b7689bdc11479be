package com.telvevik.respaldo;

/**
 * One file in a FolderEntry. status uses the same 0/1/2 codes as the folders.
 */
public class FileEntry {
	
	public String name = "";
	public String remoteId = "";
	public String parentId = "";
	public String localPath = "";
	public String metadata = "";
	public int status;
	final SyncSnapshot owner;
	
	FileEntry(SyncSnapshot owner, String name, String remoteId, String parentId, String localPath, String metadata) {
		this.owner = owner;
		this.name = name;
		this.remoteId = remoteId;
		this.parentId = parentId;
		this.localPath = localPath;
		this.metadata = metadata;
	}
	
	
	
}
