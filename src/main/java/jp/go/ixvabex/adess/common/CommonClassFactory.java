/*
 * Picks, for the runtime environment, the class names to use for data access, senders and
 * directories, and creates those classes by reflection. A single instance is built when the class
 * loads. It reads the adess-common resource bundle and one system property once, and fixes an
 * environment code from them. That code indexes every per-environment table below, and a null
 * entry means the environment has no implementation. Access objects returned by getAccessClass
 * also receive every adess-common.access.* entry as parameters, while sender objects receive none.
 */
package jp.go.ixvabex.adess.common;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import jp.go.ixvabex.adess.common.access.Access;
import jp.go.ixvabex.adess.common.access.BulkDataAccess;
import jp.go.ixvabex.adess.common.access.DenbunAccess;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.GPVAccess;
import jp.go.ixvabex.adess.common.access.ImageAccess;
import jp.go.ixvabex.adess.common.access.NormalValueAccess;
import jp.go.ixvabex.adess.common.access.ReportAccess;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.log.LogMessage;
import jp.go.ixvabex.adess.common.log.LogMessageFactory;
import jp.go.ixvabex.adess.common.send.BosaiMailSender;
import jp.go.ixvabex.adess.common.send.DenbunSender;
import jp.go.ixvabex.adess.common.sender.Sender;
import jp.go.ixvabex.adess.common.xmlobj.access.XmlObjFileAccess;

/**
 * 動作環境に応じた共通アクセスクラス等を生成するクラスファクトリです。<br>
 * 
 * Factory クラスから、生成されたオブジェクトを取得する場合は、<br>
 * メソッド呼出によりインスタンスを取得します。<br>
 *
 */
public class CommonClassFactory {

    /**
     * Only the presence of this system property is tested. In getSystemType it forces ADESS over
     * any bundle system.type value except ADESS2.
     */
    private static final String ADESS_IDENT_PROPERTY = "com.belnonex.interstage.j2ee.ijserver.WUName";
    /**
     * Base name of the bundle that supplies both the access parameters and the system type. It is
     * also the prefix of their keys, "adess-common.access." and "adess-common.system.type".
     */
    private static final String RESOURCE_FILE = "adess-common";

    /**
     * Each code is also the index into every per-environment table, so those tables need ten
     * entries in this order. Zero is the fallback when nothing identifies the environment.
     */
    private static final int UNKNOWN_ENV = 0;
    private static final int ADESS = 1;
    private static final int DEVELOP_DB = 2;
    private static final int DEVELOP_HTTP = 3;
    private static final int KNC = 4;
    private static final int BOSAI = 5;
    private static final int KCS = 6;
    private static final int OJT = 7;
    private static final int ADESS2 = 8;
    private static final int NAPS = 9;
    private static final String EXCEPTION_CAUSE_MESSAGE = "動作環境が不明";
    /** 電文アクセスクラス。 */
    private static String[] DENBUN_ACCESS = {
        null,
        "jp.go.ixvabex.adess.common.adess.AdessDenbunAccess",
        "jp.go.ixvabex.adess.common.access.develop.DevelopDBDenbunAccess",
        "jp.go.ixvabex.adess.common.access.pandora.PandoraDenbunAccess",
        null,
        null,
        null,
        null,
        "jp.go.ixvabex.adess2.common.access.Adess2DenbunAccess",
        null
    };

    /** 大容量データアクセスクラス。 */
    private static String[] BULKDATA_ACCESS = {
        "",
        "jp.go.ixvabex.adess.common.adess.AdessBulkDataAccessHandler",
        "jp.go.ixvabex.adess.common.access.develop.DevelopDBBulkDataAccessHandler",
        "jp.go.ixvabex.adess.common.access.pandora.PandoraBulkDataAccessHandler",
        null,
        null,
        "jp.go.ixvabex.adess.common.access.develop.DevelopDBBulkDataAccessHandler",
        null,
        "jp.go.ixvabex.adess2.common.access.bulk.Adess2BulkDataAccessHandler",
        null
    };

