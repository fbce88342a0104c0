/*
 * Declares one permission name as a string constant inside a nested class.
 */
package cn.ixritia.mmi.facade1973;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
