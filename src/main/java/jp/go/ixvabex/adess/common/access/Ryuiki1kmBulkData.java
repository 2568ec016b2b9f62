/*
 * Three holders for one observation's element array, stored as double, float or short values. Each
 * copies the caller's array in its constructor, so later changes to that array don't reach the
 * holder. Every variant reports elements as ints through getElement; the double and float variants
 * turn negative infinity into Short.MIN_VALUE. All three say each element is an integer and none
 * is a temperature.
 */
package jp.go.ixvabex.adess.common.access;

import java.util.Date;

/**
 * <p>
 * 流域面積平均雨量のBulkData実装クラスです。
 * </p>
 * <p>
 * 流域面積平均雨量では、要素数の長さの固定配列にデータを格納します。
 * </p>
 *
 */
public class Ryuiki1kmBulkData {
	
	/**
	 * Inside this file the nested name Double hides java.lang.Double, so the library type must be
	 * written out in full.
	 */
	public static class Double extends AbstractBulkData
	{
		private double[] value;
		
		public Double(Date ovservationTime, Date entryTime, String pointName, 
				float latitude, float longitude, double[] array) {
			super(ovservationTime, entryTime, pointName, latitude, longitude);
			value = new double[array.length];
			System.arraycopy(array, 0, value, 0, array.length);
		}

		/**
		 * Scaling depends on array length. In arrays longer than 14 elements, indices above 14 are
		 * returned times ten; in shorter arrays only index 13 is. For example, 2.37 at index 15 of
		 * a 20-element array gives (int)23.7 = 23, since the cast truncates toward zero. An index
		 * outside the array throws from the array access.
		 */
		public int getElement(int i) {
			if (value[i] == java.lang.Double.NEGATIVE_INFINITY)
				return java.lang.Short.MIN_VALUE;
			else if (value.length > 14) {
				if (i > 14) // x10の値を整数にして返す
					return (int)(value[i] * 10);
				else
					return (int) value[i];
			} else if (i == 13) {
				return (int)(value[i] * 10);
			} else {
				return (int)value[i];
			}
		}

		public int getLength() {
			return value.length;
		}

		/**
		 * True for every index, since getElement always yields an int.
		 */
		public boolean isInteger(int i) {
			return true;
		}
		
		/**
		 * These holders carry no string elements, so null is returned for every index.
		 */
		public String getString(int i) {
			return null;
		}
		
		/**
		 * 温度の要素判定。
		 * 
		 * @param num 要素指定
		 * @return 温度の場合、true
		 * 
		 * @see jp.go.ixvabex.adess.common.access.BulkData#isTemperature(int)
		 */
		public boolean isTemperature(int num) {
			return false;
		}
		
		/**
		 * 摂氏温度での値を取得。
		 * 
		 * @param num 要素指定
		 * @return 摂氏での値
		 * 
		 * @see jp.go.ixvabex.adess.common.access.BulkData#getCelsiusTemperature(int)
		 */
		public float getCelsiusTemperature(int num) {
			// isTemperature is false for every element, so callers that check it first never reach
			// this exception.
			throw new IllegalArgumentException("対応していません");
		}
	}
	
	public static class Float extends AbstractBulkData
	{
		private float[] value;
		
		public Float(Date ovservationTime, Date entryTime, String pointName, 
				float latitude, float longitude, float[] array) {
			super(ovservationTime, entryTime, pointName, latitude, longitude);
			value = new float[array.length];
			System.arraycopy(array, 0, value, 0, array.length);
		}

		/**
		 * The float variant truncates every element toward zero and never scales by ten.
		 */
		public int getElement(int i) {
			if (value[i] == java.lang.Float.NEGATIVE_INFINITY)
				return java.lang.Short.MIN_VALUE;
			else
				return (int)value[i];
		}

		public int getLength() {
			return value.length;
		}

		public boolean isInteger(int i) {
			return true;
		}
		
		public String getString(int i) {
			return null;
		}
		
		/**
		 * 温度の要素判定。
		 * 
		 * @param num 要素指定
		 * @return 温度の場合、true
		 * 
		 * @see jp.go.ixvabex.adess.common.access.BulkData#isTemperature(int)
		 */
		public boolean isTemperature(int num) {
			return false;
		}
		
		/**
		 * 摂氏温度での値を取得。
		 * 
		 * @param num 要素指定
		 * @return 摂氏での値
		 * 
		 * @see jp.go.ixvabex.adess.common.access.BulkData#getCelsiusTemperature(int)
		 */
		public float getCelsiusTemperature(int num) {
			throw new IllegalArgumentException("対応していません");
		}
	}
	
	public static class Short extends AbstractBulkData
	{
		private short[] value;
		
		public Short(Date ovservationTime, Date entryTime, String pointName, 
				float latitude, float longitude, short[] array) {
			super(ovservationTime, entryTime, pointName, latitude, longitude);
			value = new short[array.length];
			System.arraycopy(array, 0, value, 0, array.length);
		}

		/**
		 * Raw values are returned as stored, with no translation for missing values.
		 */
		public int getElement(int i) {
			return value[i];
		}

		public int getLength() {
			return value.length;
		}

		public boolean isInteger(int i) {
			return true;
		}
		
		public String getString(int i) {
			return null;
		}
		
		/**
		 * 温度の要素判定。
		 * 
		 * @param num 要素指定
		 * @return 温度の場合、true
		 * 
		 * @see jp.go.ixvabex.adess.common.access.BulkData#isTemperature(int)
		 */
		public boolean isTemperature(int num) {
			return false;
		}
		
		/**
		 * 摂氏温度での値を取得。
		 * 
		 * @param num 要素指定
		 * @return 摂氏での値
		 * 
		 * @see jp.go.ixvabex.adess.common.access.BulkData#getCelsiusTemperature(int)
		 */
		public float getCelsiusTemperature(int num) {
			throw new IllegalArgumentException("対応していません");
		}
	}
}
