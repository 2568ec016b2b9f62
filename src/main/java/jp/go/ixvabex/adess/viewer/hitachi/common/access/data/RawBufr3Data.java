/*
 * Holds one BUFR message as a byte array per section and decodes section 4 as a bit stream. The
 * field position is a bit cursor into section 4 that all decoders share: getValueContinuous reads
 * one field at the cursor and advances it, getValueContinuousByTemplate calls it in template order
 * to read one subset, and getValueByTemplate and getCompressedValueByTemplate first reset the
 * cursor past the 4-byte section header. Section 3 must be set before isCompressed or
 * getNumberOfSubset, and section 4 before any decoding. Interleaved reads on one instance move
 * each other's cursor.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.access.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.RawBufr3DataIf;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.CommonUtil;

/**
 * RawBufr3DataIfの実装クラス。
 *
 */
public class RawBufr3Data implements RawBufr3DataIf {

    /** セクション1 */
    private byte[] section1;
    /** セクション2 */
    private byte[] section2;
    /** セクション3 */
    private byte[] section3;
    /** セクション4 */
    private byte[] section4;

    /** BUFR全体のサイズ */
    private int bufrSize;
    /** オプションセクションの有無 */
    private boolean containOptionalSection;

    private Date bufrBaseTime = null;

    /** データ読み込み位置(ビット) */
    private int position;

    /**
     * BUFRのサイズを取得する。
     * 
     * @return BUFRのサイズ
     */
    @Override
    public int getBufrSize() {
        return bufrSize;
    }

    /**
     * セクション1を取得する。
     * 
     * @return セクション1の値
     */
    @Override
    public byte[] getSection1() {
        return section1;
    }

    /**
     * セクション1を設定する。
     * 
     * @param bs セクション1の値
     */
    public void setSection1(byte[] bs) {
        section1 = bs;
    }

    /**
     * オプションセクションの有無を取得する。
     * 
     * @return オプションセクションがある場合は<code>true</code>、ない場合は<code>false</code>
     */
    @Override
    public boolean isContainOptionalSection() {
        return containOptionalSection;
    }

    /**
     * BUFRの基本時刻を取得する。
     * 
     * @return BUFRの基本時刻
     */
    @Override
    public Date getBufrBaseTime() {
        return bufrBaseTime;
    }

    /**
     * セクション2を取得する。
     * 
     * @return セクション2の値
     */
    @Override
    public byte[] getSection2() {
        return section2;
    }

    /**
     * セクション2を設定する。
     * 
     * @param bs セクション2の値
     */
    public void setSection2(byte[] bs) {
        section2 = bs;
    }

    /**
     * セクション2のサイズを取得する。
     * 
     * @return セクション2のサイズ(バイト)
     */
    @Override
    public int getSection2Size() {
        return section2.length;
    }

    /**
     * セクション3を取得する。
     * 
     * @return セクション3の値
     */
    @Override
    public byte[] getSection3() {
        return section3;
    }

    /**
     * セクション3を設定する。
     * 
     * @param bs セクション3の値
     */
    public void setSection3(byte[] bs) {
        section3 = bs;
    }

    /**
     * セクション3のサイズを取得する。
     * 
     * @return セクション3のサイズ(バイト)
     */
    @Override
    public int getSection3Size() {
        return section3.length;
    }

    /**
     * セクション4を取得する。
     * 
     * @return セクション4の値
     */
    @Override
    public byte[] getSection4() {
        return section4;
    }

    /**
     * セクション4を設定する。
     * 
     * @param bs セクション4の値
     */
    public void setSection4(byte[] bs) {
        section4 = bs;
    }

    /**
     * セクション4のサイズを取得する。
     * 
     * @return セクション4のサイズ(バイト)
     */
    @Override
    public int getSection4Size() {
        return section4.length;
    }

    /**
     * セクション4の読み込み位置を取得する。
     * 
     * @return セクション4の読み込み位置(ビット)
     */
    @Override
    public int getPosition() {
        return position;
    }

    /**
     * セクション4の読み込み位置を設定する。
     * 
     * @param pos セクション4の読み込み位置(ビット)
     */
    @Override
    public void setPosition(int pos) {
        position = pos;
    }

