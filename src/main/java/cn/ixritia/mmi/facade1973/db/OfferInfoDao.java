/*
 * Caches supply-and-demand list rows in the offer table under a module id and type id pair.
 * clearOfferInfos followed by insertOfferInfo replaces one pair's rows, and getOfferInfos returns
 * them in insertion order.
 */
package cn.ixritia.mmi.facade1973.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.model.OfferInfo;

/** 供求信息列表缓存, 按栏目和子菜单（typeId, 全部为 -1）区分 */
public class OfferInfoDao {

	private SQLiteDatabase db = AppContext.getAppContext().getDBManager().getWritableDatabase();

	public Cursor getOfferInfos(int moduleId, int typeId) {
		// The cursor is left open for the caller to close.
		return db.query("offer", null, "module_id=? AND type_id=?", new String[] { String.valueOf(moduleId), String.valueOf(typeId) }, null, null, "_id");
	}

	public void clearOfferInfos(int moduleId, int typeId) {
		db.delete("offer", "module_id=? AND type_id=?", new String[] { String.valueOf(moduleId), String.valueOf(typeId) });
	}

	/**
	 * There is no duplicate check; each call adds a new row.
	 */
	public void insertOfferInfo(OfferInfo m, int moduleId, int typeId) {
		ContentValues v = new ContentValues();
		v.put("module_id", moduleId);
		v.put("type_id", typeId);
		v.put("s_id", m.s_id);
		v.put("title", m.title);
		v.put("summary", m.summary);
		db.insert("offer", null, v);
	}
}
