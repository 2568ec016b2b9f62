/*
 * Records where an image can be fetched: its message header fields, receive time, content type and
 * URL. Every field is fixed at construction. The two times are kept as epoch milliseconds, with
 * Long.MIN_VALUE standing for a null Date. Their getters return a new Date, or null when the
 * marker is present.
 */
package jp.go.ixvabex.adess.common.access;

import java.net.URL;
import java.util.Date;

/**
 * 画像ファイルへのアクセスを提供します.
 * 
 */
public class DefaultImageData implements ImageData
{

    private final String headerKind;
    private final String headerBranch;
    private final long headerTime;
    private final String headerCode;
    private final long receivedTime;
    private final String contentType;
    private final URL url;

    /**
     * コンストラクタ.
     * 
     * @param headerKind 電文ヘッダの種類
     * @param headerBranch 電文ヘッダの支社
     * @param headerTime 電文ヘッダのヘッダ日時
     * @param headerCode 電文ヘッダの符号
     * @param receivedTime 電文の受信時刻
     * @param contentType コンテント・タイプ
     * @param url URL
     */
    public DefaultImageData(final String headerKind, final String headerBranch, final Date headerTime,
            final String headerCode, final Date receivedTime, final String contentType, final URL url)
    {
        this.headerKind = headerKind;
        this.headerBranch = headerBranch;
        // A null Date becomes Long.MIN_VALUE so that the field can stay a primitive long.
        this.headerTime = headerTime != null ? headerTime.getTime() : Long.MIN_VALUE;
        this.headerCode = headerCode;
        this.receivedTime = receivedTime != null ? receivedTime.getTime() : Long.MIN_VALUE;
        this.contentType = contentType;
        // The URL is stored and returned as given; this class never opens it.
        this.url = url;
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
        // A new Date is built on each call, so the returned Date is not shared with this object.
        return receivedTime != Long.MIN_VALUE ? new Date(receivedTime) : null;
    }
    
    /**
     * {@inheritDoc}
     * 
     */
    public String getContentType()
    {
        return contentType;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public URL getURL()
    {
        return url;
    }
}
