package com.normero.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the three search history tables, one name column each, in the file normero.db.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public static final String DATABASENAME = "normero.db";
	/**
	 * Raising this number runs onUpgrade, which drops the tables and recreates them, so every
	 * stored history is lost.
	 */
	public static final int DATABASEVERSION = 1;
	
	public DBOpenHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	/**
	 * The primary key on name rejects a duplicate insert, which backs up the existence check in
	 * the services.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//商品搜索历史记录表
		db.execSQL("create table product_history(name text primary key)");

		//合作方搜索历史记录表
		db.execSQL("create table account_history(name text primary key)");
		
		//在线搜索历史记录表
		db.execSQL("create table online_search_history(name text primary key)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each history table is dropped, so onCreate can create product_history and the others
		// again.
		db.execSQL("drop table if exists product_historyc");
		db.execSQL("drop table if exists product_history");
		db.execSQL("drop table if exists account_history");
		db.execSQL("drop table if exists online_search_history");
		onCreate(db);
	}

}
