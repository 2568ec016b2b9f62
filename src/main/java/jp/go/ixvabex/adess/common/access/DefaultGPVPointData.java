/*
 * Holds the values of one grid point at one time for every plane and element pair, stored in one
 * flat array. The plane and element name lists set the layout: a pair's index is its plane
 * position times the element count, plus its element position. Every slot starts at
 * Float.NEGATIVE_INFINITY, the missing-value marker, until setValue fills it. getValue reads the
 * same slots by name.
 */
package jp.go.ixvabex.adess.common.access;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * GPVの指定点の値を格納したクラスです.
 * 
 * GPVPointDataインターフェースを実装したデフォルトクラスです.
 *
 */
public class DefaultGPVPointData implements GPVPointData
{

    /* インスタンス変数 */
    final private List planeList;

    final private List elementList;

    final private long time;

    final private float latitude;

    final private float longitude;

    final private float[] values;

    /**
     * コンストラクタ.
     * 
     * @param time
     *            対象時刻
     * @param lat
     *            緯度
     * @param lon
     *            経度
     * @param planeList
     *            面名リスト{@link java.util.List}
     * @param elementList
     *            要素名リスト{@link java.util.List}
     */
    public DefaultGPVPointData(final Date time, final float lat, final float lon, final List planeList,
            final List elementList)
    {

        // A null time is stored as Long.MIN_VALUE, and getTime turns it back into null.
        this.time = time != null ? time.getTime() : Long.MIN_VALUE;
        this.latitude = lat;
        this.longitude = lon;
        // The unmodifiable wrappers are views over the caller's lists, so the index layout holds
        // only while those lists keep the contents they had here.
        this.planeList = Collections.unmodifiableList(planeList);
        this.elementList = Collections.unmodifiableList(elementList);
        final int psize = planeList.size();
        final int esize = elementList.size();
        // Row-major by plane. Example: 3 planes and 2 elements give 6 slots, and plane 1 with
        // element 1 sits at 1*2+1 = 3.
        values = new float[psize * esize];
        Arrays.fill(values, Float.NEGATIVE_INFINITY);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public Date getTime()
    {
        return this.time != Long.MIN_VALUE ? new Date(this.time) : null;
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
    public List getPlaneList()
    {
        return planeList;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public List getElementList()
    {
        return elementList;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public float getValue(final String plane, final String element)
    {
        // indexOf matches by equals and takes the first match. An unknown plane or element gives
        // the missing-value marker instead of an exception.
        final int pNumber = planeList.indexOf(plane);
        final int eNumber = elementList.indexOf(element);

        if (pNumber >= 0 && eNumber >= 0)
        {
            return values[pNumber * elementList.size() + eNumber];
        }
        return Float.NEGATIVE_INFINITY;
    }

    /**
     * 値を設定します.
     * 
     * @param plane
     *            面名
     * @param element
     *            要素名
     * @param value
     *            値
     */
    public void setValue(final String plane, final String element, final float value)
    {
        final int pNumber = planeList.indexOf(plane);
        final int eNumber = elementList.indexOf(element);
        // Names that are not in the lists are ignored, and nothing is stored.
        if (pNumber >= 0 && eNumber >= 0)
        {
            values[pNumber * elementList.size() + eNumber] = value;
        }
    }

}
