package jp.go.ixvabex.adess.common.access;

import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;

/**
 * 電文結果を取得するためのAPIを提供します.
 * 
 */
public interface DenbunAccess extends Access
{
    /**
     * 電文を検索します.
     * 
     * @param headerKind ヘッダの種類
     * @param headerCode ヘッダ符号語
     * @return {@link java.util.List}
     * @throws AdessCommonException エラー
     */
    List search(final String headerKind, final String headerCode) throws AdessCommonException;
    
    /**
     * 電文を検索します.
     * 
     * @param headerKind ヘッダの種類
     * @param headerCode ヘッダ符号語
     * @param sDate 開始受信日時
     * @param eDate 終了受信日時
     * @return {@link java.util.List}
     * @throws AdessCommonException エラー
     */
    List search(final String headerKind, final String headerCode, final Date sDate, final Date eDate) throws AdessCommonException; 
    
    /**
     * 電文を検索します.
     * 
     * @param headerKind ヘッダの種類
     * @param headerCode ヘッダ符号語
     * @param sDate 開始受信日時
     * @param eDate 終了受信日時
     * @return {@link java.util.List}
     * @throws AdessCommonException エラー
     */
    List searchByReceivedTime(final String headerKind, final String headerCode, final Date sDate, final Date eDate)
            throws AdessCommonException; 

    /**
     * 返却する電文リストオブジェクトの最大容量を設定します.
     * 
     * @param limit 返却する電文リストオブジェクトの最大容量
     */
    void setLimitDenbunSize(final int limit);

    /**
     * 電文(AMeDASを除く)を検索します.
     * 
     * @param headerKind ヘッダの種類
     * @param headerBranch ヘッダ支社コード
     * @param sTime 開始ヘッダ日時
     * @param eTime 終了ヘッダ日時
     * @return {@link java.util.List}
     * @throws AdessCommonException エラー
     */
    List searchHeaderTime(final String headerKind, final String headerBranch, final Date sTime, final Date eTime)
     throws AdessCommonException;
    
}
