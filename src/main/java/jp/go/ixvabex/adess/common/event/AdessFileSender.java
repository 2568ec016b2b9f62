/*
 * Command-line entry point that sends one file. It checks the arguments and the file, then builds
 * a SendData of kind SEND_FILE_WITHOUTADMIT addressed to the second argument. That data goes to
 * the Sender obtained from CommonClassFactory. The process exits with status 0 on success and 99
 * on any argument, file, send-data, send or exception failure.
 */
package jp.go.ixvabex.adess.common.event;

import java.io.File;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.sender.SendData;
import jp.go.ixvabex.adess.common.sender.SendResult;
import jp.go.ixvabex.adess.common.sender.Sender;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Messaging Sender main Class.
 */
public class AdessFileSender {
	protected static Log log = LogFactory.getLog(AdessFileSender.class);

	/**
	 * 引数で指定されたファイルを送信する。
	 * @param args 送信するファイル
	 *        args[0] 送信する電文
	 *        args[1] 宛先
	 *        args[2] ファイル名
	 *        args[3] 送信したファイルを削除する：true,送信後のファイルを残す:false
	 */
	public static void main(String[] args) {
		File fileData = null;  //送信データ
		String kansyo = null;  //宛先
		boolean filedel = false;
		// 引数チェック
		if (args.length < 2) {
			log.error("args error.");
			// System.exit stops the process here, so args[0] and args[1] below are only read when
			// at least two arguments exist.
			System.exit(99);
		}
		fileData = new File(args[0]);
        kansyo = args[1];
		if ( !fileData.exists() || !fileData.isFile() ) {
	        log.error("file dose not exist.");
	        System.exit(99);
		}

        // ファイル名を決める
		String filename = fileData.getName();
		// 第３引数に指定する場合
		if (args.length >= 3) {
			// A third argument overrides the name taken from the file path as the name the file is
			// sent under.
			filename = args[2];
		}
		// 第４引数に指定する場合
		if (args.length >= 4) {
			// Boolean.valueOf gives true only for the text "true" in any letter case; any other
			// value keeps the file after sending.
			filedel = Boolean.valueOf(args[3]).booleanValue();
		}

		SendData sendData = new SendData(SendData.SEND_FILE_WITHOUTADMIT, kansyo);
		sendData.setFileData(fileData, filedel);
		// A false result from setSendFileName ends the run before any send is attempted.
		if( !sendData.setSendFileName(filename) ) {
			log.error("send data error.");
			System.exit(99);
		}
		try {
        	log.info("send " + filename);
			Sender sender = CommonClassFactory.getSender();
			SendResult result = sender.send(sendData);
			if ( result.booleanValue() ) {
				log.info(result.getMessage());
			} else {
        		log.error("file send error.");
        		log.error(result.getMessage());  //エラーメッセージ
	        	System.exit(99);
			}
		} catch (AdessCommonException e) {
	        log.error("AdessCommonException.", e);
	        System.exit(99);
		}
		System.exit(0);
	}
}
