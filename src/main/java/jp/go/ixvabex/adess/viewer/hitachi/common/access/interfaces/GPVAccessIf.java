package jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces;

import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

/**
 * <P>タイトル: GPVAccessIf</P>
 * <P>説明: GPVファイルにアクセスするためのインターフェース</P>
 */
public interface GPVAccessIf {

    /**
     * ＧＰＶデータを検索する条件を設定する。
     * 
     * @param   gpvGroupName ＧＰＶデータグループ 
     * @param   firstBaseTime データを検索する最も古い基準日時 
     * @param   lastBaseTime データを検索する最も新しい基準日時 
     * @param   initCategory 初期時間 
     * @param   intervalCategory 時間間隔 
     * @return  なし 
     * @throws  BaseException IOExceptionが発生した場合 
     */
    void setFindCondition(String gpvGroupName , 
                                 Date firstBaseTime , Date lastBaseTime ,
                                 String initCategory , String intervalCategory)
                                 throws BaseException;

    /**
     * 指定されたＧＰＶデータグループ内に存在する最新の基準日時を取得する。
     * 
     * @param   なし
     * @return  基準日時（該当データがない場合、null）
     * @throws  BaseException IOExceptionが発生した場合またはGPV_ERR_0001の場合
     */
    Date getNewestBaseTime() throws BaseException;

    /**
     * 検索条件に対応する基準日時リストを取得する。
     * （GPV特性付け情報データにて、存在確認、及びタイムスタンプまたはサイズの変化チェックを行う）
     * 
     * @param   なし
     * @return  基準日時リスト（検索条件を満たす基準日時が存在しない場合、要素数0のリスト）
     * @throws  BaseException IOExceptionが発生した場合
     */
    List getBaseTimeList() throws BaseException;

    /**
     * 指定基準日リストに関するＧＰＶデータの更新状態を確認し、
     * 更新された基準日時リストを取得する。
     * （GPV特性付け情報データにて、タイムスタンプまたはサイズの変化チェックを行う）
     * 
     * @param   baseTimeList 既知基準日時リスト 
     * @return  更新基準日時リスト（既知リスト内の基準日時にてデータ更新あった場合） 
     *          （指定条件以外のデータ更新あった場合、要素数0のリストを返す）
     * @throws  BaseException
     */
    List getBaseTimeList(List baseTimeList) throws BaseException;

    /**
     * 指定された基準日時におけるＧＰＶデータの有効時間一覧（リスト）を取得する。
     * isBaseTime()がtrueの時に有効データとする。
     * 
     * @param   なし
     * @return  データの有効時間のリスト（基準日時がnullの場合、要素数0のリスト）
     * @throws  BaseException IOExceptionが発生した場合
     */
    List getValidTimeList() throws BaseException;

    /**
     * GPVデータを取得する。
     * 
     * @param なし
     * @return GPVDataクラス（存在しない場合はnull）
     * @throws BaseException IOExceptionが発生した場合またはデータ不正の場合
     */
    GPVDataIf getGPVData() throws BaseException;

    /**
     * 投影変換パラメータを取得する。
     * 
     * @param   なし
     * @return  投影変換パラメータ（nullの場合あり）
     * @throws  BaseException IOExceptionが発生した場合
     */
    Object getProjectionParameter() throws BaseException;

    /**
     * 投影変換パラメータに対応するクラスを取得する。
     * 
     * @param   なし
     * @return  投影変換パラメータに対応するクラス名
     * @throws  BaseException
     */
    String getProjectionParameterClassName() throws BaseException;

    /**
     * 描画パラメータを取得する。
     * 
     * @param なし
     * @return 描画パラメータのJavaBeanクラス（パラメータ未保持の場合はnull）
     * @throws BaseException IOExceptionが発生した場合（データ無しの場合BaseException（例外ID；GPV_ERR_0002））
     */
    Object getProductParameter() throws BaseException;

    /**
     * 描画パラメータに対応するクラスを取得する。
     * 
     * @param なし
     * @return 描画パラメータに対応するクラス名（パラメータ未保持の場合はnull）
     * @throws なし
     */
    String getProductParameterClassName();

    /**
     * 検索条件をクリアする。
     * リソース解放処理を実行する。
     * 
     * @param   なし
     * @return  なし
     * @throws  なし
     */
    void clearFindCondition();

    /**
     * 指定基準日においてＧＰＶデータの有効性を確認する。
     * 
     * @return  GPVデータが一部でも存在する場合はtrue、無い場合はfalse
     * @throws  BaseException IOExceptionが発生した場合または
     *          基準日時が未設定の場合（GPV_ERR_0003）
     */
    boolean isBaseTime() throws BaseException;
}
