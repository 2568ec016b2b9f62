/*
 * Decides which groups have masking areas and builds the area list for one group, both from the
 * GPVMasking resource bundle. The single shared instance is built when the class loads. Its
 * constructor scans the bundle keys once and keeps each distinct group name, and isMaskingTarget
 * checks against that list. getGPVMaskingAreaList reads the bundle again on each call rather than
 * using the cached names.
 */
package jp.go.ixvabex.adess.common.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import jp.go.ixvabex.adess.common.access.GPVMaskingArea;

public class GPVMaskingUtility {
    private static final String RESOURCE = "jp.go.ixvabex.adess.common.conf.GPVMasking";

    private static final String KEYPREFIX = "GPVMasking.";

    private static GPVMaskingUtility util = new GPVMaskingUtility();

    /**
     * Distinct group names in bundle key order, filled once by the constructor and only read
     * afterwards.
     */
    private final List gpvGroupList = new ArrayList();

    private GPVMaskingUtility() {
        ResourceBundle rb = ResourceBundle.getBundle(RESOURCE);
        Enumeration enumKey = rb.getKeys();
        while (enumKey.hasMoreElements()) {
            String key = (String) enumKey.nextElement();
            if (key.startsWith(KEYPREFIX)) {
                key = key.substring(KEYPREFIX.length());
                // The group is the text between the prefix and the last hyphen: a key
                // GPVMasking.RAIN-1 gives RAIN, and GPVMasking.A-B-2 gives A-B.
                String gpvGroup = key.substring(0, key.lastIndexOf("-"));
                if (!gpvGroupList.contains(gpvGroup)) {
                    gpvGroupList.add(gpvGroup);
                }
            }
        }
    }

    public static GPVMaskingUtility getInstance() {
        return util;
    }

    public boolean isMaskingTarget(String gpvGroup) {
        return gpvGroupList.contains(gpvGroup);
    }

    public List getGPVMaskingAreaList(String gpvGroup) {

        List areaList = new ArrayList();
        String prefix = KEYPREFIX + gpvGroup;
        ResourceBundle rb = ResourceBundle.getBundle(RESOURCE);
        Enumeration enumKey = rb.getKeys();
        while (enumKey.hasMoreElements()) {
            String key = (String) enumKey.nextElement();
            if (key.startsWith(prefix)) {
                String value = rb.getString(key);
                String[] values = value.split(",");
                // A value must hold exactly four comma-separated integers, such as 10,20,30,40;
                // any other count, or a part that fails to parse, drops that entry without error.
                if (values.length == 4) {
                    try {
                        areaList.add(new GPVMaskingArea(Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer
                                .parseInt(values[2]), Integer.parseInt(values[3])));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        return areaList;
    }
}
