/*
 * Shows a list of Expo items held in memory, each row with a thumbnail, a state label, a title and
 * a description built from a string template. getView calls getExpoContent, which both formats the
 * description and sets the stateRes field, so the label is read only after that call. Thumbnails
 * load through the given ImageFetcher from the app's image prefix joined to each item's list image
 * path. setData swaps the list and refreshes the rows.
 */
package cn.ixritia.mmi.facade1973.ui.adapter;

import android.content.Context;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.model.Expo;
import cn.ixritia.mmi.framework.util.StringUtil;
import cn.ixritia.mmi.framework.util.com.example.android.bitmapfun.util.ImageFetcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExhibitionAdapter extends BaseAdapter {

    private Context mContext;
    private List<Expo> mData;
    private ImageFetcher mImageFetcher;

    public ExhibitionAdapter(ImageFetcher imageFetcher, Context context, List<Expo> dataList) {
        this.mImageFetcher = imageFetcher;
        this.mContext = context;
        this.mData = dataList;
    }

    /**
     * Compares the current time with the item's start and end. Before the start gives the pending
     * drawable, after the end the finished one, and anything between, both bounds included, the
     * processing one. The template receives the start date, the end date (both as yyyy-MM-dd) and
     * the area name, in that order.
     */
    private String getExpoContent(Expo item) {
        String tpl = mContext.getResources().getString(R.string.exhibition_description);
        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        try {
            // Times must be "yyyy-MM-dd HH:mm"; on a parse failure this returns null and stateRes
            // is 0, so the row shows no state.
            Date startDate = sdfTime.parse(item.startTime);
            Date endDate = sdfTime.parse(item.endTime);

            if (curDate.before(startDate)) {
                // not started
                stateRes = R.drawable.ex_pending;
            } else if (curDate.after(endDate)) {
                // end
                stateRes = R.drawable.ex_finished;
            } else {
                stateRes = R.drawable.ex_processing;
            }
            return String.format(tpl, sdfDate.format(startDate), sdfDate.format(endDate), item.areaName);
        } catch (ParseException e) {
            e.printStackTrace();
            stateRes = 0;
        }

        return null;
    }

    /**
     * Holds the state drawable of the most recently built row; it is 0 when its times don't parse.
     */
    private int stateRes;

    @Override
    public int getCount() {
        // A null list counts as empty, so setData(null) shows no rows.
        return mData != null ? mData.size() : 0;
    }

    public List<Expo> getData() {
        return mData;
    }

    @Override
    public Expo getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_exhibition, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.thumb);
            holder.label = (ImageView) convertView.findViewById(R.id.label);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Expo item = getItem(position);
        // Must run before the label is set below, because it writes stateRes for this item.
        String content = getExpoContent(item);
        holder.title.setText(item.title);
        // When content is null, a recycled view's old text is cleared.
        if (content != null)
            holder.content.setText(content);
        else
            holder.content.setText(null);
        holder.label.setImageResource(stateRes);
        // Clearing the icon first keeps a recycled row from showing the previous item's image
        // while the new one loads or when the item has no image.
        holder.icon.setImageDrawable(null);
        if (StringUtil.notNullAndEmpty(item.listImg)) {
            String url = AppContext.getAppContext().getImagePrefix() + item.listImg;
            // The image loads only if the prefix plus the path forms a web URL; otherwise the
            // icon stays empty.
            if (Patterns.WEB_URL.matcher(url).matches()) {
                mImageFetcher.loadImage(url, holder.icon);
            }
        }

        return convertView;
    }

    public void setData(List<Expo> dataList) {
        // notifyDataSetChanged makes the list call getCount and getView again against the new
        // list.
        this.mData = dataList;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView icon;
        ImageView label;
        TextView title;
        TextView content;
    }
}
