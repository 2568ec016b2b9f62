/*
 * Holds a grid of values stored as fixed-width unsigned integers, packed most significant bit
 * first in a byte array. Each integer reads as base + amp × integer or, after quantization, as an
 * entry of the level table. When a bitmap is set, only cells whose bit is 1 have a record, and
 * grid positions go through convertPosition, which uses per-block counts of one bits. setBitmap
 * builds those counts together with the bitmap. clip and level never change this instance; they
 * build a new one or return this. Cells with no record read as negative infinity.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.access.data;

import java.io.Serializable;
import java.util.Arrays;

import jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces.GPVDataIf;

/**
 * 帯域削減後の標準フォーマットデータ文字列からGPV数値にアクセスするためのクラス。
 */
public class BitPackingGPVData implements GPVDataIf, Serializable {

    /**
     * GPVデータ。
     */
    private byte[] value;

    /**
     * GPVデータの格子サイズ(X方向)。
     */
    private int sizeX;

    /**
     * GPVデータの格子サイズ(Y方向)。
     */
    private int sizeY;

    /**
     * GPVデータの1データ当たりのビット数。
     */
    private int bit;

    /**
     * GPVデータのデータ数。
     */
    private int dataLength;

    /**
     * 標準フォーマットデータのGPV数値変換用パラメータpBase。
     */
    private float base;

    /**
     * 標準フォーマットデータのGPV数値変換用パラメータpAmp。
     */
    private float amp;

    /**
     * GPV数値が存在する格子を1, 存在しない格子を0とするビットマップデータ。
     */
    private byte[] bitmap;

    /**
     * 100byte(800格子)毎のビットマップの1ビット数をカウントして、それまでのデータ数を累積した配列。
     */
    private int[] bindex;

    /**
     * このデータが切り出しされているかどうかを表すフラグ。
     */
    protected boolean clipped = false;

    /**
     * このデータが量子化されているかどうかを表すフラグ。
     */
    protected boolean leveled = false;

    /**
     * このデータの量子化レベル。
     */
    protected float[] level;

    /**
     * ビットマップを使う場合のインデックスを作成する単位(byte)。
     */
    private static final int INDEX_LENGTH = 100;
    
    /**
     * GPVデータの格子サイズ(X方向)を取得する。
     * 
     * @return GPVデータの格子サイズ(X方向)。
     */
    public int getSizeX() {
        return sizeX;
    }

    /**
     * GPVデータの格子サイズ(Y方向)を取得する。
     * 
     * @return GPVデータの格子サイズ(Y方向)。
     */
    public int getSizeY() {
        return sizeY;
    }

    /**
     * 指定した格子位置のGPVデータを取得する。
     * 
     * @param x GPV格子X方向格子位置。
     * @param y GPV格子Y方向格子位置。
     * @return 指定格子位置のGPVデータ。
     */
    public float getValue(int x, int y) {
        // The flat index is row-major, so cell (3, 2) on a grid 10 wide becomes 23. Only that flat
        // index is range-checked, inside getValue(int).
        return getValue(x + sizeX * y);
    }

    /**
     * GPVデータの格子サイズをセットする。
     * 
     * @param x GPVデータの格子サイズ(X方向) 。
     * @param y GPVデータの格子サイズ(Y方向) 。
     */
    public void setSize(int x, int y) {
        sizeX = x;
        sizeY = y;
    }

    /**
     * GPVデータ配列をセットする。
     * 
     * @param b GPVデータ配列。
     */
    public void setValue(byte[] b) {
        value = b;
    }

    /**
     * GPVデータのデータ数をセットする。
     * 
     * @param len GPVデータのデータ数。
     */
    public void setDataLength(int len) {
        dataLength = len;
    }

    /**
     * GPVデータのビットマップ配列をセットする。
     * 
     * @param b GPVデータのビットマップ配列。
     */
    public void setBitmap(byte[] b) {
        bitmap = b;
        // The block index is rebuilt on every call so it matches the bitmap. convertPosition uses
        // the bitmap only when both arrays are non-null.
        bindex = createBitmapIndex(bitmap);
    }

    /**
     * GPVデータの1データ当たりのビット数をセットする。
     * 
     * @param len GPVデータの1データ当たりのビット数。
     */
    public void setBitLength(int len) {
        bit = len;
    }

