/*
 * Keeps the raw bytes of a GRIB2 Section 3 and reads two numbers from them at fixed byte offsets
 * on each call. The results therefore follow whatever array was last passed to setSection3.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.access.data;

import java.io.Serializable;

import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.Grib2Section3If;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.CommonUtil;

/**
 * Grib2データのセクション3内部情報を保持するクラス。
 */
public class Grib2Section3 implements Grib2Section3If, Serializable {

    /**
     *　データポイントの数。
     */
    private int numOfData;

    /**
     *　セクション3のバイト配列。
     */
    private byte[] section3;

    /**
     *　データ定義テンプレート番号。
     */
    private int dataDefinitionTemplateNum;


    /**
     *　データポイントの数を取得する。
     * 
     * @return データポイント数。
     */
    public int getNumOfData() {
        // Bytes 6 to 9 hold the count, so a missing array or one shorter than 10 bytes yields 0
        // instead of an exception.
        if(section3==null || section3.length<10){
            return 0;
        }
        byte[] sec = CommonUtil.byteMemcpy(section3, 6, 4);
        return CommonUtil.bytetoInt(sec);
    }

    /**
     *　データ定義テンプレート番号を取得する。
     * 
     * @return データ定義テンプレート番号。
     */
    public int getDataDefinitionTemplateNum() {
        // The template number occupies bytes 12 and 13, so arrays under 14 bytes return 0.
        if(section3==null || section3.length<14){
            return 0;
        }
        byte[] sec = CommonUtil.byteMemcpy(section3, 12, 2);
        return CommonUtil.bytetoInt(sec);
    }

    /**
     *　セクション3のバイト配列情報を取得する。
     * 
     * @return セクション3のバイト配列。
     */
    public byte[] getSection3() {
    	return section3;
    }

    /**
     *　セクション3のバイト配列を設定する。
     * 
     * @param bs セクション3のバイト配列。
     */
    public void setSection3(byte[] bs) {
    	section3=bs;
    }
}
