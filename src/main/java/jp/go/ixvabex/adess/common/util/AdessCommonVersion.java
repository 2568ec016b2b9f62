/*
 * Reads the adess-common version once, at class initialization, from a resource bundle and keeps
 * it in a static field for getVersion. A blank value or any lookup failure stores "UNKNOWN"
 * instead.
 */
package jp.go.ixvabex.adess.common.util;

import java.util.ResourceBundle;

public final class AdessCommonVersion {

    private static final String VERSION_PROPERTY = "jp.go.ixvabex.adess.common.conf.version";

    private static final String PROPERTY_KEY = "adess-common.version";

    private static String ver = null;

    static {
        try {
            ResourceBundle bundle = ResourceBundle.getBundle(VERSION_PROPERTY);
            String value = bundle.getString(PROPERTY_KEY);
            if ("".equals(value.trim())) {
                ver = "UNKNOWN";
            } else {
                ver = value;
            }
        } catch (Throwable t) {
            // Catching Throwable keeps a missing bundle, a missing key or any other error from
            // failing class initialization; callers then see "UNKNOWN".
            ver = "UNKNOWN";
        }
    }

    private AdessCommonVersion() {
    } // end constructor

    /**
     *
     *  adess-commonのバージョンを返す。取得できない場合は"UNKNOWN"を返す。
     *
     */
    public static final String getVersion() {
        return ver;
    } // end method getVersion

} // end class AdessCommonVersion
