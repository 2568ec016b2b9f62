/*
 * Declares a buffered telegram sender: callers add SendDenbunData items and send returns a list of
 * results. clear empties the buffer, and faxSend is a separate one-shot call that reports success
 * as a boolean.
 */
package jp.go.ixvabex.adess.common.send;

import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;

/**
 * 電文送信インタフェース
 */
public interface DenbunSender {

    void addDenbun(SendDenbunData denbun);

    void clear();

    void setUserId(String userId);

    List send() throws AdessCommonException;

    /**
     * FAX送信処理.
     *
     * @return 処理結果
     */
    public boolean faxSend(String user, String dataTypeCode, String hassinKanshoCode, String specificCode,
    		String genboXMLFileName, String pngFileName, 
    		String genboXML, byte[] pngObject, 
    		String hassinID, String shoninID, String hassinName, String shoninName, String ymdhms, 
    		String dataTypeKj, String dataTypeAn, String ipAddress);

}