    /**
     * Decodes one uncompressed subset. Each non-negative template entry is a bit width, read with
     * its own ref and scale. A negative entry -c replicates the next c entries, and the entry
     * after it gives the bit width of the repeat count. Width-0 entries inside the group are
     * skipped.
     */
    @Override
    public float[] getValueContinuousByTemplate(int[] template, int[] ref, int[] scale) {

        float[] valList = new float[template.length];
        int pos = 0;
        for (int i = 0; i < template.length; i++) {
            if (template[i] >= 0) {
                valList[pos] = getValueContinuous(template[i], ref[i], scale[i]);
                pos++;
            } else {
                // 負の値は反復（反復する要素数）を表し、次の要素が反復回数となる
                int count = (-1) * template[i++];
                int repeat = (int) getValueContinuous(template[i], ref[i], scale[i]);
                int num = 0;
                for (int n = 1; n <= count; n++) {
                    if (template[i + n] == 0) {
                        num++;
                    }
                }
                // The template reserved one slot per entry, so this drops the replicator and count
                // slots and grows the group to c*repeat slots less its zero-width entries.
                // Example: {8, -2, 8, 12, 16} with repeat 3 gives 5 + 2*2 - 2 = 7 = 1 + 3*2.
                int len = valList.length;
                if (repeat < 2) {
                    len -= 2;
                } else {
                    len += (count * (repeat - 1) - 2);
                }
                len -= (repeat * num);
                float[] array = new float[len];
                System.arraycopy(valList, 0, array, 0, pos);
                valList = array;
                for (int j = 0; j < repeat; j++) {
                    for (int k = 0; k < count; k++) {
                        int n = i + k + 1;
                        if (template[n] != 0) {
                            valList[pos] = getValueContinuous(template[n], ref[n], scale[n]);
                            pos++;
                        }
                    }
                }
                // Together with the loop's i++, this skips the group's entries, which the nested
                // loops already read.
                i += count;
            }
        }

        return valList;
    }

    /**
     * Reads consecutive uncompressed subsets with the same template, one row per subset.
     */
    @Override
    public float[][] getValueByTemplate(int[] template, int[] ref, int[] scale) {

        // セクション4の先頭4バイトを読み飛ばす
        this.position = 4 * 8;
        // The limit is checked only before each subset, so a subset that starts below (size - 4)
        // bytes is read whole.
        int length = (getSection4Size() - 4) * 8;
        List list = new ArrayList();
        while (this.position < length) {
            float[] values = getValueContinuousByTemplate(template, ref, scale);
            if (values == null) {
                return null;
            }
            list.add(values);
        }
        float[][] ret = new float[list.size()][];
        for (int i = 0; i < list.size(); i++) {
            ret[i] = (float[]) list.get(i);
        }
        return ret;
    }

    /**
     * ビット長に応じた数値を返す。
     * 
     * @param length ビット数
     * @param ref リファレンス値
     * @param scale スケール
     * @return 取り出したデータ
     */
    @Override
    public float getValueContinuous(int length, int ref, int scale) {

        // Example: position 3, length 10 gives bytes 0 to 1, startBit 3 and endBit 5. The mask
        // keeps the low 5 bits of byte 0, and the shift right by 3 drops the last 3 bits of byte
        // 1, leaving 10 bits.
        int startByte = position / 8;
        int endByte = (position + length) / 8;
        int startBit = position % 8;
        int endBit = (position + length) % 8;
        // When the field ends on a byte boundary (endBit 0), one extra byte is copied, and the
        // later shift by 8 discards it.
        byte[] tagData = CommonUtil.byteMemcpy(section4, startByte, (endByte - startByte) + 1);

        // The cursor still advances, so later fields stay aligned.
        if (tagData == null) {
            position += length;
            return Float.NEGATIVE_INFINITY;
        }

        // Clears the startBit leading bits of the first byte, which belong to the previous field.
        // startBit 0 uses -1 and keeps all 8 bits.
        byte bMask;
        switch (startBit) {
            case 1:
                bMask = 127;
                break;
            case 2:
                bMask = 63;
                break;
            case 3:
                bMask = 31;
                break;
            case 4:
                bMask = 15;
                break;
            case 5:
                bMask = 7;
                break;
            case 6:
                bMask = 3;
                break;
            case 7:
                bMask = 1;
                break;
            default:
                bMask = -1;
        }
        int bi = tagData[0] & bMask;
        tagData[0] = CommonUtil.inttoByte(bi);
        
        long rtn = CommonUtil.bytetoLong(tagData);
        rtn >>>= (8 - endBit);
        // An all-ones field (2^length - 1, such as 255 for 8 bits) returns negative infinity
        // without applying ref or scale.
        double mv = Math.pow(2.0, length) - 1.0;
        position += length;
        if (rtn == mv) {
            return Float.NEGATIVE_INFINITY;
        }
        // Example: raw 125, ref -50, scale 1 gives (125 - 50) * 10^-1 = 7.5.
        float value = (float)((rtn + ref) * Math.pow(10.0, scale * -1));

        return value;
    }

