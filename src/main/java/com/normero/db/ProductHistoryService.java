/*
 * Records product search names in product_history and reads them back, either all of them or only
 * those containing a given text. The four public methods share one pattern: take this instance's
 * write lock, open the database from the helper and do the work in a transaction. They then end
 * the transaction, close the database and release the lock in finally blocks. Because the lock is
 * a field of this object, it orders calls only among users of the same ProductHistoryService.
 */
package com.normero.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ProductHistoryService {

	private DBOpenHelper dbOpenHelper;
	public ReadWriteLock singlePagelock;  
	public Lock readLock;
	public Lock writeLock;

    public ProductHistoryService(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
        singlePagelock = new ReentrantReadWriteLock();
        readLock = singlePagelock.readLock();
        writeLock = singlePagelock.writeLock();
    }
	
	public void save(String name) {
		// The unlock sits in the outer finally block, so it runs even when the database work throws.
		writeLock.lock();
		try {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();

			// name is the primary key of product_history, so the insert would throw on a
			// duplicate; the lookup before it skips names already stored.
			Cursor cs = db.rawQuery("select * from product_history where name=?", new String[]{ name });
			if (!cs.moveToLast()) {
				db.execSQL("insert into product_history(name) values (?)", 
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
			db.execSQL("delete from product_history");
			// This must come after the delete and before endTransaction, or the delete is rolled
			// back.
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
		Cursor cs = db.rawQuery("select * from product_history", new String[]{});
        try {
            db.beginTransaction();
            while (cs.moveToNext()) {
            	// getColumnIndex("name") finds the only column the table has. An empty table
            	// leaves the loop unrun and returns an empty list, not null.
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
		
        Cursor cs = db.rawQuery("select * from product_history where name like ?", 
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
