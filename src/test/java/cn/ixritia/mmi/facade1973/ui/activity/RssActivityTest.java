package cn.ixritia.mmi.facade1973.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.framework.net.UrlHold;
import cn.ixritia.mmi.framework.view.RedLoadingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RssActivityTest extends SiteTestBase {

	/** The chosen template's list page loads; another template is loaded and saved, refresh reloads it; a
	 * detail link opens RssDetailActivity, whose share sends the page and whose back closes it. */
	@Test
	public void templetsRefreshAndDetail() {
		View centre = centre(startAt("订阅"));
		WebView web = (WebView) centre.findViewById(R.id.rss_webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String pages = UrlHold.ROOT_URL.substring(0, UrlHold.ROOT_URL.lastIndexOf('/')) + "/Html5/b2b/app/";
		String list = pages + "rssitemlist1.html?module_id=12&templet_id=1";
		assertEquals(list, shadowOf(web).getLastLoadedUrl());
		// the WebView's part: the page has started
		client.onPageStarted(web, list, null);
		centre.findViewById(R.id.rss_sort_second).performClick();
		String second = pages + "rssitemlist2.html?module_id=12&templet_id=2";
		assertEquals(second, shadowOf(web).getLastLoadedUrl());
		client.onPageStarted(web, second, null);
		// the second start came before the first page finished: one finish leaves no spinner
		client.onPageFinished(web, second);
		assertNull(first(centre, RedLoadingView.class));
		web.loadUrl("about:blank");
		centre.findViewById(R.id.rss_sort_refresh).performClick();
		assertEquals(second, shadowOf(web).getLastLoadedUrl());

		String detail = pages + "rssdetail.html?id=2";
		assertTrue(client.shouldOverrideUrlLoading(web, detail));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RssDetailActivity.class.getName(), open.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(RssDetailActivity.class, open).setup().get();
		WebView dweb = (WebView) d.findViewById(R.id.rss_detail_webview);
		assertEquals(detail, shadowOf(dweb).getLastLoadedUrl());
		shadowOf(dweb).getWebViewClient().onPageStarted(dweb, detail, null);
		shadowOf(dweb).getWebViewClient().onPageStarted(dweb, detail + "&page=2", null);
		shadowOf(dweb).getWebViewClient().onPageFinished(dweb, detail + "&page=2");
		assertNull(first(d.getWindow().getDecorView(), RedLoadingView.class));
		d.findViewById(R.id.rss_share).performClick();
		Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(detail));
		d.findViewById(R.id.rss_back).performClick();
		assertTrue(d.isFinishing());
		// the choice was saved: the next start of the module loads it
		assertEquals(second, shadowOf((WebView) centre(startAt("订阅")).findViewById(R.id.rss_webview)).getLastLoadedUrl());
	}
}
