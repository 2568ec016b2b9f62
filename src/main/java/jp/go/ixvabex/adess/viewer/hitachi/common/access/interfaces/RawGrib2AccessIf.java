package jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces;

import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

/**
 * <P>タイトル: RawGrib2AccessIf</P>
 * <P>説明: GRIB2ファイルにアクセスするためのインターフェース</P>
 */
public interface RawGrib2AccessIf {

    /**
     * ＧＲＩＢ２データを検索する条件を設定する。
     * 
     * @param   gribGroupName ＧＲＩＢ２データグループ 
     * @return  なし 
     * @throws  BaseException IOExceptionが発生した場合 
     */
    void setGroup(String gribGroupName) throws BaseException;

    /**
     * 指定されたＧＲＩＢ２データグループ内に存在する最新の基準日時を取得する。
     * 
     * @param   なし
     * @return  基準日時（該当データがない場合、null）
     * @throws  BaseException IOExceptionが発生した場合またはERR0001の場合
     */
    Date getNewestBaseTime() throws BaseException;

    /**
     * 対応するGRIB2データの基準日時の一覧を取得する。
     * （GRIB2特性付け情報データにて、存在確認、及びタイムスタンプまたはサイズの変化チェックを行う）
     * 
     * @param   なし
     * @return  基準日時のリスト（検索条件を満たす基準日時が存在しない場合、null）
     * @throws  BaseException
     */
    List getBaseTimeList() throws BaseException;

    /**
     * 指定基準日一覧に対応するデータの更新状態を確認し、
     * 更新された基準日時の一覧を取得する。
     * （GRIB2特性付け情報データにて、タイムスタンプまたはサイズの変化チェックを行う）
     * 
     * @param   baseTimeList （既知）基準日時の一覧（リスト）
     * @return  更新基準日時リスト（なし）
     * @throws  BaseException IOExceptionが発生した場合
     */
    List getBaseTimeList(List baseTimeList) throws BaseException;

    /**
     * 基準日時を設定する。
     *
     * @param baseTime　設定する基準日時
     */
    void setBaseTime(Date baseTime);

    /**
     * GRIB2データを取得する。
     * 「.setBaseTime(baseTime)」が未設定の場合、BaseExceptionを返す。
     * 
     * @param なし
     * @return GRIB2データ（存在しない場合はnull）
     * @throws BaseException IOExceptionが発生した場合またはデータ不正の場合
     */
    RawGrib2DataIf getRawGPVData() throws BaseException;

    /**
     * 指定された基準日時において、GRIB2データの有効性を確認する。
     * 
     * @return  GRIB2データが一部でも存在する場合はtrue、無い場合はfalse
     * @throws  BaseException IOExceptionが発生した場合または「基準日時が未設定」の場合（ERR0003）
     */
    boolean isBaseTime() throws BaseException;
}
