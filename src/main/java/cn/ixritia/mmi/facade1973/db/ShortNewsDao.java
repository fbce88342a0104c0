/*
 * Caches short news items in short_news: deleteAllShortNews followed by insertShortNews refreshes
 * the cache, and getShortNews returns an open cursor.
 */
package cn.ixritia.mmi.facade1973.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.model.ShortNews;

/** 短讯缓存 */
public class ShortNewsDao {

	private SQLiteDatabase db = AppContext.getAppContext().getDBManager().getWritableDatabase();

	/** 最新的在前 */
	public Cursor getShortNews() {
		// Items with equal time keep their insertion order through the _id tiebreak.
		return db.query("short_news", null, null, null, null, null, "time DESC, _id");
	}

	public void deleteAllShortNews() {
		db.delete("short_news", null, null);
	}

	public void insertShortNews(ShortNews n) {
		ContentValues v = new ContentValues();
		v.put("newsId", n.newsId);
		v.put("content", n.content);
		v.put("img", n.img);
		// The time is stored as epoch milliseconds so the column sorts numerically; n.time must
		// not be null.
		v.put("time", n.time.getTime());
		db.insert("short_news", null, v);
	}
}