    /** 格子（GPV）データアクセスクラス。 */
    private static String[] GPV_ACCESS = {
        null,
        "jp.go.ixvabex.adess.common.adess.AdessGPVAccessHandler",
        "jp.go.ixvabex.adess.common.access.develop.DevelopGPVAccessHandler",
        "jp.go.ixvabex.adess.common.access.develop.DevelopGPVAccessHandler$ExcludeNusdas",
        "jp.go.ixvabex.adess.common.access.develop.DevelopGPVAccessHandler",
        null,
        "jp.go.ixvabex.adess.common.adess.AdessGPVAccessHandler",
        "jp.go.ixvabex.adess.common.adess.AdessGPVAccessHandler",
        "jp.go.ixvabex.adess2.common.access.Adess2GPVAccessHandler",
        "jp.go.ixvabex.adess.common.adess.AdessGPVAccessHandler"
    };

    /** レポートデータアクセスクラス。 */
    private static String[] REPORT_ACCESS = {
        null,
        "jp.go.ixvabex.adess.common.adess.AdessReportAccess",
        "jp.go.ixvabex.adess.common.access.develop.DevelopDBReportAccess",
        "jp.go.ixvabex.adess.common.access.pandora.PandoraReportAccess",
        null,
        null,
        null,
        null,
        null,
        null
    };

    /** ファイルアクセス。 */
    private static String[] FILE_ACCESS = {
        null,
        "jp.go.ixvabex.adess.common.adess.AdessFileAccess",
        "jp.go.ixvabex.adess.common.access.pandora.PandoraFileAccess",
        "jp.go.ixvabex.adess.common.access.pandora.PandoraFileAccess",
        "jp.go.ixvabex.adess.common.access.develop.StandardFileAccess",
        null,
        "jp.go.ixvabex.adess.common.adess.AdessStandardFileAccess",
        "jp.go.ixvabex.adess.common.adess.AdessStandardFileAccess",
        "jp.go.ixvabex.adess2.common.access.file.Adess2FileAccess",
        "jp.go.ixvabex.adess.common.access.develop.StandardFileAccess"
    };

    /** 画像アクセス。 */
    private static String[] IMAGE_ACCESS = {
        "",
        "jp.go.ixvabex.adess.common.adess.AdessImageAccess",
        "jp.go.ixvabex.adess.common.access.pandora.PandoraImageAccess",
        "jp.go.ixvabex.adess.common.access.pandora.PandoraImageAccess",
        "jp.go.ixvabex.adess.common.access.develop.FileImageAccess",
        null,
        null,
        null,
        "jp.go.ixvabex.adess2.common.access.Adess2ImageAccess",
        "jp.go.ixvabex.adess.common.access.develop.FileImageAccess"
    };

    /** データ送信用クラス。 */
    private static String[] SENDER = {
        "jp.go.ixvabex.adess.common.sender.DevelopSender",
        "jp.go.ixvabex.adess.common.sender.AdessSender",
        "jp.go.ixvabex.adess.common.sender.DevelopSender",
        "jp.go.ixvabex.adess.common.sender.DevelopSender",
        null,
        null,
        null,
        null,
        "jp.go.ixvabex.adess.common.sender.AdessSender",
        null
    };

    /** 電文送信用クラス。 */
    private static String[] DENBUN_SENDER = {
        "jp.go.ixvabex.adess.common.send.DenbunSenderDevelopImpl",
        "jp.go.ixvabex.adess.common.adess.AdessDenbunSender",
        "jp.go.ixvabex.adess.common.send.DenbunSenderDevelopImpl",
        "jp.go.ixvabex.adess.common.send.DenbunSenderDevelopImpl",
        null,
        null,
        null,
        null,
        "jp.go.ixvabex.adess.common.adess.AdessDenbunSender",
        null
    };

    /** 防災メール送信。 */
    private static String[] BOSAI_MAIL_SENDER = {
        null,
        null,
        "jp.go.ixvabex.adess.common.bosai.BosaiMailSenderImpl",
        "jp.go.ixvabex.adess.common.bosai.BosaiMailSenderImpl",
        null,
        null,
        null,
        null,
        null,
        null
    };

