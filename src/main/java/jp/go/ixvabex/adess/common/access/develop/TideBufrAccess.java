/*
 * Configures BUFR access for data type 12000 only. It supplies the comma-joined header kinds, the
 * RJTD branch and a BufrDenbunParser.Tide parser through the overridden hooks, and hasData answers
 * true for that one type.
 */
package jp.go.ixvabex.adess.common.access.develop;

import jp.go.ixvabex.adess.common.access.DenbunAccess;

public class TideBufrAccess extends AbstractBufrAccess {

	private static final String HEADERKIND = 
		"ISTC61,ISTC62,ISTC63,ISTC64,ISTC65," +
		"ISTC66,ISTC67,ISTC68,ISTC69,ISTC71," +
		"ISTC72,ISTC73,ISTC74,ISTC75,ISTC76,"+
		"ISTC77,ISTC78,ISTC79";
	
	private static final String HEADERBRANCH = "RJTD";

	public TideBufrAccess() {
	}
	
	public TideBufrAccess(DenbunAccess daccess) {
		super(daccess);
	}
	

	@Override
	public boolean hasData(short type) {
		return type == 12000;
	}

	@Override
	protected BufrDenbunParser createBufrDenbunParser() {
		return new BufrDenbunParser.Tide();
	}

	@Override
	protected String getHeaderKind() {
		return HEADERKIND;
	}
	
	@Override
	protected String getHeaderBranch() {
		return HEADERBRANCH;
	}
}
