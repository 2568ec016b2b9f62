/*
 * Reads typhoon-area GRIB2 data from local files for the viewer. Each public method turns the
 * caller's group and element names into internal names through getConverter(). It then resolves
 * the file through the private getFilePath, which uses FILEKEYMAP, the inherited file-name listing
 * and URL lookup. The actual reading is handed to the inherited access object. getGPVData must set
 * the search condition on that shared access object before reading the file, and it wraps the
 * result for masking when the group is a masking target. Library errors reach the caller as
 * AdessCommonException.
 */
package jp.go.ixvabex.adess2.common.access.grib;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.MaskingGPVData;
import jp.go.ixvabex.adess.common.access.grib.Grib2Data;
import jp.go.ixvabex.adess.common.access.grib.Grib2TcaCbAccess;
import jp.go.ixvabex.adess.common.util.GPVMaskingUtility;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf;

public class Adess2Grib2TcaCbAccess
        extends Grib2TcaCbAccess {

  @Override
  public List getValidTimeList(String group, Date baseTime) throws AdessCommonException {
    if (group == null) {
      throw new NullPointerException("グループ名がnullです");
    }
    if (baseTime == null) {
      throw new NullPointerException("基準時刻がnullです");
    }
    String gname = getConverter().getGroupName(group);
    if (gname == null) {
      throw new IllegalArgumentException("グループ名に誤りがあります gname=" + gname);
    }
    // Stays the shared empty list when no file is found for this base time.
    List list = Collections.EMPTY_LIST;
    try {
      String fpath = getFilePath(gname, baseTime, null);
      if (fpath == null) {
        return list;
      }
      list = this.access.getValidTimeList(fpath);
      // A file that reports no valid times is treated as holding a single time equal to the base
      // time.
      if (list.size() == 0) {
        list.add(baseTime);
      }
      return list;
    } catch (jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException e) {
      throw new AdessCommonException(e);
    } catch (IOException e) {
      throw new AdessCommonException(e);
    } catch (URISyntaxException e) {
      throw new AdessCommonException(e);
    }

  }

  @Override
  public GPVData getGPVData(String group, Date baseTime, String member, Date validTime, String plane, String element) throws AdessCommonException {
    if (group == null) {
      throw new NullPointerException("グループ名がnullです");
    }
    if (element == null) {
      throw new NullPointerException("要素名がnullです");
    }
    // A member-specific group name takes priority, and the plain group mapping is the fallback
    // when the converter has none for this member.
    String gname = getConverter().getGroupName(group, member);
    if (gname == null) {
      gname = getConverter().getGroupName(group);
    }
    String ename = getConverter().getElementName(element);
    if (ename == null) {
      throw new IllegalArgumentException("要素名に誤りがあります element=" + element);
    }
    String pname = null;
    // Both spellings of "none" mean no plane filter, so pname stays null; any other value,
    // including null, passes through unchanged.
    if (!("NONE".equals(plane)) && !("none".equals(plane))) {
      pname = plane;
    }

    Grib2Data pdata = null;
    try {
      // The search keys are stored on the shared access object before the file path is resolved,
      // so the later getGPVData(fpath) reads only the grid matching these keys.
      this.access.setFindCondition(gname, baseTime, validTime, pname, ename);
      String fpath = getFilePath(gname, baseTime, member);
      if (fpath == null) {
        return null;
      }
      GPVDataIf data = this.access.getGPVData(fpath);
      if (data == null) {
        return null;
      }
      pdata = new Grib2Data(data);
      pdata.setProjectionParam(this.access.getProjectionParameter(fpath));
    } catch (jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException e) {
      throw new AdessCommonException(e);
    } catch (IOException e) {
      throw new AdessCommonException(e);
    } catch (URISyntaxException e) {
      throw new AdessCommonException(e);
    }
    // pdata is non-null here, because every path that could leave it null has already returned.
    pdata.setInterpolated(false);
    GPVMaskingUtility mask = GPVMaskingUtility.getInstance();
    // Masking is looked up by the caller's original group name, not the converted one.
    if (mask.isMaskingTarget(group)) {
      return MaskingGPVData.create(pdata, mask.getGPVMaskingAreaList(group));
    }

    return pdata;
  }

  @Override
  public List getTcaMemberList(String group, Date basetime) {
    if (group == null) {
      throw new NullPointerException("グループ名がnullです");
    }
    String gname = getConverter().getGroupName(group);
    String keyword = (String) FILEKEYMAP.get(gname.toLowerCase());
    return this.access.getMemberList(basetime, this.faccess.getFileNameList(keyword));
  }

  // 対象ファイルのローカルパスを返す。ファイルが見つからなければnull
  private String getFilePath(String gname, Date baseTime, String member) throws jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException, IOException, URISyntaxException {
    String keyword = (String) FILEKEYMAP.get(gname.toLowerCase());
    String fname = this.access.getTcaFileName(baseTime, member, null, this.faccess.getFileNameList(keyword));
    URL url = this.faccess.getURL(keyword, fname);
    if (url == null) {
      return null;
    }
    return (new File(url.toURI())).getPath();
  }
}
