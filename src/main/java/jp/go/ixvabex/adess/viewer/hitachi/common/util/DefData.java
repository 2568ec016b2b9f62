/*
 * Holds one key and its string data as a mutable pair; both fields start null and are
 * package-visible.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.util;

public class DefData {

    String data;

    String key;

    public String getData() {

        return data;

    }

    public void setData(final String newData) {

        data = newData;

    }

    public String getKey() {

        return key;

    }

    public void setKey(final String newKey) {

        key = newKey;
    }
}
