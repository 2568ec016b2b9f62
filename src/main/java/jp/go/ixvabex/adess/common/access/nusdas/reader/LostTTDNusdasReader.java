/*
 * Serves gridded data for definitions whose files have no TTD element, computing TTD point by
 * point from the T and RH grids in the same record file. Requests that do not mention TTD go
 * straight to the inherited reader. Single-grid requests read T and RH for one plane. List
 * requests read the caller's map first and then swap each TTD slot for a computed grid. Computed
 * grids get the definition's projection and are wrapped as global data when the definition is
 * global. Point requests use the record reader's TTD-adding variants.
 */
package jp.go.ixvabex.adess.common.access.nusdas.reader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.go.ixvabex.adess.common.access.FloatGPVData;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.GPVPlaneElementMap;
import jp.go.ixvabex.adess.common.access.GPVPointData;
import jp.go.ixvabex.adess.common.access.GrobalGPVData;
import jp.go.ixvabex.adess.common.access.nusdas.NusdasDefinition;
import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.PointXY;
import jp.go.ixvabex.adess.common.proj.Projection;
import jp.go.ixvabex.adess.common.util.MeteorologicalMath;

/**
 * <p>
 * ttdを欠いたファイル用のNusdasReaderです。
 * TTDはTとRHから計算して返します。
 */
public class LostTTDNusdasReader extends DefaultNusdasReader {

	public LostTTDNusdasReader(NusdasDefinition def) {
		super(def);

	}

	/**
	 * The match on "TTD" is exact and case-sensitive, so any other spelling goes to the inherited
	 * read.
	 */
	@Override
	protected GPVData getGPVDataImpl(Date baseTime, String member,
			Date validTime, String plane, String element) {

		//ttdの場合は特別処理
		if ("TTD".equals(element)) {
			return getGPVDataImpl_TTD(baseTime, member, validTime, plane);
		}

		//ttd以外は普通に処理
		return super.getGPVDataImpl(baseTime, member, validTime, plane, element);

	}

	/**
	 * Each call opens the record file itself. A missing file, an unreadable format, an empty
	 * result or unusable inputs all give null rather than an exception.
	 */
	private GPVData getGPVDataImpl_TTD(Date baseTime, String member,
			Date validTime, String plane) {

		//レコードファイル名を取得
		String file = def.getRecordFileName(member, baseTime, validTime);
		//ttdを計算するためのgpvデータ
		GPVData dataT = null;
		GPVData dataRH = null;

		try {

			//TとRHを取ってくる
			NusdasRecordReader reader = new NusdasRecordReaderIO(file);
			// The result is taken as T at index 0 and RH at index 1, so this order is what pairs
			// the two grids.
			String[] elements = { "T", "RH" };
			List elementList = Arrays.asList(elements);
			GPVPlaneElementMap peMap = new GPVPlaneElementMap();
			peMap.put(plane, elementList);
			List dataList = reader.read(member, validTime, peMap);

			//何もデータがなければnull
			if (dataList == null || dataList.size() == 0) {
				return null;
			}

			//データを変数に割り当て
			dataT = (GPVData) dataList.get(0);
			dataRH = (GPVData) dataList.get(1);

		} catch (FileNotFoundException e) {

			//ファイルが無かったらnull
			System.out.println("File not Found : " + file);
			return null;

		} catch (IOException e) {

			//フォーマットが異なったときnull
			System.out.println("NusdasReader: " + file + ": " + e.getMessage());
			return null;

		}

		//TTDのGPVデータを作成
		GPVData ttddata = calcTTDGPVData(dataT, dataRH);
		if (ttddata == null) {
			return null;
		}

		//投影法を設定
		ttddata.setProjection(def.getProjection());

		//地球全球GPVの場合
		if (def.isGrobal()) {
			return GrobalGPVData.create(ttddata);
		}
		return ttddata;

	}

