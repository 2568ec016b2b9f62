/*
 * Holds one GRIB2 message split into its parts: sections 0 and 1 as raw bytes, sections 2 and 3 as
 * section objects, and sections 4 to 7 as a list, plus a base time and source file name. It only
 * stores what callers set: nothing is parsed or checked here, and each getter returns null until
 * its setter runs. Serialization also writes the section objects and the list, so they must be
 * serializable for it to succeed.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.access.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.Grib2Section2If;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.Grib2Section3If;
import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.RawGrib2DataIf;

/**
 * RawGrib2DataIfの実装クラス。
 *
 */
public class RawGrib2Data implements RawGrib2DataIf, Serializable {

    private byte[] section0 = null;

    private byte[] section1 = null;

    private Grib2Section2If section2 = null;

    private Grib2Section3If section3 = null;

    private ArrayList al = null;

    private Date baseTime;

    private String fileName;

    @Override
    public byte[] getSection0() {
        return this.section0;
    }

    @Override
    public byte[] getSection1() {
        return this.section1;
    }

    @Override
    public Grib2Section2If getGrib2Section2() {
        return this.section2;
    }

    @Override
    public Grib2Section3If getGrib2Section3() {
        return this.section3;
    }

    @Override
    public List getGrib2Section4to7() {
        return this.al;
    }

    public void setSection0(byte[] bs) {
        this.section0 = bs;
    }

    public void setSection1(byte[] bs) {
        this.section1 = bs;
    }

    public void setGrib2Section2(Grib2Section2If newSec2) {
        this.section2 = newSec2;
    }

    public void setGrib2Section3(Grib2Section3If newSec3) {
        this.section3 = newSec3;
    }

    /**
     * The cast means any Collection other than an ArrayList throws ClassCastException here, while
     * null is stored as is.
     */
    public void setGrib2Section4to7(Collection col) {
        this.al = (ArrayList) col;
    }

    @Override
    public Date getBaseTime() {
        return this.baseTime;
    }

    public void setBaseTime(Date baseTime) {
        this.baseTime = baseTime;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
