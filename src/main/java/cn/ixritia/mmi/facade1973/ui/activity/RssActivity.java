/*
 * Hosts a WebView that shows RSS list pages built from the menu data passed in the Intent, and
 * lets the user pick one of three list templates from a panel that slides down under the title
 * bar. onCreate runs initData, initView and initWebView in that order, because the menus and
 * preferences must be read before the title, the template and the first URL are derived from them.
 * Every link goes through loadWeb, which rewrites list URLs for the chosen template and hands
 * detail URLs to RssDetailActivity. The chosen template is stored under one key in the "rss"
 * preferences and read back whenever a list URL is rewritten.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.model.ChildMenu;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.framework.net.UrlHold;
import cn.ixritia.mmi.framework.view.RedLoadingView;

/**
 * 订阅分类列表页
 * 分类有三种模板
 */
public class RssActivity extends BaseActivity implements View.OnClickListener {
    public static final int VIEWPAGER_TOUCH_CONTROL = 10;
    private RedLoadingView mLoadingView;
    private RelativeLayout mRootLayout;
    private MainMenu pageModel;
    private ImageButton showLeft, showRight;
    private TextView title;
    private WebView rssWebview;
    /** 弹出框控件*/
    private FrameLayout mFrameLayout;
    private LinearLayout mSortLayout;
    private ImageButton mImgSortFirst;
    private ImageButton mImgSortSecond;
    private ImageButton mImgSortFouth;
    /** 刷新按钮*/
    private ImageButton mImgSortRefresh;
    /**
     * Template ids as they appear in list URLs; setSortImgDisplay shows any other value as the
     * first template.
     */
    private final int TEMPLET_FIRST = 1, TEMPLET_SECOND = 2, TEMPLET_FOUTH = 3;
    /**
     * Title bar height in pixels, 45dp scaled by density; with mHSortLayout it gives the slide
     * distance of both panel animations.
     */
    private int mHTitle;
    private int mHSortLayout;
    private RelativeLayout.LayoutParams mLayoutParams;
    private ChildMenu childMenu;
    /**
     * A single preferences key, so the template picked here applies to every RSS menu, not just
     * the current one.
     */
    private final String RSS_TEMPLET = "templet_id";
    private int mTempletIconId;
    private String mStrDomainNameString = "";
    /**
     * 0 means not chosen yet; initView resolves it from the preferences or from the menu.
     */
    private int mCurrentTemplet = 0;//当前模板的选择
    private SharedPreferences mPreferences;//保存所选模板
    private String mRssListUrl;
    /**
     * Last list URL whose loading started; refresh and template switches reload it. It stays null
     * until a list page has started loading.
     */
    private String mLatestUrl;
    /**
     * Marker that identifies list URLs; getRssSortUrl also splits URLs at it.
     */
    private String mRssitemlist = "rssitemlist";//列表url
    /**
     * Marker that identifies detail URLs, which open in RssDetailActivity instead of here.
     */
    private String mRssDetail = "rssdetail";//详情url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss);

