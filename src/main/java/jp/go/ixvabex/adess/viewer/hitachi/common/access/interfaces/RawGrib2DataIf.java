package jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces;

import java.util.Date;
import java.util.List;

/**
 * <P>タイトル: RawGrib2DataIf</P>
 * <P>説明: GRIB2データにアクセスするためのインターフェース</P>
 */
public interface RawGrib2DataIf {


    /**
     * セクション0のデータを取得する。
     * 
     * @param   なし
     * @return  セクション0のデータ
     */
    byte[] getSection0();



    /**
     * セクション1のデータを取得する。
     * 
     * @param   なし
     * @return  セクション1のデータ
     */
    byte[] getSection1();



    /**
     * GRIB2セクション2データを返す。
     * 
     * @param   なし
     * @return  セクション2データオブジェクト（セクション2が無い場合、null）
     */
    Grib2Section2If getGrib2Section2();



    /**
     * GRIB2セクション3データを返す。
     * 
     * @param   なし
     * @return  セクション3データオブジェクト
     */
    Grib2Section3If getGrib2Section3();



    /**
     * セクション4～7のデータオブジェクトを返す。
     * 
     * @param   なし
     * @return  セクション4～7のデータオブジェクトのリスト
     */
    List getGrib2Section4to7();



    /**
     * 基準日時を取得する。
     * 
     * @param   なし
     * @return  基準日時
     */
    Date getBaseTime();
}
