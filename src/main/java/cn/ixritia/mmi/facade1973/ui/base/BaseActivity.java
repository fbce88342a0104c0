/*
 * Base activity that gives every page a short toast and two sharing helpers that open the system
 * chooser. It also has empty callback methods that background tasks call on it; pages override
 * only the ones they use.
 */
package cn.ixritia.mmi.facade1973.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import cn.ixritia.mmi.facade1973.model.ImageSetModel;

import java.io.File;
import java.util.List;

/**
 * 各页面的基类：提示、分享以及各任务的回调（子类按需覆写）
 */
public class BaseActivity extends Activity {

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 分享文字，图片文件存在时一并分享
	 */
	public void share(String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A null path or a missing file falls back to a text-only share, so a deleted cached image
		// still lets the text go out.
		File file = imagePath == null ? null : new File(imagePath);
		if (file != null && file.exists()) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.setType("image/*");
		} else {
			intent.setType("text/plain");
		}
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 分享链接
	 */
	public void shareUrl(String url, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Text and link go out as one string: the text, a space, then the url.
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * SingleImageLoader calls this only after a download succeeds.
	 */
	public void refreshSingleImage(Bitmap bitmap) {
	}

	public void imagesSetTaskReturn(List<ImageSetModel> models) {
	}

	public void customeCallBack(int bannerCount, int listCount) {
	}

	public void websiteCallBack() {
	}
}
