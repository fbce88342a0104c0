/*
 * Caches two kinds of column content, website rows and custom items, each keyed by a column s_id
 * and a template id passed through args. Custom items share one table and are split by
 * is_headline: rows with 1 feed the banner list, the rest feed the item list, and
 * getAllCustomeModel ignores the flag. Clear and insert methods let a caller replace one key's
 * rows, and the reads that return a cursor leave closing it to the caller.
 */
package cn.ixritia.mmi.facade1973.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.model.CustomTypeModel;
import cn.ixritia.mmi.facade1973.model.WebSiteModel;

import java.util.ArrayList;
import java.util.List;

/** 网站栏目和自定义栏目的缓存, 按栏目 s_id 和模板区分 */
public class NewTpyeDao {

	private SQLiteDatabase db = AppContext.getAppContext().getDBManager().getWritableDatabase();

	/**
	 * For example, sid 12 and templet 3 give {"12", "3"}, which bind to the two placeholders in
	 * that order.
	 */
	private static String[] args(int sid, int templet) {
		return new String[] { String.valueOf(sid), String.valueOf(templet) };
	}

	public Cursor getWebsites(int sid, int templet) {
		return db.query("website", null, "s_id=? AND templet_id=?", args(sid, templet), null, null, "_id");
	}

	public void clearWebSiteCache(int sid, int templet) {
		db.delete("website", "s_id=? AND templet_id=?", args(sid, templet));
	}

	public void insertWebsite(WebSiteModel m) {
		ContentValues v = new ContentValues();
		v.put("s_id", m.s_id);
		v.put("templet_id", m.templet_id);
		v.put("title", m.title);
		v.put("content", m.content);
		v.put("icon", m.icon);
		v.put("website", m.website);
		db.insert("website", null, v);
	}

	/** 头图项（is_headline 为 1） */
	public List<CustomTypeModel> getBannerCustomeModel(int sid, int templet) {
		List<CustomTypeModel> list = new ArrayList<CustomTypeModel>();
		// For custom rows the column s_id is stored in module_id, as insertCustomeModel writes it.
		Cursor c = db.query("custom", null, "module_id=? AND templet_id=? AND is_headline=1", args(sid, templet), null, null, "_id");
		while (c.moveToNext()) {
			list.add(new CustomTypeModel(c));
		}
		c.close();
		return list;
	}

	/** 列表项（非头图） */
	public Cursor getListCustomeModel(int sid, int templet) {
		// Any is_headline value other than 1, such as 0, counts as a list item.
		return db.query("custom", null, "module_id=? AND templet_id=? AND is_headline<>1", args(sid, templet), null, null, "_id");
	}

	/** 全部项（列表模板没有头图） */
	public Cursor getAllCustomeModel(int sid, int templet) {
		return db.query("custom", null, "module_id=? AND templet_id=?", args(sid, templet), null, null, "_id");
	}

	public void clearCustomeCache(int sid, int templet) {
		db.delete("custom", "module_id=? AND templet_id=?", args(sid, templet));
	}

	public void insertCustomeModel(CustomTypeModel m, int sid, int templet) {
		ContentValues v = new ContentValues();
		v.put("module_id", sid);
		v.put("templet_id", templet);
		// The model's index is stored in item_index, but reads still order rows by _id, not by
		// this column.
		v.put("item_index", m.index);
		v.put("is_headline", m.is_headline);
		v.put("name", m.name);
		v.put("subhead", m.subhead);
		v.put("img", m.img);
		v.put("headline_img", m.headline_img);
		v.put("content", m.content);
		db.insert("custom", null, v);
	}
}
