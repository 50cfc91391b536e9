/*
 * Stores and looks up online search names in the online_search_history table, one name per row.
 * Each public method locks this object's write lock, opens the database through its own
 * DBOpenHelper and runs its SQL in a transaction. It then closes the database and unlocks in
 * finally blocks, so a throw still releases the lock. Queries and writes therefore never overlap
 * on one instance, while separate instances each have their own lock.
 */
package com.normero.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class OnlineSearchService {

	private DBOpenHelper dbOpenHelper;
	public ReadWriteLock singlePagelock;  
	public Lock readLock;
	public Lock writeLock;

    public OnlineSearchService(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
        singlePagelock = new ReentrantReadWriteLock();
        readLock = singlePagelock.readLock();
        writeLock = singlePagelock.writeLock();
    }
	
	public void save(String name) {
		// The outer finally releases the write lock even if the database work throws.
		writeLock.lock();
		try {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();

			Cursor cs = db.rawQuery("select * from online_search_history where name=?", new String[]{ name });
			// An empty result makes moveToLast return false, and only then is the name inserted,
			// so repeated searches for one term keep a single row.
			if (!cs.moveToLast()) {
				db.execSQL("insert into online_search_history(name) values (?)", 
		        		new Object[]{ name });
			}
			db.setTransactionSuccessful();
	    } finally {
	    	db.endTransaction();
	    	db.close();
		}

		} finally {
			writeLock.unlock();
		}
    }
	
	public void deleteAll() {
		writeLock.lock();
		try {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		
		try {
			db.beginTransaction();
			// Removes every row but keeps the table, so later saves still work.
			db.execSQL("delete from online_search_history");
			db.setTransactionSuccessful();
		 } finally {
			 db.endTransaction();
			 db.close();
		 }
		 
		} finally {
			writeLock.unlock();
		}
	}
	
	public ArrayList<String> queryAll() {
		writeLock.lock();
		try {

		ArrayList<String> productNameAL = new ArrayList<String>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// No ORDER BY is given, so the list follows the order in which SQLite returns the rows.
		Cursor cs = db.rawQuery("select * from online_search_history", new String[]{});
        try {
            db.beginTransaction();
            while (cs.moveToNext()) {
            	productNameAL.add(cs.getString(cs.getColumnIndex("name")));
            }
        } finally {
		 	db.endTransaction();
		 	cs.close();
		 	db.close();
		}

		return productNameAL;
		} finally {
			writeLock.unlock();
		}
	}
	
	public ArrayList<String> query(String name) {
		writeLock.lock();
		try {

		ArrayList<String> productNameAL = new ArrayList<String>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		
        // A search for "fund" binds "%fund%" and so also returns "mutual fund"; a null name
        // becomes the text "%null%" through string concatenation.
        Cursor cs = db.rawQuery("select * from online_search_history where name like ?", 
        		new String[]{ '%' + name + '%' });
       
        try {
            db.beginTransaction();
            while (cs.moveToNext()) {
            	productNameAL.add(cs.getString(cs.getColumnIndex("name")));
            }
        } finally {
		 	db.endTransaction();
		 	cs.close();
		 	db.close();
		}
        
		return productNameAL;
		} finally {
			writeLock.unlock();
		}
	}
}
