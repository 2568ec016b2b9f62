/*
 * Wraps another grid and reports Float.NEGATIVE_INFINITY for any cell that falls inside one of a
 * list of masking areas. Sizes and all other values come from the wrapped grid, and its projection
 * is taken once when the wrapper is built.
 */
package jp.go.ixvabex.adess.common.access;

import java.util.Iterator;
import java.util.List;

/**
 * マスキング領域を欠測値として扱うGPVデータクラス
 * 
 */
public class MaskingGPVData extends AbstractGPVData {

	/** データモデル */
	private final GPVData gpv;

	/** 領域リスト */
	private final List areaList;

	/**
	 * コンストラクタ
	 * 
	 * @param data 元のGPVデータ
	 * @param areaList マスキング領域のリスト
	 */
	protected MaskingGPVData(GPVData data, List areaList) {
		this.gpv = data;
		this.areaList = areaList;
		this.projection = data.getProjection();
	}

	/**
	 * 生成
	 * 
	 * @param data 元のGPVデータ
	 * @param areaList マスキング領域のリスト
	 * @return マスキングされたGPVデータ
	 */
	public static final GPVData create(GPVData data, List areaList) {
		// Data that is already masked is returned as is, so the new area list is ignored rather
		// than stacked on top.
		if (data instanceof MaskingGPVData)
			return data;

		return new MaskingGPVData(data, areaList);
	}

	/**
	 * @see jp.go.ixvabex.adess.common.access.GPVData#getSizeX()
	 */
	public int getSizeX() {
		return gpv.getSizeX();
	}

	/**
	 * @see jp.go.ixvabex.adess.common.access.GPVData#getSizeY()
	 */
	public int getSizeY() {
		return gpv.getSizeY();
	}

	/**
	 * @see jp.go.ixvabex.adess.common.access.GPVData#getValue(int)
	 */
	public float getValue(int pos) {
		int sizeX = getSizeX();
		// A flat position splits into x = pos % sizeX and y = pos / sizeX; with sizeX=100, pos=250
		// gives (50, 2).
		return getValue(pos % sizeX, pos / sizeX);
	}

	/**
	 * @see jp.go.ixvabex.adess.common.access.GPVData#getValue(int, int)
	 */
	public float getValue(int x, int y) {
		int sizeX = getSizeX();
		int sizeY = getSizeY();

		// 範囲チェック
		if (x < 0 || y < 0 || y > sizeY - 1 || x > sizeX - 1) {
			throw new IndexOutOfBoundsException("指定した格子位置が不正です:x=" + x + ",y="
					+ y + ",sizeX=" + sizeX + ",sizeY=" + sizeY);
		}

		// 欠測値を返すか判定
		for (Iterator it = areaList.iterator(); it.hasNext();) {
			GPVMaskingArea area = (GPVMaskingArea) it.next();
			if (area.contains(x, y))
				return Float.NEGATIVE_INFINITY;
		}

		return gpv.getValue(x + y * sizeX);
	}

}
