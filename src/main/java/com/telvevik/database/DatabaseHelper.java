/*
 * Opens and versions the app's SQLite database through SQLiteOpenHelper. On first creation it
 * builds each table through its class's createTable, fills in default preferences and stores
 * primera_vez as true. On a version increase it calls each class's upgradeTable and fills in the
 * preferences again. The constructor's Context is kept in a static field so these later callbacks
 * can reach the shared preferences.
 */
package com.telvevik.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

public class DatabaseHelper extends SQLiteOpenHelper
{	
	private static final String DB_NAME = "suflerbd.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new versions the
	 * next time the database opens.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * The field is static, so each new DatabaseHelper overwrites it, and both callbacks use the
	 * context stored last.
	 */
	private static Context appContext;

	// Constructor
	
	public DatabaseHelper( Context context )
	{
		super( context, DB_NAME, null, DATABASE_VERSION );
		
		appContext = context;
	}
	
	// Overrides
		
	@Override
	public void onCreate( SQLiteDatabase db )
	{
		// None of the CREATE statements declares a foreign key, so SQLite itself does not need
		// this order.
		GroupsTable.createTable( db );
        GroupVsProfileTable.createTable( db );

    	ProfileTable.createTable( db );
    	
    	SectionTable.createTable( db );
    	ListTable.createTable( db );
    	ItemTable.createTable( db );
    	ItemCharacteristicTable.createTable( db );
    	ItemAlarmTable.createTable( db );
    	ItemCheckboxTable.createTable( db );
    	TextItemTable.createTable( db );
    	ImageItemTable.createTable( db );
    	MeasureItemTable.createTable( db );
    	ProfileItemTable.createTable( db );
    	
    	SecurityTable.createTable( db );
    	
    	PropertiesTable.createTable( db );
    	
    	// Set global preferences
    	
		PreferencesInitializer.initPreferences( appContext );
		
		// Mark first run
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( appContext );      
		// commit() writes synchronously, so the flag is persisted before onCreate returns.
		sharedPreferences.edit().putBoolean( "primera_vez", true ).commit();
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
	{
		// Among these table classes, only PropertiesTable's upgradeTable does anything; each of
		// the others has an empty body and leaves its table unchanged.
		GroupsTable.upgradeTable( db, oldVersion, newVersion );
        GroupVsProfileTable.upgradeTable( db, oldVersion, newVersion );

    	ProfileTable.upgradeTable( db, oldVersion, newVersion );
    	
    	SectionTable.upgradeTable( db, oldVersion, newVersion );
    	ListTable.upgradeTable( db, oldVersion, newVersion );
    	ItemTable.upgradeTable( db, oldVersion, newVersion );
    	ItemCharacteristicTable.upgradeTable( db, oldVersion, newVersion );
    	ItemAlarmTable.upgradeTable( db, oldVersion, newVersion );
    	ItemCheckboxTable.upgradeTable( db, oldVersion, newVersion );
    	TextItemTable.upgradeTable( db, oldVersion, newVersion );
    	ImageItemTable.upgradeTable( db, oldVersion, newVersion );
    	MeasureItemTable.upgradeTable( db, oldVersion, newVersion );
    	ProfileItemTable.upgradeTable( db, oldVersion, newVersion );
    	
    	SecurityTable.upgradeTable( db, oldVersion, newVersion );
    	
    	PropertiesTable.upgradeTable( db, oldVersion, newVersion );
    	
    	// Set global preferences
    	
		PreferencesInitializer.initPreferences( appContext );
	}
}
