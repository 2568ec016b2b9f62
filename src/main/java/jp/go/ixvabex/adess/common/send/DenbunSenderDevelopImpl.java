/*
 * Produces text or files instead of transmitting. Added SendDenbunData items wait in a
 * per-instance list until send renders each one as a header line plus a body between [STX] and
 * [ETX] lines, and then empties the list. faxSend writes the form XML and the seal PNG into a
 * month folder under a fixed base path. Each write goes through save, which takes a sibling .lock
 * file via isConflict and then removes it with deleteLockFile.
 */
package jp.go.ixvabex.adess.common.send;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.go.ixvabex.adess.common.log.LogMessage;
import jp.go.ixvabex.adess.common.log.LogMessageFactory;

/**
 * ダミー
 */
public class DenbunSenderDevelopImpl implements DenbunSender {

	/**
	 * Shared by all instances and set by the first constructor call, so every instance method can
	 * log through it.
	 */
	private static LogMessage LOG;

	private List denbunList = new ArrayList();

	private String userId = "";

	/**
	 * Base folder for faxSend output; a data-type folder and a month folder are added below it.
	 */
	private static final String GENBO_DIR
	  = "/app2/data2/GA01/common/tmp";


    public DenbunSenderDevelopImpl() {
        if ( LOG == null ) {
            LOG = LogMessageFactory.createLogMessage("COMMON", "adess-common");
        }
    }

	/**
	 * 電文データの追加.
	 *
	 * @param denbun
	 */
	public void addDenbun( SendDenbunData denbun ) {
		denbunList.add( denbun );
	}

