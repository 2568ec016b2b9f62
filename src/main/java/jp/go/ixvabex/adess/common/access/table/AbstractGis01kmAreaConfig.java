/*
 * Turns a row of string elements into a Gis01kmArea for one of eight lookup kinds, chosen by the
 * areaType given at construction, and reports which element index holds that kind's search key.
 * Each even areaType searches by an area or municipality code, and the odd value after it searches
 * the same level by grid code. getKeyColumNumber and getTableData use the same index layout, so
 * the key index for an area-code kind is the element read into the area code. The table name, key
 * column and SQL fragments are left to subclasses such as AdessGis01kmAreaConfig, and location
 * queries are refused.
 */
package jp.go.ixvabex.adess.common.access.table;

/**
 * １km地域のCONFIG情報の抽象基底クラスです。<br>
 *
 */
public abstract class AbstractGis01kmAreaConfig implements TableConfig {

	/**
	 * Area-type values: each even value searches by an area or municipality code, and the odd
	 * value right after it searches the same level by grid code.
	 */
	static final int FIRSTAREA                = 0;
	static final int FIRSTAREA_GISCODE        = 1;
	static final int SECONDAREA               = 2;
	static final int SECONDAREA_GISCODE       = 3;
	static final int THIRDAREA                = 4;
	static final int THIRDAREA_GISCODE        = 5;
	static final int MUNICIPALITY             = 6;
	static final int MUNICIPALITY_GISCODE     = 7;

	/**
	 * Fixed at construction; any value outside 0 to 7 makes getKeyColumNumber return 0 and
	 * getTableData return null.
	 */
	protected final int areaType;

	/**
	 * コンストラクタです。<br>
	 * SETするコードに応じて、検索する表を変更します。<br>
	 *
	 * 0：一番地域コードから１KM地域情報を取得<br>
	 * 1：グリッドコードから１KM地域情報（一番地域）を取得<br>
	 * 2：二番地域コードから１KM地域情報を取得<br>
	 * 3：グリッドコードから１KM地域情報（二番地域）を取得<br>
	 * 4：三番地域コードから１KM地域情報を取得<br>
	 * 5：グリッドコードから１KM地域情報（三番地域）を取得<br>
	 * 6：市町村コードから１KM地域情報を取得<br>
	 * 7：グリッドコードから１KM地域情報（市町村）を取得<br>
	 *
	 * @param areaType 地域コードタイプ
	 */
	protected AbstractGis01kmAreaConfig(int areaType) {
		this.areaType = areaType;
	}

	/**
	 * このクラスは位置情報を持たないため、サポートしません。<br>
	 * @throws UnsupportedOperationException このメソッドはサポートされません。
	 */
	@Override
	public String getLatitudeQuery(float min, float max) {
		// Always throws, matching hasLocation returning false, because no latitude range condition
		// can be built for this data.
		throw new UnsupportedOperationException("this method is no supported.");
	}

	/**
	 * このクラスは位置情報を持たないため、サポートしません。<br>
	 * @throws UnsupportedOperationException このメソッドはサポートされません。
	 */
	@Override
	public String getLongitudeQuery(float min, float max) {
		throw new UnsupportedOperationException("this method is no supported.");
	}

	/**
	 * 検索キーとなるカラムのインデックスを返します。<br>
	 * <br>
	 * 一番地域コード     : 24<br>
	 * 二番地域コード     : 15<br>
	 * 三番地域コード     :  6<br>
	 * 市町村コード       :  6<br>
	 * グリッドコード     :  2<br>
	 *
	 * @return カラムインデックス
	 */
	@Override
	public int getKeyColumNumber() {
		// The index points into the same elem array that getTableData reads. For example,
		// SECONDAREA returns 15, the element stored as the area code, while each grid-code type
		// returns 2, the element stored as the grid code.
		switch (areaType) {
			case FIRSTAREA:                 return 24;
			case FIRSTAREA_GISCODE:         return 2;
			case SECONDAREA:                return 15;
			case SECONDAREA_GISCODE:        return 2;
			case THIRDAREA:                 return 6;
			case THIRDAREA_GISCODE:         return 2;
			case MUNICIPALITY:              return 6;
			case MUNICIPALITY_GISCODE:      return 2;
			default:
				return 0;
		}
	}

	/** {@inheritDoc}
	 */
	@Override
	public boolean hasLocation() {
		return false;
	}

