/*
 * Builds a notification settings screen with a master toggle and up to five per-category toggles,
 * plus buttons for going back, checking for updates and clearing the cache. Each toggle writes an
 * on/off flag under a string key through PropertyManager. onCreate fills typeMap before initItems,
 * because initItems reads it to find each row's key. When a row toggle flips, the shared listener
 * goes from the toggle's parent view id to a menu type id through rowTypeIds, then to the key
 * through typeMap; the master toggle maps its own view id straight to "all".
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.app.PropertyManager;
import cn.ixritia.mmi.facade1973.db.MainMenuDao;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.task.CheckUpdateTask;
import cn.ixritia.mmi.facade1973.task.CleanCacheTask;
import cn.ixritia.mmi.facade1973.ui.main.LeftFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends Activity implements View.OnClickListener {

	private View notifyItems;
	private View notifyContainer;

	/**
	 * Shared by the master toggle and every row toggle; only the master also changes row
	 * visibility, through checkState.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.notify_all) {
				pm.setShowNotification(typeMap.get(buttonView.getId()), isChecked);
				checkState(isChecked);
			} else {
				// Example: a toggle inside the row bound to menu type_id 3 resolves to the key
				// "supply".
				pm.setShowNotification(typeMap.get(rowTypeIds.get(getParentId(buttonView))), isChecked);
			}

		}
	};

	/**
	 * Hides the block of category rows and swaps the container background when notifications as a
	 * whole are off.
	 */
	private void checkState(boolean state) {
		notifyItems.setVisibility(state ? View.VISIBLE : View.GONE);
		notifyContainer.setBackgroundResource(state ? R.drawable.bg_settings_item_02_down : R.drawable.bg_settings_item_02_up);
	}

	private PropertyManager pm;
	private Map<Integer, Integer> rowTypeIds;
	private Map<Integer, String> typeMap;

	/**
	 * Returns 0 for a null button.
	 */
	private int getParentId(CompoundButton buttonView) {
		return buttonView == null ? 0 : ((ViewGroup) buttonView.getParent()).getId();
	}

	/**
	 * 初始化通知
	 */
	private void initItems() {
		MainMenuDao menudao = new MainMenuDao();
		List<MainMenu> menuList = menudao.getMainMenusWithOutShortNews();

		if (rowTypeIds == null) {
			rowTypeIds = new HashMap<Integer, Integer>();
		}

		pm = PropertyManager.getInstance();
		View item;

		notifyItems = findViewById(R.id.notify_items);
		notifyContainer = findViewById(R.id.notify_container);
		ToggleButton allBtn = (ToggleButton) findViewById(R.id.notify_all);
		allBtn.setChecked(pm.shouldShowNotification("all"));
		allBtn.setOnCheckedChangeListener(checkedListener);
		checkState(allBtn.isChecked());
		// Rows are bound by list position; entries past index 4 find no row view and are skipped.
		for (int i = 0; i < menuList.size(); i++) {
			MainMenu menu = menuList.get(i);
			item = null;
			switch (i) {
			case 0:
				item = findViewById(R.id.notify_item_00);
				break;
			case 1:
				item = findViewById(R.id.notify_item_01);
				break;
			case 2:
				item = findViewById(R.id.notify_item_02);
				break;
			case 3:
				item = findViewById(R.id.notify_item_03);
				break;
			case 4:
				item = findViewById(R.id.notify_item_04);
				break;
			}
			if (item == null) {
				continue;
			}
			ToggleButton switchBtn = (ToggleButton) item.findViewById(R.id.notify_item_toggle_btn);
			// Records which menu type this row's toggle belongs to, so the listener can find its
			// key later.
			rowTypeIds.put(getParentId(switchBtn), menu.type_id);
			switchBtn.setChecked(pm.shouldShowNotification(typeMap.get(menu.type_id)));
			switchBtn.setOnCheckedChangeListener(checkedListener);
			TextView itemName = (TextView) item.findViewById(R.id.notify_item_name);
			// Row label is a string resource prefix followed by the menu name.
			itemName.setText(getResources().getString(R.string.xin) + menu.name);

		}
	}

	/**
	 * Keys are menu type ids 1 to 5 plus the master toggle's view id.
	 */
	private void initMap() {
		typeMap = new HashMap<Integer, String>();
		typeMap.put(R.id.notify_all, "all");
		typeMap.put(1, "company");
		typeMap.put(2, "news");
		typeMap.put(3, "supply");
		typeMap.put(4, "product");
		typeMap.put(5, "exhibition");
	}

	/**
	 * 初始化页面标题
	 */
	private void initTitle() {
		String title = getIntent().getStringExtra(LeftFragment.TITLE);
		TextView tx = (TextView) findViewById(R.id.text_title);
		tx.setText(title);
	}

	private void setListener() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.check_update).setOnClickListener(this);
		findViewById(R.id.clean_cache).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				// Returns to the main activity's left panel instead of finishing this activity.
				AppContext.getAppContext().getMainActivity().showLeft();
				break;
			case R.id.check_update:
				new CheckUpdateTask(this, true).execute();
				break;
			case R.id.clean_cache:
				new CleanCacheTask(this).execute();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initMap();
		initTitle();
		initItems();
		setListener();
	}
}
