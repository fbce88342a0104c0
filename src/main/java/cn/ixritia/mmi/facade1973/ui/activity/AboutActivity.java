/*
 * Shows the app name and version code under a title taken from the LeftFragment.TITLE intent
 * extra; the only registered click target opens the main activity's left menu.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.facade1973.ui.main.LeftFragment;

/**
 * 关于：应用名称与版本号
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra(LeftFragment.TITLE));
		((TextView) findViewById(R.id.about_name)).setText(getString(R.string.app_name));
		((TextView) findViewById(R.id.about_version)).setText("版本号：" + AppContext.getAppContext().getAppVersion());
		findViewById(R.id.show_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only show_left has this listener, so any click here means "open the left menu".
		AppContext.getAppContext().getMainActivity().showLeft();
	}
}
