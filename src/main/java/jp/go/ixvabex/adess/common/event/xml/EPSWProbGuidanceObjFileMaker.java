/*
 * Turns one weekly ensemble probability guidance XML for a single element (wind, wave, rain or
 * snow) into serialized per-station objects, writing one .obj file for each statistic in
 * ELEMENTNAMES. main reads the base time and the element from its arguments and copies that
 * element's keys and file name patterns into static fields, which the instance methods then read.
 * It then settles the base time, waiting for the XML when needed, builds the output folder and
 * calls convertXML2Obj once per statistic. convertXML2Obj loads the XML once, caches the XSLT,
 * runs it for the statistic and passes the text result to a serializer.
 */
package jp.go.ixvabex.adess.common.event.xml;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.table.Chiten;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcData;
import jp.go.ixvabex.adess.common.xmlobj.data.PointGdcDataSet;

/**
 * EPSW確率ガイダンス用データのXMLからオブジェクトファイル作成クラス
 */
public class EPSWProbGuidanceObjFileMaker extends AbstractGuidanceObjFileMaker {

    /** XMLエンコーディング */
    private final static String XML_ENCODING = "Windows-31J";

    /** 変換対象の要素 */
    private static String targetElement = null;

    /** XMLの親フォルダ名検索用キー */
    private static String searchKeyXML = null;

    /** オブジェクトの親フォルダ名検索用キー */
    private static String searchKeyObj = null;

    /** XMLの名称パターン */
    private static String xmlNamePattern = null;

    /** Objectファイルの名称パターン */
    private static String objNamePattern = null;


  /** 確率ガイダンス固有の要素日本語名 */
    private static String elemNameJa = null;

	/**
	 * main looks a constant up with valueOf on the upper-cased second argument. That call sits
	 * outside main's try block, so an unknown element name ends main with an
	 * IllegalArgumentException instead of an exit code.
	 */
	public enum ElementConstant {

		/**
		 * The XML pattern gets one argument, the base time string (see getTargetXML). The object
		 * pattern gets two: the base time string and the statistic name (see convertXML2Obj).
		 */
		EPSWPROB_WIND("最大風速", "WeekProbGuidanceWindXML", "WeekProbGuidanceWindObj", "Z__C_RJTD_{0}_EPSW_GUID_Rjp_Pww_FD01-08_JRwlv_plain.xml", "EPSWPROB_GUID_WIND_{0}_{1}.obj"),
		EPSWPROB_WAVE("有義波高", "WeekProbGuidanceWaveXML", "WeekProbGuidanceWaveObj", "Z__C_RJTD_{0}_EPSW_GUID_Rjp_Pwavh_FD01-08_JRwlv_plain.xml", "EPSWPROB_GUID_WAVE_{0}_{1}.obj"),
		EPSWPROB_RAIN("最大降水量", "WeekProbGuidanceRainXML", "WeekProbGuidanceRainObj", "Z__C_RJTD_{0}_EPSW_GUID_Rjp_Prr_FD01-08_JRwlv_plain.xml", "EPSWPROB_GUID_RAIN_{0}_{1}.obj"),
		EPSWPROB_SNOW("最大降雪量", "WeekProbGuidanceSnowXML", "WeekProbGuidanceSnowObj", "Z__C_RJTD_{0}_EPSW_GUID_Rjp_Psf_FD01-08_JRwlv_plain.xml", "EPSWPROB_GUID_SNOW_{0}_{1}.obj");

		private String elemNameJa;//要素日本語名
		private String searchKeyXML;//XMLフォルダ検索キー
		private String searchKeyObj;//オブジェクトフォルダ検索キー
		private String xmlNamePattern;//XMLファイル名パターン
		private String objNamePattern;//オブジェクトファイル名パターン
		/*
		 * コンストラクタ
		 *
		 * @param elemNameJa 要素(日本語)
		 * @param searchKeyXML XMLフォルダ検索キー
		 * @param searchKeyObj オブジェクトフォルダ検索キー
		 * @param xmlNamePattern XMLファイル名パターン
		 * @param objNamePattern オブジェクトファイル名パターン 
		 */
		ElementConstant(String elemNameJa,String searchKeyXML,String searchKeyObj,String xmlNamePattern,String objNamePattern) { 
			this.elemNameJa = elemNameJa;//日本語要素名
			this.searchKeyXML = searchKeyXML;//XMLフォルダ検索キー
			this.searchKeyObj = searchKeyObj;//オブジェクトフォルダ検索キー
			this.xmlNamePattern = xmlNamePattern;
			this.objNamePattern = objNamePattern;
		}
		/*
		 * 要素の日本語名を返す(ガイダンス用)
		 * @return 要素の日本語名(ガイダンス用)
		 */
        public String getElemNameJa() {
        	return this.elemNameJa;
		}

