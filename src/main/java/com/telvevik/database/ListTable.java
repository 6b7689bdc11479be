/*
 * Creates the list table. Each row belongs to a section through parent_section_id and has optional
 * list text, a required position, and creation plus two modification dates.
 */
package com.telvevik.database;

import android.database.sqlite.SQLiteDatabase;

public class ListTable
{

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL
        (
            "create table list( _id integer primary key autoincrement, _uuid text, parent_section_id integer not null, list text, position smallint unsigned not null, creation_date text not null, modification_gross_date text not null, modification_net_date text not null);"
        );
	}

}
