/*
 * Caches news list rows in the news table under a module id and type id pair. clearNews followed
 * by insertNews replaces one pair's rows, and getNews returns all of them as a cursor in insertion
 * order. getHeadlineNews picks out the rows flagged is_headline 1 and returns them as News
 * objects.
 */
package cn.ixritia.mmi.facade1973.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.model.News;

import java.util.ArrayList;
import java.util.List;

/** 资讯列表缓存, 按栏目和子菜单（typeId, 全部为 -1）区分 */
public class NewsDao {

	private SQLiteDatabase db = AppContext.getAppContext().getDBManager().getWritableDatabase();

	public Cursor getNews(int moduleId, int typeId) {
		return db.query("news", null, "module_id=? AND type_id=?", new String[] { String.valueOf(moduleId), String.valueOf(typeId) }, null, null, "_id");
	}

	/** 头条资讯（is_headline 为 1） */
	public List<News> getHeadlineNews(int moduleId, int typeId) {
		List<News> list = new ArrayList<News>();
		// This uses the same key as getNews plus the headline flag, so headlines are a subset of
		// those rows rather than separate records.
		Cursor c = db.query("news", null, "module_id=? AND type_id=? AND is_headline=1", new String[] { String.valueOf(moduleId), String.valueOf(typeId) }, null, null, "_id");
		while (c.moveToNext()) {
			list.add(News.toNews(c));
		}
		// The cursor is closed here because every row has already been copied into a News object.
		c.close();
		return list;
	}

	public void clearNews(int moduleId, int typeId) {
		db.delete("news", "module_id=? AND type_id=?", new String[] { String.valueOf(moduleId), String.valueOf(typeId) });
	}

	public void insertNews(News m, int moduleId, int typeId) {
		ContentValues v = new ContentValues();
		v.put("module_id", moduleId);
		v.put("type_id", typeId);
		v.put("s_id", m.s_id);
		v.put("title", m.title);
		v.put("subTitle", m.subTitle);
		v.put("listImg", m.listImg);
		v.put("createTime", m.createTime);
		v.put("is_headline", m.is_headline);
		db.insert("news", null, v);
	}
}
