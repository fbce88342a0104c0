/*
 * Caches company list rows in the company table under a module id and type id pair. clearCompanies
 * followed by insertCompany replaces one pair's rows, and getCompanies reads them back in _id
 * order, which is insertion order.
 */
package cn.ixritia.mmi.facade1973.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.model.Company;

/** 企业列表缓存, 按栏目和子菜单（typeId, 全部为 -1）区分 */
public class CompanyDao {

	private SQLiteDatabase db = AppContext.getAppContext().getDBManager().getWritableDatabase();

	public Cursor getCompanies(int moduleId, int typeId) {
		// The cursor is returned open and the caller is responsible for closing it.
		return db.query("company", null, "module_id=? AND type_id=?", new String[] { String.valueOf(moduleId), String.valueOf(typeId) }, null, null, "_id");
	}

	public void clearCompanies(int moduleId, int typeId) {
		db.delete("company", "module_id=? AND type_id=?", new String[] { String.valueOf(moduleId), String.valueOf(typeId) });
	}

	/**
	 * There is no check for an existing s_id, so inserting the same company twice without a clear
	 * leaves two rows.
	 */
	public void insertCompany(Company m, int moduleId, int typeId) {
		ContentValues v = new ContentValues();
		v.put("module_id", moduleId);
		v.put("type_id", typeId);
		v.put("s_id", m.s_id);
		v.put("companyName", m.companyName);
		v.put("companySummary", m.companySummary);
		v.put("listImg", m.listImg);
		db.insert("company", null, v);
	}
}
