/*
 * Holds one file of a FolderEntry: its name, Drive id, download URL, local directory, metadata,
 * and a status code that SyncSnapshot sets.
 */
package com.telvevik.respaldo;

public class FileEntry {
	
	public String name = "";
	public String remoteId = "";
	public String downloadUrl = "";
	public String localPath = "";
	public String metadata = "";
	/**
	 * Set by SyncSnapshot to 0, 1 or 2; it stays 0 until then.
	 */
	public int status;
	final SyncSnapshot owner;
	
	FileEntry(SyncSnapshot owner, String name, String remoteId, String downloadUrl, String localPath, String metadata) {
		this.owner = owner;
		this.name = name;
		this.remoteId = remoteId;
		this.downloadUrl = downloadUrl;
		this.localPath = localPath;
		this.metadata = metadata;
	}
	
	
	
}
