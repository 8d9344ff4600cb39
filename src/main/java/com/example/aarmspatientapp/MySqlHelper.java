/*
 * Opens the local SQLite database patientapp_db, which holds the single table patientlogin_table
 * used by DbaAdapter. onCreate runs the table DDL the first time the database is opened. onUpgrade
 * does nothing, so raising DB_VERSION keeps the old schema. deleteDatabse removes every row but
 * keeps the table.
 */
package com.example.aarmspatientapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySqlHelper extends SQLiteOpenHelper {

	public static final String DBNAME = "patientapp_db";
	public static final String TABLE_NAME = "patientlogin_table";
	
	public static final int DB_VERSION = 1;

	public static final String TABLE_SQL = "Create Table " + TABLE_NAME
	+ "(id INTEGER PRIMARY KEY, regid INTEGER, name TEXT, emailid TEXT, isactive INTEGER);";

	public MySqlHelper(Context context) {
		
		super(context, DBNAME, null, DB_VERSION);
	}
	
	public void deleteDatabse() {
		SQLiteDatabase db = this.getWritableDatabase();
		// The where clause "1" matches all rows; the table itself is not dropped.
		db.delete(TABLE_NAME, "1", new String[] {});
		Log.d("Database stuff", "Database table succesfully deleted");
		db.close();
		
		
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

	}

}
