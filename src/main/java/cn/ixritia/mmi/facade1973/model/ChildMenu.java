/*
 * Holds one child menu entry and builds it from a server JSON object, a child_menu row or a
 * Parcel. In the JSON form, parent_id comes from the caller rather than from the object.
 */
package cn.ixritia.mmi.facade1973.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** 子菜单（右侧菜单项） */
public class ChildMenu implements Parcelable {
	public int s_id;
	public int parent_id;
	public String name;

	/**
	 * Missing keys give 0 for s_id and an empty string for name, through optInt and optString.
	 */
	public ChildMenu(JSONObject o, int parentId) {
		s_id = o.optInt("s_id");
		name = o.optString("name");
		parent_id = parentId;
	}

	public ChildMenu(Cursor c) {
		s_id = c.getInt(c.getColumnIndex("s_id"));
		parent_id = c.getInt(c.getColumnIndex("parent_id"));
		name = c.getString(c.getColumnIndex("name"));
	}

	/**
	 * Reads fields in the same order writeToParcel writes them: s_id, parent_id, name.
	 */
	private ChildMenu(Parcel p) {
		s_id = p.readInt();
		parent_id = p.readInt();
		name = p.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(s_id);
		p.writeInt(parent_id);
		p.writeString(name);
	}

	public static final Parcelable.Creator<ChildMenu> CREATOR = new Parcelable.Creator<ChildMenu>() {
		public ChildMenu createFromParcel(Parcel p) {
			return new ChildMenu(p);
		}

		public ChildMenu[] newArray(int size) {
			return new ChildMenu[size];
		}
	};
}
