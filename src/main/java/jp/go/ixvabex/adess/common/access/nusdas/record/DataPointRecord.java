/*
 * Reads one NuSDaS data record but keeps only the value at one grid position, either the nearest
 * cell or a bilinear blend of four cells. setDataPosition must be called before readPayload,
 * because the payload readers use the stored x, y and calc. readPayload parses the fixed header
 * and derives the byte width of one packed value from the packing name. It then dispatches on the
 * missing-value mode to takeDataMASK or takeData. Those skip past values they don't need, and then
 * past the rest of the record. readData decodes one value according to the packing.
 */
package jp.go.ixvabex.adess.common.access.nusdas.record;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * NuSDaSフォーマットの構成要素である、データレコードから指定地点のデータのみを読み込むDataクラスです。
 */
public class DataPointRecord extends Record {

	/** メンバー */
	private String member;

	/** 予報時 */
	private int valid;

	/** 混合物の予報時 */
	private int valid2;

	/** 種類名 */
	private String plane;

	/** 種類名(混合物の場合のみ) */
	private String plane2;

	/** 要素名 */
	private String element;

	/** 東西長 */
	private int sizex;

	/** 南北長 */
	private int sizey;

	/** 記録方式(packing) */
	private String packing;

	/** 未定義 */
	private String missing;

	/** 基準値 */
	private float base;

	/** 変化幅 */
	private float amp;

	/** 指定地点のデータ */
	private float data;

	/** 取得座標x */
	private float x;

	/** 取得座標y */
	private float y;

	/** 双一次補間を行う場合 */
	private boolean calc;

	/** パッキングデータの長さ */
	private int packdatalength;

	/**
	 * コンストラクタ
	 * 
	 * @param recordLength
	 *            レコード長
	 * @param type
	 *            レコードの種別
	 */
	public DataPointRecord(int recordLength, String type) {
		super(recordLength, type);
	}

	/**
	 * 構造に従って、Streamをパースして読み込み。
	 * 
	 * @param in
	 *            Stream
	 * @param length
	 *            読み込みの長さ
	 * @throws IOException
	 */
	public void readPayload(DataInput in, int length) throws IOException {
		// パッキングデータの長さを初期化
		packdatalength = 0;
		byte[] b = new byte[4];
		in.readFully(b);
		// Byte fields are decoded with the platform default charset and trimmed; the ints between
		// them are big-endian, as DataInput reads them.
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
		in.skipBytes(2);
		sizex = in.readInt();
		sizey = in.readInt();
		b = new byte[4];
		in.readFully(b);
		packing = new String(b).trim();
		// Width of one packed value in bytes: 4 for R4, 2 for 2UPC, 2PAC and I2, 1 for I1. Any
		// other packing leaves 0, so the skips below move nothing and readData returns
		// Float.NEGATIVE_INFINITY without reading.
		if ("R4".equals(packing)) {
			packdatalength = 4;
		} else if ("2UPC".equals(packing) || "2PAC".equals(packing)
				|| "I2".equals(packing)) {
			packdatalength = 2;
		} else if ("I1".equals(packing)) {
			packdatalength = 1;
		}
		in.readFully(b);
		missing = new String(b).trim();
		// The header is 4+4+4+6+6+6+2+4+4+4+4 = 48 bytes. The remainder is what the data readers
		// must consume or skip.
		length -= 48;
		// Only MASK, UDFV and NONE lead to a data read. Any other mode leaves data unchanged and
		// the stream just after the header.
		if ("MASK".equals(missing)) {
			takeDataMASK(in, length);

		}
		if ("UDFV".equals(missing) || "NONE".equals(missing)) {
			takeData(in, length);
		}
	}