    /**
     * GPV数値変換用パラメータセットする。
     * 
     * @param r float値r
     * @param e float値eの2のべき乗数
     * @param d float値dの10のべき乗数
     */
    public void setParameter(float r, int e, int d) {
        // With r = 5, e = 1 and d = 1, a is 10, so base = 0.5 and amp = 0.2. A stored integer 3
        // then reads as 0.5 + 0.2 × 3 = 1.1.
        double a = Math.pow( 10.0, d );

        base = (float) ( r / a );
        amp = (float) ( Math.pow( 2.0, e ) / a );
    }

    /**
     * 指定したレコード番号のGPVデータを取得する。
     * 
     * @param pos レコード番号(格子位置)。
     * @return 指定レコード番号のGPVデータ。
     */
    public float getValue(int pos) {

        // ビットマップが有る場合は格子位置からレコード位置に変換する。
        pos = convertPosition(pos);
        
        // Both -1 from convertPosition (a cell without data) and record numbers past dataLength
        // end here.
        if ( pos < 0 || dataLength <= pos ) {
            return Float.NEGATIVE_INFINITY;
        }
        
        // Record pos starts at bit pos × bit, because records are exactly bit bits wide with no
        // padding between them.
        int val = extract( value, pos * bit, bit );

        if(leveled) {
            // After level(), the stored integer is an index into the sorted boundary table rather
            // than a raw value.
            return level[val];
        } else {
            return base + amp * val;
        }
        
    }

    /**
     * 格子位置からレコード位置へ変換する。
     * 
     * @param pos 格子位置。
     * @return レコード位置。<br>
     *         ビットマップが無い場合は格子位置を返す。<br>
     *         ビットマップがある場合で、格子位置が不正の場合は-1を返す。<br>
     */
    public int convertPosition ( int pos ) {

        // 100byte(800格子)毎のインデックスを使って、レコード位置
        // に変換する。
        if ( bitmap != null && bindex != null ) {
            
            // Finds the 800-cell block, then the byte and bit within it. For pos 1000 this gives
            // block 1, remainder 200, byte 25 and bit 0, so bitmap byte 125 is tested with mask
            // 0x80. Bit 0 is the most significant bit of a byte.
            int start = pos / (INDEX_LENGTH * 8);
            int remain = pos % (INDEX_LENGTH * 8);
            int remain_byte = remain / 8;
            int remain_bit = remain % 8;

            int f1 = 1 << ( 7 - remain_bit );
            int f2 = bitmap[start * INDEX_LENGTH + remain_byte] & f1;
            
            // A cleared bit means the cell has no record.
            if ( f2 == 0 ) {
                // ビットマップが0の場合
                return -1;
            } else {
                // The record number is the ones in earlier blocks (from bindex), plus the ones in
                // earlier bytes of this block, plus the ones in earlier bits of this byte. In the
                // pos 1000 example that is bindex[1] plus the counts of bytes 100 to 124.
                int p = bindex[start];
                for ( int i = 0; i < remain_byte; i++ ) {
                    p += bitCount(bitmap[start * INDEX_LENGTH + i]);
                }
                for ( int b = 0; b < remain_bit; b++ ) {                
                    f1 = 1 << ( 7 - b);
                    f2 = bitmap[start * INDEX_LENGTH + remain_byte] & f1;
        
                    if ( f2 != 0 ) {
                        p++;
                    }
                }
                return p;
            }
        } else {
            // Without a bitmap every cell has a record, so grid position and record number are the
            // same.
            return pos;
        }
    }
    
    /**
     * ビットマップから100byte(800格子)毎のインデックスを作成する。
     *
     * @param bmap ビットマップ。
     * @return 100byte(800格子)毎のインデックス。
     */
    public int[] createBitmapIndex(byte[] bmap) {
        
        // There is one entry per started block, plus one more. A 250-byte bitmap gives 3 entries:
        // 0, the ones in bytes 0–99, and the ones in bytes 0–199.
        int len = bmap.length / INDEX_LENGTH + 1;
        int[] ret = new int[len];
        int p = 0;

        for ( int i = 0; i < bmap.length; i++ ) {
            if ( i % INDEX_LENGTH == 0 ) {
                // The entry is written before the block's first byte is added, so it counts only
                // the ones in earlier blocks.
                ret[i / INDEX_LENGTH] = p;
            }
            p += bitCount(bmap[i]);
        }
        
        return ret;
    }

