/*
 * Keeps a one-row properties table. createTable makes the table and inserts row 1 with an empty
 * db_encryption and both dates set to the current time in milliseconds. upgradeTable drops the
 * table and creates it again.
 */
package com.telvevik.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

public class PropertiesTable
{

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
    	// Dropping discards the old row, so after an upgrade db_creation_date holds the time of
    	// the upgrade.
    	db.execSQL( "DROP TABLE IF EXISTS properties" );
    	createTable( db );
	}

	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL
        (
        	"create table properties( _id integer primary key, db_encryption text not null, db_creation_date text not null, db_last_modification text not null, db_version integer default 1);"
        );
		
		// Add the properties row
		
        final Calendar calendar = Calendar.getInstance();
        String currentDate = String.valueOf( calendar.getTimeInMillis() );
        
        // Database id:				1
        // Encryption:				''
        // Creation and last modification date:	as long
    	db.execSQL
    	(
            "INSERT INTO properties ( _id, db_encryption, db_creation_date, db_last_modification ) VALUES( '1', '', '" + currentDate + "', '" + currentDate + "' )"
    	);
	}

}
