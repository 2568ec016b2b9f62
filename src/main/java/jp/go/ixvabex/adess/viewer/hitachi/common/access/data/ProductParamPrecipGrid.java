/*
 * Plain container for four parameter byte arrays. They are held in public fields and are also
 * reachable through getters and setters that store and return the same references.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.access.data;

import java.io.Serializable;

/**
 * プロダクト仕様別情報のうち降水強度格子形式データ情報格納する一般的コンテナ。
 */
public class ProductParamPrecipGrid implements Serializable{

    /**
     * プロダクトパラメータ1データ。
     */
    public byte[] radarOperating1;

    /**
     * プロダクトパラメータ2データ。
     */
    public byte[] radarOperating2;

    /**
     * プロダクトパラメータ3データ。
     */
    public byte[] precipOperating;

    /**
     * プロダクトパラメータ4データ。
     */
    public byte[] msmParam;

    /**
     * プロダクトパラメータ1データを取得する。
     * 
     * @return プロダクトパラメータ1データ。
     */
    public byte[] getRadarOperating1() {
        // Returns the stored reference itself, so changes made through it change this object's
        // data. The same holds for the other three getters.
        return radarOperating1;
    }

    /**
     * プロダクトパラメータ2データを取得する。
     * 
     * @return プロダクトパラメータ2データ。
     */
    public byte[] getRadarOperating2() {
        return radarOperating2;
    }

    /**
     * プロダクトパラメータ3データを取得する。
     * 
     * @return プロダクトパラメータ3データ。
     */
    public byte[] getPrecipOperating() {
        return precipOperating;
    }

    /**
     * プロダクトパラメータ4データを取得する。
     * 
     * @return プロダクトパラメータ4データ。
     */
    public byte[] getMsmParam() {
        return msmParam;
    }

    /**
     * プロダクトパラメータ1データを設定する。
     * 
     * @param newRadarOperating1 プロダクトパラメータ1データ。
     */
    public void setRadarOperating1(byte[] newRadarOperating1) {
        // No copy or length check is made, and a null simply clears the field. Because the fields
        // are public, they can also be assigned without these setters.
        radarOperating1 = newRadarOperating1;
    }

    /**
     * プロダクトパラメータ2データを設定する。
     * 
     * @param newRadarOperating2 プロダクトパラメータ2データ。
     */
    public void setRadarOperating2(byte[] newRadarOperating2) {
        radarOperating2 = newRadarOperating2;
    }

    /**
     * プロダクトパラメータ3データを設定する。
     * 
     * @param newPrecipOperating プロダクトパラメータ3データ。
     */
    public void setPrecipOperating(byte[] newPrecipOperating) {
        this.precipOperating = newPrecipOperating;
    }

    /**
     * プロダクトパラメータ4データを設定する。
     * 
     * @param newMsmParam プロダクトパラメータ4データ。
     */
    public void setMsmParam(byte[] newMsmParam) {
        this.msmParam = newMsmParam;
    }

}
