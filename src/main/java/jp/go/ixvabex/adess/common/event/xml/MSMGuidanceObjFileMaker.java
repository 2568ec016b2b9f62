/*
 * Converts one initial time's MSM point guidance XML into one serialized .obj file per guidance
 * element, with a forecast-hour range read from the XML file name. main resolves the initial time
 * and can load an XML file given as args[2] straight into targetXml. It then calls setMaxFT, which
 * must run before any conversion because getTargetXML builds the source file name from maxFT.
 * Conversion runs only when maxFT is 39 or 51; each element then goes through convertXML2Obj,
 * which reuses the XML and XSLT cached in fields. Exit codes are 0 on completion, 1 when the time
 * is missing under ADESS2, and 10 on other failures.
 */
package jp.go.ixvabex.adess.common.event.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.FileAccess;

/**
 * <DL>
 * <DT>このクラスの機能</DT>
 * <DD>MSMガイダンス(Obj変換)を作成する。</DD>
 * </DL>
 */
public class MSMGuidanceObjFileMaker extends AbstractGuidanceObjFileMaker{

	//引数で指定されたXMLファイルの文字コード
	private static final String XML_ENCODING = "Windows-31J";

	//検索キー：MSM格子点値ガイダンス(XML)
	private static final String SEARCH_KEY_MSMPOINT = "MSMPointGuidanceXML";
	
	//出力先ディレクトリの検索キー:MSM地上観測点値(AMDOS)ガイダンス(バイナリ)
	private static final String SEARCH_KEY = "MSMGuidanceObj";
	
	//検索ファイル名：MSM格子点値ガイダンス(XML)のファイル名
	private static final String XMLFILE_NAME_MSMPOINT = "Z__C_RJTD_{0}_MSM_GUID_Rjp_P-all_FH01-{1}_JRpoint_plain.xml";
	//検索ファイル名の始まりを構成する文字列：MSM格子点値ガイダンス(XML)のファイル名の始まり
	private static final String XMLFILE_NAME_MSMPOINT_START = "'Z__C_RJTD_'yyyyMMddHHmmss'_MSM_GUID_Rjp_P-all_FH01-'";
	
	//生成ファイル名：プロパティ名
	private static final String OBJFILE_NAME_MSM = "MSM_GUID_{0}_Point_{1}.obj";
	
	//XSL変換のパス（テーブルアクセス固定）
	private static final String CONVERTXSLTPATH = "/jp/go/ixvabex/adess/common/event/xml/convertNwpGuidanceXml.xsl";
	
	//XSLに渡す引数
	private static final String[] ELEMENTNAMES = new String[]{
			"T",
			"TMAX",
			"TMIN",
			"WINDD",
			"WINDS",
			"WINDD_3HMAX",
			"WINDS_3HMAX",
			"RHMIN",
			"SNOW6",
			"SNOW12",
			"SNOW24",
			"GUSTD",
			"GUSTS",
			"RH",
			"RHAVE",
			"RHEFF"
	};
	
	//変換対象のMSM格子点値のXML
	private String targetXml = null;

	//XSL変換ファイル(一時保存用)
	private String xslt = null;
	

	//MSM作成TARGET_TIME(ファイルにあるFHに合わせるため)
	private int maxFT;
	
	/**
	 * Name of the MSM XML file whose FH01-<n> part gives maxFT. It is set from args[2] by
	 * setMsmXmlFileName or found by getMsmXmlFileName.
	 */
	private String msmPointGuidanceXMLFileName = null;
	
