/*
 * Adds a town's integer code and its kanji, kana and alphabet names to the prefecture data
 * inherited from Prefecture. The code fixed at construction is the only field used for ordering,
 * equality and hashing, so two Town objects with the same code are equal whatever their names or
 * prefecture fields hold. toString prints the town fields followed by the prefecture text.
 */
package jp.go.ixvabex.adess.common.access.table;

import java.io.Serializable;

/**
 * 市町村の詳細情報を表すトランスファーオブジェクトのインタフェース。
 */
public class Town extends Prefecture implements Comparable, Serializable {

  /** 市町村コードを保持。 */
  private final int townCode;

  /** 市町村名（漢字交じり）を保持。 */
  private String nameKanji;

  /** 市町村名（英字）を保持。 */
  private String nameAlpha;

  /** 市町村名（ひらがな）を保持。 */
  private String nameKana;

  /**
   * インスタンスを作成する。
   * @param townCode 市町村コード
   */
  public Town(int townCode) {
    this.townCode = townCode;
  }

  /**
   * 市町村名（英字）を返す。
   * @return 市町村名（英字）
   */
  public String getNameAlpha() {
    return this.nameAlpha;
  }

  /**
   * 市町村名（英字）を設定する。
   * @param nameAlpha 市町村名（英字）
   */
  public void setNameAlpha(String nameAlpha) {
    this.nameAlpha = nameAlpha;
  }

  /**
   * 市町村名（ひらがな）を返す。
   * @return 市町村名（ひらがな）
   */
  public String getNameKana() {
    return this.nameKana;
  }

  /**
   * 市町村名（ひらがな）を設定する。
   * @param nameHiragana 市町村名（ひらがな）
   */
  public void setNameKana(String nameHiragana) {
    this.nameKana = nameHiragana;
  }

  /**
   * 市町村名（かな漢字混じり）を返す。
   * @return 市町村名（かな漢字混じり）
   */
  public String getNameKanji() {
    return this.nameKanji;
  }

  /**
   * 市町村名（かな漢字混じり）を設定する。
   * @param nameKanji 市町村名（かな漢字混じり）
   */
  public void setNameKanji(String nameKanji) {
    this.nameKanji = nameKanji;
  }

  /**
   * 市町村コードを返す。
   * @return 市町村コード
   */
  public int getTownCode() {
    return this.townCode;
  }

  public int compareTo(Object o) {
    // Orders by code difference, e.g. 13101 against 13102 gives -1; a non-Town argument throws
    // ClassCastException.
    return townCode - ((Town) o).townCode;
  }

  public int hashCode() {
    return townCode;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof Town)) {
      return false;
    }
    // The check is instanceof Town, so a subclass such as TownProfile with the same code also
    // counts as equal.
    return townCode == ((Town) obj).townCode; 
  }

  public String toString() {
    StringBuffer bufr = new StringBuffer();
    bufr.append("[市町村番号]　　　　　　　\t" + townCode);
    bufr.append("\n[市町村名（漢字）]　　　　\t" + nameKanji);
    bufr.append("\n[市町村名（ひらがな）]　　\t" + nameKana);
    bufr.append("\n[市町村名（英字）]　　　　\t" + nameAlpha);
    bufr.append("\n");
    bufr.append(super.toString());
    return bufr.toString();
  }
}
