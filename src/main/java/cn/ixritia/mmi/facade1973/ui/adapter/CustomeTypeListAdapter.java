/*
 * Binds cursor rows into list items for custom types, each showing an icon, a name and a subhead.
 * The cursor's current row becomes a CustomTypeModel both in bindView and in getItem, which first
 * moves the stored cursor to the requested position.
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
import cn.ixritia.mmi.facade1973.model.CustomTypeModel;

public class CustomeTypeListAdapter extends CursorAdapter {

    private Cursor cursor;

    public CustomeTypeListAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.cursor = cursor;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CustomTypeModel m = new CustomTypeModel(cursor);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);

        // When the cache returns no bitmap, the rectangle placeholder is set so a recycled row
        // does not keep an old icon.
        Bitmap bitmap = CacheManager.getInstance().loadImage(m.img, this);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.rectangle_default_loading);
        }

        TextView name = (TextView) view.findViewById(R.id.name);
        TextView subhead = (TextView) view.findViewById(R.id.summary);
        name.setText(m.name);
        subhead.setText(m.subhead);

    }

    @Override
    public CustomTypeModel getItem(int position) {
        // A position the cursor cannot reach gives null.
        if (cursor.moveToPosition(position)) {
            return new CustomTypeModel(cursor);
        }
        return null;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.layout_custome_scroll_list_type_item, null);
    }
}