	/**
	 * コンストラクタ
	 */
	public MSMGuidanceObjFileMaker() throws AdessCommonException{
		//テーブルアクセス取得
		taccess = CommonClassFactory.getTableAccess();
	}
	
	
	/**
	 * このクラスは自動起動クラスに準じている。起動引数は以下の通り
	 * @param args args[0]：変換対象の初期時刻(省略時は最新の初期時刻)、args[2]：変換対象のXMLファイル
	 */
	public static void main(String[] args) throws AdessCommonException {

		MSMGuidanceObjFileMaker maker = new MSMGuidanceObjFileMaker();
		boolean result = true;
		//Debug用の引数解析
		Date reqBaseTime = null;
		File xmlFile = null;
		String path = null;
		if(args.length >= 1){
			reqBaseTime = maker.getRequestBaseTime(args[0]);
		}
		// 変換対象のxmlファイル
		if(args.length > 2){
			// A path that does not exist is discarded here, so the run falls back to the existence
			// check and to reading the XML under the MSM point key.
			xmlFile = new File(args[2]);
			if(!xmlFile.exists()){
				xmlFile = null;
			}
		}
		
		try{
			//fileAccessインスタンス生成
			FileAccess fAccess = CommonClassFactory.getFileAccess();
			//ファイルの変換
			if(reqBaseTime != null){
				//引数で初期値が指定されていた場合、ファイルがあるかチェック
				
				if (xmlFile == null) {
					int reTryTime = 0;//リトライ回数格納用
					// Only runs when no XML file was supplied; a supplied file is read directly,
					// so its listing is not checked. Outside ADESS2 each miss waits 10 s, and
					// because reTryTime is tested after it is incremented, doConvert runs up to 11
					// times before the process exits with 10.
					while(!maker.doConvert(fAccess, reqBaseTime)){
						// 初期値を取得できなかった場合
						
						if("ADESS2".equals(CommonClassFactory.getSystemName())){
							//このクラス自動実行時で初期値の取得に失敗
							System.out.println("[" + Calendar.getInstance().getTime() + "] 初期時刻を取得できないので終了します。");
							maker.initPrivateValue();
							CheckMemoryForObjFileMaker.doGarbage();
							System.exit(1);
						}else{
							//マニュアル実行の場合はリトライする
							Thread.sleep(10 * 1000); //10秒待つ
							reTryTime++;
							if(reTryTime <= 10){ //リトライ回数に上限を設ける
								//リトライ回数10回以下の場合はリトライ
								System.out.println("[" + Calendar.getInstance().getTime() + "] 指定された初期時刻を取得できないのでリトライ("+reTryTime+"回目)");
								continue;
							}else{
								//リトライ回数が上限を超えた場合:リカバリジョブ実行に期待
								System.out.println("[" + Calendar.getInstance().getTime() + "] リトライ回数が上限を超えたので終了します。" +
										"リカバリジョブを実行します。");
								maker.initPrivateValue();
								CheckMemoryForObjFileMaker.doGarbage();
								System.exit(10);
							}
						}
					}
				}
			}else{
				reqBaseTime = maker.getNewestBaseTime(
						fAccess,
						SEARCH_KEY_MSMPOINT,XMLFILE_NAME_MSMPOINT, 
						0
				);
			}
			
			//変換対象の初期値が取得できなかった場合
			if(reqBaseTime == null){
				System.out.println("[" + Calendar.getInstance().getTime() + "] 変換対象の初期値取得に失敗しました。リカバリジョブを実行します。");
				maker.initPrivateValue();
				CheckMemoryForObjFileMaker.doGarbage();
				System.exit(10);
			}
			
			//出力先パスの取得
			if(path == null){
				path = fAccess.getDir(SEARCH_KEY);
			}
			if(path == null){
				System.out.println("[" + Calendar.getInstance().getTime() + "] ファイル出力先パスの取得に失敗しました。リカバリジョブを実行します。");
				maker.initPrivateValue();
				CheckMemoryForObjFileMaker.doGarbage();
				System.exit(10);
			}
			//末尾が「/」で終わっていなかったら追加
			if(! path.endsWith("/")){
				path = path + "/";
			}

			//出力先に初期時刻のフォルダを作成するようパスを変更
			path = path + maker.getBaseTimeStr(reqBaseTime) + "/";
			
			//xmlFileが指定された場合、変換対象のxmlを取得
			if (xmlFile != null) {
				// ファイル名
				maker.setMsmXmlFileName(xmlFile);
				
				//変換対象のMSM格子点値を取得
				InputStream in = null;
				Reader r = null;
				try {
					in = new FileInputStream(xmlFile);
					r = new InputStreamReader(in, XML_ENCODING);
					char[] buf = new char[2048];
					
					// The byte length only presizes the buffer. The decoded character count can be
					// smaller for multi-byte Windows-31J text, and the buffer grows if needed.
					StringBuffer sb = new StringBuffer((int) xmlFile.length());
						
					int len = 0;
					while ((len = r.read(buf)) != -1) {
						sb.append(buf, 0, len);
					}
					// Setting targetXml here means convertXML2Obj finds it non-null and never
					// calls getTargetXML, so the supplied file is converted instead of the one
					// under the MSM point key.
					maker.targetXml = maker.replaceXMLValue(
							sb.toString(),"xmlns=\"http://.*?\"","");
				} finally {
					// Closing the reader also closes the wrapped stream. The separate stream close
					// still releases the file when the reader could not be built, and close errors
					// are ignored.
					try {
						if (r != null) {
							r.close();
						}
						if (in != null) {
							in.close();
						}
					} catch(IOException e) {
						//例外の吸収
					}
				}
			}

			
			//最長FTの取得
			maker.setMaxFT(reqBaseTime);
			
			// maxFT is an int field that stays 0 when setMaxFT could not parse a file name, so 0
			// marks that failure.
			if(maker.maxFT == 0){
				System.out.println("[" + Calendar.getInstance().getTime() + "] 変換対象の最長FTの取得に失敗しました。リカバリジョブを実行します。");
				maker.initPrivateValue();
				CheckMemoryForObjFileMaker.doGarbage();
				System.exit(10);
			}
			
			// Only the 39-hour and 51-hour files are converted. Any other range skips every
			// element, but the run still touches the key directory and exits 0 with result left
			// true.
			switch(maker.maxFT){
				case 39:
				case 51:
					//変換実行
					//パラメータごとにXMLを変換
					for(int i = 0;i < ELEMENTNAMES.length;i++){
						boolean convResult = maker.convertXML2Obj(
								fAccess,
								reqBaseTime,
								ELEMENTNAMES[i],
								path
						);
						//1つでも変換されなかった場合は結果をfalseにする
						if(! convResult){
							result = false;
						}
					}
					break;
				default:
					//39,51以外は無視
					break;
			}
			
			//各時刻フォルダの更新時間を取得するためキーディレクトリの更新日を更新する
			File keyDir = new File(fAccess.getDir(SEARCH_KEY));
			keyDir.setLastModified(new Date().getTime());
			
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("[" + Calendar.getInstance().getTime() + "] MSMガイダンスの変換に失敗しました。リカバリジョブを実行します。");
			maker.initPrivateValue();
			CheckMemoryForObjFileMaker.doGarbage();
			System.exit(10);
		}
		//変換を行った場合のメッセージ出力
		if(result){
			System.out.println("[" + Calendar.getInstance().getTime() + "] MSMガイダンス("+maker.maxFT+"h)を変換しました _ " + maker.getBaseTimeStr(reqBaseTime));
		}else{
			System.out.println("[" + Calendar.getInstance().getTime() + "] MSMガイダンス("+maker.maxFT+"h)は既に変換されています _ " + maker.getBaseTimeStr(reqBaseTime));
		}
		//メモリ状態表示し、コンソールを閉じた部分にメモリ使用率を出力
		System.out.println("[" + Calendar.getInstance().getTime() + "]" +  CheckMemoryForObjFileMaker.getStatus());
		//メモリ解放処理
		maker.initPrivateValue();
		CheckMemoryForObjFileMaker.doGarbage();
		System.out.println("[" + Calendar.getInstance().getTime() + "]" +  CheckMemoryForObjFileMaker.getStatus());
		//正常終了
		System.exit(0);
		}//main
	
