package jp.go.ixvabex.adess.common.access.table;

/**
 *  潮位名を表す詳細情報用インターフェース。
 */
public class TsunamiName extends TideName {

  /** 紐付く潮位地点名。 */
  private String tideName;

  /**
   * インスタンスを作成する。
   * @param code 地点コード
   */
  public TsunamiName(String code) {
    super(code);
  }

  /**
   * 潮位地点名を設定する。
   * @param tideName 潮位地点名
   */
  public void setTideName(String tideName) {
    this.tideName = tideName;
  }

  /**
   * 潮位地点名を返す。
   * @return 潮位地点名
   */
  public String getTideName() {
    return tideName;
  }

  /**
   * The distinct type keeps this unequal to a TideName with the same code, though both hash alike.
   */
  public String getType() {
    return "TSUNAMI_NAME";
  }
}
