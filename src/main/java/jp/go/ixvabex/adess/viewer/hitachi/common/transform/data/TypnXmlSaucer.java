/*
 * Holds one tropical cyclone record, and the same class is used at several levels. A top-level
 * instance carries identifiers, issue and update times, notes and the cancel state. It refers to
 * one analysis entry through typnXmlAnalysis, and to forecast and comparison entries kept in two
 * lists of this same type. Every value except the cancel flag is a String stored exactly as given,
 * and no method parses, converts or validates it. Raw values and their unit-converted forms (km,
 * m/s, degrees) are separate fields that callers must fill separately. An instance is filled
 * through setters and add methods and then read back through getters.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.transform.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 台風予想経路データ受け皿　
 */
public class TypnXmlSaucer {
	 /**
	  * Created with the object, so addTypnXmlInformationList works before any setter call.
	  * setTypnXmlInformationList replaces this reference with the caller's own list, and later
	  * adds go into that list.
	  */
	 private List<TypnXmlSaucer> typnXmlInformationList = new ArrayList<>();	 //熱帯比較情報データリスト
     /**
      * Every String field starts null except activeFlg, so readers must expect null for any value
      * that was never set.
      */
     private String typnNumber = null;					//台風番号
     private String typnCode = null;					//熱帯低気圧コード
     private String typnName = null;					//熱帯低気圧名
     private String typnNameKana = null;				//熱帯低気圧名（カナ）
     private String tcId = null;                        //tcId
     private String dataTypeCode = null;                //データタイプ
     /**
      * Starts as "0" and changes only through setActiveFlg, which writes "1". No method resets it,
      * so once an instance is marked it stays "1".
      */
     private String activeFlg = "0";                    //　アクティブフラグ(setActiveFlgで"1"になる)
     private String updated = null;                     //更新日時
     private String formed = null;                      //発生日
     private String dissipated = null;                  //消滅日
     private String telegraphNumber = null;                    //電報番号（情報番号）
     private String issued = null;                      //発表日時
     private String corrected = null;                   //訂正日時
     /**
      * A primitive, so it reads false until setCancel is called and can never be null, unlike the
      * String fields around it.
      */
     private boolean isCancel = false;                 	//取消
     private String note = null;                        //注記
     private String remark = null;                      //解析メモ
     
     /**
      * Has no initializer, so getTypnXmlAnalysis returns null until setTypnXmlAnalysis runs;
      * callers must check before reading its fields.
      */
     private TypnXmlSaucer typnXmlAnalysis;	//熱帯低気圧解析データ  
     /**
      * Same rule as the comparison list: it starts empty and usable, and a setter call swaps in
      * the caller's list object.
      */
     private List<TypnXmlSaucer> typnXmlForecastList = new ArrayList<>();	//熱帯低気圧予報データリスト
     
     /**
      * validTime and dateTime are independent fields; setting one never fills or checks the other.
      */
     private String validTime = null;    //有効日時
     private String dateTime = null;    //予報時刻
     private String flag = null;     //観測フラグ
     
     private String grade = null;       //等級
     private String magnitude = null;   //中心示度
     private String strength = null;    //強さ
     private String location = null;    //位置
     private String regionName = null;  //地域名
     private String regionCode = null;
     private String regionDirection = null; //地域方向
     private String regionJDirection = null; //地域方向(日本語)
     private String regionDistance = null; //地域距離

     /**
      * Each position is kept twice, once as given (latitude, longitude) and once in degrees.
      * Setters touch only their own field, so the two can disagree if only one is updated.
      */
     private String latitude = null;    //中心緯度
     private String latitudeDeg = null; // 中心緯度(度単位)
     private String longitude = null;       // 中心経度
     private String longitudeDeg = null;    // 中心経度(度単位)
     private String pressure = null;    // 中心気圧

     /**
      * The radius in kilometres is kept apart from the raw radius, and neither is derived from the
      * other.
      */
     private String forecastCircleRadius = null;        // 予報円半径
     private String forecastCircleRadiusKM = null;      // 予報円半径(km単位)
     private String probability = null;      // 暴風警戒確率

