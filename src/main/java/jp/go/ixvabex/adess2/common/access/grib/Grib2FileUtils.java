/*
 * Builds GRIB file names from a date and a group by looking up that group's lowercased name in the
 * "GribFile" property set. It then formats the date with the inherited getFileName through a
 * private singleton instance.
 */
package jp.go.ixvabex.adess2.common.access.grib;

import java.util.Date;
import java.util.Map;

import jp.go.ixvabex.adess.viewer.hitachi.common.access.util.AccessEnvMapper;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.AbsFileAccess;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

public class Grib2FileUtils
        extends AbsFileAccess {
  /**
   * The single instance exists only to reach the inherited getFileName from a static method.
   */
  private static final Grib2FileUtils instance = new Grib2FileUtils();

  private Grib2FileUtils() {
  }

  public static String createFilename(Date date, String group) throws BaseException {
    AccessEnvMapper mapper = AccessEnvMapper.getInstance();
    Map map = mapper.getProperties("GribFile");
    String namePattern = (String) map.get(group.toLowerCase());
    return instance.getFileName(date, namePattern);
  }
}
