/*
 * Sends telegrams and fax products through the GacomnHassinTeleCntl transmission API, and saves
 * the files that a fax send refers to. Callers queue SendDenbunData with addDenbun, may set the
 * user ID, then call send. send builds one framed text telegram per queued item and transmits each
 * in its own control call. The queue stays filled until clear is called. faxSend instead writes an
 * XML record and a PNG image under a dated directory, then transmits one telegram that points at
 * them along with a record entry. Both save methods guard each write with a sibling .lock file
 * that isConflict creates and deleteLockFile removes.
 */
package jp.go.ixvabex.adess.common.adess;

import com.belnonex.ssg.ssd.adess.gautil.GacomnGenboInstInfoBean;
import com.belnonex.ssg.ssd.adess.gautil.GacomnHassinTeleCntl;
import com.belnonex.ssg.ssd.adess.gautil.GacomnHassinTeleCntlRsltBean;
import com.belnonex.ssg.ssd.adess.gautil.GacomnHassinTeleComnInfoBean;
import com.belnonex.ssg.ssd.adess.gautil.GacomnHassinTeleInfoBean;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.send.DenbunSender;
import jp.go.ixvabex.adess.common.send.SendDenbunData;
import jp.go.ixvabex.adess.common.send.SendResult;

public class AdessDenbunSender implements DenbunSender {

  /**
   * Raw list of SendDenbunData in the order added. send reads it by index and never empties it, so
   * a second send without clear transmits the same items again.
   */
  private List denbunList = new ArrayList();
  /**
   * Sent as the user ID in every control object that send builds, and holds a fixed value until
   * setUserId replaces it. faxSend does not read it and uses its own user argument.
   */
  private String userId = "KSYS1411";

  /**
   * Base directory under which faxSend creates <dataTypeAn>/<YYYYMM>/ folders for the XML and PNG
   * files.
   */
  private static final String GENBO_DIR = "/app2/data2/GA01/common/tmp";

  /**
   * 電文を追加する。
   */
  public void addDenbun(SendDenbunData value) {
    // There is no null check here; a null entry makes send throw when it reaches that index, which
    // aborts the whole batch.
    denbunList.add(value);
  }

  /**
   * SendDenbunをクリアする。
   */
  public void clear() {
    denbunList.clear();
  }

  /**
   * ユーザIDをセットする。(管理端末から発信する場合は、ADESSのユーザ名)
   */
  public void setUserId(String value) {
    userId = value;
  }

