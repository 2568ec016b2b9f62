/*
 * Holds raw byte arrays for GRIB2 Sections 4 to 7, plus a total data point count and a Section 6
 * flag that are set from outside. The two template numbers are read from the stored Section 4 and
 * Section 5 bytes on every call. The count and the flag are returned exactly as set, so they match
 * the arrays only if the caller keeps them in step.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.access.data;

import java.io.Serializable;

import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.Grib2Section4to7If;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.CommonUtil;

/**
 * Grib2データのセクション4-7内部情報を保持するクラス。
 */
public class Grib2Section4to7 implements Grib2Section4to7If, Serializable {

    /**
     *　セクション4のバイト配列情報を保持する。
     */
    private byte[] section4;

    /**
     *　セクション5のバイト配列情報を保持する。
     */
    private byte[] section5;

    /**
     *　セクション6のバイト配列情報を保持する。
     */
    private byte[] section6;

    /**
     *　セクション7のバイト配列情報を保持する。
     */
    private byte[] section7;

    /**
     *　プロダクト定義テンプレート番号を格納する。
     */
    private int productDefinitionTemplateNum;

    /**
     *　総データポイントの数を格納する。
     */
    private int numOfAllData;

    /**
     *　データ表現テンプレート番号を格納する。<br>
     * 使用しない。
     */
    public int dataRepresentationTemplateNum;

    /**
     *　セクション6が使用されるかを格納する。
     */
    public boolean section6Usable;

    /**
     * プロダクト定義テンプレート番号を取得する。<br>
     * テンプレートはWMOのGrib2フォーマット標準参照。<br>
     * セクション4が無い場合は0を返す。<br>
     * 
     * @return プロダクト定義テンプレート番号。
     */
    public int getProductDefinitionTemplateNum(){
        // The two-byte template number sits at bytes 7 and 8 of Section 4, so the array must be at
        // least 9 bytes long. Otherwise 0 is returned, the same value as template number 0.
        if(section4==null || section4.length<9){
            return 0;
        }
        byte[] sec = CommonUtil.byteMemcpy(section4, 7, 2);
        return CommonUtil.bytetoInt(sec);
    }

    /**
     * 総データポイントの数を取得する。<br>
     * 
     * @return 総データポイントの数。
     */
    public int getNumOfAllData(){
        // Returns the value given to setNumOfAllData, not a count read from any stored section.
        return numOfAllData;
    }

    /**
     * データ表現テンプレート番号を取得する。<br>
     * セクション5が無い場合は0を返す。<br>
     * 
     * @return データ表現テンプレート番号。
     */
    public int getDataRepresentationTemplateNum(){
        if(section5==null || section5.length<11){
            return 0;
        }
        // Needs at least 11 bytes so that bytes 9 and 10 of Section 5 exist; shorter or missing
        // arrays give 0.
        byte[] sec = CommonUtil.byteMemcpy(section5, 9, 2);
        return CommonUtil.bytetoInt(sec);
    }

    /**
     * セクション6が使用されるかを取得する。<br>
     * 
     * @return セクション6が使用される場合はtrue、されない場合はfalse。
     */
    public boolean isSection6Usable(){
        return section6Usable;
    }

    /**
     * セクション4のバイト配列情報を取得する。
     * 
     * @return セクション4のバイト配列。
     */
    public byte[] getSection4(){
        return section4;
    }

    /**
     * セクション5のバイト配列情報を取得する。
     * 
     * @return セクション5のバイト配列。
     */
    public byte[] getSection5(){
        return section5;
    }

    /**
     * セクション6のバイト配列情報を取得する。
     * 
     * @return セクション6のバイト配列。
     */
    public byte[] getSection6(){
        return section6;
    }

    /**
     * セクション7のバイト配列情報を取得する。
     * 
     * @return セクション7のバイト配列。
     */
    public byte[] getSection7(){
        return section7;
    }

    /**
     * セクション4のバイト配列を設定する。
     * 
     * @param bs セクション4のバイト配列情報。
     */
    public void setSection4(byte[] bs){
        // The setters store the array reference as given. Later changes to the caller's array show
        // up in the getters and in the template numbers read from it.
        section4 = bs;
    }

    /**
     * セクション5のバイト配列を設定する。
     * 
     * @param bs セクション5のバイト配列情報。
     */
    public void setSection5(byte[] bs){
        section5 = bs;
    }

    /**
     * セクション6のバイト配列を設定する。
     * 
     * @param bs セクション6のバイト配列情報。
     */
    public void setSection6(byte[] bs){
        section6 = bs;
    }

    /**
     * セクション7のバイト配列を設定する。
     * 
     * @param bs セクション7のバイト配列情報。
     */
    public void setSection7(byte[] bs){
        section7 = bs;
    }

    /**
     * 総データポイントの数を設定する。
     * 
     * @param newNumOfAllData 総データポイントの数。
     */
    public void setNumOfAllData(int newNumOfAllData){
        numOfAllData = newNumOfAllData;
    }

    /**
     * セクション6が存在するかを設定する。
     * 
     * @param newSection6Usable セクション6が存在する場合はtrue、ない場合はfalse
     */
    public void setSection6Usable(boolean newSection6Usable){
        section6Usable = newSection6Usable;
    }
}
