/*
 * Creates the image_item table. It stores an optional image file name for a parent element id,
 * along with required creation and modification_net dates.
 */
package com.telvevik.database;

import android.database.sqlite.SQLiteDatabase;

public class ImageItemTable
{

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL
		(
				"create table image_item( _id integer primary key autoincrement, _uuid text, parent_element_id integer not null, image_file_name text, creation_date text not null, modification_net_date text not null);"
		);
	}

}
