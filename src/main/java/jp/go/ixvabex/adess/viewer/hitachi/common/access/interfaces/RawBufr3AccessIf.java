package jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces;

import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

/**
 * <P>タイトル: RawBufr3AccessIf</P>
 * <P>説明: BUFRファイルにアクセスするためのインターフェース</P>
 */
public interface RawBufr3AccessIf {

    /**
     * ＢＵＦＲデータを検索する条件を設定する。
     * 
     * @param   bufrGroupName ＢＵＦＲデータグループ 
     * @return  なし 
     * @throws  BaseException
     */
    void setGroup(String bufrGroupName) throws BaseException;

    /**
     * 指定されたＢＵＦＲデータグループ内に存在する最新のバッファ生データ生成日時を取得する。
     * 
     * @param なし
     * @return 最新のバッファ生データ生成日時（該当データがない場合、null）
     * @throws BaseException
     */
    Date getNewestBaseTime() throws BaseException;

    /**
     * 対応するBUFRデータのバッファ生データ生成日時の一覧を取得する。
     * GPV特性付け情報データにて、存在確認を行う。
     * 
     * @param なし
     * @return バッファ生データ生成日時のリスト（検索条件を満たす基準日時が存在しない場合、null）
     * @throws BaseException
     */
    List getBaseTimeList() throws BaseException;

    /**
     * 指定されたバッファ生データ生成日時一覧に対応するデータの更新状態を確認し、
     * 更新された基準日時の一覧を取得する。
     * GRIB2特性付け情報データにてタイムスタンプまたはサイズの変化チェックを行う。
     * 
     * @param   baseTimeList 既知バッファ生データ生成日時の一覧（リスト）
     * @return  更新されたバッファ生データ生成日時リスト。
     *          指定条件以外のデータ更新あった場合、nullを返す。
     * @throws  BaseException
     */
    List getBaseTimeList(List baseTimeList) throws BaseException;

    /**
     * バッファ生データ生成日時を設定する。
     *
     * @param bufrBaseTime　設定するバッファ生データ生成日時
     */
    void setBaseTime(Date bufrBaseTime);

    /**
     * BUFRデータを取得する。
     * バッファ生データ生成日時が設定されていない場合、BaseExceptionを返す。
     * 
     * @param なし
     * @return BUFRデータ（存在しない場合はnull）
     * @throws BaseException
     */
    RawBufr3DataIf getRawBufr3Data() throws BaseException;
}
