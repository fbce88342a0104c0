/*
 * Shows one product that the caller passes under the extra "productModel": its image, name, price
 * and content, with a back button and a favourite button. Opening the page also records the
 * product's id as the last one seen.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.CacheManager;
import cn.ixritia.mmi.facade1973.app.PropertyManager;
import cn.ixritia.mmi.facade1973.db.FavouriteDao;
import cn.ixritia.mmi.facade1973.model.Product;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.framework.util.StringUtil;

/**
 * 产品详情：图片、名称、价格、介绍，可收藏
 */
public class ProductDetialActivity extends BaseActivity implements View.OnClickListener {

	private Product product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detial);
		// Each caller shown here puts the product under this key; without the extra, product is
		// null and every line below dereferences it.
		product = getIntent().getParcelableExtra("productModel");
		((TextView) findViewById(R.id.text_title)).setText("产品详情");
		CacheManager.getInstance().loadImage(product.listImg, (ImageView) findViewById(R.id.picture));
		((TextView) findViewById(R.id.name)).setText(product.name);
		TextView price = (TextView) findViewById(R.id.price);
		// An empty or missing price hides the view, so the currency sign never shows alone.
		if (StringUtil.notNullAndEmpty(product.price)) {
			price.setText(getString(R.string.RMB) + product.price);
		} else {
			price.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.content)).setText(product.content);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.favourite).setOnClickListener(this);
		// 记录看过的产品，新消息提醒只报比它新的
		PropertyManager.getInstance().saveLastProductId(product.s_id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.favourite:
			// 4 is the product module's type id. FavouritesFragment lists favourites by the menu's
			// type_id, so a product saved here shows under the product tab.
			new FavouriteDao().insertFavourite(4, product);
			showToast("已收藏");
			break;
		}
	}
}