     private String movementCondition = null;  // 進行状態
     private String movementDirection = null;  // 進行方向
     /**
      * These three fields have no explicit initializer, but as object fields they still start
      * null, the same as their neighbours.
      */
     private String movementSpeed;
     private String movementSpeedKM;
     private String moveSpeedCondition;
     /**
      * Wind values come in raw and m/s forms, written separately, for both maximum wind and gust.
      */
     private String maxWind = null;       // 最大風速
     private String maxWindMS = null;    // 最大風速(m/s単位)
     private String maxWindDistanceFromCenter = null;
     private String maxWindCondition = null;        // 最大風速の極値
     private String gust = null;    // 最大瞬間風速
     private String gustMS = null;    // 最大瞬間風速(m/s単位)

     /**
      * Each of the three areas (storm, gale, storm warning) is described by a longest and a
      * shortest axis. Each axis has a direction, a raw radius and a km radius: 3 areas × 2 axes ×
      * 3 values gives these 18 fields.
      */
     private String stormAreaLongestDirection = null;   // 暴風域(長軸)方向
     private String stormAreaLongestRadius = null;          // 暴風域(長軸)距離
     private String stormAreaLongestRadiusKM = null;     // 暴風域(長軸)距離(km単位)
     private String stormAreaShortestDirection = null;      // 暴風域(短軸)方向
     private String stormAreaShortestRadius = null;         // 暴風域(短軸)距離
     private String stormAreaShortestRadiusKM = null;       // 暴風域(短軸)距離(km単位)
     private String galeAreaLongestDirection = null;    // 強風域(長軸)方向
     private String galeAreaLongestRadius = null;       // 強風域(長軸)距離
     private String galeAreaLongestRadiusKM = null;      // 強風域(長軸)距離(km単位)
     private String galeAreaShortestDirection = null;   // 強風域(短軸)方向
     private String galeAreaShortestRadius = null;          // 強風域(短軸)距離
     private String galeAreaShortestRadiusKM = null;        // 強風域(短軸)距離(km単位)
     private String stormWarningAreaLongestDirection = null;    // 暴風警戒域(長軸)方向
     private String stormWarningAreaLongestRadius = null;       // 暴風警戒域(長軸)距離
     private String stormWarningAreaLongestRadiusKM = null;		// 暴風警戒域(長軸)距離(km単位)						
     private String stormWarningAreaShortestDirection = null;   // 暴風警戒域(短軸)方向
     private String stormWarningAreaShortestRadius = null;      // 暴風警戒域(短軸)距離
     private String stormWarningAreaShortestRadiusKM = null;    // 暴風警戒域(短軸)距離(km単位)

     private String confidence = null;			// 確度

	   /**
	    * Takes no argument and always writes "1"; calling it again leaves the value unchanged.
	    */
	   public void setActiveFlg() {
 	    	this.activeFlg = "1";
 	    }

	    //　アクティブフラグを取得する

	    public String getActiveFlg() {
	    	// Returns the flag as the text "0" or "1"; compare it with equals, since it is a
	    	// String and not a number or boolean.
	    	return this.activeFlg;
	    }

	    //　確度の取得
	    public String getConfidence() {
	    	return this.confidence;
	    }
	    //　確度の設定
	    public void setConfidence(String confidence) {
	    	this.confidence = confidence;
	    }

    //　訂正日時を取得する
    public String getCorrected() {
    	return this.corrected;
    }

    //　取消
    public void setCancel(boolean isCancel) {
    	// Overwrites the flag with the given value, so passing false clears an earlier cancel.
    	this.isCancel = isCancel;
    }
    //　取消を取得
    public boolean isCancel() {
    	// Reports false for any instance where setCancel was never called.
    	return this.isCancel;
    }


    //　訂正日時を設定する
    public void setCorrected(String corrected) {
    	this.corrected = corrected;
    }

    //　データタイプを取得する
    public String getDataTypeCode() {
    	return this.dataTypeCode;
    }

    //　データタイプを設定する
    public void setDataTypeCode(String dataTypeCode) {
    	this.dataTypeCode = dataTypeCode;
    }


