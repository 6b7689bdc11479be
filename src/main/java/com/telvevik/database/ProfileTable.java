/*
 * Creates the profile table. Only main_name, the creation date and the two modification dates are
 * required. Type, gender and rating default to 0, and the name, image and birthday fields are
 * optional text.
 */
package com.telvevik.database;

import android.database.sqlite.SQLiteDatabase;

public class ProfileTable
{

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL
        (
        		"create table profile( _id integer primary key autoincrement, _uuid text, type tinyint unsigned default 0, nick_name text, first_name text, last_name text, main_name text not null, image_file_name text, gender tinyint unsigned default 0, rating tinyint unsigned default 0, birthday text, current_birthday text, creation_date text not null, modification_gross_date text not null, modification_net_date text not null);"
        );
	}

}
