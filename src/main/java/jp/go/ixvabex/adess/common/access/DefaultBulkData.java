/*
 * Supplies three holders, Short, Float and Double, which attach a value array to an observation
 * time, entry time, point name and position through AbstractBulkData. Each holder copies the array
 * when constructed and exposes its elements as int through getElement. Float and Double map
 * negative infinity to UNDEFINED and truncate every other value toward zero. None of the three
 * carries strings or temperatures.
 */
package jp.go.ixvabex.adess.common.access;

import java.util.Date;

/**
 * 全件データの既定の実装クラス
 */
public class DefaultBulkData {
    /**
     * 全件データの既定の実装クラス。
     * データ型はshort
     */
    public static class Short extends AbstractBulkData {
        /**
         * The array is copied by the constructor, so later changes to the caller's array do not
         * show here.
         */
        private short[] value;

        /**
         * A null value array throws NullPointerException when its length is read.
         */
        public Short(Date ovservationTime, Date entryTime, String pointName, float latitude, float longitude, short[] value) {
            super(ovservationTime, entryTime, pointName, latitude, longitude);
            this.value = new short[value.length];
            System.arraycopy(value, 0, this.value, 0, value.length);
        }

        @Override
        public int getElement(int i) {
            // Values are widened as is; no value is mapped to UNDEFINED here, and an index outside
            // the array throws ArrayIndexOutOfBoundsException.
            return value[i];
        }

        @Override
        public int getLength() {
            return value.length;
        }

        @Override
        public boolean isInteger(int num) {
            // Every element counts as an integer, so getString always returns null and
            // getCelsiusTemperature always throws.
            return true;
        }

        @Override
        public String getString(int num) {
            return null;
        }

        @Override
        public boolean isTemperature(int num) {
            return false;
        }

        @Override
        public float getCelsiusTemperature(int num) {
            throw new IllegalArgumentException("対応していません");
        }
    }

    /**
     * 全件データの既定の実装クラス。
     * データ型はfloat
     */
    public static class Float extends AbstractBulkData {
        private float[] value;

        public Float(Date ovservationTime, Date entryTime, String pointName, float latitude, float longitude, float[] value) {
            super(ovservationTime, entryTime, pointName, latitude, longitude);
            this.value = new float[value.length];
            System.arraycopy(value, 0, this.value, 0, value.length);
        }

        @Override
        public int getElement(int i) {
            // Negative infinity marks a missing value; any other value is truncated, so 12.7 gives
            // 12 and -3.9 gives -3, and NaN gives 0 because only negative infinity is checked.
            return (value[i] == java.lang.Float.NEGATIVE_INFINITY) ? UNDEFINED : (int) value[i];
        }

        @Override
        public int getLength() {
            return value.length;
        }

        @Override
        public boolean isInteger(int num) {
            // Reports integer even though the floats carry fractions, because getElement has
            // already truncated them.
            return true;
        }

        @Override
        public String getString(int num) {
            return null;
        }

        @Override
        public boolean isTemperature(int num) {
            return false;
        }

        @Override
        public float getCelsiusTemperature(int num) {
            throw new IllegalArgumentException("対応していません");
        }
    }

    /**
     * 全件データの既定の実装クラス。
     * データ型はdouble
     */
    public static class Double extends AbstractBulkData {
        private double[] value;

        public Double(Date ovservationTime, Date entryTime, String pointName, float latitude, float longitude, double[] value) {
            super(ovservationTime, entryTime, pointName, latitude, longitude);
            this.value = new double[value.length];
            System.arraycopy(value, 0, this.value, 0, value.length);
        }

        @Override
        public int getElement(int i) {
            // This follows the Float rule; values beyond the int range are cast to
            // Integer.MAX_VALUE or Integer.MIN_VALUE.
            return (value[i] == java.lang.Double.NEGATIVE_INFINITY) ? UNDEFINED : (int) value[i];
        }

        @Override
        public int getLength() {
            return value.length;
        }

        @Override
        public boolean isInteger(int num) {
            return true;
        }

        @Override
        public String getString(int num) {
            return null;
        }

        @Override
        public boolean isTemperature(int num) {
            return false;
        }

        @Override
        public float getCelsiusTemperature(int num) {
            throw new IllegalArgumentException("対応していません");
        }
    }
}
