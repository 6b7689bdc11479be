/*
 * Creates the text_item table, which stores optional text for a parent element id together with a
 * creation date and two modification dates.
 */
package com.telvevik.database;

import android.database.sqlite.SQLiteDatabase;

public class TextItemTable
{

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL
		(
				"create table text_item( _id integer primary key autoincrement, _uuid text, parent_element_id integer not null, text text, creation_date text not null, modification_gross_date text not null, modification_net_date text not null);"
		);
	}

}
