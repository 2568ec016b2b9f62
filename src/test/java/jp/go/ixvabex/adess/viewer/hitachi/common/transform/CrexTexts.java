package jp.go.ixvabex.adess.viewer.hitachi.common.transform;

/**
 * テスト用: RawCrexAccess / ConvertTypnFile が読むレイアウトの CREX 台風電文テキスト (台風 HINNAMNOR、2026 年 9 月)。
 * 記述欄は CREX0101 から "++" まで、データ欄はその後の行を空白でつないだもの。
 * 予報に 100 時間以上があれば 3 桁の D16207 / D16208、なければ 2 桁の D16201 / D16205 で書く。
 */
public class CrexTexts {

    /**
     * @param typnNo 台風番号 (4 桁、番号なしは "////")
     * @param number 情報番号 (3 桁)
     * @param note 台風符号 (2 桁: 00-02, 06 は活動中、03-05 は消滅等)
     * @param hours 予報時間
     */
    public static String text(String kind, String typnNo, String number, String note, int day, int hour, int... hours) {
        // Only the last hour decides the digit width, so hours are expected in ascending order.
        boolean h3 = hours.length > 0 && hours[hours.length - 1] >= 100;
        boolean td = typnNo.startsWith("/");
        StringBuffer d = new StringBuffer(kind + " RJTD " + String.format("%02d%02d00", day, hour) + "\nCREX0101 A019 D01011 D01012 D16203 "
            + (h3 ? "D16207" : "D16201") + " D16193 D16194 D16194");
        StringBuffer v = new StringBuffer(String.format("2026 09 %02d %02d 00 %s %s %s %s %s 111100\n", day, hour, typnNo,
            td ? "/////" : "0" + typnNo, td ? "/////////" : "HINNAMNOR", number, note));
        v.append(group(h3, 0, day, hour)).append(" 20 30 135 45 205 1357 0001 315 010 010 0965\n");
        v.append("MAXW 036 070 030 051 100 ST   08 0090 0060 0090 0060 GA   08 0250 0200 0250 0200\n");
        for (int h : hours) {
            // Forecasts up to 72 hours get extra D16193 D16194 descriptors, matching the MAXW line
            // added for them below.
            d.append(h3 ? " D16208" : " D16205").append(" D16206 D16192 D16204").append(h <= 72 ? " D16193 D16194" : "");
            // Valid day and hour roll over. For example, hour 6 plus 24 gives day + 1 at 06.
            v.append(group(h3, h, day + (hour + h) / 24, (hour + h) % 24));
            // The position moves one degree per 24 hours and the radius is 60 + h. At 48 hours
            // this gives 22 00, 133 00 and 108.
            v.append(String.format(" %02d 00 %03d 00 %02d0 %03d0 330 012 012 0960 %03d 0%03d 070", 20 + h / 24, 135 - h / 24,
                20 + h / 24, 135 - h / 24, h, 60 + h));
            v.append(h <= 72 ? " MAXW 040 080 030 057 115 SW   08 0180 0150 0180 0150\n" : "\n");
        }
        return d.append(" ++\n").append(v).append("7777\n").toString();
    }

    /** D16205 / D16208 (時間、日、時、階級 TY、大きさ 02、強さ 03、地域 11001 の方向 04 距離 500)。 */
    private static String group(boolean h3, int h, int day, int hour) {
        return String.format(h3 ? "%03d" : "%02d", h) + String.format(" %02d %02d TY  02 03 11001 04 0500 ///////////////", day, hour);
    }
}