  /**
   * 追加された送信データでパケット送信をする。
   */
  public List send() throws AdessCommonException {
    // 送信先IPアドレスを決めうち
    String ipAddress = "172.30.129.40";
    System.out.println("send start");
    int size = denbunList.size();
    System.out.println("電文数:" + size);
    // Sized to the queue length; it gets one SendResult per item, keyed by the item's position in
    // the queue.
    List result = new ArrayList(size);
    try {
      for (int i = 0; i < size; i++) {
        SendDenbunData denbun = (SendDenbunData)denbunList.get(i);
        // 通信情報セットボーン生成
        GacomnHassinTeleComnInfoBean cinfo = new GacomnHassinTeleComnInfoBean();
        // Kind and branch are stored as Shift_JIS bytes, and the size counts below use the same
        // encoding, so the lengths match the encoded telegram.
        cinfo.setDataTypeCode(denbun.getHeaderKind().getBytes("Shift_JIS"));
        cinfo.setHassinKanshoCode(denbun.getHeaderBranch().getBytes("Shift_JIS"));
        ArrayList cInfoList = new ArrayList();
        cInfoList.add(cinfo);

        // 発表電文情報セットボーン生成
        GacomnHassinTeleInfoBean info = new GacomnHassinTeleInfoBean();
        info.setServerId(denbun.getServerId());
        info.setUrgFlag(denbun.getEmergencyFlag());
        info.setDataAttr(denbun.getDataAttribute());
        info.setHassinKanshoNum(1);
        int dataTypeCodeSize = denbun.getHeaderKind().getBytes("Shift_JIS").length;
        int hassinKanshoCodeSize = denbun.getHeaderBranch().getBytes("Shift_JIS").length;
        String LF = "\n";
        String SP = " ";
        // These two lengths use the platform default charset while the telegram itself is
        // Shift_JIS; in Shift_JIS each of these characters is one byte.
        int lfSize = LF.getBytes().length;
        int spSize = SP.getBytes().length;
        // The head section is LF + kind + SP + branch. For example, a 4-byte kind and a 4-byte
        // branch give 1+4+1+4 = 10.
        int headSize = lfSize + dataTypeCodeSize + spSize + hassinKanshoCodeSize;
        int bodyMarkSize = lfSize + 1; // \n + (制御コードstx)
        int bodySize = lfSize + denbun.getBody().getBytes("Shift_JIS").length;
        int endSize = lfSize + 1; // \n + (制御コードetx)
        // Total = head + 2 + (1 + body bytes) + 2. With the 10-byte head and a 100-byte body this
        // is 10+2+101+2 = 115, which is the length of the Shift_JIS bytes built below.
        info.setTeleSize(headSize + bodyMarkSize + bodySize + endSize);
        // Text length leaves out the leading LF of the body section, so the 100-byte example gives
        // 100.
        info.setTeleANSize(bodySize - lfSize);
        info.setHeadSize(headSize);
        info.setTeleBodyMarkSize(2); // \n + (制御コードstx)
        info.setTeleBodySize(bodySize);
        info.setEndSize(2);
        // Builds the frame whose sizes were set above: LF kind SP branch, LF STX, LF body, LF ETX.
        // Any change to this layout needs matching changes to the size fields.
        String tele = LF + denbun.getHeaderKind() + SP + denbun.getHeaderBranch();
        // The one-byte arrays 0x02 and 0x03 decode, in an ASCII-compatible default charset, to the
        // STX and ETX control characters, and each encodes back to one byte in Shift_JIS.
        tele = tele + LF + new String(new byte[] {0x02});
        tele = tele + LF + denbun.getBody();
        tele = tele + LF + new String(new byte[] {0x03});
        info.setTele(tele.getBytes("Shift_JIS"));
        info.setIpAddr(ipAddress);
        ArrayList infoList = new ArrayList();
        infoList.add(info);

        // 一括で配列に設定
        GacomnHassinTeleCntl cntl = new GacomnHassinTeleCntl();
        cntl.setUserId(userId); // 管理端末から発信する場合は、ADESSのユーザ名
        cntl.setHassinTelComnInfo(cInfoList);
        cntl.setHassinTelInfo(infoList);
        // Each queued item goes out in its own control call, with exactly one common-info entry
        // and one telegram, which is why the count is 1.
        cntl.setHassinTeleNum(1);

        // まとめて送信
        GacomnHassinTeleCntlRsltBean ret = cntl.hassinTeleCntl();

        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        sb.append("データ種類コード:" + denbun.getHeaderKind() + "\n");
        sb.append("発信官署名:" + denbun.getHeaderBranch() + "\n");
        sb.append("---------------------------------------------------------------------------\n");
        sb.append(denbun.getBody());
        sb.append("---------------------------------------------------------------------------\n");
        // A non-zero return code is only written into the result text; it does not stop the loop
        // or raise an exception.
        sb.append("発信電文結果(0:成功 1:失敗):" + ret.getReturnInfo());
        result.add(new SendResult(i, sb.toString()));
      }
      return result;
    } catch (Exception e) {
      System.out.println("発信に失敗しました。" + e.toString());
      // Any exception, including an unsupported encoding name, ends the loop and drops the results
      // gathered so far, although the items before the failing one have already been transmitted.
      throw new AdessCommonException(e);
    }
  }

