/*
 * Turns one split row of station-master text into an Obsmaster and describes how that table is
 * queried. getTableData reads the row by fixed column position, packs three numeric columns into a
 * single station code, converts dates and degree/minute/second triples, and then copies four
 * blocks of per-element integers. The other methods give the table name, which gets a schema
 * prefix under one system name, and the key column. They also build latitude and longitude range
 * fragments for a WHERE clause and declare that validation-time filtering is absent. No state is
 * kept between calls, so one instance can serve any number of rows.
 */
package jp.go.ixvabex.adess.common.access.table;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.go.ixvabex.adess.common.CommonClassFactory;

public class ObsmasterConfig implements TableConfig
{

    /**
     * Expects at least 66 columns in elem, since the last value read is elem[65]. A shorter row
     * fails with ArrayIndexOutOfBoundsException before anything is returned.
     */
    public Object getTableData(final String[] elem)
    {
        int org = TableConfigUtils.toIntValue(elem[0]);
        int pref = TableConfigUtils.toIntValue(elem[1]);
        int stn = TableConfigUtils.toIntValue(elem[2]);
        // Packs organisation, prefecture and station into one number: org 1, pref 23, stn 456
        // gives 100000 + 23000 + 456 = 123456. The parts stay distinct only while stn is below
        // 1000 and pref below 100.
        int code = (org * 100000) + (pref * 1000) + stn;
        Obsmaster obs = new Obsmaster(code);
        obs.setStartObsDate(this.parseDate(elem[3]));
        obs.setEndObsDate(this.parseDate(elem[4]));
        obs.setCityCode(TableConfigUtils.toIntValue(elem[5]));
        obs.setName(elem[6]);
        obs.setNameKana(elem[7]);
        obs.setNameAlpha(elem[8]);
        obs.setSiteAdress(elem[9]);
        obs.setSiteLocation(elem[10]);
        obs.setAdminName(elem[11]);
        // Latitude degrees, minutes and seconds sit in columns 12 to 14. Column 15 is not read, so
        // longitude begins at 16, and column 19 is likewise passed over before altitude at 20.
        int lat_deg = TableConfigUtils.toIntValue(elem[12]);
        int lat_min = TableConfigUtils.toIntValue(elem[13]);
        int lat_sec = TableConfigUtils.toIntValue(elem[14]);
        float lat = TableConfigUtils.convertLatLon(lat_deg, lat_min, lat_sec);
        obs.setLatitude(lat);
        int lon_deg = TableConfigUtils.toIntValue(elem[16]);
        int lon_min = TableConfigUtils.toIntValue(elem[17]);
        int lon_sec = TableConfigUtils.toIntValue(elem[18]);
        float lon = TableConfigUtils.convertLatLon(lon_deg, lon_min, lon_sec);
        obs.setLongitude(lon);
        obs.setAltitude(TableConfigUtils.toIntValue(elem[20]));
        // The int is widened to float so that the division below keeps the fraction, e.g. 125
        // becomes 12.5.
        float height = TableConfigUtils.toIntValue(elem[21]);
        // -9999 marks a missing height; stored in tenths of a metre
        if (height == -9999.0F)
        {
            height = 0;
        }
        obs.setAnemometerHeight(height / 10.0F);

        // The next four blocks each hold eleven values in the same element order, starting at
        // columns 22, 33, 44 and 55. The order is prefecture, wind direction, wind speed,
        // temperature, sunshine, snow, visibility, water level, flowmeter, tide, wire. Adding an
        // element means extending every block and shifting all later indices.
        obs.setPrefectureFlag(TableConfigUtils.toIntValue(elem[22]));
        obs.setWindDirectionFlag(TableConfigUtils.toIntValue(elem[23]));
        obs.setWindSpeedFlag(TableConfigUtils.toIntValue(elem[24]));
        obs.setTemperatureFlag(TableConfigUtils.toIntValue(elem[25]));
        obs.setSunshineFlag(TableConfigUtils.toIntValue(elem[26]));
        obs.setSnowFlag(TableConfigUtils.toIntValue(elem[27]));
        obs.setVisibilityFlag(TableConfigUtils.toIntValue(elem[28]));
        obs.setWaterLevelFlag(TableConfigUtils.toIntValue(elem[29]));
        obs.setFlowmeterFlag(TableConfigUtils.toIntValue(elem[30]));
        obs.setTideFlag(TableConfigUtils.toIntValue(elem[31]));
        obs.setWireFlag(TableConfigUtils.toIntValue(elem[32]));

        obs.setPrefectureQuality(TableConfigUtils.toIntValue(elem[33]));
        obs.setWindDirectionQuality(TableConfigUtils.toIntValue(elem[34]));
        obs.setWindSpeedQuality(TableConfigUtils.toIntValue(elem[35]));
        obs.setTemperatureQuality(TableConfigUtils.toIntValue(elem[36]));
        obs.setSunshineQuality(TableConfigUtils.toIntValue(elem[37]));
        obs.setSnowQuality(TableConfigUtils.toIntValue(elem[38]));
        obs.setVisibilityQuality(TableConfigUtils.toIntValue(elem[39]));
        obs.setWaterLevelQuality(TableConfigUtils.toIntValue(elem[40]));
        obs.setFlowmeterQuality(TableConfigUtils.toIntValue(elem[41]));
        obs.setTideQuality(TableConfigUtils.toIntValue(elem[42]));
        obs.setWireQuality(TableConfigUtils.toIntValue(elem[43]));

        obs.setPrefectureAnnounce(TableConfigUtils.toIntValue(elem[44]));
        obs.setWindDirectionAnnounce(TableConfigUtils.toIntValue(elem[45]));
        obs.setWindSpeedAnnounce(TableConfigUtils.toIntValue(elem[46]));
        obs.setTemperatureAnnounce(TableConfigUtils.toIntValue(elem[47]));
        obs.setSunshineAnnounce(TableConfigUtils.toIntValue(elem[48]));
        obs.setSnowAnnounce(TableConfigUtils.toIntValue(elem[49]));
        obs.setVisibilityAnnounce(TableConfigUtils.toIntValue(elem[50]));
        obs.setWaterLevelAnnounce(TableConfigUtils.toIntValue(elem[51]));
        obs.setFlowmeterAnnounce(TableConfigUtils.toIntValue(elem[52]));
        obs.setTideAnnounce(TableConfigUtils.toIntValue(elem[53]));
        obs.setWireAnnounce(TableConfigUtils.toIntValue(elem[54]));

        obs.setPrefectureGive(TableConfigUtils.toIntValue(elem[55]));
        obs.setWindDirectionGive(TableConfigUtils.toIntValue(elem[56]));
        obs.setWindSpeedGive(TableConfigUtils.toIntValue(elem[57]));
        obs.setTemperatureGive(TableConfigUtils.toIntValue(elem[58]));
        obs.setSunshineGive(TableConfigUtils.toIntValue(elem[59]));
        obs.setSnowGive(TableConfigUtils.toIntValue(elem[60]));
        obs.setVisibilityGivee(TableConfigUtils.toIntValue(elem[61]));
        obs.setWaterLevelGive(TableConfigUtils.toIntValue(elem[62]));
        obs.setFlowmeterGive(TableConfigUtils.toIntValue(elem[63]));
        obs.setTideGive(TableConfigUtils.toIntValue(elem[64]));
        obs.setWireGive(TableConfigUtils.toIntValue(elem[65]));

        return obs;
    }