		/*
		 * 検索キーを返す(XML用)
		 * @return 検索キー(XML用)
		 */
		public String getSearchKeyXML() {
			return this.searchKeyXML;
		}
		/*
		 * 検索キーを返す(Object用)
		 * @return 検索キー(Object用)
		 */
		public String getSearchKeyObj() {
			return this.searchKeyObj;
		}
		/*
		 * XMLファイル名パターンを返す
		 * @return XMLファイル名パターン
		 */
		public String getXmlNamePattern() {
			return this.xmlNamePattern;
		}
		/*
		 * Objectファイル名パターンを返す
		 * @return Objectファイル名パターン
		 */
		public String getObjNamePattern() {
			return this.objNamePattern;
		}
	}
  /** XMLから取り出す要素 */
	/*
	  MAX ：			    最大値 
	  QUARTILE3： 		    4分位の3：上から25%地点
	  MEDIAN ： 		    中央値
	  QUARTILE1： 		    4分位の1：下から25%地点
	  MIN ：			    最小値
	  AVERAGE：             平均値
	  PROBABILITY1：        第1確率
	  PROBABILITY2：        第2確率
	  PROBABILITY3：        第3確率
	  PROBABILITY4：        第4確率
	  PROBABILITY5：        第5確率
	  WARNING_LEVEL ：	    第1警戒確率以上／第2警戒確率以上／第3警戒確率以上／第4警戒確率以上／第5警戒確率以上
	  PROBABILITY1_KIJUN：  第1確率の基準値
	  PROBABILITY2_KIJUN：  第2確率の基準値
	  PROBABILITY3_KIJUN：  第3確率の基準値
	  PROBABILITY4_KIJUN：  第4確率の基準値
	  PROBABILITY5_KIJUN：  第5確率の基準値
  */
	private static final String[] ELEMENTNAMES = {"MAX","QUARTILE3","MEDIAN","QUARTILE1","MIN","AVERAGE","PROBABILITY1","PROBABILITY2","PROBABILITY3","PROBABILITY4","PROBABILITY5","WARNING_LEVEL","PROBABILITY1_KIJUN","PROBABILITY2_KIJUN","PROBABILITY3_KIJUN","PROBABILITY4_KIJUN","PROBABILITY5_KIJUN"};


  /** 変換対象のxml */
 	private String targetXml = null;

  /** XSLT */
    private String xslt = null;

    /** XSLTファイルパス */
    private final static String CONVERTXSLTPATH = "/jp/go/ixvabex/adess/common/event/xml/convertEpswProbGuidanceXml.xsl";

    /**
     * コンストラクタ
     * @throws AdessCommonException テーブルアクセス取得時例外
     */
    public EPSWProbGuidanceObjFileMaker() throws AdessCommonException {

        // テーブルアクセスを取得
        taccess = CommonClassFactory.getTableAccess();

    }



