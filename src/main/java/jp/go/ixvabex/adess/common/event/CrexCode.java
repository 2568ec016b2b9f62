/*
 * Holds three separate string-to-string lookups: typhoon names, region texts and region-direction
 * texts, each mapped to a code. Adding an existing key replaces its code, and looking up an
 * unknown key returns null.
 */
package jp.go.ixvabex.adess.common.event;

import java.util.HashMap;
import java.util.Map;

public class CrexCode {

	private Map<String, String> typhoonNameCode;
	private Map<String, String> regionCode;
	private Map<String, String> regionDirectionCode;

	public CrexCode() {
		typhoonNameCode = new HashMap<String, String>();
		regionCode = new HashMap<String, String>();
		regionDirectionCode = new HashMap<String, String>();
	}

	public void addTyphoonNameCode(final String ename, final String code) {
		typhoonNameCode.put(ename, code);
	}

	public String getTyphoonNameCode(String ename) {
		return typhoonNameCode.get(ename);
	}

	public void addRegionCode(final String text, final String code) {
		regionCode.put(text, code);
	}

	public String getRegionCode(String text) {
		return regionCode.get(text);
	}

	public void addRegionDirectionCode(final String text, final String code) {
		regionDirectionCode.put(text, code);
	}

	public String getRegionDirectionCode(String text) {
		return regionDirectionCode.get(text);
	}

}
