/*
 * Runs the main screen: a left menu fragment, a centre area that hosts one embedded activity at a
 * time, a right list of the current module's child menus, and a guide overlay. onCreate stores the
 * display metrics in AppContext, registers this activity, sets the side frame widths, then starts
 * the menu task through loadMenus. taskCallBack removes the spinner and adds both fragments.
 * showLeft(menu, intent, tag) swaps the embedded activity into CenterFragment's container and
 * refills the right list from MainMenuDao. The activity forwards its lifecycle calls to the
 * LocalActivityManager so that the embedded activities follow it.
 */
package cn.ixritia.mmi.facade1973.ui.main;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.app.PropertyManager;
import cn.ixritia.mmi.facade1973.db.MainMenuDao;
import cn.ixritia.mmi.facade1973.model.ChildMenu;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.task.MainMenuTask;
import cn.ixritia.mmi.framework.view.RedLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：引导页、左菜单（LeftFragment）、中间内容（CenterFragment）、右菜单（当前模块的子菜单）
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Guide image per page, chosen by page modulo 3, so a guide count above 3 reuses images: page
	 * 4 gets guide_1.
	 */
	private static final int[] GUIDES = { R.drawable.guide_0, R.drawable.guide_1, R.drawable.guide_2 };

	/**
	 * Hosts the embedded activities; the dispatch calls in onResume, onPause, onStop and onDestroy
	 * keep them in step with this activity.
	 */
	private LocalActivityManager manager;
	private LeftFragment leftFragment;
	private CenterFragment centerFragment;
	private View leftFrame, rightFrame, centerFrame, guideLayout;
	private RedLoadingView loadingView;
	private ArrayAdapter<String> rightAdapter;
	/**
	 * Kept parallel to rightAdapter's rows: right list position i maps to childMenus.get(i), and
	 * showLeft fills both together.
	 */
	private List<ChildMenu> childMenus = new ArrayList<ChildMenu>();
	/**
	 * Set back to true by every showLeft; rightMenuVisible(false) makes showRight do nothing until
	 * then.
	 */
	private boolean rightEnabled = true;

	/** 当前打开的模块 */
	private MainMenu currentMenu;
	/**
	 * Last intent and tag passed to showLeft, reused by the right list click to reopen the same
	 * module.
	 */
	private Intent currentIntent;
	private String currentTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window size and density go into AppContext before the frames are sized below.
		AppContext app = AppContext.getAppContext();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		app.setWindowWidth(dm.widthPixels);
		app.setWindowHeight(dm.heightPixels);
		app.setDensity(dm.density);
		// LeftFragment 构造时读取 getMainActivity()，必须先注册
		app.setMainActivity(this);
		super.onCreate(savedInstanceState);
		// Single mode, so only one embedded activity is kept current at a time.
		manager = new LocalActivityManager(this, true);
		// Must run before any startActivity on the manager; it also hands it the saved state.
		manager.dispatchCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		leftFrame = findViewById(R.id.left_frame);
		rightFrame = findViewById(R.id.right_frame);
		centerFrame = findViewById(R.id.center_frame);
		guideLayout = findViewById(R.id.guide_layout);
		// Widths are set on the layout params before the first layout pass, so no extra layout
		// request is needed.
		leftFrame.getLayoutParams().width = app.getLeftWidth();
		rightFrame.getLayoutParams().width = app.getRightWidth();

		ListView rightList = (ListView) findViewById(R.id.right_menu_list);
		// The empty view shows whenever the adapter has no rows, such as for a module without
		// child menus or a null menu.
		rightList.setEmptyView(findViewById(R.id.right_menu_empty));
		rightAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		rightList.setAdapter(rightAdapter);
		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 带上子菜单重新打开当前模块
				Intent intent = new Intent(currentIntent);
				// The copy keeps currentIntent itself free of the childMenu extra.
				intent.putExtra("childMenu", childMenus.get(position));
				// Makes the manager start the embedded activity under the same tag again with the
				// new extra instead of keeping the old instance.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The right panel is open when its row is tapped, so this toggle hides it and sets
				// the centre offset back to 0; it runs before showLeft resets rightEnabled.
				showRight();
				showLeft(currentMenu, intent, currentTag);
			}
		});

		loadMenus();
		// The guide covers the screen while the menus are still loading; it is skipped when
		// PropertyManager says no or the count is 0.
		if (PropertyManager.getInstance().canShowGuide() && app.getGuideCount() > 0) {
			showGuide(0);
		}
	}

	/**
	 * 引导页（盖在正在加载的主界面上）：每页一张图和页码，最后一页“进入”后记录已展示
	 */
	private void showGuide(final int page) {
		// The count can exceed the three images; pages past them reuse images through the modulo
		// above.
		final int count = AppContext.getAppContext().getGuideCount();
		guideLayout.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.guide_image)).setImageResource(GUIDES[page % GUIDES.length]);
		((TextView) findViewById(R.id.guide_text)).setText("欢迎使用  " + (page + 1) + "/" + count);
		Button next = (Button) findViewById(R.id.guide_next);
		// With count 3, pages 0 and 1 show the next-page label and page 2 shows the enter label.
		next.setText(page == count - 1 ? "进入" : "下一页");
		// Each call replaces the listener, so the click always acts on the page currently shown.
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (page < count - 1) {
					showGuide(page + 1);
				} else {
					PropertyManager.getInstance().saveGuideinit();
					guideLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	private void loadMenus() {
		// taskCallBack removes this exact instance, so the field must not be replaced while the
		// task is running.
		loadingView = new RedLoadingView(this, getResources().getColor(R.color.progress_bar_color));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		((ViewGroup) findViewById(R.id.main_root)).addView(loadingView, params);
		// The task gets this activity; the menus are put on screen in taskCallBack.
		new MainMenuTask(this).execute();
	}

	/**
	 * 菜单已取得（或沿用缓存）：加入左菜单和中间内容
	 */
	public void taskCallBack() {
		((ViewGroup) findViewById(R.id.main_root)).removeView(loadingView);
		// LeftFragment reads the main activity that onCreate registered in AppContext.
		leftFragment = new LeftFragment();
		centerFragment = new CenterFragment();
		// commitAllowingStateLoss keeps the commit from throwing if the callback arrives after the
		// state has been saved.
		getSupportFragmentManager().beginTransaction().add(R.id.left_frame, leftFragment)
				.add(R.id.center_frame, centerFragment).commitAllowingStateLoss();
		// 启动时左菜单展开，第一个模块在中间
		showLeft();
	}

	/**
	 * leftFragment is set only in taskCallBack, so this must be called after it.
	 */
	public void callAfterContainerInited() {
		leftFragment.startFirstItem();
	}

	/**
	 * 在中间显示 intent 的界面，并以 menu 的子菜单填充右菜单
	 */
	public void showLeft(MainMenu menu, Intent intent, String tag) {
		currentMenu = menu;
		currentIntent = intent;
		currentTag = tag;
		rightEnabled = true;
		// Needs CenterFragment's view to exist, so this depends on the fragment transaction from
		// taskCallBack having been run.
		ViewFlipper container = centerFragment.getMainContainer();
		// Clearing first keeps only one embedded window in the centre.
		container.removeAllViews();
		container.addView(manager.startActivity(tag, intent).getDecorView(),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Both lists are cleared and filled together so that list positions stay aligned with
		// childMenus.
		childMenus.clear();
		rightAdapter.clear();
		// A null menu leaves the right list empty, so its empty view shows.
		if (menu != null) {
			childMenus.addAll(new MainMenuDao().getChildMenus(menu.s_id));
		}
		for (ChildMenu child : childMenus) {
			rightAdapter.add(child.name);
		}
	}

	public void showLeft() {
		// Opens the left panel and shifts the centre right by the left width, or closes it if it
		// is already open.
		toggle(leftFrame, rightFrame, AppContext.getAppContext().getLeftWidth());
	}

	public void showRight() {
		if (rightEnabled) {
			// The negative offset moves the centre left to uncover the right panel.
			toggle(rightFrame, leftFrame, -AppContext.getAppContext().getRightWidth());
		}
	}

	/**
	 * 显示或隐藏一侧菜单，中间内容随之移开
	 */
	private void toggle(View panel, View other, int offset) {
		// Whether to show depends only on the panel's own visibility; the other panel is always
		// hidden, so at most one side is open. With the left open, showRight shows the right,
		// hides the left and sets the centre to -rightWidth.
		boolean show = panel.getVisibility() != View.VISIBLE;
		other.setVisibility(View.GONE);
		panel.setVisibility(show ? View.VISIBLE : View.GONE);
		centerFrame.setTranslationX(show ? offset : 0);
	}

	/**
	 * false blocks showRight until the next showLeft sets it back to true.
	 */
	public void rightMenuVisible(boolean visible) {
		rightEnabled = visible;
	}

	public void showExitDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishing makes onPause and onDestroy pass true to the manager, so the
						// embedded activities finish as well.
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 返回键先于内嵌界面处理
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// DOWN and UP are both consumed, but only UP opens the dialog, so one press shows one
			// dialog and no back event reaches the default handling.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				showExitDialog();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the embedded activities are finishing too.
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		manager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}
}