	/**
	 * データを取得する。マスク付きの場合
	 * 
	 * @param in
	 *            Stream
	 * @param length
	 *            読み込みの長さ
	 * @throws IOException
	 */
	protected void takeDataMASK(DataInput in, int length) throws IOException {
		// With a RandomAccessFile, skips move the file pointer with seek; any other DataInput uses
		// skipBytes.
		RandomAccessFile rfa = in instanceof RandomAccessFile ? 
			(RandomAccessFile) in : null;

		// One bit per cell, rounded up to whole bytes: a 10 x 10 grid needs (100 - 1) / 8 + 1 = 13
		// bytes.
		byte[] mask = new byte[(sizex * sizey - 1) / 8 + 1];
		in.readFully(mask);
		length -= mask.length;
		// For 2UPC and 2PAC, the base and amplitude follow the mask and precede all values.
		if ("2UPC".equals(packing) || "2PAC".equals(packing)) {
			base = in.readFloat();
			amp = in.readFloat();
			length -= 8;
		}

		// Only cells whose mask bit is set have a stored value. The loop therefore walks all cells
		// in row-major order, consuming one packed value per set bit and keeping the four corners
		// around (floor x, floor y).
		if (calc) {
			// 双線形補間
			int ix = (int) Math.floor(x);
			int iy = (int) Math.floor(y);
			float temp[] = new float[4];
			Arrays.fill(temp, Float.NEGATIVE_INFINITY);

			for (int i = 0; i < sizex * sizey; i++) {
				// Bits run most significant first: cell 10 tests mask[1] & (0x80 >> 2), that is
				// 0x20.
				if ((mask[i / 8] & (0x80) >> (i % 8)) != 0) {
					if (i == iy * sizex + ix) {
						temp[0] = readData(in);
						length -= packdatalength;
					} else if (i == iy * sizex + ix + 1) {
						temp[1] = readData(in);
						length -= packdatalength;
					} else if (i == (iy + 1) * sizex + ix) {
						temp[2] = readData(in);
						length -= packdatalength;
					} else if (i == (iy + 1) * sizex + ix + 1) {
						temp[3] = readData(in);
						length -= packdatalength;
						// The lower-right corner comes last of the four in row-major order, so
						// reading stops here. The unread rest is skipped through length at the
						// end.
						break;
					} else {
						if (rfa != null) {
							long pos = rfa.getFilePointer();
							rfa.seek(pos + packdatalength);
						} else {
							in.skipBytes(packdatalength);
						}
						length -= packdatalength;
					}
				}
			}
			// 重み計算
			float dx_a = this.x - ix;
			float dy_a = this.y - iy;
			float dx_b = 1.0f - dx_a;
			float dy_b = 1.0f - dy_a;
			data = temp[0] * dx_b * dy_b + temp[1] * dx_a * dy_b + temp[2]
					* dx_b * dy_a + temp[3] * dx_a * dy_a;
		} else {
			// The nearest cell comes from Math.round, so 3.5 goes to 4. If that cell's mask bit is
			// clear, data stays Float.NEGATIVE_INFINITY.
			int ix = Math.round(x);
			int iy = Math.round(y);
			data = Float.NEGATIVE_INFINITY;
			for (int i = 0; i < sizex * sizey; i++) {
				if ((mask[i / 8] & (0x80) >> (i % 8)) != 0) {
					if (i == iy * sizex + ix) {
						data = readData(in);
						length -= packdatalength;
						break;
					} else {
						// Skipping Data
						if (rfa != null) {
							long pos = rfa.getFilePointer();
							rfa.seek(pos + packdatalength);
						} else {
							in.skipBytes(packdatalength);
						}
						length -= packdatalength;
					}
				}
			}
		}
		// Skips whatever remains unread, so the stream is left at the end of this record.
		if (length > 0) {
			if (rfa != null) {
				long pos = rfa.getFilePointer();
				rfa.seek(pos + length);
			} else {
				in.skipBytes(length);
			}
		}
	}

	/**
	 * データを取得する。マスクなしの場合
	 * 
	 * @param in
	 *            Stream
	 * @param length
	 *            読み込みの長さ
	 * @throws IOException
	 */
	protected void takeData(DataInput in, int length) throws IOException {
		RandomAccessFile rfa = in instanceof RandomAccessFile ? 
			(RandomAccessFile) in : null;
		// In UDFV mode, one packed value precedes the data and is skipped. With 2UPC or 2PAC, the
		// base and amplitude come after it.
		if ("UDFV".equals(missing)) {
			if (rfa != null) {
				long cpos = rfa.getFilePointer();
				rfa.seek(cpos + packdatalength);
			} else {
				in.skipBytes(packdatalength);
			}
			length -= packdatalength;
		}
		if ("2UPC".equals(packing) || "2PAC".equals(packing)) {
			base = in.readFloat();
			amp = in.readFloat();
			length -= 8;
		}

		if (!calc) {
			int ix = Math.round(x);
			int iy = Math.round(y);
			// Without a mask every cell is stored, so the cell is reached by direct offset. For
			// example, sizex 10, x 3.6 and y 2.4 give ix 4, iy 2 and pos 24, which is 48 bytes
			// with 2-byte packing.
			int pos = iy * sizex + ix;
			if (rfa != null) {
				long cpos = rfa.getFilePointer();
				rfa.seek(cpos + pos * packdatalength);
			} else {
				in.skipBytes(pos * packdatalength);
			}
			length -= pos * packdatalength;
			data = readData(in);
			length -= packdatalength;
		} else {
			int ix = (int) Math.floor(x);
			int iy = (int) Math.floor(y);
			int pos = iy * sizex + ix;

			if (rfa != null) {
				long cpos = rfa.getFilePointer();
				rfa.seek(cpos + pos * packdatalength);
			} else {
				in.skipBytes(pos * packdatalength);
			}
			length -= pos * packdatalength;

			float temp[] = new float[4];
			temp[0] = readData(in);
			temp[1] = readData(in);
			length -= 2 * packdatalength;
			if (rfa != null) {
				long cpos = rfa.getFilePointer();
				// After cells pos and pos + 1 are read, skipping sizex - 2 values lands on pos +
				// sizex, the cell directly below, so the next two reads give the lower pair.
				rfa.seek(cpos + (sizex - 2) * packdatalength);
			} else {
				in.skipBytes((sizex - 2) * packdatalength);
			}
			length -= (sizex - 2) * packdatalength;
			temp[2] = readData(in);
			temp[3] = readData(in);
			length -= 2 * packdatalength;

			float dx_a = this.x - ix;
			float dy_a = this.y - iy;
			float dx_b = 1.0f - dx_a;
			float dy_b = 1.0f - dy_a;
			data = temp[0] * dx_b * dy_b + temp[1] * dx_a * dy_b + temp[2]
					* dx_b * dy_a + temp[3] * dx_a * dy_a;

		}

		if (length > 0) {
			if (rfa != null) {
				long cpos = rfa.getFilePointer();
				rfa.seek(cpos + length);
			} else {
				in.skipBytes(length);
			}
		}

	}

