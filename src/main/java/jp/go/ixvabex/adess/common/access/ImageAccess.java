package jp.go.ixvabex.adess.common.access;

import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;

/**
 * 画像データアクセスを表すインタフェースです。
 */
public interface ImageAccess extends Access {

    /**
     　＊検索対象をヘッダ情報で指定して画像データを取得します。この検索は受信時間は見ません。
     　＊なお、取得したデータの内容は見ません。
     @param headerKind 　ヘッダ種別
     @param headerBranch　ヘッダ枝番

   @return 指定した条件に該当した画像データのリスト
            該当する画像が存在しない場合は空のリストを返します。
            返却されるリストのオブジェクトは常に ImageData です。
     @exception AdessCommonException 検索でエラーが発生した場合に発生します。
     */
    public List search(String headerKind, String headerBranch) 
                        throws AdessCommonException ;

    /**
     　＊検索対象をヘッダ情報・ヘッダ時刻で指定して画像データを取得します。
     　＊なお、取得したデータの内容は見ません。
     @param headerKind 　ヘッダ種別
     @param headerBranch　ヘッダ枝番
     @param headerTimeStart　ヘッダ時刻－開始－
     @param headerTimeEnd　ヘッダ時刻－終了－

   @return 指定した条件に該当した画像データのリスト
            該当する画像が存在しない場合は空のリストを返します。
            返却されるリストのオブジェクトは常に ImageData です。
     @exception AdessCommonException 検索でエラーが発生した場合に発生します。
     */
    public List search(String headerKind, String headerBranch,
                       Date headerTimeStart, Date headerTimeEnd) 
                        throws AdessCommonException;

    /**
     　＊検索対象をヘッダ情報・受信時刻で指定して画像データを取得します。
     *かつ、受信時刻での検索を行います。
     *なお、取得したデータの内容は見ません。
     @param headerKind 　ヘッダ種別
     @param headerBranch　ヘッダ枝番
     @param receivedTimeStart　受信時刻－開始－
     @param receivedTimeEnd　受信時刻－終了－

   @return 指定した条件に該当した画像データのリスト
            該当する画像が存在しない場合は空のリストを返します。
            返却されるリストのオブジェクトは常に ImageData です。
     @exception AdessCommonException 検索でエラーが発生した場合に発生します。
     */
    public List searchByReceivedTime(String headerKind, String headerBranch,
                               Date receivedTimeStart, Date receivedTimeEnd) 
                              throws AdessCommonException;

}
