/*
 * Binds cursor rows into news list items with an image, a title, a subtitle, a date bar and a tip
 * for today's news. bindView takes each row's date from the first ten characters of createTime and
 * compares it with the previous cursor row to decide whether a date bar starts a new group.
 * getItem moves the stored cursor to a position and converts that row.
 */
package cn.ixritia.mmi.facade1973.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.CacheManager;
import cn.ixritia.mmi.facade1973.model.News;
import cn.ixritia.mmi.facade1973.ui.activity.NewsActivity;
import cn.ixritia.mmi.framework.util.TimeUtil;

public class NewsAdapter extends CursorAdapter {

    private Cursor cursor;
    /**
     * lastDate holds the date of the row being bound; nowDate is the current date string, taken
     * once when the adapter is created rather than on each bind.
     */
    private String lastDate,nowDate;

    public NewsAdapter(NewsActivity context, Cursor cursor) {
        super(context, cursor);
        this.cursor = cursor;
        nowDate = TimeUtil.currentLocalDateString();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        News news = News.toNews(cursor);

        TextView date_break_bar = (TextView)view.findViewById(R.id.news_date_break_bar);
        lastDate = news.createTime.substring(0, 10);
        // show the date bar only when the previous row has a different date
        if(cursor.moveToPrevious() && (News.toNews(cursor)).createTime.substring(0, 10).equals(lastDate)){
            date_break_bar.setVisibility(View.GONE);
        }else{
            date_break_bar.setVisibility(View.VISIBLE);
            date_break_bar.setText(lastDate);
        }
        
        ImageView imageView = (ImageView) view.findViewById(R.id.news_img);

        Bitmap bitmap = CacheManager.getInstance().loadImage(news.listImg, this);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.rectangle_default_loading);
        }
        
        ImageView tipView = (ImageView) view.findViewById(R.id.new_tip);
        
        // The tip shows only when the row's date text equals nowDate exactly.
        if(lastDate.equals(nowDate)){
            tipView.setVisibility(View.VISIBLE);
        }else{
            tipView.setVisibility(View.GONE);
        }
        
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView subTitle = (TextView) view.findViewById(R.id.sub_title);
        title.setText(news.title);
        subTitle.setText(news.subTitle);
    }

    @Override
    public News getItem(int position) {
        if (cursor.moveToPosition(position)) {
            return News.toNews(cursor);
        }
        return null;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.layout_news_item, null);
    }
}