    //　消滅日を取得する
    public String getDissipated() {
    	return this.dissipated;
    }

    //　消滅日を設定する
    public void setDissipated(String dissipated) {
    	this.dissipated = dissipated;
    }

    //　観測フラグを取得する
    public String getFlag() {
    	return this.flag;
    }

    //　観測フラグを設定する
    public void setFlag(String flag) {
    	this.flag = flag;
    }

    //　予報円半径を取得する
    public String getForecastCircleRadius() {
    	return this.forecastCircleRadius;
    }

    //　予報円半径を設定する
    public void setForecastCircleRadius(String forecastCircleRadius) {
    	// Writes only the raw radius; the km value must be set through setForecastCircleRadiusKM.
    	this.forecastCircleRadius = forecastCircleRadius;
    }

    //　予報円半径(km単位)を取得する
    public String getForecastCircleRadiusKM() {
    	return this.forecastCircleRadiusKM;
    }

    //　予報円半径(km単位)を設定する
    public void setForecastCircleRadiusKM(String forecastCircleRadiusKM) {
    	// Stored as text, so any unit formatting is up to the caller.
    	this.forecastCircleRadiusKM = forecastCircleRadiusKM;
    }

    //　発生日を取得する
    public String getFormed() {
    	return this.formed;
    }

    //　発生日を設定する
    public void setFormed(String formed) {
    	this.formed = formed;
    }

    //　強風域(長軸)方向を取得する
    public String getGaleAreaLongestDirection() {
    	return this.galeAreaLongestDirection;
    }

    //　強風域(長軸)方向を設定する
    public void setGaleAreaLongestDirection(String galeAreaLongestDirection) {
    	this.galeAreaLongestDirection = galeAreaLongestDirection;
    }

    // 強風域(長軸)距離を取得する
    public String getGaleAreaLongestRadius() {
    	return this.galeAreaLongestRadius;
    }

    // 強風域(長軸)距離を設定する
    public void setGaleAreaLongestRadius(String galeAreaLongestRadius) {
    	this.galeAreaLongestRadius = galeAreaLongestRadius;
    }


    //　強風域(長軸)距離(km単位)を取得する
    public String getGaleAreaLongestRadiusKM() {
    	return this.galeAreaLongestRadiusKM;
    }

    //　強風域(長軸)距離(km単位)を設定する
    public void setGaleAreaLongestRadiusKM(String galeAreaLongestRadiusKM) {
    	this.galeAreaLongestRadiusKM = galeAreaLongestRadiusKM;
    }


    // 強風域(短軸)方向を取得する
    public String getGaleAreaShortestDirection() {
    	return this.galeAreaShortestDirection;
    }

    //　強風域(短軸)方向を設定する
    public void setGaleAreaShortestDirection(String galeAreaShortestDirection) {
    	this.galeAreaShortestDirection = galeAreaShortestDirection;
    }

    //　強風域(短軸)距離を取得する
    public String getGaleAreaShortestRadius() {
    	return this.galeAreaShortestRadius;
    }

    //　強風域(短軸)距離を設定する
    public void setGaleAreaShortestRadius(String galeAreaShortestRadius) {
    	this.galeAreaShortestRadius = galeAreaShortestRadius;
    }

    //　強風域(短軸)距離(km単位)を取得する
    public String getGaleAreaShortestRadiusKM() {
    	return this.galeAreaShortestRadiusKM;
    }

    //　強風域(短軸)距離(km単位)を設定する
    public void setGaleAreaShortestRadiusKM(String galeAreaShortestRadiusKM) {
    	this.galeAreaShortestRadiusKM = galeAreaShortestRadiusKM;
    }

    //　等級を取得する
    public String getGrade() {
    	return this.grade;
    }

    //　等級を設定する
    public void setGrade(String grade) {
    	this.grade = grade;
    }

    //　最大瞬間風速を取得する
    public String getGust() {
    	return this.gust;
    }

    //　最大瞬間風速を設定する
    public void setGust(String gust) {
    	this.gust = gust;
    }

