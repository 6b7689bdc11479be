/*
 * Creates the security table with a required password, question, answer, last access date and last
 * attempt date, a blocked flag defaulting to 0, and a nullable wrong_attempts count.
 */
package com.telvevik.database;

import android.database.sqlite.SQLiteDatabase;

public class SecurityTable
{

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL
    	(
    		"create table security( _id integer primary key autoincrement, password text not null, question text not null, answer text not null, blocked tinyint unsigned not null default 0, last_access_date text not null, last_attempt_date text not null, wrong_attempts integer );"
    	);
	}

}
