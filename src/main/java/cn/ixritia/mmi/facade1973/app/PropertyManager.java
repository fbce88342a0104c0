/*
 * Wraps several private SharedPreferences files to persist small settings: whether the welcome
 * guide was shown, the image URL prefix, the last viewed id for each content kind and per-type
 * notification switches. AppContext's constructor creates the single instance through the
 * getInstance overload that takes a context, and the no-argument getInstance only returns it. Each
 * getter reads its file on every call, and each setter writes with commit, which blocks until the
 * value is stored.
 */
package cn.ixritia.mmi.facade1973.app;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ixritia.mmi.framework.net.UrlHold;

/**
 * 本类记录的是本地持久化的属性值
 */
public class PropertyManager {
    
    private static PropertyManager property;
    
    private Context context;
    
    private PropertyManager(Context context) {
        this.context = context;
    }
    
    /**
     * The first call wins: later calls return the existing instance and ignore their context. Code
     * outside this package cannot reach it, because it is protected and the constructor is
     * private.
     */
    protected static PropertyManager getInstance(Context context) {
        if (property == null) {
            property = new PropertyManager(context);
        }
        return property;
    }
    
    /**
     * Returns null until the overload that takes a context has run, so callers rely on AppContext
     * having been constructed first.
     */
    public static PropertyManager getInstance() {
        return property;
    }
    
    /**
     * 获取是否需要展示欢迎界面
     * @return True：需要展示 False：不需要展示
     */
    public boolean canShowGuide() {
       SharedPreferences read = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
       boolean alreadyGuided = read.getBoolean("already_guide", false);
       // 总是展示或尚未展示过时需要展示欢迎界面
       if (AppContext.getAppContext().isAlwaysGuide() || !alreadyGuided) {
           return true;
       } else {
           return false;
       }
    }
    
    /**
     * 保存已经展示过欢迎界面
     */
    public void saveGuideinit() {
        SharedPreferences write = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = write.edit();
        // This method never clears the flag once it is set, so only the always-guide setting from
        // app.cfg can bring the guide back.
        ed.putBoolean("already_guide", true);
        ed.commit();
    }
    
    /**
     * 设置图片地址前缀
     * @param imagePrefix
     */
    public void setImagePrefix(String imagePrefix) {
       SharedPreferences write = context.getSharedPreferences("image_prefix", Context.MODE_PRIVATE);
       SharedPreferences.Editor ed = write.edit();
       ed.putString("value", imagePrefix);
       ed.commit();
    }
    
    /**
     * 获取图片的前缀 默认是 ROOT_URL
     * @return
     */
    public String getImagePrefix() {
       SharedPreferences read = context.getSharedPreferences("image_prefix", Context.MODE_PRIVATE);
       // Falls back to UrlHold.ROOT_URL plus a slash when no prefix has been saved, so the default
       // follows whatever ROOT_URL holds at call time.
       return read.getString("value", UrlHold.ROOT_URL + "/");
    }
    
    /**
     * 保存最后浏览的企业的ID
     * @param id
     */
    public void saveLastCompanyId(long id) {
       // Each content kind keeps its last id in its own preferences file under the key "id", so
       // saving one kind never overwrites another.
       SharedPreferences write = context.getSharedPreferences("last_company_id", Context.MODE_PRIVATE);
       SharedPreferences.Editor ed = write.edit();
       ed.putLong("id", id);
       ed.commit();
    }
    
    /**
     * 获取最后浏览的企业的ID
     * @return
     */
    public long getLastCompanyId() {
       SharedPreferences read = context.getSharedPreferences("last_company_id", Context.MODE_PRIVATE);
       // -1 means no id has been saved yet, and every last-id getter below uses the same sentinel.
       return read.getLong("id", -1);
    }
    
    /**
     * 保存最后浏览的新闻ID
     * @param id
     */
    public void saveLastNewsId(long id) {
       SharedPreferences write = context.getSharedPreferences("last_news_id", Context.MODE_PRIVATE);
       SharedPreferences.Editor ed = write.edit();
       ed.putLong("id", id);
       ed.commit();
    }
    
    /**
     * 获取最后浏览的资讯ID
     * @return
     */
    public long getLastNewsId() {
       SharedPreferences read = context.getSharedPreferences("last_news_id", Context.MODE_PRIVATE);
       return read.getLong("id", -1);
    }
    
    /**
     * 保存最后浏览的产品ID
     * @param id
     */
    public void saveLastProductId(long id) {
       SharedPreferences write = context.getSharedPreferences("last_product_id", Context.MODE_PRIVATE);
       SharedPreferences.Editor ed = write.edit();
       ed.putLong("id", id);
       ed.commit();
    }
    
    /**
     * 获取最后浏览的产品ID
     * @return
     */
    public long getLastProductId() {
       SharedPreferences read = context.getSharedPreferences("last_product_id", Context.MODE_PRIVATE);
       return read.getLong("id", -1); 
    }
    
    /**
     * saveLastOfferInfoId
     * @param id
     */
    public void saveLastOfferInfoId(long id) {
        SharedPreferences write = context.getSharedPreferences("last_offer_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = write.edit();
        ed.putLong("id", id);
        ed.commit();
     }
     
     /**
      * getLastOfferInfoId
      * @return
      */
     public long getLastOfferInfoId() {
        SharedPreferences read = context.getSharedPreferences("last_offer_id", Context.MODE_PRIVATE);
        return read.getLong("id", -1); 
     }
     
     public void saveLastExpoId(long id) {
         SharedPreferences write = context.getSharedPreferences("last_expo_id", Context.MODE_PRIVATE);
         SharedPreferences.Editor ed = write.edit();
         ed.putLong("id", id);
         ed.commit();
      }
     
     public long getLastExpoId() {
         SharedPreferences read = context.getSharedPreferences("last_expo_id", Context.MODE_PRIVATE);
         return read.getLong("id", -1); 
      }
     
     /**
      * 保存是否接收某类通知
      * @param notiType 通知类型
      * @param shouldShow
      */
     public void setShowNotification(String notiType, boolean shouldShow) {
         SharedPreferences write = context.getSharedPreferences("notify", Context.MODE_PRIVATE);
         SharedPreferences.Editor ed = write.edit();
         // The notification type itself is the key inside the shared "notify" file, so any string
         // is accepted as a type.
         ed.putBoolean(notiType, shouldShow);
         ed.commit();
     }
     
     /**
      * 是否接收某类通知 all、product、news、exhibition 默认接收，其他默认不接收
      * @param notiType
      * @return
      */
     public boolean shouldShowNotification(String notiType) {
         SharedPreferences read = context.getSharedPreferences("notify", Context.MODE_PRIVATE);
         // A saved value always wins. Unset types default to true for all, product, news and
         // exhibition and to false for anything else; e.g. an unsaved "product" returns true and
         // an unsaved "promo" returns false.
         if (!"all".equals(notiType) && !"product".equals(notiType) && !"news".equals(notiType)
                 &&!"exhibition".equals(notiType)) {
             return read.getBoolean(notiType, false);
         } else {
             return read.getBoolean(notiType, true);
         }
     }

}
