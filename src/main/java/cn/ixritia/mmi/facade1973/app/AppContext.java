/*
 * Keeps one process-wide object holding the configuration read from the packaged app.cfg and
 * sdk.cfg assets, screen metrics, the database manager and references to the main and favourites
 * activities. Application.onCreate calls initAppContext, whose constructor reads the config,
 * schedules the delayed timer and push receiver start, builds the DataBaseManager and then creates
 * the PropertyManager singleton. getAppContext throws until that has happened. Screen width and
 * height are pushed in later through the setters, and the left and right panel widths are derived
 * from the width.
 */
package cn.ixritia.mmi.facade1973.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;

import cn.ixritia.mmi.facade1973.app.timer.DynamicReceiver;
import cn.ixritia.mmi.facade1973.app.timer.TimerManager;
import cn.ixritia.mmi.facade1973.db.DataBaseManager;
import cn.ixritia.mmi.facade1973.ui.activity.FavouritesActivity;
import cn.ixritia.mmi.facade1973.ui.main.MainActivity;
import cn.ixritia.mmi.framework.net.UrlHold;
import cn.ixritia.mmi.framework.util.StringUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

public class AppContext {
    

    public static final String WEIXINAPPID = "YOUR_WEIXIN_APP_ID";

    public static final String ERROR_REPORT_EMAIL = "**@qq.com";
    public static final String ERROR_REPORT_EMAIL_2 = "";
    
    /**
     * Broadcast action name, assigned from SITE_ID in initTimerReceiver and null before any
     * AppContext is built.
     */
    public static String MSG_ACTION;
    
    private boolean alwaysGuide = false;
    /**
     * Build Type
     */
    private int buildType = 0;
    /**
     * SITE_ID
     */
    private String SITE_ID;
    /**
     * 是否需要提交基本信息 初始化为假
     */
    public boolean needSubmitInfo = false;

    /**
     * version
     */
    private int appVersion;
    /**
     * style
     */
    private int style;
    /**
     * guide count
     */
    private int guideCount;
    /**
     * image save path
     */
    private String imageSavePath;
    /**
     * image prefix
     */
    private String imagePrefix;
    /**
     * density
     */
    private float density;
    /**
     * window width
     */
    private int windowWidth;
    /**
     * window height
     */
    private int windowHeight;
    /**
     * leftWidth
     */
    private int leftWidth;

    public int getAppVersion() {
        return appVersion;
    }

    public int getBuildType() {
        return buildType;
    }

    /**
     * If StringUtil.notNullAndEmpty rejects the cached id, initCfg runs again, re-reading both
     * asset files and resetting every field it sets, including the URL passed to UrlHold.
     */
    public String getSITE_ID() {
        if (StringUtil.notNullAndEmpty(SITE_ID))
            return SITE_ID;
        else {
            initCfg();
            return SITE_ID;
        }
    }

    /**
     * sdk 渠道ID
     */
    private String sdkId;

    public String getSdkId() {
        return sdkId;
    }

    public int getStyle() {
        return style;
    }

    public int getGuideCount() {
        return guideCount;
    }

    /**
     * Loaded once from PropertyManager and then cached, so a later PropertyManager.setImagePrefix
     * does not change what this returns. PropertyManager must already exist, which the constructor
     * ensures.
     */
    public String getImagePrefix() {
        if (imagePrefix == null) {
            imagePrefix = PropertyManager.getInstance().getImagePrefix();
        }
        return imagePrefix;
    }

    public String getImageSavePath() {
        return imageSavePath;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    /**
     * leftWidth is derived only here, as 60% of the width truncated toward zero, so both panel
     * widths stay 0 until this is called; e.g. 1080 gives left 648 and right 432.
     */
    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
        this.leftWidth = (int) (windowWidth * 0.6);
    }

    public int getLeftWidth() {
        return leftWidth;
    }

    
    /**
     * The remainder after the left panel, so left plus right always equals windowWidth.
     */
    public int getRightWidth() {
        return windowWidth - leftWidth;
    }

    public boolean isAlwaysGuide() {
        return alwaysGuide;
    }

    /**
     * data base manager
     */
    private DataBaseManager dbManager;

    public DataBaseManager getDBManager() {
        return dbManager;
    }

    /**
     * context
     */
    private Context context;

    private DynamicReceiver receiver;

    /**
     * getContext
     * 
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    private static AppContext appContext = null;

    /**
     * @throws RuntimeException
     */
    public static AppContext getAppContext() {
        // Only initAppContext assigns the instance, so any call made before Application.onCreate
        // has run fails here.
        if (appContext == null) {
            throw new RuntimeException("appContext is null in AppContext.java at 19 line.");
        }
        return appContext;
    }

