/*
 * Keeps one shared CrexCode, built by reading "typhooncode.xml" from the "TyphoonCodeXML" location
 * as Shift_JIS and parsing it with CrexCodeSax. reload replaces the held codes only when parsing
 * succeeds; on any exception it prints it, returns false and keeps the previous codes.
 */
package jp.go.ixvabex.adess.common.event;

import java.io.IOException;
import java.io.InputStreamReader;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.FileAccess;

import org.xml.sax.InputSource;

public class CrexCodeManager {
	private static final String TYPNCODE_XML_CHARSET = "SJIS";

	private static CrexCodeManager manager = null;

	private CrexCode crexCode = null;

	private CrexCodeManager() {
		// The codes are loaded as soon as the first instance is created.
		reload();
	}

	public static final CrexCodeManager getInstance() {
		if (manager == null) {
			manager = new CrexCodeManager();
		}
		return manager;
	}

	public final synchronized boolean reload() {
		CrexCodeSax sax = new CrexCodeSax();
		InputStreamReader isr = null;
		try {
			FileAccess fa = CommonClassFactory.getFileAccess();
			isr = new InputStreamReader(fa.getInputStream(
					"TyphoonCodeXML", "typhooncode.xml"), TYPNCODE_XML_CHARSET);
			crexCode = sax.parse(new InputSource(isr));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException ioe) {
				}
			}
		}
		return true;
	}

	/**
	 * Null if the first load failed and no later reload has succeeded.
	 */
	public CrexCode getCrexCode() {
		return crexCode;
	}

}
