/*
 * Opens the SQLite file that the widget providers share and builds its WIDGET table. onCreate
 * drops any old table, recreates it and seeds one row with ID 1 and every other column set to 0.
 * onUpgrade simply reruns onCreate.
 */
package com.zenrilix.memocool.mywidget;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * One table, WIDGET, maps a home-screen widget id (ID_WIDGET) to its image counter (MORDEN). It is
 * shared by WidGet2, WidGet3, Pixel2 and Pixel3.
 */
public class DatabaseHelper extends SQLiteOpenHelper {               
	      private static final String DATABASE_NAME = "Memocool_widget.db";               
	      /**
	       * Raising this number makes onUpgrade run on the next open, which drops the table and
	       * loses every widget's counter.
	       */
	      private static final int DATABASE_VERSION = 5;               

	      public DatabaseHelper(Context context) { 
	         super(context, DATABASE_NAME, null, DATABASE_VERSION);                    
	      }               

	      @Override               
	      public void onCreate(SQLiteDatabase db) {
	  	      Log.v("MEMO_WIDGET", "CREATE BD");
	    	  
	    	  db.execSQL("drop table if exists WIDGET");
	    	  
	          db.execSQL("create table WIDGET(ID INTEGER PRIMARY KEY AUTOINCREMENT,ID_WIDGET int,ID_NOTA int,MORDEN int)");
	         
	          ContentValues cv = new ContentValues();
	          cv.put("ID",1);
	          cv.put("ID_WIDGET",0);
	          cv.put("ID_NOTA",0);
	          cv.put("MORDEN",0);
	                
	          // The seed row has ID_WIDGET 0, so an UPDATE aimed at widget id 0 changes this row.
	          db.insert("WIDGET", "ID", cv);
	      }               
	     
	      @Override               
	      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {        

	        onCreate(db);              
	      }
	   }
