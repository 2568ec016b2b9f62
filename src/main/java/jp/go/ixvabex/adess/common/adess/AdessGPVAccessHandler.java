/*
 * Supplies the abstract GPV access handler with the ADESS set of data-access implementations:
 * NuSDAS, GRIB2, GRIB2 summary, GRIB2 TCA/CB and domestic binary GPV.
 */
package jp.go.ixvabex.adess.common.adess;

import java.util.ArrayList;
import java.util.List;

import jp.go.ixvabex.adess.common.access.AbstractGPVAccessHandler;
import jp.go.ixvabex.adess.common.access.develop.DomesticBinaryGPVDataAccess;
import jp.go.ixvabex.adess.common.access.grib.Grib2Access;
import jp.go.ixvabex.adess.common.access.grib.Grib2SumAccess;
import jp.go.ixvabex.adess.common.access.grib.Grib2TcaCbAccess;
import jp.go.ixvabex.adess.common.access.nusdas.NusdasGPVAccess;

/**
 * ADESS用GPVAccessHandler
 * 
 */
public class AdessGPVAccessHandler extends AbstractGPVAccessHandler {

  protected List getGPVAccessList() {
    // Each call builds a new list of new access objects in the order added below; nothing is
    // cached here.
    List list = new ArrayList();

    // NuSDAS
    list.add(new NusdasGPVAccess());
    // GRIB2
    list.add(new Grib2Access());
    // GRIB2 サマリ
    list.add(new Grib2SumAccess());
    // GRIB2 TCA/CB
    list.add(new Grib2TcaCbAccess());

    // 国内GPV バイナリデータ
    list.add(new DomesticBinaryGPVDataAccess());

    return list;
  }

}