    //　最大瞬間風速(m/s単位)を取得する
    public String getGustMS() {
    	return this.gustMS;
    }

    //　最大瞬間風速(m/s単位)を設定する
    public void setGustMS(String gustMS) {
    	this.gustMS = gustMS;
    }

    //　発表日時を取得する
    public String getIssued() {
    	return this.issued;
    }

    //　発表日時を設定する
    public void setIssued(String issued) {
    	this.issued = issued;
    }

    //　中心緯度を取得する
    public String getLatitude() {
    	return this.latitude;
    }

    //　中心緯度を設定する
    public void setLatitude(String latitude) {
    	// Does not update latitudeDeg; both forms must be set if both are read.
    	this.latitude = latitude;
    }


    /** 中心緯度(度単位) */
    public String getLatitudeDeg() {
    	return this.latitudeDeg;
    }

    /** 中心緯度(度単位) */
    public void setLatitudeDeg(String latitudeDeg) {
    	this.latitudeDeg = latitudeDeg;
    }

    /** 中心経度 */
    public String getLongitude() {
    	return this.longitude;
    }

    /** 中心経度 */
    public void setLongitude(String longitude) {
    	this.longitude = longitude;
    }


    /** 中心経度(度単位) */
    public String getLongitudeDeg() {
    	return this.longitudeDeg;
    }

    /** 中心経度(度単位) */
    public void setLongitudeDeg(String longitudeDeg) {
    	// Writes only the degree form; longitude is left as it was.
    	this.longitudeDeg = longitudeDeg;
    }

    /** 中心示度 */
    public String getMagnitude() {
    	return this.magnitude;
    }

    /** 中心示度 */
    public void setMagnitude(String magnitude) {
    	this.magnitude = magnitude;
    }

    /** 最大風速 */
    public String getMaxWind() {
    	return this.maxWind;
    }

    /** 最大風速 */
    public void setMaxWind(String maxWind) {
    	this.maxWind = maxWind;
    }

    /** 最大風速(m/s単位)を取得する */
    public String getMaxWindMS() {
    	return this.maxWindMS;
    }

    /** 最大風速(m/s単位)を設定する */
    public void setMaxWindMS(String maxWindMS) {
    	// Independent of maxWind; setting one leaves the other unchanged.
    	this.maxWindMS = maxWindMS;
    }


    /**
     *　最大風速半径を取得する
     */
    public String getMaxWindDistanceFromCenter() {
    	return this.maxWindDistanceFromCenter;
    }

    /**
     *　最大風速半径を設定する
     */
    public void setMaxWindDistanceFromCenter(String maxWindDistanceFromCenter) {
    	this.maxWindDistanceFromCenter = maxWindDistanceFromCenter;
    }

    /** 最大風速の極値を取得する */
    public String getMaxWindCondition() {
    	return this.maxWindCondition;
    }

    /** 最大風速の極値を設定する */
    public void setMaxWindCondition(String maxWindCondition) {
    	this.maxWindCondition = maxWindCondition;
    }

    //　進行状態を取得する
    public String getMovementCondition() {
    	return this.movementCondition;
    }

    //　進行状態を設定する
    public void setMovementCondition(String movementCondition) {
    	this.movementCondition = movementCondition;
    }

    //　進行方向を取得する
    public String getMovementDirection() {
    	return this.movementDirection;
    }

    //　進行方向を設定する
    public void setMovementDirection(String movementDirection) {
    	this.movementDirection = movementDirection;
    }

    //　進行速度を取得する
    public String getMovementSpeed() {
    	return this.movementSpeed;
    }

    //　進行速度を設定する
    public void setMovementSpeed(String movementSpeed) {
    	this.movementSpeed = movementSpeed;
    }

    //　進行速度(km単位)を取得する
    public String getMovementSpeedKM() {
    	return this.movementSpeedKM;
    }

    //　進行速度(km単位)を設定する
    public void setMovementSpeedKM(String movementSpeedKM) {
    	// Only the km form is changed; movementSpeed keeps its own value.
    	this.movementSpeedKM = movementSpeedKM;
    }


