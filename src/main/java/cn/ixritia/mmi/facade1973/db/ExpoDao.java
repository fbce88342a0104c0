/*
 * Caches expo list rows in the expo table under a module id and type id pair. clearExpos followed
 * by insertExpo replaces one pair's rows, and getExpos reads them back in _id order, which is the
 * order they were inserted.
 */
package cn.ixritia.mmi.facade1973.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.model.Expo;

/** 展会列表缓存, 按栏目和子菜单（typeId, 全部为 -1）区分 */
public class ExpoDao {

	private SQLiteDatabase db = AppContext.getAppContext().getDBManager().getWritableDatabase();

	public Cursor getExpos(int moduleId, int typeId) {
		// The returned cursor is open, and the caller must close it.
		return db.query("expo", null, "module_id=? AND type_id=?", new String[] { String.valueOf(moduleId), String.valueOf(typeId) }, null, null, "_id");
	}

	public void clearExpos(int moduleId, int typeId) {
		db.delete("expo", "module_id=? AND type_id=?", new String[] { String.valueOf(moduleId), String.valueOf(typeId) });
	}

	/**
	 * Start and end times are stored as the model's strings, without parsing.
	 */
	public void insertExpo(Expo m, int moduleId, int typeId) {
		ContentValues v = new ContentValues();
		v.put("module_id", moduleId);
		v.put("type_id", typeId);
		v.put("s_id", m.s_id);
		v.put("title", m.title);
		v.put("listImg", m.listImg);
		v.put("startTime", m.startTime);
		v.put("endTime", m.endTime);
		v.put("areaName", m.areaName);
		db.insert("expo", null, v);
	}
}