    /**
     * BUFRのサイズを設定する。
     * 
     * @param newBaseSize BUFRのサイズ
     */
    public void setBufrSize(int newBaseSize) {
        bufrSize = newBaseSize;
    }

    /**
     * オプションセクションの有無を設定する。
     * 
     * @param newContainOptionalSection オプションセクションの有無
     */
    public void setContainOptionalSection(boolean newContainOptionalSection) {
        containOptionalSection = newContainOptionalSection;
    }

    /**
     * BUFRの基本時刻を設定する。
     * 
     * @param newBufrBaseTime BUFRの基本時刻
     */
    public void setBufrBaseTime(Date newBufrBaseTime) {
        bufrBaseTime = newBufrBaseTime;
    }

    /**
     * 圧縮されているかどうかを返す。
     * 
     * @return 圧縮されていれば<code>true</code>、それ以外は<code>false</code>
     */
    public boolean isCompressed() {
        boolean con = false;
        // Tests bit 0x40 of byte 6 of section 3. A copy that is not one byte long counts as
        // uncompressed.
        byte[] flag = CommonUtil.byteMemcpy(section3, 6, 1);

        if (flag.length == 1) {
            int fint = flag[0] & 64;

            if (fint == 64) {
                con = true;
            }
        }
        return con;
    }

    /**
     * データのサブセット数を返す。
     * 
     * @return サブセット数
     */
    public int getNumberOfSubset() {

        int number = 0;
        number = CommonUtil.bytetoInt(CommonUtil.byteMemcpy(section3, 4, 2));

        return number;
    }

    /**
     * Decodes compressed data, where each element holds a reference value followed by per-subset
     * increments. When a descriptor starting with 1 has a negative width, it replicates its group.
     * If digits 4-6 are nonzero, digits 2-3 give the element count and 4-6 the repeat count. If
     * they are 000, the count is the negated width, and the repeat is read from the data using the
     * next entry.
     */
    @Override
    public double[][] getCompressedValueByTemplate(String[] template, int[] bit, int[] ref, int[] scale) {

        this.position = 4 * 8;
        int nbincbits = 6;
        int subset = getNumberOfSubset();
        List list = new ArrayList();

        for (int i = 0; i < template.length; i++) {
            int repeat = 1;
            int count = 1;
            if (bit[i] < 0) {
                if (template[i].length() == 6 && Integer.parseInt(template[i].substring(0, 1)) == 1) {
                    if (Integer.parseInt(template[i].substring(3, 6)) != 0) {
                        count = Integer.parseInt(template[i].substring(1, 3));
                        repeat = Integer.parseInt(template[i].substring(3, 6));
                    } else {
                        count = (-1) * bit[i];
                        i++;
                        repeat = (int) getValueContinuous(bit[i], ref[i], scale[i]);
                    }
                    i++;
                }
            }

            for (int k = 0; k < repeat; k++) {
                for (int l = 0; l < count; l++) {

                    double[] valueList = new double[subset];//サブセット初期化
                    // The reference value is read raw. The element's ref and scale are applied to
                    // each subset below.
                    double r0 = getValueContinuous(bit[i + l], 0, 0);
                    int nbinc = (int) getValueContinuous(nbincbits, 0, 0);

                    for (int j = 0; j < valueList.length; j++) {
                        // Width 0 means all subsets share r0, so no increments are read. Example:
                        // 3 subsets, r0 100, increment width 4, increments 2, 0, 5, ref -50, scale
                        // 1 give 5.2, 5.0 and 5.5.
                        if (nbinc == 0) {
                            valueList[j] = ((r0 + ref[i + l])) * Math.pow(10, scale[i + l] * (-1));
                        } else {
                            valueList[j] = ((r0 + getValueContinuous(nbinc, 0, 0) + ref[i + l])) * Math.pow(10, scale[i + l] * (-1));
                        }
                    }
                    list.add(valueList);
                }
            }
            i += count - 1;
        }

        // Transposes the per-element arrays into one row per subset and one column per decoded
        // element.
        double[][] ret = new double[subset][list.size()];
        for (int i = 0; i < list.size(); i++) {
            double[] valueList = (double[]) list.get(i);
            for (int j = 0; j < subset; j++) {
                ret[j][i] = valueList[j];
            }
        }
        return ret;
    }
    
}
