/*
 * Converts stored telegrams into typhoon files one by one, remembering where the previous run
 * stopped. main reads the last received timestamp from a state file and fetches telegrams received
 * between that time and now. It sorts them by received time, writes each one's binary body to a
 * .dat file in the work directory and hands that file to CreateTypnFile. It then rewrites the
 * state file with the last telegram it converted.
 */
package jp.go.ixvabex.adess.common.event;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.DenbunAccess;
import jp.go.ixvabex.adess.common.access.DenbunData;
import jp.go.ixvabex.adess.viewer.hitachi.common.transform.CreateTypnFile;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

public class TyphoonGokanDataCreator {

	/**
	 * Every date format here uses this zone, so file names and stored timestamps don't depend on
	 * the machine's default zone.
	 */
	private static final TimeZone UTC = TimeZone.getTimeZone("Etc/UTC");

	public static void main(String[] args) {
		// usage
		if (args.length != 2) {
			System.out.println("usage: LastDateFile WorkDir");
			return;
		}

		// 前回取得日時ファイル名
		String lastDateFile = args[0];
		// 作業ディレクトリ
		String workDir = args[1];

		// 前回取得日時取得
		Date date = parseLastDate(lastDateFile);

		// 電文取得
		List list = getDenbun(date);
		// 受信時刻ごとにソート（昇順）
		Collections.sort(list, new Comparator() {

			// Null elements or null received times compare as equal; Collections.sort is stable,
			// so such entries keep their relative order.
			public int compare(Object o1, Object o2) {
				if (o1 == null || o2 == null) {
					return 0;
				}
				// DenbunDataのインスタンスではない
				if (!(o1 instanceof DenbunData) || !(o2 instanceof DenbunData)) {
					throw new ClassCastException("DenbunDataのインスタンスでない");
				}
				Date o1RcvTime = ((DenbunData) o1).getReceivedTime();
				Date o2RcvTime = ((DenbunData) o2).getReceivedTime();
				// 受信時刻がnull
				if (o1RcvTime == null || o2RcvTime == null) {
					return 0;
				}
				return o1RcvTime.compareTo(o2RcvTime);

			}
		});

		DenbunData lastDenbun = null;
		// 電文ごとに変換
		for (int i = 0; i < list.size(); i++) {
			DenbunData denbun = (DenbunData) list.get(i);
			// 前回取得日時より後に受信した電文
			if (date == null || denbun.getReceivedTime().compareTo(date) > 0) {
				if (!convertDenbun(workDir, denbun)) {
					// Stopping at the first write failure leaves lastDenbun at the last success,
					// so the next run resumes from there.
					break;
				}
				// 最後に変換した電文
				lastDenbun = denbun;
			}
		}
		// 取得した最後の電文の情報
		writeLastDate(lastDateFile, lastDenbun);
	}

	/**
	 * 電文 -> ファイル作成
	 *
	 * @param workDir
	 *            ワークディレクトリ
	 * @param denbun
	 *            電文
	 */
	protected static boolean convertDenbun(String workDir, DenbunData denbun) {
		// 電文のヘッダ部
		String d_header = denbun.getHeaderKind(); // 種別
		String d_branch = denbun.getHeaderBranch(); // 報送官署
		Date time = denbun.getHeaderTime(); // 発表日時
		String d_code = denbun.getHeaderCode(); // 国際台風・TC予報区ｺｰﾄﾞ

		byte[] d_body = denbun.getBinaryData();

		// ファイル名生成
		StringBuffer tmpfname = new StringBuffer(workDir);
		if (!workDir.endsWith("/")) {
			tmpfname.append("/");
		}
		// For kind KFXC70, branch RJTD, issue time day 5 at 09:30 UTC and no code, the name
		// becomes workDir/KFXC70_RJTD_050930.dat. Telegrams with identical header fields map to
		// the same name, and the later one overwrites the file.
		SimpleDateFormat sdf = new SimpleDateFormat("ddHHmm");
		sdf.setTimeZone(UTC);
		String d_time = sdf.format(time);
		tmpfname.append(d_header).append("_").append(d_branch).append("_")
				.append(d_time);
		if (d_code != null) {
			tmpfname.append("_").append(d_code);
		}
		tmpfname.append(".dat");
		String fname = tmpfname.toString();

		File file = new File(fname);
		try {
			FileOutputStream fout = new FileOutputStream(file);
			BufferedOutputStream bout = new BufferedOutputStream(fout);
			bout.write(d_body);
			bout.close();
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		try {
			// A BaseException from the conversion is only printed, and the method still returns
			// true, so main counts the telegram as done.
			CreateTypnFile.main(new String[] { fname, "1" });
		} catch (BaseException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 受信時刻による電文取得
	 *
	 * @param date
	 *            受信開始時刻
	 * @return 電文リスト
	 */
	private static List getDenbun(Date date) {
		// 取得電文種別
		String HEADER_CODE = "KFXC70,KFXC71,KFXC72,KFXC73,KFXC74,KFXC75";
		// 取得受信官署
		String HEADER_BRANCH = "RJTD";

		// The current time is the upper bound of the search, and the lower bound is the stored
		// date, which may be null.
		Date now = new Date();

		List col = null;
		try {
			DenbunAccess denbunAccess = CommonClassFactory
					.getDenbunAccess();
			// All wanted kinds are passed as one comma-separated string.
			col = denbunAccess.searchByReceivedTime(HEADER_CODE,
					HEADER_BRANCH, date, now);

		} catch (AdessCommonException e) {
			e.printStackTrace();
		}

		// This is null when the access layer throws.
		return col;
	}

	/**
	 * 最後に取得した電文の情報の読み込み
	 *
	 * @return 最後に取得した電文の受信時刻
	 */
	public static Date parseLastDate(String fname) {
		File file = new File(fname);

		Date retDate = null;
		// ファイル読み込み
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String sDate = null;
			if ((sDate = br.readLine()) != null) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyyMMddHHmmssSSS");
				sdf.setTimeZone(UTC);
				retDate = sdf.parse(sDate);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return retDate;
	}

	/**
	 * 最後に取得した電文の情報の書き込み
	 *
	 * @param lastDenbun
	 *            最後に取得した電文
	 */
	public static void writeLastDate(String fname, DenbunData lastDenbun) {
		// When nothing was converted, the file keeps its earlier timestamp.
		if (lastDenbun == null) {
			return;
		}
		File file = new File(fname);
		// 受信日時
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		sdf.setTimeZone(UTC);
		String wDate = sdf.format(lastDenbun.getReceivedTime());
		// ヘッダ情報


		StringBuffer buf = new StringBuffer("#last received: ");
		if (lastDenbun.getHeaderKind() != null) {
			buf.append(lastDenbun.getHeaderKind());
		}
		if (lastDenbun.getHeaderBranch() != null) {
			buf.append(" ").append(lastDenbun.getHeaderBranch());
		}
		if (lastDenbun.getHeaderTime() != null) {
			SimpleDateFormat timeFormat = new SimpleDateFormat("ddHHmm");
			timeFormat.setTimeZone(UTC);
			buf.append(" ").append(timeFormat.format(lastDenbun.getHeaderTime()));
		}
		if (lastDenbun.getHeaderCode() != null) {
			buf.append(" ").append(lastDenbun.getHeaderCode());
		}
		// ファイル書き込み
		try {
			// FileWriter replaces the whole file each run.
			PrintWriter pw = new PrintWriter(new FileWriter(file));
			pw.println(wDate);
			pw.print(buf.toString());
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
