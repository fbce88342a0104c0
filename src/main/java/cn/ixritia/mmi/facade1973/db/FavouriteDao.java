/*
 * Stores favourite products in the favourite table, grouped by type id. insertFavourite deletes
 * any row with the same type id and s_id before inserting. getFavourites rebuilds Product objects
 * in _id order, so a product favourited again moves to the end of its list.
 */
package cn.ixritia.mmi.facade1973.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.model.Product;

import java.util.ArrayList;
import java.util.List;

/** 收藏的产品, 按栏目类型（typeId）区分 */
public class FavouriteDao {

	private SQLiteDatabase db = AppContext.getAppContext().getDBManager().getWritableDatabase();

	/** 同一 s_id 的收藏被替换 */
	public void insertFavourite(int typeId, Product p) {
		// For example, typeId 3 and s_id 42 give {"3", "42"}, which removes an earlier favourite
		// of that product under that type.
		String[] args = { String.valueOf(typeId), String.valueOf(p.s_id) };
		db.delete("favourite", "type_id=? AND s_id=?", args);
		ContentValues v = new ContentValues();
		v.put("type_id", typeId);
		v.put("s_id", p.s_id);
		v.put("parent_id", p.parent_id);
		v.put("name", p.name);
		v.put("summary", p.summary);
		v.put("price", p.price);
		v.put("listImg", p.listImg);
		v.put("bannerImg", p.bannerImg);
		v.put("content", p.content);
		db.insert("favourite", null, v);
	}

	public List<Product> getFavourites(int typeId) {
		List<Product> list = new ArrayList<Product>();
		Cursor c = db.query("favourite", null, "type_id=?", new String[] { String.valueOf(typeId) }, null, null, "_id");
		while (c.moveToNext()) {
			// After Product.toProductType builds the object, the detail columns below are copied
			// from the same row by column name.
			Product p = Product.toProductType(c);
			p.summary = c.getString(c.getColumnIndex("summary"));
			p.price = c.getString(c.getColumnIndex("price"));
			p.listImg = c.getString(c.getColumnIndex("listImg"));
			p.bannerImg = c.getString(c.getColumnIndex("bannerImg"));
			p.content = c.getString(c.getColumnIndex("content"));
			list.add(p);
		}
		// The cursor is closed before returning, because the rows are already copied into the
		// list.
		c.close();
		return list;
	}
}