    /**
     * メイン処理
     * XMLからガイダンスObjectファイルに変換する。
     * @param args 実行引数(和文起動時間, 対象要素, オプションパラメータ(変換対象XMLファイルパス))
     */
    public static void main(String[] args) throws AdessCommonException {

      // The instance is built before the arguments are checked, so initPrivateValue can be called
      // on every exit path below.
      EPSWProbGuidanceObjFileMaker maker = new EPSWProbGuidanceObjFileMaker();


      //和文起動時間
      Date reqBaseTime = null;
	  //引数で指定された変換対象のXMLファイル
	  File xmlFile = null;

      //処理実行可能なコマンドライン引数が指定されている場合に処理続行
      //(第一引数に和文起動時間が必要)
	  if (args.length > 1) {

        //和文起動時間取得
        reqBaseTime = maker.getRequestBaseTime(args[0]);

        //対象要素
        targetElement = args[1].toUpperCase();
        //検索キーを固定値に設定
        searchKeyXML = ElementConstant.valueOf(targetElement).getSearchKeyXML();
        // Each lookup repeats valueOf on the same name, so all five static fields come from the
        // same constant.
        searchKeyObj = ElementConstant.valueOf(targetElement).getSearchKeyObj();
        xmlNamePattern = ElementConstant.valueOf(targetElement).getXmlNamePattern();
        objNamePattern = ElementConstant.valueOf(targetElement).getObjNamePattern();
		//要素日本語名
		elemNameJa = ElementConstant.valueOf(targetElement).getElemNameJa();
		//変換対象のXMLファイル(存在しない場合は未指定扱い)
		if(args.length > 2) {
			// The optional third argument only counts if the path exists. Otherwise the XML is
			// found later by base time under the XML folder key.
			xmlFile = new File(args[2]);
			if (!xmlFile.exists()) {
				xmlFile = null;
			}
		}
      }


      // This becomes false when any statistic's file is not written, including when it already
      // exists, and that selects the "already converted" message.
      boolean result = true;

      try {
        FileAccess fAccess = CommonClassFactory.getFileAccess();

        //起動時間取得
        if (reqBaseTime != null) {

          //予定時刻の変換可否チェック
          if (xmlFile == null) {
		
            // This check runs only when no XML file was passed, because a given file's base time
            // is used as it is. Outside ADESS2, each failed check sleeps 10 s. The 11th failure
            // exits with code 10, after about 110 s of waiting.
            int reTryTime = 0;
            while (!maker.doConvert(fAccess,reqBaseTime)) {

              // ADESS2 does not retry: one failed check ends the run with code 1.
              if ("ADESS2".equals(CommonClassFactory.getSystemName())) {
                //ADESS2では処理を終了する
                System.out.println("[" + new Date() + "] 初期時刻を取得できないので終了します。");

                maker.initPrivateValue();
                CheckMemoryForObjFileMaker.doGarbage();
                System.exit(1);

              } else {
                //ADESS2以外では10秒待って10回までリトライ
                Thread.sleep(10000);

                if (++reTryTime <= 10) {
                  System.out.println("["+new Date()+"] 指定された初期時刻を取得できないのでリトライ("+reTryTime+"回目)");
                } else {
                  System.out.println("["+new Date()+"] リトライ回数が上限を超えたので終了します。リカバリジョブを実行します。");

                  maker.initPrivateValue();
                  CheckMemoryForObjFileMaker.doGarbage();
                  System.exit(10);
                }
              }
            }
		  }
        } else {
          //直近の起動時間取得
          reqBaseTime = maker.getNewestBaseTime(fAccess, searchKeyXML, xmlNamePattern, 0);
        }


        //起動時間が取得できなかった場合
        if (reqBaseTime == null) {
          // System.exit does not return, so the code below can rely on reqBaseTime being non-null.
          System.out.println("["+new Date()+"] 変換対象の初期値取得に失敗しました。リカバリジョブを実行します。");
          maker.initPrivateValue();
          CheckMemoryForObjFileMaker.doGarbage();
          System.exit(10);
        }

        //Objectファイル出力パス取得
        String path = fAccess.getDir(searchKeyObj);
        // Exit code 10 is the one the messages tie to running the recovery job.
        if (path == null) {
          System.out.println("["+new Date()+"] ファイル出力先パスの取得に失敗しました。リカバリジョブを実行します。");
          maker.initPrivateValue();
          CheckMemoryForObjFileMaker.doGarbage();
          System.exit(10);
        }
        // Adding the slash makes the concatenation produce one subfolder per base time, e.g. "dir"
        // becomes "dir/<baseTimeStr>/".
        if (!path.endsWith("/")) {//設定にSlashが含まれない場合
          path += "/";
        }
        path += maker.getBaseTimeStr(reqBaseTime) + "/";

		//指定されたXMLファイルの読込
		if (xmlFile != null) {	
			// The file is decoded as Windows-31J in 2048-char chunks. Its namespace declarations
			// are stripped, and the result is stored in targetXml, so convertXML2Obj skips
			// getTargetXML.
			InputStream in = null;
		    try{
		      in = new FileInputStream(xmlFile);
		      Reader r = new InputStreamReader(in,XML_ENCODING);
		      char[] buf = new char[2048];
		      // The byte length is only an initial capacity; the buffer grows if needed.
		      StringBuffer sb = new StringBuffer((int)xmlFile.length());
		      int len = 0;
		      while( (len=r.read(buf)) != -1){
		        sb.append(buf,0,len);
		      }
			  // 文字列格納
		      maker.targetXml = maker.replaceXMLValue(sb.toString(), "xmlns=\"http://.*?\"", "");
	    	}finally{
		      // Only the byte stream is closed, which releases the file. A failure on close is
		      // ignored because the content has already been read.
		      if (in!=null) 
				try{
					in.close();
				}catch(IOException e){}
			}
		}
        //Object変換
		for (int i = 0; i < ELEMENTNAMES.length; i++) {
          // The loop goes on after a failed statistic, so one bad element does not stop the others
          // from being written.
          boolean convResult = maker.convertXML2Obj(fAccess, reqBaseTime, ELEMENTNAMES[i], path);
          //一つでも変換されなかった要素があればfalse
          if (!convResult) {
          	result = false;
          }
        }

        // 出力先フォルダの最終更新日時を更新
        File keyDir = new File(fAccess.getDir(searchKeyObj));
        // This touches the element's root output folder, not the base time subfolder, and runs
        // after all statistics are processed.
        keyDir.setLastModified(new Date().getTime());

      } catch (Exception e) {
        // Any exception in the block above, including from reading the given XML, prints its trace
        // and exits with code 10.
        e.printStackTrace();
        maker.initPrivateValue();
        CheckMemoryForObjFileMaker.doGarbage();
        System.exit(10);
      }

		if (result) {//全要素を変換した場合
		System.out.println("[" + Calendar.getInstance().getTime() + "] 確率的表示機能ガイダンスを変換しました _ " + maker.getBaseTimeStr(reqBaseTime));
		} else {
		System.out.println("[" + Calendar.getInstance().getTime() + "] 確率的表示機能ガイダンスは既に変換されています _ " + maker.getBaseTimeStr(reqBaseTime));
		}

      // The run exits 0 even when result is false, because an existing file is treated as a normal
      // outcome.
      System.exit(0);
    }