  /**
   * FAX送信を行う。
   * @param user 送信者の指定
   * @param dataTypeCode データ種類コード
   * @param hassinKanshoCode 発信官署名
   * @param specificCode 発表種別(訂正の場合)
   * @param genboXMLFileName 原簿XMLファイル名
   * @param pngFileName PNG画像ファイル名
   * @param genboXML 原簿XMLオブジェクト
   * @param pngObject PNG画像オブジェクト
   * @param hassinID 発表ID
   * @param shoninID 承認ID
   * @param hassinName 発表名
   * @param shoninName 承認名
   * @param ymdhms YYYYMMDDhhmmss形式発表時刻
   * @param ipAddress アドレス名
   */
  public boolean faxSend(
    String user,
    String dataTypeCode,
    String hassinKanshoCode,
    String specificCode,
    String genboXMLFileName,
    String pngFileName,
    String genboXML,
    byte[] pngObject,
    String hassinID,
    String shoninID,
    String hassinName,
    String shoninName,
    String ymdhms,
    String dataTypeKj,
    String dataTypeAn,
    String ipAddress) {
    boolean rt = true;

    // ymdhms needs at least 12 characters, or substring throws here, outside the try block, so the
    // exception reaches the caller instead of a false return. Characters 0-5 give YYYYMM and 6-11
    // give DDhhmm; the seconds are not used.
    String yyyymm = ymdhms.substring(0, 6); // YYYYMM形式(6文字)
    String ddhhmm = ymdhms.substring(6, 12); // DDhhmm形式発表時刻(6文字)

    String genboDir = GENBO_DIR + "/" + dataTypeAn + "/" + yyyymm + "/"; // 原簿XMLA-Nディレクトリ

    // ディレクトリ作成
    if (!makeDirectory(genboDir))
      return false;

    // The same directory relative to GENBO_DIR. This form goes into the record entry and the log,
    // while the absolute form is used for writing.
    String genboDir1 = dataTypeAn + "/" + yyyymm + "/"; // 原簿XMLA-Nディレクトリ(相対)

    // 原簿XML保存
    String filePath = genboDir + genboXMLFileName;
    // Each save returns false when the lock cannot be taken or the write fails. An early return
    // leaves any file already written on disk and sends nothing.
    if (!save(filePath, genboXML, "Windows-31J"))
      return false;
    // PNG画像保存
    filePath = genboDir + pngFileName;
    if (!save(filePath, pngObject))
      return false;

    // 戻り値
    GacomnHassinTeleCntlRsltBean ret = null;
    try {
      // 通信用ボーン生成
      ArrayList comnInfoList = new ArrayList(); // 通信情報リスト
      GacomnHassinTeleComnInfoBean comnInfo = new GacomnHassinTeleComnInfoBean();
      comnInfo.setDataTypeCode(dataTypeCode.getBytes("Windows-31J"));
      comnInfo.setHassinKanshoCode(hassinKanshoCode.getBytes("Windows-31J"));
      comnInfo.setObsDateTime(ddhhmm);
      comnInfoList.add(comnInfo);

      // 発表電文ボーン生成
      ArrayList infoList = new ArrayList(); // 発表電文情報リスト
      GacomnHassinTeleInfoBean info = new GacomnHassinTeleInfoBean();
      // Server ID, urgency and attribute are fixed values for fax, whereas send takes them from
      // each SendDenbunData.
      info.setServerId("02");
      info.setUrgFlag("0");
      info.setDataAttr("2");
      info.setRfname(pngFileName.getBytes("Windows-31J"));
      info.setFname(filePath.getBytes("Windows-31J"));
      // Stays 0 when specificCode is null or empty, so only a non-empty code marks the record as a
      // correction below. An empty string still sets an empty specific code.
      int specificCodeSize = 0;
      if (specificCode != null) {
        specificCodeSize = specificCode.getBytes("Windows-31J").length;
        info.setSpecificCode(specificCode.getBytes("Windows-31J"));
      }
      info.setIpAddr(ipAddress);
      infoList.add(info);

      // 原簿保存ボーン生成
      GacomnGenboInstInfoBean genboInfo = new GacomnGenboInstInfoBean();
      ArrayList genboInfoList = new ArrayList(); // genboInfoリスト

      if (specificCodeSize > 0) {
        genboInfo.setTeleKind("訂正");
      } else {
        genboInfo.setTeleKind("新規");
      }

      genboInfo.setHassinDateTime(ymdhms);
      genboInfo.setCreateId(hassinID);
      genboInfo.setCreateName(hassinName);
      genboInfo.setShoninId(shoninID);
      genboInfo.setShoninName(shoninName);

      // The XML and the PNG share one relative directory and the same fixed file number.
      genboInfo.setXmlFno("111382");
      genboInfo.setXmlFdir(genboDir1);
      genboInfo.setXmlFname(genboXMLFileName);
      genboInfo.setOrgTeleFno("111382");
      genboInfo.setOrgTeleFdir(genboDir1);
      genboInfo.setOrgTeleFname(pngFileName);

      genboInfo.setGenboObjectFlg("1");
      genboInfo.setBackHassinTeleFlg("0");
      genboInfoList.add(genboInfo);

      GacomnHassinTeleCntl cntl = new GacomnHassinTeleCntl();
      cntl.setUserId(user); // 管理端末から発信する場合は、ADESSのユーザ名
      cntl.setHassinTelComnInfo(comnInfoList);
      cntl.setHassinTelInfo(infoList);
      cntl.setGenboInstInfo(genboInfoList);
      cntl.setHassinTeleNum(1);

      // まとめて送信
      ret = cntl.hassinTeleCntl();
    } catch (Exception e) {
      // This path logs only the stack frames, not the exception message, and returns false; the
      // files saved above stay in place.
      StringBuffer logStr = new StringBuffer();
      StackTraceElement[] ste = e.getStackTrace();
      // 例外トレース出力用
      for (int i = 0; i < ste.length; i++) {
        logStr.append(ste[i].toString() + "\n");
      }
      System.out.println(user + ":発信に失敗しました。\n" + logStr.toString());
      return false;
    }

    // 送信結果表示
    StringBuffer sb = new StringBuffer();
    sb.append("\n" + user + ":");
    sb.append(" データ種類コード:" + dataTypeCode);
    sb.append(" 発信官署名:" + hassinKanshoCode);
    sb.append(" 発信時刻:" + ddhhmm);
    // A null specificCode is printed as the text null.
    sb.append(" 発表種別:" + specificCode + "\n");

    sb.append("PNG画像ディレクトリ名:" + genboDir1 + "\n");
    sb.append("PNG画像ファイル名:" + pngFileName + "\n");
    sb.append("ユーザ名:" + user + "\n");
    sb.append("発表日時:" + ymdhms + "\n");

    sb.append("発信電文結果(0:成功 0<:失敗):" + ret.getReturnInfo());
    System.out.println(sb.toString());
    // Only a return code of exactly 0 counts as success; any other value makes faxSend return
    // false.
    if (ret.getReturnInfo() == 0) {
      System.out.println(user + ":発信に成功しました。");
    } else {
      System.out.println(user + ":発信に失敗しました。");
      rt = false;
    }
    return rt;
  }