	/**
	 * これまでに登録された., 送信処理バッファをクリアする.
	 */
	public void clear() {
		denbunList.clear();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 蓄積バッファの内容を送信する.
	 *
	 * @return 送信結果のリスト
	 */
	public List send() {
		ArrayList resultList = new ArrayList();
		for ( int i = 0; i < denbunList.size(); i++ ) {
			SendDenbunData denbun = (SendDenbunData)denbunList.get(i);
			StringBuffer bufr = new StringBuffer();
			// For kind A, branch B, time T and code C the header line is "A B T C" followed by a
			// newline.
			bufr.append( denbun.getHeaderKind() + " " );
			bufr.append( denbun.getHeaderBranch() + " " );
			bufr.append( denbun.getHeaderTime() + " " );
			bufr.append( denbun.getHeaderCode() + "\n" );

			bufr.append( "[STX]\n" );
			bufr.append( new String( denbun.getBody() ) + "\n" );
			bufr.append( "[ETX]\n" );
			SendResult result = new SendResult(0, bufr.toString());
			resultList.add(result);
		}
		// Because the buffer is cleared here, a second send with no new addDenbun calls returns an
		// empty list.
		clear();
		return Collections.unmodifiableList(resultList);
	}

    public boolean faxSend(String user, String dataTypeCode, String hassinKanshoCode, String specificCode,
    		String genboXMLFileName, String pngFileName, 
    		String genboXML, byte[] pngObject, 
    		String hassinID, String shoninID, String hassinName, String shoninName, String ymdhms, 
    		String dataTypeKj, String dataTypeAn, String ipAddress)
    {
        // ymdhms needs at least ten characters, or the substring calls throw
        // StringIndexOutOfBoundsException. Its first six characters name the month folder.
        String yyyymm = ymdhms.substring(0,6);
        String ddhhmmss = ymdhms.substring(4, 10);
        // For dataTypeAn X the folder is GENBO_DIR/X/ plus those six characters and a trailing
        // slash, so file names can be appended directly.
        String genboDir = GENBO_DIR + "/" + dataTypeAn + "/" + yyyymm + "/";
        
        // ディレクトリ作成
        if ( ! makeDirectory(genboDir) ) {
            return false;
        }

        //帳票XMLファイルの保存
        String filePath = genboDir + genboXMLFileName;
        // The XML is written as Windows-31J text before the PNG. A PNG failure therefore leaves
        // the XML file in place and still returns false.
        if ( ! save(filePath, genboXML, "Windows-31J") ) {
            return false;
        }
        //印影PNGファイルの保存
        filePath = genboDir + pngFileName;
        if ( ! save(filePath, pngObject) ) {
            return false;
        }
        
        return true;
    }
    
    
	/**
	 * ロックをかけるメソッド.
	 * @param file String
	 * @return boolean
	 */
	public boolean isConflict(String file) {
	  boolean flag = false;
	  // With count starting at 10 and a post-decrement test, creation is tried up to twelve times
	  // with eleven half-second waits, about 5.5 seconds, before the lock is reported as held.
	  int count = 10;
	  long age = 1000 * 60 * 5L;
	  File objFile = new File(file);
	  try {
		// createNewFile creates the file atomically and returns false if it already exists, so
		// success means this caller now owns the lock.
		while ( ! objFile.createNewFile() ) {
		  if ( count-- < 0 ) {
			flag = true;
			break;
		  }

		  // 作成したファイルが5分間、継続するようであれば削除する。
		  long now = System.currentTimeMillis();
		  // A lock file older than five minutes (300000 ms) counts as abandoned and is deleted, so
		  // the next pass can create it again.
		  if ((now - objFile.lastModified()) > age) {
			objFile.delete();
		  }

		  Thread.sleep(500L);
		}
	  }
	  catch (Exception e) {
		LOG.write(LogMessage.ERROR, file + ":" + e.toString());
		flag = true;
	  }

	  // true means the lock was not obtained. false means the lock file now exists and has to be
	  // removed with deleteLockFile.
	  if (flag == true) {
		LOG.write(LogMessage.ERROR, "他のユーザがファイルを使用しているので書込みができません。" );
	  }

	  return flag;
	}

	/**
	 * ロックファイルを削除するメソッド.
	 * @param file String
	 * @return boolean
	 */
	public boolean deleteLockFile(String file) {
	  File objFile = new File(file);
	  return objFile.delete();
	}

    /**
     *  ディレクトリを作成し, 結果を返却する
     *
     * @param aDir String 作成すべきディレクトリパス
     * @return ディレクトリの作成結果 boolean
     */
    public boolean makeDirectory(String aDir) {

        boolean isSuccess = true;
        File createDir = new File(aDir);

        try {
            if ((createDir.exists() == false) ||
                (createDir.isDirectory() == false)) {
                isSuccess = createDir.mkdirs();
            }
        }
        catch (Exception ex) {
            LOG.write(LogMessage.ERROR, "ディレクトリ" + aDir + "の作成に失敗しました。" + ex.toString() );
            isSuccess = false;
        }

        // Any existing path overrides an earlier failure, so a directory created meanwhile by
        // another process still yields true.
        if ( createDir.exists() ) {
            isSuccess = true;
        }

        return isSuccess;
    }

	/**
	 * 文字列をファイルに保存するメソッド.
	 *
	 * @param String file 保存対象ファイルのフルパス
	 * @param String value 保存対象文字列
	 * @param String encoding ファイルエンコード
	 * @return boolean 処理結果(true = 正常終了、false = 異常終了)
	 */
	public boolean save(String file, String value, String encoding)
	{
	  if (file == null)
	  {
		LOG.write( LogMessage.ERROR, "ファイル名がnullです。" );
		return false;
	  }

	  if (value == null)
	  {
		LOG.write( LogMessage.ERROR, "文字列がnullです。" );
		return false;
	  }

	  String lockFile = file + ".lock";
	  if( isConflict(lockFile) )
	  {
				LOG.write(LogMessage.ERROR, file + "ファイルは使用中です。" );
				return false;
	  }

	  boolean saved = true;
	  try
	  {
		FileOutputStream fos = new FileOutputStream( file );
		OutputStreamWriter osw = new OutputStreamWriter( fos, encoding );
		BufferedWriter bw = new BufferedWriter( osw );
		bw.write(value);
		bw.close();
		osw.close();
		fos.close();
	  }
	  catch( Exception e )
	  {
		saved = false;
		StringBuffer logStr = new StringBuffer();
		StackTraceElement ste[] = e.getStackTrace();
		for( int i = 0; i < ste.length; i++ )
		{
		  logStr.append( ste[i].toString() + "\n" );
		}
		LOG.write( LogMessage.ERROR, file + "の書込みに失敗しました。" + logStr );
	  }

	  // The lock is removed whether or not the write succeeded. A failed removal is only logged
	  // and does not change the result.
	  if( !deleteLockFile(lockFile) )
	  {
				LOG.write(LogMessage.ERROR, lockFile + "競合管理ファイルを削除できませんでした。" );
	  }
	  return saved;
	}

	/**
	 * バイトオブジェクトをファイルに保存するメソッド.
	 *
	 * @return 処理結果(true = 正常終了、false = 異常終了)
	 */
	public boolean save(String file, byte[] value)
	{
	  if (file == null)
	  {
		LOG.write( LogMessage.ERROR, "ファイル名がnullです。" );
		return false;
	  }

	  if (value == null)
	  {
		LOG.write( LogMessage.ERROR, "文字列がnullです。" );
		return false;
	  }

	  // Same lock, write and unlock sequence as the text overload, except the bytes are written
	  // unchanged with no encoding.
	  String lockFile = file + ".lock";
	  if( isConflict(lockFile) )
	  {
				LOG.write(LogMessage.ERROR, file + "ファイルは使用中です。" );
				return false;
	  }

	  boolean saved = true;
	  try
	  {
		BufferedOutputStream baos =
		   new BufferedOutputStream( new FileOutputStream( file ) );
		baos.write(value, 0, value.length);
		baos.flush();
		baos.close();
	  }
	  catch (Exception e)
	  {
		saved = false;
		StringBuffer logStr = new StringBuffer();
		StackTraceElement ste[] = e.getStackTrace();
		for( int i = 0; i < ste.length; i++ )
		{
		  logStr.append( ste[i].toString() + "\n" );
		}
		LOG.write( LogMessage.ERROR, file + "の書込みに失敗しました。" + logStr );
	  }

	  if( !deleteLockFile(lockFile) )
	  {
				LOG.write(LogMessage.ERROR, lockFile + "競合管理ファイルを削除できませんでした。" );
	  }
	  return saved;
	}
}
