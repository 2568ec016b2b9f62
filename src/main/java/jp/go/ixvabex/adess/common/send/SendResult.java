/*
 * Immutable pair of an int result code and a message string; DenbunSender.send returns these in a
 * list.
 */
package jp.go.ixvabex.adess.common.send;

import java.io.Serializable;

/**
 * 送信結果のInformationクラス.
 *
 * @see DenbunSender
 */
public class SendResult implements Serializable {
	/** 伝送メッセージ */
	private final String message;

	/**
	 * 送信結果情報
	 */
	private final int info;

	public SendResult() {
		// The no-argument form gives code 0 and an empty message.
		this( 0, "" );
	}

	public SendResult( int information, String msg ) {
		info = information;
		message = msg;
	}

	/**
	 * @return 送信結果情報を取得する
	 */
	public int getInformation() {
		return info;
	}

	/**
	 * @return 伝送メッセージを取得する
	 */
	public String getMessage() {
		return message;
	}
}
