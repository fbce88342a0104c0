/*
 * Lists the websites stored for a top menu and draws each row with one of three layouts chosen by
 * the menu's templet_id. onCreate reads "pageModel", sets the title, places a no-data image as the
 * list's empty view, then initData loads a cursor from NewTpyeDao and binds it through
 * MyListViewAdapter. initData also starts a WebSiteTask, and when websiteCallBack runs, the cursor
 * is requeried so the list shows the current stored rows. Tapping a row passes its address to an
 * ACTION_VIEW intent.
 */
package cn.ixritia.mmi.facade1973.ui.activity.website;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.app.CacheManager;
import cn.ixritia.mmi.facade1973.db.NewTpyeDao;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.model.WebSiteModel;
import cn.ixritia.mmi.facade1973.task.WebSiteTask;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.framework.util.BitmapUtil;
import cn.ixritia.mmi.framework.util.StringUtil;
import cn.ixritia.mmi.framework.view.RoundImageView;

/** 网站栏目的列表展示 */
public class ListType extends BaseActivity implements View.OnClickListener {
	private ListView listview;
	private MainMenu pageModel;
	/**
	 * Rows come from NewTpyeDao, and both the adapter and getItem read this same cursor.
	 */
	private Cursor mData;
	private NewTpyeDao dao;
	private MyListViewAdapter adapter;

