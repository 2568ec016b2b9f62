package jp.go.ixvabex.adess.viewer.hitachi.common.access.interfaces;

import java.util.Date;

/**
 * <P>タイトル: RawBufr3DataIf</P>
 * <P>説明: BUFR3データにアクセスするためのインターフェース</P>
 */
public interface RawBufr3DataIf {

    /**
     * BUFRのサイズを取得する。
     *
     * @return BUFRのサイズ
     */
    int getBufrSize();

    /**
     * Section1を取得する。
     *
     * @return Section1
     */
    byte[] getSection1();

    /**
     * Section2の有無を取得する。
     *
     * @return true:存在する false:存在しない
     */
    boolean isContainOptionalSection();

    /**
     * BUFRの生成日時を取得する。
     * Section1のフラグを使う場合と使わない場合で返す生成日時が異なる。
     *
     * Section1のフラグが使わないになっている場合、
     * データカテゴリーコード（12フィールド目）、
     * バッファ生データ生成センターコード（13フィールド目）、
     * バッファ生データ生成サブセンターコード（14フィールド目）、
     * 更新番号（15フィールド目）、
     * バッファ生データ生成年（16フィールド目）、
     * バッファ生データ生成月（17フィールド目）、
     * バッファ生データ生成日（18フィールド目）、
     * バッファ生データ生成時（19フィールド目）、
     * バッファ生データ生成分（20フィールド目）
     * を分・時間・日・月・年の順に結合して生成日時を返す。
     * Section1のフラグが使用するになっている場合、
     * データカテゴリーコード（12フィールド目）、
     * 優先分類コード（13フィールド目）、
     * バッファ生データ生成センターコード（14フィールド目）、
     * バッファ生データ生成サブセンターコード（15フィールド目）、
     * プロダクト種別コード（16フィールド目）、
     * プロダクトバージョン番号（17フィールド目）、
     * 使用中のローカルテーブルのバージョン番号（18フィールド目）、
     * プロダクト数（19フィールド目から数えて4×反復回数バイト）、
     * プロダクト名コード（4バイトの反復回数にて可変）、
     *図名コード（4バイトの反復回数にて可変）、
     * レーダーサイトコード（4バイトの反復回数にて可変）、
     * バッファ生データ生成月の月コード（4バイトの反復回数にて可変）、
     * バッファ生データ生成月の旬コード（4バイトの反復回数にて可変）、
     * バッファ生データ生成年（4バイトの反復回数にて可変）、
     * バッファ生データ生成月（4バイトの反復回数にて可変）、
     * バッファ生データ生成日（4バイトの反復回数にて可変）、
     * バッファ生データ生成時（4バイトの反復回数にて可変）、
     * バッファ生データ生成分（4バイトの反復回数にて可変）、
     * 有効性時間（4バイトの反復回数にて可変）
     * を分・時間・日・月・年の順に結合して生成日時を返す。
     * セクション1全体に対するバイトの反復回数は以下の数式で得られる。
     * （セクション1のバイト数-18）/（プロダクト名コード・図名コード・ローカルテーブルのバージョン番号・
     * レーダーサイトコード・バッファ生データ生成月の月コード・バッファ生データ生成月の旬コード・
     * バッファ生データ生成年・バッファ生データ生成月・
     * バッファ生データ生成日・バッファ生データ生成時・バッファ生データ生成分・
     * 有効性時間の合計バイト数）
     *
     * @return BUFRの生成日時
     */
    Date getBufrBaseTime();

    /**
     * Section2の有無を判定して、取得する。
     * Section2が存在する場合、Section2を返す。
     * Section2が存在しない場合、nullを返す。
     *
     * @return Section2
     */
    byte[] getSection2();

    /**
     * Section2のサイズを取得する。
     *
     * @return Section2のサイズ
     */
    int getSection2Size();

    /**
     * Section3を取得する。
     *
     * @return Section3
     */
    byte[] getSection3();