	/**
	 * １KM地域情報を取得します。<br>
	 */
	@Override
	public Object getTableData(String[] elem) {
		// Every branch reads elements 2, 3, 4 and 7 plus an area-code element. So elem must hold
		// at least 25 entries for the first-area types, 16 for the second-area types and 8 for the
		// rest, or an ArrayIndexOutOfBoundsException is thrown.
		switch (areaType) {
		case FIRSTAREA: //               - 一番地域コードから1km地域情報を取得
			Gis01kmArea firstArea = new Gis01kmArea("GIS01KM_FIRSTAREA");
			firstArea.setGridCode(TableConfigUtils.toIntValue(elem[2]));
			firstArea.setAltitude(TableConfigUtils.toFloatValue(elem[3]));
			firstArea.setGeographyCodes(elem[4]);
			firstArea.setAreaCode(elem[24]);
			firstArea.setInformationCodes(elem[7]);
			return firstArea;
		case FIRSTAREA_GISCODE: //       - グリッドコードから1km地域情報（一番地域）を取得
			// Sets the same fields as the FIRSTAREA branch and differs only in the name passed to
			// Gis01kmArea; each grid-code branch below mirrors its area-code branch in the same
			// way.
			Gis01kmArea fArea = new Gis01kmArea("GIS01KM_FIRSTAREA_BY_GISCODE");
			fArea.setGridCode(TableConfigUtils.toIntValue(elem[2]));
			fArea.setAltitude(TableConfigUtils.toFloatValue(elem[3]));
			fArea.setGeographyCodes(elem[4]);
			fArea.setAreaCode(elem[24]);
			fArea.setInformationCodes(elem[7]);
			return fArea;
		case SECONDAREA: //              - 二番地域コードから1km地域情報を取得
			Gis01kmArea secondArea = new Gis01kmArea("GIS01KM_SECONDAREA");
			secondArea.setGridCode(TableConfigUtils.toIntValue(elem[2]));
			secondArea.setAltitude(TableConfigUtils.toFloatValue(elem[3]));
			secondArea.setGeographyCodes(elem[4]);
			secondArea.setAreaCode(elem[15]);
			secondArea.setInformationCodes(elem[7]);
			return secondArea;
		case SECONDAREA_GISCODE: //      - グリッドコードから1km地域情報（二番地域）を取得
			Gis01kmArea sArea = new Gis01kmArea("GIS01KM_SECONDAREA_BY_GISCODE");
			sArea.setGridCode(TableConfigUtils.toIntValue(elem[2]));
			sArea.setAltitude(TableConfigUtils.toFloatValue(elem[3]));
			sArea.setGeographyCodes(elem[4]);
			sArea.setAreaCode(elem[15]);
			sArea.setInformationCodes(elem[7]);
			return sArea;
		case THIRDAREA: //               - 三番地域コードから１KM地域情報を取得
			Gis01kmArea thirdArea = new Gis01kmArea("GIS01KM_THIRDAREA");
			thirdArea.setGridCode(TableConfigUtils.toIntValue(elem[2]));
			thirdArea.setAltitude(TableConfigUtils.toFloatValue(elem[3]));
			thirdArea.setGeographyCodes(elem[4]);
			thirdArea.setAreaCode(elem[6]);
			thirdArea.setInformationCodes(elem[7]);
			return thirdArea;
		case THIRDAREA_GISCODE: //       - グリッドコードから１KM地域情報（三番地域）を取得
			Gis01kmArea thirdAreaGis = new Gis01kmArea("GIS01KM_THIRDAREA_BY_GISCODE");
			thirdAreaGis.setGridCode(TableConfigUtils.toIntValue(elem[2]));
			thirdAreaGis.setAltitude(TableConfigUtils.toFloatValue(elem[3]));
			thirdAreaGis.setGeographyCodes(elem[4]);
			thirdAreaGis.setAreaCode(elem[6]);
			thirdAreaGis.setInformationCodes(elem[7]);
			return thirdAreaGis;
		case MUNICIPALITY: //            - 市町村コードから１KM地域情報を取得
			Gis01kmArea municipality = new Gis01kmArea("GIS01KM_MUNICIPALITYAREA");
			municipality.setGridCode(TableConfigUtils.toIntValue(elem[2]));
			municipality.setAltitude(TableConfigUtils.toFloatValue(elem[3]));
			municipality.setGeographyCodes(elem[4]);
			municipality.setAreaCode(elem[6]);
			municipality.setInformationCodes(elem[7]);
			return municipality;
		case MUNICIPALITY_GISCODE: //    - グリッドコードから１KM地域情報（市町村）を取得
			Gis01kmArea municipalityGis = new Gis01kmArea("GIS01KM_MUNICIPALITYAREA_BY_GISCODE");
			municipalityGis.setGridCode(TableConfigUtils.toIntValue(elem[2]));
			municipalityGis.setAltitude(TableConfigUtils.toFloatValue(elem[3]));
			municipalityGis.setGeographyCodes(elem[4]);
			municipalityGis.setAreaCode(elem[6]);
			municipalityGis.setInformationCodes(elem[7]);
			return municipalityGis;
		// An unrecognised areaType yields null rather than an exception.
		default:
			return null;
		}
	}

}
