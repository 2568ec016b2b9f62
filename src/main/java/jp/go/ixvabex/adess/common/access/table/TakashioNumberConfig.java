/*
 * Turns one row of string columns into a TakashioNumber under the group TAKASHIO_NUMBER, which is
 * the key TableConfigFactory registers it with.
 */
package jp.go.ixvabex.adess.common.access.table;

public class TakashioNumberConfig extends DefaultChitenConfig {

    public TakashioNumberConfig() {
        super("TAKASHIO_NUMBER", "JMA_ENV_TAKASHIOCHITEN");
    }
    
    /**
     * A null first column means no record, so null is returned. elem[2] is never read, and
     * altitude and dataKind are left at their defaults.
     */
    public Object getTableData(String[] elem) {
        if (elem[0] == null) {
            return null;
        }
        TakashioNumber chiten = new TakashioNumber("TAKASHIO_NUMBER", elem[0]);
        chiten.setName(elem[1]);
        // Unparseable coordinates or levels become -9999 through the TableConfigUtils sentinels.
        chiten.setLatitude(TableConfigUtils.toFloatValue(elem[3]));
        chiten.setLongitude(TableConfigUtils.toFloatValue(elem[4]));
        chiten.setAdvisoryLevel(TableConfigUtils.toIntValue(elem[5]));
        chiten.setWarningLevel(TableConfigUtils.toIntValue(elem[6]));
        return chiten;
    }

}