    /** テーブルアクセス。 */
    private static String[] TABLE_ACCESS = {
        null,
        "jp.go.ixvabex.adess.common.adess.AdessTableAccessHandler",
        "jp.go.ixvabex.adess.common.access.develop.DevelopTableAccessHandler",
        "jp.go.ixvabex.adess.common.access.pandora.PandoraTableAccess",
        "jp.go.ixvabex.adess.common.access.pandora.PandoraTableAccess",
        null,
        "jp.go.ixvabex.adess.common.access.develop.DevelopDBTableAccess",
        "jp.go.ixvabex.adess.common.access.develop.DevelopDBTableAccess",
        "jp.go.ixvabex.adess2.common.access.table.Adess2TableAccessHandler",
        "jp.go.ixvabex.adess.common.access.develop.FileTableAccess"
    };

    /** ログディレクトリ。 */
    private static String[] LOG_DIRECTORY = {
        "/tmp/",     // (0)動作環境が不明の場合
        "/app2/data2/JMADEV/jmadocs/logs/",   //(1)ADESS
        "/tmp/",     // (2)開発用DBアクセスモデル
        "/tmp/",     // (3)開発用Pandoraアクセスモデル
        "/tmp/",     //(4)KNC
        null,
        "/tmp/",     // KCS
        "/tmp/",     // OJT
        "/app4/data2/JMADEV/jmadocs/logs/",   //(8)ADESS2
        null,        // NAPS
    };

    /** 作業用ディレクトリ。 */
    private static String[] WORK_DIRECTORY = {
        "/tmp/",     // (0)動作環境が不明の場合
        "/app2/data2/JMADEV/",   //(1)ADESS
        "/tmp/",     //(2)開発用DBアクセスモデル
        "/tmp/",     //(3)開発用Pandoraアクセスモデル
        "/tmp/",     //(4)KNC
        null,
        "/tmp/",     // KCS
        "/tmp/",     // OJT
        "/app4/data2/JMADEV/",   //(8)ADESS2
        null,        // NAPS
    };

    /** 数値予報ファイル用のマップ。 */
    private static final Map XMLOBJMODEL_MAP;

    static {
        // Maps model names to indexes into XMLOBJFILE_ACCESS. Lookup is case-sensitive, so "msm"
        // is not found, and getXmlObjFileAccess rejects any name missing here.
        Map map = new HashMap();

        map.put("MSM", new Integer(0));
        map.put("GSM", new Integer(1));
        map.put("TAF", new Integer(2));
        map.put("EPSW", new Integer(3));
        map.put("EPSW_M27", new Integer(4));
        map.put("EPSWPROB_WIND", new Integer(5));
        map.put("EPSWPROB_WAVE", new Integer(6));
        map.put("EPSWPROB_RAIN", new Integer(7));
        map.put("EPSWPROB_SNOW", new Integer(8));

        XMLOBJMODEL_MAP = map;
    }

    /** 数値予報ファイルのアクセスクラス。 */
    private static String[] XMLOBJFILE_ACCESS = {
        "jp.go.ixvabex.adess.common.xmlobj.access.MSMXmlObjFileAccess",
        "jp.go.ixvabex.adess.common.xmlobj.access.GSMXmlObjFileAccess",
        "jp.go.ixvabex.adess.common.xmlobj.access.TAFXmlObjFileAccess",
        "jp.go.ixvabex.adess.common.xmlobj.access.EPSWXmlObjFileAccess$M51",
        "jp.go.ixvabex.adess.common.xmlobj.access.EPSWXmlObjFileAccess$M27",
        "jp.go.ixvabex.adess.common.xmlobj.access.EPSWProbXmlObjFileAccess$Wind",
        "jp.go.ixvabex.adess.common.xmlobj.access.EPSWProbXmlObjFileAccess$Wave",
        "jp.go.ixvabex.adess.common.xmlobj.access.EPSWProbXmlObjFileAccess$Rain",
        "jp.go.ixvabex.adess.common.xmlobj.access.EPSWProbXmlObjFileAccess$Snow",
    };

    /** NormalValueAccess の実装クラス。 */
    private static String[] NORMALVALUE_ACCESS = {
        null,
        "jp.go.ixvabex.adess.common.adess.AdessNormalValueAccess",
        "jp.go.ixvabex.adess.common.access.develop.DevelopDBNormalValueAccess",
        "jp.go.ixvabex.adess.common.access.pandora.PandoraNormalValueAccess",
        null,
        null,
        null,
        null,
        "jp.go.ixvabex.adess2.common.access.Adess2NormalValueAccess",
        null
    };

