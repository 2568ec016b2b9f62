/*
 * Carries the raw bytes of a GRIB2 Section 2 and a flag saying whether that section is in use.
 * Both are only stored and returned, with no parsing and no check that they agree.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.access.data;

import java.io.Serializable;

import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.Grib2Section2If;

/**
 * Grib2セクション2内部情報を保持するクラス。
 */
public class Grib2Section2 implements Grib2Section2If, Serializable {

    /**
     *　セクション2利用有無。
     */
    private boolean section2Usable = false; // 利用有無フラグ

    /**
     *　セクション2のバイト配列。
     */
    private byte[] section2;

    /**
     * セクション2(ローカル定義)が存在するかを取得する。<br>
     * 
     * @return ローカル定義が存在すればtrue、しなければfalse。
     */
    public boolean isSection2Usable(){
        return section2Usable;
    }

    /**
     * セクション2のバイト配列情報を取得する。<br>
     * 
     * @return セクション2のバイト配列情報。
     */
    public byte[] getSection2(){
        return section2;
    }

    /**
     * セクション2(ローカル定義)が存在するかを設定する。<br>
     *
     * @param b ローカル定義が存在するかの設定値。
     */
    public void setSection2Usable(boolean b){
        section2Usable = b;
    }

    /**
     * セクション2のバイト配列を設定する。<br>
     * 
     * @param newSection2 セクション2のバイト配列情報。
     */
    public void setSection2(byte[] newSection2){
        // The array reference is stored as passed, with no copy and no change to the usable flag.
        section2 = newSection2;
    }
}
