/*
 * Defines and creates the local SQLite cache. Each TABLES entry is a table name followed by its
 * column list, and onCreate turns each entry into a CREATE TABLE statement with an auto-increment
 * _id key added at the front. onCreate runs only when the database file is first made, and
 * onUpgrade leaves an existing file as it is, so a table change here only reaches newly created
 * databases.
 */
package cn.ixritia.mmi.facade1973.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/** 本地缓存数据库, 每个表都有 CursorAdapter 需要的 _id */
public class DataBaseManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "facade1973.db";
	private static final int VERSION = 1;

	/**
	 * Each entry must be the table name followed by its first "(", because onCreate inserts the
	 * _id column right after that parenthesis.
	 */
	private static final String[] TABLES = {
			"main_menu (s_id INTEGER, name TEXT, type_id INTEGER, templet_id INTEGER, is_outside_link INTEGER, icon TEXT)",
			"child_menu (s_id INTEGER, parent_id INTEGER, name TEXT)",
			"short_news (newsId INTEGER, content TEXT, img TEXT, time INTEGER)",
			"website (s_id INTEGER, templet_id INTEGER, title TEXT, content TEXT, icon TEXT, website TEXT)",
			"custom (module_id INTEGER, templet_id INTEGER, item_index INTEGER, is_headline INTEGER, name TEXT, subhead TEXT, img TEXT, headline_img TEXT, content TEXT)",
			"product_type (s_id INTEGER, name TEXT, parent_id INTEGER)",
			"company (module_id INTEGER, type_id INTEGER, s_id INTEGER, companyName TEXT, companySummary TEXT, listImg TEXT)",
			"news (module_id INTEGER, type_id INTEGER, s_id INTEGER, title TEXT, subTitle TEXT, listImg TEXT, createTime TEXT, is_headline INTEGER)",
			"offer (module_id INTEGER, type_id INTEGER, s_id INTEGER, title TEXT, summary TEXT)",
			"expo (module_id INTEGER, type_id INTEGER, s_id INTEGER, title TEXT, listImg TEXT, startTime TEXT, endTime TEXT, areaName TEXT)",
			"favourite (type_id INTEGER, s_id INTEGER, parent_id INTEGER, name TEXT, summary TEXT, price TEXT, listImg TEXT, bannerImg TEXT, content TEXT)" };

	public DataBaseManager(Context context, CursorFactory factory) {
		super(context, DB_NAME, factory, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String t : TABLES) {
			// "child_menu (s_id INTEGER, parent_id INTEGER, name TEXT)" becomes "CREATE TABLE
			// child_menu (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_id INTEGER, parent_id INTEGER,
			// name TEXT)". replaceFirst takes a regex, which is why the parenthesis is escaped.
			db.execSQL("CREATE TABLE " + t.replaceFirst("\\(", "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
