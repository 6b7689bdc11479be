/*
 * Creates the measure_item table. It keeps a required category and unit, and the measure as
 * optional text, for a parent element id, with creation and modification_net dates.
 */
package com.telvevik.database;

import android.database.sqlite.SQLiteDatabase;

public class MeasureItemTable
{

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL
		(
				"create table measure_item( _id integer primary key autoincrement, _uuid text, parent_element_id integer not null, category tinyint unsigned not null, unit tinyint unsigned not null, measure text, creation_date text not null, modification_net_date text not null);"
		);
	}

}
