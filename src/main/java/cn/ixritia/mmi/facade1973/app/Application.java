/*
 * Process entry point: on creation it first installs the crash handler, then builds the AppContext
 * singleton, then publishes itself for getInstance, which returns null until onCreate has run.
 */
package cn.ixritia.mmi.facade1973.app;

import android.content.Context;

import cn.ixritia.mmi.facade1973.app.exception.CrashApplication;

public class Application extends android.app.Application {
    private static Application mInstance;
    
    public static final String strKey = "YOUR_MAP_API_KEY";
                                                                                 
    /**
     * key is right?
     */
    public boolean m_bKeyRight = true;

    public static Application getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 实例化异常捕获器
        CrashApplication crashApplication = CrashApplication.getInstance(this);
        crashApplication.onCreate();
        
        // AppContext reads its config and schedules its delayed work here, on the main thread,
        // once the crash handler is in place.
        AppContext.initAppContext(this);
        mInstance = this;
        initEngineManager(this);

    }

    public void initEngineManager(Context context) {
       
    }

}