	/**
	 * XMLファイル変換処理を行うかを判別するメソッド
	 * MSM格子点値ガイダンス(XML)トレーサビリティキー内のファイルの初期値から
	 * 指定の初期値ファイルが存在するか判断する。
	 * @return 変換処理を行う場合は trueを返す
	 */
	private boolean doConvert(FileAccess fAccess, Date reqBaseTime){
		boolean ret = false;
		try{
			
			//MSMガイダンス(格子点値XML)トレーサビリティのファイル名を小さい順に取得
			List<Date> baseTimeList = this.getBaseTimeList(
					fAccess,
					SEARCH_KEY_MSMPOINT,XMLFILE_NAME_MSMPOINT,
					0
			);
			// Returns true only when reqBaseTime equals an initial time listed for the MSM point
			// XML key. Listing errors count as absent and drive the retry loop in main.
			if(baseTimeList.contains(reqBaseTime)){
				//要求時刻の初期時刻ファイルが存在している場合
				ret = true;
			}else{
				//変換対象の初期時刻時刻ファイルが存在していない場合
				ret = false;
			}
		}catch(Exception e){
			//貧困な例外処理
			ret = false;
		}
		return ret;
	}

	/**
	 * XMLファイル取得・XML変換・ObjSerializedオブジェクト出力を行う。
	 * 格子点値ガイダンスから変換対象の地点を取得し
	 * 各運用日のマスタテーブルAMEDASよりObjSerializedオブジェクトを生成
	 * @param fAccess ファイルアクセスオブジェクト
	 * @param baseTime XMLファイルに該当する初期時刻
	 * @param elemName XML変換で使用する要素名
	 * @param path 出力先ディレクトリパス
	 * @return 変換に成功した場合にtrue
	 */
	private boolean convertXML2Obj(FileAccess fAccess, Date baseTime, String elemName, String path){
		//ファイル名作成
		Object[] params = new Object[]{
				getBaseTimeStr(baseTime),
				elemName
		};

		String objFileName;
		objFileName = OBJFILE_NAME_MSM;
		

		objFileName = buildFileName(objFileName, params );
		
		//フォルダ作成
		File dir = new File(path);
		if(! dir.exists()){
			dir.mkdirs();
		}

		//ファイルチェック
		File file = new File(path + objFileName);
		// An existing .obj makes the element count as done, so reruns for the same time skip
		// finished elements and report "already converted".
		if(file.exists()){
			//すでにファイルができている場合は何もしない
			return false;
		}
	
		//変換対象のXMLがなかったら取得
		try{
			// On the first element, the source XML is loaded unless main already set it from
			// args[2], and the XSLT is read. Both stay in fields for the remaining elements.
			if(targetXml == null){
				this.getTargetXML(fAccess, baseTime);
			}
			//変換ファイルがなかったら取得
			if(xslt == null){
				xslt = this.getXSLT(CONVERTXSLTPATH);
			}
			
			//XMLの変換
			String xml2Str = xsltTransform(
					targetXml,
					xslt,
					elemName,
					"UTF-8"
			);
			
			//Obj書き込み
			this.outPutSerializedObj(
					xml2Str,
					file,
					this.getTableAccessGroup(elemName)
			);
	
		}catch(Exception e){
			// Removing the output after a failure keeps a file left at this path from passing the
			// exists check on the next run.
			file.delete();
			e.printStackTrace();
			return false;
		}
		
		//更新日を現在にする
		dir.setLastModified(new Date().getTime());
		return true;
	}