	/**
	 * Tとrhから、TTDを計算します。
	 *
	 * @param dataT
	 * @param dataRH
	 * @return
	 */
	private GPVData calcTTDGPVData(GPVData dataT,
			GPVData dataRH) {

		//データがなければnull
		if (dataT == null || dataRH == null) {
			return null;
		}

		//TとrhのデータXとYはあってないといけない
		if (dataT.getSizeX() != dataRH.getSizeX()
				|| dataT.getSizeY() != dataRH.getSizeY()) {
			return null;
		}

		// The new grid takes T's dimensions, which are known to equal RH's after the check above.
		FloatGPVData ttddata = new FloatGPVData(dataT.getSizeX(), dataT.getSizeY());
		// Both inputs are read by the same flat index i, which is only meaningful because their
		// sizes were checked equal.
		float[] value = new float[dataT.getSizeX() * dataT.getSizeY()];
		for (int i = 0; i < value.length; i++) {
			// T is converted by subtracting 273.15 and RH by dividing by 100; for example T =
			// 293.15 and RH = 50 are passed as 20.0 and 0.5.
			value[i] = (float)MeteorologicalMath.humTtd(dataT.getValue(i) - 273.15,
										dataRH.getValue(i) / 100.0);
		}
		ttddata.setValue(value);

		return ttddata;

	}

	/**
	 * One TTD anywhere in the map sends the whole request down the TTD path, including its other
	 * elements.
	 */
	@Override
	protected List getGPVDataListImpl(Date baseTime, String member,
			Date validTime, GPVPlaneElementMap peMap) {
		//TTDを含む場合は特別処理
		if (peMap.contains("TTD")) {
				return getGPVDataListImpl_TTD(baseTime, member, validTime, peMap);
		}

		//ttd以外は普通に処理
		return super.getGPVDataListImpl(baseTime, member, validTime, peMap);

	}

	private List getGPVDataListImpl_TTD(Date baseTime, String member,
			Date validTime, GPVPlaneElementMap peMap) {

		//レコードファイル名を取得
		String file = def.getRecordFileName(member, baseTime, validTime);

		List dataList = new ArrayList();
		List calc_dataList = new ArrayList();

		try {

			NusdasRecordReader reader = new NusdasRecordReaderIO(file);

			//TTD以外については通常通りの処理
			dataList = reader.read(member, validTime, peMap);

			//TTDについて、同じplaneのTとRHを読み込む
			List calc_planeList = peMap.getPlaneList("TTD");
			String[] calc_elements = { "T", "RH" };
			List calc_elementList = Arrays.asList(calc_elements);
			// The second map covers only the planes that asked for TTD, each with T then RH. The
			// loop below therefore expects the T/RH pair for the i-th TTD at positions 2*i and
			// 2*i+1.
			GPVPlaneElementMap calc_peMap = new GPVPlaneElementMap(calc_planeList, calc_elementList);
			calc_dataList = reader.read(member, validTime, calc_peMap);

		} catch (FileNotFoundException e) {

			//ファイルが無かったらempty
			System.out.println("File not Found : " + file);
			return Collections.EMPTY_LIST;

		} catch (IOException e) {

			//フォーマットが異なったときempty
			System.out.println("NusdasReader: " + file + ": " + e.getMessage());
			return Collections.EMPTY_LIST;

		}

		//TTDのGPVデータを作成し、TTDの位置に差し替える
		if (calc_dataList.size() > 0) {
			// Each TTD position is matched in order with the next T/RH pair. For example, with TTD
			// at map positions 1 and 2, pairs (0,1) and (2,3) replace list entries 1 and 2.
			int[] ttd_indexes = peMap.indexesOf("TTD");
			if (ttd_indexes != null) {
				for (int i = 0; i < ttd_indexes.length; i++) {
					GPVData ttddata = calcTTDGPVData((GPVData) calc_dataList.get(2*i),
							(GPVData) calc_dataList.get(2*i+1));
					try {
						// When the regular read came back empty, each computed grid, even a null
						// one, is appended instead, so the list then holds only TTD results.
						if (dataList.size() == 0) {
							dataList.add(ttddata);
						} else {
							// A null computed grid leaves the reader's own entry in place.
							if (ttddata != null) {
								dataList.remove(ttd_indexes[i]);
								// Removing and reinserting at the same index keeps every other
								// element at its original position.
								dataList.add(ttd_indexes[i], ttddata);
							}
						}
					} catch (Exception e) {
						// A failed replacement is printed and skipped, and the loop moves on to
						// the next TTD.
						e.printStackTrace();
					}
				}
			}
		}

		//投影法を設定して返すためのリスト
		List refDataList = new ArrayList();
		// Null entries are kept as null, so output positions still line up with the request map.
		Iterator it = dataList.iterator();
		while (it.hasNext()) {
			GPVData data = (GPVData) it.next();
			//データを設定
			if (data != null) {
				//投影法を設定
				data.setProjection(def.getProjection());
				//地球全球GPVの場合
				if (def.isGrobal()) {
					GPVData glbldata = GrobalGPVData.create(data);
					refDataList.add(glbldata);
				} else {
					refDataList.add(data);
				}
			} else {
				//データが無かったらnull
				refDataList.add(null);
			}
		}
		return refDataList;

	}