    /**
     * データの変換可否をチェックする。
     * 指定された起動時間をXMLから作成出来ればtrue,出来なければfalseが返る。
     * @param fAccess ファイルアクセス
     * @param reqBaseTime 和文起動時間
     * @return true:変換可能 false: 変換不可
     */
    private boolean doConvert(FileAccess fAccess,Date reqBaseTime) {
    	// The requested time must equal one of the base times listed for the XML folder.
    	// Date.equals makes this a millisecond-exact match. Any exception counts as "not available
    	// yet", so main keeps retrying.
    	try {
    		List baseTimeList = this.getBaseTimeList(fAccess,searchKeyXML, xmlNamePattern, 0);
    		return baseTimeList.contains(reqBaseTime);
    	} catch (Exception e) {
    		return false;
    	}
    }

    /**
     * XMLからObjectファイルに変換する。
     * 変換が行われればtrue, 既に変換済みまたは変換に失敗した場合はfalseが返る。
     * @param fAccess ファイルアクセス
     * @param baseTime 起動時間
     * @param elemName 変換要素
     * @param path 出力先フォルダ
     * @return true 変換済み false 既存ファイルあり、または変換失敗
     */
    private boolean convertXML2Obj(FileAccess fAccess, Date baseTime, String elemName, String path) {

    	// The base time string and the statistic name fill the object pattern, e.g. {baseTimeStr,
    	// "MEDIAN"} gives that statistic's file in the base time folder.
    	Object[] params = {this.getBaseTimeStr(baseTime), elemName};
    	String objFileName = this.buildFileName(objNamePattern, params);

    	File dir = new File(path);
    	// The mkdirs result is not checked. If the folder cannot be made, the FileOutputStream in
    	// the serializer fails and the catch below handles it.
    	if (!dir.exists()) {
    		dir.mkdirs();
    	}

    	File file = new File(path + objFileName);
    	// An existing file is never overwritten, so rerunning for the same base time writes only
    	// the missing statistics.
    	if (file.exists()) {
    		return false;
		}

    	// On any failure the possibly partial file is deleted, so the existence check above does
    	// not mistake it for a finished conversion on the next run.
    	try {

          // The XML is read once per run and shared by all statistics; initPrivateValue clears it.
          if(targetXml == null) {
          	//変換対象のXMLを取得したxmlから取得・設定する
          	getTargetXML(fAccess, baseTime);
          }

          //ヘッダを削除
          targetXml = replaceXMLValue(targetXml, "xmlns=\"http://.*?\"", "");

          // The XSLT is loaded from the classpath path once and reused for every statistic.
          if (xslt == null) {
            //使用するXSLTを取得
            xslt = getXSLT(CONVERTXSLTPATH);
          }

          //XSLTで指定された要素の情報のObjectへ変換する。
          String xml2Str = xsltTransform(targetXml, xslt, elemName, elemNameJa, "UTF-8");

		  // The WARNING_LEVEL output holds category words instead of numbers, so it needs its own
		  // parser.
		  if ("WARNING_LEVEL".equals(elemName)) { //予想値が複数段階になる場合

			outPutSerializedWarningLevelObj(targetElement, xml2Str, file, "WEEK_SOURCE_LOCATION");

		  } else {//通常の場合

    		//取得したSerializeObjectをファイルとして保存する。
    		outPutSerializedObj(targetElement, xml2Str, file, "WEEK_SOURCE_LOCATION");

		  }
    	} catch (Exception e) {
    		//エラーが発生したファイルがあれば削除
    		file.delete();
    		e.printStackTrace();
    		return false;
    	}
		//出力先フォルダの最終更新日時を更新
    	dir.setLastModified(new Date().getTime());

		return true;
    }