	/**
	 * XMLファイル取得メソッド
	 * 変換対象の初期時刻ファイルからXML文字列を取得してフィールドに格納する
	 * @param fAccess ファイルアクセスオブジェクト
	 * @param baseTime XMLファイルに該当する初期時刻
	 */
	private void getTargetXML(
			FileAccess fAccess,
			Date baseTime
	) throws Exception{
		String baseTimeStr = getBaseTimeStr(baseTime);
		Object[] params = new Object[]{
				baseTimeStr,
				String.valueOf(maxFT)
		};
		
		String fileName = XMLFILE_NAME_MSMPOINT;

		// Unlike the GSM name, this name carries the forecast-hour end, so maxFT must already be
		// set; with maxFT 39 the name ends in _FH01-39_JRpoint_plain.xml.
		fileName = buildFileName(fileName, params );
		//変換対象のMSM地上観測点値を取得
		targetXml = readXML(
				fAccess,
				SEARCH_KEY_MSMPOINT,
				fileName
		);
		//名前空間宣言を削除
		targetXml = replaceXMLValue(targetXml,"xmlns=\"http://.*?\"","");
	}

	/**
	 *指定されたMSMファイルからファイル名を取得して格納
	 *@param file MSMファイル
	 */
	private void setMsmXmlFileName(File file) {
		// ファイル名を取得
		String fileName = file.getName();
		// XMLファイル名の始めの文字列
		int ret = fileName.lastIndexOf("Z__C_RJTD_");
		if(ret > -1) {
			// Keeps the name from the last occurrence of the prefix onward. A name without the
			// prefix stores null, which later makes setMaxFT search for the file by initial time.
			fileName = fileName.substring(ret);
		} else {
			fileName = null;
		}
		
		msmPointGuidanceXMLFileName = fileName;
	}
	private void setMaxFT(Date baseTime) {
		try{
			// Without a supplied file, the name is looked up from the initial time; a failed
			// lookup leaves the field null.
			if (msmPointGuidanceXMLFileName == null) {
				msmPointGuidanceXMLFileName = getMsmXmlFileName(baseTime);
			}
			//クラスフィールド変数に値をセット
			MessageFormat format = new MessageFormat(XMLFILE_NAME_MSMPOINT);
			// The name is parsed against the same pattern used to build it, so o[1] is the text
			// between FH01- and _JRpoint; a name ending in _FH01-51_JRpoint_plain.xml yields 51. A
			// ParseException is only printed, which leaves maxFT at 0 for main to catch.
			Object[] o = format.parse(msmPointGuidanceXMLFileName);
			String strMaxFT = o[1].toString();
			maxFT = new Integer(strMaxFT);

		}catch (ParseException e) {
			e.printStackTrace();
		}
	}
	private String getMsmXmlFileName(Date baseTime) {

		
		// The quoted parts of the pattern are literal text, so formatting gives the MSM file name
		// prefix up to FH01-, with the initial time written as yyyyMMddHHmmss in UTC.
		SimpleDateFormat sdf = new SimpleDateFormat(XMLFILE_NAME_MSMPOINT_START);
		sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		//ファイル名の始まる文字列を作成
		String msmXmlFileNameStart = sdf.format(baseTime);
		Date start = baseTime;
		Date end = null;
		//end計算

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		cal.setTime(baseTime);
		// Names are requested for the window from the initial time to seven days later.
		cal.add(Calendar.DATE, 7);//１週間の期間を指定
		end = cal.getTime();


		try {
			FileAccess faccess = CommonClassFactory.getFileAccess();

		
			List<String> list = faccess.getFileNameList(SEARCH_KEY_MSMPOINT, start, end);
			Iterator<String> i = list.iterator();
			while(i.hasNext()) {
								// The field is overwritten with each listed name during the
								// search. On a miss this method returns null, and setMaxFT stores
								// that null back into the field.
								msmPointGuidanceXMLFileName = i.next();
				// The first name starting with the prefix wins, so maxFT comes from whatever
				// forecast-hour range that file carries.
				if (msmPointGuidanceXMLFileName.startsWith(msmXmlFileNameStart)) {
					return msmPointGuidanceXMLFileName;
				}
			}
			return null;
		} catch (AdessCommonException e) {
			e.printStackTrace();
			return null;
		}

	}

	
	/**
	 * テーブルアクセスのキー値の取得
	 * @param elementName オブジェクトに入れる要素名
	 * @return テーブルアクセスのキー値（WMO_NUMBER/AMEDAS_NUMBER）
	 */
	private String getTableAccessGroup(String elementName){
		//湿度系のみWMO地点番号検索
		if(
				elementName.equals("RHMIN") ||
				elementName.equals("RH") ||
				elementName.equals("RHAVE") ||
				elementName.equals("RHEFF")
		){
			// RHMIN, RH, RHAVE and RHEFF use WMO_NUMBER. Every other element, including GUSTD and
			// GUSTS, uses AMEDAS_NUMBER.
			return "WMO_NUMBER";
		}else{
			return "AMEDAS_NUMBER";
		}
	}
	
	/*
	 * メンバー変数をnullに格納するだけ
	 */
	private void initPrivateValue(){
		// Clears only the cached XML and XSLT; maxFT and the file name are left as they are, and
		// every caller exits right afterwards.
		this.targetXml = null;
		this.xslt = null;
	}
	
}
