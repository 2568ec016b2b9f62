/*
 * Reads a DefNowc definition from an XML resource on the class path with Commons Digester and can
 * flatten it into nested maps. canRead checks that Digester is loadable and the resource exists.
 * readDefinition maps nowc, contents and data elements onto DefNowc, DefContents and DefData.
 * setMap turns the tree into a map from contents id to a map of data key to data text.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * now-cast共通ユーティリティ<br>
 * XML解析処理
 *
 * @see DefNowc
 */
public class NowcXMLReader {

    /** ロガー */
    private static Logger logger =
        NowcLogging.getLogger(NowcLogging.LOGNAME);

    /**
     * プライベートコンストラクタ
     */
    private NowcXMLReader() {

    }

    /**
     * XMLパーサーの存在可否をチェックする
     * @param strFilename String ファイル名
     * @return 存在チェック結果
     **/
    public static boolean canRead(final String strFilename) {

        // 指定したクラスファイルがあるか確認する
        try {

            // Loading the class by name lets a missing Digester library be reported as false
            // instead of failing later.
            Class.forName("org.apache.commons.digester.Digester");

        }catch (ClassNotFoundException e) {

            return false;

        }

        // 指定したリソースがファイルとして存在するか確認する
        boolean result = false;
        // Class.getResourceAsStream resolves a name without a leading slash relative to this
        // class's package, and returns null when nothing is found.
        InputStream in = NowcXMLReader.class.getResourceAsStream(strFilename);
        if (in == null) {

            result = false;

        } else {

            try {

                // available() only probes that the stream is readable; its value is ignored and an
                // IOException means the resource cannot be read.
                in.available();

                result = true;

            }catch (IOException e) {

                result = false;

            }finally {

                try {

                    in.close();

                }catch (IOException e) {

                }

            }
        }

        return result;
    }

    /**
     * XML解析を行い、解析結果を返す
     * @param sFilename String ファイル名
     * @return 解析結果
     * @throws BaseException
     **/
    public static DefNowc readDefinition(final String sFilename)
                                        throws BaseException {

        DefNowc obj = null;

        try {

           if (CommonUtil.isNull(sFilename)) {

               // This BaseException is not among the caught types, so it reaches the caller
               // unchanged with OTHER_ERROR, whereas parse failures are wrapped with SYSTEM_ERROR.
               throw new BaseException(
                       BaseExceptionMessage.ILLEGAL_ARGUMENT,
                       BaseException.OTHER_ERROR);

           }

           SAXParserFactory spf = SAXParserFactory.newInstance();

           // 外部エンティティを読み込まない
           spf.setFeature("http://xml.org/sax/features/external-general-entities", false);

           // Both features stop the parser from fetching external entities; a parser that does not
           // recognize them throws a SAXException subclass, which is wrapped below.
           spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

           SAXParser sp = spf.newSAXParser();

           XMLReader reader = sp.getXMLReader();

           Digester d = new Digester(reader);

           // Each matching element creates an object, XML attributes are copied to same-named bean
           // properties, and at the element's end addSetNext passes the child to its parent's
           // addChild; for data, the element's body text goes to its data property.
           d.addObjectCreate("nowc", DefNowc.class);

           d.addSetProperties("nowc");

           d.addObjectCreate("nowc/contents", DefContents.class);

           d.addSetNext("nowc/contents", "addChild");

           d.addSetProperties("nowc/contents");

           d.addObjectCreate("nowc/contents/data", DefData.class);

           d.addSetNext("nowc/contents/data", "addChild");

           d.addBeanPropertySetter("nowc/contents/data");

           d.addSetProperties("nowc/contents/data");

           // parse returns the root object, which is the DefNowc created for the nowc element.
           obj = (DefNowc)d.parse(NowcXMLReader.class.getResourceAsStream(sFilename));

        }catch (SAXException se) {

            logger.fine(se.getMessage());

            throw new BaseException(se.getMessage(), se, BaseException.SYSTEM_ERROR);

        }catch (IOException ioe) {

            logger.fine(ioe.getMessage());

            throw new BaseException(ioe.getMessage(), ioe, BaseException.SYSTEM_ERROR);

        }catch (ParserConfigurationException pce) {

            logger.fine(pce.getMessage());

            throw new BaseException(pce.getMessage(), pce, BaseException.SYSTEM_ERROR);

        }

       return obj;
   }

    /**
     * 解析結果から、マップ形式に構成し直す
     * @param defNowc DefNowc
     * @param map Map
     */
    public static void setMap(final DefNowc defNowc, final Map map) {

        // 定義リストを読み出してMapに構成した定義情報を追加する
        DefContents      dc     = null;
        DefData          dd     = null;
        List             dclist = defNowc.getDefContentsList();
        Iterator it = dclist.iterator();

        while (it.hasNext()) {

            dc = (DefContents) it.next();

            List ddList = dc.getDefDataList();

            // データを持たない定義は登録しない
            Iterator itr = ddList.iterator();
            // Contents without any data are skipped, so their ids never appear in the map.
            if (!itr.hasNext()) {
                continue;
            }

            // Within one contents a repeated key keeps the last value, and a repeated id, or an id
            // already in the caller's map, is replaced by the later contents' map.
            Map dcMap = Collections.synchronizedMap(new HashMap());
            while (itr.hasNext()) {
                dd = (DefData) itr.next();
                dcMap.put(dd.getKey(), dd.getData());
            }

            map.put(dc.getId(), dcMap);
        }
    }
}
