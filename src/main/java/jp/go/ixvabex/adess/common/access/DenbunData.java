package jp.go.ixvabex.adess.common.access;

import java.util.Date;

/**
 * 電文等の結果を格納したクラスです.
 * 
 */
public interface DenbunData
{

    /**
     * 電文ヘッダの種類を返します.
     * 
     * @return 　電文ヘッダの種類
     */
    String getHeaderKind();

    /**
     * 電文ヘッダの支社コードを返します.
     * 
     * @return 電文ヘッダの支社コード
     */
    String getHeaderBranch();

    /**
     * 電文ヘッダの時刻を返します.
     * 
     * @return 電文ヘッダ時刻
     */
    Date getHeaderTime();

    /**
     * 電文ヘッダの符号を返します.
     * 
     * 例. O 0512 1000 DSD というヘッダの場合、"DSD"を返します.
     * 
     * @return 電文ヘッダ符号
     */
    String getHeaderCode();

    /**
     * 電文を受信した時刻を返します.
     * 
     * @return 受信時刻
     */
    Date getReceivedTime();

    /**
     * 電文中にバイナリデータが含まれるかを返します.
     * 
     * @return 　ファイルが電文でない場合および電文中にバイナリデータが含まれる場合にはtrue、含まれない場合には
     *         false
     */
    boolean isBinary();

    /**
     * 電文データを取得します.
     * 
     * @return 　電文データ
     */
    byte[] getBinaryData();

    /**
     * 電文を1行ずつ取得します.
     * 
     * @return 　電文の内容を1行返します. 読み終えた場合にはnullを返します.
     */
    String getLine();

    /**
     * 複数アドレスの何番目からの配信かを返します.
     * 
     * @return 配信元アドレスの番号
     */
    int getAdressNumber();
    
    /**
     * 受信した電文のアドレスを返します.
     * 
     * @return 受信した電文のアドレス
     */
    String getAdress();
    
    /**
     * 電文の番号を返します.
     * 
     * @return 電文番号
     */
    long getNumber();
}