    /**
     * Static initializers run in textual order, so the tables and the model map above are already
     * set when this runs. Its field initializers read the bundle and system property once, which
     * fixes the environment for the life of the class.
     */
    private static final CommonClassFactory factory = new CommonClassFactory();

    /**
     * This must stay above type. Instance initializers run in textual order, and getSystemType
     * falls back to parameters.containsKey. With this field moved below, parameters would still be
     * null there and throw a NullPointerException.
     */
    private final Map parameters = getAccessParameters();

    /**
     * A missing bundle or key does not fail here. getSystemType then decides from the system
     * property alone, or returns UNKNOWN_ENV.
     */
    private final int type = getSystemType();

    private final int adessVersion;

    /** コンストラクタ。 */
    private CommonClassFactory() {
        // adessVersion is final, so every path must assign it; the default branch covers all codes
        // other than ADESS and ADESS2.
        switch (this.type) {
        case ADESS:
            adessVersion = 1;
            break;
        case ADESS2:
            adessVersion = 2;
            break;
        default:
            adessVersion = -1;
        }
    }

    /**
     * 電文アクセスオブジェクトを取得します。<br>
     *
     * @return 電文アクセスオブジェクト
     * @throws AdessCommonException 共通アクセスクラス取得中にエラーが発生した場合
     */
    public static DenbunAccess getDenbunAccess() throws AdessCommonException {
        // Getters with this guard reject UNKNOWN_ENV up front. For a known environment, a null
        // table entry is rejected later by createInstance. For example, KNC (4) has no
        // DENBUN_ACCESS entry, so this call throws for KNC.
        if (factory.type != UNKNOWN_ENV) {
            return (DenbunAccess) factory.getAccessClass(DENBUN_ACCESS[factory.type]);
        } else {
            throw new AdessCommonException(EXCEPTION_CAUSE_MESSAGE);
        }
    }

    /**
     * 大容量データアクセスオブジェクトを取得します。<br>
     *
     * @return 大容量データアクセスオブジェクト
     * @throws AdessCommonException 共通アクセスクラス取得中にエラーが発生した場合
     */
    public static BulkDataAccess getBulkDataAccess() throws AdessCommonException {
        if (factory.type != UNKNOWN_ENV) {
            // Entry 0 of BULKDATA_ACCESS is never used because of the guard. KCS (6) reuses the
            // same handler class as DEVELOP_DB (2).
            return (BulkDataAccess) factory.getAccessClass(BULKDATA_ACCESS[factory.type]);
        } else {
            throw new AdessCommonException(EXCEPTION_CAUSE_MESSAGE);
        }
    }

    /**
     * 格子（GPV）データアクセスオブジェクトを取得します。<br>
     *
     * @return 格子データアクセスオブジェクト
     * @throws AdessCommonException 共通アクセスクラス取得中にエラーが発生した場合
     */
    public static GPVAccess getGPVAccess() throws AdessCommonException {
        if (factory.type != UNKNOWN_ENV) {
            // Every known environment except BOSAI (5) has a GPV class. DEVELOP_HTTP names a
            // nested class with the $ form that Class.forName requires.
            return (GPVAccess) factory.getAccessClass(GPV_ACCESS[factory.type]);
        } else {
            throw new AdessCommonException(EXCEPTION_CAUSE_MESSAGE);
        }
    }

    /**
     * 画像アクセスオブジェクトを取得します。<br>
     *
     * @return 画像アクセスオブジェクト
     * @throws AdessCommonException 共通アクセスクラス取得中にエラーが発生した場合
     */
    public static ImageAccess getImageAccess() throws AdessCommonException {
        if (factory.type != UNKNOWN_ENV) {
            // The unknown-environment branch here reports a different message from the other
            // getters.
            return (ImageAccess) factory.getAccessClass(IMAGE_ACCESS[factory.type]);
        } else {
            throw new AdessCommonException("このメソッドは未実装");
        }
    }

