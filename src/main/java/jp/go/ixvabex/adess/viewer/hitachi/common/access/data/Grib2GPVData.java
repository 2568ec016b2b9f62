package jp.go.ixvabex.adess.viewer.hitachi.common.access.data;

import java.io.Serializable;

import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.CommonUtil;

/**
 * One byte per grid cell in row-major order, so grid and record positions match. Code 0 means no
 * data, and code n maps to level[n-1].
 */
public class Grib2GPVData implements GPVDataIf, Serializable {

    /**
     * GPVデータ。
     */
    private byte[] value;

    /**
     * GPVデータのレベル。
     */
    private float[] level;

    /**
     * GPVデータの格子サイズ(X方向)。
     */
    private int sizeX;

    /**
     * GPVデータの格子サイズ(Y方向)。
     */
    private int sizeY;
    
    /**
     * GPVデータの最大値。
     */
    private float max = Float.NEGATIVE_INFINITY;

    /**
     * GPVデータの最小値。
     */
    private float min = Float.NEGATIVE_INFINITY;
    
    /**
     * GPVデータの格子サイズ(X方向)を取得する。
     * 
     * @return GPVデータの格子サイズ(X方向)。
     */
    public int getSizeX(){
        return sizeX;
    }

    /**
     * GPVデータの格子サイズ(Y方向)を取得する。
     * 
     * @return GPVデータの格子サイズ(Y方向)。
     */
    public int getSizeY(){
        return sizeY;
    }

    /**
     * 指定した格子位置のGPVデータを取得する。
     * 
     * @param x GPV格子X方向格子位置。
     * @param y GPV格子Y方向格子位置。
     * @return 指定格子位置のGPVデータ。
     */
    public float getValue(int x, int y){
        // Index = x + sizeX*y. Positions at or past the array end read as no data.
        if(value.length <= x+sizeX*y){
            return Float.NEGATIVE_INFINITY;
        }
        int val = CommonUtil.bytetoInt(value[x + sizeX * y]);
        if(val==0){
            return Float.NEGATIVE_INFINITY;
        }
        // level must have at least as many entries as the highest code in value.
        return level[val - 1];
    }

    /**
     * GPVデータの格子サイズX方向をセットする。
     * 
     * @param i GPVデータの格子サイズ(X方向)。
     */
    public void setSizeX(int i){
        sizeX = i;
    }

    /**
     * GPVデータの格子サイズY方向をセットする。
     * 
     * @param i GPVデータの格子サイズ(Y方向)。
     */
    public void setSizeY(int i){
        sizeY = i;
    }

    /**
     * GPVデータ配列をセットする。
     * 
     * @param b GPVデータ配列。
     */
    public void setValue(byte[] b){
        value = b;
    }
    
    /**
     * GPVデータのレベルをセットする。
     * 
     * @param f GPVデータのレベル。
     */
    public void setLevel(float[] f){
        level = f;
    }

    /**
     * 指定したレコード番号のGPVデータを取得する。<br>
     * Grib2Dataでは格子位置とレコード位置は同一。
     * 
     * @param rec レコード番号(格子位置)。
     * @return 指定レコード番号のGPVデータ。
     */
    public float getValue(int rec){
        // Same decoding as getValue(x,y), with rec used as the array index directly.
        if(value.length <= rec){
            return Float.NEGATIVE_INFINITY;
        }
        int val = CommonUtil.bytetoInt(value[rec]);
        if(val==0){
            return Float.NEGATIVE_INFINITY;
        }
        return level[val - 1];
    }

    /**
     * 指定した格子位置より一定範囲のGPVデータ一次元配列を取得する。
     * 
     * @param x GPV格子位置(X)。
     * @param y GPV格子位置(Y)。
     * @param width 取得幅。
     * @param height 取得高さ。
     * @return GPVデータ一次元配列。
     */
    public float[] getValue(int x, int y, int width, int height){

        float[] val = new float[width*height];

        int nval = 0;
        for(int i=0; i<height; i++){
            for(int j=0; j<width; j++){
                val[nval] = getValue(x+j, y+i);
                nval++;
            }
        }
        
        return val;
    }

    /**
     * 指定した格子位置より一定範囲のGPVデータ二次元配列を取得する。
     * 
     * @param x GPV格子位置(X)。
     * @param y GPV格子位置(Y)。
     * @param width 取得幅。
     * @param height 取得高さ。
     * @return GPVデータ二次元配列。
     */
    public float[][] getValueBy2D(int x, int y, int width, int height){

        float[][] val = new float[height][width];

        for(int i=0; i<height; i++){
            for(int j=0; j<width; j++){
                val[i][j] = getValue(x+j, y+i);
            }
        }
        
        return val;
    }

    /**
     * GPVデータの最大値・最小値をセットする。
     * 
     * @param max GPVデータの最大値。
     * @param min GPVデータの最小値。
     */
    public void setMaxMinValue(float max, float min){
        // Until this is called, both report NEGATIVE_INFINITY. The values are stored as given, not
        // computed from the data.
        this.max = max;
        this.min = min;
    }
    
    /**
     * GPVデータの最大値を取得する。
     * 
     * @return GPVデータの最大値。
     */
    public float getMaxValue(){
        return max;
    }

    /**
     * GPVデータの最小値を取得する。
     * 
     * @return GPVデータの最小値。
     */
    public float getMinValue(){
        return min;
    }

    /**
     * 指定した領域のデータを切り出す。<br>
     * Grib2データでは切り出しを行わないのでthisを返す。
     * 
     * @param minX 切り出し左上座標(0<=minX<sizeX)。
     * @param maxX 切り出し右下座標(minX<maxX<sizeX)。
     * @param minY 切り出し左上座標(0<=minY<sizeY)。
     * @param maxY 切り出し右下座標(minY<maxY<sizeY)。
     * @return 切り出し済のインスタンス。
     */
    public GPVDataIf clip(int minX, int maxX, int minY, int maxY){
        
        // Callers get the same instance back, so clipped and leveled stay false.
        return this;
    }

    /**
     * クリップ済かどうかを返す。<br>
     * Grib2データは切り出しを行わないので常にfalseを返す。
     * 
     * @return クリップ済かの真偽値。
     */
    public boolean isClipped(){
        
        return false;
    }

    /**
     * データを量子化する。<br>
     * Grib2データでは量子化を行わないのでthisを返す。
     * 
     * @param levels 量子化の境界値。
     * @return 量子化済のインスタンス。
     */
    public GPVDataIf level(float[] levels){
        
        return this;
    }

    /**
     * 量子化済かどうかを返す。<br>
     * Grib2データでは量子化を行わないので常にfalseを返す。
     * 
     * @return 量子化済かの真偽値。
     */
    public boolean isLeveled(){
        return false;
    }
}