    /**
     * Section3のサイズを取得する。
     *
     * @return Section3のサイズ
     */
    int getSection3Size();

    /**
     * Section4を取得する。
     *
     * @return Section4
     */
    byte[] getSection4();

    /**
     * Section4のサイズを取得する。
     *
     * @return Section4のサイズ
     */
    int getSection4Size();

    /**
     * Section4の現在の位置を取得する。
     *
     * @return Section4の位置
     */
    int getPosition();

    /**
     * Section4の位置を設定する。
     *
     * @param position 位置
     */
    void setPosition(int position);

    /**
     * 2次元配列を取得した場合に1次元配列を取得する。
     *
     * @param firstReplication 0番目の配列のそろえ方の設定。（な・し=-1、最大=0、最小=1、その他の場合はxxxIDのソートのシーケンスで求める）
     * @param keySequence 渡されたfirstReplicationをもとにそろえる場所のindex番号。
     * @param valSequence 各index番目のdisplayするデータ。
     * @return 1次元配列に直して返す
     * 
     * この機能にて対応するセクション構造のパターン
     * 構造1
     * Section 4の中身が
     * 2-02-003とか 
     * 0-02-012とか -> 1次元配列に取得
     * 
     * 構造2
     * Section 4の中身が
     * (0-31-001) としたときに数あわせにして
     * 3-25-004とか０-08-048とか -> 2次元配列に取得
     * パターンは限定された範囲では表現できないので、数あわせと、サイズよみこみを
     * この機能にて対応する。
     * 
     * または構造1と構造2の違いをパラメータで判別させる。
     */
    float[] getValueContinuousByTemplate
                   (int[] firstReplication, int[] keySequence, int[] valSequence);

    /**
     * 2次元配列を取得した場合に2次元配列を取得する。
     *
     * @param firstReplication 0番目の配列のそろえ方の設定。（な・し=-1、最大=0、最小=1、その他の場合はxxxIDのソートのシーケンスで求める）
     * @param keySequence 渡されたfirstReplicationをもとにそろえる場所のindex番号。
     * @param valSequence 各index番目のdisplayするデータ。
     * @return 2次元配列に直して返す
     * 
     * この機能にて対応するセクション構造のパターン
     * 構造1
     * Section 4の中身が
     * 2-02-003とか ->
     * 0-02-012とか -> 一次元配列に取得
     * 
     * 構造2
     * Section 4の中身が
     * (0-31-001) としたときに数あわせにして
     * 3-25-004とか０-08-048とか -> 2次元配列に取得
     * パターンは限定された範囲では表現できないので、数あわせと、サイズよみこみを
     * この機能にて対応する。
     * 
     * または構造1と構造2の違いをパラメータで判別させる。
     */
    float[][] getValueByTemplate
                   (int[] firstReplication, int[] keySequence, int[] valSequence);

    /**
     * 1次元配列取得の為のオプションパラメータ付きの呼び出しにおけるバリエーション
     * 構造１の場合
     *
     * @param index index
     * @param offset offset
     * @param length length
     * @return value
     */
    float getValueContinuous(int index, int offset, int length);

    /**
     * StringArrayの中のSequenceIdにより、2次元配列を生成して返す
     *
     * ・firstRepXXとは
     * リテラル値ではあらわせないが中身の意味をBufrTableから持ってきて
     * キーにしたいもの == firstRepeatingReplication
     * このキーを取得した状態でのロケーションをindex(0から始まる)であらわしたもの。
     *
     * ・リテラル値とは
     * BUFR3開発時までに作られたプロダクト
     * SectionにてAAXXとかAutoSendWeatherReportとかMSWSLatestとか
     * リテラル値と判断されたものが書いてある。
     *
     * の中身のこと
     */
    double[][] getCompressedValueByTemplate(String[] firstRepXXId,
            int[] firstRepXXValueSequence, int[] firstRepXXRepetitions,
            int[] resultIdIndex);
}
