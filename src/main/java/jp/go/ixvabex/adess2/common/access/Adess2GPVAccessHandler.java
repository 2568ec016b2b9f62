/*
 * Builds the list of five GPV data access objects that getGPVAccessList returns for this subclass
 * of AbstractGPVAccessHandler.
 */
package jp.go.ixvabex.adess2.common.access;

import java.util.ArrayList;
import java.util.List;

import jp.go.ixvabex.adess.common.access.AbstractGPVAccessHandler;
import jp.go.ixvabex.adess.common.access.develop.DomesticBinaryGPVDataAccess;
import jp.go.ixvabex.adess.common.access.nusdas.NusdasGPVAccess;
import jp.go.ixvabex.adess2.common.access.grib.Adess2Grib2Access;
import jp.go.ixvabex.adess2.common.access.grib.Adess2Grib2SumAccess;
import jp.go.ixvabex.adess2.common.access.grib.Adess2Grib2TcaCbAccess;

/**
 * Adess2GPVAccessHandler
 *
 *       ADESS 気象要素データアクセス用ユーティリティ
 */
public class Adess2GPVAccessHandler extends AbstractGPVAccessHandler {

    protected List getGPVAccessList() {
        // A new list holding new reader instances is built on every call, in the order added: the
        // NUSDAS file reader, three GRIB2 readers (plain, hourly snowfall sum, TCA and CB), then
        // the domestic binary reader.
        List list = new ArrayList();
        // NUSDASファイルアクセス 
        list.add(new NusdasGPVAccess());
        // GRIB2ファイルアクセス 
        list.add(new Adess2Grib2Access());
        // GRIB2ファイルアクセス（時別降雪量） 
        list.add(new Adess2Grib2SumAccess());
        // GRIB2ファイルアクセス（TCA、CB） 
        list.add(new Adess2Grib2TcaCbAccess());

        // GPV国内用2進データアクセス 
        list.add(new DomesticBinaryGPVDataAccess());

        return list;
    }

}
