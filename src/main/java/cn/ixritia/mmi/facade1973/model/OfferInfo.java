/*
 * Holds one supply-and-demand entry (id, title, summary) built from a cached database row or from
 * a server JSON object, and passes it between Android components as a Parcelable. The parcel
 * constructor reads the fields in the same order writeToParcel writes them: the long id, then the
 * title, then the summary. CREATOR is what Android calls to rebuild the object from a parcel.
 */
package cn.ixritia.mmi.facade1973.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** 供求信息 */
public class OfferInfo implements Parcelable {
	public long s_id;
	public String title;
	public String summary;

	public OfferInfo() {
	}

	public static OfferInfo toOfferInfo(Cursor c) {
		OfferInfo m = new OfferInfo();
		m.s_id = c.getLong(c.getColumnIndex("s_id"));
		m.title = c.getString(c.getColumnIndex("title"));
		m.summary = c.getString(c.getColumnIndex("summary"));
		return m;
	}

	public static OfferInfo toOfferInfo(JSONObject o) {
		OfferInfo m = new OfferInfo();
		// optLong gives 0 and optString gives an empty string when a key is absent, so a sparse
		// item still yields an object instead of throwing.
		m.s_id = o.optLong("s_id");
		m.title = o.optString("title");
		m.summary = o.optString("summary");
		return m;
	}

	/**
	 * Read order must match writeToParcel exactly; swapping two reads would shift every later
	 * field.
	 */
	private OfferInfo(Parcel p) {
		s_id = p.readLong();
		title = p.readString();
		summary = p.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeLong(s_id);
		p.writeString(title);
		p.writeString(summary);
	}

	public static final Parcelable.Creator<OfferInfo> CREATOR = new Parcelable.Creator<OfferInfo>() {
		public OfferInfo createFromParcel(Parcel p) {
			return new OfferInfo(p);
		}

		public OfferInfo[] newArray(int size) {
			return new OfferInfo[size];
		}
	};
}
