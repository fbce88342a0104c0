/*
 * Shows a single RSS detail page, whose URL arrives in the "rssUrl" extra, in a WebView and keeps
 * every further link click inside it. Each navigation goes through loadWeb, which records the URL
 * for sharing; a loading spinner is shown and network images are blocked from page start until the
 * page finishes or fails. The back button steps back through the WebView history and finishes the
 * activity once there is none.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.framework.view.RedLoadingView;

/**
 * rss订阅详情
 */
public class RssDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton mIBtnBack, mIBtnShare;
	private WebView mWebView;
	private RedLoadingView mLoadingView;
	private RelativeLayout mRootLayout;
	private String mLatestUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_detail);
		// The Intent must carry extras; "rssUrl" is the page to open.
		String rssUrl = getIntent().getExtras().getString("rssUrl");
		initView();
		initWebView(rssUrl);
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.rss_detail_webview);
		mRootLayout = (RelativeLayout) findViewById(R.id.rss_detail_layout);
		mIBtnBack = (ImageButton) findViewById(R.id.rss_back);
		mIBtnShare = (ImageButton) findViewById(R.id.rss_share);
		// Returning true consumes the long press, so the WebView's own long-press handling does
		// not run.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				return true;
			}
		});
		
		mIBtnBack.setOnClickListener(this);
		mIBtnShare.setOnClickListener(this);
	}

	// rss详细的加载
	private void initWebView(String rssUrl) {

		WebSettings webSettings = mWebView.getSettings();
		//设置js
		webSettings.setJavaScriptEnabled(true);
		//是否允许 DOM storage API 接口
		webSettings.setDomStorageEnabled(true);
		//是否支持缩放
		webSettings.setSupportZoom(false);
		//是否显示缩放控件，setSupportZoom后才有效
		webSettings.setBuiltInZoomControls(false);
		//设置启用缓存
		webSettings.setAppCacheEnabled(true);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			//设置页面的渲染次序
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			//如果页面中用到插件，需要设置此项为true才能正常加载
			webSettings.setPluginsEnabled(true);
		}
		//默认缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.requestImageRef(new Message());
		//设置Web视图客户端处理各种通知等
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(new WebChromeClient());

		loadWeb(rssUrl);
	}

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			webviewPageFinished();
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps every clicked link inside this activity's loadWeb.
			loadWeb(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			webviewPageStarted(url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			removeLoadingView();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};

	/**
	 * 加载webview
	 */
	private void loadWeb(String rssUrl) {
		try {
			// Recorded before the check, so even a skipped URL becomes the one the share button
			// sends.
			mLatestUrl = rssUrl;
			// indexOf == 0 means the URL starts with "taobao"; such URLs are not loaded here.
			if (rssUrl.indexOf("taobao") == 0) {
				return;
			}
			// 加载外部Url
			mWebView.loadUrl(rssUrl);
			// 释放内存
			mWebView.freeMemory();
		} catch (Exception e) {
			removeLoadingView();
			e.printStackTrace();
		}
	}

	/**
	 * 移除loading
	 */
	private void removeLoadingView() {
		if (mLoadingView != null) {
			mRootLayout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}

	/**
	 * webviewPageStarted
	 */
	private void webviewPageStarted(String url) {
		// Same prefix rule as loadWeb, so no spinner appears for a URL that is not loaded.
		if (url.indexOf("taobao") == 0) {
			return;
		}
		addLoading();
		mWebView.getSettings().setBlockNetworkImage(true);//加载的时候不加载图片
	}

	/**
	 * webviewPageFinished
	 */
	private void webviewPageFinished() {
		removeLoadingView();
		mWebView.getSettings().setBlockNetworkImage(false);//加载完毕后显示图片
	}

	/**
	 * 添加loading图
	 */
	private void addLoading() {
		// Removing any existing spinner first keeps at most one on screen.
		removeLoadingView();
		mLoadingView = new RedLoadingView(this, getResources().getColor(
				R.color.progress_bar_color));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		mRootLayout.addView(mLoadingView, layoutParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rss_back:
			backClick();
			break;
		case R.id.rss_share:
			// Shares the last URL passed to loadWeb, which can differ from the page shown after
			// goBack, since goBack does not pass through loadWeb.
			shareUrl(mLatestUrl, "explain");
			break;
		}
	}

	private void backClick() {
		// Back walks the WebView history first; the activity finishes only when there is none.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			System.gc();
			finish();
		}
	}

}