    /**
     * 指定した格子位置より一定範囲のGPVデータ一次元配列を取得する。
     * 
     * @param x GPV格子位置(X)。
     * @param y GPV格子位置(Y)。
     * @param width 取得幅。
     * @param height 取得高さ。
     * @return GPVデータ一次元配列。
     */
    public float[] getValue(int x, int y, int width, int height) {

        // Output is row-major: element i × width + j holds cell (x + j, y + i). Cells without data
        // become negative infinity.
        float[] val = new float[width * height];

        int nval = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                val[nval] = getValue(x + j, y + i);
                nval++;
            }
        }

        return val;
    }

    /**
     * 指定した格子位置より一定範囲のGPVデータ二次元配列を取得する。
     * 
     * @param x GPV格子位置(X)。
     * @param y GPV格子位置(Y)。
     * @param width 取得幅。
     * @param height 取得高さ。
     * @return GPVデータ二次元配列。
     */
    public float[][] getValueBy2D(int x, int y, int width, int height) {

        // Same reading as the flat version, but stored as [row][column].
        float[][] val = new float[height][width];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                val[i][j] = getValue(x + j, y + i);
            }
        }

        return val;
    }
    
    /**
     * GPVデータの最大値を取得する。<br>
     * 計算して求められる最大値を返す。
     * 
     * @return GPVデータの最大値。
     */
    public float getMaxValue() {
        // The largest integer that bit bits can hold is 2^bit − 1. With bit 8, base 0.5 and amp
        // 0.2 this gives 0.5 + 0.2 × 255 = 51.5. The value comes from the parameters, not from the
        // stored data, and ignores any level table.
        return (float) (base + Math.abs(amp) * (Math.pow(2, bit) - 1));
    }

    /**
     * GPVデータの最小値を取得する。<br>
     * 計算して求められる最小値を返す。
     * 
     * @return GPVデータの最小値。
     */
    public float getMinValue() {
        // This is the value that stored integer 0 reads as.
        return base;
    }

    /**
     * ビット値を取り出す。
     *
     * @param src ビット列。bit=0が最上位となる。
     * @param pos 取り出し開始位置。0がsrc配列の先頭。
     * @param length 取り出すビット数
     * @return 取り出したビット値
     */
    public int extract (byte[] src, int pos, int length) {

        // Bits are collected most significant first. With src {0xB4} (10110100), pos 2 and length
        // 3, the bits are 1, 1, 0 and the result is 6.
        int ret = 0;
        
        for ( int i = 0; i < length; i++ ) {
            int byte_pos = (pos + i) / 8;
            int bit_pos = (pos + i) % 8;
            int f1 = 1 << ( 7 - bit_pos );
            int f2 = src[byte_pos] & f1;
             
            ret = ret << 1;
            ret = ( f2 == 0 ) ? ( ret | 0 ) : ( ret | 1 );
        }
        
        return ret;
    }
    
    /**
     * バイト値の中に存在する1ビットの数をカウントする。
     *
     * @param b 入力バイト値
     * @return 1ビットの数
     */
    public int bitCount ( byte b ) {

        // The byte is first widened to its unsigned value 0–255, so the high bit of a negative
        // byte is counted like any other bit.
        int bits = ( b >= 0 ) ? ( int ) b : b + 256;

        int num = ( bits >> 1 ) & 0x6db;
        num = bits - num - ( ( num >> 1 ) & 0x6db );
        num = ( ( num + ( num >> 3 ) ) & 0x1c7 ) % 63;

        return num;
    }
    
    /**
     * 指定した領域のデータを切り出す。
     * 
     * @param minX 切り出し左上座標(0<=minX<sizeX)。
     * @param maxX 切り出し右下座標(minX<maxX<sizeX)。
     * @param minY 切り出し左上座標(0<=minY<sizeY)。
     * @param maxY 切り出し右下座標(minY<maxY<sizeY)。
     * @return 切り出し済のインスタンス。
     */
    public GPVDataIf clip(int minX, int maxX, int minY, int maxY) {

        // 量子化データはこれ以上切り出さない。
        if (leveled) {
            // Quantized data keeps its index encoding and is never cut further.
            return this;
        }
        
        // 範囲外の数値であれば切り出さない。
        if ( minX < 0 || minX > maxX || maxX >= sizeX || 
                minY < 0 || minY > maxY || maxY >= sizeY) {
            // Bounds are inclusive at both ends. An invalid or reversed range returns this rather
            // than failing.
            return this;
        }

        // 切り出し範囲が全体と同じであれば切り出さない。
        if ( (maxX - (minX - 1)) * (maxY - (minY - 1)) == sizeX * sizeY ) {
            // Width is maxX − minX + 1 and height is maxY − minY + 1. A range that covers the
            // whole grid returns this.
            return this;
        }
        
        // ビットマップを作成。
        // 元データにビットマップが無い場合、ビットマップはnullとする。
        byte[] cbitmap = ( bitmap == null ) ? null :
            (((maxX - (minX - 1)) * (maxY - (minY - 1)))%8 == 0) ? new byte[((maxX - (minX - 1)) * (maxY - (minY - 1)))/8] :
            new byte[((maxX - (minX - 1)) * (maxY - (minY - 1)))/8 + 1];
        
        // The new bitmap is filled in row-major order over the clipped area, one bit per cell,
        // rounded up to whole bytes; a 3 × 2 area needs 6 bits, so one byte. Source bits are read
        // at the flat grid position directly.
        if ( cbitmap != null ) {
            int idx = 0;
            for ( int j = minY; j <= maxY; j++ ) {
                for ( int i = minX; i <= maxX; i++ ) {
                    int pos = i + sizeX * j;
                    int byte_pos = pos / 8;
                    int bit_pos = pos % 8;
                    
                    int tmp = 1 << (7-bit_pos);
                    int bit = bitmap[byte_pos] & tmp;
        
                    if ( bit != 0 ) {
                        int cbyte_pos = idx / 8;
                        int cbit_pos = idx % 8;
                        bit = 1 << (7 - cbit_pos);
                        cbitmap[cbyte_pos] |= bit;
                    }
        
                    idx ++;
                }
            }
        }
        
        // データ数を取得。
        int cdataLength = 0;
        // With a bitmap, the record count is the number of ones just copied. Without one, every
        // clipped cell has a record.
        if ( cbitmap == null ) {
            cdataLength = (maxX - (minX - 1)) * (maxY - (minY - 1));
        } else {
            for ( int i = 0; i < cbitmap.length; i++ ) {
                cdataLength += bitCount( cbitmap[i] );
            }
        }
        
        // GPVデータを作成。
        byte[] cvalue = new byte[(cdataLength * bit)/8+1];
        
        // Records are copied bit by bit in the same row-major order as the new bitmap, so the k-th
        // one bit matches the k-th packed record. Cells without a record are skipped and take no
        // space.
        int idx = 0;
        for ( int j = minY; j <= maxY; j++ ) {
            for ( int i = minX; i <= maxX; i++ ) {
                int pos = convertPosition(i + sizeX * j);
                
                if (pos < 0 || dataLength <= pos) {
                    continue;
                }
                
                // pos changes here from a record number to a bit offset.
                pos *= bit;
                
                for ( int l = 0; l < bit; l++) {
                    int byte_pos = (pos + l) / 8;
                    int bit_pos = (pos + l) % 8;
                    
                    int tmp = 1 << (7 - bit_pos);
                    int bit = value[byte_pos] & tmp;
                    
                    if ( bit != 0 ) {
                        int cbyte_pos = idx / 8;
                        int cbit_pos = idx % 8;
                        bit = 1 << (7 - cbit_pos);
                        cvalue[cbyte_pos] |= bit;
                    }
                    
                    idx++;
                }
            }
        }

        // 新しくクリップ後のインスタンスを作成する。
        BitPackingGPVData clippedGPV = new BitPackingGPVData();
        
        clippedGPV.setSize(maxX - (minX - 1), maxY - (minY - 1));
        clippedGPV.setBitLength(bit);
        clippedGPV.setDataLength(cdataLength);
        // base and amp are copied as they are, because the same integers are kept and must read
        // through the same formula.
        clippedGPV.base = base;
        clippedGPV.amp = amp;

        if ( cbitmap != null ) {
            clippedGPV.setBitmap(cbitmap);    
        }
        clippedGPV.setValue(cvalue);
        
        clippedGPV.clipped = true;
        // leveled is always false at this point, because quantized data returned earlier.
        clippedGPV.leveled = leveled;
        
        return clippedGPV;
    }
    
    /**
     * クリップ済かどうかを返す。
     * 
     * @return クリップ済かの真偽値
     */
    public boolean isClipped(){
        return clipped;
    }

    /**
     * データを量子化する。
     * 
     * @param levels 量子化の境界値。
     * @return 量子化済のインスタンス。
     */
    public GPVDataIf level(float[] levels) {
        
        // 量子化レベルが 255 より大きい場合、量子化しない。
        if (levels.length > 255) {
            // With more than 255 boundaries the instance is returned unchanged.
            return this;
        }

        // 量子化の境界値を昇順に並べる。
        Arrays.sort(levels);
        
        // 内部データを量子化する。
        int lbit = getBitLength(levels.length);        
        // Each index is stored in lbit bits. With 5 boundaries (binary 101), lbit is 3.
        byte[] lvalue = new byte[(dataLength * lbit)/8 + 1];
        
        int idx = 0;
        // Cells are visited in the original record order, so with a bitmap the new records line up
        // with the copied bitmap.
        for ( int j = 0; j < sizeY; j++ ) {
            for ( int i = 0; i < sizeX; i++ ) {
                
                // 実体データの位置が取れなかった場合、データ無しとする。
                int pos = convertPosition(i + sizeX * j);        
                if ( pos < 0 || dataLength <= pos ) {
                    continue;
                }

                // 実体データ値を取得し、量子化インデックスを求める。
                float fvalue = base + amp * extract( value, pos * bit, bit );
                // Gives the index of the largest boundary not above the value. With boundaries {0,
                // 10, 20}, value 15 gives 1 and value 20 gives 2.
                int lidx = searchIndex( levels, fvalue );
                // 一つでもインデックスが見つからなかった場合は量子化しない。
                if ( lidx < 0 ) {
                    // A value below the smallest boundary gives a negative index, and the whole
                    // quantization is abandoned by returning this.
                    return this;
                }
                
                // ビット値を代入。
                for ( int l = 0; l < lbit; l++) {
                    // Index bits are written most significant first, the same layout that extract
                    // reads back.
                    int tmp = 1 << (lbit - 1 - l);
                    int bit = lidx & tmp;
                    
                    if ( bit != 0 ) {
                        int lbyte_pos = idx / 8;
                        int lbit_pos = idx % 8;
                        bit = 1 << (7 - lbit_pos);
                        lvalue[lbyte_pos] |= bit;
                    }
                    
                    idx++;
                }
            }
        }

        // ビットマップは特にいじらないのでコピーで使用。
        BitPackingGPVData leveledGPV = new BitPackingGPVData();
        
        leveledGPV.setSize(sizeX, sizeY);
        leveledGPV.setBitLength(lbit);
        leveledGPV.setDataLength(dataLength);

        // The bitmap is copied into a new array, so the two instances share no bitmap storage.
        if ( bitmap != null ) {
            byte[] lbitmap = new byte[bitmap.length];
            System.arraycopy(bitmap, 0, lbitmap, 0, bitmap.length);
            leveledGPV.setBitmap(lbitmap);
        }
        leveledGPV.setValue(lvalue);
        
        // Arrays.sort reordered the caller's array in place, and the new instance keeps that same
        // array as its table.
        leveledGPV.level = levels;
        leveledGPV.clipped = clipped;
        leveledGPV.leveled = true;
        
        return leveledGPV;
    }

    /**
     * 量子化済かどうかを返す。
     * 
     * @return 量子化済かの真偽値
     */
    public boolean isLeveled() {
        return leveled;
    }
    
    /**
     * 指定した値のビット(長)数を返す。
     * 
     * @param value 整数値
     * @return 指定した値のビット(長)数
     */
    private int getBitLength(int value) {
        // Returns the position of the highest one bit in the low 8 bits, so 5 gives 3, 8 gives 4
        // and 255 gives 8.
        for (int i = 8; i >= 0; i--) {
            int tmp = 1 << (i - 1);
            if ((value & tmp) != 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * ソートされた配列から指定したキーを検索する。
     * <p>
     * 指定したキーが配列に含まれなかった場合は、キー値を含む可能性のある直前のインデックスを返す。
     * 
     * @param a 対象配列。
     * @param key 検索対象。
     * @return 見つかったキーのインデックス。キーが先頭要素より小さい場合は負の数。
     */
    private int searchIndex(float[] a, float key) {
        int bs = Arrays.binarySearch(a, key);

        // An exact hit returns its own index. Otherwise binarySearch returns −(insertion point) −
        // 1, and insertion point − 1 is the last element below the key. For {0, 10, 20} and key
        // 15, binarySearch returns −3, ip is 2 and the result is 1. For key −5 the result is −1.
        if (bs >= 0) {
            return bs;
        } else {
            // -1して符号反転で挿入ポイントになっているのでもう一度
            int ip = -bs - 1;

            // ひとつ前が一致の可能性があるかも
            return ip - 1;
        }
    }
}
