/*
 * Reconciles the app's backup folders between local storage and Google Drive. scanLocalFolders
 * fills a snapshot from the local backup directory, and syncWithDrive fills one from a Drive
 * listing and marks older INFO- folders. mergeSnapshots combines two such snapshots into a new
 * one, tags folders and files with status 0, 1 or 2, and adds to the static upload and download
 * totals in ActividadSincronizacionEnLinea. After a merge, deleteMarked removes local copies of
 * items marked 2, and hasInfoChanges looks for items marked 1 in INFO- folders.
 */
package com.telvevik.respaldo;

import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;

import com.google.api.services.drive.Drive;
import com.telvevik.ActividadSincronizacionEnLinea;
import com.telvevik.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SyncSnapshot {
	
	public FolderEntry[] entries;
	public int count = 0;
	
	/**
	 * Works in three passes: remote folders, then local folders absent remotely, then a
	 * file-by-file comparison for folders with status 0; orderEntries then reorders the result.
	 * Either input may be null or empty.
	 */
	public static SyncSnapshot mergeSnapshots(SyncSnapshot localSnapshot, SyncSnapshot remoteSnapshot) {
		final String ImagesProfilesFName = "ImagesProfiles";
		final String ImagesElementsFName = "ImagesElements";
		final String dbName = "INFO-";
		SyncSnapshot newSnapshot = new SyncSnapshot();
		if(remoteSnapshot != null && remoteSnapshot.count > 0) {
			for(FolderEntry entry : remoteSnapshot.entries) {
				// Both image folders get a fresh entry with status 0 and no files, so pass three
				// rebuilds their file list; their file counts are not added to any total here.
				if(entry.name.equals(ImagesProfilesFName) || entry.name.equals(ImagesElementsFName)) {
					newSnapshot.addEntry(entry.name, entry.driveId, entry.localPath).status = 0;
				} else {
					// An INFO- folder with a local match becomes 0. Any other remote folder, and
					// any INFO- folder when the local snapshot is empty, is copied whole with
					// status 2, and its file count is added to the download total.
					boolean isInfo = entry.name.contains(dbName);
					if(isInfo && localSnapshot != null && localSnapshot.count > 0) {
						boolean exists = false;
						for(FolderEntry localEntry : localSnapshot.entries) {
							// The status test reads the remote entry, so a remote INFO- folder
							// that syncWithDrive already marked 2 gets status 2 even when a local
							// folder has the same name.
							if(entry.name.equals(localEntry.name) && entry.status != 2) {
								exists = true;
								break;
							}
						}
						if(exists) {
							newSnapshot.addEntry(entry.name, entry.driveId, entry.localPath).status = 0;
						} else {
							newSnapshot.addEntry(entry.name, entry.driveId, entry.localPath).status = 2;
							ActividadSincronizacionEnLinea.totalDescargas += entry.fileCount;
						}
					} else {
						newSnapshot.copyEntry(entry).status = 2;
						ActividadSincronizacionEnLinea.totalDescargas += entry.fileCount;
					}
				}
			}
		}
		// Pass two: only the image and INFO- folders are looked up remotely; every other local
		// folder is treated as existing and skipped.
		if(localSnapshot != null && localSnapshot.count > 0) {
			for(FolderEntry entry : localSnapshot.entries) {
				boolean exists = false;
				if(entry.name.equals(ImagesProfilesFName) || entry.name.equals(ImagesElementsFName) || entry.name.contains(dbName)) {
					if(remoteSnapshot != null && remoteSnapshot.count > 0) {
						for(FolderEntry remoteEntry : remoteSnapshot.entries) {
							if(entry.name.equals(remoteEntry.name)) {
								exists = true;
								break;
							}
						}
					}
				} else {
					exists = true;
				}
				if(!exists) {
					// A local folder already marked 2 becomes 0, otherwise 1; in both cases its
					// file count is added to the upload total.
					if(entry.status == 2) {
						newSnapshot.copyEntry(entry).status = 0;
					} else {
						newSnapshot.copyEntry(entry).status = 1;
					}
					ActividadSincronizacionEnLinea.totalSubidas += entry.fileCount;
				}
			}
		}
		// Pass three: a status-0 folder found by name in both inputs gets its local-only files
		// appended with status 1 and its remote-only files with status 2. Example: local {a,b} and
		// remote {b,c} add a as 1 and c as 2, with b left out.
		if(newSnapshot != null && newSnapshot.count > 0) {
			for(FolderEntry newEntry : newSnapshot.entries) {
				if(newEntry.status == 0) {
					FolderEntry localEntry = null;
					FolderEntry remoteEntry = null;
					if(localSnapshot != null && localSnapshot.count > 0) {
						for(FolderEntry localEntryTMP : localSnapshot.entries) {
							if(localEntryTMP.name.equals(newEntry.name)) {
								localEntry = localEntryTMP;
								break;
							}
						}
					}
					if(remoteSnapshot != null && remoteSnapshot.count > 0) {
						for(FolderEntry remoteEntryTMP : remoteSnapshot.entries) {
							if(remoteEntryTMP.name.equals(newEntry.name)) {
								remoteEntry = remoteEntryTMP;
								break;
							}
						}
					}
					// A folder matched on only one side, such as a local-only one turned 0 in pass
					// two, gets no file list.
					if(localEntry != null && remoteEntry != null) {
						if(localEntry.fileCount > 0) {
							for(FileEntry localFileEntry : localEntry.files) {
								boolean exists = false;
								if(remoteEntry.fileCount > 0) {
									for(FileEntry remoteFileEntry : remoteEntry.files) {
										if(localFileEntry.name.equals(remoteFileEntry.name)) {
											exists = true;
										}
									}
								}
								if(!exists) {
									newEntry.addFile(localFileEntry.name, localFileEntry.downloadUrl, localFileEntry.localPath).status = 1;
									ActividadSincronizacionEnLinea.totalSubidas++;
								}
							}
						}
						if(remoteEntry.fileCount > 0) {
							for(FileEntry remoteFileEntry : remoteEntry.files) {
								boolean exists = false;
								if(localEntry.fileCount > 0) {
									for(FileEntry localFileEntry : localEntry.files) {
										if(remoteFileEntry.name.equals(localFileEntry.name)) {
											exists = true;
										}
									}
								}
								if(!exists) {
									newEntry.addFile(remoteFileEntry.name, remoteFileEntry.remoteId, remoteFileEntry.downloadUrl, remoteFileEntry.localPath).status = 2;
									ActividadSincronizacionEnLinea.totalDescargas++;
								}
							}
						}
					}
				}
			}
		}
		return SyncSnapshot.orderEntries(newSnapshot);
	}
	
	
	/**
	 * Returns false instead of throwing when the Drive request fails with an IOException.
	 */
	private boolean deleteRemoteFile(Drive drive, String fileId) {
		boolean res = false;
		try {
			drive.files().delete(fileId).execute();
			res = true;
		} catch (IOException e) {}
		return res;
	}
	
	/**
	 * Returns false unless the upload or download total is above zero. An INFO- folder with status
	 * 1 and files returns true at once. Each other INFO- folder overwrites the result, so the last
	 * one visited decides. With no INFO- folder the answer stays true.
	 */
	public static boolean hasInfoChanges(SyncSnapshot newSnapshot) {
		boolean res = false;
		if(newSnapshot != null && newSnapshot.count > 0) {
			if(ActividadSincronizacionEnLinea.totalSubidas > 0 || ActividadSincronizacionEnLinea.totalDescargas > 0) {
				res = true;
				for(FolderEntry newEntry : newSnapshot.entries) {
					if(newEntry.name.contains("INFO-")) {
						if(newEntry.status == 1 && newEntry.fileCount > 0) {
							return true;
						} else if(newEntry.status == 0 && newEntry.fileCount > 0){
							res = false;
							for(FileEntry fnewEntry : newEntry.files) {
								if(fnewEntry.status == 1) {
									res = true;
									break;
								}
							}
						} else {
							res = false;
						}
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * dirPath must end with a separator, because child paths are built by concatenation. Returns
	 * false for a path that is not an existing directory or when a nested directory fails; a
	 * failed plain-file delete is ignored here but makes the final directory delete return false.
	 */
	public static boolean deleteDirectory(String dirPath) {
		File directory = new File(dirPath);
		if (directory.exists() && directory.isDirectory()) {
			String[] files = directory.list();
			for (int i = 0; i < files.length; i++) {
				File childDirectory = new File(dirPath + files[i]);
				if (childDirectory.isDirectory()) {
					if (!deleteDirectory(dirPath + files[i] + "/")) {
						return false;
					}
				}
				childDirectory.delete();
			}
			return directory.delete();
		} else {
			return false;
		}
	}
	
	private void clear() {
		this.entries = null;
		this.count = 0;
	}
	
	/**
	 * Stops at the first failed delete and leaves later items in place. A folder marked 2 that
	 * does not exist locally also fails, because deleteDirectory returns false for it.
	 */
	public static boolean deleteMarked(SyncSnapshot newSnapshot) {
		
		if(newSnapshot != null && newSnapshot.count > 0) {
			for(FolderEntry entry : newSnapshot.entries) {
				if(entry.status == 2) {
					if(!deleteDirectory(entry.localPath + entry.name + "/")) {
						return false;
					}
				} else if(entry.status == 0 && entry.fileCount > 0) {
					for(FileEntry fileEntry : entry.files) {
						if(fileEntry.status == 2) {
							if(!(new File(fileEntry.localPath + fileEntry.name)).delete()) {
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}
	
	// Moves ImagesProfiles to slot 0, ImagesElements to slot 1 and an INFO- folder to slot 2
	private static SyncSnapshot orderEntries(SyncSnapshot newSnapshot) {
		
		// Runs only with three or more folders. Each move is a swap, so whatever held the target
		// slot goes to where the found entry was.
		if(newSnapshot != null && newSnapshot.count >= 3) {
			for(int i = 0; i < newSnapshot.count; i++) {
				if(newSnapshot.entries[i].name.equals("ImagesProfiles")) {
					FolderEntry tmp = newSnapshot.entries[0];
					newSnapshot.entries[0] = newSnapshot.entries[i];
					newSnapshot.entries[i] = tmp;
					break;
				}
			}
		}
		if(newSnapshot != null && newSnapshot.count >= 3) {
			for(int i = 0; i < newSnapshot.count; i++) {
				if(newSnapshot.entries[i].name.equals("ImagesElements")) {
					FolderEntry tmp = newSnapshot.entries[1];
					newSnapshot.entries[1] = newSnapshot.entries[i];
					newSnapshot.entries[i] = tmp;
					break;
				}
			}
		}
		// No break here, so with several INFO- folders marked 1 each is swapped into slot 2 in
		// turn, and the last one scanned stays there.
		if(newSnapshot != null && newSnapshot.count >= 3) {
			for(int i = 0; i < newSnapshot.count; i++) {
				if(newSnapshot.entries[i].name.contains("INFO-") && newSnapshot.entries[i].status == 1) {
					FolderEntry tmp = newSnapshot.entries[2];
					newSnapshot.entries[2] = newSnapshot.entries[i];
					newSnapshot.entries[i] = tmp;
				}
			}
		}
		// Used only when slot 2 does not already hold an INFO- folder marked 1; as above, the last
		// INFO- folder with status 0 wins.
		if(newSnapshot.count > 2 && !(newSnapshot.entries[2].name.contains("INFO-") && newSnapshot.entries[2].status == 1)) {
			for(int i = 0; i < newSnapshot.count; i++) {
				if(newSnapshot.entries[i].name.contains("INFO-") && newSnapshot.entries[i].status == 0) {
					FolderEntry tmp = newSnapshot.entries[2];
					newSnapshot.entries[2] = newSnapshot.entries[i];
					newSnapshot.entries[i] = tmp;
				}
			}
		}
		return newSnapshot;
	}
	
	/**
	 * The files array is shared with the source, not copied; a later addFile on either entry
	 * replaces that entry's array and leaves the other one alone.
	 */
	public FolderEntry copyEntry(FolderEntry entry) {
		FolderEntry newEntry = this.addEntry(entry.name, entry.localPath);
		newEntry.fileCount = entry.fileCount;
		newEntry.files = entry.files;
		newEntry.status = entry.status;
		newEntry.driveId = entry.driveId;
		return newEntry;
	}
	
	/**
	 * Local folders have no Drive id, so an empty one is stored.
	 */
	public FolderEntry addEntry(String folderName, String localPath) {
		return this.addEntry(folderName, "", localPath);
	}
	
	/**
	 * Uses the same grow-by-one copy as FolderEntry.addFile. count always equals entries.length,
	 * and the new folder is appended last.
	 */
	public FolderEntry addEntry(String folderName, String folderDriveId, String localPath) {
		FolderEntry[] newList = null;
		int newCount = 0;
		if(this.entries != null) {
			newCount = this.entries.length;
		}
		newList = new FolderEntry[newCount + 1];
		int counter = 0;
		if(this.entries != null) {
			for(FolderEntry entry : this.entries) {
				newList[counter] = entry;
				counter++;
			}
		}
		newList[counter] = new FolderEntry(this, folderName, localPath);
		newList[counter].setDriveId(folderDriveId);
		this.entries = newList;
		newCount++;
		this.count = newCount;
		return this.entries[counter];
	}
	
	/**
	 * Clears the snapshot first. Only one level is read: each subdirectory of BACKUP_DIR becomes a
	 * folder, and every name inside it becomes a file, nested directories included. Plain files in
	 * BACKUP_DIR are skipped, and if BACKUP_DIR is missing the snapshot stays empty.
	 */
	public void scanLocalFolders() {
		this.clear();
		File directory = new File(StoragePaths.BACKUP_DIR);
    	if (directory.exists() && directory.isDirectory()) {
			String[] files = directory.list();
			for (int i = 0; i < files.length; i++) {
				File childDirectory = new File(StoragePaths.BACKUP_DIR + files[i]);
				if (childDirectory.exists() && childDirectory.isDirectory()) {
					FolderEntry newEntry = this.addEntry(files[i], StoragePaths.BACKUP_DIR);
					String[] childFiles = childDirectory.list();
					for (int j = 0; j < childFiles.length; j++) {
						newEntry.addFile(childFiles[j], StoragePaths.BACKUP_DIR + files[i] + "/");
					}
				}
			}
		}
	}
	
	public boolean syncWithDrive(List<com.google.api.services.drive.model.File> result, Drive drive, NotificationManager notificationManager, NotificationCompat.Builder builder) {
		
		// Returns true on every path.
		if(result.size() > 0) {
			int copyCount = 0;
			String[][] syncEntriesName = new String[result.size()][2];
			// Pass one: each Drive folder becomes an entry keyed by its id. INFO- folders are also
			// recorded with their creation time in epoch milliseconds, for choosing the newest
			// later.
			for (com.google.api.services.drive.model.File file : result) {
				String fileName = file.getTitle();
				if(file.getMimeType().equals("application/vnd.google-apps.folder")) {
					this.addEntry(fileName, file.getId(), StoragePaths.BACKUP_DIR);
					if(fileName.contains("INFO-")) {
						syncEntriesName[copyCount][0] = fileName;
						syncEntriesName[copyCount][1] = String.valueOf(file.getCreatedDate().getValue());
						copyCount++;
					}
				}
			}
			// Pass two: each non-folder item is attached to every entry whose Drive id equals its
			// first parent, with the local path set to folder path plus name; a missing download
			// URL is stored as "". Items without a parent are deleted from Drive.
			for(com.google.api.services.drive.model.File file : result) {
				String fileName = file.getTitle();
				if(!file.getMimeType().equals("application/vnd.google-apps.folder")) {
					if(file.getParents().size() != 0) {
						String parentFolderId = file.getParents().get(0).getId();
						String downloadUrl = (file.getDownloadUrl() != null) ? file.getDownloadUrl() : "";
						for(int i = 0; i < count; i++) {
							if(entries[i].driveId.equals(parentFolderId)) {
								this.entries[i].addFile(fileName, file.getId(), downloadUrl, entries[i].localPath + entries[i].name + "/");
							}
						}
					} else {
						this.deleteRemoteFile(drive, file.getId());
					}
				}
			}
			// With more than one INFO- folder, those without files are marked 2. The rest are
			// paired with syncEntriesName by position k, which counts INFO- entries in the order
			// they sit in this.entries.
			if(copyCount > 1 && this.count > 0) {
				String[][] syncEntriesNameCopy = new String[copyCount][2];
				int j = 0;
				int k = 0;
				for(FolderEntry entry : this.entries) {
					if(entry.name.contains("INFO-")) {
						if(entry.fileCount <= 0) {
							entry.status = 2;
						} else {
							syncEntriesNameCopy[j][0] = syncEntriesName[k][0];
							syncEntriesNameCopy[j][1] = syncEntriesName[k][1];
							j++;
						}
						k++;
					}
				}
				// Among two or more non-empty INFO- folders, only the one with the greatest
				// creation time keeps its status; the others are marked 2. Example: times 100 and
				// 250 keep the 250 folder. Since the comparison is strict, the first of several
				// equal maximums wins.
				if(j > 1) {
					String lastModifiedName = "";
					Long lastModifiedValue = Long.valueOf("0");
					for(int i = 0; i < j; i++) {
						Long temp = Long.valueOf(syncEntriesNameCopy[i][1]);
						if(temp > lastModifiedValue) {
							lastModifiedName = syncEntriesNameCopy[i][0];
							lastModifiedValue = temp;
						}
					}
					for(FolderEntry entry : this.entries) {
						if(entry.name.contains("INFO-") && entry.status != 2) {
							if(!entry.name.equals(lastModifiedName)) {
								entry.status = 2;
							}
						}
					}
					return true;
				}
			}
		}
		return true;
	}
	
	
}
