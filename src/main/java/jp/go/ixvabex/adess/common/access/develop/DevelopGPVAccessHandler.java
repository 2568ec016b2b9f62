/*
 * Supplies the GPV data sources that AbstractGPVAccessHandler works with, as a fresh list of new
 * access objects on each call. The outer handler lists all six sources. The two nested handlers
 * give the same list without PandoraGPVAccess or without NusdasGPVAccess, for setups that lack
 * that source.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.util.ArrayList;
import java.util.List;

import jp.go.ixvabex.adess.common.access.AbstractGPVAccessHandler;
import jp.go.ixvabex.adess.common.access.grib.Grib2Access;
import jp.go.ixvabex.adess.common.access.grib.Grib2SumAccess;
import jp.go.ixvabex.adess.common.access.grib.Grib2TcaCbAccess;
import jp.go.ixvabex.adess.common.access.nusdas.NusdasGPVAccess;
import jp.go.ixvabex.adess.common.access.pandora.PandoraGPVAccess;

public class DevelopGPVAccessHandler extends AbstractGPVAccessHandler {
	
	/**
	 * The outer handler's sources in the same order, minus PandoraGPVAccess.
	 */
	public static class ExcludePandora extends AbstractGPVAccessHandler {
		@Override
		protected List getGPVAccessList() {
			List list = new ArrayList();
			list.add(new NusdasGPVAccess());
			list.add(new Grib2Access());
			list.add(new Grib2SumAccess());
			list.add(new Grib2TcaCbAccess());
			list.add(new DomesticBinaryGPVDataAccess());
			return list;
		}		
	}
	
	/**
	 * The outer handler's sources minus NusdasGPVAccess; the remaining five keep their relative
	 * order.
	 */
	public static class ExcludeNusdas extends AbstractGPVAccessHandler {
		@Override
		protected List getGPVAccessList() {
			List list = new ArrayList();
			list.add(new Grib2Access());
			list.add(new Grib2SumAccess());
			list.add(new Grib2TcaCbAccess());
			list.add(new PandoraGPVAccess());
			list.add(new DomesticBinaryGPVDataAccess());
			return list;
		}		
	}

	@Override
	protected List getGPVAccessList() {
		List list = new ArrayList();
		list.add(new NusdasGPVAccess());
		list.add(new Grib2Access());
		list.add(new Grib2SumAccess());
		list.add(new Grib2TcaCbAccess());
		list.add(new PandoraGPVAccess());
		list.add(new DomesticBinaryGPVDataAccess());
		return list;
	}

}
