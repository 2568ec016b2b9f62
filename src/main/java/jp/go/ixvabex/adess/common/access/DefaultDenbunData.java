/*
 * Holds one received message: its header kind, branch, header time and code, its receive time, a
 * number, an optional source address and the raw body bytes. Both times are kept as epoch
 * milliseconds, with Long.MIN_VALUE standing for a null Date, and the getters turn them back into
 * fresh Date objects. The body is copied on the way in and on the way out. getLine decodes the
 * body once as Shift_JIS and keeps one reader across calls, so each call returns the next line.
 * equals and hashCode use the header fields and body, while compareTo orders by receive time
 * alone.
 */
package jp.go.ixvabex.adess.common.access;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.util.DenbunUtilities;

/**
 * 電文インターフェイス DenbunDataを実装するデフォルトクラスです.
 * 
 */
public class DefaultDenbunData implements Comparable, Serializable, DenbunData
{

    final private String headerKind;
    final private String headerBranch;
    /**
     * Epoch milliseconds of the header time, or Long.MIN_VALUE when the constructor got a null
     * Date.
     */
    final private long headerTime;
    final private String headerCode;
    final private long receivedTime;
    /**
     * Private copy of the body; nothing outside the class receives this array itself.
     */
    final private byte[] body;
    final private long number;

    /*
     * 以下transient変数はシリアライズされない
     */
    transient private String bodyString = null;

    /**
     * Transient, like bodyString, so a deserialized instance starts with a null reader and getLine
     * begins again from the first line.
     */
    transient private BufferedReader reader = null;
    
    /**
     * Not final and not used by equals, hashCode or compareTo, so two messages that differ only in
     * source address compare as equal.
     */
    private int adressNum;
    private String adress;

    /**
     * DefaultDenbunDataのコンストラクタ.
     * 
     * @param hKind
     *            電文ヘッダの種類
     * @param hBranch
     *            電文ヘッダの支社
     * @param hTime
     *            電文ヘッダの時刻
     * @param hCode
     *            電文ヘッダの電文の符号
     * @param rTime
     *            電文の受信時刻
     * @param array
     *            電文本文
     */
    public DefaultDenbunData(final String hKind, final String hBranch, final Date hTime, final String hCode,
            final Date rTime, final byte[] array)
    {
        // Uses the receive time's milliseconds as the message number, so unlike the main
        // constructor this one needs a non-null rTime; address number 0 and a null address mean no
        // source address was given.
        this(hKind, hBranch, hTime, hCode, rTime, 0, null, array, rTime.getTime());
    }

    /**
     * DefaultDenbunDataのコンストラクタ.
     * 
     * @param hKind
     *            電文ヘッダの種類
     * @param hBranch
     *            電文ヘッダの支社
     * @param hTime
     *            電文ヘッダの時刻
     * @param hCode
     *            電文ヘッダの電文の符号
     * @param rTime
     *            電文の受信時刻
     * @param array
     *            電文本文
     * @param number
     *            電文番号
     */
    public DefaultDenbunData(final String hKind, final String hBranch, final Date hTime, final String hCode,
            final Date rTime, final byte[] array, final long number)
    {
        // Same as the main constructor with address number 0 and a null address.
        this(hKind, hBranch, hTime, hCode, rTime, 0, null, array, number);
    }

