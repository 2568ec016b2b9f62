/*
 * Reads messages from one binary file that starts with two 6-byte fields and two int offsets,
 * followed by a ring of fixed 80-byte index records that point at stored message data.
 * genericSearch opens the file and reads the two offsets from the header. It then lets
 * IndexPointManager hand out record offsets one at a time and decodes each record with Index. Each
 * record is filtered on kind, branch, header time and received time, and its body is read through
 * the stored pointer. The public search methods only choose which filters are null, and the result
 * list is capped by limitSize before it is sorted.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.DefaultDenbunData;
import jp.go.ixvabex.adess.common.access.DenbunAccess;
import jp.go.ixvabex.adess.common.access.DenbunData;
import jp.go.ixvabex.adess.common.util.DenbunUtilities;

public class LadessFileDenbunAccess implements DenbunAccess {

	private static final int DEFAULT_LIMIT_SIZE = 1000;

	/**
	 * Cap on the number of messages one search returns; setLimitDenbunSize replaces it, and zero
	 * or a negative value removes the cap.
	 */
	private int limitSize = DEFAULT_LIMIT_SIZE;

	/**
	 * 1つのインデックスを扱うために必要なインデックスファイルの
	 * 最大バイト数
	 */
	static int INDEX_RECORD_LENGTH = 80;

	/**
	 * Opened afresh by every search; nothing keeps the file open between calls.
	 */
	private String onlineFileName;


	/**
	 * 電文インデックスクラス
	 */
	protected static class Index {
		/**
		 * Charset for the kind, branch, observation time and code text fields.
		 */
		private static final String ENCODING = "Shift_JIS";
		private static final int SZOF_INTEGER = 4;
		private static final int SZOF_SHORT = 2;
		/**
		 * Both decoded times are built in UTC, so they do not depend on the JVM default zone.
		 */
		private static final TimeZone TZ = TimeZone.getTimeZone("Etc/UTC");

		private static final int SZ_STATUS_CODE = 4;
		private static final int SZ_TSUSHIN_INFO = 4;
		private static final int SZ_SNDRCV_TIME = 6;
		private static final int SZ_KANRI_INFO =
				SZ_STATUS_CODE + SZ_TSUSHIN_INFO + SZ_SNDRCV_TIME;
		private static final int SZ_LINE_RYAKUGO = 4;
		private static final int SZ_SNDRCV_NO = 4;
		private static final int SZ_KIND = 12;
		private static final int SZ_BRANCH = 12;
		private static final int SZ_OBS_TIME = 6;
		private static final int SZ_CODE = 4;
		private static final int SZ_YOBI = 2;

		/**
		 * Both lengths stay 0 when the constructor returns early, and a dataLength of 0 makes
		 * genericSearch skip the record.
		 */
		private int dataLength;
		private int headerLength;

		private Date denbunReceivedTime;
		private String kind;
		private String branch;
		private Date denbunTime;
		private String denbunCode;

		/**
		 * File offset of the stored message; genericSearch reads the body from this offset plus
		 * headerLength.
		 */
		private int bodyPointer;

		/**
		 * Decodes one record laid out as 8 skipped bytes, data and header lengths as unsigned
		 * shorts, 6 BCD bytes of received time, 22 skipped bytes, 12-byte kind, 12-byte branch,
		 * 6-digit observation time, 4-byte code, 2 skipped bytes and the int body pointer, which
		 * add up to exactly 80.
		 */
		public Index(byte[] index) throws IOException {
			// A record of the wrong size leaves every field at its default, so it is treated like
			// an empty slot.
			if (index.length != INDEX_RECORD_LENGTH) {
				return;
			}
			DataInputStream dis = new DataInputStream(
					new ByteArrayInputStream(index));
			dis.skipBytes(8);
			// An empty slot stops decoding here, and the rest of the record is not parsed.
			if ((dataLength = dis.readUnsignedShort()) == 0) {
				return;
			}
			headerLength = dis.readUnsignedShort();

			byte[] drt = new byte[SZ_SNDRCV_TIME];
			dis.readFully(drt);
			// Each byte holds two decimal digits, high nibble first: 0x47 gives 4 * 10 + 7 = 47,
			// and the year is counted from 2000.
			int year = (drt[0] >> 4) * 10 + (drt[0] & 0x0f);
			int month = (drt[1] >> 4) * 10 + (drt[1] & 0x0f);
			int day = (drt[2] >> 4) * 10 + (drt[2] & 0x0f);
			int hour = (drt[3] >> 4) * 10 + (drt[3] & 0x0f);
			int minute = (drt[4] >> 4) * 10 + (drt[4] & 0x0f);
			int second = (drt[5] >> 4) * 10 + (drt[5] & 0x0f);
			Calendar cal = Calendar.getInstance(TZ);
			cal.clear();
			// Calendar months are zero-based, hence month - 1.
			cal.set(2000 + year, month - 1, day, hour, minute, second);
			denbunReceivedTime = cal.getTime();

			dis.skipBytes(22);

			byte[] kindBytes = new byte[SZ_KIND];
			dis.readFully(kindBytes);
			kind = new String(kindBytes, ENCODING).trim();

			byte[] branchBytes = new byte[SZ_BRANCH];
			dis.readFully(branchBytes);
			branch = new String(branchBytes, ENCODING).trim();

			byte[] timeBytes = new byte[SZ_OBS_TIME];
			dis.readFully(timeBytes);

			Calendar denbunCal = Calendar.getInstance(TZ);
			denbunCal.clear();
			try {
				// The six characters are day, hour and minute, two digits each: 151230 gives day
				// 15, hour 12, minute 30.
				int headerTimeNumber = Integer.parseInt(new String(timeBytes, ENCODING));
				int timeDay = headerTimeNumber / 10000;
				int timeHour = (headerTimeNumber / 100) % 100;
				int timeMinute = headerTimeNumber % 100;
				// The field has no month or year, so both are taken from the received time. A day
				// later than the received day means the previous month: day 31 received on day 1
				// uses month - 2, which the lenient Calendar rolls into the prior year when the
				// received month is January.
				int timeMonth = (timeDay > day) ? month - 2 : month - 1;
				denbunCal.set(2000 + year, timeMonth,
						timeDay, timeHour, timeMinute, 0);
			} catch (NumberFormatException nfe) {
				// do nothing
			} finally {
				// On unparsable text the calendar is still cleared, so denbunTime becomes the
				// epoch rather than null and the time filters can still compare it.
				denbunTime = denbunCal.getTime();
			}

			byte[] codeBytes = new byte[SZ_CODE];
			dis.readFully(codeBytes);
			denbunCode = new String(codeBytes, ENCODING).trim();

			dis.skipBytes(SZOF_SHORT);

			bodyPointer = dis.readInt();

			dis.close();
		}

		public Date getDCWDenbunReceivedTime() {
			return denbunReceivedTime;
		}

		public String getDCWDenbunKind() {
			return kind;
		}

		public String getDCWDenbunBranch() {
			return branch;
		}

		public String getDCWDenbunCode() {
			return denbunCode;
		}

		public Date getDCWDenbunTime() {
			return denbunTime;
		}

		public int getDCWDataLength() {
			return dataLength;
		}

		public int getDCWHeaderLength() {
			return headerLength;
		}

		public int getBodyPointer() {
			return bodyPointer;
		}
	}

	protected static class IndexPointManager {
		/**
		 * Returned by getNextIndexPoint once every record has been handed out.
		 */
		public static final int NO_MORE_INDEX = -1;

		/**
		 * Lowest offset at which a record may start; stepping below it wraps to the end of the
		 * ring.
		 */
		private static final int INDEX_POINTER_HEAD = 32;

		private int nowPoint = 0;

		private int lastIndexPoint;

		private int latestIndexPoint;

		private boolean flagNoMoreIndex = false;

		/**
		 * The walk starts and ends at latestIndexPoint. lastIndexPoint is the last byte of the
		 * ring, so the final record starts at lastIndexPoint + 1 - 80. A latest offset of 0 means
		 * there are no records.
		 */
		public IndexPointManager(int latestIndexPoint, int lastIndexPoint) {
			this.lastIndexPoint = lastIndexPoint;
			this.latestIndexPoint = latestIndexPoint;
			nowPoint = latestIndexPoint;
			if (nowPoint == 0) {
				flagNoMoreIndex = true;
			}
		}

		/**
		 * Steps back one record per call, wraps at the head and returns the latest record last:
		 * with latest 192 and last 351 the calls give 112, 32, 272, 192 and then NO_MORE_INDEX.
		 */
		public int getNextIndexPoint() {
			int ret;
			if (flagNoMoreIndex) {
				ret = NO_MORE_INDEX;
			} else {
				nowPoint -= INDEX_RECORD_LENGTH;
				if (nowPoint < INDEX_POINTER_HEAD) {
					nowPoint = lastIndexPoint + 1 - INDEX_RECORD_LENGTH;
				}
				if (nowPoint == latestIndexPoint) {
					flagNoMoreIndex = true;
				}
				ret = nowPoint;
			}
			return ret;
		}

	}

	public LadessFileDenbunAccess(String onlineFileName) {
		setOnlineFileName(onlineFileName);
	}

	public void setOnlineFileName(String onlineFileName) {
		this.onlineFileName = onlineFileName;
	}

	/**
	 * Null for all four times disables both time filters.
	 */
	@Override
	public List search(String headerKind, String headerBranch)
			throws AdessCommonException {
		return genericSearch(
				headerKind, headerBranch, null, null, null, null);
	}

	@Override
	public List search(String headerKind, String headerBranch,
			Date startHeaderTime, Date endHeaderTime)
					throws AdessCommonException {
		return genericSearch(
				headerKind, headerBranch,
				startHeaderTime, endHeaderTime, null, null);
	}

	/**
	 * Filters on the BCD received time instead of the header time.
	 */
	@Override
	public List searchByReceivedTime(String headerKind, String headerBranch,
			Date startReceivedTime, Date endReceivedTime)
					throws AdessCommonException {
		return genericSearch(
				headerKind, headerBranch, null, null,
				startReceivedTime, endReceivedTime);
	}

	/**
	 * The record's trimmed kind and branch must equal the arguments exactly, unless an argument is
	 * "*". Each time bound is inclusive and is ignored when null.
	 */
	protected List genericSearch(String headerKind, String headerBranch,
			Date startHeaderTime, Date endHeaderTime,
			Date startReceivedTime, Date endReceivedTime)
					throws AdessCommonException {
		List denbunList = new ArrayList();

		RandomAccessFile in = null;

		try {
			in = new RandomAccessFile(onlineFileName, "r");
			in.seek(0);
			// These two header fields are read only to move past them to the offsets.
			byte[] latestDate = new byte[6];
			byte[] oldestDate = new byte[6];
			in.readFully(latestDate);
			in.readFully(oldestDate);

			int latestIndexPoint = in.readInt();
			int lastIndexPoint = in.readInt();

			IndexPointManager ipm = new IndexPointManager(
					latestIndexPoint, lastIndexPoint);

			int ip;
			while ((ip = ipm.getNextIndexPoint()) != IndexPointManager.NO_MORE_INDEX) {
				byte[] data = new byte[INDEX_RECORD_LENGTH];
				in.seek(ip);
				in.readFully(data);
				Index index;

				// インデックスの作成に成功しない場合は次のインデックスに移る
				try {
					index = new Index(data);
				} catch (IOException ioe) {
					// A record that cannot be decoded is skipped rather than failing the whole
					// search.
					continue;
				}

				int dataLength = index.getDCWDataLength();
				if (dataLength == 0) {
					continue;
				}

				String denbunKind = index.getDCWDenbunKind();
				if (!headerKind.equals("*") &&
						!headerKind.equals(denbunKind)) {
					continue;
				}

				String denbunBranch = index.getDCWDenbunBranch();
				if (!headerBranch.equals("*") &&
						!headerBranch.equals(denbunBranch)) {
					continue;
				}

				String denbunCode = index.getDCWDenbunCode();

				Date denbunTime = index.getDCWDenbunTime();
				if (startHeaderTime != null &&
						denbunTime.compareTo(startHeaderTime) < 0) {
					continue;
				}
				if (endHeaderTime != null &&
						denbunTime.compareTo(endHeaderTime) > 0) {
					continue;
				}

				Date denbunReceivedTime = index.getDCWDenbunReceivedTime();
				if (startReceivedTime != null &&
						denbunReceivedTime.compareTo(startReceivedTime) < 0) {
					continue;
				}
				if (endReceivedTime != null &&
						denbunReceivedTime.compareTo(endReceivedTime) > 0) {
					continue;
				}

				int headerLength = index.getDCWHeaderLength();
				// The body leaves out the header and 2 more bytes of dataLength: dataLength 500
				// with headerLength 40 gives 500 - 42 = 458 bytes.
				byte[] body = new byte[dataLength - (headerLength + 2)];
				int bodyPoint = index.getBodyPointer();
				long nowPointer = in.getFilePointer();
				in.seek(bodyPoint + headerLength);
				in.read(body);
				in.seek(nowPointer);

				DenbunData denbun =  new DefaultDenbunData(
						denbunKind, denbunBranch, denbunTime, denbunCode,
						denbunReceivedTime, body);

				denbunList.add(denbun);
				// The cap is checked in the order IndexPointManager hands out records, so a capped
				// list keeps the first matches met on that walk; sorting happens only afterwards.
				if (limitSize > 0 &&
						denbunList.size() >= limitSize) {
					break;
				}
			}
		} catch (IOException ioe) {
			// Any read failure, including an offset past the end of the file, becomes
			// AdessCommonException and discards the matches collected so far.
			throw new AdessCommonException("ファイルアクセス中にエラーが発生しました", ioe);
		} finally {
			// A failure while closing is ignored so it cannot replace the result or an earlier
			// exception.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ioe) {
				// do nothing
			}
		}

		Collections.sort(denbunList, DenbunUtilities.ORDER_RECEIVED_TIME);
		return denbunList;
	}

	/**
	 * Parameters have no effect; the file comes only from the constructor or setOnlineFileName.
	 */
	@Override
	public void addParameter(String key, String value) {
		// do nothing
	}


	@Override
	public void setLimitDenbunSize(int size) {
		limitSize = size;
	}

	/**
	 * Collects distinct header times in the order of the sorted search result and drops null
	 * times. Duplicates are detected with Date.equals through List.contains, so the cost grows
	 * with the square of the result count.
	 */
	@Override
	public List searchHeaderTime(String headerKind, String headerBranch,
			Date startHeaderTime, Date endHeaderTime)
					throws AdessCommonException {
		List denbunList = search(headerKind, headerBranch,
				startHeaderTime, endHeaderTime);
		List headerTimeList = new ArrayList();
		Iterator it = denbunList.iterator();
		while (it.hasNext()) {
			DenbunData denbun = (DenbunData) it.next();
			Date hTime = denbun.getHeaderTime();
			if (hTime != null && !headerTimeList.contains(hTime)) {
				headerTimeList.add(hTime);
			}
		}

		return headerTimeList;
	}

}
