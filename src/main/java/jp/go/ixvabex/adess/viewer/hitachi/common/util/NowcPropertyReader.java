/*
 * Builds a DefNowc tree from a resource bundle, grouping entries by the second dot-separated
 * segment of each key. Properties sharing that segment become DefData children of one DefContents,
 * and each DefContents is then added to the DefNowc.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * now-cast共通ユーティリティ<p>
 * プロパティ解析処理
 */
public class NowcPropertyReader {

  /**
   * プライベートコンストラクタ
   */
  private NowcPropertyReader() {
  }


  /**
   * プロパティファイルを解析して、内部に保持したいデータを
   * 返す
   * @param  sFile 設定ファイル名
   * @return <code>DefNowc</code> 解析結果
   */
  public static DefNowc readDefinition(final String sFile) {

    // sFile is a bundle base name resolved by ResourceBundle, which throws
    // MissingResourceException if no bundle is found.
    ResourceBundle bundle = ResourceBundle.getBundle(sFile);
    
    // Composite化した結果を保持するマップ
    Map map = new HashMap();
    
    // プロパティキーのリストを取得
    Enumeration enumeration = bundle.getKeys();
    while (enumeration.hasMoreElements()) {
      
      // キーに対応する値を取得
      String bundleKey = (String) enumeration.nextElement();
      String value     = bundle.getString(bundleKey);

      // 項目名を分析する
      StringTokenizer token = new StringTokenizer(bundleKey, ".");
      int    i   = 0;
      String id  = null;
      String key = null;
      
      // Only the second token becomes id and the third key; e.g. "nowc.radar.path" gives id
      // "radar" and key "path", while a one-segment key leaves id null and is grouped under the
      // null map key.
      while (token.hasMoreTokens()) {
        String item = token.nextToken();
        switch (i) {
        case 1:
          id  = item;
          break;
        case 2:
          key = item;
          break;
        default:
          break;
        }
        i++;
      }
      
      // 分析した結果から内部形式を構成する
      DefContents contents = (DefContents) map.get(id);
      // コンテンツがなければ、新たに作成する
      if ( contents == null ) {
        contents = new DefContents();
        contents.setId(id);
      }
      DefData data = new DefData();
      data.setKey(key);
      data.setData(value);
      contents.addChild(data);

      // 結果をマップに追加
      map.put(id, contents);
    }
    
    // データをマップから取り出して戻り先を組み立てる
    DefNowc defNowc = new DefNowc();
    // Contents are added in HashMap iteration order, not file order, and the version is always
    // "1.0".
    Iterator it = map.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      defNowc.addChild((DefContents) entry.getValue());
    }
    defNowc.setVersion("1.0");
    
    return defNowc;
  }
}
