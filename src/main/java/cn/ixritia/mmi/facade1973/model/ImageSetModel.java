/*
 * Holds one image of an image set, built from a server JSON object and passed between components
 * as a Parcel; it has no database form.
 */
package cn.ixritia.mmi.facade1973.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** 图集, sequence 用于翻页 */
public class ImageSetModel implements Parcelable {
	public long portalAtlasId;
	public String imgName;
	public String img;
	public int sequence;

	/**
	 * Missing keys give 0 for portalAtlasId and sequence, and empty strings for imgName and img.
	 */
	public ImageSetModel(JSONObject o) {
		portalAtlasId = o.optLong("portalAtlasId");
		imgName = o.optString("imgName");
		img = o.optString("img");
		sequence = o.optInt("sequence");
	}

	/**
	 * Must read in the order writeToParcel writes: portalAtlasId, imgName, img, sequence.
	 */
	private ImageSetModel(Parcel p) {
		portalAtlasId = p.readLong();
		imgName = p.readString();
		img = p.readString();
		sequence = p.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeLong(portalAtlasId);
		p.writeString(imgName);
		p.writeString(img);
		p.writeInt(sequence);
	}

	public static final Parcelable.Creator<ImageSetModel> CREATOR = new Parcelable.Creator<ImageSetModel>() {
		public ImageSetModel createFromParcel(Parcel p) {
			return new ImageSetModel(p);
		}

		public ImageSetModel[] newArray(int size) {
			return new ImageSetModel[size];
		}
	};
}
