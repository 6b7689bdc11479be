/*
 * Creates the section table. Each row belongs to a profile through parent_profile_id and has
 * optional section text, a required position, and creation plus two modification dates.
 */
package com.telvevik.database;

import android.database.sqlite.SQLiteDatabase;

public class SectionTable
{

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL
        (
                "create table section( _id integer primary key autoincrement, _uuid text, parent_profile_id integer not null, section text, position smallint unsigned not null, creation_date text not null, modification_gross_date text not null, modification_net_date text not null);"
        );
	}

}
