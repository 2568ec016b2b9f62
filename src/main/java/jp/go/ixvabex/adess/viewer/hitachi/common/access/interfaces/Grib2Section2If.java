package jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces;

/**
 * <P>タイトル: Grib2Section2If</P>
 * <P>説明: Grib2 データクラス セクション2</P>
 */
public interface Grib2Section2If {

    /**
     * セクション2の有無を判定する。
     *
     * @param なし
     * @return true:セクション2が存在する。
     */
    boolean isSection2Usable();

    /**
     * セクション2のデータを取得する。
     *
     * @param なし
     * @return section2 セクション2のデータ（セクション2が存在しない場合はnull）
     */
    byte[] getSection2();
}
