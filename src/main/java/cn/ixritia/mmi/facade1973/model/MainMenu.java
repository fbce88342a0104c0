/*
 * Holds one top-level menu entry with its child menus, built from a server JSON object, a
 * main_menu row or a Parcel. Only the JSON and Parcel forms fill children; the Cursor form leaves
 * the list empty, and MainMenuDao.query attaches the children afterwards. writeToParcel and the
 * Parcel constructor carry the children as a typed list after the scalar fields.
 */
package cn.ixritia.mmi.facade1973.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 左侧菜单项（站点的栏目）, type_id 0..8 为栏目类型, 负数为静态菜单 */
public class MainMenu implements Parcelable {
	public int s_id;
	public int type_id;
	public int templet_id;
	public int is_outside_link;
	public String name;
	public String icon;
	/**
	 * The list is created here so every constructor starts with an empty, non-null list, including
	 * the no-argument one.
	 */
	public List<ChildMenu> children = new ArrayList<ChildMenu>();

	public MainMenu() {
	}

	public MainMenu(JSONObject o) {
		s_id = o.optInt("s_id");
		type_id = o.optInt("type_id");
		templet_id = o.optInt("templet_id");
		is_outside_link = o.optInt("is_outside_link");
		name = o.optString("name");
		icon = o.optString("icon");
		JSONArray a = o.optJSONArray("children");
		// A missing children array leaves the list empty. Each child gets this menu's s_id as its
		// parent, so s_id must be read before this loop, as it is above.
		for (int i = 0; a != null && i < a.length(); i++) {
			children.add(new ChildMenu(a.optJSONObject(i), s_id));
		}
	}

	public MainMenu(Cursor c) {
		s_id = c.getInt(c.getColumnIndex("s_id"));
		type_id = c.getInt(c.getColumnIndex("type_id"));
		templet_id = c.getInt(c.getColumnIndex("templet_id"));
		is_outside_link = c.getInt(c.getColumnIndex("is_outside_link"));
		name = c.getString(c.getColumnIndex("name"));
		icon = c.getString(c.getColumnIndex("icon"));
	}

	private MainMenu(Parcel p) {
		s_id = p.readInt();
		type_id = p.readInt();
		templet_id = p.readInt();
		is_outside_link = p.readInt();
		name = p.readString();
		icon = p.readString();
		p.readTypedList(children, ChildMenu.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(s_id);
		p.writeInt(type_id);
		p.writeInt(templet_id);
		p.writeInt(is_outside_link);
		p.writeString(name);
		p.writeString(icon);
		p.writeTypedList(children);
	}

	public static final Parcelable.Creator<MainMenu> CREATOR = new Parcelable.Creator<MainMenu>() {
		public MainMenu createFromParcel(Parcel p) {
			return new MainMenu(p);
		}

		public MainMenu[] newArray(int size) {
			return new MainMenu[size];
		}
	};
}
