/*
 * Holds the data-conversion environment settings as a process-wide singleton, loaded the same way
 * as the definition mapper but from its own resources. The XML resource is read if
 * NowcXMLReader.canRead accepts it, and the property bundle otherwise. NowcXMLReader.setMap then
 * fills a new synchronized map. getProperties returns the nested Map stored under an ID, or null
 * if there is none. reload rebuilds the static map, which every instance reads.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.transform.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.DefNowc;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.NowcPropertyReader;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.NowcXMLReader;

/**
 * <p>
 * データ変換環境設定マップ。
 * 変換マップに関わる環境設定をマップに設定したクラスです。
 * 
 */
public class TransformEnvMapper {
  /** 環境設定XMLファイル */
  private static final String XML_FILE_NAME = "/xml/DataConvertEnv.xml";
  /** 環境設定プロパティファイル */
  private static final String PROP_FILE_NAME = "jp.go.ixvabex.adess.viewer.hitachi.common.transform.util.DataConvertEnv";

  /** インスタンス */
  private static TransformEnvMapper w_Instance;

  /** マップ */
  private static Map w_Map;

  /** convert (変換処理の設定) */
  public static final String ID_CONVERT = "convert";
  /** output (ファイル出力設定) */
  public static final String ID_OUTPUT = "output";
  /** filename (出力ファイル名 */
  public static final String ID_FILENAME = "filename";
  /** filepath (出力ファイルパス */
  public static final String ID_FILPATH = "filepath";
  /** crex */
  public static final String KEY_CREX = "crex";

  /**
   * コンストラクタ(シングルトン）
   * 
   * @throws BaseException
   */
  private TransformEnvMapper() throws BaseException{
    // Each construction reloads the static map, so creating a new instance changes what existing
    // instances return.
    init();
  }

  /**
   * インスタンスを取得します。
   * 
   * @return データ変換定義
   * @throws BaseException
   */
  public synchronized static TransformEnvMapper getInstance() throws BaseException {
    // Creation is lazy and runs under the class lock; a failed load leaves the field null, and the
    // load is retried on the next call.
    if (w_Instance == null) {
      w_Instance = new TransformEnvMapper();
    }
    return w_Instance;
  }

  /**
   * 変換定義ファイルを読み込みます。
   * 
   * @throws BaseException
   */
  private void init() throws BaseException {
    DefNowc defNowc = null;
    // The XML file takes priority, and the property bundle is only the fallback when it cannot be
    // read.
    if (NowcXMLReader.canRead(XML_FILE_NAME)) {
      defNowc = NowcXMLReader.readDefinition(XML_FILE_NAME);
    } else {
      defNowc = NowcPropertyReader.readDefinition(PROP_FILE_NAME);
    }
    w_Map = Collections.synchronizedMap(new HashMap());
    NowcXMLReader.setMap(defNowc, w_Map);
  }

  /**
   * 指定された実行区分のマップ群を取得します。
   * 
   * @param contentsID コンテンツID
   * @return マップ群
   */
  public Map getProperties(String contentsID) {
    Map map = (Map) w_Map.get(contentsID);
    return map;
  }

  /**
   * すべてのマップをクリア後、再読み込みします。
   */
  public static void reload() throws BaseException{
    w_Instance = new TransformEnvMapper();
  }
}