    /**
     * レポートアクセスオブジェクトを取得します。<br>
     *
     * @return レポートアクセスオブジェクト
     * @throws AdessCommonException 共通アクセスクラス取得中にエラーが発生した場合
     */
    public static ReportAccess getReportAccess() throws AdessCommonException {
        if (factory.type != UNKNOWN_ENV) {
            // Only ADESS, DEVELOP_DB and DEVELOP_HTTP (1 to 3) have report classes; any other
            // known environment throws from createInstance.
            return (ReportAccess) factory.getAccessClass(REPORT_ACCESS[factory.type]);
        } else {
            throw new AdessCommonException(EXCEPTION_CAUSE_MESSAGE);
        }
    }

    /**
     * ファイルアクセスオブジェクトを取得します。<br>
     *
     * @return ファイルアクセスオブジェクト
     * @throws AdessCommonException 共通アクセスクラス取得中にエラーが発生した場合
     */
    public static FileAccess getFileAccess() throws AdessCommonException {
        if (factory.type != UNKNOWN_ENV) {
            // Every known environment except BOSAI has a file access class.
            return (FileAccess) factory.getAccessClass(FILE_ACCESS[factory.type]);
        } else {
            throw new AdessCommonException(EXCEPTION_CAUSE_MESSAGE);
        }
    }

    /**
     * テーブルアクセスオブジェクトを取得します。<br>
     *
     * @return テーブルアクセスオブジェクト
     * @throws AdessCommonException 共通アクセスクラス取得中にエラーが発生した場合
     */
    public static TableAccess getTableAccess() throws AdessCommonException {
        if (factory.type != UNKNOWN_ENV) {
            // Every known environment except BOSAI has a table access class.
            return (TableAccess) factory.getAccessClass(TABLE_ACCESS[factory.type]);
        } else {
            throw new AdessCommonException(EXCEPTION_CAUSE_MESSAGE);
        }
    }

    /**
     * データ送信オブジェクトを取得します。<br>
     *
     * @return データ送信オブジェクト
     * @throws AdessCommonException 共通アクセスクラス取得中にエラーが発生した場合
     */
    public static Sender getSender() throws AdessCommonException {
        if (factory.type != UNKNOWN_ENV) {
            // Built with createInstance instead of getAccessClass, so the sender gets no access
            // parameters. Entry 0 of SENDER is unreachable behind the guard.
            return (Sender) factory.createInstance(SENDER[factory.type]);
        } else {
            throw new AdessCommonException(EXCEPTION_CAUSE_MESSAGE);
        }
    }

    /**
     * 電文送信オブジェクトを取得します。<br>
     *
     * @return 電文送信オブジェクト。生成できなかった場合はnull
     */
    public static DenbunSender getDenbunSender() {
        try {
            // There is no environment guard here, so UNKNOWN_ENV still uses DENBUN_SENDER[0]. Any
            // failure, including a null entry such as for KNC, returns null rather than throwing,
            // so callers must check for null.
            return (DenbunSender) factory.createInstance(DENBUN_SENDER[factory.type]);
        } catch (AdessCommonException e) {
            return null;
        }
    }

    /**
     * 防災メール送信オブジェクトを取得します。<br>
     *
     * @return 防災メール送信オブジェクト
     * @throws AdessCommonException 共通アクセスクラス取得中にエラーが発生した場合
     */
    public static BosaiMailSender getBosaiMailSender() throws AdessCommonException {
        // There is no environment guard here either. Only DEVELOP_DB and DEVELOP_HTTP (2, 3) have
        // entries; every other environment, UNKNOWN_ENV included, throws from createInstance.
        return (BosaiMailSender) factory.createInstance(BOSAI_MAIL_SENDER[factory.type]);
    }

    /**
     * 数値予報オブジェクトを生成するためのクラスオブジェクトを取得します。<br>
     *
     * @param model 数値予報のモデル
     * @return 数値予報オブジェクトを生成するクラスオブジェクト
     * @throws AdessCommonException モデル名が対象外の場合、または共通アクセスクラス取得中にエラーが発生した場合
     */
    public static XmlObjFileAccess getXmlObjFileAccess(String model) throws AdessCommonException {
        // The model is checked before the environment, and a null model also fails here because
        // HashMap.get(null) finds nothing. The index comes from the model, not the environment.
        // For example, "EPSW_M27" gives 4, which selects EPSWXmlObjFileAccess$M27 in every known
        // environment.
        Integer index = (Integer) XMLOBJMODEL_MAP.get(model);
        if (index == null) {
            throw new AdessCommonException("数値予報モデル名が対象外です");
        }

        if (factory.type != UNKNOWN_ENV) {
            return (XmlObjFileAccess) factory.getAccessClass(XMLOBJFILE_ACCESS[index.intValue()]);
        } else {
            throw new AdessCommonException(EXCEPTION_CAUSE_MESSAGE);
        }
    }