	/** 進行速度極値を取得する */
    public String getMoveSpeedCondition() {
    	return this.moveSpeedCondition;
    }

    /** 進行速度極値を設定する */
    public void setMoveSpeedCondition(String moveSpeedCondition) {
    	this.moveSpeedCondition = moveSpeedCondition;
    }


    //　注記を取得する
    public String getNote() {
    	return this.note;
    }

    //　注記を設定する
    public void setNote(String note) {
    	this.note = note;
    }

    //　解析メモを取得する
    public String getRemark() {
    	return this.remark;
    }

    //　解析メモを設定する
    public void setRemark(String remark) {
    	this.remark = remark;
    }


    //　中心気圧を取得する
    public String getPressure() {
    	return this.pressure;
    }

    //　中心気圧を設定する
    public void setPressure(String pressure) {
    	this.pressure = pressure;
    }

    //　暴風警戒確率を取得する
    public String getProbability() {
    	return this.probability;
    }

    //　暴風警戒確率を設定する
    public void setProbability(String probability) {
    	this.probability = probability;
    }

    //　位置を取得する
    public String getLocation() {
    	return this.location;
    }

    //　位置を設定する
    public void setLocation(String location) {
    	this.location = location;
    }

    //　地域名を取得する
    public String getRegionName() {
    	return this.regionName;
    }

    //　地域名を設定する
    public void setRegionName(String regionName) {
    	this.regionName = regionName;
    }

    //　地域コードを取得する
    public String getRegionCode() {
    	return this.regionCode;
    }

    //　地域コードを設定す　る
    public void setRegionCode(String regionCode) {
    	this.regionCode = regionCode;
    }

    //　地域方向を取得す　る
    public String getRegionDirection() {
    	return this.regionDirection;
    }

    //　地域方向を設定す　る
    public void setRegionDirection(String regionDirection) {
    	this.regionDirection = regionDirection;
    }

    //　地域方向(日本語)を取得す　る
    public String getRegionJDirection() {
    	return this.regionJDirection;
    }

    //　地域方向(日本語)を設定す　る
    public void setRegionJDirection(String regionJDirection) {
    	this.regionJDirection = regionJDirection;
    }

    //　地域距離を取得する
    public String getRegionDistance() {
    	return this.regionDistance;
    }

    //　地域距離を設定する
    public void setRegionDistance(String regionDistance) {
    	this.regionDistance = regionDistance;
    }

    //　暴風域(長軸)方向を取得する
    public String getStormAreaLongestDirection() {
    	return this.stormAreaLongestDirection;
    }

    //　暴風域(長軸)方向を設定する
    public void setStormAreaLongestDirection(String stormAreaLongestDirection) {
    	this.stormAreaLongestDirection = stormAreaLongestDirection;
    }

    //　暴風域(長軸)距離を取得する
    public String getStormAreaLongestRadius() {
    	return this.stormAreaLongestRadius;
    }

    //　暴風域(長軸)距離を設定する
    public void setStormAreaLongestRadius(String stormAreaLongestRadius) {
    	this.stormAreaLongestRadius = stormAreaLongestRadius;
    }

    //　暴風域(長軸)距離(km)を取得する
    public String getStormAreaLongestRadiusKM() {
    	return this.stormAreaLongestRadiusKM;
    }

    //　暴風域(長軸)距離(km単位)を設定する
    public void setStormAreaLongestRadiusKM(String stormAreaLongestRadiusKM) {
    	// Each km radius has its own setter, and none is computed from the raw radius.
    	this.stormAreaLongestRadiusKM = stormAreaLongestRadiusKM;
    }

    //　暴風域(短軸)方向を取得する
    public String getStormAreaShortestDirection() {
    	return this.stormAreaShortestDirection;
    }

    //　暴風域(短軸)方向を設定する
    public void setStormAreaShortestDirection(String stormAreaShortestDirection) {
    	this.stormAreaShortestDirection = stormAreaShortestDirection;
    }

    //　暴風域(短軸)距離を取得する
    public String getStormAreaShortestRadius() {
    	return this.stormAreaShortestRadius;
    }

