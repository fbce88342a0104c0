/*
 * Base for the module list screens. onCreate reads the "pageModel" extra and the optional
 * "childMenu" extra and sets up the title bar, list and loading view. A subclass then calls
 * initList with a cursor adapter over the cache and its module type. initList shows the cached
 * rows, requests the first page, and asks for the next page when the list is scrolled to its end,
 * passing the last row's s_id. ModuleListTask then calls taskCallBack, which requeries the cursor,
 * allows further paging only after a full page, and saves the largest s_id through
 * PropertyManager.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.app.PropertyManager;
import cn.ixritia.mmi.facade1973.model.ChildMenu;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.task.ModuleListTask;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.framework.view.RedLoadingView;

/**
 * 板块列表界面共用部分：标题栏（"pageModel"板块，可选"childMenu"子菜单）、加载中、没数据图片；
 * 企业、资讯、供求、展会先显示缓存，再取第一页20条，滚到底再取后20条。
 */
public abstract class ModuleListActivity extends BaseActivity implements View.OnClickListener {

	protected MainMenu pageModel;
	protected ChildMenu childMenu;
	protected TextView title;
	protected ListView listview;
	private RedLoadingView loadingView;
	private CursorAdapter adapter;
	private int type;// 板块类型：1 企业，2 资讯，3 供求，5 展会
	/**
	 * True from a request until a full page arrives; while true the scroll listener sends nothing,
	 * which blocks duplicate and past-the-end requests.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageModel = getIntent().getParcelableExtra("pageModel");
		childMenu = getIntent().getParcelableExtra("childMenu");
		setContentView(R.layout.activity_module_list);
		findViewById(R.id.show_left).setOnClickListener(this);
		findViewById(R.id.show_right).setOnClickListener(this);
		title = (TextView) findViewById(R.id.text_title);
		title.setText(childMenu != null ? childMenu.name : pageModel.name);
		listview = (ListView) findViewById(R.id.listview);
		loadingView = (RedLoadingView) findViewById(R.id.loading);
		loadingView.setColor(getResources().getColor(R.color.progress_bar_color));
	}

	/** 子菜单的s_id，没有子菜单为-1 */
	protected int typeId() {
		return childMenu != null ? childMenu.s_id : -1;
	}

	protected void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	/** 一次加载结束：隐藏加载中，列表为空时显示没数据图片 */
	protected void loaded() {
		loadingView.setVisibility(View.GONE);
		// The empty view is attached only here, so the no-data image does not appear while the
		// first page of an empty cache is still loading.
		listview.setEmptyView(findViewById(R.id.nodata));
	}

	/** 显示缓存的数据并取第一页，滚到最后一行时取下一页 */
	protected void initList(final CursorAdapter adapter, int type) {
		this.adapter = adapter;
		this.type = type;
		// Ties the cursor's lifecycle to this activity.
		startManagingCursor(adapter.getCursor());
		listview.setAdapter(adapter);
		// The first page is requested with 0 while the cached rows are already on screen.
		request(0);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row is the last item, for example 10+8=18 of 18.
				// totalItemCount also counts header views, but the id comes from the adapter's
				// last cursor row; an empty adapter is skipped, since the first page is already
				// being requested.
				if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoading && adapter.getCount() > 0) {
					request(sidAt(adapter.getCount() - 1));
				}
			}
		});
	}

	/** lastId为0时取第一页，否则取该条之后的20条 */
	private void request(long lastId) {
		// Set before the task starts, so scroll events until the callback do not start a second
		// request.
		isLoading = true;
		showLoading();
		new ModuleListTask(this, type).execute(String.valueOf(pageModel.s_id), String.valueOf(typeId()), String.valueOf(lastId));
	}

	/** count为本次取得的条数，整页20条才能继续翻页 */
	public void taskCallBack(int count) {
		loaded();
		// A short page (for example 13 items) or a failure (0) leaves isLoading true, so this
		// screen stops asking for more pages.
		if (count == 20) {
			isLoading = false;
		}
		// Reloads the cursor from the database so rows the task inserted appear in the list.
		adapter.getCursor().requery();
		if (adapter.getCount() == 0) {
			return;
		}
		// 保存显示的最新一条（s_id最大）的ID，新消息提醒只报比它新的
		long newest = 0;
		// Scans every row because the list order is not relied on; ids 105, 230 and 98 give 230.
		for (int i = 0; i < adapter.getCount(); i++) {
			newest = Math.max(newest, sidAt(i));
		}
		PropertyManager property = PropertyManager.getInstance();
		// Any type other than 1 to 3 is saved as the expo id, matching the task's URL choice.
		if (type == 1) {
			property.saveLastCompanyId(newest);
		} else if (type == 2) {
			property.saveLastNewsId(newest);
		} else if (type == 3) {
			property.saveLastOfferInfoId(newest);
		} else {
			property.saveLastExpoId(newest);
		}
	}

	/** 列表第position行的s_id */
	private long sidAt(int position) {
		Cursor cursor = adapter.getCursor();
		// Moves the adapter's shared cursor; callers read the value at once.
		cursor.moveToPosition(position);
		return cursor.getLong(cursor.getColumnIndex("s_id"));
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
