/*
 * Parses the body of a grid data record: a fixed 48-byte header, then the grid values. The header
 * gives the member, two validity values, two plane names, the element, the grid size, the packing
 * code and the missing-value method. readPayload fills the header fields first, then dispatches on
 * the packing code to one reader. That reader reads the missing-value block chosen by the missing
 * code and any base and amplitude, then builds a GPVData that reads the remaining values. The
 * readers depend on sizex, sizey and missing already being set, so they only work when called from
 * readPayload after the header. The decoded grid is kept for getGPVData.
 */
package jp.go.ixvabex.adess.common.access.nusdas.record;

import java.io.DataInput;
import java.io.IOException;

import jp.go.ixvabex.adess.common.access.ByteGPVData;
import jp.go.ixvabex.adess.common.access.FloatGPVData;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.MaskByteGPVData;
import jp.go.ixvabex.adess.common.access.MaskFloatGPVData;
import jp.go.ixvabex.adess.common.access.MaskShortGPVData;
import jp.go.ixvabex.adess.common.access.MaskUnsignedShortGPVData;
import jp.go.ixvabex.adess.common.access.ShortGPVData;
import jp.go.ixvabex.adess.common.access.UnsignedShortGPVData;

/**
 * データ格納データ
 */
public class DataRecord extends Record {
    private String member;
    private int valid;
    private int valid2;
    private String plane;
    private String plane2;
    private String element;
    private int sizex;
    private int sizey;
    private String packing;
    private String missing = "";
    /**
     * Scale pair read by the 2UPC, 2UPP and 2PAC readers; it stays 0 for the other packings.
     */
    private float base;
    private float amp;
    /**
     * Extra count read only by the 2UPP reader and passed to set together with base and amp.
     */
    private int n;

    private GPVData gpv;

    public DataRecord(int recordLength, String type) {
        super(recordLength, type);
    }

