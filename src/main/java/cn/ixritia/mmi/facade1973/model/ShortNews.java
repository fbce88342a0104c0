/*
 * A short news item, built either from a server JSON object or from a cached cursor row. The two
 * sources store time differently: the JSON holds text in the form "yyyy-MM-dd HH:mm", while the
 * cursor column holds milliseconds as a long.
 */
package cn.ixritia.mmi.facade1973.model;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/** 短讯 */
public class ShortNews {
	public long newsId;
	public String content;
	public String img;
	public Date time;

	public ShortNews(JSONObject o) {
		newsId = o.optLong("newsId");
		content = o.optString("content");
		img = o.optString("img");
		try {
			// A missing "time" key gives an empty string, which does not parse, so such an item
			// gets the current time instead of failing.
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(o.optString("time"));
		} catch (ParseException e) {
			time = new Date();
		}
	}

	public ShortNews(Cursor c) {
		newsId = c.getLong(c.getColumnIndex("newsId"));
		content = c.getString(c.getColumnIndex("content"));
		img = c.getString(c.getColumnIndex("img"));
		time = new Date(c.getLong(c.getColumnIndex("time")));
	}
}