    /**
     * Returns null for a null value, for any value starting with 9999, which is treated as no
     * date, and for text the pattern cannot parse. The single-letter month and day also accept
     * zero-padded input such as 2001/04/01. A new SimpleDateFormat is made per call, so concurrent
     * callers never share that non-thread-safe formatter.
     */
    protected Date parseDate(final String value)
    {
        if ((value == null) || value.startsWith("9999"))
        {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d");
        try
        {
            return sdf.parse(value.trim());
        } catch (ParseException e)
        {
        }
        return null;
    }

    public String getTableName()
    {
        // The literal is compared first, so a null system name falls through to the unprefixed
        // table name.
        if ("ADESS2".equals(CommonClassFactory.getSystemName()))
        {
            return TableConfigUtils.getJMADevSchema() + "OBSMASTER_TABLE";
        }
        return "OBSMASTER_TABLE";
    }

    public String getKeyColum()
    {
        return "HUK_NO";
    }

    public int getKeyColumNumber()
    {
        return 1;
    }

    public boolean hasLocation()
    {
        return true;
    }

    @Override
    public String getLatitudeQuery(final float min, final float max)
    {
    	// Floor and ceil widen the range to whole degrees: min 35.4 and max 36.2 give BETWEEN '35'
    	// AND '37'. The query can therefore match rows slightly outside the float bounds.
    	int imin = (int) Math.floor(min);
    	int imax = (int) Math.ceil(max);
        return " LAT_D_W BETWEEN '" + imin + "' AND '" + imax + "'";
    }

    @Override
    public String getLongitudeQuery(final float min, final float max)
    {
    	int imin = (int) Math.floor(min);
    	int imax = (int) Math.ceil(max);
        return " LON_D_W BETWEEN '" + imin + "' AND '" + imax + "'";
    }

    @Override
    public String getValidationTimeQuery()
    {
        // Throws on every call; hasValidationTime returns false for this table.
        throw new UnsupportedOperationException("this method is no supported.");
    }

    @Override
    public boolean hasValidationTime()
    {
        return false;
    }

    @Override
    public String getHint()
    {
        return "";
    }

    @Override
    public String getUnionCondition()
    {
        return "";
    }
}
