/*
 * Holds one news list entry and converts it between a server JSON object, a cached news row and a
 * Parcel; the toNews overloads are chosen by argument type. is_headline is carried through all
 * three forms, so NewsDao.getHeadlineNews can filter cached rows on it.
 */
package cn.ixritia.mmi.facade1973.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** 资讯, is_headline 为 1 时在头图中显示; createTime 格式 yyyy-MM-dd HH:mm */
public class News implements Parcelable {
	public long s_id;
	public String title;
	public String subTitle;
	public String listImg;
	public String createTime;
	public int is_headline;

	public News() {
	}

	/**
	 * Reads the columns that NewsDao.insertNews writes; the cursor must already be on a row.
	 */
	public static News toNews(Cursor c) {
		News m = new News();
		m.s_id = c.getLong(c.getColumnIndex("s_id"));
		m.title = c.getString(c.getColumnIndex("title"));
		m.subTitle = c.getString(c.getColumnIndex("subTitle"));
		m.listImg = c.getString(c.getColumnIndex("listImg"));
		m.createTime = c.getString(c.getColumnIndex("createTime"));
		m.is_headline = c.getInt(c.getColumnIndex("is_headline"));
		return m;
	}

	public static News toNews(JSONObject o) {
		News m = new News();
		m.s_id = o.optLong("s_id");
		m.title = o.optString("title");
		m.subTitle = o.optString("subTitle");
		m.listImg = o.optString("listImg");
		m.createTime = o.optString("createTime");
		// optInt returns 0 when the flag is absent, so news without it is not treated as a
		// headline.
		m.is_headline = o.optInt("is_headline");
		return m;
	}

	/**
	 * Same order as writeToParcel: s_id, then four strings, then is_headline.
	 */
	private News(Parcel p) {
		s_id = p.readLong();
		title = p.readString();
		subTitle = p.readString();
		listImg = p.readString();
		createTime = p.readString();
		is_headline = p.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeLong(s_id);
		p.writeString(title);
		p.writeString(subTitle);
		p.writeString(listImg);
		p.writeString(createTime);
		p.writeInt(is_headline);
	}

	public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
		public News createFromParcel(Parcel p) {
			return new News(p);
		}

		public News[] newArray(int size) {
			return new News[size];
		}
	};
}