    /**
     * NormalValueAccess オブジェクトを取得します。<br>
     *
     * @return NormalValueAccess オブジェクト
     * @throws AdessCommonException 共通アクセスクラス取得中にエラーが発生した場合
     */
    public static NormalValueAccess getNormalValueAccess() throws AdessCommonException {
        if (factory.type != UNKNOWN_ENV) {
            // Only ADESS, DEVELOP_DB, DEVELOP_HTTP and ADESS2 (1, 2, 3, 8) have NormalValueAccess
            // classes.
            return (NormalValueAccess) factory.getAccessClass(NORMALVALUE_ACCESS[factory.type]);
        } else {
            throw new AdessCommonException(EXCEPTION_CAUSE_MESSAGE);
        }
    }

    /**
     * 共通アクセスクラスのインスタンスを生成します。<br>
     *
     * このとき、resource設定ファイルのadess-common.access.*
     * に設定された値がパラメータとして設定されます。<br>
     *
     * @param name アクセスクラス名
     * @return 共通アクセスクラスインスタンス
     * @throws AdessCommonException 共通アクセスクラス取得中にエラーが発生した場合
     */
    private Access getAccessClass(String name) throws AdessCommonException {
        // createInstance has already thrown for a null name or a failed creation. The cast throws
        // ClassCastException if the named class does not implement Access.
        Access access = (Access) createInstance(name);
        if (access == null) {
            throw new AdessCommonException("このクラスの実装メソッドはありません");
        } else {
            // Copies each stored parameter into the new object. A bundle key
            // "adess-common.access.db_url" arrives here as parameter "db_url". Every access object
            // gets the same map, which is built once per class load.
            Iterator it = parameters.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                access.addParameter((String) entry.getKey(), (String) entry.getValue());
            }
            return access;
        }
    }

    /**
     * ログメッセージオブジェクトを取得します。<br>
     *
     * @return ログメッセージオブジェクト
     */
    public static LogMessage getLogMessage() {
        // Delegates with a null class.
        return getLogMessage(null);
    }

    /**
     * ログメッセージオブジェクトを取得します。<br>
     *
     * @param clazz ログメッセージ生成箇所のクラスオブジェクト
     * @return ログメッセージオブジェクト
     */
    public static LogMessage getLogMessage(Class clazz) {
        // The clazz argument is not used. Every call gets a log message for the "COMMON"
        // identifier backed by the adess-common resource.
        return LogMessageFactory.createLogMessage("COMMON", RESOURCE_FILE);
    }

    /**
     * ログメッセージオブジェクトを取得します。<br>
     *
     * @param apName AP識別名
     * @param userResource ユーザ独自リソースファイル名
     * @return ログメッセージオブジェクト
     */
    public static LogMessage getLogMessage(String apName, String userResource) {
        // Passes both values through unchanged, so callers choose their own identifier and
        // resource.
        return LogMessageFactory.createLogMessage(apName, userResource);
    }

    /**
     * ログファイル出力ルートディレクトリを取得します。<br>
     *
     * @return ログファイル出力ルートディレクトリ
     */
    public static String getLogRootDirectory() {
        // Returns null for BOSAI (5) and NAPS (9), whose entries are null. UNKNOWN_ENV gets /tmp/
        // because no guard applies here.
        return LOG_DIRECTORY[factory.type];
    }

    /**
     * 作業用ディレクトリを作成します。<br>
     *
     * 部署別にパスを構成するので、ディレクトリ接頭辞が異なっています。<br>
     * 部署IDが6文字以外の場合は例外を発行します。<br>
     *
     * @param directoryName 部署ID
     * @return 作業用ディレクトリパス
     * @throws AdessCommonException 作業用ディレクトリが作成できなかった場合
     * @throws IllegalArgumentException 対応する部署が存在しない場合
     */
    public static String getWorkDirectory(String directoryName) throws AdessCommonException {
        // 部署IDは必ず6文字であるので、それ以外なら例外を発行する。
        if (directoryName.length() != 6) {
            // A null ID fails earlier with NullPointerException from length(). An ID of the wrong
            // length is rejected here before any prefix matching.
            throw new IllegalArgumentException("部署IDではありません");
        }

        // Case is folded first, so "NG0001" and "ng0001" give the same directory name and
        // department. The first two letters choose the department folder.
        String dirName = directoryName.toLowerCase();
        String dirPrefix = dirName.substring(0, 2);
        // This default survives only for the prefixes ks and at; any unknown prefix reaches the
        // final else and throws.
        String depart = "hq";
        if ("sp".equals(dirPrefix) || "ck".equals(dirPrefix)) {

            depart = "sp";

        } else if ("sn".equals(dirPrefix) || "sk".equals(dirPrefix)) {

            depart = "sn";
        } else if ("tk".equals(dirPrefix) || "ni".equals(dirPrefix) || "ng".equals(dirPrefix) || "ha".equals(dirPrefix)) {

            depart = "tk";
        } else if ("os".equals(dirPrefix) || "hs".equals(dirPrefix) || "tm".equals(dirPrefix) || "ka".equals(dirPrefix)) {

            depart = "os";
        } else if ("fk".equals(dirPrefix) || "kg".equals(dirPrefix) || "ff".equals(dirPrefix)) {

            depart = "fk";
        } else if ("ok".equals(dirPrefix) || "nk".equals(dirPrefix)) {

            depart = "ok";
        } else if ("ks".equals(dirPrefix) || "at".equals(dirPrefix)) {

            depart = "hq";
        } else {
            // An unknown prefix is treated the same as a wrong length, with
            // IllegalArgumentException and not AdessCommonException.
            throw new IllegalArgumentException("部署IDではありません");
        }

        // Null for BOSAI and NAPS, which get AdessCommonException. UNKNOWN_ENV uses /tmp/ since no
        // environment guard applies.
        String root = WORK_DIRECTORY[factory.type];
        if (root == null) {
            throw new AdessCommonException("作業用ディレクトリを作成できません");
        }
        // Worked example on ADESS2: "NG0001" gives dirName "ng0001", prefix "ng" and department
        // "tk", so the path is /app4/data2/JMADEV/tk/ng0001. The returned path has no trailing
        // slash.
        String dir = root + depart + "/" + dirName;

        File dirFile = new File(dir);
        // An existing directory is reused as is. Otherwise mkdirs also creates missing parents. If
        // it returns false, for example when a plain file already sits at that path, the method
        // throws.
        if (!dirFile.isDirectory()) {

            if (!dirFile.mkdirs()) {
                throw new AdessCommonException("作業用ディレクトリを作成できません");
            }
        }
        return dir;
    }

    /**
     * インスタンスを生成します。<br>
     *
     * @param name クラス名
     * @return 作成されたオブジェクト
     * @throws AdessCommonException 引数 name がnull、クラスが見つからない、または、生成に失敗した場合
     */
    private Object createInstance(String name) throws AdessCommonException {

        // Null table entries land here, meaning the current environment has no class for the
        // requested role.
        if (name == null) {
            throw new AdessCommonException("この環境の実装クラスはありません");
        }

        Object instance = null;
        try {
            // Each call loads the class and creates a fresh object with its no-argument
            // constructor; nothing is cached. Any failure, such as class not found, no usable
            // constructor or an exception from the constructor, is wrapped with its cause.
            Class clazz = Class.forName(name);
            instance = clazz.newInstance();
        } catch (Exception e) {
            throw new AdessCommonException("インスタンス生成に失敗しました", e);
        }
        return instance;
    }

    /**
     * 共通アクセスクラスの自動設定パラメータを取得します。<br>
     *
     * リソースバンドル adess-common の、<br>
     * adess-common.access.* 系に設定された内容を取得します。<br>
     *
     * @return 自動設定パラメータ
     */
    private Map getAccessParameters() {

        // A missing bundle returns this empty, modifiable map. Otherwise an unmodifiable view is
        // returned, so the parameters cannot change after construction.
        Map map = new HashMap();
        ResourceBundle bundle = null;
        try {
            bundle = ResourceBundle.getBundle(RESOURCE_FILE);
        } catch (MissingResourceException e) {

            // RESOURCE_FILEがない場合はパラメーターなし
            return map;
        }

        Enumeration enumeration = bundle.getKeys();

        while (enumeration.hasMoreElements()) {

            String fullKey = (String) enumeration.nextElement();

            String prefix = RESOURCE_FILE + ".access.";
            if (fullKey.startsWith(prefix)) {

                // Strips the prefix, so "adess-common.access.pandora_url" is stored as
                // "pandora_url", a key getSystemType later tests. Keys not under the prefix, such
                // as system.type, are ignored.
                String key = fullKey.substring(prefix.length());
                String value = bundle.getString(fullKey);

                map.put(key, value);
            }
        }

        return Collections.unmodifiableMap(map);
    }

    /**
     * 動作環境を表す数値を取得します。<br>
     *
     * @return 動作環境を表す数値
     */
    private int getSystemType() {

        String propertyType = null;

        try {
            // A missing bundle or a missing system.type key leaves propertyType null. Every string
            // comparison below then fails, and only the system property or the parameters can
            // decide.
            ResourceBundle bundle = ResourceBundle.getBundle(RESOURCE_FILE);
            propertyType = bundle.getString(RESOURCE_FILE + ".system.type");
        } catch (MissingResourceException e) {
            // 何もしない
        }

        // The order of checks sets precedence. ADESS2 from the bundle wins even when the system
        // property is set. Otherwise the property forces ADESS, so system.type=KNC with the
        // property present still yields ADESS.
        if ("ADESS2".equals(propertyType)) {
          return ADESS2;
        }

        boolean hasWuName = (System.getProperty(ADESS_IDENT_PROPERTY) != null);
        if (hasWuName) {
            return ADESS;
        } else if ("ADESS".equals(propertyType)) {
            return ADESS;
        } else if ("KNC".equals(propertyType)) {
            return KNC;
        } else if ("BOSAI".equals(propertyType)) {
            return BOSAI;
        } else if  ("KCS".equals(propertyType)) {
            return KCS;
        } else if  ("DB".equals(propertyType)) {
            return DEVELOP_DB;
        } else if  ("HTTP".equals(propertyType)) {
            return DEVELOP_HTTP;
        } else if  ("OJT".equals(propertyType)) {
            return OJT;
        } else if  ("NAPS".equals(propertyType)) {
            return NAPS;
        } else if (parameters.containsKey("db_url")) {
            return DEVELOP_DB;
        } else if (parameters.containsKey("pandora_url")) {
            return DEVELOP_HTTP;
        } else {
            return UNKNOWN_ENV;
        }
    }

    /**
     * ADESS環境かどうかを調べます。<br>
     *
     * @return ADESS環境の場合はtrue、それ以外の場合はfalse
     */
    public static boolean isAdessSystem() {
        // True for both ADESS generations, so callers need getAdessVersion to tell them apart.
        return factory.type == ADESS || factory.type == ADESS2;
    }

    /**
     * ADESS環境バージョン。1=ADESS, 2=ADESS2, それ以外は-1
     *
     * @return ADESS環境バージョン
     */
    public static int getAdessVersion() {
      return factory.adessVersion;
    }

    /**
     * 動作環境名を取得する。
     *
     * @return 動作環境名
     */
    public static String getSystemName() {
        // The names match the bundle system.type values except DEVELOP_DB and DEVELOP_HTTP, which
        // the bundle spells "DB" and "HTTP".
        if (factory.type == ADESS) {
          return "ADESS";
        } else if (factory.type == ADESS2) {
          return "ADESS2";
        } else if (factory.type == KNC) {
          return "KNC";
        } else if (factory.type == BOSAI) {
          return "BOSAI";
        } else if (factory.type == KCS) {
          return "KCS";
        } else if (factory.type == DEVELOP_DB) {
          return "DEVELOP_DB";
        } else if (factory.type == DEVELOP_HTTP) {
          return "DEVELOP_HTTP";
        } else if (factory.type == OJT) {
          return "OJT";
        } else if  (factory.type == NAPS) {
            return "NAPS";
        } else {
          return "UNKNOWN_ENV";
        }
      }
}
