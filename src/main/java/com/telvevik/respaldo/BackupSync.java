/*
 * Backs up the content provider's profiles, groups and header row, with each profile's nested
 * sections, lists and items, as one JSON tree, and restores by merging such a tree into the local
 * data. backupToFile builds the tree with buildBackupJson and writes it as text. restoreFromFile
 * parses a remote tree and obtains a local tree. It then merges profiles, resolves pending profile
 * references, merges groups and finally the header. Every level is keyed "0" to "n-1" in uuid
 * order and merged by a parallel walk over both sides. Counters, the preferRemote flag and the
 * notification objects are static fields shared by all methods.
 */
package com.telvevik.respaldo;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.telvevik.ActividadSincronizacionEnLinea;
import com.telvevik.R;
import com.telvevik.model.ObjectManager;
import com.telvevik.proveedordecontenido.ContentRecordWriter;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.util.DateUtils;
import com.telvevik.util.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members. Because all run state lives in static fields, one backup or restore
 * must finish before another begins, or the counters, the preferRemote flag and the notification
 * objects would be overwritten partway through.
 */
public class BackupSync {
	
	/**
	 * Set by backupToFile and restoreFromFile from their arguments. updateProgress, notifyProgress
	 * and showProgressMessage do nothing unless both this and syncBuilder are non-null, so passing
	 * null for either disables progress display for the whole run.
	 */
	static NotificationManager notificationManager;
	/**
	 * The same builder is reused for every progress update. Each update replaces its progress and
	 * text and reposts it under ActividadSincronizacionEnLinea.notificacionId, so later messages
	 * overwrite earlier ones in one notification.
	 */
	static NotificationCompat.Builder  syncBuilder;

	/**
	 * These counters are advanced while a structure is built and again while merging.
	 * buildHeaderJson copies them into the header.
	 */
	private static int groupCount = 0; 
	private static int profileCount = 0; 
	private static int sectionCount = 0; 
	private static int elementCount = 0; 
	private static int itemCount = 0;
	/**
	 * Set only by restoreFromFile and read by every merge method instead of being passed down.
	 * When true, the remote side wins in most comparisons whenever the dates differ, and local
	 * records absent from the remote tree are deleted. When false, the remote wins only with a
	 * strictly later date and local-only records stay.
	 */
	private static boolean preferRemote;
	
	
	/**
	 * Number of remote profiles, read from the remote header key "f". notifyProgress divides by it
	 * to place restore progress, and it stays 0 when the remote header or that key is missing.
	 */
	static int totalCount = 0; 
	
	public static int lastStatus = 0;
	public static int extraCounter = 0;
	
	
	/**
	 * Obtiene el JSONObject (estructura) y lo guarda en un archivo.
	 */
	public static boolean backupToFile(Context context, String path, boolean useElementProgress, boolean useItemProgress, 
			NotificationCompat.Builder builder, NotificationManager notifMgr)
	{
		boolean success = false;
		// Stored before building so that updateProgress, called from inside buildProfilesJson and
		// buildGroupsJson, can post progress for this run.
		syncBuilder = builder;
		notificationManager = notifMgr;
		
		// The counters restart at zero because the builders only increment them. buildHeaderJson,
		// run last in buildBackupJson, copies their totals into the header, so values left from an
		// earlier run would otherwise be saved.
		groupCount = 0; 
		profileCount = 0; 
		sectionCount = 0; 
		elementCount = 0; 
		itemCount = 0;
		
		// Never returns null. JSONException inside the builders is caught, so a failure leaves a
		// partial or empty tree that is still written out.
		JSONObject backup = buildBackupJson(context, useElementProgress, useItemProgress);
		File file = new File(path);
		
		// FileWriter below truncates an existing file anyway. If the delete fails, the writer
		// still replaces the content.
		if (file.exists()) {
			file.delete();
		}
		
		try {
			// Create file 
			FileWriter out = new FileWriter(path);
			
			try {
				// Writes the tree as one compact JSON text through FileWriter, which uses the
				// platform default charset. restoreFromFile decodes with Charset.defaultCharset,
				// so the writing and reading sides need the same default for non-ASCII names and
				// texts to survive.
				out.write(backup.toString());
				out.flush();
			}
			finally {
				// Closed in finally so the handle is released even when write or flush throws.
				// That IOException still reaches the outer catch, and success stays false.
				out.close();
			}
			success = true;
		}
		catch (IOException e) {
			e.printStackTrace();
		}	
					
		// True only after the write, the flush and the close all completed without an IOException.
		return success;
	}

