/*
 * Wraps a GPVData and presents it as one column wider, where the extra last column repeats column
 * 0 so the grid closes around a full circle of longitude. Sizes, values and extrema are answered
 * from the wrapped data. clip and level work on the wrapped data obtained through getOrgGPVData,
 * and they wrap the result again when it still spans 360 degrees or was leveled. The constructor
 * and getOrgGPVData each call setFrame on the projection taken from the wrapped data.
 */
package jp.go.ixvabex.adess.common.access;

/**
 * 地球一周分のＧＰＶデータクラスです。
 * 
 * <br>
 * このクラスのオブジェクトは直接作成できません。
 */
public class GrobalGPVData extends AbstractGPVData  implements ConvertibleGPVData{

    private final GPVData gpv;
    
    protected GrobalGPVData(GPVData data){
        gpv = data;
        projection = data.getProjection();
        projection.setFrame(0,0,data.getSizeX(),data.getSizeY()-1);
    }
    
    public static final GPVData create(GPVData data){
        // Data that is already wrapped is returned as is, so wrapping never adds a second extra
        // column.
        if(data instanceof GrobalGPVData) return data;
        else return new GrobalGPVData(data);
    }

    /** 
     * GPVデータの横方向サイズを取得する。
     * @return 横方向サイズ
     */
    @Override
    public int getSizeX(){
        return gpv.getSizeX() + 1;
    }

    /** 
     * GPVデータの縦方向サイズを取得する。
     * @return 縦方向サイズ
     */
    @Override
    public int getSizeY(){
        return gpv.getSizeY();
    }

    /** 
     * 指定位置の要素データを取得する。
     * @param x 横方向のindexの値
     * @param y 縦方向のindexの値
     * @return 要素データの値
     */
    @Override
    public float getValue(int x,int y){
        // With a wrapped width of 360, x = 360 reads column 0.
        if(x == gpv.getSizeX()) return gpv.getValue(0,y);
        else return gpv.getValue(x,y);
    }

    /** 
     * 指定位置の要素データを取得する。
     * @param pos postionの値
     * @return 格子点の要素データ
     */
    @Override
    public float getValue(int pos){
        // pos counts row by row over the widened width: with a wrapped width of 360 the row width
        // is 361, so pos 361 is (0, 1), and pos 360 is the repeated column, read from (0, 0).
        int sizeX = gpv.getSizeX() + 1;  
        int x = pos % sizeX;
        int y = pos / sizeX;
        if(x == sizeX -1) return gpv.getValue(0,y);
        else return gpv.getValue(x,y);
    }

    /** 
     * このGPVデータの最大値を取得する。
     * @return 最大値
     */
    @Override
    public float getMaxValue(){
        return gpv.getMaxValue();
    }

    /** 
     * このGPVデータの最小値を取得する。
     * @return 最小値
     */
    @Override
    public float getMinValue(){
        return gpv.getMinValue();
    }


    /** このGPVデータが地球一周分のものか否かを取得する。 
     * @return 地球一周分のデータの場合true
     */
    @Override
    public boolean isGrobal(){
        return true;
    }
    
    /** このGPVデータを作成するもととなったGPVデータを取得する。
     * このGPVデータが生成された時、一周分データになるように拡張されているが、
     * 作成もとのGPVデータを参照して取得する。
     * @return 作成もとのGPVデータ
     */
    public GPVData getOrgGPVData(){
        if(gpv == null) return null;
        gpv.getProjection().setFrame(0,0,gpv.getSizeX(),gpv.getSizeY());
        return gpv;
    }

    /** このGPVデータに対しclipされているか否かを取得する。
    * @return clipされている場合true
    */
    @Override
    public boolean isClipped(){
        if(gpv instanceof ConvertibleGPVData) return ((ConvertibleGPVData)gpv).isClipped();
        else return false;
    }

    /** 指定経緯度内のgpvデータをclipする。
    * @return 指定経緯度内のgpvデータ
    * @param minLat   下端の緯度 
    * @param maxLat   上端の緯度 
    * @param minLon   西端の経度
    * @param maxLon   東端の経度
    */
    @Override
    public ConvertibleGPVData clip(float minLat,float maxLat,float minLon,float maxLon){
       if(!(gpv instanceof ConvertibleGPVData)) return this;
       // A span within 0.001 of 360 degrees is normalized to 0..360, so the wrapped data is
       // clipped over its whole longitude range.
       if(Math.abs((maxLon - minLon) - 360f) < 0.001f){
           maxLon = 360f;
           minLon = 0f;           
       }
       
       GPVData orggpv = getOrgGPVData();
       ConvertibleGPVData clipgpv = ((ConvertibleGPVData)orggpv).clip(minLat, maxLat, minLon, maxLon);
       // An unclipped result means nothing was cut away, so this wrapper is kept; a full-span clip
       // is wrapped again to keep the repeated column.
       if(clipgpv.isClipped()){
           if(Math.abs((maxLon - minLon) - 360f) < 0.001f) return new GrobalGPVData(clipgpv); 
           else return clipgpv;
       }else return this;
    }
    
    /** このGPVデータに対しlevelされているか否かを取得する。
    * @return levelされている場合true
    */
    @Override
    public boolean isLeveled(){
        if(gpv instanceof ConvertibleGPVData) return ((ConvertibleGPVData)gpv).isLeveled();
        else return false;
    }

    /** GPVデータの数値をlevelに応じて変換する。
    * @return レベル化されたGPVデータ
    * @param levels レベルを表す数値
    */
    @Override
    public ConvertibleGPVData level(float[] levels){
       if(!(gpv instanceof ConvertibleGPVData)) return this;
       GPVData orggpv = getOrgGPVData();
       ConvertibleGPVData levelgpv = ((ConvertibleGPVData)orggpv).level(levels);
       // The leveled copy is built from the wrapped data and then wrapped again; if no leveling
       // took place, this wrapper is returned.
       return levelgpv.isLeveled()? new GrobalGPVData(levelgpv): this;
    }
    
}
