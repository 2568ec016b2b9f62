package jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces;

/**
 * <P>タイトル: Grib2Section4to7If</P>
 * <P>説明: Grib2 データクラス セクション4から7</P>
 */
public interface Grib2Section4to7If {

    /**
     * 使用されているプロダクト定義テンプレートの番号を取得する。
     * ・テンプレートが無い場合、「-1」を返す。
     * 
     * @return  プロダクト定義テンプレートの番号（0－65534）無ければ-1（マイナス１）
     */
    int getProductDefinitionTemplateNum();

    /**
     * 連結された同じ特性のデータ合計数を取得する。
     * 連結されていない場合コンストラクタでインスタンスを生成する際に渡される、
     * セクション3の省略バッファのサイズまたメッシュ数を返す。
     * メッシュ数が分からない場合「１」を返す。
     * 
     * @return                       連結された同じ特性のデータ合計数
     */
    int getNumOfAllData();

    /**
     * 使用されている全球格子点値パッキングテンプレートの番号を取得する。
     * 
     * @return  データ表現テンプレートの番号（0-65534）
     */
    int getDataRepresentationTemplateNum();

    /**
     * セクション6の使用が可能か否かを判定する。
     *
     * @return true:セクション6がnullでない。false:セクション6がnull
     */
    boolean isSection6Usable();

    /**
     * セクション4のデータを取得する。
     *
     * @param なし
     * @return section4 セクション4のデータ
     */
    byte[] getSection4();


    /**
     * セクション5のデータを取得する。
     *
     * @param なし
     * @return section5 セクション5のデータ
     */
    byte[] getSection5();


    /**
     * セクション6のデータを取得する。
     *
     * @param なし
     * @return section6 セクション6のデータ（セクション6が存在しない場合はnull）
     */
    byte[] getSection6();


    /**
     * セクション7のデータを取得する。
     *
     * @param なし
     * @return section7 セクション7のデータ
     */
    byte[] getSection7();
}
