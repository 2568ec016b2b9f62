/*
 * Converts one initial time's GSM point guidance XML into one serialized .obj file per guidance
 * element, written under an output directory named after that time. main picks the initial time,
 * either from args[0] once doConvert finds it listed, or as the newest listed time, and then calls
 * convertXML2Obj once for each entry of ELEMENTNAMES. The instance caches the source XML and the
 * XSLT text in targetXml and xslt on the first element and reuses them for the rest;
 * initPrivateValue clears both before every exit. The process exits with 0 on completion, 1 when
 * the time is missing under ADESS2, and 10 on other failures.
 */
package jp.go.ixvabex.adess.common.event.xml;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.FileAccess;

/**
 * GSMガイダンス(Obj変換)作成処理クラス
 * 気象庁から配信されるガイダンスファイル(XML)を、ツールが読み込めるハッシュマップ化されたファイル(Obj)に変換する。
 * ガイダンスファイルは格子点と地上観測点(AMDOS)の2種類がある。ツールで使用するのは地上観測点の方。
 */
public class GSMGuidanceObjFileMaker extends AbstractGuidanceObjFileMaker{

	//検索キー：GSM格子点値ガイダンス(XML)
	private static final String SEARCH_KEY_GSMPOINT = "GSMPointGuidanceXML";
	//出力先ディレクトリの検索キー:GSM地上観測点値(AMDOS)ガイダンス(バイナリ)
	private static final String SEARCH_KEY = "GSMGuidanceObj";
	
	//検索ファイル名：GSM格子点値ガイダンス(XML)のファイル名
	private static final String XMLFILE_NAME_GSMPOINT = "Z__C_RJTD_{0}_GSM_GUID_Rjp_P-all_FH03-84_JRpoint_plain.xml";
	
	//生成ファイル名：プロパティ名
	private static final String OBJFILE_NAME_GSM = "GSM_GUID_{0}_Point_{1}.obj";
	
	//XSL変換のパス（テーブルアクセス固定）
	private static final String CONVERTXSLTPATH = "/jp/go/ixvabex/adess/common/event/xml/convertNwpGuidanceXml.xsl";
	
	//XSLに渡す引数
	private static final String[] ELEMENTNAMES = new String[]{
			"T",
			"TMAX",
			"TMIN",
			"RHMIN",
			"SNOW6",
			"SNOW12",
			"SNOW24", //格子点にはない
			"WINDD",
			"WINDS",
			"WINDD_3HMAX",
			"WINDS_3HMAX",
			"RH",
			"RHAVE",
			"RHEFF",
	};

	//変換対象のGSM格子点値のXML
	private String targetXml = null;

	//XSL変換ファイル(一時保存用)
	private String xslt = null;
	
