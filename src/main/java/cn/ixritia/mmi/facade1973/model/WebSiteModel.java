/*
 * One external-link entry of a website column. The JSON constructor takes the owning column's s_id
 * and templet_id from its caller, because the item itself does not carry them. The cursor
 * constructor reads all six values back from a cached row.
 */
package cn.ixritia.mmi.facade1973.model;

import android.database.Cursor;

import org.json.JSONObject;

/** 网站栏目（外链）的一项, s_id/templet_id 为所属栏目 */
public class WebSiteModel {
	public int s_id;
	public int templet_id;
	public String title;
	public String content;
	public String icon;
	public String website;

	/**
	 * s_id and templet_id identify the owning column, not this entry, so they are stored as given
	 * rather than read from o.
	 */
	public WebSiteModel(JSONObject o, int s_id, int templet_id) {
		this.s_id = s_id;
		this.templet_id = templet_id;
		title = o.optString("title");
		content = o.optString("content");
		icon = o.optString("icon");
		website = o.optString("website");
	}

	public WebSiteModel(Cursor c) {
		s_id = c.getInt(c.getColumnIndex("s_id"));
		templet_id = c.getInt(c.getColumnIndex("templet_id"));
		title = c.getString(c.getColumnIndex("title"));
		content = c.getString(c.getColumnIndex("content"));
		icon = c.getString(c.getColumnIndex("icon"));
		website = c.getString(c.getColumnIndex("website"));
	}
}
