/*
 * Stores the product category tree as flat rows in product_type, linked by parent_id.
 * deleteAllProduct followed by insertProductType rebuilds the tree, and getProductTypes returns
 * one level of children in insertion order.
 */
package cn.ixritia.mmi.facade1973.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.model.Product;

import java.util.ArrayList;
import java.util.List;

/** 产品类别 */
public class ProductDao {

	private SQLiteDatabase db = AppContext.getAppContext().getDBManager().getWritableDatabase();

	public void deleteAllProduct() {
		// This removes every category, not just one level.
		db.delete("product_type", null, null);
	}

	public void insertProductType(Product p) {
		ContentValues v = new ContentValues();
		v.put("s_id", p.s_id);
		v.put("name", p.name);
		v.put("parent_id", p.parent_id);
		db.insert("product_type", null, v);
	}

	/** 某类别下的子类别, 顶级类别的 parentId 为 0 */
	public List<Product> getProductTypes(int parentId) {
		List<Product> list = new ArrayList<Product>();
		// Only direct children match; to go deeper, call again with a child's s_id.
		Cursor c = db.query("product_type", null, "parent_id=?", new String[] { String.valueOf(parentId) }, null, null, "_id");
		while (c.moveToNext()) {
			list.add(Product.toProductType(c));
		}
		c.close();
		return list;
	}
}