    //　暴風域(短軸)距離を設定する
    public void setStormAreaShortestRadius(String stormAreaShortestRadius) {
    	this.stormAreaShortestRadius = stormAreaShortestRadius;
    }

    //　暴風域(短軸)距離(km)を取得する
    public String getStormAreaShortestRadiusKM() {
    	return this.stormAreaShortestRadiusKM;
    }

    //　暴風域(短軸)距離(km単位)を設定す　る
    public void setStormAreaShortestRadiusKM(String stormAreaShortestRadiusKM) {
    	this.stormAreaShortestRadiusKM = stormAreaShortestRadiusKM;
    }

    //　暴風警戒域(長軸)方向を取得する
    public String getStormWarningAreaLongestDirection() {
    	return this.stormWarningAreaLongestDirection;
    }

    //　暴風警戒域(長軸)方向を設定する
    public void setStormWarningAreaLongestDirection(String stormWarningAreaLongestDirection) {
    	this.stormWarningAreaLongestDirection = stormWarningAreaLongestDirection;
    }

    //　暴風警戒域(長軸)距離を取得する
    public String getStormWarningAreaLongestRadius() {
    	return this.stormWarningAreaLongestRadius;
    }

    //　暴風警戒域(長軸)距離を設定する
    public void setStormWarningAreaLongestRadius(String stormWarningAreaLongestRadius) {
    	this.stormWarningAreaLongestRadius = stormWarningAreaLongestRadius;
    }

  //　暴風警戒域(長軸)距離(km)を取得する
    public String getStormWarningAreaLongestRadiusKM() {
    	return this.stormWarningAreaLongestRadiusKM;
    }

    //　暴風警戒域(長軸)距離(km)を設定す　る
    public void setStormWarningAreaLongestRadiusKM(String stormWarningAreaLongestRadiusKM) {
    	// Like the other area setters, this stores the text as given, with no check that it is
    	// numeric.
    	this.stormWarningAreaLongestRadiusKM = stormWarningAreaLongestRadiusKM;
    }

  //　暴風警戒域(短軸)方向を取得する
    public String getStormWarningAreaShortestDirection() {
    	return this.stormWarningAreaShortestDirection;
    }

    //　暴風警戒域(短軸)方向を設定する
    public void setStormWarningAreaShortestDirection(String stormWarningAreaShortestDirection) {
    	this.stormWarningAreaShortestDirection = stormWarningAreaShortestDirection;
    }

  //　暴風警戒域(短軸)距離を取得する
    public String getStormWarningAreaShortestRadius() {
    	return this.stormWarningAreaShortestRadius;
    }

    //　暴風警戒域(短軸)距離を設定する
    public void setStormWarningAreaShortestRadius(String stormWarningAreaShortestRadius) {
    	this.stormWarningAreaShortestRadius = stormWarningAreaShortestRadius;
    }

  //　暴風警戒域(短軸)距離(km)を取得する
    public String getStormWarningAreaShortestRadiusKM() {
    	return this.stormWarningAreaShortestRadiusKM;
    }

    //　暴風警戒域(短軸)距離(km単位)を設定する
    public void setStormWarningAreaShortestRadiusKM(String stormWarningAreaShortestRadiusKM) {
    	this.stormWarningAreaShortestRadiusKM = stormWarningAreaShortestRadiusKM;
    }

    //　強さを取得する
    public String getStrength() {
    	return this.strength;
    }

    //　強さを設定する
    public void setStrength(String strength) {
    	this.strength = strength;
    }

    //　予報時刻を取得する
    public String getDateTime() {
    	return this.dateTime;
    }

    //　予報時刻を設定する
    public void setDateTime(String dateTime) {
    	// Only the forecast time is written; validTime is kept separately.
    	this.dateTime = dateTime;
    }

    //　電報番号を取得する
    public String getTelegraphNumber() {
    	return this.telegraphNumber;
    }

    //　電報番号を設定する
    public void setTelegraphNumber(String telegraphNumber) {
    	this.telegraphNumber = telegraphNumber;
    }

    //　熱帯低気圧コードを取得する
    public String getTypnCode() {
    	return this.typnCode;
    }

