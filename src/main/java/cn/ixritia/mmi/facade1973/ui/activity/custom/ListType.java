/*
 * Lists the items of a custom column from a database cursor and pages more in from the network.
 * onCreate binds the cursor for this menu's s_id and templet_id, then requests the first page.
 * CustomTask reports back through customeCallBack, which requeries the cursor so the list matches
 * the database. Scrolling to the bottom asks for the page after the last item's index, and
 * isLoading keeps only one request in flight.
 */
package cn.ixritia.mmi.facade1973.ui.activity.custom;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.db.NewTpyeDao;
import cn.ixritia.mmi.facade1973.model.CustomTypeModel;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.task.CustomTask;
import cn.ixritia.mmi.facade1973.ui.adapter.CustomeTypeListAdapter;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.framework.view.RedLoadingView;

/**
 * 自定义栏目的列表模板：先显示缓存，再取第一页，滚到底取下一页，点击进入详情
 */
public class ListType extends BaseActivity implements OnClickListener {
	private MainMenu pageModel;
	private ListView listview;
	private Cursor cursor;
	private CustomeTypeListAdapter listAdapter;
	private RedLoadingView loadingView;
	/**
	 * True while a request is out, and it also stays true after a short page, which stops further
	 * paging.
	 */
	public boolean isLoading = false;//设置开始载入状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list);
		pageModel = getIntent().getParcelableExtra("pageModel");
		((TextView) findViewById(R.id.text_title)).setText(pageModel.name);
		findViewById(R.id.show_left).setOnClickListener(this);
		findViewById(R.id.show_right).setOnClickListener(this);
		loadingView = (RedLoadingView) findViewById(R.id.loading);
		loadingView.setColor(getResources().getColor(R.color.progress_bar_color));
		listview = (ListView) findViewById(R.id.listview);
		cursor = new NewTpyeDao().getAllCustomeModel(pageModel.s_id, pageModel.templet_id);
		// The activity now deactivates and requeries the cursor along with its own lifecycle.
		startManagingCursor(cursor);
		listAdapter = new CustomeTypeListAdapter(this, cursor);
		listview.setAdapter(listAdapter);
		setListener();
		nextPage("0");
	}

	private void setListener() {
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CustomTypeModel typeModel = listAdapter.getItem(position);
				if (typeModel != null) {//进入详情页面
					Intent intent = new Intent(ListType.this, CustomeTypeDetialActivity.class);
					intent.putExtra("customeModel", typeModel);
					startActivity(intent);
				}
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//移动到底端则加载下一页
				if (firstVisibleItem + visibleItemCount == totalItemCount && listAdapter.getCount() > 0) {
					nextPage(String.valueOf(listAdapter.getItem(listAdapter.getCount() - 1).index));
				}
			}
		});
	}

	/** sequence 为 "0" 时取第一页，否则取该 index 之后的一页 */
	private void nextPage(String sequence) {
		if (!isLoading) {
			isLoading = true;//已发出请求，正在加载
			loadingView.setVisibility(View.VISIBLE);
			// Asks for 50 items per page; customeCallBack compares the returned counts against
			// this same number.
			new CustomTask(ListType.this, pageModel).execute(sequence, "50");
		}
	}

	@Override
	public void customeCallBack(int bannerCounts, int listCounts) {
		loadingView.setVisibility(View.GONE);
		// 整页 50 条才继续翻页
		isLoading = bannerCounts + listCounts != 50;
		cursor.requery();
		listAdapter.notifyDataSetChanged();
		// Attached only after a response, so the no-data view does not show while the first page
		// is loading.
		listview.setEmptyView(findViewById(R.id.nodata));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			AppContext.getAppContext().getMainActivity().showLeft();
			break;
		case R.id.show_right:
			AppContext.getAppContext().getMainActivity().showRight();
			break;
		}
	}
}