        initData();
        initView();
        initWebView();
    }

    private void initData() {
        pageModel = getIntent().getParcelableExtra("pageModel");//当前app menu 转换过来的数据
        // childMenu may be absent; pageModel then supplies the title, and it is always used for
        // templet_id and s_id.
        childMenu = getIntent().getParcelableExtra("childMenu");//当前app childmenu类 转换过来的数据

        String rootUrl = UrlHold.ROOT_URL;
        // Keeps everything before the last slash of ROOT_URL, and getUrl appends the fixed list
        // path to it; a trailing slash is the only part dropped when ROOT_URL ends with one.
        mStrDomainNameString = rootUrl.substring(0, rootUrl.lastIndexOf("/"));
        mPreferences = getSharedPreferences("rss", MODE_PRIVATE);
        AppContext.getAppContext().getMainActivity().rightMenuVisible(false);
    }

    private void initView() {
        mRootLayout = (RelativeLayout) findViewById(R.id.rss_layout);
        showLeft = (ImageButton) findViewById(R.id.show_left);
        showRight = (ImageButton) findViewById(R.id.show_right);
        rssWebview = (WebView) findViewById(R.id.rss_webview);
        title = (TextView) findViewById(R.id.text_title);

        //mFrameLayout 遮盖层，layout 模板弹出框
        mFrameLayout = (FrameLayout) findViewById(R.id.rss_hide_sort_layout);
        mSortLayout = (LinearLayout) findViewById(R.id.rss_sort_layout);
        mImgSortFirst = (ImageButton) findViewById(R.id.rss_sort_first);//模板1
        mImgSortSecond = (ImageButton) findViewById(R.id.rss_sort_second);//模板2
        mImgSortFouth = (ImageButton) findViewById(R.id.rss_sort_fouth);//模板3
        mImgSortRefresh = (ImageButton) findViewById(R.id.rss_sort_refresh);//刷新
        // This same LayoutParams object is reused by every later margin change, and each change
        // takes effect through setLayoutParams.
        mLayoutParams = (RelativeLayout.LayoutParams) mSortLayout.getLayoutParams();

        if (childMenu != null) {
            title.setText(childMenu.name);
        } else {
            title.setText(pageModel.name);
        }
        showLeft.setOnClickListener(this);
        showRight.setOnClickListener(this);

        //计算弹出框高度（layout）
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mHTitle = (int) (45 * density);
        mSortLayout.measure(w, h);
        mHSortLayout = mSortLayout.getMeasuredHeight();
        mLayoutParams.topMargin = -mHSortLayout ;
        mSortLayout.setLayoutParams(mLayoutParams);

        // Returning true consumes the long press, so the WebView's own long-press handling such as
        // text selection does not run.
        rssWebview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        mFrameLayout.setOnClickListener(this);
        mImgSortFirst.setOnClickListener(this);
        mImgSortSecond.setOnClickListener(this);
        mImgSortFouth.setOnClickListener(this);
        mImgSortRefresh.setOnClickListener(this);
        // A saved choice wins; with nothing saved (0) the menu's own templet_id is used.
        if (mCurrentTemplet == 0) {
            mCurrentTemplet = mPreferences.getInt(RSS_TEMPLET, 0);//读取已保存的模板
            if (mCurrentTemplet == 0) {
                mCurrentTemplet = pageModel.templet_id;
            }
        }
        setSortImgDisplay();
        // setSortImgDisplay must run first, since it sets mTempletIconId for the current template.
        showRight.setBackgroundResource(mTempletIconId);//显示当前模板图标
    }

    /**
     * webview初始化
     */
    private void initWebView() {
        rssWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = rssWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        // setRenderPriority and setPluginsEnabled are only applied below API 18 (JELLY_BEAN_MR2).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setPluginsEnabled(true);
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        rssWebview.requestImageRef(new Message());
        rssWebview.setWebViewClient(mWebViewClient);
        rssWebview.setWebChromeClient(new WebChromeClient());
        // The start URL already carries the menu's template; getRssSortUrl swaps in the saved one,
        // and loadWeb applying it a second time yields the same URL.
        mRssListUrl = getUrl();
        loadWeb(getRssSortUrl(mRssListUrl));
    }

    /**
     * 添加loading图
     */
    private void addLoading() {
        // Removing any existing spinner first keeps at most one on screen when pages start back to
        // back.
        removeLoadingView();
        mLoadingView = new RedLoadingView(this, getResources().getColor(R.color.progress_bar_color));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE);
        mRootLayout.addView(mLoadingView, layoutParams);
    }

    /**
     * webviewPageStarted
     */
    private void webviewPageStarted(String url) {
        // Only list pages update mLatestUrl, show the spinner and block network images; images are
        // unblocked again in webviewPageFinished.
        if (url.contains(mRssitemlist)) {
            mLatestUrl = url;
            setRightTopBtnLoadRss(url);
            addLoading();
            rssWebview.getSettings().setBlockNetworkImage(true);//加载的时候不加载图片
        }
    }

    /**
     * 给右上角按钮设置背景
     */
    private void setRightTopBtnLoadRss(String url) {
        if (url == null || !url.contains(mRssitemlist)) {
            return;
        }
        // Refreshes the right button icon from mTempletIconId, so a new template shows there once
        // the next list page starts.
        showRight.setBackgroundResource(mTempletIconId);
    }


    /**
     * webviewPageFinished
     */
    private void webviewPageFinished() {
        removeLoadingView();
        rssWebview.getSettings().setBlockNetworkImage(false);//加载完毕后显示图片
    }

    /**
     * 加载webview
     */
    private void loadWeb(String url) {
        try {
            // A detail URL that is not a list URL opens RssDetailActivity; a list URL is rewritten
            // for the template and loaded here; any other URL is not loaded at all, because
            // shouldOverrideUrlLoading always reports it handled.
            if (!url.contains(mRssitemlist) && url.contains(mRssDetail)) {
                skipToRssDetail(url);
                return;
            }
            if (url.contains(mRssitemlist)) {
                System.gc();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // clearView is only called below API 18.
                    rssWebview.clearView();
                }
                rssWebview.loadUrl(getRssSortUrl(url));
                rssWebview.freeMemory();
            }
        } catch (Exception e) {
            // Any exception, including one from a null url, only removes the spinner and prints
            // the trace.
            removeLoadingView();
            e.printStackTrace();
        }
    }

    /**
     * 根据所选模板重组列表url
     */
    private String getRssSortUrl(String url) {
        String resultUrl = url;
        // A null or blank URL is returned unchanged.
        if (url == null || url.trim().equals("")) {
            return resultUrl;
        }
        // Replaces the digits between the marker and ".html", and every templet_id= value, with
        // the chosen template. Example with 3 saved: ...rssitemlist2.html?module_id=7&templet_id=2
        // becomes ...rssitemlist3.html?module_id=7&templet_id=3.
        if (resultUrl.contains(mRssitemlist)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(url.substring(0, url.indexOf(mRssitemlist))
                    + mRssitemlist);
            // Reads the preference, not mCurrentTemplet, so a new choice must already be committed
            // when this runs.
            int templet = mPreferences.getInt(RSS_TEMPLET, 0);
            buffer.append(templet == 0 ? pageModel.templet_id : templet);
            buffer.append(url.substring(url.indexOf(".html"), url.length()));
            resultUrl = buffer.toString().replaceAll("templet_id=\\d+", "templet_id=" + (templet == 0 ? pageModel.templet_id : templet));
        }
        return resultUrl;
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
     * Page start, finish and link events go to the activity's own helpers; a load error only
     * clears the spinner.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            webviewPageFinished();
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView never loads a clicked URL itself; loadWeb alone
            // decides.
            loadWeb(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webviewPageStarted(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            removeLoadingView();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    /**
     * 弹出框展示
     */
    private void startShowAnim() {

        // Moves the panel down by mHTitle + mHSortLayout, from hidden above the parent to just
        // below the title bar. Example: 90 + 120 = 210 px, from topMargin -120 to 90.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, mHTitle + mHSortLayout);
        // setFillAfter keeps the end frame drawn until onAnimationEnd moves the real margin there
        // and clears the animation, so the panel does not jump back.
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(400);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // The overlay becomes visible so a tap outside the panel reaches onClick and hides
                // it.
                mFrameLayout.setVisibility(View.VISIBLE);
                mLayoutParams.topMargin = -mHSortLayout ;
                mSortLayout.setLayoutParams(mLayoutParams);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                mSortLayout.clearAnimation();
                // Reapplies the pressed marks on the template buttons once the panel has settled.
                setSortImgDisplay();
                mLayoutParams.topMargin = mHTitle ;
                mSortLayout.setLayoutParams(mLayoutParams);
            }
        });
        mSortLayout.startAnimation(translateAnimation);
    }

    /**
     * 弹出框隐藏
     */
    private void startHideAnim() {
        // The reverse path: from topMargin mHTitle up by the same distance, ending back at
        // -mHSortLayout.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -(mHSortLayout + mHTitle) );
        translateAnimation.setDuration(400);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // The overlay is hidden as soon as hiding starts, so it stops catching taps during
                // the slide.
                mFrameLayout.setVisibility(View.GONE);
                mLayoutParams.topMargin = mHTitle ;
                mSortLayout.setLayoutParams(mLayoutParams);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                mSortLayout.clearAnimation();
                mLayoutParams.topMargin = -mHSortLayout ;
                mSortLayout.setLayoutParams(mLayoutParams);
            }
        });
        mSortLayout.startAnimation(translateAnimation);
    }

    private String getUrl() {
        StringBuffer urlbuffer = new StringBuffer(mStrDomainNameString);
        // The template number goes both into the file name and into templet_id, s_id fills
        // module_id, and type_id is added only for a child menu.
        urlbuffer.append("/Html5/b2b/app/rssitemlist" + pageModel.templet_id + ".html?module_id=" + pageModel.s_id + "&templet_id=" + pageModel.templet_id);//订阅首页
        if (childMenu != null) {
            urlbuffer.append("&type_id=" + childMenu.s_id);
        }
        return urlbuffer.toString();
    }

    /**
     * 设置模板
     */
    private void setSortImgDisplay() {
        // Clears all three marks, then marks the button for mCurrentTemplet and records its icon
        // for the right button; values other than 1, 2 and 3 fall back to the first.
        mImgSortFirst.setPressed(false);
        mImgSortSecond.setPressed(false);
        mImgSortFouth.setPressed(false);
        switch (mCurrentTemplet) {
            case TEMPLET_FIRST:
                mImgSortFirst.setPressed(true);
                mTempletIconId = R.drawable.rss_sort_first;
                break;
            case TEMPLET_SECOND:
                mImgSortSecond.setPressed(true);
                mTempletIconId = R.drawable.rss_sort_second;

                break;
            case TEMPLET_FOUTH:
                mImgSortFouth.setPressed(true);
                mTempletIconId = R.drawable.rss_sort_fouth;

                break;
            default:
                mImgSortFirst.setPressed(true);
                mTempletIconId = R.drawable.rss_sort_first;
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rss_hide_sort_layout:
                startHideAnim();
                break;
            case R.id.rss_sort_first:
                rssItemSortClick(TEMPLET_FIRST);
                break;
            case R.id.rss_sort_second:
                rssItemSortClick(TEMPLET_SECOND);
                break;
            case R.id.rss_sort_fouth:
                rssItemSortClick(TEMPLET_FOUTH);
                break;
            case R.id.rss_sort_refresh:
                // Refresh reloads the last list URL with the current template.
                startHideAnim();
                loadWeb(mLatestUrl);
                break;
            case R.id.show_left:
                leftTopBtnClick();
                break;
            case R.id.show_right:
                rightTopBtnClick();
                break;
        }

    }

    private void rightTopBtnClick() {
        clickSort();
    }

    private void leftTopBtnClick() {
        AppContext.getAppContext().getMainActivity().showLeft();
    }

    /**
     * 切换模板
     */
    private void rssItemSortClick(int templet) {
        mCurrentTemplet = templet;
        setSortImgDisplay();
        // Must be committed before loadWeb, because getRssSortUrl reads the template from the
        // preferences rather than from mCurrentTemplet; commit writes synchronously.
        mPreferences.edit().putInt(RSS_TEMPLET, mCurrentTemplet).commit();
        startHideAnim();
        loadWeb(mLatestUrl);
    }

    /**
     * 展开弹出框
     */
    private void clickSort() {
        startShowAnim();
    }

    /**
     * 跳转到详情 （外链跳转）
     */
    private void skipToRssDetail(String url) {
        Intent intent = new Intent(this, RssDetailActivity.class);
        intent.putExtra("rssUrl", url);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks the main activity to show its exit dialog; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppContext.getAppContext().getMainActivity().showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