  /**
   * 書き込みの際の他のユーザと競合があるかチェック。
   * ロックファイルが5分以上前のものであれば削除する。
   * 0.5秒間隔で再試行し、回数を超えてもロックできない場合は競合ありとする。
   * @param file ファイル名
   * @return 競合なし=false 競合あり=true
   */
  public boolean isConflict(String file) {
    // The lock is taken by creating the file atomically; on success the file stays and the caller
    // must delete it. With retry at 10 and the post-decrement test, eleven failed attempts each
    // sleep 500 ms, and the twelfth failure gives up after about 5.5 seconds.
    boolean flag = false;
    int retry = 10;
    long interval = 5 * 60 * 1000; // 5分
    File objFile = new File(file);
    try {
      while (!objFile.createNewFile()) {
        // 10回回したかチェック
        if (retry-- < 0) {
          // 回数をオーバ
          flag = true;
          break;
        }
        long now = System.currentTimeMillis();
        // A lock whose modification time is more than 5 minutes old is treated as abandoned and
        // deleted, so that the next createNewFile can succeed.
        if (now - objFile.lastModified() > interval) {
          objFile.delete();
        }
        // 0.5秒スリープ
        Thread.sleep(500);
      }
    } catch (Exception e) {
      System.out.println(file + ":" + e.toString());
      // Any I/O error or interruption is reported as a conflict, so save returns false without
      // writing.
      flag = true;
    }
    if (flag)
      System.out.println("他のユーザがファイルを使用しているので書込みができません。");
    return flag;
  }

