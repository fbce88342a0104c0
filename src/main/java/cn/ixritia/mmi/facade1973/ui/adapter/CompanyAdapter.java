/*
 * Binds rows from a database cursor into company list items, each showing a list image, a name and
 * a summary. CursorAdapter calls newView to inflate a row and bindView to fill it from the
 * cursor's current row. getItem repositions the stored cursor and converts that row the same way.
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
import cn.ixritia.mmi.facade1973.model.Company;
import cn.ixritia.mmi.facade1973.ui.activity.CompanyActivity;

public class CompanyAdapter extends CursorAdapter {

    /**
     * The cursor given at construction, kept so getItem can move it to a requested position;
     * bindView works on the cursor passed to it instead.
     */
    private Cursor cursor;

    public CompanyAdapter(CompanyActivity context, Cursor cursor) {
        super(context, cursor);
        this.cursor = cursor;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Company company = Company.cursorToListCompany(cursor);
        ImageView imageView = (ImageView) view.findViewById(R.id.company_img);

        // When the cache returns no bitmap, the loading placeholder is set, so a recycled row does
        // not keep the previous company's image.
        Bitmap bitmap = CacheManager.getInstance().loadImage(company.listImg, this);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.rectangle_default_loading);
        }


        TextView name = (TextView) view.findViewById(R.id.name);
        TextView summary = (TextView) view.findViewById(R.id.summary);
        name.setText(company.companyName);
        summary.setText(company.companySummary);


    }

    @Override
    public Company getItem(int position) {
        // A position the cursor cannot move to gives null.
        if (cursor.moveToPosition(position)) {
            return Company.cursorToListCompany(cursor);
        }
        return null;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.layout_company_item, null);
    }
}
