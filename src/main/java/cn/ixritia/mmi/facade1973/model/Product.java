/*
 * One class serves both for a product and for a product category. toProductType fills only s_id,
 * name and parent_id, from either JSON or a cursor. toProduct fills every field, from JSON only.
 * The parcel holds s_id, then parent_id, then the six strings in a fixed order, which the private
 * constructor reads back in the same sequence.
 */
package cn.ixritia.mmi.facade1973.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** 产品, 也用作产品类别（只有 s_id、name、parent_id） */
public class Product implements Parcelable {
	public long s_id;
	public int parent_id;
	public String name;
	public String summary;
	/** 没有价格时为 null */
	public String price;
	public String listImg;
	public String bannerImg;
	public String content;

	public Product() {
	}

	/**
	 * Category form: summary, price, images and content keep their default null.
	 */
	public static Product toProductType(JSONObject o) {
		Product p = new Product();
		p.s_id = o.optLong("s_id");
		p.name = o.optString("name");
		p.parent_id = o.optInt("parent_id");
		return p;
	}

	public static Product toProductType(Cursor c) {
		Product p = new Product();
		p.s_id = c.getLong(c.getColumnIndex("s_id"));
		p.name = c.getString(c.getColumnIndex("name"));
		p.parent_id = c.getInt(c.getColumnIndex("parent_id"));
		return p;
	}

	public static Product toProduct(JSONObject o) {
		Product p = new Product();
		p.s_id = o.optLong("s_id");
		p.parent_id = o.optInt("parent_id");
		p.name = o.optString("name");
		p.summary = o.optString("summary");
		// isNull is true both for a missing key and for a JSON null, so either case leaves price
		// as null, as the field comment requires.
		p.price = o.isNull("price") ? null : o.optString("price");
		p.listImg = o.optString("listImg");
		p.bannerImg = o.optString("bannerImg");
		p.content = o.optString("content");
		return p;
	}

	/**
	 * Mirrors writeToParcel field by field: long, int, then six strings.
	 */
	private Product(Parcel p) {
		s_id = p.readLong();
		parent_id = p.readInt();
		name = p.readString();
		summary = p.readString();
		price = p.readString();
		listImg = p.readString();
		bannerImg = p.readString();
		content = p.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeLong(s_id);
		p.writeInt(parent_id);
		p.writeString(name);
		p.writeString(summary);
		// Parcel strings may be null, so a product without a price comes back with a null price
		// after the parcel round trip.
		p.writeString(price);
		p.writeString(listImg);
		p.writeString(bannerImg);
		p.writeString(content);
	}

	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
		public Product createFromParcel(Parcel p) {
			return new Product(p);
		}

		public Product[] newArray(int size) {
			return new Product[size];
		}
	};
}
