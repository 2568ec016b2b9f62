package jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces;

/**
 * <P>タイトル: Grib2Section3If</P>
 * <P>説明: Grib2 データクラス セクション3</P>
 */
public interface Grib2Section3If {

    /**
     * 同じ特性のデータが連結されている場合、同じ特性のデータ数を取得する。
     * 連結されていない場合は、「１」を返す。
     * 
     * @return  同じ特性のデータ数（連結されていない場合、「１」を返す）
     */
    int getNumOfData();

    /**
     * 使用されるデータ定義テンプレートの番号を取得する。
     * ・テンプレートが無い場合、「65535」を返す。
     * 
     * @return テンプレートの番号（0-65534） 無ければ65535
     */
    int getDataDefinitionTemplateNum();

    /**
     * セクション3のデータを取得する。
     *
     * @param なし
     * @return section3 セクション3のデータ
     */
    byte[] getSection3();
}
