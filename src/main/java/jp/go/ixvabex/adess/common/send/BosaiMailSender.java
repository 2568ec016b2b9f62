/*
 * Declares the contract for sending disaster-prevention mail through two sendMail overloads and
 * two sendMail2 overloads. Per their comments, the sendMail2 overloads send to both east and west
 * or to a chosen target. Each method reports failure by throwing AdessCommonException.
 */
package jp.go.ixvabex.adess.common.send;

import jp.go.ixvabex.adess.common.AdessCommonException;

/**
 * アプリ共通部品 防災メール送信 メール送信インタフェース
 * 
 */
public interface BosaiMailSender {
	/**
	 * A zero status code and two negative ones. The interface does not bind them to any method, so
	 * implementations decide how they are used.
	 */
	public static final int SEND_ALL_OK  = 0;
	public static final int SEND_EAST_NG = -1;
	public static final int SEND_WEST_NG = -2;
	
	/**
	 * Positive codes, one per side, kept apart from the status codes above.
	 */
	public static final int SEND_EAST = 1;
	public static final int SEND_WEST = 2;
	
    /**
     * アプリから使用する防災メール送信(東西に送信)
     */
    public int sendMail2(String mailTitle, String headerFrom, String headerToOrg,
            String headerCc, String headerBcc, String bodyText, String[] attachFileName)
            throws AdessCommonException;
    
    /**
     * アプリから使用する防災メール送信(送信先を選択)
     */
    public void sendMail2(int sendTarget, String mailTitle, String headerFrom, String headerToOrg,
            String headerCc, String headerBcc, String bodyText, String[] attachFileName)
            throws AdessCommonException;

    /**
     * アプリから使用する防災メール送信
     */
    public void sendMail(String mailTitle, String headerFrom, String headerToOrg,
            String headerCc, String headerBcc, String[] attachFileName,
            String replyAddress, String sender, String doneHoldBoxUserId, String[] exclude)
            throws AdessCommonException;
    
    /**
     * アプリから使用する防災メール送信
     */
    public void sendMail(String mailTitle, String headerFrom, String headerToOrg,
            String headerCc, String headerBcc, String bodyText, String[] attachFileName)
            throws AdessCommonException;
}
