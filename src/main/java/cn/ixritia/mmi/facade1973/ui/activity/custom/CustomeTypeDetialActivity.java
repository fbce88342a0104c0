/*
 * Shows one custom-column item, received under the extra "customeModel", in the shared detail
 * layout: image, name and content, with a back button.
 */
package cn.ixritia.mmi.facade1973.ui.activity.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.CacheManager;
import cn.ixritia.mmi.facade1973.model.CustomTypeModel;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;

/**
 * 自定义栏目一项的详情：图片、名称、内容
 */
public class CustomeTypeDetialActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detial);
		CustomTypeModel model = getIntent().getParcelableExtra("customeModel");
		((TextView) findViewById(R.id.text_title)).setText("详情");
		// Favourites and prices don't apply to these items, so the shared layout's favourite
		// button and price view are hidden.
		findViewById(R.id.favourite).setVisibility(View.GONE);
		findViewById(R.id.price).setVisibility(View.GONE);
		CacheManager.getInstance().loadImage(model.img, (ImageView) findViewById(R.id.picture));
		((TextView) findViewById(R.id.name)).setText(model.name);
		((TextView) findViewById(R.id.content)).setText(model.content);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
