/*
 * Lists products held in memory, each row showing an image, a name, a summary and a price prefixed
 * with the RMB string. getView inflates a row only when no recycled view is given, keeps its child
 * views in a ViewHold tag, then fills them from getItem. Prices are rounded to two decimals and
 * hidden when missing or not above zero.
 */
package cn.ixritia.mmi.facade1973.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.CacheManager;
import cn.ixritia.mmi.facade1973.model.Product;

import java.math.BigDecimal;
import java.util.List;

public class CompanyProductListAdapter extends BaseAdapter {

    private List<Product> data;
    private LayoutInflater inflater;
    
    /**
     * Currency prefix read once from resources at construction and put before every shown price.
     */
    String RMB;

    public CompanyProductListAdapter(Context context, List<Product> data) {
        super();
        this.data = data;
        inflater = LayoutInflater.from(context);
        RMB = context.getString(R.string.RMB);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Product getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_product_list_item, null);

            viewHold = new ViewHold();
            viewHold.img = (ImageView) convertView.findViewById(R.id.product_img);
            viewHold.name = (TextView) convertView.findViewById(R.id.name);
            viewHold.summary = (TextView) convertView.findViewById(R.id.summary);
            viewHold.price = (TextView) convertView.findViewById(R.id.price);
            // Storing the holder as the tag lets a recycled view skip the findViewById lookups in
            // the else branch.
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        Product p = getItem(position);
        Bitmap bitmap = CacheManager.getInstance().loadImage(p.listImg, this);
        if (bitmap != null) {
            viewHold.img.setImageBitmap(bitmap);
        } else {
            viewHold.img.setImageResource(R.drawable.square_default_loading);
        }
        if (p.price != null) {
            // A price that is not a number makes parseDouble throw NumberFormatException, which is
            // not caught here.
            double price = Double.parseDouble(p.price);
            BigDecimal b = BigDecimal.valueOf(price);
            // Rounds half up to two places: "12.345" becomes 12.35 and shows as RMB plus "12.35";
            // "8.5" stays 8.5 because doubleValue drops the trailing zero; "0.004" rounds to 0.0
            // and hides the price. Visibility is set on both branches because a recycled row may
            // carry either state.
            double roundedPrice = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            if (roundedPrice > 0.0) {
                viewHold.price.setVisibility(View.VISIBLE);
                viewHold.price.setText(RMB + String.valueOf(roundedPrice));
            } else {
                viewHold.price.setVisibility(View.GONE);
            }
        } else {
            viewHold.price.setVisibility(View.GONE);
        }

        viewHold.name.setText(p.name);
        viewHold.summary.setText(p.summary);
        return convertView;
    }

    static class ViewHold {
        ImageView img;
        TextView name;
        TextView summary;
        TextView price;
    }
}