    public void readPayload(DataInput in, int length) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        // Fixed-width text fields are space-padded, so each is decoded with the platform default
        // charset and trimmed.
        member = new String(b).trim();
        valid = in.readInt();
        valid2 = in.readInt();
        b = new byte[6];
        in.readFully(b);
        plane = new String(b).trim();
        in.readFully(b);
        plane2 = new String(b).trim();
        in.readFully(b);
        element = new String(b).trim();
        // Two bytes after the element name are skipped unread, bringing the header to 48 bytes in
        // all.
        in.skipBytes(2);
        sizex = in.readInt();
        sizey = in.readInt();
        b = new byte[4];
        in.readFully(b);
        packing = new String(b).trim();
        in.readFully(b);
        missing = new String(b).trim();
        // The packing code picks the value reader; any code other than these six stops parsing
        // with IllegalStateException and leaves gpv unset.
        if ("R4".equals(packing)) {
            gpv = readDataR4(in);
        } else if ("I1".equals(packing)) {
            gpv = readDataI1(in);
        } else if ("I2".equals(packing)) {
            gpv = readDataI2(in);
        } else if ("2UPC".equals(packing)) {
            gpv = readData2UPC(in);
        } else if ("2UPP".equals(packing)) {
            gpv = readData2UPP(in);
        } else if ("2PAC".equals(packing)) {
            gpv = readData2PAC(in);
        } else {
            throw new IllegalStateException("データ格納形式を識別できません." +
                    "packing=" + packing);
        }
    }

    protected GPVData readDataR4(DataInput in) throws IOException {
        // Defaults are used when missing is NONE or MASK; only UDFV replaces them with a value
        // read from the stream.
        float undef = Float.NEGATIVE_INFINITY;
        byte[] mask = null;
        if ("UDFV".equals(missing)) {
            undef = in.readFloat();
        } else if ("MASK".equals(missing)) {
            // One mask bit per grid point, rounded up to whole bytes: a 10 by 10 grid needs (100 -
            // 1) / 8 + 1 = 13 bytes.
            mask = new byte[(sizex * sizey - 1) / 8 + 1];
            in.readFully(mask);
        } else if (!"NONE".equals(missing)) {
            throw new IllegalStateException("欠損値表現方式を識別できません." +
                    "missing=" + missing);
        }
        int maskNum = countMaskbit(mask);
        // The mask-aware grid is chosen only when a mask exists and fewer than half the points
        // have their bit set, e.g. under 50 of 100; otherwise the full grid reads with the same
        // arguments.
        if (mask != null && maskNum < sizex * sizey / 2) {
            MaskFloatGPVData mfgpv = new MaskFloatGPVData(sizex, sizey);
            mfgpv.read(in, mask, maskNum, undef);
            return  mfgpv;
        } else {
            FloatGPVData fgpv = new FloatGPVData(sizex, sizey);
            fgpv.read(in, mask, maskNum, undef);
            return fgpv;
        }
    }

    protected GPVData readDataI1(DataInput in) throws IOException {
        byte undef = (byte) 0x7f;
        byte[] mask = null;
        if ("UDFV".equals(missing)) {
            undef = in.readByte();
        } else if ("MASK".equals(missing)) {
            mask = new byte[(sizex * sizey - 1) / 8 + 1];
            in.readFully(mask);
        } else if (!"NONE".equals(missing)) {
            throw new IllegalStateException("欠損値表現方式を識別できません." +
                    "missing=" + missing);
        }
        int maskNum = countMaskbit(mask);
        // Same choice as readDataR4 but with a one-fifth cutoff, e.g. fewer than 20 set bits on a
        // 100-point grid.
        if (mask != null && maskNum < sizex * sizey / 5) {
            MaskByteGPVData mbgpv = new MaskByteGPVData(sizex, sizey);
            mbgpv.read(in, mask, maskNum, undef);
            return mbgpv;
        } else {
            ByteGPVData bgpv = new ByteGPVData(sizex, sizey);
            bgpv.read(in, mask, maskNum, undef);
            return bgpv;
        }
    }

    protected GPVData readDataI2(DataInput in) throws IOException {
        short undef = 0x7fff;
        byte[] mask = null;
        if ("UDFV".equals(missing)) {
            undef = in.readShort();
        } else if ("MASK".equals(missing)) {
            mask = new byte[(sizex * sizey - 1) / 8 + 1];
            in.readFully(mask);
        } else if (!"NONE".equals(missing)) {
            throw new IllegalStateException("欠損値表現方式を識別できません." +
                    "missing=" + missing);
        }
        int maskNum = countMaskbit(mask);
        // One-third cutoff: on 100 points the masked grid is used only with fewer than 33 set
        // bits.
        if (mask != null && maskNum < sizex * sizey / 3) {
            MaskShortGPVData msgpv = new MaskShortGPVData(sizex, sizey);
            // Passes 0 and 1.0 to the same set call that the packed formats give base and amp,
            // before read.
            msgpv.set(0, 1.0f);
            msgpv.read(in, mask, maskNum, undef);
            return msgpv;
        } else {
            ShortGPVData sgpv = new ShortGPVData(sizex, sizey);
            sgpv.set(0, 1.0f);
            sgpv.read(in, mask, maskNum, undef);
            return sgpv;
        }
    }

    protected GPVData readData2UPC(DataInput in) throws IOException {
        short undef = -1;
        byte[] mask = null;
        if ("UDFV".equals(missing)) {
            undef = in.readShort();
        } else if ("MASK".equals(missing)) {
            mask = new byte[(sizex * sizey - 1) / 8 + 1];
            in.readFully(mask);
        } else if (!"NONE".equals(missing)) {
            throw new IllegalStateException("欠損値表現方式を識別できません." +
                    "missing=" + missing);
        }
        // Base and amp come after the missing-value block, so they must be read after it; both are
        // kept in the fields.
        base = in.readFloat();
        amp = in.readFloat();
        int maskNum = countMaskbit(mask);
        if (mask != null && maskNum < sizex * sizey / 3) {
            MaskUnsignedShortGPVData musgpv = new MaskUnsignedShortGPVData(sizex, sizey);
            musgpv.set(base, amp);
            musgpv.read(in, mask, maskNum, undef);
            // The range runs from base up to base plus amp times 65532 (0xfffc); base 0 with amp
            // 0.5 gives 0 to 32766.
            musgpv.setMaxMinValue(base + amp * 0xfffc, base);
            return musgpv;
        } else {
            UnsignedShortGPVData usgpv = new UnsignedShortGPVData(sizex, sizey);
            usgpv.set(base, amp);
            usgpv.read(in, mask, maskNum, undef);
            usgpv.setMaxMinValue(base + amp * 0xfffc, base);
            return usgpv;
        }
    }

    protected GPVData readData2UPP(DataInput in) throws IOException {
        // There is no MASK branch here: a 2UPP record with MASK falls through to the error below.
        short undef = -1;
        if ("UDFV".equals(missing)) {
            undef = in.readShort();
        } else if (!"NONE".equals(missing)) {
            throw new IllegalStateException("欠損値表現方式を識別できません." +
                    "missing=" + missing);
        }
        base = in.readFloat();
        amp = in.readFloat();
        // n follows base and amp and is passed to set with them; the values are then read by
        // read2UPP rather than the masked read path.
        n = in.readInt();
        UnsignedShortGPVData usgpv = new UnsignedShortGPVData(sizex, sizey);
        usgpv.set(base, amp, n);
        usgpv.read2UPP(in, undef);
        usgpv.setMaxMinValue(base + amp * 0xfffc, base);
        return usgpv;
    }

    protected GPVData readData2PAC(DataInput in) throws IOException {
        short undef = 0x7fff;
        byte[] mask = null;
        if ("UDFV".equals(missing)) {
            undef = in.readShort();
        } else if ("MASK".equals(missing)) {
            mask = new byte[(sizex * sizey - 1) / 8 + 1];
            in.readFully(mask);
        } else if (!"NONE".equals(missing)) {
            throw new IllegalStateException("欠損値表現方式を識別できません." +
                    "missing=" + missing);
        }
        base = in.readFloat();
        amp = in.readFloat();
        int maskNum = countMaskbit(mask);
        if (mask != null && maskNum < sizex * sizey / 3) {
            MaskShortGPVData msgpv = new MaskShortGPVData(sizex, sizey);
            msgpv.set(base, amp);
            msgpv.read(in, mask, maskNum, undef);
            // Signed range from base minus amp times 32767 up to base plus amp times 32765; base 0
            // with amp 1 gives -32767 to 32765.
            msgpv.setMaxMinValue(base + amp * 0x7ffd, base - amp * 0x7fff);
            return msgpv;
        } else {
            ShortGPVData sgpv = new ShortGPVData(sizex, sizey);
            sgpv.set(base, amp);
            sgpv.read(in, mask, maskNum, undef);
            sgpv.setMaxMinValue(base + amp * 0x7ffd, base - amp * 0x7fff);
            return sgpv;
        }
    }

    /**
     * @return Returns the element.
     */
    public String getElement() {
        return element;
    }

    /**
     * @return Returns the member.
     */
    public String getMember() {
        return member;
    }

    /**
     * @return Returns the packing.
     */
    public String getPacking() {
        return packing;
    }

    /**
     * @return Returns the plane.
     */
    public String getPlane() {
        return plane;
    }

    /**
     * @return Returns the plane2.
     */
    public String getPlane2() {
        return plane2;
    }

    /**
     * @return Returns the sizex.
     */
    public int getSizeX() {
        return sizex;
    }

    /**
     * @return Returns the sizey.
     */
    public int getSizeY() {
        return sizey;
    }

    /**
     * @return Returns the valid.
     */
    public int getValid() {
        return valid;
    }

    /**
     * @return Returns the valid2.
     */
    public int getValid2() {
        return valid2;
    }

    /**
     * Null until readPayload has completed.
     */
    public GPVData getGPVData() {
        return gpv;
    }

}
