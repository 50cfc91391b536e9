/*
 * Keeps the account search names in the account_history table of the database that DBOpenHelper
 * opens. Every public method takes this instance's write lock first and releases it in an outer
 * finally, so calls through one object run one at a time. A second instance has its own lock and
 * is not held back by this one. Each call opens the database through the helper, works inside a
 * transaction and closes the database before returning, so no connection is kept between calls.
 */
package com.normero.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AccountHistoryServiece {

	private DBOpenHelper dbOpenHelper;
	public ReadWriteLock singlePagelock;  
	public Lock readLock;
	public Lock writeLock;

    public AccountHistoryServiece(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
        singlePagelock = new ReentrantReadWriteLock();
        readLock = singlePagelock.readLock();
        writeLock = singlePagelock.writeLock();
    }
	
	public void save(String name) {
		// The unlock sits in an outer finally block, so an exception in the database work still
		// releases the write lock.
		writeLock.lock();
		try {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();

			Cursor cs = db.rawQuery("select * from account_history where name=?", new String[]{ name });
			// moveToLast is false only for an empty cursor, so the insert runs only when no row
			// has this exact name; saving "abc" twice leaves one row.
			if (!cs.moveToLast()) {
				db.execSQL("insert into account_history(name) values (?)", 
		        		new Object[]{ name });
			}
			// Without this mark, endTransaction rolls the insert back.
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
			db.execSQL("delete from account_history");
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

		ArrayList<String> accountAL = new ArrayList<String>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cs = db.rawQuery("select * from account_history", new String[]{});
        try {
            db.beginTransaction();
            while (cs.moveToNext()) {
            	accountAL.add(cs.getString(cs.getColumnIndex("name")));
            }
        } finally {
		 	db.endTransaction();
		 	cs.close();
		 	db.close();
		}

		return accountAL;
		} finally {
			writeLock.unlock();
		}
	}
	
	public ArrayList<String> query(String name) {
		writeLock.lock();
		try {

		ArrayList<String> accountAL = new ArrayList<String>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		
        // Wrapping the text turns "ab" into "%ab%", which matches "ab", "cab" and "abc"; a percent
        // sign or underscore inside name also acts as a wildcard.
        Cursor cs = db.rawQuery("select * from account_history where name like ?", 
        		new String[]{ '%' + name + '%' });
       
        try {
            db.beginTransaction();
            while (cs.moveToNext()) {
            	accountAL.add(cs.getString(cs.getColumnIndex("name")));
            }
        } finally {
		 	db.endTransaction();
		 	cs.close();
		 	db.close();
		}
        
		return accountAL;
		} finally {
			writeLock.unlock();
		}
	}
}
