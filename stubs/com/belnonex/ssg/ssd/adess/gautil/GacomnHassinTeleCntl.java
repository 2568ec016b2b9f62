/*
 * ベンダ提供のADESS基盤ライブラリ（belnonex gacomn/gautil）の代替スタブ。実物ではない。
 * Stand-in for the vendor ADESS platform library (belnonex gacomn/gautil), not the real one.
 */
package com.belnonex.ssg.ssd.adess.gautil;

import java.util.ArrayList;

/**
 * 電文発信を制御するクラス。
 * 代替スタブでは発信ホストがないため何も発信せず、
 * 発信に必要な情報が揃っているかだけを確かめて結果を返す。
 */
public class GacomnHassinTeleCntl {

    /** 復帰値：発信に必要な情報が揃っている */
    private static final int RETURN_OK = 0;

    /** 復帰値：発信に必要な情報が足りない */
    private static final int RETURN_NG = 1;

    /** ADESSログインID */
    private String userId;

    /** 共通情報（GacomnHassinTeleComnInfoBeanのリスト） */
    private ArrayList hassinTelComnInfo;

    /** 電文情報（GacomnHassinTeleInfoBeanのリスト） */
    private ArrayList hassinTelInfo;

    /** 原簿情報（GacomnGenboInstInfoBeanのリスト） */
    private ArrayList genboInstInfo;

    /** 発信数 */
    private int hassinTeleNum;

    /**
     * ADESSログインIDを設定する。
     * @param userId ADESSログインID
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 共通情報を設定する。
     * @param hassinTelComnInfo GacomnHassinTeleComnInfoBeanのリスト
     */
    public void setHassinTelComnInfo(ArrayList hassinTelComnInfo) {
        this.hassinTelComnInfo = hassinTelComnInfo;
    }

    /**
     * 電文情報を設定する。
     * @param hassinTelInfo GacomnHassinTeleInfoBeanのリスト
     */
    public void setHassinTelInfo(ArrayList hassinTelInfo) {
        this.hassinTelInfo = hassinTelInfo;
    }

    /**
     * 原簿情報を設定する。
     * @param genboInstInfo GacomnGenboInstInfoBeanのリスト
     */
    public void setGenboInstInfo(ArrayList genboInstInfo) {
        this.genboInstInfo = genboInstInfo;
    }

    /**
     * 発信数を設定する。
     * @param hassinTeleNum 発信数
     */
    public void setHassinTeleNum(int hassinTeleNum) {
        this.hassinTeleNum = hassinTeleNum;
    }

    /**
     * 電文を発信する。
     * 代替スタブでは発信せず、ADESSログインIDがあり、共通情報と電文情報が
     * 発信数ぶん渡されていれば0、そうでなければ1を復帰値とする。
     * 原簿情報は任意なので確かめない。渡された情報と復帰値は標準エラーに記録する。
     *
     * @return 発信結果
     */
    public GacomnHassinTeleCntlRsltBean hassinTeleCntl() {
        GacomnHassinTeleCntlRsltBean result = new GacomnHassinTeleCntlRsltBean();
        if (userId != null && userId.length() != 0
                && hassinTeleNum > 0
                && hassinTelComnInfo != null
                && hassinTelComnInfo.size() == hassinTeleNum
                && hassinTelInfo != null
                && hassinTelInfo.size() == hassinTeleNum) {
            result.setReturnInfo(RETURN_OK);
        } else {
            result.setReturnInfo(RETURN_NG);
        }
        // 渡された情報と復帰値を記録する (発信ホストの受付記録の代わりに標準エラーへ)
        System.err.println("GacomnHassinTeleCntl userId=" + userId + " comnInfo=" + hassinTelComnInfo
                + " teleInfo=" + hassinTelInfo + " returnInfo=" + result.getReturnInfo());
        return result;
    }
}
