/*
 * Loads the data-conversion definition once and serves it as a map keyed by content ID.
 * getInstance creates the single instance lazily, and its constructor calls init. init reads the
 * XML resource when NowcXMLReader.canRead accepts it and the property bundle otherwise, then has
 * NowcXMLReader.setMap fill a fresh synchronized map. The map is static, so getProperties on any
 * instance reads whatever map the latest load built, including an instance obtained before reload.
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
 * データ変換定義マップ。
 * 変換定義に関わるプロパティ設定をマップに設定したクラスです。
 * 
 */
public class TransformDefMapper {
  /** 変換定義XMLファイル */
  private static final String XML_FILE_NAME = "/xml/DataConvertDef.xml";
  /** 変換定義プロパティファイル */
  private static final String PROP_FILE_NAME = "jp.go.ixvabex.adess.viewer.hitachi.common.transform.util.DataConvertDef";
  
  /** インスタンス */
  private static TransformDefMapper w_Instance;

  /** マップ */
  private static Map w_Map;

  public static final String ID_TYPNENDCODE = "TypnEndCode";

  /**
   * コンストラクタ(シングルトン）
   * 
   * @throws BaseException
   */
  private TransformDefMapper() throws BaseException {
    init();
  }

  /**
   * インスタンスを取得します。
   * 
   * @return データ変換定義
   * @throws BaseException
   */
  public synchronized static TransformDefMapper getInstance()
      throws BaseException {
    // If init throws, w_Instance stays null, so the next call tries the whole load again.
    if (w_Instance == null) {
      w_Instance = new TransformDefMapper();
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
    if (NowcXMLReader.canRead(XML_FILE_NAME)) {
      defNowc = NowcXMLReader.readDefinition(XML_FILE_NAME);
    } else {
      defNowc = NowcPropertyReader.readDefinition(PROP_FILE_NAME);
    }
    // A fresh map is assigned before setMap fills it, replacing the previous map rather than
    // clearing it.
    w_Map = Collections.synchronizedMap(new HashMap());
    NowcXMLReader.setMap(defNowc, w_Map);
  }

  /**
   * 指定されたコンテンツIDのマップ群を取得します。
   * 
   * @param contentsID コンテンツID
   * @return マップ群
   */
  public Map getProperties(String contentsID) {
    // Values are cast to Map, and an ID with no entry gives null.
    Map map = (Map)w_Map.get(contentsID);
    return map;
  }

  /**
   * すべてのマップをクリア後、再読み込みします。
   * @throws BaseException
   */
  public static void reload() throws BaseException {
    w_Instance = new TransformDefMapper();
  }
}
