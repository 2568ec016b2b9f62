/*
 * Unit checks on the util helpers: the Japanese era name at an era boundary, standard atmosphere
 * and vapour pressure formulas, distance and bearing, ZIP detection and unpacking, run-length
 * decoding, and mesh code conversion both ways.
 */
package jp.go.ixvabex.adess.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/**
 * ユーティリティのテスト。
 */
class UtilitiesTest {

    /**
     * Month is 1-based at the call site and converted to Calendar's 0-based month; clear() zeroes
     * seconds and milliseconds, so only the date at 12:00 in JST remains.
     */
    private static Date jst(int y, int m, int d) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("JST"));
        cal.clear();
        cal.set(y, m - 1, d, 12, 0);
        return cal.getTime();
    }

    @Test
    void japaneseEraChangesOnTheFirstDayOfTheEra() {
        // The last day of the old era and the first day of the new era give different names, and
        // the first year is written 元年.
        assertEquals("平成31年", JapaneseEraConverter.getEraNameAndYear(jst(2019, 4, 30)));
        assertEquals("令和元年", JapaneseEraConverter.getEraNameAndYear(jst(2019, 5, 1)));
        // The fullwidth variant writes the year with fullwidth digits.
        assertEquals("昭和６４年", JapaneseEraConverter.getEraNameAndYearFullwidth(jst(1989, 1, 7)));
        assertEquals(1926, JapaneseEraConverter.getYear("大正", 15));
        // An era the converter does not know gives -1.
        assertEquals(-1, JapaneseEraConverter.getYear("慶応", 3));
    }

    @Test
    void meteorologicalFormulas() {
        // Tetens: 0 度の飽和水蒸気圧 6.112hPa
        assertEquals(6.112, MeteorologicalMath.satWaterPress(0), 1e-9);
        // 標準大気: 海面 1013.25hPa、圏界面 11000m で約 226.3hPa、逆算で高度に戻る
        assertEquals(1013.25, MeteorologicalMath.calcPressureInISA(0), 1e-9);
        assertEquals(226.3, MeteorologicalMath.calcPressureInISA(11000), 0.1);
        assertEquals(5000, MeteorologicalMath.calcHeightInISA(MeteorologicalMath.calcPressureInISA(5000)), 1e-6);
        // 20001 m is outside the heights the formula accepts, so it throws.
        assertThrows(IllegalArgumentException.class, () -> MeteorologicalMath.calcPressureInISA(20001));
        // 赤道上の経度 1 度: 極半径 * pi / 180、方位は東 (90 度)
        assertEquals(110949.0, MeteorologicalMath.distance(0, 0, 0, 1), 0.1);
        assertEquals(90, MeteorologicalMath.direction(0, 0, 0, 1), 1e-9);
    }

    @Test
    void zipBodyIsDecompressed() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("body"));
        zip.write("本文".getBytes("Shift_JIS"));
        zip.close();
        // The compression type is detected from the bytes themselves.
        assertEquals(DenbunUtilities.ZIP, DenbunUtilities.getCompressType(bytes.toByteArray()));
        assertArrayEquals("本文".getBytes("Shift_JIS"), DenbunUtilities.decompData(bytes.toByteArray(), DenbunUtilities.ZIP));
    }

    @Test
    void runLengthDecodingExpandsRunDigits() {
        // maxv=250: 251 以上は連長の桁 (基数 255-250=5)。253 -> 1+2=3 個、252,254 -> 1+1+5*3=17 個
        byte[] src = {5, (byte)253, 7, 0, (byte)252, (byte)254};
        // Three 5s, one 7 and seventeen 0s make 21 bytes; the zeros are the array's default
        // values.
        byte[] expected = new byte[21];
        expected[0] = expected[1] = expected[2] = 5;
        expected[3] = 7;
        assertArrayEquals(expected, RanlengthDecoder.decode(src, 8, 250, 21));
        // A requested length of 2 stops the output after the first two values.
        assertArrayEquals(new byte[] {5, 5}, RanlengthDecoder.decode(src, 8, 250, 2));
        // With 4 in place of 8 as the second argument, the decoder returns null.
        assertNull(RanlengthDecoder.decode(src, 4, 250, 21));
    }

    @Test
    void gisMeshCodeToLatLonAndBack() {
        // 5339-45-99: 緯度 53/1.5 + 4*5分 + 9*30秒、経度 100+39 + 5*7分30秒 + 9*45秒
        assertEquals(35.741667f, GisCodeUtility.getMeshCode2Lat(53394599), 1e-4f);
        assertEquals(139.7375f, GisCodeUtility.getMeshCode2Lon(53394599), 1e-4f);
        // A point inside that cell maps back to the same code.
        assertEquals(53394599, GisCodeUtility.getMeshCode(35.7458f, 139.7437f));
    }
}
