package jp.go.ixvabex.adess.common.access;

import java.net.URL;
import java.util.Date;

/**
 * 画像データを表すインタフェースです。
 */
public interface ImageData {

    /**
     * 画像データのヘッダ種別を取得します。<br>
     *
     * @return ヘッダ種別
     *
     */
    public String getHeaderKind();

    /**
     * 画像データのヘッダ枝番を取得します。<br>
     *
     * @return ヘッダ枝番
     *
     */
    public String getHeaderBranch();

    /**
     * 画像データのヘッダ時刻を取得します。<br>
     *
     * @return ヘッダ時刻
     *
     */
    public Date   getHeaderTime();

    /**
     * 画像データのコードを取得します。<br>
     *
     * @return 画像データのコード
     *
     */
    public String getHeaderCode();

    /**
     * 画像データの受信時刻を取得します。<br>
     *
     * @return 受信時刻
     *
     */
    public Date   getReceivedTime();

    /**
     * 画像データのコンテントタイプを取得します。<br>
     *
     * @return コンテントタイプ
     *
     */
    public String getContentType();

    /**
     * 画像データのURLを取得します。<br>
     *
     * @return URL
     *
     */
    public URL    getURL();

}