    //　熱帯低気圧コードを設定する
    public void setTypnCode(String typnCode) {
    	this.typnCode = typnCode;
    }

    //　熱帯低気圧名を取得する
    public String getTypnName() {
    	return this.typnName;
    }

    //　熱帯低気圧名を設定する
    public void setTypnName(String typnName) {
    	this.typnName = typnName;
    }

    //　熱帯低気圧名カナを取得する
    public String getTypnNameKana() {
    	return this.typnNameKana;
    }

    //　熱帯低気圧名カナを設定する
    public void setTypnNameKana(String typnNamekana) {
    	this.typnNameKana = typnNamekana;
    }

    //　tcIdを取得する
    public String getTcId() {
    	return this.tcId;
    }
    //　tcIdを設定する
    public void setTcId(String tcId) {
    	this.tcId = tcId;
    }



    //　熱帯低気圧番号を取得する
    public String getTypnNumber() {
    	return this.typnNumber;
    }

    //　熱帯低気圧番号を設定する
    public void setTypnNumber(String typnNumber) {
    	this.typnNumber = typnNumber;
    }

    //　熱帯低気圧解析データを取得する
    public TypnXmlSaucer getTypnXmlAnalysis() {
    	return this.typnXmlAnalysis;
    }

    //　熱帯低気圧解析データを設定す　る
    public void setTypnXmlAnalysis(TypnXmlSaucer typnXmlSaucer) {
    	// Stores the given object itself rather than a copy, so later changes to that object show
    	// through getTypnXmlAnalysis; passing null clears it.
    	typnXmlAnalysis = typnXmlSaucer;
    }

    //　熱帯低気圧予報データリストを取得す　る
    public List<TypnXmlSaucer> getTypnXmlForecastList() {
    	// Returns the held list itself, so adding to or removing from the result changes this
    	// record.
    	return this.typnXmlForecastList;
    }

    //　熱帯低気圧予報データリストを設定す　る
    public void setTypnXmlForecastList(List<TypnXmlSaucer> typnXmlForecastList) {
    	// Replaces the list reference. If null is passed, a later addTypnXmlForecastList throws
    	// NullPointerException, since it calls add on the field directly.
    	this.typnXmlForecastList = typnXmlForecastList;
    }

    //　熱帯低気圧予報データリストを追加す　る
    public void addTypnXmlForecastList(TypnXmlSaucer typnXmlSaucer) {
    	// Appends to whatever list is held at that moment, whether the initial ArrayList or one
    	// passed to the setter. Entries stay in call order, and the same object can be added more
    	// than once.
    	typnXmlForecastList.add(typnXmlSaucer);
    }

    //　熱帯低気圧比較情報（他機関）データリストを取得す　る
    public List<TypnXmlSaucer> getTypnXmlInformationList() {
    	// Returns the held list itself, not a copy.
    	return this.typnXmlInformationList;
    }

    //　熱帯低気圧比較情報（他機関）データリストを設定する
    public void setTypnXmlInformationList(List<TypnXmlSaucer> typnXmlInformationList) {
    	// Swaps the list reference; entries added before the swap stay in the old list and are no
    	// longer reachable from here.
    	this.typnXmlInformationList = typnXmlInformationList;
    }

    //　熱帯低気圧比較情報（他機関）データリストを追加する
    public void addTypnXmlInformationList(TypnXmlSaucer typnXmlSaucer) {
    	// Appends to the current list in call order. It throws NullPointerException if the list
    	// was set to null.
    	typnXmlInformationList.add(typnXmlSaucer);
    }

    //　更新日時を取得す　る
    public String getUpdated() {
    	return this.updated;
    }
    //　更新日時を設定す　る
    public void setUpdated(String updated) {
    	// Stored as given, with no date parsing or format check.
    	this.updated = updated;
    }

    //　有効日時を取得す　る
    public String getValidTime() {
    	return this.validTime;
    }
    //　有効日時を設定す　る
    public void setValidTime(String validTime) {
    	// Written independently of dateTime, so the two times can be set to different values.
    	this.validTime = validTime;
    }
}
