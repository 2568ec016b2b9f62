/*
 * Holds one surface observation: its time, location code, latitude, longitude and report text,
 * each fixed at construction. The time is kept in milliseconds, with Long.MIN_VALUE standing for
 * null, and getObservationTime turns it back into a Date.
 */
package jp.go.ixvabex.adess.common.access;

import java.util.Date;

/**
 * 地上系観測値を格納したクラスです.
 * 
 * <p>{@link ReportData}インターフェースを実装したデフォルトクラスです.</p>
 * 
 */
public class DefaultReportData implements ReportData
{

    private final long time;

    private final String locationCode;

    private final float latitude;

    private final float longitude;

    private final String report;

    /**
     * コンストラクタ.
     * 
     * @param time 観測時間
     * @param code 地点番号
     * @param lat 緯度
     * @param lon 経度
     * @param rep 地上系観測値
     */
    public DefaultReportData(final Date time, final String code, final float lat, final float lon,
            final String rep)
    {
        // A null time is stored as the Long.MIN_VALUE marker rather than as a Date.
        this.time = time != null ? time.getTime() : Long.MIN_VALUE;
        this.locationCode = code;
        this.latitude = lat;
        this.longitude = lon;
        // The report string is kept exactly as passed.
        this.report = rep;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public Date getObservationTime()
    {
        return this.time != Long.MIN_VALUE ? new Date(this.time) : null;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getLocationCode()
    {
        return locationCode;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public float getLatitude()
    {
        return latitude;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public float getLongitude()
    {
        return longitude;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getReport()
    {
        return report;
    }

}