	@Override
	protected GPVPointData getPointDataImpl(Date baseTime, String member,
			Date validTime, PointLL point, boolean calc) {

		//投影法の変換
		Projection proj = def.getProjection();
		PointXY xy = new PointXY();
		int ret = proj.transLonLatToXY(point.lon, point.lat, xy);
		// A return value below 1 from the projection marks a failed conversion.
		if (ret < 1) {
			//変換エラー
			return null;
		}

		//格子のサイズ範囲外はnull
		if (xy.x < 0 || xy.x > def.getSizeX() - 1
				|| xy.y < 0 || xy.y > def.getSizeY() - 1) {
			// Grid coordinates must lie within 0..size-1 inclusive; with a size of 100, x = 99.5
			// is rejected and x = 99.0 is accepted.
			return null;
		}

		//レコードファイル名を取得
		String file = def.getRecordFileName(member, baseTime, validTime);
		GPVPointData data = null;

		try {

			NusdasRecordReader reader = new NusdasRecordReaderIO(file);
			// With no element map, every point request uses the TTD-adding read.
			data = reader.readTTDAdd(member, validTime, point, (float) xy.x, (float) xy.y, calc);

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

	@Override
	protected GPVPointData getPointDataImpl(Date baseTime, String member,
			Date validTime, PointLL point, boolean calc, GPVPlaneElementMap peMap) {

		//投影法の変換
		Projection proj = def.getProjection();
		PointXY xy = new PointXY();
		int ret = proj.transLonLatToXY(point.lon, point.lat, xy);
		if (ret < 1) {
			//変換エラー
			return null;
		}

		//格子のサイズ範囲外はnull
		if (xy.x < 0 || xy.x > def.getSizeX() - 1
				|| xy.y < 0 || xy.y > def.getSizeY() - 1) {
			return null;
		}

		//レコードファイル名を取得
		String file = def.getRecordFileName(member, baseTime, validTime);
		GPVPointData data = null;

		try {

			NusdasRecordReader reader = new NusdasRecordReaderIO(file);
			List amountElementList = peMap.getAmountElementList();
			// The TTD-adding read is used only when TTD is among the map's requested elements;
			// otherwise the plain point read is used.
			if (amountElementList.contains("TTD")) {
				data = reader.readTTDAdd(member, validTime, point,
					(float) xy.x, (float) xy.y, calc, peMap);
			} else {
				data = reader.read(member, validTime, point, (float) xy.x, (float) xy.y, calc, peMap);
			}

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
}
