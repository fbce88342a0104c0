/*
 * Binds cursor rows into expo list items showing an image, a state tip, a title, a date range and
 * an area name. Each row is converted with Expo.toExpo, both in bindView and in getItem, which
 * first moves the stored cursor to the requested position.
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
import cn.ixritia.mmi.facade1973.model.Expo;
import cn.ixritia.mmi.facade1973.ui.activity.ExpoActivity;
import cn.ixritia.mmi.framework.util.TimeUtil;

public class ExpoAdapter extends CursorAdapter {

    private Cursor cursor;

    public ExpoAdapter(ExpoActivity context, Cursor cursor) {
        super(context, cursor);
        this.cursor = cursor;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Expo expo = Expo.toExpo(cursor);
        ImageView imageView = (ImageView) view.findViewById(R.id.expo_img);

        Bitmap bitmap = CacheManager.getInstance().loadImage(expo.listImg, this);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.rectangle_default_loading);
        }


        ImageView tipView = (ImageView) view.findViewById(R.id.tip);
        
        // The value from TimeUtil.compareTime picks the tip: 0 gives processing, -1 pending, 1
        // finished, and any other value hides it. Visibility is reset to VISIBLE first because a
        // recycled row may have it GONE.
        int state =TimeUtil.compareTime(expo.startTime,expo.endTime);
        tipView.setVisibility(View.VISIBLE);
        if(state==0){
            tipView.setBackgroundResource(R.drawable.ex_processing);
        }else if(state==-1){
            tipView.setBackgroundResource(R.drawable.ex_pending);
        }else if(state==1){
            tipView.setBackgroundResource(R.drawable.ex_finished);
        }else{
            tipView.setVisibility(View.GONE);
        }
        
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView area = (TextView) view.findViewById(R.id.area);
        title.setText(expo.title);
        // Keeps the first ten characters of each time, which is the yyyy-MM-dd part when times are
        // stored as yyyy-MM-dd HH:mm, and joins them with the localized "to" string. A time
        // shorter than ten characters makes substring throw.
        time.setText(expo.startTime.substring(0, 10)+context.getString(R.string.to)+expo.endTime.substring(0, 10));
        area.setText(expo.areaName);
    }

    @Override
    public Expo getItem(int position) {
        if (cursor.moveToPosition(position)) {
            return Expo.toExpo(cursor);
        }
        return null;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.layout_expo_item, null);
    }
}
