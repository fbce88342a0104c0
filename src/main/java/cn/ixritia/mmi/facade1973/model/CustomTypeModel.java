/*
 * Holds one custom column item and moves it between three forms: a server JSON object, a row of
 * the custom table and a Parcel. The JSON key index maps to the column item_index. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together.
 */
package cn.ixritia.mmi.facade1973.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** 自定义栏目的一项, is_headline 为 1 时在头图中显示 */
public class CustomTypeModel implements Parcelable {
	public int index;
	public int is_headline;
	public String name;
	public String subhead;
	public String img;
	public String headline_img;
	public String content;

	public CustomTypeModel(JSONObject o) {
		index = o.optInt("index");
		// Missing keys become 0 for numbers and an empty string for text, so an item without
		// is_headline is treated as a list item.
		is_headline = o.optInt("is_headline");
		name = o.optString("name");
		subhead = o.optString("subhead");
		img = o.optString("img");
		headline_img = o.optString("headline_img");
		content = o.optString("content");
	}

	public CustomTypeModel(Cursor c) {
		// The column is item_index because insertCustomeModel stores the index field under that
		// name.
		index = c.getInt(c.getColumnIndex("item_index"));
		is_headline = c.getInt(c.getColumnIndex("is_headline"));
		name = c.getString(c.getColumnIndex("name"));
		subhead = c.getString(c.getColumnIndex("subhead"));
		img = c.getString(c.getColumnIndex("img"));
		headline_img = c.getString(c.getColumnIndex("headline_img"));
		content = c.getString(c.getColumnIndex("content"));
	}

	private CustomTypeModel(Parcel p) {
		index = p.readInt();
		is_headline = p.readInt();
		name = p.readString();
		subhead = p.readString();
		img = p.readString();
		headline_img = p.readString();
		content = p.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(index);
		p.writeInt(is_headline);
		p.writeString(name);
		p.writeString(subhead);
		p.writeString(img);
		p.writeString(headline_img);
		p.writeString(content);
	}

	public static final Parcelable.Creator<CustomTypeModel> CREATOR = new Parcelable.Creator<CustomTypeModel>() {
		public CustomTypeModel createFromParcel(Parcel p) {
			return new CustomTypeModel(p);
		}

		public CustomTypeModel[] newArray(int size) {
			return new CustomTypeModel[size];
		}
	};
}