    /**
     * Each call builds a fresh instance and replaces the previous one, which re-reads the config
     * and schedules the delayed receiver start again.
     */
    static void initAppContext(Context context) {
        appContext = new AppContext(context);
    }

    private AppContext(Context context) {
        this.context = context;
        // Must run before initTimerReceiver, because the broadcast action is built from the
        // SITE_ID read here.
        initCfg();
        initTimerReceiver();
        this.dbManager = new DataBaseManager(context, null);
        // Creates the PropertyManager singleton with this context; getImagePrefix depends on it.
        PropertyManager.getInstance(context);
    }

    /**
     * init cfg
     */
    private void initCfg() {
        try {
            DataInputStream inputStream = new DataInputStream(getContext().getAssets().open("app.cfg"));
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String buffString = new String(buffer);
            // app.cfg is one '#'-separated record: site id, build type, style, guide count,
            // always-guide flag, base URL and submit flag. For example "42#1#0#3#0#u#1" gives
            // SITE_ID 42, build type 1, guide count 3, alwaysGuide true, URL "u" and
            // needSubmitInfo true. Fewer than seven fields throw ArrayIndexOutOfBoundsException,
            // which the catch blocks here do not handle.
            String[] strArr = buffString.split("#");
            SITE_ID = strArr[0];
            buildType = Integer.parseInt(strArr[1]);
            style = Integer.parseInt(strArr[2]);
            guideCount = Integer.parseInt(strArr[3]);
            int alwaysGuideFlag = Integer.parseInt(strArr[4].trim()); // 0总是欢迎界面
            if (alwaysGuideFlag == 0) {
                alwaysGuide = true;
            } else {
                alwaysGuide = false;
            }
            UrlHold.refreshURL(strArr[5]); // 设置URL
            int needSubmit = Integer.parseInt(strArr[6]); // 判断客户信息是否需要提交
            // The submit flag counts only for build type 1; any other build type forces
            // needSubmitInfo to false.
            if (buildType == 1) {
                if (needSubmit == 1)
                    needSubmitInfo = true;
                else
                    needSubmitInfo = false;
            } else {
                this.needSubmitInfo = false;
            }
            // Builds external storage/m_box<SITE_ID>/<SITE_ID>/tmp/imgs, e.g.
            // .../m_box42/42/tmp/imgs for site 42, and creates any missing directories.
            imageSavePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "m_box" + SITE_ID
                    + File.separator + SITE_ID + File.separator + "tmp" + File.separator + "imgs";
            (new File(imageSavePath)).mkdirs();
            this.appVersion = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;

            // sdk.cfg holds only the channel id, and its whole content, trimmed, becomes sdkId.
            inputStream = new DataInputStream(getContext().getAssets().open("sdk.cfg"));
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            this.sdkId = new String(buffer);
            this.sdkId = sdkId.trim();
        } catch (IOException e) {
            // Read and package-lookup failures become unchecked exceptions, so building the
            // context fails instead of going on with missing config.
            throw new RuntimeException("read cfg io error.");
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("read cfg NameNotFoundException error.");
        }
    }

    /**
     * 延时启动定时任务和推送接收器
     */
    private void initTimerReceiver() {
        AppContext.MSG_ACTION = "cn.ixritia.mmi.facade1973.intent.message.for.id_" + SITE_ID;
        // The Handler binds to the calling thread's looper, so the constructor needs a thread that
        // has one, such as the main thread in Application.onCreate. The task runs 30 seconds (30 *
        // 1000 ms) later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 开启定时器
                TimerManager.getInstance(AppContext.this.context.getApplicationContext()).getMsgTask();
                // 开启接收推送广播
                if (receiver == null) {
                    receiver = new DynamicReceiver();
                }

                // Both the timer task and the receiver get the application context rather than the
                // stored context.
                receiver.register(AppContext.this.context.getApplicationContext());
            }
        }, 30 * 1000);
    }

    public void startCs() {
    }

    /**
     * MainActivity
     */
    private MainActivity mainActivity;

    /**
     * setMainActivity
     * 
     * @param mainActivity
     *            the mainActivity to set
     */
    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * getMainActivity
     * 
     * @return the mainActivity
     */
    public MainActivity getMainActivity() {
        return mainActivity;
    }

    /**
     * FavouritesActivity
     */
    private FavouritesActivity favouritesActivity;

    /**
     * getFavouritesActivity
     * 
     * @return the favouritesActivity
     */
    public FavouritesActivity getFavouritesActivity() {
        return favouritesActivity;
    }

    /**
     * setFavouritesActivity
     * 
     * @param favouritesActivity
     *            the favouritesActivity to set
     */
    public void setFavouritesActivity(FavouritesActivity favouritesActivity) {
        this.favouritesActivity = favouritesActivity;
    }
}
