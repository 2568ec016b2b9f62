/*
 * Writes text to files for subclasses. fileOutput appends a string with an optional terminator,
 * and replace overwrites bytes at an offset. getFileName fills the first
 * TransformSymbol.FileNameOpt marker in a name template, and isFileExists checks a path. I/O
 * failures are logged at fine level and rethrown as BaseException with code 0.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.logging.Logger;

import jp.go.ixvabex.adess.viewer.hitachi.common.transform.util.TransformSymbol;

public abstract class AbsFileOutput {

  private static Logger logger = NowcLogging.getLogger(NowcLogging.LOGNAME);

  /**
   * Terminator codes for fileOutput: LF appends a newline, SP appends a space, and any other value
   * appends nothing.
   */
  protected static final int LF = 0;
  protected static final int SP = 1;

  /**
   * バッファアウトプット。
   * 
   * @param path ファイル名(PATH付)
   * @param str 出力文字列
   * @param fieldType 指定文字終端 LF/SP/None
   * @throws BaseException
   */
  protected void fileOutput(String path, String str, int fieldType) throws BaseException {
    String field = new String();
    try {

      // Opening in append mode adds to the end of an existing file and creates the file if absent,
      // so repeated calls build the file up. The writer uses the platform default charset.
      FileOutputStream fos = new FileOutputStream(path, true);
      OutputStreamWriter osw = new OutputStreamWriter(fos);
      BufferedWriter bfw = new BufferedWriter(osw);

      switch (fieldType) {
      case LF:
        field = "\n";
        break;
      case SP:
        field = " ";
        break;
      default:
        break;
      }

      bfw.write(str + field);
      bfw.close();
      osw.close();
      fos.close();
    } catch (FileNotFoundException e) {
      logger.fine(e.getMessage());
      throw new BaseException(e.getMessage(), e, 0);
    } catch (IOException e) {
      logger.fine(e.getMessage());
      throw new BaseException(e.getMessage(), e, 0);
    }
  }

  /**
   * 置換文字を指定されたファイル名に置き換え、取得します。
   * @param nameModel ファイル名
   * @param val 置き換え文字
   * @return filename 設定後ファイル名
   */
  protected String getFileName(String nameModel, String val) {
    String fileName = null;
    
    //チェック
    if(CommonUtil.isNull(nameModel)) {
      return null;
    }
    // A null val returns the template unchanged. Otherwise the marker is treated as a regex and
    // val as a replacement string, so $ or \ in val carry special meaning. For example,
    // DATA_XXXX.txt with 01 gives DATA_01.txt.
    if(val == null) {
      return nameModel;
    }
    
    //ファイル名の置き換え
    fileName = nameModel.replaceFirst(TransformSymbol.FileNameOpt, val);
    return fileName;
  }
  
  //----------------------------------------------------------------
  // RandomAccess
  //----------------------------------------------------------------

  /**
   * 指定ファイルの指定位置に文字列を書き込みます。
   * 
   * @param fileName
   * @param strPos
   * @param val
   * @throws BaseException
   */
  protected void replace(String fileName, int strPos, String val) throws BaseException {

    try {
      // Mode rw creates the file if needed, and the bytes at strPos are overwritten without
      // truncating the file. The string is encoded in the default charset, so its byte length can
      // differ from its character count.
      RandomAccessFile randf = new RandomAccessFile(fileName, "rw");
      randf.seek(strPos);
      byte[] byts = val.getBytes();
      randf.write(byts);
      randf.close();
    } catch (IOException e) {
      logger.fine(e.getMessage());
      throw new BaseException(e.getMessage(), e, 0);
    }
  }
  
  /**
   * パラメータで指定されたファイルパスが存在するかチェックします。
   * @param fileName ファイルパス＋ファイル名
   * @return 対象ファイルパスが存在するかどうか
   */
  protected boolean isFileExists(String fileName) {
    // exists is also true for directories, so this does not confirm the path is a regular file.
    boolean rtn = false;
    File file = new File(fileName);
    
    //存在チェック
    if(file.exists()) {
      rtn = true;
    }
    return rtn;
  }
}
