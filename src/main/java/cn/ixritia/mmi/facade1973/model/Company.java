/*
 * Holds one company list entry and converts it between a JSON object from the server, a cached
 * company row and a Parcel. cursorToListCompany reads the columns that CompanyDao.insertCompany
 * writes. The Parcel constructor and writeToParcel use the same field order, so the two must
 * change together.
 */
package cn.ixritia.mmi.facade1973.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** 企业 */
public class Company implements Parcelable {
	public long s_id;
	public String companyName;
	public String companySummary;
	public String listImg;

	public Company() {
	}

	/**
	 * The cursor must already be on a row. Each column is looked up by name, so the column order
	 * in the table does not matter.
	 */
	public static Company cursorToListCompany(Cursor c) {
		Company m = new Company();
		m.s_id = c.getLong(c.getColumnIndex("s_id"));
		m.companyName = c.getString(c.getColumnIndex("companyName"));
		m.companySummary = c.getString(c.getColumnIndex("companySummary"));
		m.listImg = c.getString(c.getColumnIndex("listImg"));
		return m;
	}

	public static Company toCompany(JSONObject o) {
		Company m = new Company();
		// optLong returns 0 when s_id is missing, and optString returns an empty string for a
		// missing text field.
		m.s_id = o.optLong("s_id");
		m.companyName = o.optString("companyName");
		m.companySummary = o.optString("companySummary");
		m.listImg = o.optString("listImg");
		return m;
	}

	private Company(Parcel p) {
		s_id = p.readLong();
		companyName = p.readString();
		companySummary = p.readString();
		listImg = p.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeLong(s_id);
		p.writeString(companyName);
		p.writeString(companySummary);
		p.writeString(listImg);
	}

	public static final Parcelable.Creator<Company> CREATOR = new Parcelable.Creator<Company>() {
		public Company createFromParcel(Parcel p) {
			return new Company(p);
		}

		public Company[] newArray(int size) {
			return new Company[size];
		}
	};
}
