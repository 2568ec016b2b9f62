/*
 * Point reader for station data in which each station is found by its exact latitude and longitude
 * rather than by projection. It looks up the grid position whose LAT and LON values on the SURF
 * plane equal the requested point, then reads the point at that position through the large-record
 * reader. Interpolation is not supported, and cross-section and surrounding-point queries return
 * null or empty lists.
 */
package jp.go.ixvabex.adess.common.access.nusdas.reader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.GPVPlaneElementMap;
import jp.go.ixvabex.adess.common.access.GPVPointData;
import jp.go.ixvabex.adess.common.access.nusdas.NusdasDefinition;
import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.PointXY;

/**
 * <p>LFMの地点値取得のReaderです。
 * LFMの地点値取得はxy座標を扱わず、経緯度で要求してきます。
 * そのxy座標を取得する際のfpsX,fpsYの問題のためStationNusdasReaderを作成しました。
 *
 */
public class StationNusdasReader extends LargeNusdasReader {


	public StationNusdasReader(NusdasDefinition def) {
		super(def);
	}

	/**
	 * The LAT/LON grids are read before calc is checked, so a calc request still reads them and
	 * then gets null.
	 */
	protected GPVPointData getPointDataImpl(Date baseTime, String member, Date validTime,
			PointLL point, boolean calc) {

		//経緯度が一致するxy座標を取得
		PointXY xy = getPointXY(baseTime,member,point);
		//nullならば一致するxyがないということなので
		if (xy == null) {
			return null;
		} else {
			if (calc) {//calcは対応していない
				return null;
			}
		}

		//レコードファイル名を取得
		String file = def.getRecordFileName(member, baseTime, validTime);
		GPVPointData data = null;
		try {

			NusdasRecordReader reader = new NusdasRecordReaderIO(file);
			// calc is always false here, because true returned earlier.
			data = reader.readLarge(member, validTime, point, (float)xy.x, (float)xy.y, calc);

		} catch (FileNotFoundException e) {

			//ファイルが無かったらnull
			System.out.println("File not Found : " + file);
			return null;

		} catch (IOException e) {

			//フォーマットが異なったときnull
			System.out.println("NusdasReader: " + file + ": " + e.getMessage());
			return null;

		}
		return data;
	}

	/**
	 * Same lookup and rules as the overload above, with the element map passed through to the
	 * large-record read.
	 */
	protected GPVPointData getPointDataImpl(Date baseTime, String member, Date validTime,
			PointLL point, boolean calc, GPVPlaneElementMap peMap) {

		//経緯度が一致するxy座標を取得
		PointXY xy = getPointXY(baseTime,member,point);
		//nullならば一致するxyがないということなので
		if (xy == null) {
			return null;
		} else {
			if (calc) {//calcは対応していない
				return null;
			}
		}

		//レコードファイル名を取得
		String file = def.getRecordFileName(member, baseTime, validTime);
		GPVPointData data = null;
		try {

			NusdasRecordReader reader = new NusdasRecordReaderIO(file);
			data = reader.readLarge(member, validTime, point, (float)xy.x, (float)xy.y, calc, peMap);

		} catch (FileNotFoundException e) {

			//ファイルが無かったらnull
			System.out.println("File not Found : " + file);
			return null;

		} catch (IOException e) {

			//フォーマットが異なったときnull
			System.out.println("NusdasReader: " + file + ": " + e.getMessage());
			return null;

		}
		return data;
	}

	/**
	 * Cross sections are not offered for station data.
	 */
	public GPVData getCrossData(Date baseTime, String member, Date validTime,
			List planeList, String element, List latlonList, int division,
			boolean calc) {
		return null;
	}

	public GPVData getCrossDataOnGCR(Date baseTime, String member, Date validTime,
			List planeList, String element, List latlonList, int division,
			boolean calc) {
		return null;
	}

	public List getCrossDataList(Date baseTime, String member, Date validTime,
			List planeList, List elementList, List latlonList, int division,
			boolean calc) {
		return Collections.EMPTY_LIST;
	}

	public List getCrossDataListOnGCR(Date baseTime, String member, Date validTime,
			List planeList, List elementList, List latlonList, int division,
			boolean calc) {
		return Collections.EMPTY_LIST;
	}

	/**
	 * 経緯度のデータからxyの値を返します。
	 *
	 * @param baseTime
	 * @param member
	 * @param point
	 * @return
	 */
	private PointXY getPointXY(Date baseTime,String member,PointLL point) {

		/*
		 * LFM用
		 */
		//座標を取得するplanelement
		String[] planes = {"SURF"};
		String[] elements = {"LAT","LON"};

		GPVPlaneElementMap pemap = new GPVPlaneElementMap(Arrays.asList(planes), Arrays.asList(elements));

		// The base time is passed as the valid time, so coordinates come from the record at the
		// base time.
		List list = getGPVDataListImpl(baseTime, member, baseTime, pemap);

		GPVData gpvLat = (GPVData) list.get(pemap.indexOf("SURF","LAT"));
		GPVData gpvLon = (GPVData) list.get(pemap.indexOf("SURF","LON"));

		// Scanning runs x then y, and the first matching cell is returned.
		for (int x = 0; x < gpvLat.getSizeX(); x++) {
			for (int y = 0; y < gpvLat.getSizeY(); y++) {
				// Equality is exact, so a point that differs from the stored coordinates in any
				// digit finds no station.
				if (point.lat == gpvLat.getValue(x, y) && point.lon == gpvLon.getValue(x, y)) {
					return new PointXY(x,y);
				}
			}
		}
		// Null tells both point methods that no station matches, and they return null in turn.
		return null;
	}

	/**
	 * Surrounding points are not offered, so the result is always empty.
	 */
	public List getAround9PointLLList(PointLL point) {
		return Collections.EMPTY_LIST;
	}
}
