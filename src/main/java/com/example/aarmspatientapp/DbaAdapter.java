/*
 * Wraps the local SQLite table patientlogin_table that MySqlHelper creates, which holds the
 * logged-in patient's row. open() sets the shared database field, and insertintopatientlogin_table
 * uses that field directly. GetIsActive, GetRegID and updateactivation_table fetch the database
 * themselves and close it before returning, so a caller must call open() again before inserting.
 * The two readers return 0 when the table is empty or when any error occurs.
 */
package com.example.aarmspatientapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbaAdapter {

	MySqlHelper dbHelper;
	SQLiteDatabase database;

	public DbaAdapter(Context context) {

		dbHelper = new MySqlHelper(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	

	}

	public void close() {
		database.close();
	}

	
	/**
	 * Scans every row and keeps the last isactive value. The insert always uses id 1, so the table
	 * holds at most one row.
	 */
	public int GetIsActive() {
		
		int val = 0;
		 try{
			 database=dbHelper.getWritableDatabase();   
			    
			 	String DATABASE_SELECT_TABLE = "SELECT * FROM patientlogin_table";
			 	Cursor c = database.rawQuery(DATABASE_SELECT_TABLE, null);
	            c.moveToFirst();
	            while (!c.isAfterLast()) {
	            	val =Integer.parseInt(c.getString(c.getColumnIndex("isactive")));
	                
	                c.moveToNext();
	            }
	            
	            c.close();
	            database.close();
	          }
	        catch(Exception ex)
	        {
	            	ex.printStackTrace();
	        }
		
		return val;
	}
	
	
	/**
	 * Scans like GetIsActive but reads regid. HistoryActivity uses the result as the patient id in
	 * its remote query, so an empty table makes that query match PRegID = 0.
	 */
	public int GetRegID() {
		
		int val = 0;
		 try{
			 database=dbHelper.getWritableDatabase();   
			    
			 	String DATABASE_SELECT_TABLE = "SELECT * FROM patientlogin_table";
			 	Cursor c = database.rawQuery(DATABASE_SELECT_TABLE, null);
	            c.moveToFirst();
	            while (!c.isAfterLast()) {
	            	val =Integer.parseInt(c.getString(c.getColumnIndex("regid")));
	                
	                c.moveToNext();
	            }
	            
	            c.close();
	            database.close();
	          }
	        catch(Exception ex)
	        {
	            	ex.printStackTrace();
	        }
		
		return val;
	}
	
	/**
	 * Always writes primary key 1 with isactive 1. A second insert while the row exists breaks the
	 * key, and SQLiteDatabase.insert then returns -1 instead of throwing. Otherwise it returns the
	 * new row id.
	 */
	public int insertintopatientlogin_table(int regid, String name, String emailid) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("id", 1);
		initialValues.put("regid", regid);
		initialValues.put("name", name);
		initialValues.put("emailid", emailid);
		initialValues.put("isactive", 1);

		int test = (int) database.insert("patientlogin_table", null, initialValues);

		return test;
	}
	
	/**
	 * Sets isactive on row 1 only. It returns 1 once execSQL completes, or 0 if anything throws;
	 * the exception is swallowed.
	 */
	public int updateactivation_table(int val) {
		int updated=0;
		try{
			database=dbHelper.getWritableDatabase();   
		        String DATABASE_TABLE_UPDATE="UPDATE patientlogin_table SET isactive = '"+val+"'"+"   WHERE id=1";
		        database.execSQL(DATABASE_TABLE_UPDATE);
		        database.close();
		        updated=1;
			}
			catch(Exception ex){
			
			}
		return updated;
}
	
}
