/*
 * Fetches a pooled connection from DBConnectionHolder for the given property file and rethrows any
 * Exception from that call as an AdessCommonException carrying the original as its cause.
 */
package com.belnonex.ssg.ssd.adess.gautil;

import java.sql.Connection;
import java.sql.SQLException;

import jp.go.ixvabex.adess.common.AdessCommonException;

/**
 *   ファイル名： Adess2DBConnectionHolder
 *   機能概略 ： DBと接続するためのconnectionを保持する、扱う。
 */

public class Adess2DBConnectionHolder {
    /**
     * コンストラクタ。使用しない。
     */
    private Adess2DBConnectionHolder() {
        super();
    }

    /**
     * コネクションを取得する。 
     * @param propertyFile リソースバンドル
     * @return Connection
     * @throws AdessCommonException DB接続失敗
     */
    public static Connection getConnection(String propertyFile) throws AdessCommonException {
        try {
            return DBConnectionHolder.getPoolingConnection(propertyFile);
        } catch (NullPointerException npe) {
            throw new AdessCommonException(npe);
        } catch (SQLException sqle) {
            throw new AdessCommonException(sqle);
        } catch (Exception e) {
            throw new AdessCommonException(e);
        }
    }
}
