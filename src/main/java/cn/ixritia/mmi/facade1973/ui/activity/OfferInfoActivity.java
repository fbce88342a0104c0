/*
 * Shows the supply-and-demand module as a two-line list of title and summary. onCreate reads rows
 * for the current menu and type from OfferInfoDao and passes a CursorAdapter over them to the
 * inherited initList. bindView rebuilds each row from the cursor.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.db.OfferInfoDao;
import cn.ixritia.mmi.facade1973.model.OfferInfo;

/**
 * 供求信息板块：标题和摘要的列表
 */
public class OfferInfoActivity extends ModuleListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList(new OfferAdapter(this, new OfferInfoDao().getOfferInfos(pageModel.s_id, typeId())), 3);
	}

	class OfferAdapter extends CursorAdapter {

		public OfferAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Uses the platform's two-line list item, whose text1 and text2 views bindView fills.
			return getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The cursor already points at this row, so toOfferInfo reads only the current record.
			OfferInfo offer = OfferInfo.toOfferInfo(cursor);
			((TextView) view.findViewById(android.R.id.text1)).setText(offer.title);
			((TextView) view.findViewById(android.R.id.text2)).setText(offer.summary);
		}
	}
}
