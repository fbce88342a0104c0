/*
 * Reads and replaces the cached menu tree: main_menu holds the top-level entries, and child_menu
 * holds their children, linked by parent_id to a menu's s_id. Every read goes through query, which
 * loads the matching menus in _id order and then attaches each menu's children with one more query
 * per menu. saveMainMenus wipes both tables and writes the new tree inside one transaction.
 */
package cn.ixritia.mmi.facade1973.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.model.ChildMenu;
import cn.ixritia.mmi.facade1973.model.MainMenu;

import java.util.ArrayList;
import java.util.List;

/** 菜单及子菜单 */
public class MainMenuDao {

	private SQLiteDatabase db = AppContext.getAppContext().getDBManager().getWritableDatabase();

	/** 全部菜单（含子菜单）, 按服务器给出的顺序 */
	public List<MainMenu> getMainMenus() {
		return query(null, null);
	}

	/** 除短讯（type_id 6）外的菜单 */
	public List<MainMenu> getMainMenusWithOutShortNews() {
		return query("type_id<>?", "6");
	}

	/** 第一个该类型的菜单, 没有时为 null */
	public MainMenu getMainMenubyTypeId(int typeId) {
		List<MainMenu> l = query("type_id=?", String.valueOf(typeId));
		return l.size() > 0 ? l.get(0) : null;
	}

	private List<MainMenu> query(String where, String arg) {
		List<MainMenu> list = new ArrayList<MainMenu>();
		// A null where with a null arg reads every row; otherwise arg is the single value bound to
		// the one placeholder in where.
		Cursor c = db.query("main_menu", null, where, arg == null ? null : new String[] { arg }, null, null, "_id");
		while (c.moveToNext()) {
			list.add(new MainMenu(c));
		}
		c.close();
		// Children are loaded only after the menu cursor is closed, with one child_menu query per
		// menu.
		for (MainMenu m : list) {
			m.children = getChildMenus(m.s_id);
		}
		return list;
	}

	public List<ChildMenu> getChildMenus(int menuSid) {
		List<ChildMenu> list = new ArrayList<ChildMenu>();
		Cursor c = db.query("child_menu", null, "parent_id=?", new String[] { String.valueOf(menuSid) }, null, null, "_id");
		while (c.moveToNext()) {
			list.add(new ChildMenu(c));
		}
		c.close();
		return list;
	}

	/** 用新取得的菜单替换全部菜单和子菜单 */
	public void saveMainMenus(List<MainMenu> menus) {
		db.beginTransaction();
		try {
			db.delete("main_menu", null, null);
			db.delete("child_menu", null, null);
			for (MainMenu m : menus) {
				ContentValues v = new ContentValues();
				v.put("s_id", m.s_id);
				v.put("name", m.name);
				v.put("type_id", m.type_id);
				v.put("templet_id", m.templet_id);
				v.put("is_outside_link", m.is_outside_link);
				v.put("icon", m.icon);
				db.insert("main_menu", null, v);
				for (ChildMenu cm : m.children) {
					v = new ContentValues();
					v.put("s_id", cm.s_id);
					// parent_id comes from the menu being saved, not from the child, so each child
					// links to the menu it is stored under.
					v.put("parent_id", m.s_id);
					v.put("name", cm.name);
					db.insert("child_menu", null, v);
				}
			}
			// Without this call, endTransaction rolls back, so an exception part-way leaves the
			// old menus in place.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