    /**
     * XSLTで指定された警戒確率の要素のObjectへ変換し、ファイルを作成する。
     */
	private void outPutSerializedWarningLevelObj(String model, String xml2Str, File file, String taGroup) throws AdessCommonException, IOException {

		String[] line = xml2Str.split("\n");
		if ((4 > line.length) || (model == null)) {
			return;
		}
		//文字列の先頭と最後の空白文字列を削除
		Date baseTime = parseXMLDateStr(line[1].trim());//基準日時
		String elemName = line[2].trim();//要素名
		// "FD/2/3/4/5/6/7/8" splits into "FD" plus seven day offsets.
		String[] valids = line[3].trim().split("/");//有効時間 ex)"FD/2/3/4/5/6/7/8"
		// A spec holding only the unit has no valid times, so there is nothing to write.
		if (1 == valids.length) {//有効時間が無い場合
			return;
		}
		// The offsets are added in UTC, so e.g. offset 2 gives the base time plus exactly two
		// calendar days.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		//有効時刻のリスト
		List validTimeList = new ArrayList();
		//有効時間の指定が日単位の時のみ有効時間リスト作成
		if ("FD".equals(valids[0])) {//有効時間が"FD/2/3/4/5/6/7/8"の場合
			// Only the "FD" (day) unit fills the list, one time per offset, in the same order as
			// the row columns.
			for (int i = 1; i < valids.length; i++) {
				cal.setTime(baseTime);
				cal.add(Calendar.DATE, Integer.parseInt(valids[i]));//日付追加
				validTimeList.add(cal.getTime());//有効時刻をリストに追加
			}
		}
		//予想値を各所毎に追加する
		PointGdcDataSet pgDataSet = new PointGdcDataSet(model, null, elemName);
		boolean existTag = false;//PointGdcTagSetが存在フラグ、falseの場合objファイルを出力しない
		for(int i = 4; i < line.length; i++) {
			String[] part = line[i].trim().split("/");
	        // A row with at least one value after the code is enough for a file to be written. It
	        // is counted before the empty-code check below.
	        if(!existTag && (part.length >= 2)) {
                existTag = true;
	        }
			// An empty station code ends parsing; later lines are ignored.
			if (0 == part[0].trim().length()) {//地点コードが空なら終了
				break;
			}		
			//予想値の毎の地点コード毎のPointGdcDataを作成
			String code = part[0].trim();//地点コード 
		    // A cached station is tried first, then a table search with the code as both bounds.
		    // Codes found neither way are skipped.
		    Chiten chiten = this.getChiten(taGroup, code);//地点のオブジェクトを取得 
		    if (chiten == null) {
		    	List objList = taccess.search(taGroup, code, code);//地点のオブジェクトを取得
		    	if (objList.size() == 0) {//オブジェクトが取得出来なかったら次へ
		    		continue;
		    	}
		    	chiten = (Chiten)objList.get(0);
		    }
			PointGdcData pgData = new PointGdcData(chiten);//地点別データ

			//各時刻毎の値を設定する。
			float value = Float.NEGATIVE_INFINITY;//最大警戒レベル

			//書式例：地点コード/第１警戒確率の最大レベル/第２警戒確率の最大レベル/第３警戒確率の最大レベル/第４警戒確率の最大レベル/第５警戒確率の最大レベル
			for (int j = 1; j < part.length; j++) {
				// Each column is mapped to a level: "*" gives -2, "なし" gives -1, "低" 0, "中" 1, "高"
				// 2. Any other text stays at negative infinity. For example, the row "X/低/高" gives
				// 0 at the first valid time and 2 at the second.
				value = Float.NEGATIVE_INFINITY;
				//資料種類でのエラー値を小さい方からチェックし、該当した場合は値を変更する。
				//資料種類でのエラー値＜実際の最大警戒レベルの値
				if(part[j].trim().equals("*")) {
					value = -2.0F;
				} else if(part[j].trim().equals("なし")) {
					value = -1.0F;
				} else if(part[j].trim().equals("低")) {
					value = 0.0F;
				} else if(part[j].trim().equals("中")) {
					value = 1.0F;
				} else if(part[j].trim().equals("高")) {
					value = 2.0F;
				}
				// Column j maps to valid time j-1, so a row can have no more value columns than
				// the spec has offsets.
				pgData.setValue((Date)validTimeList.get(j -1), value);
			}
			// A station is added even when its row has no value columns.
			pgDataSet.addPointGdcData(pgData);
		}
		//予想値を地点単位で追加後、オブジェクトを作成
		if(!existTag){
       		 return;
        }
		FileOutputStream fos = null;
		ObjectOutput oo = null;
		try {
			// The explicit flush pushes the 8192-byte buffer into fos. Only fos is closed, so
			// without the flush, buffered bytes would be lost.
			fos = new FileOutputStream(file);
			oo = new ObjectOutputStream(new BufferedOutputStream(fos, 8192));
			oo.writeObject(pgDataSet);								
			oo.flush();

		} finally {
			if (fos != null) {
				fos.close();
			}
		}
		//最終更新日時変更
		file.setLastModified(new Date().getTime());
	}