  /**
   * ロック専用ファイルが存在する場合は消します。
   * 
   * @return 削除可能ならtrue
   */
  public boolean deleteLockFile(String file) {
    File objFile = new File(file);
    // Returns false when the file is absent or cannot be removed; callers only log that case.
    return objFile.delete();
  }

  /**
   * ディレクトリーを作成する。
   */
  public boolean makeDirectory(String dir) {
    boolean flag = true;
    File file = new File(dir);

    try {
      if (!file.exists() || !file.isDirectory()) {
        flag = file.mkdirs();
      }
    } catch (Exception e) {
      System.out.println("ディレクトリ" + dir + "の作成に失敗しました。" + e.toString());
      flag = false;
    }
    // A path that exists after the attempt counts as success even if mkdirs returned false. A
    // missing path keeps the earlier result.
    if (file.exists()) {
      flag = true;
    }
    return flag;
  }

  /**
   * ファイル保存。
   * @param file ファイル名（Path付き）
   * @param value 出力値
   * @param encoding エンコード
   */
  public boolean save(String file, String value, String encoding) {
    if (file == null) {
      System.out.println("ファイル名がnullです。");
      return false;
    }
    if (value == null) {
      System.out.println("文字列がnullです。");
      return false;
    }

    // isConflict creates this lock, and every exit after it in this method deletes it.
    String lockFile = file + ".lock";

    // 他のプロセスがロックしているか確認
    if (isConflict(lockFile)) {
      System.out.println(file + "ファイルは使用中です。");
      return false;
    }
    try {
      // 原簿XML保存
      FileOutputStream fos = new FileOutputStream(file);
      OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
      BufferedWriter bw = new BufferedWriter(osw);
      bw.write(value);
      // Closing the BufferedWriter flushes the buffered text to the file.
      bw.close();
      osw.close();
      fos.close();

    } catch (Exception e) {
      StringBuffer logStr = new StringBuffer();
      StackTraceElement[] ste = e.getStackTrace();
      // 例外トレース出力用
      for (int i = 0; i < ste.length; i++) {
        logStr.append(ste[i].toString() + "\n");
      }
      System.out.println(file + "の書込みに失敗しました。" + logStr);
      deleteLockFile(lockFile);
      return false;
    }
    // A lock that cannot be deleted is only logged and the save still reports success. Later saves
    // of the same file then fail until the lock is more than 5 minutes old.
    if (!deleteLockFile(lockFile)) {
      System.out.println(lockFile + "競合管理ファイルを削除できませんでした。");
    }
    return true;
  }

  /**
   * ファイル保存。
   * @param file ファイル名（Path付き）
   * @param value バイトデータ
   */
  public boolean save(String file, byte[] value) {
    if (file == null) {
      System.out.println("ファイル名がnullです。");
      return false;
    }
    if (value == null) {
      System.out.println("文字列がnullです。");
      return false;
    }

    String lockFile = file + ".lock";

    // 他のプロセスがロックしているか確認
    if (isConflict(lockFile)) {
      System.out.println(file + "ファイルは使用中です。");
      return false;
    }

    try {
      // PNG画像保存
      BufferedOutputStream baos = new BufferedOutputStream(new FileOutputStream(file));
      baos.write(value, 0, value.length);
      baos.flush();
      baos.close();
    } catch (Exception e) {
      StringBuffer logStr = new StringBuffer();
      StackTraceElement[] ste = e.getStackTrace();
      // 例外トレース出力用
      for (int i = 0; i < ste.length; i++) {
        logStr.append(ste[i].toString() + "\n");
      }
      System.out.println(file + "の書込みに失敗しました。" + logStr);
      deleteLockFile(lockFile);
      return false;
    }
    // Same handling as the text save: an undeletable lock blocks later saves of this file until it
    // turns stale.
    if (!deleteLockFile(lockFile)) {
      System.out.println(lockFile + "競合管理ファイルを削除できませんでした。");
    }
    return true;
  }
}