	/**
	 * Returns 1 once all merge steps have run, and 0 if reading either file or parsing either tree
	 * throws. The merge methods catch JSONException themselves, so a malformed entry stops only
	 * that level's walk and the result is still 1.
	 */
	public static int restoreFromFile(Context context, String path, boolean useElementProgress, 
			boolean useItemProgress, boolean preferRemote, NotificationCompat.Builder builder, NotificationManager notifMgr)
	{
		// Stored statically because every merge method reads it rather than taking it as a
		// parameter.
		BackupSync.preferRemote = preferRemote;
		syncBuilder = builder;
		notificationManager = notifMgr;
		
		try {
			// ESTRUCTURA EXTERNA
			File remoteFile = new File(path);
			FileInputStream remoteStream = new FileInputStream(remoteFile);
			String remoteText;
			
			try {
			    FileChannel fc = remoteStream.getChannel();
			    // Maps the whole file read-only and decodes it in one step. An empty file decodes
			    // to an empty string, which the JSONObject constructor further down rejects,
			    // sending control to the outer catch and a return of 0.
			    MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
			    remoteText = Charset.defaultCharset().decode(bb).toString();
			 }
			finally {
				remoteStream.close();
			}
			

			// Reset before the local tree is built, so that a live build writes header counts that
			// start from zero.
			groupCount = 0; 
			profileCount = 0; 
			sectionCount = 0; 
			elementCount = 0; 
			itemCount = 0;

			
			// ESTRUCTURA INTERNA
			File backupFile = new File(StoragePaths.BACKUP_DIR + "backupLocal");
			JSONObject localBackupObject = null;
			String localText = "";
			// The saved local snapshot is read only when it exists and useElementProgress is true.
			// In every other case the local tree is built from the provider, which also posts read
			// progress through updateProgress.
			if ((!backupFile.exists()) || (!useElementProgress)) {
				localBackupObject = buildBackupJson(context, useElementProgress, useItemProgress);
			} 
			else
			{
				try {
					FileInputStream localStream = new FileInputStream(backupFile);
					
					try {
					    FileChannel fc = localStream.getChannel();
					    MappedByteBuffer bbx = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
					    localText = Charset.defaultCharset().decode(bbx).toString();
					 }
					finally {
						localStream.close();
					}

					localBackupObject = null;
				}
				catch (Exception ex) {
					ex.printStackTrace();
					localBackupObject = buildBackupJson(context, useElementProgress, useItemProgress);
					localText = null;
				}
				// localText is null only after the catch above has already built a live tree.
				// Otherwise the file text is parsed here, and a parse failure leaves through the
				// outer catch with a return of 0.
				if  (localText != null) {
					localBackupObject = new JSONObject(localText);
				}
			}
						
			// PASA A TEXTO
			JSONObject remoteBackupObject = new JSONObject(remoteText);

			// Missing parts fall back to empty objects, so the merges below see zero entries on
			// that side. For example, a remote tree without "z" gives an empty profile walk, and
			// with preferRemote every local profile is then deleted.
			JSONObject localInfo = new JSONObject();
			try {
				localInfo = localBackupObject.getJSONObject("y");
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			
			JSONObject remoteInfo = new JSONObject();
			try {
				remoteInfo = remoteBackupObject.getJSONObject("y");
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}

			// Zero until read. Header key "f" holds the profileCount that buildHeaderJson copied,
			// so this is the remote profile total used as the 100% mark in notifyProgress.
			totalCount = 0;
			try {
				totalCount = remoteInfo.getInt("f");
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

			// BUSCA EL JSONObject de PERFILES
			JSONObject localGroups = new JSONObject();
			try {
				localGroups = localBackupObject.getJSONObject("z");
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			JSONObject remoteGroups = new JSONObject();
			try {
				remoteGroups = remoteBackupObject.getJSONObject("z");
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// Order matters here. Profiles ("z") are merged first, so that insertPendingProfiles
			// and the group links merged in mergeGroups can look up profile ids by uuid. The
			// header is merged last.
			mergeProfiles(context, localGroups, remoteGroups, useElementProgress);
			// Switches the notification to an indeterminate bar while pending profile references
			// are resolved, since that step has no count to report.
			showProgressMessage(context, 
					context.getResources().getString(R.string.txt_backup_notificationAddingInformation));
			insertPendingProfiles(context);
					
			// BUSCA EL JSONObject de GRUPOS
			localGroups = new JSONObject();
			try {
				localGroups = localBackupObject.getJSONObject("x");
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			remoteGroups = new JSONObject();
			try {
				remoteGroups = remoteBackupObject.getJSONObject("x");
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			// A remote tree without "x" gives an empty remote side, so with preferRemote every
			// local group is deleted. Without preferRemote, local groups are left alone.
			mergeGroups(context, localGroups, remoteGroups);
			// The header merge runs last and reads only the two header objects. It does nothing
			// when the remote header is empty.
			mergeHeader(context, localInfo, remoteInfo);
	       
	    } catch (Exception e) {
	    	e.printStackTrace();
			// Reached for file errors, parse errors of either tree, and unchecked exceptions
			// escaping the merges. One example is a division by a zero totalCount in
			// notifyProgress.
			return 0;
			
		}
		
        return 1;
	}
	
	
	/**
	 * Builds the header from the first row of the properties table plus the current counters. With
	 * no row, only the counter keys "e" to "i" are present. A tree with such a header makes
	 * mergeHeader's read of "b" throw, and its update is skipped.
	 */
	private static JSONObject buildHeaderJson(Context context) {
		JSONObject value = new JSONObject();
		try 
        {
			String[] projection = new String[]{
					"_id", 
		        	"db_encryption", 
		        	"db_version", 
		        	"db_last_modification",
		        	"db_creation_date"
			};
			
			Uri profileInforow = MiPerfilProveedorDeContenido.PROPERTIES_URI;
			Cursor crs = context.getContentResolver().query(profileInforow, 
					projection, null, null, null);
			
			if (crs != null)
			{	
				if (crs.getCount() > 0)
				{
					// Only the first row is read; any further rows are ignored.
					crs.moveToFirst();
					int infoId = crs.getInt(crs.getColumnIndexOrThrow("_id"));
					int infoVersion = crs.getInt(crs.getColumnIndexOrThrow("db_version"));
					String infoCreationDate = crs.getString(crs.getColumnIndexOrThrow("db_creation_date"));
					String infoLastModificationDate = crs.getString(crs.getColumnIndexOrThrow("db_last_modification"));
					value.put("a", infoId);
					value.put("d", infoVersion);
					value.put("b", infoCreationDate);
					value.put("c", infoLastModificationDate);
				}
			}
			crs.close();
			// The counters are written after the profile and group builders ran, so
			// buildBackupJson must call this last. "f" carries profileCount, which restoreFromFile
			// reads as the remote total.
			value.put("e", groupCount);
			value.put("f", profileCount);
			value.put("g", sectionCount);
			value.put("h", elementCount);
			value.put("i", itemCount);
			
      }
      catch (JSONException e) 
      {
      	e.printStackTrace();
      }
      return value;
	}
	
	
	/**
	 * Links of one group, keyed "0", "1" and so on in parent_profile_uuid order;
	 * mergeProfileLinks walks them by that uuid ("f"), so this sort must stay.
	 */
	private static JSONObject buildProfileLinksJson(Context context, int parentLocalId) {
		JSONObject value = new JSONObject();

		try 
		{
			
			String[] projection = new String[]{
					"_id", 
					"_uuid", 
					"parent_profile_uuid", 
					"parent_profile_id"
			};
			
	        // The group id is appended to the URI and no selection is given, so the provider's
	        // handling of that path decides which link rows belong to the group.
	        Uri listrow = Uri.parse(MiPerfilProveedorDeContenido.GROUP_PROFILE_URI + "/" + parentLocalId);
	        Cursor crs = context.getContentResolver().query(listrow, projection, null, null, 
	        		"parent_profile_uuid ASC");
	        
	        crs.moveToFirst();
            
            int currentIndex = 0;
            while (!crs.isAfterLast())
            {
            	int elementId = crs.getInt(crs.getColumnIndexOrThrow("_id"));
            	String elementUuid = crs.getString(crs.getColumnIndexOrThrow("_uuid"));
            	String elementParentUuid = crs.getString(crs.getColumnIndexOrThrow("parent_profile_uuid"));
            	int elementParentId = crs.getInt(crs.getColumnIndexOrThrow("parent_profile_id"));
            	
            	JSONObject data = new JSONObject();
            	// "a" is the link row id that mergeProfileLinks deletes by, and "f" is the parent
            	// profile uuid it compares. "d", the local parent profile id, is written but not
            	// read by the merge.
            	data.put("a", elementId);
            	data.put("b", elementUuid);
            	data.put("f", elementParentUuid);
            	data.put("d", elementParentId);

            	value.put(String.valueOf(currentIndex++), data);
                		
            	crs.moveToNext();
            }
	        crs.close();
		} catch (JSONException e) {
        	e.printStackTrace();
        }
		return value;
	}
	
	
	/**
	 * Builds profiles first, then groups, then the header. The order matters because
	 * buildHeaderJson copies the counters the first two builders increment. Empty parts are left
	 * out, and the merges read a missing key as an empty object.
	 */
	private static JSONObject buildBackupJson(Context context, boolean useElementProgress, boolean useItemProgress) {	
		JSONObject backupJSON = new JSONObject();	
		try {
			// LISTAS DE USUARIOS EN EL ORDEN REQUERIDO
			JSONObject profiles = buildProfilesJson(context, useElementProgress, useItemProgress);
			if (profiles != null && profiles.length() > 0)
				backupJSON.put("z", profiles);			
			
			// GRUPOS DE USUARIOS 
			JSONObject groups = buildGroupsJson(context, useElementProgress, useItemProgress);
			if (groups != null && groups.length() > 0)
				backupJSON.put("x", groups);
			
			// ENCABEZADO
			JSONObject header = buildHeaderJson(context);
			if (header != null && header.length() > 0)
				backupJSON.put("y", header);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return backupJSON;
	}
	
	
	/**
	 * Maps a position within a read phase to a bar value below maxSteps. The flags choose the
	 * limits: both or neither gives 50 with divisor 2, elements only gives 30 with divisor 4,
	 * items only gives 100 with divisor 1. Example for 50 and 2: position 5 of 10 gives (500 / 10)
	 * / 2 + 1 = 26. Position 10 of 10 gives 51, which is clamped to 49.
	 */
	private static void updateProgress(int currentProgress, boolean useElementProgress, boolean useItemProgress, int position, int total, String title, Context context)
 {
	 
	  if ((syncBuilder != null) && (notificationManager != null))
      {
		 int maxSteps = 50;
		 int addNumber = 2;

		 if (useElementProgress)
		 {

			 if (!useItemProgress)
			 {
				 maxSteps = 30;
				 addNumber = 4;
			 }
		 }
		 else
		 {
			 if (useItemProgress)
			 {
				 maxSteps = 100;
				 addNumber = 1;
			 }
			 
		 }

		 // A caller passing currentProgress equal to maxSteps, as buildGroupsJson does, skips the
		 // formula and is held at maxSteps - 1 while only the text changes. Position 0 keeps the
		 // given value, so the first call from buildProfilesJson shows 0%.
		 if ((currentProgress < maxSteps) && (position != 0))
		 {
			 // total is at least 1 whenever a non-zero position reaches here. buildProfilesJson
			 // passes a position only from inside its row loop, and buildGroupsJson never enters
			 // this branch.
			 currentProgress = (((position * 100) / total) / addNumber) + 1;
		 }				 
		 if (currentProgress >= maxSteps) {
			 currentProgress = maxSteps - 1;
		 }

		 // The "^1" and "^2" placeholders in the resource string receive the position and total.
		 // For example, position 3 and total 8 put 3 and 8 in those places.
		 title = title.replace("^1", String.valueOf(position));
		 title = title.replace("^2", String.valueOf(total));

		 // The maximum is fixed at 100, so the value is a percent, and the text repeats it in
		 // front of the title.
		 syncBuilder.setProgress(100, currentProgress, false);
		 syncBuilder.setContentText(currentProgress + "% " + title );
		 notificationManager.notify(ActividadSincronizacionEnLinea.notificacionId, syncBuilder.build());

     }	 
 }
	
	
	/**
	 * Recreates one remote item under the local list parentId. The type in "c" chooses the
	 * sub-record: 0 is text in "q" with characteristics "u" to "x", checkbox "y" and alarm "z"; 2
	 * is an image in "r"; 3 a measure in "t"; 4 a profile reference in "s". Type 1 and unknown
	 * types insert nothing. A JSONException aborts the rest of this item only.
	 */
	private static void restoreElement(Context context, int parentId, JSONObject elementObject)
	{
		String currentUuid = "";
        int currentType = 0;
        int currentPosition = 0;
		String currentCreationDate =  "";
		String currentLastModification = "";	
		String currentGrossDate = "";
		
     
        try {
        	
        	// These common fields are read first, so an item missing any of them is skipped whole
        	// before anything is inserted.
        	currentType = elementObject.getInt("c");
			currentPosition = elementObject.getInt("d");
			currentUuid = elementObject.getString("b");
			currentCreationDate = elementObject.getString("f");
			currentLastModification = elementObject.getString("g");
			currentGrossDate = elementObject.getString("h");

			switch (currentType)
			{
				case 0: // TEXTO
				{
					JSONObject item = new JSONObject();

					try {
						item = elementObject.getJSONObject("q");
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}

					// A text item without "q" inserts nothing at all. Its characteristics,
					// checkbox and alarm are skipped too, because they hang off the inserted text
					// record.
					if (item.length() > 0) {

						String content = item.getString("c");
						// itemId, the id returned here, becomes the parent of every
						// characteristic, checkbox and alarm inserted below.
						int itemId = ContentRecordWriter.insertListItem(context,
								currentUuid,
								item.getString("b"),
								parentId, currentPosition,
								content, currentCreationDate,
								currentLastModification,
								currentGrossDate,
								item.getString("e"),
								item.getString("f"),
								item.getString("g"), false);

						JSONObject itemProperty = new JSONObject();
						try {
							itemProperty = elementObject.getJSONObject("u");
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						if (itemProperty.length() > 0) {
							// The characteristic type comes from the key: "u" is 0, "v" 1, "w" 2
							// and "x" 3, matching how buildItemsJson filed them by
							// characteristic_type. "e" supplies the creation date.
							ContentRecordWriter.insertCharacteristicRecord(context,
									itemProperty.getString("b"),
									itemId, 0,
									itemProperty.getString("e"), false);
						}

						itemProperty = new JSONObject();
						try {
							itemProperty = elementObject.getJSONObject("v");
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						if (itemProperty.length() > 0) {
							ContentRecordWriter.insertCharacteristicRecord(context,
									itemProperty.getString("b"),
									itemId, 1,
									itemProperty.getString("e"), false);
						}

						itemProperty = new JSONObject();
						try {
							itemProperty = elementObject.getJSONObject("w");
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						if (itemProperty.length() > 0) {
							ContentRecordWriter.insertCharacteristicRecord(context,
									itemProperty.getString("b"),
									itemId, 2,
									itemProperty.getString("e"), false);
						}

						itemProperty = new JSONObject();
						try {
							itemProperty = elementObject.getJSONObject("x");
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						if (itemProperty.length() > 0) {
							ContentRecordWriter.insertCharacteristicRecord(context,
									itemProperty.getString("b"),
									itemId, 3,
									itemProperty.getString("e"), false);
						}

						itemProperty = new JSONObject();
						try {
							itemProperty = elementObject.getJSONObject("y");
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						if (itemProperty.length() > 0) {
							// "c" is the checkbox state, and "e" and "f" are its creation and
							// modification dates, as buildItemsJson wrote them.
							ContentRecordWriter.insertCheckbox(context,
									itemProperty.getString("b"),
									itemId, itemProperty.getInt("c"),
									itemProperty.getString("e"),
									itemProperty.getString("f"), false);
						}


						itemProperty = new JSONObject();
						try {
							itemProperty = elementObject.getJSONObject("z");
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						if (itemProperty.length() > 0) {

							String uuid = itemProperty.getString("b");
							String subject = itemProperty.getString("c");
							String alarm = itemProperty.getString("d");
							String currentAlarm = itemProperty.getString("e");
							String creationDate = itemProperty.getString("g");
							String modificationDate = itemProperty.getString("h");

							// The backup holds alarm times as text. Non-empty values go through
							// DateUtils.parseUtcDateMillis and are stored as the decimal string of
							// the result, while empty ones stay empty.
							if (!TextUtils.isEmpty(alarm))
							{
								alarm = String.valueOf(DateUtils.parseUtcDateMillis(alarm));
							}

							if (!TextUtils.isEmpty(currentAlarm))
							{
								currentAlarm = String.valueOf(DateUtils.parseUtcDateMillis(currentAlarm));
							}

							ContentRecordWriter.insertAlarm(context,
									uuid,
									itemId,
									alarm, currentAlarm,
									subject, creationDate, modificationDate, false);
						}
					}

					break;
				}

				case 2: // IMAGEN
				{
					JSONObject itemData = new JSONObject();
					try {
						itemData = elementObject.getJSONObject("r");
					} catch (Exception ex) {
						ex.printStackTrace();
						// Without "r" the image item is skipped entirely. This break leaves the
						// switch, not only the catch; the measure and profile cases do the same.
						break;
					}

					String content = itemData.getString("c");
					ContentRecordWriter.insertImageItem(context,
							currentUuid,
							itemData.getString("b"),
							parentId, currentPosition,
							2,
							-1, -1, -1,
							content,
							currentCreationDate,
							currentLastModification,
							currentGrossDate,
							itemData.getString("e"),
							itemData.getString("f"), false);


					break;
				}

				case 3: // MEDIDA
				{
					JSONObject itemData = new JSONObject();
					try {
						itemData = elementObject.getJSONObject("t");
					} catch (Exception ex) {
						ex.printStackTrace();
						break;
					}

					// The argument order follows buildItemsJson's keys: "e" category, "d" measure
					// text, "c" unit, then "g" and "h" for the creation and modification dates.
					ContentRecordWriter.insertMeasureItem(context,
							currentUuid,
							itemData.getString("b"),
							parentId, currentPosition,
							2,
							-1, -1, -1,
							itemData.getInt("e"),
							itemData.getString("d"),
							itemData.getInt("c"),
							currentCreationDate,
							currentLastModification,
							currentGrossDate,
							itemData.getString("g"),
							itemData.getString("h"), false);

					break;
				}

				case 4: // PERFIL
				{
					JSONObject itemData = new JSONObject();
					try {
						itemData = elementObject.getJSONObject("s");
					} catch (Exception ex) {
						ex.printStackTrace();
						break;
					}

					String content = itemData.getString("c");
					// "c" holds the referenced profile uuid; no local profile id is carried in the
					// backup. insertPendingProfiles later fills element-profile rows whose
					// profile_id is 0 by that uuid.
					ContentRecordWriter.insertProfileItem(context,
							currentUuid,
							itemData.getString("b"),
							parentId, currentPosition,
							2,
							-1, -1, -1,
							0,
							content,
							currentCreationDate,
							currentLastModification,
							currentGrossDate,
							itemData.getString("e"),
							itemData.getString("f"), false);

					break;
				}

				default:
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Merges the satellite records of two matched text items and attaches any inserted rows to
	 * parentId. Characteristics go through mergeCharacteristic in three slots: "u", "x", and one
	 * shared slot that takes "v" when present and "w" otherwise. The checkbox and the alarm are
	 * then merged here with uuid and date rules of their own.
	 */
	private static void mergeTextItemDetails(Context context, int parentId, JSONObject localElementObject, JSONObject remoteElementObject)
	{
		// DATOS CARACTERISTICA 0/////////////////////////////////////////
		JSONObject localCharateristic = new JSONObject();
		JSONObject remoteCharateristic = new JSONObject();
		
		try {
			localCharateristic = localElementObject.getJSONObject("u");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			remoteCharateristic = remoteElementObject.getJSONObject("u");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		mergeCharacteristic(context, parentId, localCharateristic, remoteCharateristic);
		
		// DATOS CARACTERISTICA 3/////////////////////////////////////////
		localCharateristic = new JSONObject();
		remoteCharateristic = new JSONObject();
				
		try {
			localCharateristic = localElementObject.getJSONObject("x");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			remoteCharateristic = remoteElementObject.getJSONObject("x");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		mergeCharacteristic(context, parentId, localCharateristic, remoteCharateristic);
				
		
		// DATOS CARACTERISTICA 1 o 2/////////////////////////////////////////
		localCharateristic = new JSONObject();
		remoteCharateristic = new JSONObject();
		
		// Falling back to "w" makes types 1 and 2 one slot. A local "v" facing a remote "w" counts
		// as a uuid mismatch and is settled by the date test in mergeCharacteristic.
		try {
			localCharateristic = localElementObject.getJSONObject("v");
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				localCharateristic = localElementObject.getJSONObject("w");
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
		
		try {
			remoteCharateristic = remoteElementObject.getJSONObject("v");
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				remoteCharateristic = remoteElementObject.getJSONObject("w");
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
		
		mergeCharacteristic(context, parentId, localCharateristic, remoteCharateristic);
			
		// CHECK BOX /////////////////////////////////////////
		try {

			JSONObject localCheckBox = new JSONObject();
			JSONObject remoteCheckBox = new JSONObject();

			try {
				localCheckBox = localElementObject.getJSONObject("y");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				remoteCheckBox = remoteElementObject.getJSONObject("y");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Si en ambos hay informacion...
			if ((localCheckBox.length() > 0)&&(remoteCheckBox.length() > 0))
			{
				// Checkbox dates in "f" are compared as text, so later means lexicographically
				// greater. That matches time order only when both sides use the same fixed-width
				// format.
				String localUuid = localCheckBox.getString("b");
				String remoteUuid = remoteCheckBox.getString("b");

				String localLastDate = localCheckBox.getString("f");
				String remoteLastDate = remoteCheckBox.getString("f");

				// Different uuids mean two separate checkboxes. The remote one replaces the local
				// one only when its date is strictly later; preferRemote is not consulted on this
				// path.
				if (!localUuid.equals(remoteUuid))
				{
					if (remoteLastDate.compareTo(localLastDate) > 0)
					{
						int localId = localCheckBox.getInt("a");

						String uuid = remoteCheckBox.getString("b");
						int state = remoteCheckBox.getInt("c");
						String creationDate = remoteCheckBox.getString("e");
						String modificationDate = remoteCheckBox.getString("f");
						ContentRecordWriter.insertCheckbox(context,
								uuid,
								parentId,
								state, creationDate,
								modificationDate, false);

						ContentRecordWriter.deleteCheckbox(context, localId, false);
					}

				}
				else
				{
					// && binds tighter than ||, so this reads: remote later, or preferRemote and
					// local later. Under preferRemote any differing date takes the remote state,
					// and equal dates change nothing. Example: local "2", remote "1" and
					// preferRemote true give an update.
					if ((remoteLastDate.compareTo(localLastDate) > 0) ||
							(preferRemote) && (localLastDate.compareTo(remoteLastDate) > 0))
					{
						int localId = localCheckBox.getInt("a");

						int state = remoteCheckBox.getInt("c");
						String modificationDate = remoteCheckBox.getString("f");

						ContentRecordWriter.updateCheckbox(context,
								localId, state, modificationDate, false);
					}
				}
			}
			else if (remoteCheckBox.length() > 0) {
					// Only the remote has a checkbox, so it is inserted whatever preferRemote
					// says.
					String uuid = remoteCheckBox.getString("b");
					int state = remoteCheckBox.getInt("c");
					String creationDate = remoteCheckBox.getString("e");
					String modificationDate = remoteCheckBox.getString("f");
					ContentRecordWriter.insertCheckbox(context,
							uuid,
							parentId,
							state, creationDate,
							modificationDate, false);
			}
			else
			{
				// Only the local has one. It is kept unless preferRemote is set, in which case it
				// is deleted to match the remote side.
				if ((preferRemote)&&(localCheckBox.length() > 0)) {
					int localId = localCheckBox.getInt("a");
					ContentRecordWriter.deleteCheckbox(context, localId, false);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		// ALARMAS /////////////////////////////////////////
		try {

			JSONObject localAlarm = new JSONObject();
			JSONObject remoteAlarm = new JSONObject();

			try {
				localAlarm = localElementObject.getJSONObject("z");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				remoteAlarm = remoteElementObject.getJSONObject("z");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
       
			// Si en ambos hay informacion...
			if ((localAlarm.length() > 0)&&(remoteAlarm.length() > 0))
			{
				String localUuid = localAlarm.getString("b");
				String remoteUuid = remoteAlarm.getString("b");
				
				// Alarms compare "h", their modification date. Unlike the checkbox branch, they
				// also apply preferRemote when the uuids differ. The replacement inserts the
				// remote alarm before deleting the local one.
				String localLastDate = localAlarm.getString("h");
				String remoteLastDate = remoteAlarm.getString("h");
				
				if (!localUuid.equals(remoteUuid))
				{
					if ((remoteLastDate.compareTo(localLastDate) > 0) ||
							(preferRemote) && (localLastDate.compareTo(remoteLastDate) > 0))
					{
						int localId = localAlarm.getInt("a");

						String uuid = remoteAlarm.getString("b");
						String alarm = remoteAlarm.getString("d");
						String currentAlarm = remoteAlarm.getString("e");
						String subject = remoteAlarm.getString("c");
						String creationDate = remoteAlarm.getString("g");
						String modificationDate = remoteAlarm.getString("h");

						// The same text-to-millis conversion as in restoreElement is needed on
						// every path that writes a remote alarm.
						if (!TextUtils.isEmpty(alarm))
						{
							alarm = String.valueOf(DateUtils.parseUtcDateMillis(alarm));
						}

						if (!TextUtils.isEmpty(currentAlarm))
						{
							currentAlarm = String.valueOf(DateUtils.parseUtcDateMillis(currentAlarm));
						}
						
						ContentRecordWriter.insertAlarm(context,
								uuid, parentId,
								alarm, currentAlarm,
								subject, creationDate, modificationDate, false);

						ContentRecordWriter.deleteAlarm(context, localId, false);
					}
				}
				else
				{
					// With matching uuids the local row is updated in place, so its id and
					// creation date stay. Only the alarm times, subject and modification date come
					// from the remote.
					if ((remoteLastDate.compareTo(localLastDate) > 0) ||
							(preferRemote) && (localLastDate.compareTo(remoteLastDate) > 0))
					{
						int localId = localAlarm.getInt("a");

						String alarm = remoteAlarm.getString("d");
						String currentAlarm = remoteAlarm.getString("e");
						String subject = remoteAlarm.getString("c");
						String modificationDate = remoteAlarm.getString("h");

						if (!TextUtils.isEmpty(alarm))
						{
							alarm = String.valueOf(DateUtils.parseUtcDateMillis(alarm));
						}

						if (!TextUtils.isEmpty(currentAlarm))
						{
							currentAlarm = String.valueOf(DateUtils.parseUtcDateMillis(currentAlarm));
						}

						ContentRecordWriter.updateAlarm(context, localId,
								alarm, currentAlarm,
								subject, modificationDate, false);						
					}
				}
			}
			else if (remoteAlarm.length() > 0) {
					
				String uuid = remoteAlarm.getString("b");
				String alarm = remoteAlarm.getString("d");
				String currentAlarm = remoteAlarm.getString("e");
				String subject = remoteAlarm.getString("c");
				String creationDate = remoteAlarm.getString("g");
				String modificationDate = remoteAlarm.getString("h");

				if (!TextUtils.isEmpty(alarm))
				{
					alarm = String.valueOf(DateUtils.parseUtcDateMillis(alarm));
				}

				if (!TextUtils.isEmpty(currentAlarm))
				{
					currentAlarm = String.valueOf(DateUtils.parseUtcDateMillis(currentAlarm));
				}

				ContentRecordWriter.insertAlarm(context,
						uuid,
						parentId, alarm,
						currentAlarm, subject,
						creationDate, modificationDate, false);
			}
			else
			{
				if ((preferRemote)&&(localAlarm.length() > 0)) {
					int localId = localAlarm.getInt("a");
					ContentRecordWriter.deleteAlarm(context, localId, false);
				}
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows restore progress in the second half of the bar. Example with totalCount 10:
	 * profileCount 1 gives (10 - 1) / 2 + 51 = 55, and profileCount 10 gives 100, clamped to 99.
	 * When totalCount is 0 the division throws ArithmeticException, which the merge methods do not
	 * catch.
	 */
	private static void notifyProgress(Context context, boolean useItemProgress)
	{
		if ((syncBuilder != null) && (notificationManager != null))
        {
			int progress = profileCount;
			// profileCount can pass totalCount when the remote header count and the actual remote
			// entries differ, so the shown number is capped at the total.
			if (progress > totalCount)
				progress = totalCount;
			int detailCount = sectionCount + elementCount + itemCount;
			String title = context.getResources().getString(R.string.txt_backup_notificationDetailsSaved);
			title = title.replace("^1", String.valueOf(progress));
			title = title.replace("^2", String.valueOf(totalCount));

			if (detailCount > 0)
			{
				String detailed = context.getResources().getString(R.string.txt_backup_notificationDetailsSavedDetailed);
				// The detailed suffix is appended before "^3" is replaced, so that placeholder
				// must be in the second resource string.
				title += detailed;
				title = title.replace("^3", String.valueOf(detailCount));
			}

			// la segunda mitad de la barra (51 a 99) corresponde a la restauracion
			int status = (((profileCount * 100) / totalCount) - 1) / 2 + 51;
			
			if (status >= 100)
				status = 99;
			
			syncBuilder.setProgress(100, status, false);
			syncBuilder.setContentText(status + "% " + title );
			notificationManager.notify(ActividadSincronizacionEnLinea.notificacionId, syncBuilder.build());

        }		
	}
	
	
	/////////////////////////////////////////////////////////////////
	private static JSONObject buildSectionsJson(Context context, int parentLocalId) {
		// Serializes the sections of one profile, sorted by _uuid so mergeSections can walk them
		// in order. Each section carries its lists under "z" from buildElementsJson and advances
		// sectionCount.
		JSONObject value = new JSONObject();

		try 
		{
			
			String[] projection = new String[]{
					"_id", 
					"_uuid",
					"section",
					"position",
					"creation_date",
					"modification_gross_date",
					"modification_net_date"
			};
			
			String where = "parent_profile_id=" + parentLocalId;
	        Uri listrow = Uri.parse(MiPerfilProveedorDeContenido.SECTION_URI + "/" + parentLocalId);
	        Cursor crs = context.getContentResolver().query(listrow, projection, where, null, 
	        		"_uuid ASC");
	        
	        crs.moveToFirst();
            
            int currentIndex = 0;
            while (!crs.isAfterLast())
            {
            	int id = crs.getInt(crs.getColumnIndexOrThrow("_id"));
            	String uuid = crs.getString(crs.getColumnIndexOrThrow("_uuid"));
            	String name = crs.getString(crs.getColumnIndexOrThrow("section"));
            	int position = crs.getInt(crs.getColumnIndexOrThrow("position"));
            	String creationDate = crs.getString(crs.getColumnIndexOrThrow("creation_date"));
            	// "g" holds the net and "h" the gross modification date. The merges decide on "g"
            	// and use "h" only to choose which gross date to write.
            	String modificationDate = crs.getString(crs.getColumnIndexOrThrow("modification_net_date"));
            	String modificationGrossDate = crs.getString(crs.getColumnIndexOrThrow("modification_gross_date"));
            	
            	JSONObject data = new JSONObject();
            	data.put("a", id);
            	data.put("b", uuid);
            	data.put("c", name);
            	data.put("d", position);
            	data.put("e", parentLocalId);
            	data.put("f", creationDate);
            	data.put("g", modificationDate);
            	data.put("h", modificationGrossDate); 
            	
            	// AGREGA SUBELEMENTOS
            	JSONObject itemElements = buildElementsJson(context, id);
				// An empty list set omits "z". The merge side reads a missing "z" as an empty
				// object, so both forms behave the same.
				if (itemElements.length() > 0)
					data.put("z", itemElements);

            	value.put(String.valueOf(currentIndex++), data);
                
            	sectionCount ++;
            	
            	crs.moveToNext();
            }
	        crs.close();
		} catch (JSONException e) {
        	e.printStackTrace();
        }
		return value;
	}
	
	
	/**
	 * Obtiene los grupos de perfiles.
	 */
	private static JSONObject buildGroupsJson(Context context, boolean useElementProgress, boolean useItemProgress) {	
		// Serializes all groups sorted by _uuid, each with its profile links under "z", and
		// advances groupCount per row. The bar is held at maxSteps - 1 for this phase while the
		// text counts the rows read.
		JSONObject superGroupsObject = new JSONObject();

		try 
        {
			
			String[] projection = new String[]{"_id", 
	        		"_uuid", 
	        		"group_name", 
	        		"modification_net_date", 
	        		"modification_net_date"};
	        
	        Uri listrow = MiPerfilProveedorDeContenido.GROUP_URI;

	        // Sorted by uuid for the walk in mergeGroups.
	        Cursor crs = context.getContentResolver().query(listrow, projection, "", 
	        		null, "_uuid ASC");
			int totalRecords = crs.getCount();
			String notifyMessage = context.getResources().getString(R.string.txt_backup_notificationReadingLocalGroups);

			// These limits equal the maxSteps updateProgress picks for the same flags (50, 30, 100
			// or 50). Passing maxSteps as currentProgress therefore always lands on the clamp.
			int maxSteps = 50;
			if (useElementProgress)
			{
				maxSteps = 30;
				if (useItemProgress)
				{
					maxSteps = 50;
				}
			}
			else
			{
				if (useItemProgress)
				{
					maxSteps = 100;
				}
				else
				{
					maxSteps = 50;
				}
			}

			updateProgress(maxSteps, useElementProgress, useItemProgress, 0, totalRecords, notifyMessage, context);
	            
	        if(crs != null)
	        {                    
	            if (crs.getCount() > 0)
	            {
                	crs.moveToFirst();
                	int currentIndex = 0;
                	while (!crs.isAfterLast())
                	{
                		int groupId = crs.getInt(crs.getColumnIndexOrThrow("_id"));
	                    
	                    String groupUuid = crs.getString(crs.getColumnIndexOrThrow("_uuid"));
                    	String groupName = crs.getString(crs.getColumnIndexOrThrow("group_name"));
                    	String modificationNetDate = crs.getString(crs.getColumnIndexOrThrow("modification_net_date"));
                    	String modificationGrossDate = crs.getString(crs.getColumnIndexOrThrow("modification_net_date")); // PARA ACTUALIZAR SE USA LA MISMA
                    	
                    	JSONObject data = new JSONObject();
                		data.put("a", groupId);
                		data.put("b", groupUuid);
                		data.put("c", groupName);
                		data.put("d", modificationNetDate);
                		// "e" repeats the net date; mergeGroups compares on it and writes it.
                		data.put("e", modificationGrossDate);
                		
                    	JSONObject groupLinks = buildProfileLinksJson(context, groupId);
                    	if (groupLinks.length() > 0)
                    		data.put("z", groupLinks);
                    	
                    	superGroupsObject.put(String.valueOf(currentIndex++), data);
 	                    
						// Called after currentIndex is incremented, so the text counts rows done
						// from 1 up to totalRecords.
						updateProgress(maxSteps, useElementProgress, useItemProgress, currentIndex, totalRecords, notifyMessage, context);

						groupCount ++;
                    	crs.moveToNext();
                	}
	            }
	        }
	        crs.close();
        }
        catch (JSONException e) 
        {
        	e.printStackTrace();
        }
        return superGroupsObject;
	}	
	
	
	/**
	 * Obtiene los perfiles con sus secciones.
	 */
	private static JSONObject buildProfilesJson(Context context, boolean useElementProgress, boolean useItemProgress) {
		// Serializes every profile sorted by _uuid for mergeProfiles, with its sections under "z",
		// and advances profileCount per row. That count becomes header key "f". Progress starts at
		// 0 and follows position over total through updateProgress.
		JSONObject value = new JSONObject();

		try 
		{
			String[] projection = new String[]{"_id", "_uuid", "type", "nick_name", "first_name", "last_name",
					"main_name", "birthday", "current_birthday", "creation_date", "modification_net_date",
					"modification_gross_date", "gender", "rating", "image_file_name"};

			Uri listrow = MiPerfilProveedorDeContenido.PROFILE_URI;
			Cursor crs = context.getContentResolver().query(listrow, projection, "", null, "_uuid ASC");
			int totalRecords = crs.getCount();

			updateProgress(0, useElementProgress, useItemProgress, 0, totalRecords,
					context.getResources().getString(R.string.txt_backup_notificationReadingLocalProfiles), context);

			crs.moveToFirst();
			int currentIndex = 0;
			while (!crs.isAfterLast())
			{
				int profileId = crs.getInt(crs.getColumnIndexOrThrow("_id"));
				String uuid = crs.getString(crs.getColumnIndexOrThrow("_uuid"));
				int type = crs.getInt(crs.getColumnIndexOrThrow("type"));
				String nickName = crs.getString(crs.getColumnIndexOrThrow("nick_name"));
				String firstName = crs.getString(crs.getColumnIndexOrThrow("first_name"));
				String lastName = crs.getString(crs.getColumnIndexOrThrow("last_name"));
				String mainName = crs.getString(crs.getColumnIndexOrThrow("main_name"));
				int gender = crs.getInt(crs.getColumnIndexOrThrow("gender"));
				int rating = crs.getInt(crs.getColumnIndexOrThrow("rating"));
				String birthday = crs.getString(crs.getColumnIndexOrThrow("birthday"));
				String currentBirthday = crs.getString(crs.getColumnIndexOrThrow("current_birthday"));
				String imageFileName = crs.getString(crs.getColumnIndexOrThrow("image_file_name"));
				String creationDate = crs.getString(crs.getColumnIndexOrThrow("creation_date"));
				String modificationNetDate = crs.getString(crs.getColumnIndexOrThrow("modification_net_date"));
				String modificationGrossDate = crs.getString(crs.getColumnIndexOrThrow("modification_gross_date"));

				JSONObject data = new JSONObject();
				// mergeProfiles reads these same letters: "b" uuid, "a" local id, "n" and "o" the
				// net and gross dates, "m" the creation date used on insert. "g" is written but
				// not read by the merge.
				data.put("a", profileId);
				data.put("b", uuid);
				data.put("c", type);
				data.put("d", nickName);
				data.put("e", firstName);
				data.put("f", lastName);
				data.put("g", mainName);
				data.put("h", gender);
				data.put("i", rating);
				data.put("j", birthday);
				data.put("k", currentBirthday);
				data.put("l", imageFileName);
				data.put("m", creationDate);
				data.put("n", modificationNetDate);
				data.put("o", modificationGrossDate);

				// AGREGA SECCIONES
				JSONObject sections = buildSectionsJson(context, profileId);
				if (sections.length() > 0)
					data.put("z", sections);

				value.put(String.valueOf(currentIndex++), data);

				updateProgress(0, useElementProgress, useItemProgress, currentIndex, totalRecords,
						context.getResources().getString(R.string.txt_backup_notificationReadingLocalProfiles), context);

				profileCount ++;
				crs.moveToNext();
			}
			crs.close();
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return value;
	}
	
	
	/////////////////////////////////////////////////////////////////
	private static JSONObject buildElementsJson(Context context, int parentLocalId) {
		// Serializes the lists of one section sorted by _uuid, each with its items under "z", and
		// advances elementCount per row. The key layout matches buildSectionsJson, so
		// mergeElementList reads the same letters.
		JSONObject value = new JSONObject();

		try 
		{
			String[] projection = new String[]{"_id", "_uuid", "list", "position", "modification_gross_date",
					"modification_net_date", "creation_date"};

			String where = "parent_section_id=" + parentLocalId;
			Uri listrow = Uri.parse(MiPerfilProveedorDeContenido.LIST_URI + "/" + parentLocalId);
			Cursor crs = context.getContentResolver().query(listrow, projection, where, null, "_uuid ASC");

			crs.moveToFirst();

			int currentIndex = 0;
			while (!crs.isAfterLast())
			{
				int id = crs.getInt(crs.getColumnIndexOrThrow("_id"));
				String uuid = crs.getString(crs.getColumnIndexOrThrow("_uuid"));
				String name = crs.getString(crs.getColumnIndexOrThrow("list"));
				int position = crs.getInt(crs.getColumnIndexOrThrow("position"));
				String creationDate = crs.getString(crs.getColumnIndexOrThrow("creation_date"));
				String modificationDate = crs.getString(crs.getColumnIndexOrThrow("modification_net_date"));
				String modificationGrossDate = crs.getString(crs.getColumnIndexOrThrow("modification_gross_date"));

				JSONObject data = new JSONObject();
				data.put("a", id);
				data.put("b", uuid);
				data.put("c", name);
				data.put("d", position);
				data.put("e", parentLocalId);
				data.put("f", creationDate);
				data.put("g", modificationDate);
				data.put("h", modificationGrossDate);

				// AGREGA SUBELEMENTOS
				JSONObject items = buildItemsJson(context, id);
				if (items != null && items.length() > 0)
					data.put("z", items);

				value.put(String.valueOf(currentIndex++), data);

				elementCount ++;

				crs.moveToNext();
			}
			crs.close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	
	/////////////////////////////////////////////////////////////////
	private static JSONObject buildItemsJson(Context context, int parentLocalId) {
		// Serializes the items of one list sorted by _uuid and adds the sub-record matching
		// item_type: text under "q" with characteristics, checkbox and alarm on the item, image
		// "r", measure "t", profile reference "s". Type 1 and unknown types keep only the common
		// fields. itemCount advances per row.
		JSONObject value = new JSONObject();

		try 
		{
			String[] projection = new String[]{"_id", "_uuid", "item_type", "position", "modification_gross_date",
					"modification_net_date", "creation_date"};

			String where = "parent_list_id=" + parentLocalId;
			Uri listrow = Uri.parse(MiPerfilProveedorDeContenido.ELEMENT_URI + "/" + parentLocalId);
			int currentIndex = 0;
			Cursor crs = context.getContentResolver().query(listrow, projection, where, null, "_uuid ASC");

			crs.moveToFirst();
			while (!crs.isAfterLast())
			{
				int id = crs.getInt(crs.getColumnIndexOrThrow("_id"));
				int type = crs.getInt(crs.getColumnIndexOrThrow("item_type"));
				String uuid = crs.getString(crs.getColumnIndexOrThrow("_uuid"));
				int position = crs.getInt(crs.getColumnIndexOrThrow("position"));
				String creationDate = crs.getString(crs.getColumnIndexOrThrow("creation_date"));
				String modificationDate = crs.getString(crs.getColumnIndexOrThrow("modification_net_date"));
				String modificationGrossDate = crs.getString(crs.getColumnIndexOrThrow("modification_gross_date"));

				JSONObject data = new JSONObject();
				data.put("a", id);
				data.put("b", uuid);
				data.put("c", type);
				data.put("d", position);
				data.put("e", parentLocalId);
				data.put("f", creationDate);
				data.put("g", modificationDate);
				data.put("h", modificationGrossDate);

				switch (type)
				{
					case 0: // TEXTO
					{
						String[] textProjection = new String[]{"_id", "_uuid", "text", "modification_net_date",
								"modification_gross_date", "creation_date"};
						String textWhere = "parent_element_id=" + id;
						Uri textRow = Uri.parse(MiPerfilProveedorDeContenido.TEXT_ITEM_URI + "/" + id);
						Cursor textCrs = context.getContentResolver().query(textRow, textProjection, textWhere, null, null);

						// Only the first text row is used. Characteristics, checkbox and alarm are
						// looked up only when a text row exists, so an item without text gets none
						// of them.
						if (textCrs != null && textCrs.getCount() > 0)
						{
							textCrs.moveToFirst();
							int textId = textCrs.getInt(textCrs.getColumnIndexOrThrow("_id"));
							String textUuid = textCrs.getString(textCrs.getColumnIndexOrThrow("_uuid"));
							String text = textCrs.getString(textCrs.getColumnIndexOrThrow("text"));
							String textCreationDate = textCrs.getString(textCrs.getColumnIndexOrThrow("creation_date"));
							String textModificationDate = textCrs.getString(textCrs.getColumnIndexOrThrow("modification_net_date"));
							String textGrossDate = textCrs.getString(textCrs.getColumnIndexOrThrow("modification_gross_date"));

							JSONObject textData = new JSONObject();
							textData.put("a", textId);
							textData.put("b", textUuid);
							textData.put("c", text);
							textData.put("d", id);
							textData.put("e", textCreationDate);
							textData.put("f", textModificationDate);
							textData.put("g", textGrossDate);

							// CARACTERISTICAS
							String[] characteristicProjection = new String[]{"_id", "_uuid", "characteristic_type",
									"creation_date"};
							String characteristicWhere = "parent_element_id=" + id;
							Uri characteristicRow = Uri.parse(MiPerfilProveedorDeContenido.CHARACTERISTIC_ITEM_URI + "/" + id);
							Cursor characteristicCrs = context.getContentResolver().query(characteristicRow,
									characteristicProjection, characteristicWhere, null, null);

							if (characteristicCrs != null && characteristicCrs.getCount() > 0)
							{
								characteristicCrs.moveToFirst();
								while (!characteristicCrs.isAfterLast())
								{
									int characteristicId = characteristicCrs.getInt(characteristicCrs.getColumnIndexOrThrow("_id"));
									String characteristicUuid = characteristicCrs.getString(characteristicCrs.getColumnIndexOrThrow("_uuid"));
									int characteristicType = characteristicCrs.getInt(characteristicCrs.getColumnIndexOrThrow("characteristic_type"));
									String characteristicCreationDate = characteristicCrs.getString(characteristicCrs.getColumnIndexOrThrow("creation_date"));

									JSONObject characteristicData = new JSONObject();
									characteristicData.put("a", characteristicId);
									characteristicData.put("b", characteristicUuid);
									characteristicData.put("c", characteristicType);
									characteristicData.put("d", textId);
									characteristicData.put("e", characteristicCreationDate);

									// Each characteristic is filed by its type. Two rows of the
									// same type leave only the last one read, and types outside 0
									// to 3 are dropped.
									switch (characteristicType)
									{
										case 0:
										{
											data.put("u", characteristicData);
											break;
										}
										case 1:
										{
											data.put("v", characteristicData);
											break;
										}
										case 2:
										{
											data.put("w", characteristicData);
											break;
										}
										case 3:
										{
											data.put("x", characteristicData);
											break;
										}
										default:
											break;
									}
									characteristicCrs.moveToNext();
								}
							}
							characteristicCrs.close();

							// CHECK BOX
							String[] checkboxProjection = new String[]{"_id", "_uuid", "checkbox", "modification_net_date",
									"creation_date"};
							String checkboxWhere = "parent_element_id=" + id;
							Uri checkboxRow = Uri.parse(MiPerfilProveedorDeContenido.CHECKBOX_URI + "/" + id);
							Cursor checkboxCrs = context.getContentResolver().query(checkboxRow, checkboxProjection,
									checkboxWhere, null, null);

							if (checkboxCrs != null && checkboxCrs.getCount() > 0)
							{
								// Only the first checkbox row is kept, as with the alarm row
								// below, so the backup holds at most one of each per item.
								checkboxCrs.moveToFirst();
								int checkboxId = checkboxCrs.getInt(checkboxCrs.getColumnIndexOrThrow("_id"));
								String checkboxUuid = checkboxCrs.getString(checkboxCrs.getColumnIndexOrThrow("_uuid"));
								int checkboxState = checkboxCrs.getInt(checkboxCrs.getColumnIndexOrThrow("checkbox"));
								String checkboxCreationDate = checkboxCrs.getString(checkboxCrs.getColumnIndexOrThrow("creation_date"));
								String checkboxModificationDate = checkboxCrs.getString(checkboxCrs.getColumnIndexOrThrow("modification_net_date"));

								JSONObject checkboxData = new JSONObject();
								checkboxData.put("a", checkboxId);
								checkboxData.put("b", checkboxUuid);
								checkboxData.put("c", checkboxState);
								checkboxData.put("d", textId);
								checkboxData.put("e", checkboxCreationDate);
								checkboxData.put("f", checkboxModificationDate);
								data.put("y", checkboxData);
							}
							checkboxCrs.close();

							// ALARMAS
							String[] alarmProjection = new String[]{"_id", "_uuid", "subject", "alarm", "current_alarm",
									"modification_net_date", "creation_date"};
							String alarmWhere = "parent_element_id=" + id;
							Uri alarmRow = Uri.parse(MiPerfilProveedorDeContenido.ALARM_ITEM_URI + "/" + id);
							Cursor alarmCrs = context.getContentResolver().query(alarmRow, alarmProjection, alarmWhere,
									null, null);

							if (alarmCrs != null && alarmCrs.getCount() > 0)
							{
								alarmCrs.moveToFirst();
								int alarmId = alarmCrs.getInt(alarmCrs.getColumnIndexOrThrow("_id"));
								String alarmUuid = alarmCrs.getString(alarmCrs.getColumnIndexOrThrow("_uuid"));
								String subject = alarmCrs.getString(alarmCrs.getColumnIndexOrThrow("subject"));
								String alarm = alarmCrs.getString(alarmCrs.getColumnIndexOrThrow("alarm"));
								String currentAlarm = alarmCrs.getString(alarmCrs.getColumnIndexOrThrow("current_alarm"));
								String alarmCreationDate = alarmCrs.getString(alarmCrs.getColumnIndexOrThrow("creation_date"));
								String alarmModificationDate = alarmCrs.getString(alarmCrs.getColumnIndexOrThrow("modification_net_date"));

								JSONObject alarmData = new JSONObject();
								alarmData.put("a", alarmId);
								alarmData.put("b", alarmUuid);
								alarmData.put("c", subject);
								alarmData.put("d", alarm);
								alarmData.put("e", currentAlarm);
								alarmData.put("f", textId);
								alarmData.put("g", alarmCreationDate);
								alarmData.put("h", alarmModificationDate);
								data.put("z", alarmData);
							}
							alarmCrs.close();

							// "q" is added after the lookups. The characteristic, checkbox and
							// alarm keys sit on the item object itself, which is where
							// restoreElement and mergeTextItemDetails read them.
							data.put("q", textData);
						}
						textCrs.close();
						break;
					}

					case 2: // IMAGEN
					{
						String[] imageProjection = new String[]{"_id", "_uuid", "image_file_name",
								"modification_net_date", "creation_date"};
						String imageWhere = "parent_element_id=" + id;
						Uri imageRow = Uri.parse(MiPerfilProveedorDeContenido.IMAGE_ITEM_URI + "/" + id);
						Cursor imageCrs = context.getContentResolver().query(imageRow, imageProjection, imageWhere, null, null);

						if (imageCrs != null && imageCrs.getCount() > 0)
						{
							imageCrs.moveToFirst();
							int imageId = imageCrs.getInt(imageCrs.getColumnIndexOrThrow("_id"));
							String imageUuid = imageCrs.getString(imageCrs.getColumnIndexOrThrow("_uuid"));
							String imageFileName = imageCrs.getString(imageCrs.getColumnIndexOrThrow("image_file_name"));
							String imageCreationDate = imageCrs.getString(imageCrs.getColumnIndexOrThrow("creation_date"));
							String imageModificationDate = imageCrs.getString(imageCrs.getColumnIndexOrThrow("modification_net_date"));

							JSONObject imageData = new JSONObject();
							imageData.put("a", imageId);
							imageData.put("b", imageUuid);
							imageData.put("c", imageFileName);
							imageData.put("d", id);
							imageData.put("e", imageCreationDate);
							imageData.put("f", imageModificationDate);
							data.put("r", imageData);
						}
						imageCrs.close();
						break;
					}

					case 3: // MEDIDA
					{
						String[] measureProjection = new String[]{"_id", "_uuid", "measure", "category", "unit",
								"modification_net_date", "creation_date"};
						String measureWhere = "parent_element_id=" + id;
						Uri measureRow = Uri.parse(MiPerfilProveedorDeContenido.MEASURE_ITEM_URI + "/" + id);
						Cursor measureCrs = context.getContentResolver().query(measureRow, measureProjection, measureWhere,
								null, null);

						if (measureCrs != null && measureCrs.getCount() > 0)
						{
							measureCrs.moveToFirst();
							int measureId = measureCrs.getInt(measureCrs.getColumnIndexOrThrow("_id"));
							String measureUuid = measureCrs.getString(measureCrs.getColumnIndexOrThrow("_uuid"));
							int category = measureCrs.getInt(measureCrs.getColumnIndexOrThrow("category"));
							String measure = measureCrs.getString(measureCrs.getColumnIndexOrThrow("measure"));
							int unit = measureCrs.getInt(measureCrs.getColumnIndexOrThrow("unit"));
							String measureCreationDate = measureCrs.getString(measureCrs.getColumnIndexOrThrow("creation_date"));
							String measureModificationDate = measureCrs.getString(measureCrs.getColumnIndexOrThrow("modification_net_date"));

							JSONObject measureData = new JSONObject();
							measureData.put("a", measureId);
							measureData.put("b", measureUuid);
							measureData.put("c", unit);
							measureData.put("d", measure);
							measureData.put("e", category);
							measureData.put("f", id);
							measureData.put("g", measureCreationDate);
							measureData.put("h", measureModificationDate);
							data.put("t", measureData);
						}
						measureCrs.close();
						break;
					}

					case 4: // PERFIL
					{
						String[] profileProjection = new String[]{"_id", "_uuid", "profile_id", "profile_uuid",
								"modification_net_date", "creation_date"};
						String profileWhere = "parent_element_id=" + id;
						Uri profileRow = Uri.parse(MiPerfilProveedorDeContenido.ELEMENT_PROFILE_URI + "/" + id);
						Cursor profileCrs = context.getContentResolver().query(profileRow, profileProjection, profileWhere,
								null, null);

						if (profileCrs != null && profileCrs.getCount() > 0)
						{
							profileCrs.moveToFirst();
							int profileItemId = profileCrs.getInt(profileCrs.getColumnIndexOrThrow("_id"));
							String profileItemUuid = profileCrs.getString(profileCrs.getColumnIndexOrThrow("_uuid"));
							// Only the profile uuid is saved, under "c". profile_id is in the
							// projection but not written, so a restore must resolve the id from
							// the uuid.
							String profileUuid = profileCrs.getString(profileCrs.getColumnIndexOrThrow("profile_uuid"));
							String profileCreationDate = profileCrs.getString(profileCrs.getColumnIndexOrThrow("creation_date"));
							String profileModificationDate = profileCrs.getString(profileCrs.getColumnIndexOrThrow("modification_net_date"));

							JSONObject profileData = new JSONObject();
							profileData.put("a", profileItemId);
							profileData.put("b", profileItemUuid);
							profileData.put("c", profileUuid);
							profileData.put("d", id);
							profileData.put("e", profileCreationDate);
							profileData.put("f", profileModificationDate);
							data.put("s", profileData);
						}
						profileCrs.close();
						break;
					}

					default:
						break;
				}

				value.put(String.valueOf(currentIndex++), data);
				itemCount ++;
				crs.moveToNext();
			}
			crs.close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	
	/**
	 * Finds element-profile rows whose profile_id is 0 and looks up each referenced profile's
	 * local id by uuid. It writes that id back through updateProfileRecord. Rows whose profile is
	 * still unknown, with a lookup of 0 or less, keep 0.
	 */
	private static void insertPendingProfiles(Context context)
	{
		String[] projection = new String[]{
				"profile_uuid",
				"creation_date", 
				"modification_net_date"
				};
		
        String where = "profile_id=0";
        Uri restoreUri = MiPerfilProveedorDeContenido.ELEMENT_PROFILE_URI;
        
        Cursor crs = context.getContentResolver().query(restoreUri, projection, where, null, null);

        crs.moveToFirst();
        while (!crs.isAfterLast())
        {
    		String uuid = crs.getString(crs.getColumnIndexOrThrow("profile_uuid"));
	        String creationDate= crs.getString(crs.getColumnIndexOrThrow("creation_date"));
	        String modificationDate= crs.getString(crs.getColumnIndexOrThrow("modification_net_date"));    	        
	        
	        int id = ObjectManager.getProfileIdByUuid(context, uuid);
	        
	        if (id > 0)
	        {
	        	updateProfileRecord(context, uuid, id, creationDate, modificationDate);
	        }    	        
        	
        	crs.moveToNext();
        }
        crs.close();
		
	}
	
	/**
	 * Merges one characteristic slot of item parentId. Matching uuids leave the local row
	 * untouched. Differing uuids replace it with the remote one when the remote "e" is later, or
	 * differs at all under preferRemote. "e" is the creation date from buildItemsJson.
	 */
	private static void mergeCharacteristic(Context context, int parentId, JSONObject localGroupDataObject, JSONObject remoteGroupDataObject)
	{
		try {
			
			if ((localGroupDataObject.length() > 0)&&(remoteGroupDataObject.length() > 0))
			{
				String localUuid = "";
				try
				{
				    localUuid = localGroupDataObject.getString("b");
				} 
				catch (JSONException e) 
				{
				    e.printStackTrace();
				    // If both uuids are missing, both stay empty and count as equal, so nothing
				    // changes. If only one is missing, they differ and the date test decides.
				    localUuid = "";
				}
				String remoteUuid = "";
				try
				{
					remoteUuid = remoteGroupDataObject.getString("b");
				} 
				catch (JSONException e) 
				{
				    e.printStackTrace();
				}
				
				if (!localUuid.equals(remoteUuid))
				{
					String localModificationDate = localGroupDataObject.getString("e");
					String remoteModificationDate = remoteGroupDataObject.getString("e");  
					
					if ((remoteModificationDate.compareTo(localModificationDate) > 0) ||
						(preferRemote) && (localModificationDate.compareTo(remoteModificationDate) > 0))
					{
						int localId = localGroupDataObject.getInt("a");
						
						// The remote record is inserted before the local one is deleted, both
						// under the same item.
						ContentRecordWriter.insertCharacteristicRecord(context, 
								remoteUuid, parentId, 
								remoteGroupDataObject.getInt("c"), 
								remoteGroupDataObject.getString("e"), 
								false);

						ContentRecordWriter.deleteCharacteristic(context, localId, false);
					}
					
				}
			}
			else if (remoteGroupDataObject.length() > 0) {

				ContentRecordWriter.insertCharacteristicRecord(context, 
						remoteGroupDataObject.getString("b"), parentId, 
						remoteGroupDataObject.getInt("c"), 
						remoteGroupDataObject.getString("e"), 
						false);
			}
			else
			{
				if ((preferRemote)&&(localGroupDataObject.length() > 0))
				{
					int localId = localGroupDataObject.getInt("a");
					ContentRecordWriter.deleteCharacteristic(context, localId, false);
				}
			}

			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
    /**
     * Switches to an indeterminate bar with the given text; the next updateProgress or
     * notifyProgress call replaces it.
     */
    private static void showProgressMessage(Context context, String message)
    {
    	if ((syncBuilder != null) && (notificationManager != null))
        {
    		syncBuilder.setProgress(0, 0, true);
			syncBuilder.setContentText(message );
			notificationManager.notify(ActividadSincronizacionEnLinea.notificacionId, syncBuilder.build());
        }
    }
	
	/**
	 * Writes the resolved profile id together with its uuid and dates to the element-profile URI
	 * without a selection. The provider's handling of that URI decides which rows change.
	 */
	public static void updateProfileRecord(Context context, String uuid, int id, String creationDate, String modificationDate)
	{
		ContentValues cv = new ContentValues();
		cv.put("profile_id", id);
		cv.put("profile_uuid", uuid);
		cv.put("creation_date", creationDate);
		cv.put("modification_net_date", modificationDate);

		Uri newRowUri = MiPerfilProveedorDeContenido.ELEMENT_PROFILE_URI;
		context.getContentResolver().update(newRowUri, cv, null, null);		
	}
	
	/////////////////////////////////////////////////////////////////
	private static void mergeHeader(Context context,
									  JSONObject localInfo,
									  JSONObject remoteInfo)
	{
		// Merges the header row and does nothing when the remote header is empty. With a local
		// header, local row "a" is updated when the remote "c" is later or preferRemote is set,
		// keeping the remote or local creation date according to preferRemote. Without one, a row
		// is inserted from the remote "b" and "c".
		int remoteCount = remoteInfo.length();
		int localCount = localInfo.length();

		if (remoteCount > 0) {

			// The current time in milliseconds, as text, is what remains when reading fails with
			// no local header. If reading "b" throws, both dates keep this value. If only "c"
			// throws, the creation date comes from the remote and the modification date is now.
			String creationDate = String.valueOf(Calendar.getInstance().getTimeInMillis());
			String lastModification = creationDate;

			if (localCount > 0){

				try {

					if (preferRemote)
						creationDate = remoteInfo.getString("b");
					else
						creationDate = localInfo.getString("b");

					String localModificationDateSt = localInfo.getString("c");
					String remoteModificationDateSt = remoteInfo.getString("c");

					int dbId = localInfo.getInt("a");


					// Unlike the other merges, preferRemote here updates even when the remote date
					// is older or equal.
					if ((remoteModificationDateSt.compareTo(localModificationDateSt) > 0) ||
							(preferRemote)) {

						// A local header missing "a", "b" or "c" throws before this call, so
						// nothing is updated.
						ContentRecordWriter.updateDbInfo(context, dbId,
								creationDate,
								remoteModificationDateSt,
								1);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				try {
					creationDate = remoteInfo.getString("b");
					lastModification = remoteInfo.getString("c");
				}
				catch (JSONException e) {
					e.printStackTrace();
				}

				ContentRecordWriter.insertDbInfo(context, creationDate,
						lastModification,
						1);
			}
		}

		
	}
	/////////////////////////////////////////////////////////////////


	/////////////////////////////////////////////////////////////////
	private static void mergeGroups(Context context, JSONObject localGroupsObject, JSONObject remoteGroupsObject)
	{
		// Merges groups ("x") with the same uuid walk as mergeProfiles. Comparisons and the stored
		// date use "e", the second copy of the net date. Every matched or inserted group then has
		// its profile links merged, and new groups use an empty local side.
		int remoteIndex = 0;
		int remoteGroupCount = remoteGroupsObject.length();
		int localGroupCount = localGroupsObject.length();

		try
		{
			int localIndex = 0;
			// The walk relies on both sides being sorted as String.compareTo orders uuids, since
			// both come from "_uuid ASC" queries. Example: local [a, c] and remote [a, b, d]. a
			// matches, b is inserted, and c is deleted under preferRemote. The inner loop then
			// runs out, and d is inserted by the leftover loop below.
			while (remoteIndex < remoteGroupCount)
			{
				// Datos del REMOTO**********************************
				JSONObject remoteGroupObject = remoteGroupsObject.getJSONObject(String.valueOf(remoteIndex));
				String remoteUuid = remoteGroupObject.getString("b");
				String remoteName = remoteGroupObject.getString("c");
				String remoteModificationDate = remoteGroupObject.getString("e");

				while (localIndex < localGroupCount)
				{
					// Datos del Local**********************************
					JSONObject localGroupObject = localGroupsObject.getJSONObject(String.valueOf(localIndex));
					String localUuid = localGroupObject.getString("b");
					int localId = localGroupObject.getInt("a");
					String localModificationDate = localGroupObject.getString("e");

					int compareValue = remoteUuid.compareTo(localUuid);

					if (compareValue == 0) // encontro igual
					{
						if ((remoteModificationDate.compareTo(localModificationDate) > 0) ||
								(preferRemote) && (localModificationDate.compareTo(remoteModificationDate) > 0))
						{
							ContentRecordWriter.updateGroupName(context, localId, remoteName, remoteModificationDate, false);
							// During a restore, groupCount grows only for updated and inserted
							// groups, on top of whatever a live local build left in it.
							groupCount ++;
						}
						remoteIndex++;
						localIndex++;
						// Links are merged after every match, whether or not the group name
						// changed, using the local group id as the link parent.
						mergeProfileLinks(context, localGroupObject, remoteGroupObject, remoteUuid, localId);
						break;
					}

					if (compareValue > 0) // el local no esta en el remoto
					{
						if (preferRemote)
						{
							ContentRecordWriter.deleteGroup(context, localId, false);
						}
						localIndex++;
						continue;
					}

					// el remoto no esta en el local: se crea
					int newId = ContentRecordWriter.insertGroup(context, remoteUuid, remoteName,
							remoteGroupObject.getString("d"), remoteGroupObject.getString("e"), false);
					remoteIndex++;
					groupCount ++;
					// A new group has no local links, so an empty local side is passed and every
					// remote link is inserted.
					mergeProfileLinks(context, new JSONObject(), remoteGroupObject, remoteUuid, newId);
					break;
				}

				// Once every local entry is consumed, the outer loop stops and the leftover loop
				// inserts the remaining remote entries. A remote entry read but not yet handled is
				// read again there, because remoteIndex was not advanced for it.
				if (localIndex == localGroupCount)
					break;
			}

			// HAY REMOTOS SOBRANTES ************************
			while (remoteIndex < remoteGroupCount)
			{
				JSONObject remoteGroupObject = remoteGroupsObject.getJSONObject(String.valueOf(remoteIndex));
				String remoteUuid = remoteGroupObject.getString("b");
				int newId = ContentRecordWriter.insertGroup(context, remoteUuid, remoteGroupObject.getString("c"),
						remoteGroupObject.getString("d"), remoteGroupObject.getString("e"), false);
				groupCount ++;
				mergeProfileLinks(context, new JSONObject(), remoteGroupObject, remoteUuid, newId);
				remoteIndex++;
			}

			// HAY LOCALES SOBRANTES ************************
			if (preferRemote)
			{
				while (localIndex < localGroupCount)
				{
					ContentRecordWriter.deleteGroup(context,
							localGroupsObject.getJSONObject(String.valueOf(localIndex)).getInt("a"), false);
					localIndex++;
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/////////////////////////////////////////////////////////////////


	/////////////////////////////////////////////////////////////////
	private static void mergeSections(Context context,
									  JSONObject localSectionsObject,
									  JSONObject remoteSectionsObject,
									  int parentId,
									  boolean useElementProgress)
	{
		// Merges the sections of one profile with the same sorted uuid walk as mergeGroups. A
		// matched section is updated when its net date "g" is later, or differs under
		// preferRemote, and its lists are then merged under the local id. New sections are
		// inserted under parentId, and their lists are merged against an empty local side.
		int remoteSectionCount = remoteSectionsObject.length();
		int localSectionCount = localSectionsObject.length();
		
		try 
		{
			int localIndex = 0;
			int remoteIndex = 0;
			while (remoteIndex < remoteSectionCount)
			{
				// Datos del REMOTO**********************************				
				JSONObject remoteSectionObject = remoteSectionsObject.getJSONObject(String.valueOf(remoteIndex));
            	String remoteUuid = remoteSectionObject.getString("b");
            	int remotePosition = remoteSectionObject.getInt("d");
            	String remoteStringValue = remoteSectionObject.getString("c");
            	String remoteModificationNetDate = remoteSectionObject.getString("g");
            	String remoteModificationGrossDate = remoteSectionObject.getString("h");

				// Advances the section counter and reposts progress as each remote section is
				// taken up, before its match is known.
				sectionCount ++;
				notifyProgress(context, useElementProgress);

            	while (localIndex < localSectionCount)
				{

					// Datos del Local**********************************
					JSONObject localSectionObject = localSectionsObject.getJSONObject(String.valueOf(localIndex));

					String localUuid = localSectionObject.getString("b");
					int localId = localSectionObject.getInt("a");
					String localModificationNetDate = localSectionObject.getString("g");
					String localModificationGrossDate = localSectionObject.getString("h");

					int compareValue = remoteUuid.compareTo(localUuid);

					if (compareValue == 0) // encontro igual
					{
						if ((remoteModificationNetDate.compareTo(localModificationNetDate) > 0) ||
								(preferRemote) && (localModificationNetDate.compareTo(remoteModificationNetDate) > 0)) {

							// The gross date is written only if the remote one is later or
							// preferRemote is set; otherwise an empty string is passed.
							String grossDate = "";
							if ((remoteModificationGrossDate.compareTo(localModificationGrossDate) > 0) ||
									(preferRemote))
								grossDate = remoteModificationGrossDate;

							ContentRecordWriter.updateSection(context, localId,
									remoteStringValue, remotePosition,
									remoteModificationNetDate, grossDate, false);
						}

						// ELEMENTOS DE LOS HIJOS /////////////////////////////////////////
						JSONObject localSectionChildObject = new JSONObject();
						try {
							localSectionChildObject = localSectionObject.getJSONObject("z");
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						JSONObject remoteSectionChildObject = new JSONObject();
						try {
							remoteSectionChildObject = remoteSectionObject.getJSONObject("z");
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// Lists are merged for every matched section, even when the section row
						// itself was not updated, so changes deeper down still arrive.
						mergeElementList(context, localSectionChildObject, remoteSectionChildObject, localId, useElementProgress);

						remoteIndex++;
						localIndex++;
						break;

					}

					if (compareValue > 0) // el local no esta en el remoto
					{
						if (preferRemote)
						{
							// Deleted only under preferRemote. Otherwise the local-only section
							// stays, and the walk moves on to the next local entry.
							ContentRecordWriter.deleteSection(context, localId, false);
						}

						localIndex++;
						continue;
					}

					// el remoto no esta en el local: se crea con sus hijos
					int remoteId = ContentRecordWriter.insertSection(context,
							remoteUuid, remoteStringValue, remotePosition,
							parentId, remoteSectionObject.getString("f"),
							remoteModificationNetDate, remoteModificationGrossDate, false);

					// ELEMENTOS DE LOS HIJOS /////////////////////////////////////////
					JSONObject localSectionChildObject = new JSONObject();
					JSONObject remoteSectionChildObject = new JSONObject();
					try {
						remoteSectionChildObject = remoteSectionObject.getJSONObject("z");
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					mergeElementList(context, localSectionChildObject, remoteSectionChildObject, remoteId, useElementProgress);

					remoteIndex++;
					break;
				}

				if (localIndex == localSectionCount)
					break;
			}
			
			// HAY REMOTOS SOBRANTES ************************
			while (remoteIndex < remoteSectionCount)
			{
				JSONObject remoteElement = remoteSectionsObject.getJSONObject(String.valueOf(remoteIndex));

				String newUuid = remoteElement.getString("b");
				int newPosition = remoteElement.getInt("d");
				String newStringValue = remoteElement.getString("c");
				String newModificationGrossDate = remoteElement.getString("h");
				String newModificationNetDate = remoteElement.getString("g");

				int remoId = ContentRecordWriter.insertSection(context, 
						newUuid, 
						newStringValue, 
						newPosition, 
						parentId,
						remoteElement.getString("f"),
						newModificationNetDate, 
						newModificationGrossDate,
						false);

				sectionCount ++;
				notifyProgress(context, useElementProgress);
				
				JSONObject localSectionChildObject = new JSONObject();
				JSONObject remoteSectionChildObject = new JSONObject();
				try 
				{
					remoteSectionChildObject = remoteElement.getJSONObject("z");
				} 
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}			
				mergeElementList(context, localSectionChildObject, remoteSectionChildObject, remoId, useElementProgress);
				
				remoteIndex++;
			}	 
			
			// HAY LOCALES SOBRANTES ************************
			if (preferRemote){
				while (localIndex < localSectionCount)
				{

					JSONObject localElement = localSectionsObject.getJSONObject(String.valueOf(localIndex));

					int newId = localElement.getInt("a");

					ContentRecordWriter.deleteSection(context, newId, false);

					localIndex++;
				}
			}
			
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	/////////////////////////////////////////////////////////////////


	/////////////////////////////////////////////////////////////////
	private static void mergeElementList(Context context,
										 JSONObject localListsObject,
										 JSONObject remoteListsObject,
										 int parentId,
										 boolean useElementProgress)
	{
		// Runs the same walk one level down, on the lists of one section. Lists are updated on
		// "g", and their items are merged through mergeItemList under the local list id. New lists
		// are inserted under parentId, and local-only lists are deleted only under preferRemote.
		int remoteListCount = remoteListsObject.length();
		int localListCount = localListsObject.length();

		try
		{
			int localIndex = 0;
			int remoteIndex = 0;
			while (remoteIndex < remoteListCount)
			{
				// Datos del REMOTO**********************************
				JSONObject remoteListObject = remoteListsObject.getJSONObject(String.valueOf(remoteIndex));
				String remoteUuid = remoteListObject.getString("b");
				int remotePosition = remoteListObject.getInt("d");
				String remoteStringValue = remoteListObject.getString("c");
				String remoteModificationNetDate = remoteListObject.getString("g");
				String remoteModificationGrossDate = remoteListObject.getString("h");

				elementCount ++;
				notifyProgress(context, useElementProgress);

				while (localIndex < localListCount)
				{
					// Datos del Local**********************************
					JSONObject localListObject = localListsObject.getJSONObject(String.valueOf(localIndex));

					String localUuid = localListObject.getString("b");
					int localId = localListObject.getInt("a");
					String localModificationNetDate = localListObject.getString("g");
					String localModificationGrossDate = localListObject.getString("h");

					int compareValue = remoteUuid.compareTo(localUuid);

					if (compareValue == 0) // encontro igual
					{
						if ((remoteModificationNetDate.compareTo(localModificationNetDate) > 0) ||
								(preferRemote) && (localModificationNetDate.compareTo(remoteModificationNetDate) > 0)) {

							String grossDate = "";
							if ((remoteModificationGrossDate.compareTo(localModificationGrossDate) > 0) ||
									(preferRemote))
								grossDate = remoteModificationGrossDate;

							ContentRecordWriter.updateList(context, localId,
									remoteStringValue, remotePosition,
									remoteModificationNetDate, grossDate, false);
						}

						JSONObject localListChildObject = new JSONObject();
						try {
							localListChildObject = localListObject.getJSONObject("z");
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						JSONObject remoteListChildObject = new JSONObject();
						try {
							remoteListChildObject = remoteListObject.getJSONObject("z");
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// Items are merged for each matched list, whether or not the list row
						// changed.
						mergeItemList(context, localListChildObject, remoteListChildObject, localId, useElementProgress);

						remoteIndex++;
						localIndex++;
						break;
					}

					if (compareValue > 0) // el local no esta en el remoto
					{
						if (preferRemote)
						{
							ContentRecordWriter.deleteList(context, localId, false);
						}

						localIndex++;
						continue;
					}

					// el remoto no esta en el local: se crea con sus hijos
					int remoteId = ContentRecordWriter.insertList(context,
							remoteUuid, remoteStringValue, remotePosition,
							parentId, remoteListObject.getString("f"),
							remoteModificationNetDate, remoteModificationGrossDate, false);

					JSONObject localListChildObject = new JSONObject();
					JSONObject remoteListChildObject = new JSONObject();
					try {
						remoteListChildObject = remoteListObject.getJSONObject("z");
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					mergeItemList(context, localListChildObject, remoteListChildObject, remoteId, useElementProgress);

					remoteIndex++;
					break;
				}

				if (localIndex == localListCount)
					break;
			}

			// HAY REMOTOS SOBRANTES ************************
			while (remoteIndex < remoteListCount)
			{
				JSONObject remoteElement = remoteListsObject.getJSONObject(String.valueOf(remoteIndex));

				String newUuid = remoteElement.getString("b");
				int newPosition = remoteElement.getInt("d");

				int remoId = ContentRecordWriter.insertList(context,
						newUuid,
						remoteElement.getString("c"),
						newPosition,
						parentId,
						remoteElement.getString("f"),
						remoteElement.getString("g"),
						remoteElement.getString("h"),
						false);

				elementCount ++;
				notifyProgress(context, useElementProgress);

				JSONObject localListChildObject = new JSONObject();
				JSONObject remoteListChildObject = new JSONObject();
				try
				{
					remoteListChildObject = remoteElement.getJSONObject("z");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				mergeItemList(context, localListChildObject, remoteListChildObject, remoId, useElementProgress);

				remoteIndex++;
			}

			// HAY LOCALES SOBRANTES ************************
			if (preferRemote)
			{
				while (localIndex < localListCount)
				{
					ContentRecordWriter.deleteList(context,
							localListsObject.getJSONObject(String.valueOf(localIndex)).getInt("a"), false);
					localIndex++;
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/////////////////////////////////////////////////////////////////


	/////////////////////////////////////////////////////////////////
	private static void mergeItemList(Context context,
									  JSONObject localItemsObject,
									  JSONObject remoteItemsObject,
									  int parentId,
									  boolean useElementProgress)
	{
		// Walks the items of one list by uuid. A match calls mergeItem only when the remote net
		// date "g" is later or, under preferRemote, the local gross date "h" is later than the
		// remote one. An item failing both tests is left alone along with its sub-records. Missing
		// remote items are recreated with restoreElement under parentId.
		int remoteItemCount = remoteItemsObject.length();
		int localItemCount = localItemsObject.length();

		try
		{
			int localIndex = 0;
			int remoteIndex = 0;
			while (remoteIndex < remoteItemCount)
			{
				// Datos del REMOTO**********************************
				JSONObject remoteItemObject = remoteItemsObject.getJSONObject(String.valueOf(remoteIndex));
				String remoteUuid = remoteItemObject.getString("b");
				String remoteModificationNetDate = remoteItemObject.getString("g");
				String remoteModificationGrossDate = remoteItemObject.getString("h");

				itemCount ++;
				notifyProgress(context, useElementProgress);

				while (localIndex < localItemCount)
				{
					// Datos del Local**********************************
					JSONObject localItemObject = localItemsObject.getJSONObject(String.valueOf(localIndex));
					String localUuid = localItemObject.getString("b");
					int localId = localItemObject.getInt("a");
					String localModificationNetDate = localItemObject.getString("g");
					String localModificationGrossDate = localItemObject.getString("h");

					int compareValue = remoteUuid.compareTo(localUuid);

					if (compareValue == 0) // encontro igual
					{
						if ((remoteModificationNetDate.compareTo(localModificationNetDate) > 0) ||
								(preferRemote) && (localModificationGrossDate.compareTo(remoteModificationGrossDate) > 0))
						{
							mergeItem(context, localItemObject, remoteItemObject);
						}
						remoteIndex++;
						localIndex++;
						break;
					}

					// The branches are tested in the other order here. A smaller remote uuid means
					// the local side lacks that item, and the fall-through below handles a local
					// item absent from the remote.
					if (compareValue < 0) // el remoto no esta en el local: se crea
					{
						restoreElement(context, parentId, remoteItemObject);
						remoteIndex++;
						break;
					}

					if (preferRemote)
					{
						// The local item is removed only under preferRemote. The local index
						// advances either way, and the loop compares the same remote item with the
						// next local one.
						ContentRecordWriter.borrarElemento(context, localId, false);
					}
					localIndex++;
				}

				if (localIndex == localItemCount)
					break;
			}

			// HAY REMOTOS SOBRANTES ************************
			while (remoteIndex < remoteItemCount)
			{
				restoreElement(context, parentId, remoteItemsObject.getJSONObject(String.valueOf(remoteIndex)));
				itemCount ++;
				notifyProgress(context, useElementProgress);
				remoteIndex++;
			}

			// HAY LOCALES SOBRANTES ************************
			if (preferRemote)
			{
				while (localIndex < localItemCount)
				{
					ContentRecordWriter.borrarElemento(context,
							localItemsObject.getJSONObject(String.valueOf(localIndex)).getInt("a"), false);
					localIndex++;
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/////////////////////////////////////////////////////////////////


	/////////////////////////////////////////////////////////////////
	private static void mergeItem(Context context, JSONObject localItemObject, JSONObject remoteItemObject)
	{
		// Updates the item row on the net-date rule, then merges the sub-object that matches the
		// local type. If the remote item has another type, its sub-object key is missing, so
		// getString on the empty object throws and the rest of this item is skipped. Only text
		// items go on to mergeTextItemDetails.
		try
		{
			int localId = localItemObject.getInt("a");
			int localType = localItemObject.getInt("c");
			String localModificationNetDate = localItemObject.getString("g");
			int remotePosition = remoteItemObject.getInt("d");
			String remoteModificationNetDate = remoteItemObject.getString("g");
			String remoteModificationGrossDate = remoteItemObject.getString("h");

			// The same newer-or-preferRemote test on net dates decides whether the item row's
			// position and dates are taken from the remote.
			if ((remoteModificationNetDate.compareTo(localModificationNetDate) > 0) ||
					(preferRemote) && (localModificationNetDate.compareTo(remoteModificationNetDate) > 0))
			{
				ContentRecordWriter.updateElement(context, remoteItemObject.getString("h"), localId,
						remotePosition, remoteModificationGrossDate, remoteModificationNetDate, false);
			}

			// Dispatch is on the local type, and the matching sub-object key is read on both
			// sides.
			switch (localType)
			{
				case 0: // TEXTO
				{
					JSONObject localData = new JSONObject();
					JSONObject remoteData = new JSONObject();
					try {
						localData = localItemObject.getJSONObject("q");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					try {
						remoteData = remoteItemObject.getJSONObject("q");
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// Text compares the text record's "f" net date and writes the remote text with
					// its "f" and "g" dates. The details merge below runs whatever the outcome of
					// this test.
					String localDate = localData.getString("f");
					int dataId = localData.getInt("a");
					String remoteDate = remoteData.getString("f");
					String remoteGrossDate = remoteData.getString("g");
					String remoteText = remoteData.getString("c");

					if ((remoteDate.compareTo(localDate) > 0) ||
							(preferRemote) && (localDate.compareTo(remoteDate) > 0))
					{
						ContentRecordWriter.updateText(context, dataId, remoteText, remoteDate, remoteGrossDate, false);
					}

					mergeTextItemDetails(context, localId, localItemObject, remoteItemObject);
					break;
				}

				case 2: // IMAGEN
				{
					JSONObject localData = new JSONObject();
					JSONObject remoteData = new JSONObject();
					try {
						localData = localItemObject.getJSONObject("r");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					try {
						remoteData = remoteItemObject.getJSONObject("r");
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					String localDate = localData.getString("f");
					int dataId = localData.getInt("a");
					String remoteDate = remoteData.getString("f");
					String remoteImage = remoteData.getString("c");

					if ((remoteDate.compareTo(localDate) > 0) ||
							(preferRemote) && (localDate.compareTo(remoteDate) > 0))
					{
						ContentRecordWriter.updateImage(context, dataId, remoteImage, remoteDate, false);
					}
					break;
				}

				case 3: // MEDIDA
				{
					JSONObject localData = new JSONObject();
					JSONObject remoteData = new JSONObject();
					try {
						localData = localItemObject.getJSONObject("t");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					try {
						remoteData = remoteItemObject.getJSONObject("t");
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// Measure records keep their modification date under "h", not "f".
					// buildItemsJson stores unit, measure and category in "c" to "e" and the
					// parent item id in "f".
					String localDate = localData.getString("h");
					int dataId = localData.getInt("a");
					String remoteMeasure = remoteData.getString("d");
					int remoteUnit = remoteData.getInt("c");
					int remoteCategory = remoteData.getInt("e");
					String remoteDate = remoteData.getString("h");

					if ((remoteDate.compareTo(localDate) > 0) ||
							(preferRemote) && (localDate.compareTo(remoteDate) > 0))
					{
						ContentRecordWriter.updateMeasure(context, dataId, remoteMeasure, remoteUnit, remoteCategory,
								remoteDate, false);
					}
					break;
				}

				case 4: // PERFIL
				{
					JSONObject localData = new JSONObject();
					JSONObject remoteData = new JSONObject();
					try {
						localData = localItemObject.getJSONObject("s");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					try {
						remoteData = remoteItemObject.getJSONObject("s");
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					String localDate = localData.getString("f");
					int dataId = localData.getInt("a");
					String remoteDate = remoteData.getString("f");
					String remoteProfileUuid = remoteData.getString("c");

					if ((remoteDate.compareTo(localDate) > 0) ||
							(preferRemote) && (localDate.compareTo(remoteDate) > 0))
					{
						// 0 is passed together with the remote profile uuid. insertPendingProfiles
						// runs after mergeProfiles returns and fills any element-profile row whose
						// profile_id is 0 from its uuid.
						ContentRecordWriter.updateProfileReference(context, dataId, 0, remoteProfileUuid, remoteDate, false);
					}
					break;
				}

				default:
					break;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/////////////////////////////////////////////////////////////////
	
	
	/////////////////////////////////////////////////////////////////
	private static void mergeProfileLinks(Context context, 
			JSONObject localElementListObject, JSONObject remoteElementListObject, 
			String parentUuid, int parentId)
	{
		// Merges the profile links of one group. Both sides' "z" link sets, sorted by parent
		// profile uuid, are walked like the other levels, but matching links need no update. A
		// missing link is inserted only when the group id parentId is positive. Local-only links
		// are deleted only under preferRemote.
		JSONObject localElementObject = new JSONObject();
		try 
		{
			localElementObject = localElementListObject.getJSONObject("z");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		JSONObject remoteElementObject = new JSONObject();
		try 
		{
			remoteElementObject = remoteElementListObject.getJSONObject("z");
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
		
		
		int localIndex = 0;
		int remoteIndex = 0;
		
		int remoteElementCount = remoteElementObject.length();
		int localElementCount = localElementObject.length();
		
		try 
		{
			while (remoteIndex < remoteElementCount)
			{
				// Datos del REMOTO**********************************
				JSONObject remoteItemObject = remoteElementObject.getJSONObject(String.valueOf(remoteIndex));

				// parentValue equals parentId when that is positive and 0 otherwise. The test
				// further down and the parentId test in the leftover loop therefore skip the same
				// cases, such as a group id of 0 or less.
				int parentValue = 0;
				if (parentId > 0)
					parentValue= parentId;


				// se compara por el UUID del perfil padre
				String remoteUuid = remoteItemObject.getString("f");

				while (localIndex < localElementCount)
				{
					JSONObject localItemObject = localElementObject.getJSONObject(String.valueOf(localIndex));

					int localId = localItemObject.getInt("a");

					// Datos del Local**********************************
					String localUuid = localItemObject.getString("f");
					int compareValue = remoteUuid.compareTo(localUuid);


					if (compareValue == 0) // encontro igual
					{
						remoteIndex++;

						localIndex++;
						break;
					}

					if (compareValue > 0) // el local no esta en el remoto
					{
						if (preferRemote) {
							ContentRecordWriter.deleteParentLink(context, localId, false);
						}

						localIndex++;
						continue;
					}

					// el remoto no esta en el local: se crea el enlace
					int idProfile = ObjectManager.getProfileIdByUuid(context, remoteUuid);

					// The profile id was looked up after mergeProfiles had run, so profiles
					// inserted from the remote tree already have ids. The leftover loop below uses
					// ContentRecordWriter.getIdByUuid instead of ObjectManager.
					if (parentValue > 0) {
						ContentRecordWriter.insertParentLink(context,
								parentValue, parentUuid, idProfile, remoteUuid, false);
					}

					remoteIndex ++;

					break;
				}

				if (localIndex == localElementCount)
					break;
			}
			
			while (remoteIndex < remoteElementCount) // SI HAY ENLACES SOBRANTES REMOTOS
			{
				JSONObject remoteObject = remoteElementObject.getJSONObject(String.valueOf(remoteIndex));
				
				String newUuid = remoteObject.getString("f");

				int idProfile = ContentRecordWriter.getIdByUuid(context, newUuid);

				if (parentId > 0) {
					ContentRecordWriter.insertParentLink(context,
							parentId, parentUuid, idProfile, newUuid, false);
				}
				
				remoteIndex++;
			}	 
			
			
			// HAY LOCALES SOBRANTES ************************
			if (preferRemote)
			{
				while (localIndex < localElementCount)
				{

					JSONObject localObject = localElementObject.getJSONObject(String.valueOf(localIndex));

					int newId = localObject.getInt("a");

					ContentRecordWriter.deleteParentLink(context, newId, false);

					localIndex++;
				}
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}		
	}
	/////////////////////////////////////////////////////////////////

	/////////////////////////////////////////////////////////////////
	private static void mergeProfiles(Context context, JSONObject localItemObject, JSONObject remoteItemObject, boolean useElementProgress)
	{

		// The counters restart here, so notifyProgress reports restore progress rather than the
		// counts left from building the local structure. groupCount is not reset; mergeGroups
		// keeps adding to it.
		profileCount = 0;
		sectionCount = 0;
		elementCount = 0;
		itemCount = 0;
		
		int remoteGroupCount = remoteItemObject.length();
		int localGroupCount = localItemObject.length();
		
		try 
		{
			int localIndex = 0;
			int remoteIndex = 0;
			while (remoteIndex < remoteGroupCount) // CICLO DE USUARIOS *******************************
			{
				// Datos del REMOTO**********************************				
				JSONObject remoteGroupDataObject = remoteItemObject.getJSONObject(String.valueOf(remoteIndex));
				
            	// All remote fields are read before the walk. A profile missing any of these keys
            	// therefore ends the whole profile merge through the outer catch, and later
            	// profiles stay unmerged.
            	String remoteUuid = remoteGroupDataObject.getString("b");
            	int remoteType = remoteGroupDataObject.getInt("c");
            	String remoteNickname = remoteGroupDataObject.getString("d");
            	String remoteName = remoteGroupDataObject.getString("e");
            	String remoteSurname = remoteGroupDataObject.getString("f");
            	int remoteGender = remoteGroupDataObject.getInt("h");
            	int remoteRating = remoteGroupDataObject.getInt("i");
            	String remoteBirthday = remoteGroupDataObject.getString("j");
            	String remoteCurrentBirthday = remoteGroupDataObject.getString("k");
            	String remoteImageName = remoteGroupDataObject.getString("l");
            	String currentCreationDate = remoteGroupDataObject.getString("m");
				String remoteModificationNetDate = remoteGroupDataObject.getString("n");
				String remoteModificationGrossDate = remoteGroupDataObject.getString("o");

				// Counted as soon as the remote profile is taken up, so notifyProgress moves
				// before its sections are merged.
				profileCount ++;
				notifyProgress(context, useElementProgress);
				
	            while (localIndex < localGroupCount)
	            {                
	            	
				    // Datos del Local**********************************
					JSONObject locallGroupObject = localItemObject.getJSONObject(String.valueOf(localIndex));
				
					String localUuid = locallGroupObject.getString("b");
					int localId = locallGroupObject.getInt("a");
					String localModificationNetDate = locallGroupObject.getString("n");
					String localModificationGrossDate = locallGroupObject.getString("o");
            	
	            	int compareValue = remoteUuid.compareTo(localUuid); 

            	    if (compareValue == 0) // encontro igual
            	    {
            	    	if  ((remoteModificationNetDate.compareTo(localModificationNetDate) > 0) ||
								(preferRemote) && (localModificationNetDate.compareTo(remoteModificationNetDate) > 0)) {
							
							String grossDate = "";
							if ((remoteModificationGrossDate.compareTo(localModificationGrossDate) > 0) ||
									(preferRemote))
								grossDate = remoteModificationGrossDate;

							// Non-empty birthdays become millisecond text through
							// DateUtils.parseUtcDateMillis before the write, as alarm times do.
							// Each remote profile is converted at most once, since a match or an
							// insert ends the inner loop.
							if(!TextUtils.isEmpty(remoteBirthday)){
								remoteBirthday = String.valueOf(DateUtils.parseUtcDateMillis(remoteBirthday));
							}

							if(!TextUtils.isEmpty(remoteCurrentBirthday)){
								remoteCurrentBirthday = String.valueOf(DateUtils.parseUtcDateMillis(remoteCurrentBirthday));
							}

							// The row is updated only on a later net date, or a differing one
							// under preferRemote. Its sections are merged below in every matched
							// case.
							ContentRecordWriter.updateProfile(context, localId,
								remoteType, remoteNickname, remoteName, remoteSurname,
								remoteGender, remoteRating, remoteBirthday, remoteCurrentBirthday, remoteImageName, "",
								remoteModificationNetDate, grossDate, false);

	            	    }
            	    	
						// SECCIONES /////////////////////////////////////////
		            	JSONObject localElementListObject = new JSONObject();
						try 
						{
							localElementListObject = locallGroupObject.getJSONObject("z");
						} 
						catch (Exception ex) 
						{
							ex.printStackTrace();
						}
						
						JSONObject remoteElementListObject = new JSONObject();
						try 
						{
							remoteElementListObject = remoteGroupDataObject.getJSONObject("z");
						} 
						catch (Exception ex) 
						{
							ex.printStackTrace();
						}	
						mergeSections(context, localElementListObject, remoteElementListObject, localId, useElementProgress);
            	    	
						remoteIndex++;
			    	    localIndex++;
            			break;
            	    }

            	    if (compareValue > 0) // el local no esta en el remoto
            	    {
						if (preferRemote)
						{
							// deleteProfile runs only under preferRemote; otherwise local-only
							// profiles are kept.
							ContentRecordWriter.deleteProfile(context, localId, false);
						}

            	    	localIndex ++;
            	    	continue;
            	    } 

            	    // el remoto no esta en el local: se crea con sus secciones
					if(!TextUtils.isEmpty(remoteBirthday)){
						remoteBirthday = String.valueOf(DateUtils.parseUtcDateMillis(remoteBirthday));
					}

					if(!TextUtils.isEmpty(remoteCurrentBirthday)){
						remoteCurrentBirthday = String.valueOf(DateUtils.parseUtcDateMillis(remoteCurrentBirthday));
					}
					
					int remoteId = ContentRecordWriter.insertProfile(context, 
							remoteUuid, 
							remoteType, 
							remoteNickname, remoteName, remoteSurname,
							remoteGender, 
							remoteRating,
							remoteBirthday, remoteCurrentBirthday,
							remoteImageName,
							currentCreationDate, 
							remoteModificationNetDate,
							remoteModificationGrossDate,
							false);
					

					// SECCIONES /////////////////////////////////////////
	            	JSONObject localElementListObject = new JSONObject();
					JSONObject remoteElementListObject = new JSONObject();
					try 
					{
						remoteElementListObject = remoteGroupDataObject.getJSONObject("z");
					} 
					catch (Exception ex) 
					{
						ex.printStackTrace();
					}	
					// A new profile has no local sections, so an empty local side is merged
					// against all its remote sections under the new id.
					mergeSections(context, localElementListObject, remoteElementListObject, remoteId, useElementProgress);
        	    	
					remoteIndex++;
        			break;
	            }

	            if (localIndex == localGroupCount)
	            	break;
			}
			
			// HAY REMOTOS SOBRANTES ************************
			while (remoteIndex < remoteGroupCount)
			{               
			    JSONObject remoteGroupDataObject = remoteItemObject.getJSONObject(String.valueOf(remoteIndex));

				String newUuid = remoteGroupDataObject.getString("b");
				int newType = remoteGroupDataObject.getInt("c");
				String newNickname = remoteGroupDataObject.getString("d");
				String newName = remoteGroupDataObject.getString("e");
				String newSurname = remoteGroupDataObject.getString("f");
				int newGender = remoteGroupDataObject.getInt("h");
				int newRating = remoteGroupDataObject.getInt("i");
				String newBirthday = remoteGroupDataObject.getString("j");
				String newCurrentBirthday = remoteGroupDataObject.getString("k");
				String newImageName = remoteGroupDataObject.getString("l");
				String newCreationDate = remoteGroupDataObject.getString("m");
				String newModificationNetDate = remoteGroupDataObject.getString("n");
				String newModificationGrossDate = remoteGroupDataObject.getString("o");


				if(!TextUtils.isEmpty(newBirthday)){
					newBirthday = String.valueOf(DateUtils.parseUtcDateMillis(newBirthday));
				}

				if(!TextUtils.isEmpty(newCurrentBirthday)){
					newCurrentBirthday = String.valueOf(DateUtils.parseUtcDateMillis(newCurrentBirthday));
				}
				
				
				int remoId = ContentRecordWriter.insertProfile(context, 
						newUuid,
						newType,
						newNickname, newName, newSurname,
						newGender,
						newRating,
						newBirthday, newCurrentBirthday,
						newImageName,
						newCreationDate, 
						newModificationNetDate,
						newModificationGrossDate,
						false);

				profileCount ++;
				notifyProgress(context, useElementProgress);
				
				JSONObject localElementObject = new JSONObject();
				JSONObject remoteElementObject = new JSONObject();
				try 
				{
					remoteElementObject = remoteGroupDataObject.getJSONObject("z");
				} 
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}			
				mergeSections(context, localElementObject, remoteElementObject, remoId, useElementProgress);
				
				remoteIndex++;
			}	 

			// Local profiles left after the remote side is used up are deleted only under
			// preferRemote.
			if (preferRemote)
			{
				// HAY LOCALES SOBRANTES ************************
				while (localIndex < localGroupCount)
				{

					JSONObject localGroupObject = localItemObject.getJSONObject(String.valueOf(localIndex));

					int newId = localGroupObject.getInt("a");

					ContentRecordWriter.deleteProfile(context, newId, false);

					localIndex++;
				}
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	/////////////////////////////////////////////////////////////////
	
}
