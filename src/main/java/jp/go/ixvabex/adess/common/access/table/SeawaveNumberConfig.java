/*
 * Turns one row of the wave point table into a SeawaveNumber. It reuses DefaultChitenConfig for
 * the SQL settings under its type and table name.
 */
package jp.go.ixvabex.adess.common.access.table;

/**
 * テーブルから検索して{@link SeawaveNumber}を返すためのコンフィグ
 *
 */
public class SeawaveNumberConfig extends DefaultChitenConfig{

	public SeawaveNumberConfig(){
		super("SEAWAVE_NUMBER", "JMA_ENV_SEAWAVECHITEN");
	}

	@Override
	public Object getTableData(String[] elem) {
		// A null first column yields null. Otherwise columns 1 to 6 are read in order as name,
		// latitude, longitude, altitude, sea latitude and sea longitude.
		if( elem[0] == null ){
			return null;
		}
		SeawaveNumber seawave = new SeawaveNumber(elem[0]);
		seawave.setName( elem[1] );
		seawave.setLatitude( TableConfigUtils.toFloatValue(elem[2]));
		seawave.setLongitude( TableConfigUtils.toFloatValue(elem[3]));
		seawave.setAltitude( TableConfigUtils.toFloatValue(elem[4]));
		seawave.setLatitudeOnSea(TableConfigUtils.toFloatValue(elem[5]));
		seawave.setLongitudeOnSea(TableConfigUtils.toFloatValue(elem[6]));
		return seawave;
	}

}
