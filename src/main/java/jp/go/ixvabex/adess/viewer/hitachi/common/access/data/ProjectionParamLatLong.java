package jp.go.ixvabex.adess.viewer.hitachi.common.access.data;

import java.io.Serializable;

/**
 * Holds lat/long projection parameters. Sizes are floats here, unlike the int grid sizes of the
 * data classes.
 */
public class ProjectionParamLatLong implements Serializable {

    /**
     * プロジェクション種別。
     */
    private String name;
    
    /**
     * GPV左下座標(X)。
     */
    private float baseX;

    /**
     * GPV左下座標(Y)。
     */
    private float baseY;

    /** 
     * GPV左下座標(経度)。
     */
    private float baseLon;

    /**
     * GPV左下座標(緯度)。
     */
    private float baseLat;

    /**
     * 1格子当たりの座標差分(X)。
     */
    private float delsX;

    /**
     * 1格子当たりの座標差分(Y)。
     */
    private float delsY;

    /**
     * GPVデータの格子サイズ(X)。
     */
    private float sizeX;

    /**
     * GPVデータの格子サイズ(Y)。
     */
    private float sizeY;

    /**
     * 投影法パラメータを設定する。
     * 
     * @param name プロジェクション種別
     * @param baseX GPV左下座標(X)。
     * @param baseY GPV左下座標(Y)。
     * @param baseLon GPV左下座標(経度)。
     * @param baseLat GPV左下座標(緯度)。
     * @param delsX 1格子当たりの座標差分(X)。
     * @param delsY 1格子当たりの座標差分(Y)。
     * @param sizeX GPVデータの格子サイズ(X)。
     * @param sizeY GPVデータの格子サイズ(Y)。
     */    
    public void setAllParam(String name,
            float baseX,
            float baseY,
            float baseLon,
            float baseLat,
            float delsX,
            float delsY,
            float sizeX,
            float sizeY){
        // Argument order is X before Y and lon before lat. Swapped floats compile silently.
        this.name = name;
        this.baseX = baseX;
        this.baseY = baseY;
        this.baseLon = baseLon;
        this.baseLat = baseLat;
        this.delsX = delsX;
        this.delsY = delsY;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        
        if (this == obj) {
            return true;
        }
        
        if (!(obj instanceof ProjectionParamLatLong)) {
            return false;
        }
        
        ProjectionParamLatLong pparam = (ProjectionParamLatLong)obj;

        // Null-safe comparison: two null names are equal.
        if (name == null ? pparam.name != null : !name.equals(pparam.name)) {
            return false;
        }
        
        // Floats are compared exactly with ==. Values that differ only by rounding count as
        // different, 0.0 equals -0.0, and a NaN field makes an instance unequal to any other
        // instance.
        return (baseX == pparam.baseX) &&
            (baseY == pparam.baseY) &&
            (baseLon == pparam.baseLon) &&
            (baseLat == pparam.baseLat) &&
            (delsX == pparam.delsX) &&
            (delsY == pparam.delsY) &&
            (sizeX == pparam.sizeX) &&
            (sizeY == pparam.sizeY);
    }    
    
    /**
     * GPV左下座標(緯度)を取得する。 
     * @return GPV左下座標(緯度)。
     */
    public float getBaseLat(){
        return baseLat;
    }
    
    /**
     * GPV左下座標(経度)を取得する。
     * @return GPV左下座標(経度)。
     */
    public float getBaseLon(){
        return baseLon;
    }
    
    /**
     * GPV左下座標(X)を取得する。
     * @return GPV左下座標(X)。
     */
    public float getBaseX(){
        return baseX;
    }
    
    /**
     * GPV左下座標(Y)を取得する。
     * @return GPV左下座標(Y)。
     */
    public float getBaseY(){
        return baseY;
    }
    
    /**
     * 1格子当たりの座標差分(X)を取得する。
     * @return 1格子当たりの座標差分(X)。
     */
    public float getDelsX(){
        return delsX;
    }
    
    /**
     * 1格子当たりの座標差分(Y)を取得する。
     * @return 1格子当たりの座標差分(Y)。
     */
    public float getDelsY(){
        return delsY;
    }
    
    /**
     * プロジェクション種別を取得する。
     * @return プロジェクション種別。
     */
    public String getName(){
        return name;
    }
    
    /**
     * GPVデータの格子サイズ(X)を取得する。
     * @return GPVデータの格子サイズ(X)。
     */
    public float getSizeX(){
        return sizeX;
    }
    
    /**
     * GPVデータの格子サイズ(Y)を取得する。
     * @return GPVデータの格子サイズ(Y)。
     */
    public float getSizeY(){
        return sizeY;
    }
    
    /**
     * GPV左下座標(緯度)を設定する。 
     * 
     * @param f GPV左下座標(緯度)。
     */
    public void setBaseLat(float f){
        baseLat = f;
    }
    
    /**
     * GPV左下座標(経度)を設定する。
     * 
     * @param f GPV左下座標(経度)。
     */
    public void setBaseLon(float f){
        baseLon = f;
    }
    
    /**
     * GPV左下座標(X)を設定する。
     * @param f GPV左下座標(X)。
     */
    public void setBaseX(float f){
        baseX = f;
    }
    
    /**
     * GPV左下座標(Y)を設定する。
     * @param f GPV左下座標(Y)。
     */
    public void setBaseY(float f){
        baseY = f;
    }
    
    /**
     * 1格子当たりの座標差分(X)を設定する。
     * @param f 1格子当たりの座標差分(X)。
     */
    public void setDelsX(float f){
        delsX = f;
    }
    
    /**
     * 1格子当たりの座標差分(Y)を設定する。
     * @param f 1格子当たりの座標差分(Y)。
     */
    public void setDelsY(float f){
        delsY = f;
    }
    
    /**
     * プロジェクション種別を設定する。
     * @param string プロジェクション種別。
     */
    public void setName(String string){
        name = string;
    }
    
    /**
     * GPVデータの格子サイズ(X)を設定する。
     * @param f GPVデータの格子サイズ(X)。
     */
    public void setSizeX(float f){
        sizeX = f;
    }
    
    /**
     * GPVデータの格子サイズ(Y)を設定する。
     * @param f GPVデータの格子サイズ(Y)。
     */
    public void setSizeY(float f){
        sizeY = f;
    }
    
}
