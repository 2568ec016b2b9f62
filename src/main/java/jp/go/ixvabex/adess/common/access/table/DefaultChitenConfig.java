/*
 * Generic configuration for point tables whose rows hold, in order, a location code, name,
 * latitude, longitude and altitude. The area name given to the constructor becomes the type of
 * every DefaultChiten it builds, and the stored table name is prefixed with a schema chosen by
 * system. It supports latitude and longitude range queries but not validity-time queries.
 * ChukeiNumberConfig extends it and falls back to these methods outside BOSAI.
 */
package jp.go.ixvabex.adess.common.access.table;

import jp.go.ixvabex.adess.common.CommonClassFactory;

/**
 * デフォルトの実装を持つ<code>TableConfig</code>です。<br/>
 * TableConfig implementation of jma default<br/>
 */
public class DefaultChitenConfig implements TableConfig {

    /** 取得時のグループ名を保持するフィールド（テーブルの種別として使用） */
    private final String name;

    /** テーブル名を保持するフィールド */
    private final String tableName;

    /**
     * コンストラクタ
     * 
     * @param anArea
     *            取得するテーブルの種別
     * @param tableName
     *            テーブル名
     */
    public DefaultChitenConfig(String anArea, String tableName) {
        // name doubles as the point type, so points built by configs with different area names
        // never compare equal.
        this.name = anArea;
        this.tableName = tableName;
    }

    /**
     * {@inheritDoc}
     */
    public Object getTableData(String[] elem) {
        // A row without a code is skipped by returning null. The numeric columns are converted
        // through TableConfigUtils.toFloatValue.
        if (elem[0] == null) {
            return null;
        }
        DefaultChiten chiten = new DefaultChiten(name, elem[0]);
        chiten.setName(elem[1]);
        chiten.setLatitude(TableConfigUtils.toFloatValue(elem[2]));
        chiten.setLongitude(TableConfigUtils.toFloatValue(elem[3]));
        chiten.setAltitude(TableConfigUtils.toFloatValue(elem[4]));
        return chiten;
    }

    /**
     * {@inheritDoc}
     */
    public String getTableName() {
        // For example, with table name JMA_ENV_CHIIKI this returns JMA_ENV_CHIIKI on a non-ADESS
        // system and JMADEV.JMA_ENV_CHIIKI on an ADESS system other than ADESS2.
        String prefix = null;
        if ("ADESS2".equals(CommonClassFactory.getSystemName())) {
            prefix = TableConfigUtils.getJMADevSchema();
        } else if (CommonClassFactory.isAdessSystem()) {
            prefix = "JMADEV.";
        } else {
            prefix = "";
        }

        return prefix + tableName;
    }

    /**
     * {@inheritDoc}
     */
    public String getKeyColum() {
        return "LOCATIONCODE";
    }

    /**
     * {@inheritDoc}
     */
    public int getKeyColumNumber() {
        // 0 is the position of LOCATIONCODE, elem[0], in the row layout.
        return 0;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public boolean hasLocation() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public String getLatitudeQuery(float min, float max) {
        // Bounds are appended as Java formats floats and are inclusive. For example, min 30 and
        // max 40 give LATITUDE BETWEEN 30.0 AND 40.0.
        return "LATITUDE BETWEEN " + min + " AND " + max;
    }

    /**
     * {@inheritDoc}
     */
    public String getLongitudeQuery(float min, float max) {
        return "LONGITUDE BETWEEN " + min + " AND " + max;
    }

    /**
     * {@inheritDoc}
     */
    public String getValidationTimeQuery() {
        throw new UnsupportedOperationException("this method is no supported.");
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasValidationTime() {
        return false;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.go.ixvabex.adess.common.access.table.TableConfig#getHint()
     */
    public String getHint() {
        return "";
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.go.ixvabex.adess.common.access.table.TableConfig#getUnionCondition()
     */

    public String getUnionCondition() {
        return "";
    }
}
