/*
 * Holds four int arrays as public fields with plain getters and setters, and is Serializable. The
 * arrays are kept by reference: the constructor and setters store the caller's array, and the
 * getters return it, without copying.
 */
package jp.go.ixvabex.adess.common.access.grib;

import java.io.Serializable;

public class Product
        implements Serializable {


    public int[] radarOperating1;
    public int[] radarOperating2;
    public int[] precipOperating;
    public int[] msmParam;

    /**
     * Stores the arguments in order, and any of them may be null.
     */
    public Product(int[] rdrOpe1, int[] rdrOpe2, int[] pcpOpe, int[] msmPrm) {
        radarOperating1 = rdrOpe1;
        radarOperating2 = rdrOpe2;
        precipOperating = pcpOpe;
        msmParam = msmPrm;
    }

    public int[] getRadarOperating1() {
        return radarOperating1;
    }

    public int[] getRadarOperating2() {
        return radarOperating2;
    }

    public int[] getPrecipOperating() {
        return precipOperating;
    }

    public int[] getMsmParam() {
        return msmParam;
    }

    public void setRadarOperating1(int[] newRadarOperating1) {
        radarOperating1 = newRadarOperating1;
    }

    public void setRadarOperating2(int[] newRadarOperating2) {
        radarOperating2 = newRadarOperating2;
    }

    public void setPrecipOperating(int[] newPrecipOperating) {
        precipOperating = newPrecipOperating;
    }

    public void setMsmParam(int[] newMsmParam) {
        msmParam = newMsmParam;
    }


}