    /**
     * XMLから目的のXMLファイルを取得します。
     * @param fAccess ファイルアクセス
     * @param baseTime 基準時間
     * @throws Exception 読込時例外
     */
    private void getTargetXML(FileAccess fAccess, Date baseTime) throws Exception {

      // The XML file name comes from the base time alone and is read from the folder found by
      // searchKeyXML.
      String baseTimeStr = this.getBaseTimeStr(baseTime);
      
      Object[] params = {baseTimeStr};
      String fileName = this.buildFileName(xmlNamePattern, params);

      targetXml = readXML(fAccess, searchKeyXML, fileName);

      //ヘッダを削除
      targetXml = replaceXMLValue(targetXml, "xmlns=\"http://.*?\"", "");

    }

    /**
     * メンバ変数を初期化します。
     */
    private void initPrivateValue() {

      // Only the cached XML and XSLT are cleared; the static fields set by main are kept.
      targetXml = null;
      xslt = null;
    }

    /**
     * XSLTで該当要素のXMLを取得します。
     * @param xml 対象XML
     * @param xslt xslt
     * @param elemNameObj 要素名
     * @param elemNameIxvabex 要素日本語名
     * @param encoding XML文字列を返すエンコード指定 (UTF-8)
     * @return 変換済みXML文字列
     * @throws Exception 変換時例外
     */
    private String xsltTransform(String xml, String xslt, String elemNameObj , String elemNameIxvabex, String encoding) throws Exception {
        // The result is the XSLT output as text, which the serializers split on "\n".
        String result = "";

        // XML読込
        Source xmlSS = new StreamSource(new StringReader(xml));
        // XSLT読込
        Source xsltSS = new StreamSource(new StringReader(xslt));

        // 変換結果格納用
        StringWriter stringWriter = new StringWriter();
        StreamResult streamResult = new StreamResult(stringWriter);

        // Transformer取得
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        try {
            // An empty ACCESS_EXTERNAL_DTD value allows no protocol for external DTDs. Factories
            // without this JAXP attribute throw IllegalArgumentException, and the transform then
            // runs without it.
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        } catch (IllegalArgumentException e) {
            // 未対応の実装 (xalan) では無視
        }
        Transformer transformer = transformerFactory.newTransformer(xsltSS);

        /// パラメータ設定
        transformer.setParameter("elemObj", elemNameObj);
        // The stylesheet gets the statistic name as elemObj and the element's Japanese name as
        // elemIxvabex.
        transformer.setParameter("elemIxvabex", elemNameIxvabex);
        // Since the output goes to a StringWriter as characters, the encoding only affects the
        // declared encoding, not how the text is stored.
        transformer.setOutputProperty(OutputKeys.ENCODING, encoding);

        // 変換実行
        transformer.transform(xmlSS, streamResult);
        result = stringWriter.toString();

        return result;
    }
}