	/**
	 * 記録方式に従って1データを読み込む。
	 * 
	 * @param in
	 *            Stream
	 * @return データ(欠損または不明な記録方式の場合は Float.NEGATIVE_INFINITY)
	 * @throws IOException
	 */
	protected float readData(DataInput in) throws IOException {
		if ("2UPC".equals(packing)) {
			// 2UPC is unsigned 16-bit, with 65535 as the missing mark, scaled as amp * value +
			// base: base 10, amp 0.5 and value 4 give 12.
			int value = in.readUnsignedShort();
			if (value == 65535) {
				return Float.NEGATIVE_INFINITY;
			}
			return amp * value + base;
		} else if ("2PAC".equals(packing)) {
			// 2PAC is the signed form, with 32767 as the missing mark. R4, I2 and I1 return the
			// stored number without scaling.
			int value = in.readShort();
			if (value == 32767) {
				return Float.NEGATIVE_INFINITY;
			}
			return amp * value + base;
		} else if ("R4".equals(packing))
			return in.readFloat();
		else if ("I2".equals(packing)) {
			// 符号付き16bit整数
			short value = in.readShort();
			return value;
		} else if ("I1".equals(packing)) {
			// 符号付き8bit整数
			byte value = in.readByte();
			return value;
		} else {
			return Float.NEGATIVE_INFINITY;
		}
	}

	/**
	 * 要素を取得する。
	 * 
	 * @return 要素
	 */
	public String getElement() {
		return this.element;
	}

	/**
	 * アンサンブルメンバを取得する。
	 * 
	 * @return アンサンブルメンバ
	 */
	public String getMember() {
		return this.member;
	}

	/**
	 * パッキングを取得する。
	 * 
	 * @return パッキング
	 */
	public String getPacking() {
		return this.packing;
	}

	/**
	 * 種類を取得する。
	 * 
	 * @return 種類
	 */
	public String getPlane() {
		return this.plane;
	}

	/**
	 * 混合物の種類を取得する。
	 * 
	 * @return 混合物の種類
	 */
	public String getPlane2() {
		return this.plane2;
	}

	/**
	 * 東西長を取得する。
	 * 
	 * @return 東西長
	 */
	public int getSizeX() {
		return this.sizex;
	}

	/**
	 * 南北長を取得する。
	 * 
	 * @return 南北長
	 */
	public int getSizeY() {
		return this.sizey;
	}

	/**
	 * 予報時を取得する。
	 * 
	 * @return 予報時
	 */
	public int getValid() {
		return this.valid;
	}

	/**
	 * 混合物の予報時を取得する。
	 * 
	 * @return 混合物の予報時
	 */
	public int getValid2() {
		return this.valid2;
	}

	/**
	 * データを取得する。
	 * 
	 * @return データ
	 */
	public float getData() {
		// Holds the value left by the last masked or unmasked data read.
		return this.data;
	}

	/**
	 * データ位置を設定する。
	 * 
	 * @param x
	 *            x座標
	 * @param y
	 *            y座標
	 * @param calc
	 *            双一次補間を行う場合
	 */
	public void setDataPosition(float x, float y, boolean calc) {
		// x and y are grid coordinates: they are floored when calc is true and rounded otherwise.
		this.x = x;
		this.y = y;
		this.calc = calc;
	}
}