	/**
	 * コンストラクタ
	 */
	public GSMGuidanceObjFileMaker() throws AdessCommonException{
		//テーブルアクセス取得
		taccess = CommonClassFactory.getTableAccess();
	}
	
	
	/**
	 * このクラスは自動起動クラスに準じている。起動引数は以下の通り
	 * @param args args[0]：変換対象の初期時刻(省略時は最新の初期時刻)
	 */
	public static void main(String[] args) throws AdessCommonException {

		GSMGuidanceObjFileMaker maker = new GSMGuidanceObjFileMaker();
		boolean result = true;
		//Debug用の引数解析
		Date reqBaseTime = null;
		String path = null;
		if(args.length >= 1){
			reqBaseTime = maker.getRequestBaseTime(args[0]);
		}

		try{
			//fileAccessインスタンス生成
			FileAccess fAccess = CommonClassFactory.getFileAccess();
			//ファイルの変換
			if(reqBaseTime != null){
				//引数で初期値が指定されていた場合、ファイルがあるかチェック
				int reTryTime = 0;//リトライ回数格納用
				// With an explicit time, the XML must already be listed. Under ADESS2 a miss exits
				// at once. Otherwise each miss sleeps 10 s and retries; because reTryTime is
				// tested after it is incremented, doConvert runs up to 11 times (about 110 s of
				// waiting) before the process exits with 10.
				while(! maker.doConvert(fAccess, reqBaseTime)){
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
				
			}else{
				// With no time argument, the newest initial time found under the GSM point key is
				// used. No existence retry is needed because the time comes from the listing
				// itself.
				reqBaseTime = maker.getNewestBaseTime(fAccess, SEARCH_KEY_GSMPOINT, XMLFILE_NAME_GSMPOINT, 0);
			}
			
			//変換対象の初期値が取得できなかった場合
			if(reqBaseTime == null){
				System.out.println("[" + Calendar.getInstance().getTime() + "] 変換対象の初期値取得に失敗しました。リカバリジョブを実行します。");
				maker.initPrivateValue();
				CheckMemoryForObjFileMaker.doGarbage();
				System.exit(10);
			}
			
			//出力先パスを取得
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
					// convertXML2Obj returns false both when the .obj already exists and when
					// conversion failed. A single skipped element therefore switches the final
					// message to "already converted", while the exit code stays 0.
					result = false;
				}
			}
			
			//各時刻フォルダの更新時間を取得するためキーディレクトリの更新日を更新する
			File keyDir = new File(fAccess.getDir(SEARCH_KEY));
			keyDir.setLastModified(new Date().getTime());
			
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("[" + Calendar.getInstance().getTime() + "] GSMガイダンスの変換に失敗しました。リカバリジョブを実行します。");
			maker.initPrivateValue();
			CheckMemoryForObjFileMaker.doGarbage();
			System.exit(10);
		}
		//変換を行った場合のメッセージ出力
		if(result){
			System.out.println("[" + Calendar.getInstance().getTime() + "] GSMガイダンスを変換しました _ " + maker.getBaseTimeStr(reqBaseTime));
		}else{
			System.out.println("[" + Calendar.getInstance().getTime() + "] GSMガイダンスは既に変換されています _ " + maker.getBaseTimeStr(reqBaseTime));
		}
		//メモリ状態表示し、コンソールを閉じた部分にメモリ使用率を出力
		System.out.println("[" + Calendar.getInstance().getTime() + "]" +  CheckMemoryForObjFileMaker.getStatus());
		//メモリ解放処理
		maker.initPrivateValue();
		CheckMemoryForObjFileMaker.doGarbage();
		System.out.println("[" + Calendar.getInstance().getTime() + "]" +  CheckMemoryForObjFileMaker.getStatus());
		//正常終了
		System.exit(0);
	}//main()
	
	
	//-----PRIVATEメソッド-----

	/**
	 * XMLファイル変換処理を行うかを判別するメソッド
	 * トレーサビリティキーとGSM格子点値ガイダンス(XML)トレーサビリティキー内のファイルの初期値から
	 * 指定の初期値ファイルが存在するか判断する。
	 * @return 変換処理を行う場合は trueを返す
	 */
	private boolean doConvert(FileAccess fAccess, Date reqBaseTime){
		// Returns true only when reqBaseTime equals one of the initial times listed for the GSM
		// point XML key. Any exception while listing counts as "not present", which drives the
		// retry loop in main.
		boolean ret = false;
		try{
			//GSMガイダンス(格子点値XML)トレーサビリティのファイル名を小さい順に取得
			List baseTimeList = this.getBaseTimeList(
					fAccess,
					SEARCH_KEY_GSMPOINT,XMLFILE_NAME_GSMPOINT,
					//GSM用：直前の同時刻のファイルを除外(余分に初期値を読み込む必要はない)
					0
			);//初期値ファイルを読み込む
			
			if(baseTimeList.contains(reqBaseTime)){
				//変換対象の初期時刻ファイルが存在している場合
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
		String objFileName = OBJFILE_NAME_GSM;
		// The formatted initial time and the element name go into the pattern; element T, for
		// example, gives a name of the form GSM_GUID_<time>_Point_T.obj.
		objFileName = buildFileName(objFileName, params );
		
		//フォルダ作成
		File dir = new File(path);
		if(! dir.exists()){
			dir.mkdirs();
		}

		//ファイルチェック
		File file = new File(path + objFileName);
		// An existing file makes the element count as already done, which lets a rerun for the
		// same time skip finished elements.
		if(file.exists()){
			//すでにファイルができている場合は何もしない
			return false;
		}
	
		//変換対象のXMLがなかったら取得
		try{
			// The XML and XSLT are loaded on the first element that needs them and kept in fields,
			// so the source is read at most once per run even though this method runs for every
			// element.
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
			// Deleting the output on failure keeps a file left at this path from passing the
			// exists check on the next run and being taken as finished.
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
		Object[] params  = new Object[]{
				baseTimeStr
		};
		String fileName = XMLFILE_NAME_GSMPOINT;
		// Only the initial time varies in the GSM file name; the forecast-hour range FH03-84 is
		// fixed in the pattern.
		fileName = buildFileName(fileName, params);
		//変換対象のGSM地上観測点値を取得
		targetXml = readXML(
				fAccess,
				SEARCH_KEY_GSMPOINT,
				fileName
		);
		//名前空間宣言を削除
		targetXml = replaceXMLValue(targetXml,"xmlns=\"http://.*?\"","");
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
			// Humidity elements RHMIN, RH, RHAVE and RHEFF are keyed by WMO_NUMBER when written.
			// Every other element, such as WINDS, uses AMEDAS_NUMBER.
			return "WMO_NUMBER";
		}else{
			return "AMEDAS_NUMBER";
		}
	}

	/*
	 * メンバー変数をnullに格納する
	 */
	private void initPrivateValue(){
		// Dropping the cached XML and XSLT strings leaves them unreachable from this instance
		// before the doGarbage call that follows each use.
		this.targetXml = null;
		this.xslt = null;
	}
}