    /**
     * DefaultDenbunDataのコンストラクタ.
     * 
     * @param hKind
     *            電文ヘッダの種類
     * @param hBranch
     *            電文ヘッダの支社
     * @param hTime
     *            電文ヘッダの時刻
     * @param hCode
     *            電文ヘッダの電文の符号
     * @param rTime
     *            電文の受信時刻
     * @param array
     *            電文本文
     * @param number
     *            電文番号
     * @param adsNum
     *            設定ファイルで何番目に記述されたアドレスからの配信か
     * @param ads
     *            受信した電文のアドレス
     */
    public DefaultDenbunData(final String hKind, final String hBranch, final Date hTime, final String hCode,
            final Date rTime, final int adsNum, final String ads, final byte[] array, final long number)
    {
        this.headerKind = hKind;
        this.headerBranch = hBranch;
        // A null Date becomes the Long.MIN_VALUE marker, which getHeaderTime and toString test
        // for.
        this.headerTime = hTime != null ? hTime.getTime() : Long.MIN_VALUE;
        this.headerCode = hCode;
        this.receivedTime = rTime != null ? rTime.getTime() : Long.MIN_VALUE;
        this.adressNum = adsNum;
        this.adress = ads;

        // array must be non-null; copying it keeps later writes by the caller out of this object.
        this.body = new byte[array.length];
        this.number = number;
        System.arraycopy(array, 0, this.body, 0, array.length);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getHeaderKind()
    {
        return headerKind;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getHeaderBranch()
    {
        return headerBranch;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public Date getHeaderTime()
    {
        // A new Date each call, so a caller changing the returned Date cannot alter the stored
        // time.
        return headerTime != Long.MIN_VALUE ? new Date(headerTime) : null;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getHeaderCode()
    {
        return headerCode;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public Date getReceivedTime()
    {
        return receivedTime != Long.MIN_VALUE ? new Date(receivedTime) : null;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public boolean isBinary()
    {
        return DenbunUtilities.isBinary(this.body);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public byte[] getBinaryData()
    {
        // Returns a copy each time, so callers may modify the result freely.
        final byte[] ret = new byte[body.length];
        System.arraycopy(this.body, 0, ret, 0, this.body.length);
        return ret;
    }

    /**
     * {@inheritDoc}
     * 
     * <br>
     * 本文はShift_JISとして読み込みます.<br>
     */
    public String getLine()
    {
        // The first call builds the decoded string and reader; every later call reuses the same
        // reader, so lines come out in order and there is no rewind.
        if (this.reader == null)
        {
            if (this.bodyString == null)
            {
                try
                {
                    this.bodyString = new String(this.body, "Shift_JIS");
                }
                catch (UnsupportedEncodingException e1)
                {
                    // An unsupported encoding gives null, which a caller cannot tell apart from
                    // the end of the body.
                    return null;
                }
            }
            this.reader = new BufferedReader(new StringReader(this.bodyString));
        }
        String ret = null;
        try
        {
            // readLine splits on \n, \r or \r\n and returns null once the body is used up.
            ret = this.reader.readLine();
        }
        catch (IOException e)
        {
            return null;
        }
        return ret;
    }

    @Override
    public int getAdressNumber()
    {
        return this.adressNum;
    }
    
    @Override
    public String getAdress()
    {
        return this.adress;
    }

    @Override
    public long getNumber()
    {
        return this.number;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean equals(final Object obj)
    {
        // The argument must be a DenbunData, and this object's kind and branch must be non-null.
        // Receive time, number and address are not compared, so the same message received twice is
        // equal.
        final DenbunData d = (DenbunData) obj;
        if (!headerKind.equals(d.getHeaderKind()))
        {
            return false;
        }
        if (!headerBranch.equals(d.getHeaderBranch()))
        {
            return false;
        }
        // A null header time on the other side matches only when this side also holds the
        // Long.MIN_VALUE marker.
        if (d.getHeaderTime() == null)
        {
            if (headerTime != Long.MIN_VALUE)
            {
                return false;
            }
        }
        else if (d.getHeaderTime().getTime() != headerTime)
        {
            return false;
        }
        if (d.getHeaderCode() == null)
        {
            if (headerCode != null)
            {
                return false;
            }
        }
        else if (!d.getHeaderCode().equals(headerCode))
        {
            return false;
        }
        // Reads the other body through the interface, so any DenbunData implementation can be
        // compared byte by byte.
        final byte[] b = d.getBinaryData();
        return Arrays.equals(this.body, b);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int hashCode()
    {
        // Combines the same fields that equals compares, so equal objects give equal hashes.
        int hash = this.headerKind.hashCode();
        hash += 31 * this.headerBranch.hashCode();
        hash += 31 * (int) this.headerTime ^ (int) (headerTime >> 32);
        hash += 31 * (this.headerCode != null ? this.headerCode.hashCode() : 0);
        hash += 31 * Arrays.hashCode(this.body);
        return hash;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString()
    {

        // Builds a header line such as "kind branch ddHHmm code", leaving out any field that is
        // absent.
        final StringBuffer bufr = new StringBuffer(headerKind);
        if (this.headerBranch != null)
        {
            bufr.append(" ");
            bufr.append(this.headerBranch);
        }
        if (this.headerTime != Long.MIN_VALUE)
        {
            bufr.append(" ");
            final SimpleDateFormat format = new SimpleDateFormat("ddHHmm");
            // Formats in UTC, so the text does not depend on the default time zone.
            format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            bufr.append(format.format(new Date(this.headerTime)));
        }
        if (this.headerCode != null)
        {
            bufr.append(" ");
            bufr.append(this.headerCode);
        }
        bufr.append("\n");

        // A binary body is left out, and only the header line is returned.
        if (isBinary())
        {
            return bufr.toString();
        }
        // A blank line separates the header from the text body.
        bufr.append("\n");

        String line = null;
        try
        {
            // Uses a reader of its own, so calling toString does not move the position that
            // getLine keeps.
            final BufferedReader lines = new BufferedReader(new StringReader(new String(this.body, "Shift_JIS")));
            while ((line = lines.readLine()) != null)
            {
                // Each line is followed by \n, so \r\n line ends in the body come out as \n.
                bufr.append(line);
                bufr.append('\n');
            }
        }
        catch (IOException e)
        {
            return bufr.toString();
        }

        return bufr.toString();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public int compareTo(final Object o)
    {
        // The other message's receive time must be non-null. Example: this one received at 1000 ms
        // and the other at 2500 ms gives diff -1500 and returns -1. Messages received at the same
        // millisecond compare as 0 even when equals is false.
        final DenbunData d = (DenbunData) o;
        final long diff = this.receivedTime - d.getReceivedTime().getTime();
        if (diff < 0L)
        {
            return -1;
        }
        else if (diff > 0L)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

}
