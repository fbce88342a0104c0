/*
 * Holds one expo list entry and converts it between a server JSON object, a cached expo row and a
 * Parcel; the two toExpo overloads are chosen by argument type. Times stay as strings in every
 * form, so no parsing happens here.
 */
package cn.ixritia.mmi.facade1973.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** 展会; startTime、endTime 格式 yyyy-MM-dd HH:mm */
public class Expo implements Parcelable {
	public long s_id;
	public String title;
	public String listImg;
	public String startTime;
	public String endTime;
	public String areaName;

	public Expo() {
	}

	/**
	 * Reads the columns that ExpoDao.insertExpo writes; the cursor must already be positioned on a
	 * row.
	 */
	public static Expo toExpo(Cursor c) {
		Expo m = new Expo();
		m.s_id = c.getLong(c.getColumnIndex("s_id"));
		m.title = c.getString(c.getColumnIndex("title"));
		m.listImg = c.getString(c.getColumnIndex("listImg"));
		m.startTime = c.getString(c.getColumnIndex("startTime"));
		m.endTime = c.getString(c.getColumnIndex("endTime"));
		m.areaName = c.getString(c.getColumnIndex("areaName"));
		return m;
	}

	/**
	 * Absent keys give 0 for s_id and empty strings for the text fields.
	 */
	public static Expo toExpo(JSONObject o) {
		Expo m = new Expo();
		m.s_id = o.optLong("s_id");
		m.title = o.optString("title");
		m.listImg = o.optString("listImg");
		m.startTime = o.optString("startTime");
		m.endTime = o.optString("endTime");
		m.areaName = o.optString("areaName");
		return m;
	}

	/**
	 * The field order here must match writeToParcel: s_id, title, listImg, startTime, endTime,
	 * areaName.
	 */
	private Expo(Parcel p) {
		s_id = p.readLong();
		title = p.readString();
		listImg = p.readString();
		startTime = p.readString();
		endTime = p.readString();
		areaName = p.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeLong(s_id);
		p.writeString(title);
		p.writeString(listImg);
		p.writeString(startTime);
		p.writeString(endTime);
		p.writeString(areaName);
	}

	public static final Parcelable.Creator<Expo> CREATOR = new Parcelable.Creator<Expo>() {
		public Expo createFromParcel(Parcel p) {
			return new Expo(p);
		}

		public Expo[] newArray(int size) {
			return new Expo[size];
		}
	};
}