	/**
	 * pageModel and listview must already be set, which onCreate arranges before calling this.
	 */
	private void initData() {
		dao = new NewTpyeDao();
		mData = dao.getWebsites(pageModel.s_id, pageModel.templet_id);
		// The activity manages this cursor across its lifecycle, so it is not closed here.
		startManagingCursor(mData);
		adapter = new MyListViewAdapter(this, mData);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WebSiteModel model = adapter.getItem(position);
				if (StringUtil.notNullAndEmpty(model.website)) {
					// Only non-empty addresses that begin with "http" are opened, which lets both
					// http and https through; any other row tap does nothing.
					if (model.website.startsWith("http")) {
						Uri uri = Uri.parse(model.website);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				}
			}
		});
		dao = null;
		task = new WebSiteTask(this, pageModel);
		// The task gets the menu id, its is_outside_link value and "0" as its three arguments.
		task.execute(String.valueOf(pageModel.s_id), String.valueOf(pageModel.is_outside_link), "0");
	}

	private WebSiteTask task;

	@Override
	public void websiteCallBack() {
		// Requerying refreshes the cursor in place, and the CursorAdapter redraws from it before
		// the base class handles the callback.
		adapter.getCursor().requery();
		super.websiteCallBack();

	}

	private void setNodataView() {
		// The image sits in a centered wrapper added to the list's parent and is registered as the
		// list's empty view, so ListView shows it only while the cursor has no rows; it starts
		// GONE and ListView switches it on and off.
		ImageView nodata = new ImageView(this);
		nodata.setBackgroundColor(getResources().getColor(R.color.white));
		nodata.setImageResource(R.drawable.nodata_bg);
		LinearLayout pic = new LinearLayout(this);
		pic.setGravity(Gravity.CENTER);
		pic.addView(nodata, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nodata.setVisibility(View.GONE);
		ViewGroup contain = (ViewGroup) listview.getParent();
		contain.addView(pic, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listview.setEmptyView(nodata);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.pageModel = getIntent().getParcelableExtra("pageModel");
		setContentView(R.layout.activity_web_type_list);
		listview = (ListView) findViewById(R.id.website_list);
		findViewById(R.id.show_left).setOnClickListener(this);
		TextView title=(TextView)findViewById(R.id.text_title);
		title.setText(pageModel.name);
		setNodataView();
		initData();
	}

	class MyListViewAdapter extends CursorAdapter {
		/**
		 * Screen width in pixels, used to size the image rows of templates 2 and 3.
		 */
		float screenWidth;

		public MyListViewAdapter(Context context, Cursor c) {
			super(context, c);
			screenWidth = getResources().getDisplayMetrics().widthPixels;
		}

		private View initView() {
			View v = null;
			// Template ids 1, 2 and 3 select item_0, item_1 and item_2; any other value leaves v
			// null.
			if (pageModel.templet_id == 1) {
				v = ListType.this.getLayoutInflater().inflate(R.layout.layout_website_list_type_item_0, null);
			} else if (pageModel.templet_id == 2) {
				v = ListType.this.getLayoutInflater().inflate(R.layout.layout_website_list_type_item_1, null);
			} else if (pageModel.templet_id == 3) {
				v = ListType.this.getLayoutInflater().inflate(R.layout.layout_website_list_type_item_2, null);
			}
			return v;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Builds a WebSiteModel from the current cursor row and sizes the icon by template.
			// Template 2 uses a rounded full-width image at width / 1.78, so 1080 px gives 606.
			// Template 3 uses width / 2.48, giving 435. Other templates keep the size from their
			// layout.
			TextView name = (TextView) view.findViewById(R.id.name);
			WebSiteModel model = new WebSiteModel(cursor);
			Bitmap b = CacheManager.getInstance().loadImage(model.icon, this);
			int imageHeight;
			if (b != null) {
				if (pageModel.templet_id == 2) {
					RoundImageView icon = (RoundImageView) view.findViewById(R.id.icon);
					imageHeight = (int) (screenWidth / 1.78f);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) screenWidth, imageHeight);
					icon.setLayoutParams(lp);
					Bitmap roundImageViewBitmap = BitmapUtil.toRoundCorner(b, 5);
					icon.setImageBitmap(roundImageViewBitmap);
					icon.setScaleType(ImageView.ScaleType.FIT_XY);
				} else if (pageModel.templet_id == 3) {
					ImageView icon = (ImageView) view.findViewById(R.id.icon);
					icon.setScaleType(ImageView.ScaleType.FIT_XY);
					imageHeight = (int) (screenWidth / 2.48f);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) screenWidth, imageHeight);
					icon.setLayoutParams(lp);
					icon.setImageBitmap(b);
				} else {
					ImageView icon = (ImageView) view.findViewById(R.id.icon);
					icon.setImageBitmap(b);
				}
			} else {
				// With no bitmap yet, rows still get their final size so the list keeps its height
				// once the image arrives, and lose a recycled row's old picture.
				if (pageModel.templet_id == 2) {
					imageHeight = (int) (screenWidth / 1.78f);
					RoundImageView icon = (RoundImageView) view.findViewById(R.id.icon);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) screenWidth, imageHeight);
					icon.setLayoutParams(lp);
					icon.setImageBitmap(null);
				} else if (pageModel.templet_id == 3) {
					ImageView icon = (ImageView) view.findViewById(R.id.icon);
					imageHeight = (int) (screenWidth / 2.48f);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) screenWidth, imageHeight);
					icon.setLayoutParams(lp);
					icon.setImageBitmap(null);
				} else {
					ImageView icon = (ImageView) view.findViewById(R.id.icon);
					// Rows of other templates get a placeholder background instead of a fixed
					// size.
					icon.setBackgroundResource(R.drawable.square_default_loading);
					icon.setImageBitmap(null);
				}
			}
			name.setText(model.title);
			// Only template 1 rows fill their summary line with the row's content.
			if (pageModel.templet_id == 1) {
				TextView summary = (TextView) view.findViewById(R.id.summary);
				summary.setText(model.content);
			} else if (pageModel.templet_id == 1) {
				TextView summary = (TextView) view.findViewById(R.id.summary);
				summary.setText(model.content);
			}
		}

		@Override
		public WebSiteModel getItem(int position) {
			// Moves the shared mData cursor to the row and copies it into a new WebSiteModel; a
			// position outside the cursor yields null.
			if (mData.moveToPosition(position)) {
				return new WebSiteModel(mData);
			}
			return null;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return initView();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the left button is wired here, and it opens the main activity's left panel.
		switch (v.getId()) {
		case R.id.show_left:
			AppContext.getAppContext().getMainActivity().showLeft();
			break;
		default:
			break;
		}

	}
}
