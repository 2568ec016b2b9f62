/*
 * Holds one forecast entry as parsed values. Each setter takes the raw text of one field.
 * Descriptive fields stay strings, numeric ones become ints through
 * ConversionUtilities.strChangeInt with a unit string chosen per field (such as "kt", "NM", "hPa"
 * or "%"), and date text becomes a Date through ConversionUtilities.dateFormat. Getters ending in
 * InKm, InMs or InKmh run a ConversionUtilities conversion on the stored value at every call
 * instead of keeping a second field. No setter reads another field, so they can be called in any
 * order.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.transform.data;

import java.util.Date;

public class TypnXmlForecast implements TypnConstants {
    private String validTime = null;
    private Date dateTime = null;
    /**
     * The int fields start at Integer.MIN_VALUE, so a getter called before its setter returns that
     * value, not 0, and the converting getters pass it on to the conversion as it is.
     */
    private int flag = Integer.MIN_VALUE;
    /**
     * Text fields such as grade, magnitude, strength, location and the direction fields are stored
     * exactly as passed, null included, with no trimming or conversion.
     */
    private String grade = null;
    private String magnitude = null;
    private String strength = null;
    private String location = null;
    private String regionName = null;
    private int regionCode = Integer.MIN_VALUE;
    private String regionDirection = null;
    private int regionDistance = Integer.MIN_VALUE;
    private int latitude = Integer.MIN_VALUE;
    private int longitude = Integer.MIN_VALUE;
    private int pressure = Integer.MIN_VALUE;
    private int forecastCircleRadius = Integer.MIN_VALUE;
    private int probability = Integer.MIN_VALUE;
    private String movementCondition = null;
    private String movementDirection = null;
    private int movementSpeed;
    private int maxWind = Integer.MIN_VALUE;
    private String maxWindDistanceFromCenter = null;
    private int gust = Integer.MIN_VALUE;
    private String stormAreaLongestDirection = null;
    private int stormAreaLongestRadius = Integer.MIN_VALUE;
    private int stormAreaShortestRadius = Integer.MIN_VALUE;
    private String galeAreaLongestDirection = null;
    private int galeAreaLongestRadius = Integer.MIN_VALUE;
    private int galeAreaShortestRadius = Integer.MIN_VALUE;
    private String stormWarningAreaLongestDirection = null;
    private int stormWarningAreaLongestRadius = Integer.MIN_VALUE;
    private int stormWarningAreaShortestRadius = Integer.MIN_VALUE;

    /**
     * @return regionCode
     */
    public int getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(final String code) {
        // The code text is passed with two empty strings, where the other numeric setters pass a
        // unit string such as "km", "kt" or "NM" as the second argument.
        regionCode = ConversionUtilities.strChangeInt(code, "", "");
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(final String dateTime) {
        // Whatever Date dateFormat returns replaces the field, so calling this again overwrites an
        // earlier parse rather than keeping it.
        Date setDate = ConversionUtilities.dateFormat(dateTime);
        this.dateTime = setDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(final String location) {
        this.location = location;
    }

    public String getRegionName() {
        return regionName;
    }

    /**
     * @param regionName regionName を設定
     */
    public void setRegionName(final String regionName) {
        this.regionName = regionName;
    }

    /**
     * @return regionDirection
     */
    public String getRegionDirection() {
        return regionDirection;
    }

    /**
     * @param direction regionDirection を設定
     */
    public void setRegionDirection(final String direction) {
        regionDirection = direction;
    }

    public String getMovementCondition() {
        return movementCondition;
    }

    /**
     * @param movementCondition movementCondition を設定
     */
    public void setMovementCondition(final String movementCondition) {
        this.movementCondition = movementCondition;
    }

    public String getMovementDirection() {
        return movementDirection;
    }

    /**
     * @param direction movementDirection を設定
     */
    public void setMovementDirection(final String direction) {
        movementDirection = direction;
    }

    public String getStormAreaLongestDirection() {
        return stormAreaLongestDirection;
    }

    /**
     * @param direction stormAreaLongestDirection を設定
     */
    public void setStormAreaLongestDirection(final String direction) {
        stormAreaLongestDirection = direction;
    }

    /**
     * @return galeAreaLongestDirection
     */
    public String getGaleAreaLongestDirection() {
        return galeAreaLongestDirection;
    }

    /**
     * @param direction galeAreaLongestDirection を設定
     */
    public void setGaleAreaLongestDirection(final String direction) {
        galeAreaLongestDirection = direction;
    }

    /**
     * @return stormWarningAreaLongestDirection
     */
    public String getStormWarningAreaLongestDirection() {
        return stormWarningAreaLongestDirection;
    }

    /**
     * @param direction stormWarningAreaLongestDirection を設定
     */
    public void setStormWarningAreaLongestDirection(final String direction) {
        this.stormWarningAreaLongestDirection = direction;
    }

    public int getRegionDistance() {
        return regionDistance;
    }

    /**
     * @param distance distance を設定
     */
    public void setRegionDistance(final String distance) {
        // Parsed with the unit string "km". Unlike the fields parsed with "NM", it has no
        // converting getter, so the stored int is the only form offered.
        this.regionDistance = ConversionUtilities.strChangeInt(distance, "km", "");
    }

    public String getMaxWindDistanceFromCenter() {
        return maxWindDistanceFromCenter;
    }

    /**
     * @param maxWindDistanceFromCenter maxWindDistanceFromCenter を設定
     */
    public void setMaxWindDistanceFromCenter(final String maxWindDistanceFromCenter) {
        this.maxWindDistanceFromCenter = maxWindDistanceFromCenter;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(final String grade) {
        this.grade = grade;
    }

    public int getGust() {
        return gust;
    }

    public int getGustInMs() {
        // Converts the stored knot value on each call. Nothing is cached, so the result follows
        // any later setGust.
        int sub = ConversionUtilities.convertWindSpeedKtToMs(gust);
        return sub;
    }

    public void setGust(final String gust) {
        // Gust, maxWind and movementSpeed are all parsed with "kt", but movementSpeed goes through
        // a different conversion in its getter than these two wind values.
        this.gust = ConversionUtilities.strChangeInt(gust, "kt", "");
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(final String flag) {
        // Null and empty text leave flag unchanged, so it keeps Integer.MIN_VALUE or an earlier
        // value. Other text goes straight to Integer.parseInt, so "2" stores 2, while " 2" or "A"
        // throws NumberFormatException.
        if (null != flag && !("").equals(flag)) {
            this.flag = Integer.parseInt(flag);
        }
    }

    public int getLatitude() {
        return latitude;
    }

    public void setLatitude(final String latitude) {
        // Latitude and longitude are the only setters that pass a third argument, "d", together
        // with a unit string: "mN" here and "mE" for longitude.
        this.latitude = ConversionUtilities.strChangeInt(latitude, "mN", "d");
    }

    public int getLongitude() {
        return longitude;
    }

    public void setLongitude(final String longitude) {
        this.longitude = ConversionUtilities.strChangeInt(longitude, "mE", "d");
    }

    public String getMagnitude() {
        return magnitude;
    }

    public void setMagnitude(final String magnitude) {
        this.magnitude = magnitude;
    }

    public int getMaxWind() {
        return maxWind;
    }

    public int getMaxWindInMs() {
        int sub = ConversionUtilities.convertWindSpeedKtToMs(maxWind);
        return sub;
    }

    public void setMaxWind(final String max) {
        // Parsed with "kt" like gust. getMaxWindInMs converts this stored value when it is read,
        // not when it is set.
        this.maxWind = ConversionUtilities.strChangeInt(max, "kt", "");
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(final String pressure) {
        // Parsed with the unit string "hPa". No converting getter exists, so callers get the
        // stored int as parsed.
        this.pressure = ConversionUtilities.strChangeInt(pressure, "hPa", "");
    }

    public int getForecastCircleRadius() {
        return forecastCircleRadius;
    }

    public int getForecastCircleRadiusInKm() {
        // Each InKm getter converts its stored "NM" value through convertDistanceNMToKm on every
        // read. The stored field itself is never rewritten.
        int sub = ConversionUtilities.convertDistanceNMToKm(forecastCircleRadius);
        return sub;
    }

    public void setForecastCircleRadius(final String radius) {
        // Forecast circle, storm area, gale area and storm warning area radii are all set the same
        // way, with "NM" as the unit string and an empty third argument.
        this.forecastCircleRadius = ConversionUtilities.strChangeInt(radius, "NM", "");
    }

    public int getStormAreaLongestRadius() {
        return stormAreaLongestRadius;
    }

    public int getStormAreaLongestRadiusInKm() {
        int sub = ConversionUtilities.convertDistanceNMToKm(stormAreaLongestRadius);
        return sub;
    }

    public void setStormAreaLongestRadius(final String radius) {
        this.stormAreaLongestRadius = ConversionUtilities.strChangeInt(radius, "NM", "");
    }

    public int getStormAreaShortestRadius() {
        return stormAreaShortestRadius;
    }

    public int getStormAreaShortestRadiusInKm() {
        int sub = ConversionUtilities.convertDistanceNMToKm(stormAreaShortestRadius);
        return sub;
    }

    public void setStormAreaShortestRadius(final String radius) {
        this.stormAreaShortestRadius = ConversionUtilities.strChangeInt(radius, "NM", "");
    }

    public int getGaleAreaLongestRadius() {
        return galeAreaLongestRadius;
    }

    public int getGaleAreaLongestRadiusInKm() {
        int sub = ConversionUtilities.convertDistanceNMToKm(galeAreaLongestRadius);
        return sub;
    }

    public void setGaleAreaLongestRadius(final String radius) {
        this.galeAreaLongestRadius = ConversionUtilities.strChangeInt(radius, "NM", "");
    }

    public int getGaleAreaShortestRadius() {
        return galeAreaShortestRadius;
    }

    public int getGaleAreaShortestRadiusInKm() {
        int sub = ConversionUtilities.convertDistanceNMToKm(galeAreaShortestRadius);
        return sub;
    }

    public void setGaleAreaShortestRadius(final String radius) {
        this.galeAreaShortestRadius = ConversionUtilities.strChangeInt(radius, "NM", "");
    }

    public int getStormWarningAreaLongestRadius() {
        return stormWarningAreaLongestRadius;
    }

    public int getStormWarningAreaLongestRadiusInKm() {
        int sub = ConversionUtilities.convertDistanceNMToKm(stormWarningAreaLongestRadius);
        return sub;
    }

    public void setStormWarningAreaLongestRadius(final String radius) {
        this.stormWarningAreaLongestRadius = ConversionUtilities.strChangeInt(radius, "NM", "");
    }

    public int getStormWarningAreaShortestRadius() {
        return stormWarningAreaShortestRadius;
    }

    public int getStormWarningAreaShortestRadiusInKm() {
        int sub = ConversionUtilities.convertDistanceNMToKm(stormWarningAreaShortestRadius);
        return sub;
    }

    public void setStormWarningAreaShortestRadius(final String radius) {
        this.stormWarningAreaShortestRadius = ConversionUtilities.strChangeInt(radius, "NM", "");
    }

    public int getMovementSpeed() {
        return movementSpeed;
    }

    public int getMovementSpeedInKmh() {
        // Uses convertMovementSpeedKtToKmh, not the convertWindSpeedKtToMs used by getMaxWindInMs
        // and getGustInMs, so the same stored knot figure can come out in two different units
        // depending on which field it sits in.
        int sub = ConversionUtilities.convertMovementSpeedKtToKmh(movementSpeed);
        return sub;
    }

    public void setMovementSpeed(final String speed) {
        // Parsed with "kt". Any value set here replaces the field's starting value, which, unlike
        // the other int fields, has no explicit initializer.
        this.movementSpeed = ConversionUtilities.strChangeInt(speed, "kt", "");
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(final String strength) {
        this.strength = strength;
    }

    public int getProbability() {
        return probability;
    }

    public void setProbability(final String probability) {
        // Parsed with the unit string "%". The int keeps whatever strChangeInt returns, with no
        // range check against 0 to 100 here.
        this.probability = ConversionUtilities.strChangeInt(probability, "%", "");
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(final String validTime) {
        // validTime is kept as the raw text passed in, while dateTime is parsed into a Date. The
        // two are set independently and nothing keeps them in step.
        this.validTime = validTime;
    }
}
