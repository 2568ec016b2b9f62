package jp.go.ixvabex.adess.common.util;

/**
 * 気象計算
 */
public final class MeteorologicalMath {

    /* 気象計算の共通定数 */
    public static final double ABSTEMP = 273.15;                      /* 絶対温度                         */

    /**
     * Mean radius for the spherical work here: getLatLon, the east/north projection in
     * planePressGrad*, and the geopotential conversions. distance uses POLE_RADIUS and EQTR_RADIUS
     * below instead.
     */
    public static final double EARTHRADIUS = 6371221.3D;              /*  地球の半径(m)                   */
    public static final double POLE_RADIUS = 6356910.0D;              /*  地球の極半径(m)                 */
    public static final double EQTR_RADIUS = 6378390.0D;              /*  地球の赤道半径(m)               */
    /**
     * Rounded gravity used by the pressure reductions, the geopotential conversions, the force and
     * precipitable-water methods; the ISA methods use ISA_G0 inside their precomputed exponents
     * instead.
     */
    public static final double GRAVITY = 9.8D;                        /*  重力加速度(m/s^2)               */
    /**
     * meterGpm and gpmMeter both combine GE with GRAVITY and EARTHRADIUS, so they stay exact
     * inverses of each other as long as both read these same constants.
     */
    public static final double GE = 398600.5D * Math.pow(10.0D, 9.0); /*  地心重力定数(m^3/s^2)           */
    public static final double OMEGA =
            7.29 * Math.pow(10.0D, -5.0D); //地球の自転角速度ω

    public static final double PI = Math.PI;                          /*  円周率                           */
    public static final double RADtoDEG = 180.0D / PI;                /*  ラジアンから角度に変換           */
    public static final double DEGtoRAD = PI / 180.0D;                /*  角度からラジアンに変換           */

    public static final double METEO_RD = 287.05D;                    /*  気体定数(J/K/kg)       */
    public static final double METEO_CP = 1004.0D;                    /*  定圧比熱(J/K/kg)       */
    /**
     * Exponent of the Poisson relation in every potential-temperature conversion here (wPtemp,
     * constPtempP, constPtempT, lcl, the ept formulas); the 0.28·w moisture corrections scale it.
     */
    public static final double METEO_KP = 0.2854D;                    /*  R/Cp                   */

    /**
     * Lapse rate in K/m used to estimate the mean column temperature tsfc + GAMMA_C·z/2 in
     * pseaPress, sfcPress, Em12 and qnhToPsea; for z = 100 m it adds 0.25 °C.
     */
    public static final double GAMMA_C = 0.005D;                      /*  比例定数               */
    /**
     * Missing-value marker expected inside tobs and ttdobs; insertValueT and insertValueTtd
     * compare the two interpolation endpoints with it exactly and answer ERROR when either carries
     * it.
     */
    public static final double ERRDATA = -3276.7D;                    /*  エラーデータ           */
    /**
     * Failure value of most double-valued methods (ssi, insertValueT, wofMixLayer, the array ccl,
     * tc, liftingEnergyPercel, planePressGrad, cape). Callers detect it with ==, so a computed
     * result of exactly -9999.0 would be read as a failure.
     */
    public static final double ERROR = -9999.0D;                      /*  エラー                 */
    /**
     * int counterpart returned by insertValue and capeArray; cape turns it into ERROR.
     */
    public static final int ERROR_I = -999;                           /*  エラー（整数値用）     */
    /**
     * Failure value of ssi700, sli, lnb, lfc and the seven-argument ccl. Negative infinity equals
     * itself, so == tests on it work, and arithmetic with it stays infinite or becomes NaN.
     */
    public static final double ERROR_II =
            Double.NEGATIVE_INFINITY;                                 /*  エラー(２)             */

    /* 標準大気（ICAO） */
    public static final double R = 8.31432D;                /* 気体定数 [ J * kmol-1 * K-1]  8314.32/1000 */
    public static final double ISA_T0 = 288.15D;            /* 海面の気温 [K] */
    public static final double ISA_P0 = 1013.25D;           /* 海面の気圧[hPa] */
    public static final double ISA_G0 = 9.80665D;           /* 標準重力加速度[m*s^-2]  */
    public static final double ISA_M0 = 0.0289644D;          /* 空気の分子量[kg・mol^-1] */
    /**
     * Equals ISA_T0 − ISA_TROPOSPHERE_GAMMA·ISA_ZTRP, i.e. 288.15 − 71.5.
     */
    public static final double ISA_TTRP = 216.64999999999998D; /* 圏界面の気温 TTRP [K]　*/
    public static final double ISA_ZTRP = 11000.0D;           /* 対流圏界面の高度ZTRP[m] */
    public static final double ISA_TROPOSPHERE_GAMMA = 0.0065D;            /* 気温減率 GAMMA[K*m^-1]対流圏 */

    /**
     * Upper height accepted by calcPressureInISA; the pressure there is the lowest pressure
     * calcHeightInISA accepts.
     */
    private static final double MAXIMUM_Z = 20000.0D;       /* ISA高度上限(m) */

    /**
     * Used by calcFlightLevelInISA to turn ISA metres into feet before dividing by 100.
     */
    public static final double FEETS_PER_METER = 3.28084D;  /* m を フィート に変換 */
    public static final double KNOT_PER_METER = 1.9438D;    /* m/s を ノット に変換 */


    /* 方位・極 用 定数 */
    /************************/
    static final double NORTH = 360.0D;
    /**
     * direction returns NORTH (360, not 0) for due-north and zero-length cases and SOUTH for
     * due-south, so north appears as 360 to callers.
     */
    static final double EAST = 90.0D;
    static final double SOUTH = 180.0D;
    static final double WEST = 270.0D;
    /**
     * direction compares the start latitude with the pole values exactly, so only a start of
     * exactly ±90 takes the pole shortcut.
     */
    static final double NORTH_POLE = 90.0D;
    static final double SOUTH_POLE = -90.0D;



    /* 降水判別 用 定数 */
    /********************/
    public static final float T850_YUKI_MAX = -8.0f;

    /**
     * Surface temperatures in °C for the tenki family: below TSFC_YUKI_MAX1 precipitation becomes
     * snow outright, and at or above TSFC_YUKI_MAX2 rain is set before the humidity lines are
     * consulted.
     */
    public static final float TSFC_YUKI_MAX1 = 0.0f;

    public static final float TSFC_YUKI_MAX2 = 6.0f;

    public static final float RHSFC_YUKI_MAX = 50.0f;

    public static final float RHSFC_MIZORE_MIN = 70.0f;

    public static final float TSFC_MIZORE_MAX1 = 2.0f;

    public static final float TSFC_MIZORE_MAX2 = 3.6f;

    /**
     * Precipitation amounts: R_YUKI_MIN is the smallest amount at which tenki considers a
     * precipitation type at all, R_AME_MIN the smallest that allows rain or sleet; between the two
     * only snow can replace the cloud class.
     */
    public static final float R_YUKI_MIN = 0.05f;

    public static final float R_AME_MIN = 0.2f;


    /* 天気判別 用 定数 */
    /****************************/
    public static final float CLMH_KUMORI_MIN = 0.9f;

    /**
     * Combined-cover limits as fractions 0–1 (tenki divides the tenths by 10): clmh below
     * CLMH_KAISEI_MAX is clear, below CLMH_KUMORI_MIN fair, and above that clm decides between
     * thin and full overcast.
     */
    public static final float CLM_KUMORI_MIN = 0.9f;

    public static final float CLMH_KAISEI_MAX = 0.2f;

    /* LFM情報の天気判別 用 定数*/
    /***************************/
    public static final float LFM_R_YUKI_MIN = 0.03f;

    /**
     * The LFM, MSM and GSM sets play the same roles as the generic thresholds in lfmTenki,
     * msmTenki and gsmTenki; tenki2 also borrows the MSM cloud limits.
     */
    public static final float LFM_R_AME_MIN = 0.1f;

    public static final float LFM_CLMH_KUMORI_MIN = 0.4f;

    public static final float LFM_CLM_KUMORI_MIN = 0.4f;

    public static final float LFM_CLMH_KAISEI_MAX = 0.1f;

    /* MSM情報の天気判別 用 定数 */
    /*********************************/
    public static final float MSM_R_YUKI_MIN = 0.05f;

    public static final float MSM_R_AME_MIN = 0.1f;

    public static final float MSM_CLMH_KUMORI_MIN = 0.4f;

    public static final float MSM_CLM_KUMORI_MIN = 0.4f;

    public static final float MSM_CLMH_KAISEI_MAX = 0.1f;

    /* GSM情報の天気判別 用 定数 */
    /*************************/
    public static final float GSM_R_YUKI_MIN = 0.05f;

    public static final float GSM_R_AME_MIN = 0.4f;

    public static final float GSM_CLMH_KUMORI_MIN = 0.5f;

    public static final float GSM_CLM_KUMORI_MIN = 0.5f;

    public static final float GSM_CLMH_KAISEI_MAX = 0.1f;


    /* 天気判別 用 定数 */
    /*******************/

    public static final int TENKI_KAISEI = 1;

    /**
     * Return codes of the tenki family; 0 is never returned, since every path first assigns one of
     * the cloud classes 1–4.
     */
    public static final int TENKI_HARE = 2;

    public static final int TENKI_USUGUMORI = 3;

    public static final int TENKI_KUMORI = 4;

    public static final int TENKI_AME = 5;

    public static final int TENKI_MIZORE = 6;

    public static final int TENKI_YUKI = 7;

    /**
     * みぞれ/雨 判別の相対湿度境界 a * T + b の a
     */
    private static final float MIZO_AME_A = -18.750002f;


    /**
     * みぞれ/雨 判別の相対湿度境界 a * T + b の b
     */
    private static final float MIZO_AME_B = 137.5f;


    /**
     * 雪/雨 判別の相対湿度境界 a * T + b の a
     */
    private static final float SNOW_AME_A = -8.333333f;


    /**
     * 雪/雨 判別の相対湿度境界 a * T + b の b
     */
    private static final float SNOW_AME_B = 100.0f;


    /**
     * コンストラクタ
     */
    private MeteorologicalMath() {
    }



    /**
     * 三次元座標
     */
    static class Vector3D {
        /**
         * Earth-centred Cartesian position in metres when filled by distance.
         */
        double px = 0.0D;   /*  x */
        double py = 0.0D;   /*  y */
        double pz = 0.0D;   /*  z */
    }

    /**
     * 経度緯度
     */
    static class LatLon {
        /**
         * Degrees; filled by distance and by the plane fits as their projection origin.
         */
        double lat = 0.0D;  /*  緯度 */
        double lon = 0.0D;  /*  経度 */
    }

    /**
     * 二次元（XY）
     */
    static class Vector2D {
        /**
         * Metres east (px) and north (py) of the station centroid in the planePressGrad* fits.
         */
        double px = 0.0D;   /*  x */
        double py = 0.0D;   /*  y */
    }


    /**
     * 2点間の距離計算Distance of given points with R(Lat)
     *
     * @param lat1 始点 緯度
     * @param lon1 始点 経度
     * @param lat2 終点 緯度
     * @param lon2 終点 経度
     *
     * @return  距離
     */
    public static double distance(final double lat1, final double lon1, final double lat2, final double lon2) {

        // Turns each point into Earth-centred Cartesian coordinates on a surface whose radius
        // depends on latitude, measures the straight chord l between them, recovers the central
        // angle from the law of cosines cos θ = (r0² + r1² − l²)/(2·r0·r1), and multiplies by the
        // radius rm at the mean latitude. Inputs are degrees and the result is metres; two points
        // on one meridian 1° apart give θ close to 0.01745 rad, about 111 km.
        Vector3D[] xyz = new Vector3D[2];
        LatLon[] ll = new LatLon[2];
        xyz[0] = new Vector3D();
        xyz[1] = new Vector3D();
        ll[0] = new LatLon();
        ll[1] = new LatLon();
        double[] r = new double[2];
        double theta;
        double l;
        double dist;
        double rm;
        double mlat;
        double costheta;
        int i;

        ll[0].lat = lat1;
        ll[0].lon = lon1;
        ll[1].lat = lat2;
        ll[1].lon = lon2;

        for (i = 0; i < 2; i++) {
            // r[i] blends the two radii by the sine and cosine of the latitude; the same blend at
            // the mean latitude gives rm.
            r[i] = Math.sqrt(
                    Math.pow(POLE_RADIUS, 2.0D) * Math.pow(Math.cos(DEGtoRAD * ll[i].lat), 2.0D) + Math.pow(
                            EQTR_RADIUS,
                            2.0D) * Math.pow(Math.sin(DEGtoRAD * ll[i].lat), 2.0D));
            xyz[i].px = r[i] * Math.cos(ll[i].lat * DEGtoRAD) * Math.cos(ll[i].lon * DEGtoRAD);
            xyz[i].py = r[i] * Math.cos(ll[i].lat * DEGtoRAD) * Math.sin(ll[i].lon * DEGtoRAD);
            xyz[i].pz = r[i] * Math.sin(ll[i].lat * DEGtoRAD);
        }

        mlat = (ll[0].lat + ll[1].lat) / 2.0D;
        rm = Math.sqrt(
                Math.pow(POLE_RADIUS, 2.0D) * Math.pow(Math.cos(DEGtoRAD * mlat), 2.0D) + Math.pow(EQTR_RADIUS,
                        2.0D) * Math.pow(Math.sin(DEGtoRAD * mlat), 2.0D));
        l = Math.sqrt(
                Math.pow(xyz[0].px - xyz[1].px, 2.0D) + Math.pow(xyz[0].py - xyz[1].py, 2.0D) + Math.pow(
                        xyz[0].pz - xyz[1].pz,
                        2.0D));

        costheta = (Math.pow(r[0], 2.0D) + Math.pow(r[1], 2.0D) - Math.pow(l, 2.0D)) / (2.0D * r[0] * r[1]);
        theta = Math.acos(costheta);
        dist = rm * theta;
        return dist;
    }



    /**
     * 温度移流 temperature advection
     *
     * @param plower 下端の気圧値[hPa]
     * @param ulower 下端の東西風成分[m/s]
     * @param vlower 下端の南北風成分[m/s]
     * @param pupper 上端の気圧値[hPa]
     * @param uupper 上端の東西風成分[m/s]
     * @param vupper 上端の南北風成分[m/s]
     * @param lat    緯度[度]
     *
     * @return 温度移流
     */
    public static double tempAdvection(final double plower, double ulower, double vlower, final double pupper,
                                       double uupper, double vupper, final double lat) {
        // Estimates temperature advection from the turning of the wind between two levels: speeds
        // v1, v2 and directions d1, d2 (degrees counter-clockwise from east, via atan2) form
        // v1·v2·sin(d2 − d1), scaled by 2Ω·sin(lat), GRAVITY/METEO_RD, 1/10 and
        // 1/ln(pupper/plower). With pupper < plower the log is negative and the leading minus
        // cancels it, so in the northern hemisphere the result takes the sign of sin(d2 − d1).
        double v1;
        double v2;
        double d1;
        double d2;
        double ta;

        v1 = Math.sqrt(ulower * ulower + vlower * vlower);
        v2 = Math.sqrt(uupper * uupper + vupper * vupper);

        if (ulower == 0) {
            ulower = 0.00001D; /* 0による除算を回避するための値 */
        }
        d1 = Math.atan2(vlower, ulower) * RADtoDEG;

        if (uupper == 0) {
            uupper = 0.00001D;
        }
        d2 = Math.atan2(vupper, uupper) * RADtoDEG;

        ta = -2.0D * OMEGA * GRAVITY / METEO_RD / 10.0D /
                Math.log(pupper / plower) *
                        Math.sin(lat * DEGtoRAD) * v1 * v2 * Math.sin((d2 - d1) * DEGtoRAD);

        return ta;
    }



    /**
     * Kyusyu Index of given point
     *
     * @param t85   850hPa気温[℃]
     * @param ttd85 850hPa湿数[℃]
     * @param u85   850hPa東西風成分[m/s]
     * @param v85   850hPa南北風成分[m/s]
     * @param t50   500hPa気温[℃]
     * @param u50   500hPa東西風成分[m/s]
     * @param v50   500hPa南北風成分[m/s]
     * @param lat   緯度[度]
     *
     * @return Kyusyu index
     */
    public static double kyIndex(final double t85, final double ttd85, final double u85, final double v85,
                                 final double t50, final double u50, final double v50, final double lat) {
        // Combines the scaled advection, the Showalter index and the 850 hPa depression as (β·ta −
        // SSI + γ)/(α + ttd85). With winds of 10 m/s at both levels turned 90° counter-clockwise
        // at 35°N, tempAdvection gives about 5.38e-5, so β·ta ≈ 53.8.
        double alpha;
        double beta;
        double gamma;
        double ssi1;
        double ta;

        alpha = 5.0D;
        beta = 1000000.0D;
        gamma = 5.0D;

        ssi1 = ssi(t85, ttd85, t50);
        ta = tempAdvection(850.0D, u85, v85, 500.0D, u50, v50, lat);

        return (beta * ta - ssi1 + gamma) / (alpha + ttd85);
    }


    /**
     * K指数
     *
     * @param t85   850hPa気温[℃]
     * @param t50   500hPa気温[℃]
     * @param ttd85 850hPa湿数[℃]
     * @param ttd70 700hPa湿数[℃]
     *
     * @return K指数
     */
    public static double kIndex(final double t85, final double t50, final double ttd85, final double ttd70) {
        // The 850 hPa dew point is recovered as t85 − ttd85; t85 = 20, t50 = −10, ttd85 = 5, ttd70
        // = 10 gives td85 = 15 and K = 20 + 10 + 15 − 10 = 35.
        double td85;

        td85 = t85 - ttd85;

        return t85 - t50 + td85 - ttd70;
    }


    /**
     * satWaterPress <Tetenの式>
     *
     * @param t 気温[℃]
     *
     * @return 飽和水蒸気圧[hPa]
     */
    public static double satWaterPress(final double t) {
        // Tetens form over water with 6.112, 17.67 and 243.5; waterPress, mixRatio, satMixRatio,
        // ept_bolton38, lclTemp, ttdHum and the ssi family all go through it. t = 0 gives 6.112
        // hPa and t = 20 about 23.37 hPa.
        return 6.112D * Math.exp(17.67D * t / (t + 243.5D));
    }



    /**
     * ept 相当温位
     *
     * @param p   求めたい等圧面の気圧[hPa]
     * @param t   気温[℃]
     * @param ttd 湿数[℃]
     *
     * @return  相当温位[K]
     */
    public static double ept(final double p, final double t, final double ttd) {
        // Single switch point for equivalent potential temperature: satEpt, ssi, ssi700, sli, lnb,
        // constSatEptP and constSatEptT all reach ept_bolton39 through here, so changing the
        // delegate changes every saturated-parcel result.
        return ept_bolton39(p, t, ttd);
    }


    /* 相当温位 (bolton39) */
    public static double ept_bolton39(final double p, double t,
                                      double ttd) {
        /* 変数 */
        double e, t_d, t_lcl, w, theta_dl;

        // From here on the work is in kelvin: the dew point t − ttd feeds the LCL temperature
        // estimate and the Tetens vapour pressure (which subtracts ABSTEMP again because it takes
        // °C), then the mixing ratio w in kg/kg, a dry-air potential temperature using the partial
        // pressure p − e with a (T/T_L)^(0.28w) factor, and an exponential latent-heat term in
        // which w·1000 is the mixing ratio in g/kg. p must exceed e or the powers and the mixing
        // ratio lose meaning.
        t += ABSTEMP;
        /* 露点温度 */
        t_d = t - ttd;
        /* 持ち上げ凝結温度 */
        t_lcl = 1.0D / (1.0D / (t_d - 56.0D) + Math.log(t / t_d) / 800.0D) + 56.0D;
        /* 水蒸気圧 */
        e = 6.112D * Math.exp(17.67D * (t_d - ABSTEMP) / (t_d - ABSTEMP + 243.5D));
        /* 混合比[kg/kg] */
        w = 0.622D * e / (p - e);
        /* 乾燥相当温位 */
        theta_dl = t * Math.pow(1000.0D / (p - e), METEO_KP) * Math.pow(t / t_lcl, 0.28D * w);
        /* 相当温位 */
        return theta_dl * Math.exp((3.036D / t_lcl - 0.00178D) * w * 1000.0D * (1.0D + 0.448D * w));
    }


    /* 「数値予報」気象研究ノート5の式 */
    public static double ept_gmfv(final double p, double t, double ttd) {

        /* パラメタ */
        double c_p = 1004.64D; /* 定圧比熱 */
        /* 変数 */
        double t_d, t_lcl, l;
        double p_lcl; /* 持ち上げ凝結高度の気圧 */
        double e, q, theta, tmp, t_lcl_new;

        // Works in kelvin; the vapour pressure uses the base-10 Tetens form written as
        // exp(7.5·ln10·t/(t + 237.3)) with t in °C, and q is specific humidity from that e.
        t += ABSTEMP;
        t_d = t - ttd;
        /* 露点温度から水蒸気圧e[hPa] */
        e = 6.11D * Math.exp(7.5D * Math.log(10.0D) * (t_d - ABSTEMP) / (t_d - ABSTEMP + 237.3D));
        /* 比湿 */
        q = 0.622D * e / (p - 0.378D * e);
        /* 温位 */
        theta = t * Math.pow(1000.0D / p, 0.2857D);
        /* p_lcl, t_lcl の初期値 */
        p_lcl = 1000.0D * Math.pow(t_d / theta, 3.5001750087504373D);
        t_lcl = t_d;

        tmp = Math.log(0.1636661211129296D * p_lcl * q / (0.622D + 0.378D * q));
        t_lcl_new = ABSTEMP + 237.3D * tmp / (7.5D * Math.log(10.0D) - tmp);
        t_lcl = t_lcl_new;

        if (Math.abs(t_lcl_new - t_lcl) < 0.003D) {
            /* 凝結の潜熱 */
            l = 3195389D - 2515.8D * t_lcl_new;
            // Latent heat l falls with temperature: at 273.15 K it is about 2.508e6 J/kg; the
            // result is θ·exp(l·q/(c_p·T_lcl)).
            return theta * Math.exp(l * q / (c_p * t_lcl));
        }

        p_lcl = 1000.0D * Math.pow(t_lcl_new / theta, 3.5001750087504373D);
        return ERROR;
    }


    /**
     * ept 相当温位 (bolton38)
     *
     * @param p   求めたい等圧面の気圧[hPa]
     * @param t   気温[℃]
     * @param ttd 湿数[℃]
     *
     * @return  相当温位[K]
     */
    public static double ept_bolton38(final double p, double t, final double ttd) {
        double r;
        double e, tk, tl;

        // r is the mixing ratio in g/kg (622 rather than 0.622), so the coefficients 0.00028,
        // 0.00254 and 0.00081 apply per g/kg; tl is the LCL temperature in kelvin from the
        // absolute temperature and the vapour pressure at the dew point.
        tk = t + ABSTEMP;
        e = satWaterPress(t - ttd);
        r = 622.0D * e / (p - e);

        tl = 2840.0D / (3.5D * Math.log(tk) - Math.log(e) - 4.805D) + 55.0D;

        return tk * Math.pow(1000.0D / p, (1.0D - 0.00028D * r) * METEO_KP) *
                Math.exp((3.376D / tl - 0.00254D) * r * (1.0D + 0.00081D * r));
    }




    /**
     * ssi ショワルター安定指数
     *
     * @param t85   850hPa気温[℃]
     * @param ttd85 850hPa湿数[℃]
     * @param t50   500hPa気温[℃]
     *
     * @return ショワルター安定指数
     */
    public static double ssi(final double t85, final double ttd85, final double t50) {
        return ssi(t85, ttd85, t50, 500.0D);
    }


    /**
     *  ssi ショワルター安定指数 (任意の気圧面)
     *
     * @param t85   850hPa気温[℃]
     * @param ttd85 850hPa湿数[℃]
     * @param t  気圧面pの気温[℃]
     * @param p  気圧面 [hPa] 例 500
     *
     * @return ショワルター安定指数
     */
    public static double ssi(final double t85, final double ttd85, final double t, final double p) {
        double t1, t2;
        double tli, ept850;
        double abs, delta, absPrev2, absPrev1, t3, ept2, ept1;

        // Lifts the 850 hPa parcel: its equivalent potential temperature ept850 and LCL
        // temperature tli (kelvin) come first, a secant search then finds the temperature t1 at
        // level p whose saturated ept equals ept850, and the index is the environment temperature
        // t minus that parcel temperature.
        double e = satWaterPress(t85 - ttd85);

        tli = 2840.0D / (3.5D * Math.log(t85 + ABSTEMP) - Math.log(e) - 4.805D) + 55.0D;
        ept850 = ept_bolton38(850.0D, t85, ttd85);

        // The starting pair for the secant search is chosen by ept850 band; ept850 = 330 K falls
        // in the 320–340 band and starts from −17 and −6 °C.
        if (ept850 > 400.0D) {
            t1 = 10.0D;
            t2 = 15.0D;
        } else if (ept850 > 380.0D) {
            t1 = 6.0D;
            t2 = 8.0D;
        } else if (ept850 > 360.0D) {
            t1 = 0.0D;
            t2 = 6.0D;
        } else if (ept850 > 340.0D) {
            t1 = -6.0D;
            t2 = 0.0D;
        } else if (ept850 > 320.0D) {
            t1 = -17.0D;
            t2 = -6.0D;
        } else if (ept850 > 300.0D) {
            t1 = -29.0D;
            t2 = -17.0D;
        } else if (ept850 > 270.0D) {
            t1 = -52.0D;
            t2 = -29.0D;
        } else {
            t1 = -70.0D;
            t2 = -50.0D;
        }

        /* 割線法で相当温位が ept850 に等しくなる気温を求める */
        ept1 = ept(p, t1, 0.0D);
        delta = 0.05D;
        absPrev2 = 0D;
        absPrev1 = 0D;
        abs = 0D;
        // Each pass puts t3 where the line through (t1, ept1) and (t2, ept2) reaches ept850, then
        // keeps the closer of the two tested points as t1, so t1 always holds the best tested
        // temperature and the loop test checks it against delta = 0.05 K.
        while ((abs = Math.abs(ept1 - ept850)) > delta) {
            ept2 = ept(p, t2, 0.0D);
            t3 = (t2 - t1) / (ept2 - ept1) * (ept850 - ept1) + t1;

            if (Math.abs(ept850 - ept2) < Math.abs(ept850 - ept1)) {
                t1 = t2;
                ept1 = ept2;
            }
            t2 = t3;

            // もし3回で abs が変わらなければ計算不能
            if ((absPrev2 == absPrev1) && (absPrev1 == abs)) {
                return ERROR;
            } else {
                absPrev2 = absPrev1;
                absPrev1 = abs;
            }
        }

        // A matched temperature warmer than the LCL temperature is treated as a level the parcel
        // reaches unsaturated, so the dry-adiabatic temperature from 850 hPa, (t85 +
        // 273.15)·(p/850)^0.2857, replaces it.
        if (t1 + ABSTEMP > tli) {
            t1 = (t85 + ABSTEMP) * Math.pow(p / 850.0D, 0.2857D) - ABSTEMP;
        }

        return t - t1;
    }



    /**
     * 海面更正
     *
     * @param psfc 測定点の気圧[hPa]
     * @param tsfc 測定点の気温[℃]
     * @param zsfc 測定点の標高[m]
     *
     * @return 海面気圧[hPa]
     */
    public static double pseaPress(final double psfc, double tsfc, final double zsfc) {
        double a;
        double b;
        double c;
        double em;
        double tm;
        double tvm;
        double psea;

        // tm is the mean temperature of the column between the station and sea level assuming
        // GAMMA_C K/m; em is added to it in kelvin to form tvm. tsfc = 15, zsfc = 100 gives tm =
        // 15.25, em ≈ 1.46, tvm ≈ 289.86 K and, for psfc = 1000, psea ≈ 1011.85 hPa.
        tm = tsfc + GAMMA_C * zsfc / 2.0D;

        // The quadratics meet the constant ends: at tm = −30 the first gives 0.0901 and at 33.8
        // the last gives about 3.341, matching 0.09 and 3.34.
        if (tm < -30.0D) {
            em = 0.09D;
        } else if (33.8D <= tm) {
            em = 3.34D;
        } else {
            a = 0.0D;
            b = 0.0D;
            c = 0.0D;

            if (-30.0D <= tm && tm < 0.0D) {
                a = 0.000489D;
                b = 0.03D;
                c = 0.55D;
            } else if (0.0D <= tm && tm < 20.0D) {
                a = 0.00285D;
                b = 0.0165D;
                c = 0.55D;
            } else if (20.0D <= tm && tm < 33.8D) {
                a = -0.006933D;
                b = 0.4687D;
                c = -4.58D;
            }

            em = (a * tm + b) * tm + c;
        }

        tvm = ABSTEMP + tm + em;

        // Hypsometric reduction: pressure grows by exp(g·z/(Rd·Tv)); a negative zsfc lowers the
        // result.
        psea = psfc * Math.exp(GRAVITY * zsfc / (METEO_RD * tvm));

        return psea;
    }




    /**
     *  海面気圧→地上気圧( pseaPress の逆計算 )
     *
     * @param psea 海面気圧[hPa]
     * @param tsfc 気温[℃]
     * @param zsfc 高度[m]
     *
     * @return 地上気圧[hPa]
     */
    public static double sfcPress(final double psea, double tsfc, final double zsfc) {
        double a;
        double b;
        double c;
        double em;
        double tm;
        double tvm;
        double psfc;

        // Builds tvm exactly as pseaPress does from the same tsfc and zsfc, and only the sign of
        // the exponent differs, so sfcPress(pseaPress(p, t, z), t, z) returns p up to rounding.
        tm = tsfc + GAMMA_C * zsfc / 2.0D;

        if (tm < -30.0D) {
            em = 0.09D;
        } else if (33.8D <= tm) {
            em = 3.34D;
        } else {
            a = 0.0D;
            b = 0.0D;
            c = 0.0D;

            if (-30.0D <= tm && tm < 0.0D) {
                a = 0.000489D;
                b = 0.03D;
                c = 0.55D;
            } else if (0.0D <= tm && tm < 20.0D) {
                a = 0.00285D;
                b = 0.0165D;
                c = 0.55D;
            } else if (20.0D <= tm && tm < 33.8D) {
                a = -0.006933D;
                b = 0.4687D;
                c = -4.58D;
            }

            em = (a * tm + b) * tm + c;
        }

        tvm = ABSTEMP + tm + em;

        psfc = psea * Math.exp(-GRAVITY * zsfc / (METEO_RD * tvm));

        return psfc;
    }





    /**
     * class Em12
     */
    public static class Em12 {

        /**
         * Em項の気温減率
         */
        private static double gamma2 = GAMMA_C;

        /**
         * 項 e(T<sub>m1</sub>)
         */
        private double epm1;

        /**
         * 項 e(T<sub>m2</sub>)
         */
        private double epm2;


        /**
         * コンストラクタ
         *
         * @param t  測定気温[K]
         * @param z2 測定点の標高[m]
         * @param z3 補正先の標高[m]
         */
        public Em12(final double t, final double z2, final double z3) {

            // z1 is z3 − z2 − 3 m, the same offset qnhToPsea uses; each term evaluates fx at a
            // column mid-temperature t − 273.15 + gamma2·height/2, so t must be in kelvin, which
            // qnhToPsea ensures before constructing.
            double z1;
            double x1;
            double x2;

            z1 = z3 - (z2 + 3.0);

            /* T: K → ℃ */
            x1 = t - ABSTEMP + gamma2 * (z1 / 2.0D);
            x2 = t - ABSTEMP + gamma2 * (z3 / 2.0D);

            this.epm1 = fx(x1);
            this.epm2 = fx(x2);
        }



        /**
         * Em1の取得
         *
         * @return 項である e(T<sub>m1</sub>)
         */
        public double getEpm1() {
            return epm1;
        }

        /**
         * Em2の取得
         *
         * @return 項である e(T<sub>m2</sub>)
         */
        public double getEpm2() {
            return epm2;
        }


        /**
         * epmを計算
         *
         * @param x 気温[℃]
         *
         * @return e(x)
         */
        private double fx(final double x) {
            // Same piecewise quadratic as the em step in pseaPress, but the outer pieces set only
            // c so a·x² + b·x vanishes there; x = 15 gives 0.00285·225 + 0.0165·15 + 0.55 ≈ 1.439.
            double a;
            double b;
            double c;
            double cal;

            a = 0.0D;
            b = 0.0D;
            c = 0.0D;
            cal = 0.0D;

            if (x < -30.0D) {
                c = 0.09D;
            } else if (x < 0.0D) {
                a = 0.000489D;
                b = 0.03D;
                c = 0.55D;
            } else if (x < 20.0D) {
                a = 0.00285D;
                b = 0.0165D;
                c = 0.55D;
            } else if (x < 33.8D) {
                a = -0.006933D;
                b = 0.4687D;
                c = -4.58D;
            } else {
                c = 3.34D;
            }

            cal = (a * x * x) + (b * x) + c;
            return cal;
        }

    } // end of class






    /**
     * qnhToPsea 海面更正（Em項を考慮した方法）
     *
     * @param pa 気圧[hPa]
     * @param z2 測定点の標高[m]
     * @param z3 補正先の標高[m]
     * @param t  測定気温[℃]
     *
     * @return 補正後の海面気圧[hPa]
     */
    public static double qnhToPsea(final double pa, final double z2, final double z3, double t) {
        // Two-factor reduction: the first factor undoes a standard-atmosphere altimeter setting
        // over z2 metres with n = γ·R/g0 ≈ 0.1903 (0.0065·287.05/9.80665); the second multiplies
        // by exp(g/R·(z3/tm2 − z1/tm1)) using mean temperatures plus the Em12 terms. With z2 = 0
        // the first factor is pa itself.
        double p0 = ISA_P0;          /*  海面の気圧P0 [hPa]   */
        double t0 = ISA_T0;          /*  海面の気温T0 [K]     */
        double gamma1 = ISA_TROPOSPHERE_GAMMA;        /*  気温減率 GAMMA[K*m^-1]対流圏 */
        double gamma2 = GAMMA_C;        /*  Em項の気温減率            */
        double g = GRAVITY;        /*  重力加速度[m*s^-2]    */
        double g0 = ISA_G0;       /*  標準重力加速度 */
        double r = METEO_RD;       /*  気体定数 */
        double n = gamma1 * r / g0;
        double z1;
        double psl;                /*  海面気圧          */
        double tm1;
        double tm2;
        Em12 em;

        /* 100未満なら摂氏とみなしケルビンに変換 */
        if (t < 100) {
            t = t + ABSTEMP;
        }

        z1 = z3 - (z2 + 3.0);

        // Em12 receives the already-converted kelvin value and recomputes z1 the same way, so its
        // terms line up with tm1 and tm2.
        em = new Em12(t, z2, z3);

        tm1 = t + gamma2 * (z1 / 2.0D) + em.getEpm1();
        tm2 = t + gamma2 * (z3 / 2.0D) + em.getEpm2();

        psl = Math.pow(Math.pow(pa, n) - gamma1 * z2 * Math.pow(p0, n) / t0, 1D / n) *
                Math.pow(Math.E, g / r * (z3 / tm2 - z1 / tm1));

        return psl;
    }



    /**
     *  幾何学的高度(メートル)からジオポテンシャル高度への変換
     *
     * @param z 幾何学高度[m]
     *
     * @return ジオポテンシャル高度[gpm]
     */
    public static double meterGpm(final double z) {
        // Geopotential height for a point-mass Earth, GE/GRAVITY·(1/R − 1/(R + z)); z = 0 gives 0.
        return GE / GRAVITY * (1.0D / EARTHRADIUS - 1.0D / (EARTHRADIUS + z));
    }


    /**
     * ジオポテンシャル高度から幾何学高度への変換
     *
     * @param gpm ジオポテンシャル高度[gpm]
     *
     * @return 幾何学高度[m]
     */
    public static double gpmMeter(final double gpm) {

        // Algebraic inverse of meterGpm solved for z. At gpm = 0 the division GE/gpm gives
        // infinity and the result becomes 0.0, so the zero case needs no branch.
        return GRAVITY * Math.pow(EARTHRADIUS, 2.0D) / (GE / gpm - GRAVITY * EARTHRADIUS);
    }



    /**
     * waterPress　水蒸気圧(Tetenの式)
     *
     * @param t   気温[℃]
     * @param ttd 湿数[℃]
     *
     * @return 水蒸気圧[hPa]
     */
    public static double waterPress(final double t, final double ttd) {
        // The vapour pressure is the saturation value at the dew point t − ttd.
        return satWaterPress(t - ttd);
    }


    /**
     * mixingRatio 混合比
     *
     * @param p   求めたい混合比の等圧面の気圧[hPa]
     * @param t   気温[℃]
     * @param ttd 湿数[℃]
     *
     * @return 混合比[kg/kg]
     */
    public static double mixRatio(final double p, final double t, final double ttd) {
        // p = 1000, t = 20, ttd = 0 gives e ≈ 23.37 hPa and w = 0.622·23.37/976.63 ≈ 0.0149 kg/kg;
        // e approaching p makes the denominator vanish.
        double e; /* 水蒸気圧(hPa) */

        e = waterPress(t, ttd);
        return 0.622D * e / (p - e);
    }



    /**
     * 混合比
     * @param p 気圧[hPa]
     * @param td 露点温度[℃]
     *
     * @return 混合比[g/kg]
     */
    public static double mixRatio_2(final double p, final double td) {

        // Same formula as mixRatio but taking the dew point directly and scaled to g/kg; the
        // seven-argument ccl compares values from this method only with each other, so their units
        // agree.
        double e = satWaterPress(td);
        double R = 0.622D * e / (p - e) * 1000D;
        return R;
    }


    /**
     * 飽和混合比
     *
     * @param p 気圧[hPa]
     * @param t 気温[℃]
     *
     * @return 飽和混合比[kg/kg]
     */
    public static double satMixRatio (final double p, final double t) {
        // The vapour pressure is taken at the air temperature itself, which makes this equal to
        // mixRatio(p, t, 0).
        double e;

        e = satWaterPress(t);
        return 0.622D * e / (p - e);
    }


    /**
     * 比湿
     *
     * @param p   求めたい等圧面の気圧[hPa]
     * @param t   気温[℃]
     * @param ttd 湿数[℃]
     *
     * @return  指定した等圧面の比湿[kg/kg]
     */
    public static double specificHum(final double p, final double t, final double ttd) {
        double w; /* 混合比 */

        /* 混合比 */
        w = mixRatio(p, t, ttd);
        // q = w/(1 + w); the mixRatio example w ≈ 0.0149 gives q ≈ 0.0147.
        return w / (1.0D + w);

    }


    /**
     * 持ち上げ凝結温度
     *
     * @param t   気温[℃]
     * @param ttd 湿数[℃]
     *
     * @return 持ち上げ凝結温度[℃]
     */
    public static double lclTemp(final double t, final double ttd) {
        // Computes the LCL temperature in kelvin from the absolute temperature and the vapour
        // pressure at the dew point and converts back; t = 20, ttd = 0 gives about 293.14 K, i.e.
        // t itself, as saturation implies.
        double e, lct;

        e = waterPress(t, ttd);
        lct = 2840.0D / (3.5D * Math.log(t + ABSTEMP) - Math.log(e) - 4.805D) + 55.0D;
        //ケルビン→摂氏に戻す
        lct = lct - ABSTEMP;
        return lct;
    }


    /**
     * 温位（湿数から混合比を考慮）
     *
     * @param p   求めたい等圧面の気圧[hPa]
     * @param t   気温[℃]
     * @param ttd  湿数[℃]
     *
     * @return 温位[K]
     */
    public static double ttdPtemp(final double p, double t, final double ttd) {
        // Exponent METEO_KP·(1 − 0.28·w) with w in kg/kg from mixRatio; mixRatio needs °C, so the
        // kelvin conversion follows it.
        final double k = -0.28D;
        double w; /* 混合比 */

        w = mixRatio(p, t, ttd);
        t += ABSTEMP;
        return t * Math.pow(1000.0D / p, METEO_KP * (1.0D + k * w));
    }


    /**
     * 温位（混合比を指定）
     *
     * @param p   求めたい等圧面の気圧[hPa]
     * @param t   気温[℃]
     * @param w   混合比[kg/kg]
     *
     * @return 温位[K]
     */
    public static double wPtemp(final double p, final double t, final double w) {
        // p = 850, t = 10, w = 0 gives 283.15·(1000/850)^0.2854 ≈ 296.6 K.
        final double k = -0.28D;
        return (t + ABSTEMP) * Math.pow(1000.0D / p, METEO_KP * (1.0D + k * w));
    }


    /**
     * 乾燥空気の温位（純温位）
     *
     * @param p   等圧面の気圧[hPa]
     * @param t   気温[℃]
     *
     * @return 温位[K]
     */
    public static double purePtemp(final double p, final double t) {
        return wPtemp(p, t, 0.0D);
    }


    /**
     * 凝結高度 (LCL: Lifting Condensation Level)
     *
     * @param p   求めたい等圧面の気圧[hPa]
     * @param t   気温[℃]
     * @param ttd 湿数[℃]
     *
     * @return 凝結高度[hPa]
     */
    public static double lcl(final double p, double t, final double ttd) {
        // Inverts the Poisson relation: the LCL pressure is where the dry adiabat through (p, t)
        // reaches lclTemp, p·(T_L/T)^(1/(κ(1 − 0.28w))).
        final double k = -0.28D;
        double w; /* 混合比 */
        double lct; /* 持ち上げ凝結温度 */
        double power; /* べき乗 */

        w = mixRatio(p, t, ttd);
        lct = lclTemp(t, ttd);
        // The kelvin conversion must come after mixRatio and lclTemp, which both take °C.
        t += ABSTEMP;
        lct += ABSTEMP;
        power = 1.0D / (METEO_KP * (1.0D + k * w));
        /* 凝結高度 */
        return p * Math.pow(lct / t, power);
    }


    /**
     * 凝結高度 (LCL: Lifting Condensation Level) を反復計算で求める
     *
     * @param p   等圧面の気圧[hPa]
     * @param t   気温  [℃]
     * @param ttd 湿数[℃]
     * @param id  0: 凝結高度の気圧を返す 1: 凝結高度の気温を返す
     *
     * @return  凝結高度[hPa] または、凝結高度の気温[℃]
     */
    public static double lcl_LA(final double p, final double t, final double ttd, final int id) {
        double t0;
        double tmp, t_lcl, t_lcl_new;
        double e, q, theta, t_lcl_old, lclp, lclt;

        // Iterative LCL: starts from the dew point and the pressure where the dry adiabat through
        // θ reaches it, then each pass updates the temperature from the fixed specific humidity q
        // and the current pressure, and the pressure from θ and that temperature. The loop has no
        // pass limit and ends only when the temperature moves by less than 0.003 K.
        t0 = ABSTEMP;

        /* 露点温度[K] */
        t_lcl = t + t0;
        t_lcl = t_lcl - ttd;

        e = 6.11D * Math.exp(7.5D * Math.log(10.0D) * (t_lcl - t0) / (t_lcl - t0 + 237.3D));
        q = 0.622D * e / (p - 0.378D * e);
        theta = (t + t0) * Math.pow(1000.0D / p, 0.2857D);

        lclp = 1000.0D * Math.pow(t_lcl / theta, 3.5001750087504373D);
        lclt = t_lcl;

        /* 気温の変化が 0.003 未満になるまで繰り返す */
        do {
            t_lcl_old = lclt;
            tmp = Math.log(0.1636661211129296D * lclp * q / (0.622D + 0.378D * q));
            t_lcl_new = t0 + 237.3D * tmp / (7.5D * Math.log(10.0D) - tmp);

            lclp = 1000.0D * Math.pow(t_lcl_new / theta, 3.5001750087504373D);
            lclt = t_lcl_new;

        } while (Math.abs(t_lcl_new - t_lcl_old) >= 0.003D);

        // Any id other than 0 or 1 yields the local marker 9999.9, not one of the ERROR constants.
        if (id == 0) {
            return lclp;
        } else if (id == 1) {
            return lclt - t0;
        } else {
            return 9999.9D;
        }
    }



    /**
     * 温位から気圧を計算
     *
     * @param t  気温[℃]
     * @param w  混合比[kg/kg]
     * @param ptemp 温位[K]
     *
     * @return 気圧[hPa]
     */
    public static double constPtempP(double t, final double w, final double ptemp) {
        double factor, power;

        // Inverse of wPtemp for pressure, 1000·(T/θ)^(1/(κ(1 − 0.28w))); constPtempP(10, 0, 296.6)
        // gives about 850 hPa.
        factor = 1.0D - 0.28D * w;
        t = t + ABSTEMP;
        power = (1.0D / METEO_KP) / factor;

        return 1000.0D * Math.pow(t / ptemp, power);
    }


    /**
     * 純温位から気圧を計算
     *
     * @param t  温度[℃]
     * @param ptemp 純温位[K]
     *
     * @return ［hPa]
     */
    public static double constPurePtempP(final double t, final double ptemp) {
        return constPtempP(t, 0.0D, ptemp);
    }



    /**
     * 温位から気温を計算
     *
     * @param p  等圧面の気圧[hPa]
     * @param w  混合比[kg/kg]
     * @param ptemp 温位[K]
     *
     * @return 等圧面pの気温[℃]
     */
    public static double constPtempT(final double p, final double w, final double ptemp) {
        // Inverse of wPtemp for temperature; constPtempT(850, 0, 296.6) gives about 10 °C.
        double kappa; /* Rd/Cp */

        /* べき乗値 */
        kappa = METEO_KP * (1.0D - 0.28D * w);

        /* 温度 */
        return ptemp * Math.pow(p / 1000.0D, kappa) - ABSTEMP;

    }


    /**
     * 純温位から気温を計算
     *
     * @param p  等圧面の気圧[hPa]
     * @param ptemp 純温位[K]
     *
     * @return 指定した等圧面pの気温[℃]
     */
    public static double constPurePtempT(final double p, final double ptemp) {
        return constPtempT(p, 0.0D, ptemp); // 純温位で乾燥なので混合比無視
    }


    /**
     * 飽和相当温位から気圧を計算（二分法）
     *
     * @param t   求めたい気温[℃]
     * @param sept 飽和相当温位[K]
     *
     * @return ［hPa]
     */
    public static double constSatEptP(double t, double sept) {
        // Bisection on pressure between 1050 and 0 hPa, relying on satEpt(p, t) falling as p rises
        // at fixed t: a larger target means lower pressure, so the high-pressure end (named Lower)
        // moves up. The width 1050/2^n drops below 0.01 hPa after 17 halvings, well inside the
        // 50-pass limit; a target outside the range converges toward 1050 or 0.
        double pre; /* 圧力 */
        double stemp; /* 飽和相当温位 */

        double P_Error = 0.01D; /* 圧力の収束範囲 */

        double Lower = 1050.0D; /* 下層気圧 */
        double Upper = 0.0D; /* 上層気圧 */

        int count;

        for (count = 50; count > 0; count--) {
            pre = (Lower + Upper) / 2.0D;

            /* 比較 */
            if (sept > (stemp = satEpt(pre, t))) {
                Lower = pre;
            } else if (sept < stemp) {
                Upper = pre;
            } else {
                return pre;
            }

            if (Lower - Upper < P_Error) {
                return (Lower + Upper) / 2.0D;
            }
        }

        /* 見つからなかった場合は 0 */
        return 0.0D;
    }



    /**
     * 飽和相当温位から気温を計算（二分法）
     * @param p 求めたい気圧[hPa]
     * @param sept 飽和相当温位[K]
     *
     * @return ［℃]
     */
    public static double constSatEptT(final double p, double sept) {
        // Same bisection on temperature over −150 to 50 °C with satEpt rising with t; 200/2^18 <
        // 0.001, so 18 halvings meet T_Error.
        double t; /* 温度 */
        double stemp; /* 飽和相当温位 */

        double Lower = -150.0D; /* 下限気温 */
        double Upper = 50.0D; /* 上限気温 */

        /* 気温の収束範囲 */
        double T_Error = 1.0E-3D;

        int count;

        for (count = 50; count > 0; count--) {
            t = (Lower + Upper) / 2.0D;

            /* 比較 */
            if (sept > (stemp = satEpt(p, t))) {
                Lower = t;
            } else if (sept < stemp) {
                Upper = t;
            } else {
                return t;
            }

            if (Upper - Lower < T_Error) {
                return (Lower + Upper) / 2.0D;
            }
        }

        /* 見つからなかった場合は 0 */
        return 0.0D;
    }



    /**
     * satEpt 飽和相当温位
     *
     * @param p   求めたい等圧面の気圧[hPa]
     * @param t   気温[℃]
     *
     * @return 飽和相当温位[K]
     */
    public static double satEpt(final double p, final double t) {
        return ept(p, t, 0.0D); // 湿数0で飽和させる
    }



    /**
     * 飽和状態でのショワルター安定指数
     *
     * @param t85 850hPa 気温[℃]
     * @param t50 500hPa 気温[℃]
     *
     * @return satSsi
     */
    public static double satSsi(final double t85, final double t50) {
        return ssi(t85, 0.0D, t50); // 湿数0で飽和させる
    }


    /**
     * wofMixLayer 混合層の平均混合比
     *
     * @param pobs 気圧データ
     * @param tobs 気温データ
     * @param ttdobs 湿数データ
     * @param p 混合層上端の気圧
     *
     * @return  wofMixLayer
     */
    public static double wofMixLayer(final double[] pobs, final double[] tobs, final double[] ttdobs, final double p) {
        // Pressure-weighted mean mixing ratio from the lowest level pobs[0] up to p: each layer
        // assumes w linear in ln p, whose integral over p gives the (rP − 1) and (rP·ln rP − (rP −
        // 1))/ln rP terms, and the sum is divided by p − pobs[0]. Both the integrals and that
        // divisor are negative for a decreasing profile, so the mean comes out positive.
        double wm;
        double rP;
        double[] Z_W; // 混合比の配列
        double t; // 指定気圧での気温
        double ttd; // 指定気圧での湿数
        double w; // 指定気圧での混合比
        int i;
        int k0; // 指定気圧より下の層のインデックス
        int n;

        Z_W = new double[pobs.length];

        // 指定気圧が観測値の気圧範囲外の場合はエラーコードを返す
        if (p > pobs[0] || p < pobs[pobs.length - 1]) {
            return ERROR;
        }

        // 指定気圧における気温と湿数を求める
        if (0 > insertValue(pobs, tobs, ttdobs, p)) {
            return ERROR;
        }
        t = insertValueT(pobs, tobs, ttdobs, p);
        ttd = insertValueTtd(pobs, tobs, ttdobs, p);

        // 各気圧における混合比を求める
        for (i = 0; i < pobs.length; i++) {
            Z_W[i] = mixRatio(pobs[i], tobs[i], ttdobs[i]);
        }

        w = mixRatio(p, t, ttd);


        // 指定気圧を挟む層を選ぶ
        for (i = 0; i < pobs.length - 1; i++) {
            // i becomes the first level at or above p (pressure ≤ p); k0 = i − 1 is the level just
            // below, whose partial layer up to p is integrated first.
            if (p >= pobs[i]) {
                break;
            }
        }

        // 最下層の場合
        k0 = i - 1;
        // p equal to pobs[0] leaves i = 0; the mean over a zero-depth layer is the lowest level's
        // value.
        if (k0 < 0) {
            return Z_W[0];
        }


        // 指定気圧を含む層の寄与
        rP = p / pobs[k0];
        wm = pobs[k0] / (p - pobs[0]) * (Z_W[k0] * (rP - 1.0D) +
                (w - Z_W[k0]) * (rP * Math.log(rP) - (rP - 1.0D)) / Math.log(rP));

        // Whole layers from pobs[0] up to pobs[k0] are added to the partial one; two equal
        // consecutive pressures make ln rP zero and the result NaN.
        if (k0 > 0) {
            for (n = 0; n < k0; n++) {
                rP = pobs[n + 1] / pobs[n];
                wm = wm + (pobs[n] / (p - pobs[0]) * (Z_W[n] * (rP - 1.0D) +
                        (Z_W[n + 1] - Z_W[n]) * (rP * Math.log(rP) - (rP - 1.0D)) / Math.log(rP)));

            }
        }
        return wm;
    }


    /**
     * ccl 対流凝結高度 (Convective Condensation Level)
     *
     * @param pobs 気圧配列
     * @param tobs 気温配列
     * @param ttdobs 湿数配列
     *
     * @return 対流凝結高度[hPa]
     */
    public static double ccl(final double[] pobs, final double[] tobs, final double[] ttdobs) {
        // Convective condensation level by bisection on pressure: the target is where the
        // environment's saturation mixing ratio, with temperature interpolated in ln p, equals the
        // mixing ratio Wm of the lowest level. The middle level picks the half of the profile
        // holding the crossing; Lower names the high-pressure end of the bracket.
        final int MAXNUM = 50;
        double CCL;     /* 対流凝結高度の気圧 */
        double Upper;   /* 探索範囲の上限気圧 */
        double Lower;   /* 探索範囲の下限気圧 */
        double tmpP;    /* 気温を求める気圧 */
        int i;
        int j;
        double dww;     /* 混合比の相対差 */
        double[] zWs;     /* 飽和混合比の配列 */
        double Wm;      /* 最下層の混合比 */
        double t;       /* 計算で使う気温 */
        double tmpWs;   /* 計算で求めた飽和混合比 */

        CCL = 0.0D;
        Upper = 0.0D;
        Lower = 0.0D;
        tmpP = 0.0D;
        dww = 100.0D;
        zWs = new double[pobs.length];
        t = 0.0D;

        // 各気圧における飽和混合比を求める。
        for (i = 0; i < pobs.length; i++) {
            zWs[i] = satMixRatio(pobs[i], tobs[i]);
        }

        // 最下層の混合比を求める
        Wm = mixRatio(pobs[0], tobs[0], ttdobs[0]);
        // 中央の層の飽和混合比で探索範囲を決める
        t = insertValueT(pobs, tobs, ttdobs, pobs[pobs.length / 2]);
        tmpWs = satMixRatio(pobs[pobs.length / 2], t);

        if (tmpWs < Wm) {
            Upper = pobs[pobs.length / 2];
            Lower = pobs[0];
        } else if (tmpWs > Wm) {
            Upper = pobs[pobs.length - 1];
            Lower = pobs[pobs.length / 2];
        } else {
            CCL = pobs[pobs.length / 2];
            return CCL;
        }


        // 二分法で飽和混合比が Wm に等しくなる気圧を求める
        for (j = 0; j < MAXNUM; j++) {
            tmpP = (Upper + Lower) / 2.0D;
            if (0 > insertValue(pobs, tobs, ttdobs, tmpP)) {
                return ERROR;
            }
            t = insertValueT(pobs, tobs, ttdobs, tmpP);
            tmpWs = satMixRatio(tmpP, t);

            // The search assumes saturation mixing ratio falls with height, so a value above Wm
            // puts the crossing at lower pressure and the high-pressure end moves up.
            if (Wm < tmpWs) {
                Lower = tmpP;
            } else if (Wm > tmpWs) {
                Upper = tmpP;
            } else {    // Wmとwsが等しい場合
                CCL = tmpP;
                return CCL;
            }

            // 飽和混合比の収束条件
            dww = Math.abs(Wm - tmpWs) / Wm;

            // Stops once ws is within 0.01% of Wm; if 50 passes never get there, CCL keeps its
            // initial 0.0 and that is returned.
            if (dww < 0.0001D) {
                CCL = (Upper + Lower) / 2.0D;
                break;
            }
        }

        return CCL;
    }


    /**
     * tc 対流温度 (Convective Temperature)
     *
     * @param pobs 気圧[hPa]
     * @param tobs 気温[℃]
     * @param ttdobs 湿数[℃]
     *
     * @return  対流温度[℃]
     */
    public static double tc(final double[] pobs, final double[] tobs, final double[] ttdobs) {
        // Same bracket-and-bisect search as the array ccl, then the potential temperature at the
        // CCL with mixing ratio Wm is brought dry-adiabatically down to pobs[0], giving the
        // lowest-level temperature whose dry ascent reaches the CCL.
        final int MAXNUM = 50;
        double CCL, PTemp, Wm, Tc, dww, tmpWs, tmpP,
                Upper, Lower, t;
        int i, j;
        double zWs[];

        CCL = 0;
        Upper = 0.0D;
        Lower = 0.0D;
        tmpP = 0.0D;
        dww = 100.0D;
        zWs = new double[pobs.length];
        t = 0.0D;
        Tc = 0.0D;

        // 各気圧における飽和混合比を求める。
        for (i = 0; i < pobs.length; i++) {
            zWs[i] = satMixRatio(pobs[i], tobs[i]);
        }

        // 最下層の混合比を求める
        Wm = mixRatio(pobs[0], tobs[0], ttdobs[0]);
        // 中央の層の飽和混合比で探索範囲を決める
        t = insertValueT(pobs, tobs, ttdobs, pobs[pobs.length / 2]);
        tmpWs = satMixRatio(pobs[pobs.length / 2], t);

        if (tmpWs < Wm) {
            Upper = pobs[pobs.length / 2];
            Lower = pobs[0];
        } else if (tmpWs > Wm) {
            Upper = pobs[pobs.length - 1];
            Lower = pobs[pobs.length / 2];
        } else {
            CCL = pobs[pobs.length / 2];
            PTemp = wPtemp(CCL, t, Wm);
            Tc = constPtempT(pobs[0], Wm, PTemp);
            return Tc;
        }


        // 二分法で飽和混合比が Wm に等しくなる気圧を求める
        for (j = 0; j < MAXNUM; j++) {
            tmpP = (Upper + Lower) / 2.0D;
            if (0 > insertValue(pobs, tobs, ttdobs, tmpP)) {
                return ERROR;
            }
            t = insertValueT(pobs, tobs, ttdobs, tmpP);
            tmpWs = satMixRatio(tmpP, t);

            if (Wm < tmpWs) {
                Lower = tmpP;
            } else if (Wm > tmpWs) {
                Upper = tmpP;
            } else {    // Wmとwsが等しい場合
                CCL = tmpP;
                // Unlike ccl, an exact match breaks out rather than returning, so the descent
                // below still runs.
                break;
            }

            // 飽和混合比の収束条件
            dww = Math.abs(Wm - tmpWs) / Wm;

            if (dww < 0.0001D) {
                CCL = (Upper + Lower) / 2.0D;
                break;
            }
        }

        // CCLから乾燥断熱的に最下層まで下ろした気温
        PTemp = wPtemp(CCL, t, Wm);
        Tc = constPtempT(pobs[0], Wm, PTemp);
        return Tc;
    }


    /**
     * 相対湿度から湿数へ
     *
     * @param   t 気温[℃]
     * @param   u 相対湿度（比）
     *
     * @return  湿数[℃]
     */
    public static double humTtd(final double t, double u) {

        // Inverts the Tetens relation, which shares the 17.67 and 243.5 coefficients with
        // satWaterPress: LOG_e is the log of the vapour pressure at humidity u and td solves the
        // relation for the dew point, so ttdHum(t, humTtd(t, u)) gives back about u. u = 1 yields
        // td ≈ t and a depression near 0.
        double td; // 露点温度[℃]
        double LOG_e; // 水蒸気圧[hPa]の対数

        // 対数の発散を避けるため 0 以下は微小値に置き換える
        if (u <= 0.0D) {
            u = 0.00001D;
        }

        LOG_e = 1.81025D + (17.67D * t / (t + 243.5D)) + Math.log(u);

        td = (243.5D * LOG_e - 440.8D) / (19.48D - LOG_e);

        return t - td;

    }


    /**
     * 湿数から相対湿度
     *
     * @param t   気温[℃]
     * @param ttd 湿数[℃]
     *
     * @return 相対湿度（比）
     */
    public static double ttdHum(final double t, final double ttd) {
        // A ratio, not percent (tenki multiplies by 100); ttd = 0 gives 1.
        double e, es;

        e = waterPress(t, ttd);
        es = satWaterPress(t);

        return e / es;
    }


    /** 内挿が可能か否かを判別するメソッド.
     *
     * @param pobs 圧力値の入った配列
     * @param tobs 気温値の入った配列
     * @param ttdobs 湿数値の入った配列
     * @param p 求めたい気圧値
     *
     * @return 内挿可能な場合には0 層が2未満の場合には ERROR_I を返す.
     */
    public static int insertValue(final double[] pobs, final double[] tobs,
                                  final double[] ttdobs, final double p) {
        // 基準層が1以下なら内挿は出来ない
        if (pobs.length < 2) {
            // Only the level count is checked; p and the array contents are not examined, so any
            // array of two or more levels passes.
            return ERROR_I;
        }
        return 0;
    }

    /** 目標の圧力に対する気温を対数気圧で内挿して求めるメソッド.
     *
     * @param pobs 圧力値の入った配列
     * @param tobs 気温値の入った配列
     * @param ttdobs 湿数値の入った配列
     * @param p 求めたい気圧値
     *
     * @return 内挿した気温 求められない場合には ERROR を返す.
     */
    public static double insertValueT(final double[] pobs, final double[] tobs,
                                      final double[] ttdobs, final double p) {
        // Interpolates linearly in ln p between the levels bracketing p, or extrapolates from the
        // bottom or top pair when p lies outside; pobs must run from highest pressure at index 0
        // to lowest. pobs {1000, 850, 700, 500}, tobs {20, 15, 8, −10}, p = 925 gives 15 +
        // 5·ln(925/850)/ln(1000/850) ≈ 17.6.
        double t;
        int i;
        int l;
        int k;
        int i1;
        int i0;

        // 基準層が1以下なら内挿は出来ない
        if (pobs.length < 2) {
            return ERROR;
        }

        // 目標圧力が最下層より高い場合は下の2層で外挿する
        if (p > pobs[0]) {
            t = tobs[1] + (tobs[0] - tobs[1]) *
                    (Math.log(p) - Math.log(pobs[1])) /
                    (Math.log(pobs[0]) - Math.log(pobs[1]));
            return t;
        }
        // 目標圧力が最上層より低い場合は上の2層で外挿する
        else if (p < pobs[pobs.length - 1]) {
            t = tobs[pobs.length - 2] +
                    (tobs[pobs.length - 1] - tobs[pobs.length - 2]) *
                            (Math.log(p) - Math.log(pobs[pobs.length - 2])) /
                            (Math.log(pobs[pobs.length - 1]) - Math.log(pobs[pobs.length - 2]));
            return t;
        }

        // 配列の前半・後半のどちらを探索するか決める
        k = pobs.length / 2;
        // p below the middle pressure is searched in k+1..end, otherwise in 1..k; since p is
        // already inside the profile, the chosen range holds the first level with pressure ≤ p.
        if (p < pobs[k]) {
            l = pobs.length;
        } else {
            l = k + 1;
            k = 0;
        }
        for (i = k + 1; i < l; i++) {
            if (p >= pobs[i]) {
                break;
            }
        }

        // An exact hit returns the stored value directly, without the ERRDATA test.
        if (p == pobs[i]) {
            t = tobs[i];
            return t;
        } else {
            i1 = i;
            // i0 is normally i − 1; the comparison forces 0 when pobs[i − 1] is not below pobs[0].
            if (pobs[i - 1] >= pobs[0]) {
                i0 = 0;
            } else {
                i0 = i - 1;
            }

            if (tobs[i1] == ERRDATA || tobs[i0] == ERRDATA) {
                t = ERROR;
            } else {
                t = tobs[i1] + (tobs[i0] - tobs[i1]) *
                        (Math.log(p) - Math.log(pobs[i1])) /
                        (Math.log(pobs[i0]) - Math.log(pobs[i1]));
            }
            return t;
        }
    }


    /** 目標の圧力に対する湿数を対数気圧で内挿して求めるメソッド.
     *
     * @param pobs 圧力値の入った配列
     * @param tobs 気温値の入った配列
     * @param ttdobs 湿数値の入った配列
     * @param p 求めたい気圧値
     *
     * @return 内挿した湿数 求められない場合には ERROR を返す.
     */
    public static double insertValueTtd(final double[] pobs, final double[] tobs,
                                        final double[] ttdobs, final double p) {
        // Mirrors insertValueT for the dewpoint depression; its ERRDATA test looks at ttdobs.
        double ttd;
        int i;
        int l;
        int k;
        int i1;
        int i0;

        // 基準層が1以下なら内挿は出来ない
        if (pobs.length < 2) {
            return ERROR;
        }

        // 目標圧力が最下層より高い場合は下の2層で外挿する
        if (p > pobs[0]) {
            ttd = ttdobs[1] + (ttdobs[0] - ttdobs[1]) *
                    (Math.log(p) - Math.log(pobs[1])) /
                    (Math.log(pobs[0]) - Math.log(pobs[1]));
            return ttd;
        }
        // 目標圧力が最上層より低い場合は上の2層で外挿する
        else if (p < pobs[pobs.length - 1]) {
            ttd = ttdobs[pobs.length - 2] +
                    (ttdobs[pobs.length - 1] - ttdobs[pobs.length - 2]) *
                            (Math.log(p) - Math.log(pobs[pobs.length - 2])) /
                            (Math.log(pobs[pobs.length - 1]) - Math.log(pobs[pobs.length - 2]));
            return ttd;
        }

        // 配列の前半・後半のどちらを探索するか決める
        k = pobs.length / 2;
        if (p < pobs[k]) {
            l = pobs.length;
        } else {
            l = k + 1;
            k = 0;
        }
        for (i = k + 1; i < l; i++) {
            if (p >= pobs[i]) {
                break;
            }
        }



        if (p == pobs[i]) {
            ttd = ttdobs[i];
            return ttd;
        } else {
            i1 = i;
            if (pobs[i - 1] >= pobs[0]) {
                i0 = 0;
            } else {
                i0 = i - 1;
            }

            if (tobs[i1] != ERRDATA && tobs[i0] == ERRDATA) {
                ;
            }
            if (ttdobs[i1] == ERRDATA || ttdobs[i0] == ERRDATA) {
                ttd = ERROR;
            } else {
                ttd = ttdobs[i1] + (ttdobs[i0] - ttdobs[i1]) *
                        (Math.log(p) - Math.log(pobs[i1])) /
                        (Math.log(pobs[i0]) - Math.log(pobs[i1]));
            }
            return ttd;
        }
    }

    /** 持ち上げた気塊の気圧 p における気温を求めるメソッド.<br>
     * lcl より下では乾燥断熱、lcl より上では湿潤断熱で求める。
     *
     * @param lcl 持ち上げ凝結高度[hPa]
     * @param ptemp 気塊の純温位
     * @param sept 気塊の飽和相当温位
     * @param p 求めたい等圧面の気圧
     *
     * @return 指定した等圧面ｐの気温
     */
    public static double liftedTempPercel(final double lcl, final double ptemp, final double sept, final double p) {
        // At or below the LCL (p ≥ lcl) the parcel follows the dry adiabat of ptemp, above it the
        // moist adiabat of sept through the bisection in constSatEptT; both return °C.
        if (p >= lcl) {
            return constPurePtempT(p, ptemp);
        } else {
            return constSatEptT(p, sept);
        }
    }


    /** 既知の気圧範囲において気塊を上昇させた際の仕事量を数値積分で求めるメソッド.
     *
     * @param pobs 圧力
     * @param tobs 気温
     * @param ttdobs 湿数
     *
     * @param pstart 起点の等圧面の気圧 (pstart > pend)
     * @param pend 終点の等圧面の気圧 (pstart > pend)
     * @param lcl 持ち上げ凝結高度
     * @param ptemp lcl より下での純温位
     * @param sept lcl より上での飽和相当温位
     *
     * @return 既知の気圧範囲において気塊を上昇させた際の仕事量
     */
    public static double liftingEnergyPercel(final double[] pobs, final double[] tobs, final double[] ttdobs,
                                             final double pstart, final double pend,
                                             final double lcl, final double ptemp, final double sept) {
        // Splits pstart→pend at every observed level in between and sums energyLift over the
        // pieces, so environmental temperatures come from the sounding at piece ends and vary
        // linearly inside each piece. Requires pstart > pend and pend no lower than the last
        // level; otherwise the index scans below run past the array and throw.
        double p1;
        double p2;
        double t1 = 0.0D;
        double t2 = 0.0D;
        double eng;
        int j1 = 0;
        int j2 = 0;

        // pstart と pend の直上の観測層の要素番号 j1,j2 を探索
        while (pstart <= pobs[j1]) {
            j1++;
        }
        while (pend < pobs[j2]) {
            j2++;
        }

        /* p1 の気温の作成とエラー処理 */
        p1 = pstart;

        if (ERROR == (t1 = insertValueT(pobs, tobs, ttdobs, p1))) {
            return ERROR;
        }

        /* p1 と p2 の間に観測層がない場合 */
        if (j1 == j2) {
            p2 = pend;
            if (ERROR == (t2 = insertValueT(pobs, tobs, ttdobs, p2))) {
                return ERROR;
            }
            eng = energyLift(p1, p2, t1, t2, lcl, ptemp, sept);
        }

        /* p1 と p2 の間に観測層がある場合は層ごとに積算する */
        else {
            eng = 0.0D;
            for (; j1 < j2; j1++) {
                p2 = pobs[j1];
                // Skips a level repeated at the current p1, which would make a zero-width piece.
                if (p1 <= p2) {
                    continue;
                }

                t2 = tobs[j1];
                eng += energyLift(p1, p2, t1, t2, lcl, ptemp, sept);

                p1 = p2;
                t1 = t2;
            }
            p2 = pend;
            if (ERROR == (t2 = insertValueT(pobs, tobs, ttdobs, p2))) {
                return ERROR;
            }
            eng += energyLift(p1, p2, t1, t2, lcl, ptemp, sept);
        }
        return eng;
    }

    /** liftingEnergyPercel のヘルパーメソッド
     *
     * 約 5hPa 刻みの中点則で数値積分する
     *
     * @param pstart 起点の気圧
     * @param pend 終点の気圧
     * @param tstart 起点の環境気温
     * @param tend 終点の環境気温
     * @param lcl 持ち上げ凝結高度
     * @param ptemp 純温位
     * @param sept 飽和相当温位
     *
     * @return 仕事量
     */
    public static double energyLift(final double pstart, final double pend,
                                    final double tstart, final double tend,
                                    final double lcl, final double ptemp, final double sept) {
        // Midpoint rule for Rd·∫(T_env − T_parcel) d ln p: the range is cut into i = ⌊Δp/5⌋ + 1
        // equal steps, the environment temperature is interpolated linearly in pressure to each
        // step's middle, and the parcel temperature comes from liftedTempPercel at the middle
        // pressure. Positive results mean the environment is warmer, which is why cape negates the
        // sum. 850→700 hPa gives 31 steps of about 4.84 hPa.
        double D_pre;
        int i;
        double k_tmp;
        double eng;
        double p_tmp;
        double d_p;
        double d_t;
        double p1;
        double p2;

        D_pre = 5.0D;

        i = (int) ((pstart - pend) / D_pre) + 1;  /* 分割数 */

        d_p = (pstart - pend) / i;
        d_t = (tstart - tend) / i;
        p1 = pstart;
        p2 = pstart - d_p;
        k_tmp = tstart - d_t * 0.5D;
        eng = 0.0D;


        // 仕事量の積分計算をする
        for (int j = 0; j < i; j++) {
            p_tmp = liftedTempPercel(lcl, ptemp, sept, (p1 + p2) * 0.5D);
            eng += Math.log(p1 / p2) * (k_tmp - p_tmp);
            p1 = p2;
            p2 = p1 - d_p;
            k_tmp -= d_t;
        }

        return(METEO_RD * eng);
    }


    /**
     * 環境気温と気塊気温の交点の気圧を求める.
     * 交点がなければ 0、両端とも等しければ ERROR を返す。符号で交差の向きを表す。
     */
    public static double getLfc(double p1, double p2, double et1, double et2, double pt1, double pt2) {
        // Locates where the parcel-minus-environment difference changes sign between p1 and p2,
        // interpolating linearly in ln p; the sign records direction, positive when the
        // environment is warmer at p1 so the parcel becomes the warmer one going up. p1 = 900, p2
        // = 800, et = 10, 5 and pt = 8, 7 give a crossing at √(900·800) ≈ 848.5, returned
        // positive.
        double lfc;
        double w_d;


        // w_d is (pt1 − et1) − (pt2 − et2); zero means the difference is the same at both ends.
        w_d = (pt1 - pt2) - et1 + et2;
        if (w_d == 0 || ((pt1 - et1) * (pt2 - et2) > 0)) {
            return 0.0D;
        }
        if (et2 == pt2 && et1 == pt1) {
            return ERROR;
        }
        if (et2 == pt2) {
            return (et1 > pt1 ? p2 : -1 * p2);
        }
        if (et1 == pt1) {
            return (et2 < pt2 ? p1 : -1 * p1);
        }
        lfc = Math.exp(Math.log(p1) - (Math.log(p1) - Math.log(p2)) * (pt1 - et1) / w_d);
        return (et1 > pt1) ? lfc : -1 * lfc;
    }

    /**
     * 交点の気圧を p_lfc に追加する.
     */
    public static void getLfcP(double p1, double p2, double et1, double et2, double pt1, double pt2,
                                double[] p_lfc, int[] num_lfc) {
        // num_lfc is a one-element array so the updated count reaches the caller. A value equal to
        // the last stored one is not added again, which needs num_lfc[0] ≥ 1 (capeArray seeds
        // p_lfc[0]); an interval equal along its whole length stores both ends.
        int i;
        double lfc;

        i = num_lfc[0];
        lfc = getLfc(p1, p2, et1, et2, pt1, pt2);
        if (lfc == 0) {
            return;
        } else if (lfc == ERROR) {
            /* 区間全体で等しい */
            if (p_lfc[i - 1] != p1) {
                p_lfc[i] = p1;
                i++;
            }
            p_lfc[i] = p2;
            i++;
            num_lfc[0] = i;
            return;
        }
        if (p_lfc[i - 1] != lfc) {
            p_lfc[i] = lfc;
            i++;
        }
        num_lfc[0] = i;

    }

    /**
     * 乾燥断熱線に沿って環境気温との交点を探索する.
     */
    public static void dryAnalysisPercel(double[] pobs, double[] tobs, double[] ttdobs,
                                          double value, double t_max, double t_min, double p_lfc[], int[] num_lfc) {
        // Walks down the dry adiabat of potential temperature value from t_max to t_min in 0.5 K
        // steps, turning each temperature into its pressure with constPurePtempP and comparing
        // with the interpolated environment. A step spanning observed levels is split at each
        // level so a crossing near a kink in the sounding is caught, and each crossing goes to
        // getLfcP. The last step lands on t_min exactly; an interpolation ERROR or a start above
        // the top level ends the walk silently.
        double p0, p, t, t0, et, et0;
        double p1, p2, t1, t2, et1, et2;
        double delta_t;
        int num, i, k;
        delta_t = 0.5;
        num = pobs.length;
        t = t0 = t_max;
        p = p0 = constPurePtempP(t0, value);
        if (ERROR == (et = et0 = insertValueT(pobs, tobs, ttdobs, p0))) {
            return;
        }
        t -= delta_t;
        if (p0 < pobs[num - 1]) {
            return;
        }
        // i becomes the first level at or above the start pressure p0.
        for (i = 0; pobs[i] > p0; i++) ;
        while (t > t_min) {
            p = constPurePtempP((t = t0 - delta_t), value);
            if (ERROR == (et = insertValueT(pobs, tobs, ttdobs, p))) {
                return;
            }
            for (k = i; k < num; k++) {
                if (pobs[k] <= p) {
                    break;
                }
            }
            // When no level lies at or above p, both indices are pinned to the top level so the
            // step is handled as one piece.
            if (k == num) {
                k = i = num - 1;
            }
            if (k == i) {
                getLfcP(p0, p, et0, et, t0, t, p_lfc, num_lfc);
            } else {
                p1 = p0;
                t1 = t0;
                et1 = et0;
                for (; i < k; i++) {
                    // Skips levels at or below p1 so every sub-piece moves strictly upward.
                    for (p2 = pobs[i]; p2 >= p1; p2 = pobs[i]) {
                        i++;
                    }
                    t2 = constPurePtempT(p2, value);
                    et2 = tobs[i];
                    getLfcP(p1, p2, et1, et2, t1, t2, p_lfc, num_lfc);
                    p1 = p2;
                    et1 = et2;
                    t1 = t2;
                }
                p2 = p;
                t2 = t;
                et2 = et;
                getLfcP(p1, p2, et1, et2, t1, t2, p_lfc, num_lfc);
            }
            t0 = t;
            et0 = et;
            p0 = p;
        }
        t = t_min;
        p = constPurePtempP(t, value);
        if (ERROR == (et = insertValueT(pobs, tobs, ttdobs, p))) {
            return;
        }
        getLfcP(p0, p, et0, et, t0, t, p_lfc, num_lfc);
    }

    /**
     * 湿潤断熱線に沿って環境気温との交点を探索する.
     */
    public static void wetAnalysisPercel(double[] pobs, double[] tobs, double[] ttdobs,
                                          double value, double t_max, double t_min, double p_lfc[], int[] num_lfc) {
        // Same walk as dryAnalysisPercel along the moist adiabat of saturated equivalent potential
        // temperature value, with constSatEptP and constSatEptT converting between temperature and
        // pressure; each step runs two bisections, so it costs more than the dry walk.
        int k, i, num;
        double p0, p, t, t0, et, et0, delta_t;
        double p1, p2, t1, t2, et1, et2;
        delta_t = 0.5;
        num = pobs.length;
        t = t0 = t_max;
        p = p0 = constSatEptP(t0, value);
        if (ERROR == (et = et0 = insertValueT(pobs, tobs, ttdobs, p0))) {
            return;
        }
        t -= delta_t;
        if (p0 < pobs[num - 1]) {
            return;
        }
        for (i = 0; pobs[i] > p0; i++) ;
        while (t > t_min) {
            p = constSatEptP((t = t0 - delta_t), value);
            if (ERROR == (et = insertValueT(pobs, tobs, ttdobs, p))) {
                return;
            }
            for (k = i; k < num; k++) {
                if (pobs[k] <= p) {
                    break;
                }
            }
            if (k == num) {
                k = i = num - 1;
            }
            if (k == i) {
                getLfcP(p0, p, et0, et, t0, t, p_lfc, num_lfc);
            } else {
                p1 = p0;
                t1 = t0;
                et1 = et0;
                for (; i < k; i++) {
                    for (p2 = pobs[i]; p2 >= p1; p2 = pobs[i]) {
                        i++;
                    }
                    t2 = constSatEptT(p2, value);
                    et2 = tobs[i];
                    getLfcP(p1, p2, et1, et2, t1, t2, p_lfc, num_lfc);
                    p1 = p2;
                    et1 = et2;
                    t1 = t2;
                }
                p2 = p;
                t2 = t;
                et2 = et;
                getLfcP(p1, p2, et1, et2, t1, t2, p_lfc, num_lfc);
            }
            t0 = t;
            et0 = et;
            p0 = p;
        }
        t = t_min;
        p = constSatEptP(t, value);
        if (ERROR == (et = insertValueT(pobs, tobs, ttdobs, p))) {
            return;
        }
        getLfcP(p0, p, et0, et, t0, t, p_lfc, num_lfc);
    }

    /**
     * 対流有効位置エネルギー計算
     *
     * 気塊を持ち上げた際の環境気温との交点で区切り、区間ごとの仕事量を求める。
     *
     * @param pre 気塊を持ち上げる起点の気圧（負値なら最下層）
     * @param pobs 圧力
     * @param tobs 気温
     * @param ttdobs 湿数
     * @param p_lfc 区間境界の気圧を格納する
     * @param energy 区間ごとの仕事量を格納する
     *
     * @return p_lfc 要素数
     */
    public static int capeArray(double pre, double[] pobs, double[] tobs, double[] ttdobs,
                                final double[] p_lfc, final double[] energy) {
        // Builds the CAPE segment boundaries: the parcel's LCL pressure s_p and temperature s_t
        // fix its potential temperature the and saturated ept wthe, dryAnalysisPercel adds
        // crossings from the start temperature down to s_t, wetAnalysisPercel adds crossings from
        // s_t down to the top-level environment temperature, and the top pressure closes the list.
        // Boundaries keep getLfc's sign, so every later use takes Math.abs. The return value is
        // the boundary count, one more than the number of energies.
        double p_min, p_max;
        double the, wthe;
        double s_p, s_t;
        double tmp;
        double ttd = 0.0D;

        int num_lfc[] = new int[1];
        int w_i, ww_i;


        if (pobs.length < 1) {
            return ERROR_I;
        }

        p_min = pobs[pobs.length - 1]; // 最上層の気圧
        p_max = pobs[0]; // 最下層の気圧


        // A positive pre outside the profile's pressure range is rejected.
        if (((pre > 0) && (pre < p_min)) || ((pre > 0) && (pre > p_max))) {
            return ERROR_I;
        }

        // A negative pre means lifting from the lowest level.
        if (pre < 0) {
            pre = pobs[0];
            tmp = tobs[0];
            ttd = ttdobs[0];
        } else {
            if (0 > insertValue(pobs, tobs, ttdobs, pre)) {
                return ERROR_I;
            }
            if (ttd == ERROR) {
                return ERROR_I;
            }
        }

        tmp = insertValueT(pobs, tobs, ttdobs, pre);
        ttd = insertValueTtd(pobs, tobs, ttdobs, pre);
        s_p = lcl(pre, tmp, ttd);
        s_t = lclTemp(tmp, ttd);
        wthe = satEpt(s_p, s_t);
        the = purePtemp(s_p, s_t);

        num_lfc[0] = 1;
        // Seeds p_lfc[0] so getLfcP always has a previous entry to compare with; it is overwritten
        // with the start pressure once the crossings are in.
        p_lfc[0] = constPurePtempP(tmp, the);
        dryAnalysisPercel(pobs, tobs, ttdobs, the, tmp, s_t, p_lfc, num_lfc);
        wetAnalysisPercel(pobs, tobs, ttdobs, wthe, s_t, tobs[pobs.length - 1], p_lfc, num_lfc);
        p_lfc[num_lfc[0]++] = p_min;
        p_lfc[0] = pre;

        // 間隔が 0.1hPa 未満の境界を詰める
        for (w_i = 0; w_i < num_lfc[0] - 1; w_i++) {
            // delta_p uses absolute pressures because stored crossings may be negative. A close
            // gap next to the top removes the second-to-last entry so p_min stays last; otherwise
            // later entries shift down and w_i steps back to recheck the same position.
            double delta_p = Math.abs(p_lfc[w_i]) - Math.abs(p_lfc[w_i + 1]);
            if (delta_p < 0.1D) {
                if (w_i == num_lfc[0] - 2) {
                    p_lfc[num_lfc[0] - 2] = p_lfc[num_lfc[0] - 1];
                } else {
                    for (ww_i = w_i + 1; ww_i < num_lfc[0] - 1; ww_i++) {
                        p_lfc[ww_i] = p_lfc[ww_i + 1];
                    }
                }
                num_lfc[0]--;
                w_i--;
            }
        }

        for (w_i = 0; w_i < num_lfc[0] - 1; w_i++) {
            energy[w_i] = liftingEnergyPercel(pobs, tobs, ttdobs,
                    Math.abs(p_lfc[w_i]), Math.abs(p_lfc[w_i + 1]), s_p, the, wthe);
            // One failing segment fails the whole call with ERROR_I, discarding energies already
            // computed.
            if (energy[w_i] == ERROR) {
                return ERROR_I;
            }
        }

        return num_lfc[0];
    }


    /**
     * CAPE
     *
     * @param pre 気塊を持ち上げる起点の気圧
     * @param pobs 気圧
     * @param tobs 気温
     * @param ttdobs 湿数
     *
     * @return cape
     */
    public static double cape(double pre, double[] pobs, double[] tobs, double[] ttdobs) {
        // Sums every segment energy and negates it, so buoyant segments (parcel warmer, negative
        // energy) raise the result and stable ones lower it; the fixed arrays hold up to 100
        // boundaries.
        int num_lfc;
        int i;


        final double[] p_lfc = new double[100];          /* 区間境界の気圧[hPa] */
        final double[] energy = new double[100];        /* 区間ごとの仕事量 */

        double cape;

        num_lfc = capeArray(pre, pobs, tobs, ttdobs, p_lfc, energy);

        if (num_lfc == ERROR_I) {
            return ERROR;
        }

        cape = 0.0D;
        for (i = 0; i < num_lfc - 1; i++) {
            cape += energy[i];
        }

        return -cape;
    }




    /**
     * CAPE with Options
     *
     * @param p : 気塊を持ち上げる起点の気圧(hPa)
     * @param pobs : 気圧
     * @param tobs : 気温
     * @param ttdobs : 湿数
     * @param eneKind : energy の種別
     *    eneKind
     *        0 : 負の仕事量のみ積算
     *        1 : 正の仕事量のみ積算
     *        2 : 全区間を積算
     *
     * @return cape
     */
    public static double cape(double p, double[] pobs, double[] tobs, double[] ttdobs, int eneKind) {
        // eneKind 0 keeps only negative energies, so the result is zero or positive; 1 keeps only
        // positive ones, giving zero or negative; 2 nets them like the four-argument cape; any
        // other kind yields zero.
        double[] p_lfc = new double[100];
        double[] energy = new double[100];
        int num_lfc;

        int i;

        double cape;

        num_lfc = capeArray(p, pobs, tobs, ttdobs, p_lfc, energy);

        if (num_lfc == ERROR_I) {
            return ERROR;
        }

        cape = 0.0D;
        for (i = 0; i < num_lfc - 1; i++) {
            switch(eneKind) {
            case 0:
                if (energy[i] < 0) {
                    cape += energy[i];
                }
                break;
            case 1:
                if (energy[i] > 0) {
                    cape += energy[i];
                }
                break;
            case 2:
                cape += energy[i];
                break;
            default:
                break;
            }


        }

        return -cape;
    }



    /**
     * 地上・925hPa・850hPa の平均気塊による CAPE / CIN
     *
     * @param pobs 圧力配列
     * @param tobs 気温配列
     * @param ttdobs 湿数配列
     * @param eneKind 0: CAPE それ以外: CIN
     *
     * @return エネルギー
     */
    public static double capeLACompatible(final double[] pobs, final double[] tobs,
                                          final double[] ttdobs, final int eneKind) {
        // Self-contained CAPE/CIN for a parcel averaged over the lowest level, 925 and 850 hPa, in
        // kelvin with 273.2 as the offset. The LCL comes from cndens, the level of free convection
        // from a 1 hPa moist ascent with dannet until the parcel is at least as warm as the
        // environment, and the sum then runs in 1 hPa steps to 300 hPa, adding to CIN where the
        // environment is warmer (above the LCL only below the LFC) and to CAPE where the parcel is
        // warmer.
        int gofl2 = 0;
        int gofl1 = 0;
        int k  = 0;
        int iok = 0;
        int l300 = 0; // 300hPaの要素番号
        int l850 = 0; // 850hPaの要素番号
        int l925 = 0; // 925hPaの要素番号

        int i;

        double plcl = 0.0;
        double cins = 0.0;
        double capes = 0.0;

        double ts2 = 0.0;

        double pflc = 0.0; // 自由対流高度

        ts2 = 0.0;
        double ps2 = 0.0;

        double tair = 0.0;
        double tend = 0.0;


        // pobs における 925, 850, 300 の要素番号を取得する
        for (i = 0; i < pobs.length; i++) {
            // Levels must equal 925, 850 and 300 exactly; a missing one leaves its index at 0 so
            // the lowest level stands in, and a missing 300 stops both loops before their first
            // pass, giving 0.
            if (pobs[i] == 925.0D) {
                l925 = i;
            }
            if (pobs[i] == 850.0D) {
                l850 = i;
            }
            if (pobs[i] == 300.0D) {
                l300 = i;
                break;
            }
        }

        // Means of pressure, temperature and dew point over the three levels, the temperatures
        // converted to kelvin before averaging.
        double pstr = (pobs[0] + 925.0D + 850.0D) / 3.0D;
        double tstr = (tobs[0] + 273.2D + (tobs[l925] + 273.2D) + (tobs[l850] + 273.2D)) / 3.0D;
        double tdstr = (tobs[0] + 273.2D - ttdobs[0] + (tobs[l925] + 273.2D - ttdobs[l925])
                + (tobs[l850] + 273.2D - ttdobs[l850])) / 3.0D;


        // Outside 200–330 K the parcel is treated as invalid: iok = 99 skips both integrations and
        // both results become 99999.9 before the CIN cap.
        if (tstr >= 200 && tstr <= 330 && tdstr >= 200 && tdstr <= 330) {

            // 持ち上げ凝結高度
            double tc = cndens(0, tstr, tdstr, pstr);
            // cndens runs its whole iteration once per flag, so this pair does the LCL search
            // twice.
            double pc = cndens(1, tstr, tdstr, pstr);

            double tlcl = tc;
            plcl = pc;
            double ps = plcl;
            double ts = tlcl;

            // 湿潤断熱線が環境気温を上回る気圧（自由対流高度）を探索する
            for (k = 1; k <= l300; k++) {
                double p1 = pobs[k - 1];
                double p2 = pobs[k];
                double t1 = tobs[k - 1] + 273.2D;
                double t2 = tobs[k] + 273.2D;
                double a = (t2 - t1) / (Math.log(p1) - Math.log(p2));


                // Layers lying wholly below the LCL are skipped; the search starts in the layer
                // containing it.
                if (pc < p2) {
                    continue;
                }

                while (true) {
                    if (ps < p2) {
                        gofl1 = 1;
                        break;
                    }

                    double pend = ps - 1.0D;

                    tair = a * (Math.log(p1) - Math.log(pend)) + t1;

                    // Flags 0–2 return dannet's inputs unchanged, so the first three calls leave
                    // ts, ps and pend as they were; only the flag-3 call produces new data, the
                    // parcel temperature after a moist ascent from ps to pend.
                    ts = dannet(0, ts, ps, pend, tend);
                    ps = dannet(1, ts, ps, pend, tend);
                    pend = dannet(2, ts, ps, pend, tend);
                    tend = dannet(3, ts, ps, pend, tend);

                    // A parcel at least as warm as the environment marks the LFC; ps keeps the
                    // start pressure of the 1 hPa step that reached it.
                    if (tend >= tair) {
                        gofl2 = 1;
                        break;
                    }
                    ps = pend;
                    ts = tend;
                }
                if ((ps < p2) && gofl1 == 1) {
                    gofl1 = 0;
                    continue;
                } else if ((tend >= tair) && gofl2 == 1) {
                    gofl2 = 0;
                    break;
                }

            }

            // If no crossing is found, pflc is the last pressure reached.
            pflc = ps;
        } else {
            iok = 99;
        }

        // 1hPa 刻みで CIN と CAPE を積算する
        double ps = pstr;
        double ts = tstr;

        if (iok != 99) {
            for (k = 1; k <= l300; k++) {
                double p1 = pobs[k - 1];
                double p2 = pobs[k];
                double t1 = tobs[k - 1] + 273.2D;
                double t2 = tobs[k] + 273.2D;
                double a = (t2 - t1) / (Math.log(p1) - Math.log(p2));

                while (true) {
                    if (ps < p2) {
                        break;
                    }

                    ps2 = ps - 1.0D;
                    double te1 = a * (Math.log(p1) - Math.log(ps)) + t1;
                    double te2 = a * (Math.log(p1) - Math.log(ps2)) + t1;

                    // dz is R·T̄·Δp/p̄ for the 1 hPa step, the layer thickness times g; det is the
                    // environment's fractional potential-temperature excess over the parcel, so
                    // CIN adds det·dz and CAPE subtracts it, and both totals grow positive.
                    double dz = 287.0D * (te1 + te2) * (ps - ps2) / (ps + ps2);
                    double at = et(te1, ps) + et(te2, ps2);

                    if (ps > plcl) {
                        // 凝結高度より下（乾燥断熱）
                        double det = (et(te1, ps) + et(te2, ps2) - et(tstr, pstr) * 2.0D) / at;
                        if (te1 >= ts) {
                            cins = cins + det * dz;
                        } else {
                            capes = capes - det * dz;
                        }
                        ps = ps2;
                        // Below the LCL the parcel temperature follows the dry adiabat from the
                        // mixed-parcel start, tstr·(p/pstr)^0.2857.
                        ts = tstr * Math.pow(ps / pstr, 0.2857D);
                        continue;
                    } else if (ps <= plcl) {
                        // 凝結高度より上（湿潤断熱）
                        ts = dannet(0, ts, ps, ps2, ts2);
                        ps = dannet(1, ts, ps, ps2, ts2);
                        ps2 = dannet(2, ts, ps, ps2, ts2);
                        ts2 = dannet(3, ts, ps, ps2, ts2);

                        double det = (et(te1, ps) + et(te2,
                                ps2) - et(ts, ps) - et(ts2, ps2)) / at;
                        // Above the LCL, CIN counts only below the LFC, while positive buoyancy
                        // counts toward CAPE anywhere.
                        if (te2  > ts2 && ps2 > pflc) {
                            cins = cins + det * dz;
                        } else if (te2 <= ts2) {
                            capes = capes - det * dz;
                        }
                    }

                    ps = ps2;
                    ts = ts2;
                }
            }
        } else {
            capes = 99999.9D;
            cins  = 99999.9D;
        }

        double cape = capes;
        // CIN above 9999 is capped at 9999.9; CAPE is not capped.
        if (cins > 9999.0D) {
            cins = 9999.9D;
        }
        double cin = cins;

        double ret;
        if (eneKind == 0) {
            ret = cape;
        } else {
            ret = cin;
        }

        return ret;
    }



    /**
     * 持ち上げ凝結高度の気温・気圧を反復計算で求める
     *
     * @param flag 0: 気温 それ以外: 気圧
     */
    private static double cndens(final int flag, final double ts, final double tds, double ps) {

        // Finds the LCL by alternating two estimates: p is the pressure at which the dry adiabat
        // through (ts, ps) reaches the current dew point cd, and cd is then carried upward from px
        // with fmat in shrinking steps of 10, 1 and 0.1 hPa until px reaches p. Passes repeat
        // until cd moves by less than 0.1 between them, or stop once px goes above 400 hPa. A
        // saturated input (tds ≥ ts) returns ps and ts unchanged.
        int gofl1 = 0;
        double pc = ps;
        double tc = ts;

        if (tds < ts) {
            double px = pc;
            double p = pc;
            double t = ts;
            double cd = tds;
            double cnst = t / Math.pow(ps, 0.2857D);


            double yumo ;

            do {
                p = Math.pow(cnst / cd, -3.5D);
                t = cd;
                double dp = 10.0D;
                while (true) {
                    px = px - dp;
                    // Stepping past p backs up one step and retries with a tenth of the step; once
                    // the step is 0.1 hPa the walk ends.
                    if (px >= p) {
                        cd = fmat(cd, px, dp);
                        if (!(px < 400.0D)) {
                            continue;
                        }
                        gofl1 = 1;
                    } else {
                        px = px + dp;
                        if (!(dp < 0.51D)) {
                            dp = 0.1D * dp; // 刻み幅を細かくする
                            continue;
                        }
                    }
                    break;
                }

                // 400hPa より上に達した場合は打ち切る
                if (px < 400.0D && gofl1 == 1) {
                    gofl1 = 0;
                    break;
                }

                yumo = t - cd;
                if (yumo < 0.0D) {
                    yumo = -1.0D * yumo;
                }
            } while (!(yumo < 0.1D));
            pc = p;

            // The LCL temperature is the dry-adiabatic temperature at pc, not the final dew point.
            tc = ts * Math.pow(pc / ps, 0.2857D);
        }

        double ret;
        if (flag == 0) {
            ret = tc;
        } else {
            ret = pc;
        }
        return ret;
    }

    /**
     * 露点温度の気圧変化に対する補正
     */
    private static double fmat(final double td, final double p, final double dp) {

        // Change in dew point over a pressure step dp, evaluated at the step's mid pressure p +
        // dp/2; the coefficients 6802.3 and −5.0704 also appear in dannet's saturation term.
        double a1 = 6802.3D;
        double a2 = -5.0704D;

        double a = td * td * dp / (a1 + a2 * td);

        return td - a / (p + dp * 0.5D);
    }

    /**
     * 湿潤断熱線に沿って pend まで気塊を持ち上げる
     *
     * @param flag 0: ts 1: ps 2: pend 3: pend での気温 を返す
     */
    private static double dannet(final int flag, final double ts, final double ps,
                                 final double pend, double tend) {
        // Integrates temperature downward in 5 hPa pressure steps from ps until pp ≤ pend, each
        // step's cooling rate depending on the saturation vapour pressure from fncsv, then backs
        // up one step and interpolates linearly to pend exactly. tend is a local copy, so the new
        // temperature leaves only through flag 3; if ps ≤ pend no step runs and tend equals ts.
        double pp, tx, t1, e1, x, a, a1, a2, dp;
        double ret = 0.0D;

        tx = ts;
        dp = 5.0D;
        pp = ps;

        t1 = 0.0D;

        if (pp > pend) {
            do {
                e1 = fncsv(tx);
                x	 = 0.622D * (760.9D - 0.601D * tx);
                a	 = 0.06854D * tx / (pp * 0.2399D);
                a1 = pp + x * e1 / (0.06854D * tx);
                a2 = pp + x * e1 * (6802.3D / tx - 5.0704D) / tx / 0.2399D;
                a	 = a * a1 / a2;

                t1 = tx;
                tx = tx - a * dp;
                pp = pp - dp;
            } while (pp > pend);

            pp = pp + dp;
            tx = t1 + (t1 - tx) * (pend - pp) / dp; // pend まで線形内挿
        }

        tend = tx;

        switch(flag) {
        case 0:
            ret = ts;
            break;
        case 1:
            ret = ps;
            break;
        case 2:
            ret = pend;
            break;
        case 3:
            ret = tend;
            break;
        default:
            break;
        }

        return ret;
    }


    // 飽和水蒸気圧[hPa]（気温[K]）
    private static double fncsv(final double tx) {
        // Saturation vapour pressure in hPa for a kelvin temperature; 273.15 K gives about 6.10
        // hPa.
        double f = 6.11D * Math.exp((17.269 * tx - 4717.3D) / (tx - 35.86D));
        return f;
    }

    // 温位
    private static double et(final double t, final double p) {
        // Potential temperature with the exponent 0.286; t must be kelvin. Being private, it
        // serves capeLACompatible only.
        double a, gm;

        gm = 0.286D;

        a = t * Math.pow(1000.0D / p, gm);
        return a;
    }


    /**
     * 平面近似による気圧傾度の大きさ（最小二乗法）
     *
     * @param p 気圧[hPa]
     * @param lat1 緯度[度]
     * @param lon1 経度[度]
     * @param unit 1: 10倍 2: 1000倍 それ以外: そのまま
     *
     * @return 気圧傾度
     */
    public static double planePressGrad(final double[] p, final double[] lat1, final double[] lon1, final int unit) {
        // Fits the plane p = a·x + b·y + c to the stations by least squares: positions are
        // projected to metres east and north of the mean position (x scaled by the cosine of the
        // mean latitude), pressures go to Pa, and the 3×3 normal equations are solved by
        // gauss_jordan. a and b are the gradient components in Pa/m, scaled by 10 or 1000 for unit
        // 1 or 2, and their magnitude is returned. Fewer than three stations give ERROR and a zero
        // pivot gives −999.
        double avglat = 0.0D;
        double avglon = 0.0D;
        double[][] amat = new double[10][10];
        double[] bmat = new double[3];
        double[] xmat = new double[3];
        Vector2D[] xy = new Vector2D[p.length];
        LatLon origin = new LatLon();
        double sxx, syy, sxy, sx, sy, s0, spx, spy, sp;
        int i;

        for (i = 0; i < p.length; i++) {
            xy[i] = new Vector2D();
        }
        if (p.length < 3) {
            return ERROR;
        }
        for (i = 0; i < p.length; i++) {
            avglat += lat1[i];
            avglon += lon1[i];
        }
        avglat /= p.length;
        avglon /= p.length;
        origin.lat = avglat;
        origin.lon = avglon;
        sp = 0.0D;
        spy = 0.0D;
        spx = 0.0D;
        s0 = 0.0D;
        sy = 0.0D;
        sx = 0.0D;
        sxy = 0.0D;
        syy = 0.0D;
        sxx = 0.0D;
        for (i = 0; i < p.length; i++) {
            xy[i].px = EARTHRADIUS * Math.cos(origin.lat * DEGtoRAD) * (lon1[i] - origin.lon) * DEGtoRAD;
            xy[i].py = EARTHRADIUS * (lat1[i] - origin.lat) * DEGtoRAD;
            sxx += xy[i].px * xy[i].px;
            syy += xy[i].py * xy[i].py;
            sxy += xy[i].px * xy[i].py;
            sx += xy[i].px;
            sy += xy[i].py;
            s0 += 1.0D;
            spx += xy[i].px * (p[i] * 100.0D);
            spy += xy[i].py * (p[i] * 100.0D);
            sp += p[i] * 100.0D;
        }
        amat[0][0] = sxx;
        amat[0][1] = sxy;
        amat[0][2] = sx;
        amat[1][0] = sxy;
        amat[1][1] = syy;
        amat[1][2] = sy;
        amat[2][0] = sx;
        amat[2][1] = sy;
        amat[2][2] = s0;
        bmat[0] = spx;
        bmat[1] = spy;
        bmat[2] = sp;
        if (0 > gauss_jordan(3, amat, bmat, xmat)) {
            return -999.0D;
        }
        switch (unit) {
        case 1:
            xmat[0] *= 10.0D;
            xmat[1] *= 10.0D;
            break;
        case 2:
            xmat[0] *= 1000.0D;
            xmat[1] *= 1000.0D;
            break;
        default:
            break;
        }
        return Math.sqrt(Math.pow(xmat[0], 2.0D) + Math.pow(xmat[1], 2.0D));
    }


    /**
     * 平面近似による気圧傾度の東西成分
     *
     * @param p 気圧[hPa]
     * @param lat1 緯度[度]
     * @param lon1 経度[度]
     * @param unit 1: 10倍 2: 1000倍 それ以外: そのまま
     *
     * @return 気圧傾度の東西成分
     */
    public static double planePressGradX(final double[] p, final double[] lat1, final double[] lon1, final int unit) {
        // Same fit as planePressGrad returning the east–west coefficient a; both too few stations
        // and a zero pivot give −1.0.
        double avglat = 0.0D;
        double avglon = 0.0D;
        double gradx = 0.0D;
        double[][] amat = new double[10][10];
        double[] bmat = new double[3];
        double[] xmat = new double[3];
        Vector2D[] xy = new Vector2D[p.length];
        LatLon origin = new LatLon();
        double sxx, syy, sxy, sx, sy, s0, spx, spy, sp;
        int i;

        for (i = 0; i < p.length; i++) {
            xy[i] = new Vector2D();
        }
        if (p.length < 3) {
            return -1.0D;
        }
        for (i = 0; i < p.length; i++) {
            avglat += lat1[i];
            avglon += lon1[i];
        }
        avglat /= p.length;
        avglon /= p.length;
        origin.lat = avglat;
        origin.lon = avglon;
        sp = 0.0D;
        spy = 0.0D;
        spx = 0.0D;
        s0 = 0.0D;
        sy = 0.0D;
        sx = 0.0D;
        sxy = 0.0D;
        syy = 0.0D;
        sxx = 0.0D;
        for (i = 0; i < p.length; i++) {
            xy[i].px = EARTHRADIUS * Math.cos(origin.lat * DEGtoRAD) * (lon1[i] - origin.lon) * DEGtoRAD;
            xy[i].py = EARTHRADIUS * (lat1[i] - origin.lat) * DEGtoRAD;
            sxx += xy[i].px * xy[i].px;
            syy += xy[i].py * xy[i].py;
            sxy += xy[i].px * xy[i].py;
            sx += xy[i].px;
            sy += xy[i].py;
            s0 += 1.0D;
            spx += xy[i].px * (p[i] * 100.0D);
            spy += xy[i].py * (p[i] * 100.0D);
            sp += p[i] * 100.0D;
        }
        amat[0][0] = sxx;
        amat[0][1] = sxy;
        amat[0][2] = sx;
        amat[1][0] = sxy;
        amat[1][1] = syy;
        amat[1][2] = sy;
        amat[2][0] = sx;
        amat[2][1] = sy;
        amat[2][2] = s0;
        bmat[0] = spx;
        bmat[1] = spy;
        bmat[2] = sp;
        if (0 > gauss_jordan(3, amat, bmat, xmat)) {
            return -1.0D;
        }
        switch (unit) {
        case 1:
            xmat[0] *= 10.0D;
            xmat[1] *= 10.0D;
            break;
        case 2:
            xmat[0] *= 1000.0D;
            xmat[1] *= 1000.0D;
            break;
        default:
            break;
        }
        gradx = xmat[0];
        return gradx;
    }


    /**
     * 平面近似による気圧傾度の南北成分
     *
     * @param p 気圧[hPa]
     * @param lat1 緯度[度]
     * @param lon1 経度[度]
     * @param unit 1: 10倍 2: 1000倍 それ以外: そのまま
     *
     * @return 気圧傾度の南北成分
     */
    public static double planePressGradY(final double[] p, final double[] lat1, final double[] lon1, final int unit) {
        // Same fit returning the north–south coefficient b; too few stations give ERROR and a zero
        // pivot −1.0.
        double avglat = 0.0D;
        double avglon = 0.0D;
        double grady = 0.0D;
        double[][] amat = new double[10][10];
        double[] bmat = new double[3];
        double[] xmat = new double[3];
        Vector2D[] xy = new Vector2D[p.length];
        LatLon origin = new LatLon();
        double sxx, syy, sxy, sx, sy, s0, spx, spy, sp;
        int i;

        for (i = 0; i < p.length; i++) {
            xy[i] = new Vector2D();
        }
        if (p.length < 3) {
            return ERROR;
        }
        for (i = 0; i < p.length; i++) {
            avglat += lat1[i];
            avglon += lon1[i];
        }
        avglat /= p.length;
        avglon /= p.length;
        origin.lat = avglat;
        origin.lon = avglon;
        sp = 0.0D;
        spy = 0.0D;
        spx = 0.0D;
        s0 = 0.0D;
        sy = 0.0D;
        sx = 0.0D;
        sxy = 0.0D;
        syy = 0.0D;
        sxx = 0.0D;
        for (i = 0; i < p.length; i++) {
            xy[i].px = EARTHRADIUS * Math.cos(origin.lat * DEGtoRAD) * (lon1[i] - origin.lon) * DEGtoRAD;
            xy[i].py = EARTHRADIUS * (lat1[i] - origin.lat) * DEGtoRAD;
            sxx += xy[i].px * xy[i].px;
            syy += xy[i].py * xy[i].py;
            sxy += xy[i].px * xy[i].py;
            sx += xy[i].px;
            sy += xy[i].py;
            s0 += 1.0D;
            spx += xy[i].px * (p[i] * 100.0D);
            spy += xy[i].py * (p[i] * 100.0D);
            sp += p[i] * 100.0D;
        }
        amat[0][0] = sxx;
        amat[0][1] = sxy;
        amat[0][2] = sx;
        amat[1][0] = sxy;
        amat[1][1] = syy;
        amat[1][2] = sy;
        amat[2][0] = sx;
        amat[2][1] = sy;
        amat[2][2] = s0;
        bmat[0] = spx;
        bmat[1] = spy;
        bmat[2] = sp;
        if (0 > gauss_jordan(3, amat, bmat, xmat)) {
            return -1.0D;
        }
        switch (unit) {
        case 1:
            xmat[0] *= 10.0D;
            xmat[1] *= 10.0D;
            break;
        case 2:
            xmat[0] *= 1000.0D;
            xmat[1] *= 1000.0D;
            break;
        default:
            break;
        }
        grady = xmat[1];
        return grady;
    }


    /**
     * 気圧傾度力の大きさ
     *
     * @param p 気圧[hPa]
     * @param t 気温[℃]
     * @param lat1 緯度[度]
     * @param lon1 経度[度]
     *
     * @return 気圧傾度力
     */
    public static double planePressForce(final double[] p, final double[] t, final double[] lat1,
                                         final double[] lon1) {
        // Pressure-gradient force per unit mass, −(1/ρ)∇p with ρ taken from the station means as
        // mP/(Rd·mT). planePressGrad runs first only as a failure check, since both its failure
        // values are negative and a valid magnitude is not; the fit is then solved twice more for
        // the components.
        double gradx = 0.0D;
        double grady = 0.0D;
        double mT;
        double mP;
        double fx;
        double fy;

        if (0.0D > planePressGrad(p, lat1, lon1, 0)) {
            return ERROR;
        }
        mT = 0.0D;
        mP = 0.0D;
        for (int i = 0; i < p.length; i++) {
            mT += t[i] + ABSTEMP;
            mP += p[i] * 100.0D;
        }
        mT /= p.length;
        mP /= p.length;
        gradx = planePressGradX(p, lat1, lon1, 0);
        grady = planePressGradY(p, lat1, lon1, 0);
        fx = -(mT / mP) * METEO_RD * gradx;
        fy = -(mT / mP) * METEO_RD * grady;
        return Math.sqrt(Math.pow(fx, 2.0D) + Math.pow(fy, 2.0D));
    }


    /**
     * 気圧傾度力の東西成分
     *
     * @param p 気圧[hPa]
     * @param t 気温[℃]
     * @param lat1 緯度[度]
     * @param lon1 経度[度]
     *
     * @return 気圧傾度力の東西成分
     */
    public static double planePressForceX(final double[] p, final double[] t, final double[] lat1,
                                          final double[] lon1) {
        // As planePressForce but returning only the signed east–west component.
        double gradx = 0.0D;
        double mT;
        double mP;
        double fx;

        if (0.0D > planePressGrad(p, lat1, lon1, 0)) {
            return ERROR;
        }
        mT = 0.0D;
        mP = 0.0D;
        for (int i = 0; i < p.length; i++) {
            mT += t[i] + ABSTEMP;
            mP += p[i] * 100.0D;
        }
        mT /= p.length;
        mP /= p.length;
        gradx = planePressGradX(p, lat1, lon1, 0);
        fx = -(mT / mP) * METEO_RD * gradx;
        return fx;
    }


    /**
     * 気圧傾度力の南北成分
     *
     * @param p 気圧[hPa]
     * @param t 気温[℃]
     * @param lat1 緯度[度]
     * @param lon1 経度[度]
     *
     * @return 気圧傾度力の南北成分
     */
    public static double planePressForceY(final double[] p, final double[] t, final double[] lat1,
                                          final double[] lon1) {
        // As planePressForce but returning only the signed north–south component.
        double grady = 0.0D;
        double mT;
        double mP;
        double fy;

        if (0.0D > planePressGrad(p, lat1, lon1, 0)) {
            return ERROR;
        }
        mT = 0.0D;
        mP = 0.0D;
        for (int i = 0; i < p.length; i++) {
            mT += t[i] + ABSTEMP;
            mP += p[i] * 100.0D;
        }
        mT /= p.length;
        mP /= p.length;
        grady = planePressGradY(p, lat1, lon1, 0);
        fy = -(mT / mP) * METEO_RD * grady;
        return fy;
    }


    /**
     * 可降水量
     *
     * @param pobs 気圧[hPa]
     * @param tobs 気温[℃]
     * @param ttdobs 湿数[℃]
     *
     * @return 可降水量
     */
    public static double ableWater(final double[] pobs, final double[] tobs, final double[] ttdobs) {
        // Precipitable water: in each layer q is taken as linear in ln p and ∫q dp is evaluated in
        // closed form through rr = p(i+1)/p(i), with pressure in Pa; dividing by g gives kg/m²,
        // i.e. millimetres of water. A zero q at a lower level or two equal pressures divides by
        // zero.
        double[] q = new double[pobs.length];
        double aw;
        double rr;
        int i;

        for (i = 0; i < pobs.length; i++) {
            q[i] = specificHum(pobs[i], tobs[i], ttdobs[i]);
        }
        aw = 0.0D;
        for (i = 0; i < pobs.length - 1; i++) {
            rr = pobs[i + 1] / pobs[i];
            aw += 100.0D * pobs[i] * q[i]
                    * (1.0D - rr + (1.0D - q[i + 1] / q[i]) * (rr * (Math.log(rr) - 1.0D) + 1.0D) / Math.log(rr));
        }
        aw /= GRAVITY;
        return aw;
    }


    /**
     * ガウス・ジョルダン法による連立一次方程式の解
     *
     * @param jisu 次数
     * @param amat 係数行列
     * @param bmat 右辺
     * @param xmat 解を格納する
     *
     * @return 0: 正常 -1: ピボットが 0
     */
    public static int gauss_jordan(final int jisu, final double[][] amat, final double[] bmat, final double[] xmat) {
        // Copies amat and bmat into the augmented matrix cmat, so the caller's arrays are left
        // untouched, then scales each pivot row to 1 and removes that column from the other rows.
        // There is no row exchange: an exact zero on the diagonal at its turn returns −1. cmat is
        // 11×11, so jisu can be at most 10.
        double[][] cmat = new double[11][11];
        double p;
        double q;
        int i;
        int j;

        for (i = 0; i < jisu; i++) {
            for (j = 0; j < jisu; j++) {
                cmat[i][j] = amat[i][j];
            }
            cmat[i][jisu] = bmat[i];
        }
        for (i = 0; i < jisu; i++) {
            p = cmat[i][i];
            if (p == 0.0D) {
                return -1;
            }
            for (j = i; j < jisu + 1; j++) {
                cmat[i][j] = cmat[i][j] / p;
            }
            for (j = 0; j < jisu + 1; j++) {
                if (j != i) {
                    q = cmat[j][i];
                    for (int k = i; k < jisu + 1; k++) {
                        cmat[j][k] = cmat[j][k] - cmat[i][k] * q;
                    }
                }
            }
        }
        for (i = 0; i < jisu; i++) {
            xmat[i] = cmat[i][jisu];
        }
        return 0;
    }


    /**
     * 天気判別
     *
     * @param t_sfc 地上気温[℃]
     * @param ttd_sfc 地上湿数[℃]
     * @param r_sfc 降水量
     * @param t850 850hPa気温[℃]
     * @param ch 上層雲量
     * @param cm 中層雲量
     * @param cl 下層雲量
     *
     * @return 天気
     */
    public static int tenki(float t_sfc, float ttd_sfc, float r_sfc, float t850, float ch, float cm, float cl) {
        // Cloud amounts arrive in tenths and are divided by 10; clmh and clm combine layers as 1 −
        // Π(1 − c), treating them as overlapping independently. ch = cm = cl = 5 gives clmh =
        // 0.875, which is fair (HARE) under CLMH_KUMORI_MIN = 0.9.
        int tenki = 0;
        float clmh;
        float clm;

        ch /= 10.0F;
        cm /= 10.0F;
        cl /= 10.0F;
        clmh = 1.0F - (1.0F - cl) * (1.0F - cm) * (1.0F - ch);
        clm = 1.0F - (1.0F - cl) * (1.0F - cm);
        if (clmh < CLMH_KAISEI_MAX) {
            tenki = TENKI_KAISEI;
        } else if (clmh < CLMH_KUMORI_MIN) {
            tenki = TENKI_HARE;
        } else if (!(clm >= CLM_KUMORI_MIN) && !(clm >= ch)) {
            tenki = TENKI_USUGUMORI;
        } else {
            tenki = TENKI_KUMORI;
        }
        // Precipitation overrides the cloud class: cold 850 hPa gives snow; otherwise a warm
        // surface with enough rain sets rain, below 0 °C gives snow, and from 0 °C up the surface
        // humidity is compared with two lines in temperature, which can still replace the rain.
        // t_sfc = 3 gives a snow limit of 75% and a sleet limit of 81.25%, so rh 70 is snow, 78
        // sleet and 90 rain (if r_sfc ≥ R_AME_MIN).
        if (r_sfc >= R_YUKI_MIN) {
            if (t850 < T850_YUKI_MAX) {
                tenki = TENKI_YUKI;
            } else {
                if (t_sfc >= TSFC_YUKI_MAX2 && r_sfc >= R_AME_MIN) {
                    tenki = TENKI_AME;
                }
                if (t_sfc < TSFC_YUKI_MAX1) {
                    tenki = TENKI_YUKI;
                } else {
                    double snow_or = SNOW_AME_A * t_sfc + SNOW_AME_B;
                    double mizo_or = MIZO_AME_A * t_sfc + MIZO_AME_B;
                    double rh_sfc = ttdHum(t_sfc, ttd_sfc) * 100.0D;
                    if (rh_sfc < snow_or) {
                        tenki = TENKI_YUKI;
                    } else if (r_sfc >= R_AME_MIN) {
                        if (rh_sfc < mizo_or) {
                            tenki = TENKI_MIZORE;
                        } else {
                            tenki = TENKI_AME;
                        }
                    }
                }
            }
        }
        return tenki;
    }


    /**
     * GSM 天気判別
     *
     * @param t_sfc 地上気温[℃]
     * @param ttd_sfc 地上湿数[℃]
     * @param r_sfc 降水量
     * @param t850 850hPa気温[℃]
     * @param ch 上層雲量
     * @param cm 中層雲量
     * @param cl 下層雲量
     *
     * @return 天気
     */
    public static int gsmTenki(float t_sfc, float ttd_sfc, float r_sfc, float t850, float ch, float cm, float cl) {
        // Same decision tree as tenki with the GSM thresholds. ch = cm = cl = 5 gives clmh = 0.875
        // ≥ 0.5 and clm = 0.75 ≥ 0.5, so overcast (KUMORI) where tenki says fair.
        int tenki = 0;
        float clmh;
        float clm;

        ch /= 10.0F;
        cm /= 10.0F;
        cl /= 10.0F;
        clmh = 1.0F - (1.0F - cl) * (1.0F - cm) * (1.0F - ch);
        clm = 1.0F - (1.0F - cl) * (1.0F - cm);
        if (clmh < GSM_CLMH_KAISEI_MAX) {
            tenki = TENKI_KAISEI;
        } else if (clmh < GSM_CLMH_KUMORI_MIN) {
            tenki = TENKI_HARE;
        } else if (!(clm >= GSM_CLM_KUMORI_MIN) && !(clm >= ch)) {
            tenki = TENKI_USUGUMORI;
        } else {
            tenki = TENKI_KUMORI;
        }
        if (r_sfc >= GSM_R_YUKI_MIN) {
            if (t850 < T850_YUKI_MAX) {
                tenki = TENKI_YUKI;
            } else {
                if (t_sfc >= TSFC_YUKI_MAX2 && r_sfc >= GSM_R_AME_MIN) {
                    tenki = TENKI_AME;
                }
                if (t_sfc < TSFC_YUKI_MAX1) {
                    tenki = TENKI_YUKI;
                } else {
                    double snow_or = SNOW_AME_A * t_sfc + SNOW_AME_B;
                    double mizo_or = MIZO_AME_A * t_sfc + MIZO_AME_B;
                    double rh_sfc = ttdHum(t_sfc, ttd_sfc) * 100.0D;
                    if (rh_sfc < snow_or) {
                        tenki = TENKI_YUKI;
                    } else if (r_sfc >= GSM_R_AME_MIN) {
                        if (rh_sfc < mizo_or) {
                            tenki = TENKI_MIZORE;
                        } else {
                            tenki = TENKI_AME;
                        }
                    }
                }
            }
        }
        return tenki;
    }


    /**
     * MSM 天気判別
     *
     * @param t_sfc 地上気温[℃]
     * @param ttd_sfc 地上湿数[℃]
     * @param r_sfc 降水量
     * @param t850 850hPa気温[℃]
     * @param ch 上層雲量
     * @param cm 中層雲量
     * @param cl 下層雲量
     *
     * @return 天気
     */
    public static int msmTenki(float t_sfc, float ttd_sfc, float r_sfc, float t850, float ch, float cm, float cl) {
        // Same decision tree as tenki with the MSM thresholds: cloud limits 0.1 and 0.4, rain or
        // sleet from 0.1.
        int tenki = 0;
        float clmh;
        float clm;

        ch /= 10.0F;
        cm /= 10.0F;
        cl /= 10.0F;
        clmh = 1.0F - (1.0F - cl) * (1.0F - cm) * (1.0F - ch);
        clm = 1.0F - (1.0F - cl) * (1.0F - cm);
        if (clmh < MSM_CLMH_KAISEI_MAX) {
            tenki = TENKI_KAISEI;
        } else if (clmh < MSM_CLMH_KUMORI_MIN) {
            tenki = TENKI_HARE;
        } else if (!(clm >= MSM_CLM_KUMORI_MIN) && !(clm >= ch)) {
            tenki = TENKI_USUGUMORI;
        } else {
            tenki = TENKI_KUMORI;
        }
        if (r_sfc >= MSM_R_YUKI_MIN) {
            if (t850 < T850_YUKI_MAX) {
                tenki = TENKI_YUKI;
            } else {
                if (t_sfc >= TSFC_YUKI_MAX2 && r_sfc >= MSM_R_AME_MIN) {
                    tenki = TENKI_AME;
                }
                if (t_sfc < TSFC_YUKI_MAX1) {
                    tenki = TENKI_YUKI;
                } else {
                    double snow_or = SNOW_AME_A * t_sfc + SNOW_AME_B;
                    double mizo_or = MIZO_AME_A * t_sfc + MIZO_AME_B;
                    double rh_sfc = ttdHum(t_sfc, ttd_sfc) * 100.0D;
                    if (rh_sfc < snow_or) {
                        tenki = TENKI_YUKI;
                    } else if (r_sfc >= MSM_R_AME_MIN) {
                        if (rh_sfc < mizo_or) {
                            tenki = TENKI_MIZORE;
                        } else {
                            tenki = TENKI_AME;
                        }
                    }
                }
            }
        }
        return tenki;
    }


    /**
     * LFM 天気判別
     *
     * @param t_sfc 地上気温[℃]
     * @param ttd_sfc 地上湿数[℃]
     * @param r_sfc 降水量
     * @param t850 850hPa気温[℃]
     * @param ch 上層雲量
     * @param cm 中層雲量
     * @param cl 下層雲量
     *
     * @return 天気
     */
    public static int lfmTenki(float t_sfc, float ttd_sfc, float r_sfc, float t850, float ch, float cm, float cl) {
        // Same decision tree with the LFM thresholds; precipitation counts from 0.03, the lowest
        // amount in the family.
        int tenki = 0;
        float clmh;
        float clm;

        ch /= 10.0F;
        cm /= 10.0F;
        cl /= 10.0F;
        clmh = 1.0F - (1.0F - cl) * (1.0F - cm) * (1.0F - ch);
        clm = 1.0F - (1.0F - cl) * (1.0F - cm);
        if (clmh < LFM_CLMH_KAISEI_MAX) {
            tenki = TENKI_KAISEI;
        } else if (clmh < LFM_CLMH_KUMORI_MIN) {
            tenki = TENKI_HARE;
        } else if (!(clm >= LFM_CLM_KUMORI_MIN) && !(clm >= ch)) {
            tenki = TENKI_USUGUMORI;
        } else {
            tenki = TENKI_KUMORI;
        }
        if (r_sfc >= LFM_R_YUKI_MIN) {
            if (t850 < T850_YUKI_MAX) {
                tenki = TENKI_YUKI;
            } else {
                if (t_sfc >= TSFC_YUKI_MAX2 && r_sfc >= LFM_R_AME_MIN) {
                    tenki = TENKI_AME;
                }
                if (t_sfc < TSFC_YUKI_MAX1) {
                    tenki = TENKI_YUKI;
                } else {
                    double snow_or = SNOW_AME_A * t_sfc + SNOW_AME_B;
                    double mizo_or = MIZO_AME_A * t_sfc + MIZO_AME_B;
                    double rh_sfc = ttdHum(t_sfc, ttd_sfc) * 100.0D;
                    if (rh_sfc < snow_or) {
                        tenki = TENKI_YUKI;
                    } else if (r_sfc >= LFM_R_AME_MIN) {
                        if (rh_sfc < mizo_or) {
                            tenki = TENKI_MIZORE;
                        } else {
                            tenki = TENKI_AME;
                        }
                    }
                }
            }
        }
        return tenki;
    }


    /**
     * 降水粒子の比率による天気判別
     *
     * @param rain 降水量
     * @param smqr 雨
     * @param smqs 雪
     * @param smqh あられ
     * @param ch 上層雲量
     * @param cm 中層雲量
     * @param cl 下層雲量
     *
     * @return 天気
     */
    public static int tenki2(float rain, float smqr, float smqs, float smqh, float ch, float cm, float cl) {
        // Cloud class as in msmTenki; from 0.05 of rain upward, the solid fraction (smqs +
        // smqh)/rain picks the type: below 0.1 rain, below 0.9 sleet, otherwise snow. Amounts
        // below 0.05 return before the division, so rain = 0 never divides.
        int tenki = 0;
        float clmh;
        float clm;

        ch /= 10.0F;
        cm /= 10.0F;
        cl /= 10.0F;
        clmh = 1.0F - (1.0F - cl) * (1.0F - cm) * (1.0F - ch);
        clm = 1.0F - (1.0F - cl) * (1.0F - cm);
        if (clmh < MSM_CLMH_KAISEI_MAX) {
            tenki = TENKI_KAISEI;
        } else if (clmh < MSM_CLMH_KUMORI_MIN) {
            tenki = TENKI_HARE;
        } else if (!(clm >= MSM_CLM_KUMORI_MIN) && !(clm >= ch)) {
            tenki = TENKI_USUGUMORI;
        } else {
            tenki = TENKI_KUMORI;
        }
        if (rain < 0.05F) {
            return tenki;
        }
        float solidPrecip = smqs + smqh;
        float snowRainRatio = solidPrecip / rain;
        if (snowRainRatio < 0.9) {
            if (snowRainRatio < 0.1) {
                tenki = TENKI_AME;
            } else {
                tenki = TENKI_MIZORE;
            }
        } else {
            tenki = TENKI_YUKI;
        }
        return tenki;
    }


    /**
     * リチャードソン数
     */
    public static double richardsonNumber(double p, double lowP, double lowT, double lowU, double lowV, double upP,
                                          double upT, double upU, double upV) {
        // tr is the layer-mean temperature (kelvin), dt and dv the temperature and wind-speed
        // changes per unit pressure, and a = p·g/(287·tr) is ρg, the hydrostatic factor turning
        // pressure derivatives into height derivatives; the result is a stability term over the
        // squared shear. Equal winds at both levels make the shear zero and the result infinite or
        // NaN.
        double tr = (upT + lowT) / 2.0D;
        double dt = (upT - lowT) / (upP - lowP);
        double dv = Math.sqrt(Math.pow(upU - lowU, 2.0D) + Math.pow(upV - lowV, 2.0D)) / (lowP - upP);
        double a = p * GRAVITY / (287.0D * tr);
        double dw = GRAVITY / tr * (0.009751243781094527D - a * dt) / Math.pow(a * dv, 2.0D);
        return dw;
    }


    /**
     * 起点から方位・距離だけ離れた地点の緯度経度
     *
     * @param latitude 起点の緯度[度]
     * @param longitude 起点の経度[度]
     * @param degree 方位[度]
     * @param distance 距離[m]
     *
     * @return {緯度, 経度}
     */
    public static double[] getLatLon(double latitude, double longitude, double degree, double distance) {
        // Destination on a sphere of radius EARTHRADIUS: c is the angular distance, latitude comes
        // from the spherical law of cosines, and the longitude offset from asin, which only covers
        // ±90°, so a negative coslon moves it to π minus the offset. Only longitudes above 360 are
        // wrapped. From (0, 0) with bearing 90 and c = π/2 the result is (0, 90).
        double[] latlon = new double[2];
        double c = distance / EARTHRADIUS;
        double coslon;

        latlon[0] = Math.asin(Math.sin(latitude * DEGtoRAD) * Math.cos(c)
                + Math.cos(latitude * DEGtoRAD) * Math.sin(c) * Math.cos(degree * DEGtoRAD));
        latlon[1] = Math.asin(Math.sin(c) * Math.sin(degree * DEGtoRAD) / Math.cos(latlon[0]));
        coslon = (Math.cos(c) - Math.sin(latitude * DEGtoRAD) * Math.sin(latlon[0]))
                / (Math.cos(latitude * DEGtoRAD) * Math.cos(latlon[0]));
        if (coslon < 0.0D) {
            latlon[1] = PI - latlon[1];
        }
        latlon[0] *= RADtoDEG;
        latlon[1] = latlon[1] * RADtoDEG + longitude;
        if (latlon[1] > 360.0D) {
            latlon[1] -= 360.0D;
        }
        return latlon;
    }


    /**
     * 2点間の方位
     *
     * @param lat1 始点 緯度
     * @param lon1 始点 経度
     * @param lat2 終点 緯度
     * @param lon2 終点 経度
     *
     * @return 方位[度]
     */
    public static double direction(double lat1, double lon1, double lat2, double lon2) {
        // Bearing clockwise from north in degrees: special cases handle a pole start, identical
        // points and a shared meridian; otherwise the central angle and initial course come from
        // spherical trigonometry, the sign of sin(lon2 − lon1) picks the half-circle, and the
        // negated angle is folded into 0–360. (0, 0) to (0, 90) gives dist = π/2, course 3π/2,
        // then −270 + 360 = 90.
        double dist;
        double tc1;

        if (lat1 == NORTH_POLE) {
            return SOUTH;
        }
        if (lat1 == SOUTH_POLE) {
            return NORTH;
        }
        if (lat1 == lat2) {
            if (lon1 == lon2) {
                return NORTH;
            }
        } else if (lon1 == lon2) {
            if (lat2 > lat1) {
                return NORTH;
            }
            return SOUTH;
        }
        lat1 *= DEGtoRAD;
        lon1 *= DEGtoRAD;
        lat2 *= DEGtoRAD;
        lon2 *= DEGtoRAD;
        dist = Math.acos(Math.sin(lat1) * Math.sin(lat2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon1 - lon2));
        tc1 = Math.sin(lon2 - lon1) < 0.0D
                ? Math.acos((Math.sin(lat2) - Math.sin(lat1) * Math.cos(dist)) / (Math.sin(dist) * Math.cos(lat1)))
                : 2.0D * PI
                - Math.acos((Math.sin(lat2) - Math.sin(lat1) * Math.cos(dist)) / (Math.sin(dist) * Math.cos(lat1)));
        tc1 *= -RADtoDEG;
        return tc1 <= 0.0D ? tc1 + 360.0D : tc1;
    }


    /**
     * 標準大気における高度から気圧
     *
     * @param altitudeMeter 高度[m]
     *
     * @return 気圧[hPa]
     *
     * @throws IllegalArgumentException 高度が範囲外の場合
     */
    public static double calcPressureInISA(double altitudeMeter) throws IllegalArgumentException {
        // 0–11000 m uses the lapse-rate power law; 11000–20000 m uses the isothermal exponential
        // from the tropopause pressure, found by a recursive call that lands in the first branch.
        // 0 m gives 1013.25 hPa and 11000 m about 226.3 hPa. A negative height fails the first
        // test and is handled by the exponential branch.
        if (altitudeMeter >= 0.0D && altitudeMeter <= ISA_ZTRP) {
            double power = 5.255876113278517D; /* g0 * M0 / (R * GAMMA) */
            return ISA_P0 * Math.pow(1.0D - ISA_TROPOSPHERE_GAMMA * altitudeMeter / ISA_T0, power);
        }
        if (altitudeMeter <= MAXIMUM_Z) {
            double pTRP = calcPressureInISA(ISA_ZTRP);
            double a = 0.00015768841327629986D * (ISA_ZTRP - altitudeMeter); /* g0 * M0 / (R * TTRP) */
            return pTRP * Math.exp(a);
        }
        throw new IllegalArgumentException("altitudeMeterが範囲外");
    }


    /**
     * 標準大気における気圧からフライトレベル
     *
     * @param pressure 気圧[hPa]
     *
     * @return フライトレベル
     *
     * @throws IllegalArgumentException 気圧が範囲外の場合
     */
    public static double calcFlightLevelInISA(double pressure) throws IllegalArgumentException {
        // The ISA height in feet divided by 100; 3000 m is 9842.5 ft, flight level 98.4. Range
        // errors from calcHeightInISA pass through.
        return FEETS_PER_METER * calcHeightInISA(pressure) / 100.0D;
    }


    /**
     * 標準大気における気圧から高度
     *
     * @param pressure 気圧[hPa]
     *
     * @return 高度[m]
     *
     * @throws IllegalArgumentException 気圧が範囲外の場合
     */
    public static double calcHeightInISA(double pressure) throws IllegalArgumentException {
        // Inverse of calcPressureInISA: the tropopause pressure separates the power-law and
        // exponential branches, and pressures are accepted from the 20000 m value up to 1013.251
        // hPa, slightly above ISA_P0; anything else throws.
        double pTRP = calcPressureInISA(ISA_ZTRP);
        double pMIN = calcPressureInISA(MAXIMUM_Z);
        if (pTRP <= pressure && pressure <= 1013.251D) {
            double power = 5.255876113278517D;
            return ISA_T0 / ISA_TROPOSPHERE_GAMMA * (1.0D - Math.pow(pressure / ISA_P0, 1.0D / power));
        }
        if (pMIN <= pressure && pressure < pTRP) {
            double b = 0.00015768841327629986D;
            return ISA_ZTRP - Math.log(pressure / pTRP) / b;
        }
        throw new IllegalArgumentException("pressureが範囲外");
    }


    /**
     * 700hPa でのショワルター安定指数
     *
     * @param t85   850hPa気温[℃]
     * @param ttd85 850hPa湿数[℃]
     * @param t70   700hPa気温[℃]
     *
     * @return 安定指数
     */
    public static double ssi700(final double t85, final double ttd85, final double t70) {
        // Same search as ssi with p fixed at 700 hPa; a stalled secant returns ERROR_II instead of
        // ERROR, and the dry fallback uses the fixed factor 0.946 where ssi computes
        // (p/850)^0.2857.
        double p70 = 700.0D;
        double t1, t2;
        double tli, ept850;
        double abs, delta, absPrev2, absPrev1, t3, ept2, ept1;

        double e = satWaterPress(t85 - ttd85);
        tli = 2840.0D / (3.5D * Math.log(t85 + ABSTEMP) - Math.log(e) - 4.805D) + 55.0D;
        ept850 = ept_bolton38(850.0D, t85, ttd85);

        if (ept850 > 400.0D) {
            t1 = 10.0D;
            t2 = 15.0D;
        } else if (ept850 > 380.0D) {
            t1 = 6.0D;
            t2 = 8.0D;
        } else if (ept850 > 360.0D) {
            t1 = 0.0D;
            t2 = 6.0D;
        } else if (ept850 > 340.0D) {
            t1 = -6.0D;
            t2 = 0.0D;
        } else if (ept850 > 320.0D) {
            t1 = -17.0D;
            t2 = -6.0D;
        } else if (ept850 > 300.0D) {
            t1 = -29.0D;
            t2 = -17.0D;
        } else if (ept850 > 270.0D) {
            t1 = -52.0D;
            t2 = -29.0D;
        } else {
            t1 = -70.0D;
            t2 = -50.0D;
        }

        ept1 = ept(p70, t1, 0.0D);
        delta = 0.05D;
        absPrev2 = 0D;
        absPrev1 = 0D;
        abs = 0D;
        while ((abs = Math.abs(ept1 - ept850)) > delta) {
            ept2 = ept(p70, t2, 0.0D);
            t3 = (t2 - t1) / (ept2 - ept1) * (ept850 - ept1) + t1;

            if (Math.abs(ept850 - ept2) < Math.abs(ept850 - ept1)) {
                t1 = t2;
                ept1 = ept2;
            }
            t2 = t3;

            // もし3回で abs が変わらなければ計算不能
            if ((absPrev2 == absPrev1) && (absPrev1 == abs)) {
                return ERROR_II;
            }
            absPrev2 = absPrev1;
            absPrev1 = abs;
        }

        if (t1 + ABSTEMP > tli) {
            t1 = (t85 + ABSTEMP) * 0.946D - ABSTEMP;
        }

        return t70 - t1;
    }


    /**
     * トータルトータルズ指数
     *
     * @param t85  850hPa気温[℃]
     * @param td85 850hPa露点温度[℃]
     * @param t50  500hPa気温[℃]
     *
     * @return TTI
     */
    public static double tti(final double t85, final double td85, final double t50) {
        // t85 = 20, td85 = 15, t50 = −10 gives 30 + 25 = 55.
        double totl = t85 - t50 + (td85 - t50);
        return totl;
    }


    /**
     * 地上気塊によるリフティド指数
     *
     * @param tSFC   地上気温[℃]
     * @param ttdSFC 地上湿数[℃]
     * @param t50    500hPa気温[℃]
     * @param p50    500hPa（内部で 500 に固定）
     * @param pSFC   地上気圧[hPa]
     *
     * @return リフティド指数
     */
    public static double sli(final double tSFC, final double ttdSFC, final double t50, double p50,
                             final double pSFC) {
        // Same search started from the surface parcel's ept at pSFC, aimed at 500 hPa whatever p50
        // is passed; a stall returns ERROR_II and the dry fallback uses the fixed factor 0.8153.
        double t1, t2;
        double tli, ept0;
        double abs, delta, absPrev2, absPrev1, t3, ept2, ept1;

        p50 = 500.0D;
        double e = satWaterPress(tSFC - ttdSFC);
        tli = 2840.0D / (3.5D * Math.log(tSFC + ABSTEMP) - Math.log(e) - 4.805D) + 55.0D;
        ept0 = ept_bolton38(pSFC, tSFC, ttdSFC);

        if (ept0 > 400.0D) {
            t1 = 10.0D;
            t2 = 15.0D;
        } else if (ept0 > 380.0D) {
            t1 = 6.0D;
            t2 = 8.0D;
        } else if (ept0 > 360.0D) {
            t1 = 0.0D;
            t2 = 6.0D;
        } else if (ept0 > 340.0D) {
            t1 = -6.0D;
            t2 = 0.0D;
        } else if (ept0 > 320.0D) {
            t1 = -17.0D;
            t2 = -6.0D;
        } else if (ept0 > 300.0D) {
            t1 = -29.0D;
            t2 = -17.0D;
        } else if (ept0 > 270.0D) {
            t1 = -52.0D;
            t2 = -29.0D;
        } else {
            t1 = -70.0D;
            t2 = -50.0D;
        }

        ept1 = ept(p50, t1, 0.0D);
        delta = 0.05D;
        absPrev2 = 0D;
        absPrev1 = 0D;
        abs = 0D;
        while ((abs = Math.abs(ept1 - ept0)) > delta) {
            ept2 = ept(p50, t2, 0.0D);
            t3 = (t2 - t1) / (ept2 - ept1) * (ept0 - ept1) + t1;

            if (Math.abs(ept0 - ept2) < Math.abs(ept0 - ept1)) {
                t1 = t2;
                ept1 = ept2;
            }
            t2 = t3;

            // もし3回で abs が変わらなければ計算不能
            if ((absPrev2 == absPrev1) && (absPrev1 == abs)) {
                return ERROR_II;
            }
            absPrev2 = absPrev1;
            absPrev1 = abs;
        }

        if (t1 + ABSTEMP > tli) {
            t1 = (tSFC + ABSTEMP) * 0.8153D - ABSTEMP;
        }

        return t50 - t1;
    }


    /**
     * SWEAT指数
     *
     * @param td85  850hPa露点温度[℃]
     * @param tti   トータルトータルズ指数
     * @param skt85 850hPa風速[kt]
     * @param skt50 500hPa風速[kt]
     * @param dir85 850hPa風向[度]
     * @param dir50 500hPa風向[度]
     *
     * @return SWEAT指数
     */
    public static double sweat(double td85, final double tti, final double skt85, final double skt50,
                               final double dir85, final double dir50) {
        // Negative dew points count as 0 and only the part of tti above 49 counts; the shear term
        // applies only when every direction and speed condition holds. td85 = 15, tti = 55, speeds
        // 20 and 40 kt, directions 200° and 250° give 180 + 120 + 40 + 40 + 125·(sin 50° + 0.2) ≈
        // 500.8.
        td85 = Math.max(td85, 0.0D);
        double term2 = Math.max(tti - 49.0D, 0.0D);
        boolean range85_1 = dir85 >= 130.0D;
        boolean range85_2 = dir85 <= 350.0D;
        boolean range50_1 = dir50 >= 210.0D;
        boolean range50_2 = dir50 <= 310.0D;
        boolean otherCondition_1 = dir50 - dir85 > 0.0D;
        boolean otherCondition_2 = skt85 >= 15.0D;
        boolean otherCondition_3 = skt50 >= 15.0D;
        double shear;
        if (range85_1 && range85_2 && range50_1 && range50_2 && otherCondition_1 && otherCondition_2
                && otherCondition_3) {
            shear = 125.0D * (Math.sin(dir50 * DEGtoRAD - dir85 * DEGtoRAD) + 0.2D);
        } else {
            shear = 0.0D;
        }
        return 12.0D * td85 + 20.0D * term2 + 2.0D * skt85 + skt50 + shear;
    }


    /**
     * バルクリチャードソン数
     *
     * @param CAPE 対流有効位置エネルギー
     * @param u1 下層の東西風成分
     * @param v1 下層の南北風成分
     * @param u2 上層の東西風成分
     * @param v2 上層の南北風成分
     *
     * @return バルクリチャードソン数
     */
    public static double brch(final double CAPE, final double u1, final double v1, final double u2, final double v2) {
        // U is the shear magnitude between the two levels; equal winds make U zero and the
        // division gives infinity, or NaN for zero CAPE.
        double U = Math.pow(Math.pow(u2 - u1, 2.0D) + Math.pow(v2 - v1, 2.0D), 0.5D);
        return CAPE / (0.5D * Math.pow(U, 2.0D));
    }


    /**
     * 気塊を乾燥断熱的に気圧 pt まで持ち上げた時の気温
     *
     * @param ps  起点の気圧[hPa]
     * @param ts  起点の気温[℃]
     * @param tds 起点の露点温度[℃]
     * @param pt  到達気圧[hPa]
     *
     * @return 気温[℃]
     */
    public static double tp2(final double ps, final double ts, final double tds, final double pt) {
        // Raises the parcel dry-adiabatically from ps to pt with the Poisson exponent METEO_KP
        // reduced by a moisture term; ts − tds is passed as the depression because mixRatio
        // expects one, and the result is °C.
        double k = METEO_KP;
        double k1 = 0.28D;
        double tsem = ts + ABSTEMP;
        double mrem = mixRatio(ps, ts, ts - tds) / 1000.0D;
        double tpem = tsem * Math.pow(pt / ps, k * (1.0D - k1 * mrem * Math.pow(10.0D, -3.0D)));
        return tpem - ABSTEMP;
    }


    /**
     * 対数気圧による線形内挿
     */
    public static double ex(final double P1, final double px, final double P2, final double E1, final double E2) {
        // Linear in ln p: P1 = 1000, P2 = 500, E1 = 20, E2 = −10 and px = 707.1 lie halfway in ln
        // p, giving 5.
        double ex = E1 + (Math.log(px) - Math.log(P1)) / (Math.log(P2) - Math.log(P1)) * (E2 - E1);
        return ex;
    }


    /**
     * 気圧 px を挟む層の下側の要素番号（見つからなければ -1）
     */
    public static int npl(final double[] P, final int np, final double px) {
        // Each pair is closed at the top pressure and open at the bottom, except the last pair,
        // which is closed at both ends so px equal to the lowest pressure still matches. P =
        // {1000, 850, 700} and px = 850 returns 1, the layer above that level.
        int npl = -1;
        for (int i = 0; i < np - 1; i++) {
            if (i != np - 2) {
                if (P[i] >= px && px > P[i + 1]) {
                    npl = i;
                }
            } else if (P[i] >= px && px >= P[i + 1]) {
                npl = i;
            }
        }
        return npl;
    }


    /**
     * 平衡高度 (LNB)
     */
    public static double lnb(final double[] P, final double[] T, final int np, final double ps, final double ts,
                             final double ttd, final int id) {
        // np is ignored; the whole arrays are used.
        return lnb(P, T, ps, ts, ttd, id);
    }


    /**
     * 平衡高度 (LNB)
     *
     * @param P  気圧配列[hPa]
     * @param T  気温配列[℃]
     * @param ps 気塊の気圧[hPa]
     * @param ts 気塊の気温[℃]
     * @param ttd 気塊の湿数[℃]
     * @param id 0: 気圧 1: 気温
     *
     * @return 平衡高度の気圧[hPa] または 気温[℃]
     */
    public static double lnb(final double[] P, final double[] T, final double ps, final double ts, final double ttd,
                             final int id) {
        // Scans upward for the first layer where the parcel's ept lies above the environment's
        // saturated ept at its bottom and at or below it at its top, then interpolates log10 p
        // linearly in saturated ept and the temperature linearly in ln p. With no such layer, or
        // an id other than 0 or 1, the result is ERROR_II.
        double lnb = ERROR_II;
        double lnbt = ERROR_II;
        double lept = ept(ps, ts, ttd);
        double su = satEpt(P[0], T[0]);
        double sl = su;
        for (int i = 0; i < P.length - 1; i++) {
            sl = su;
            su = satEpt(P[i + 1], T[i + 1]);
            if (lept <= su && lept > sl) {
                lnb = Math.pow(10.0D,
                        (Math.log(P[i + 1]) - Math.log(P[i])) / (Math.log(10.0D) * (su - sl)) * lept
                        + (Math.log(P[i]) * su - Math.log(P[i + 1]) * sl) / (Math.log(10.0D) * (su - sl)));
                lnbt = (T[i + 1] - T[i]) / (Math.log(P[i + 1]) - Math.log(P[i])) * Math.log(lnb) + (Math.log(P[i + 1])
                        * T[i] - Math.log(P[i]) * T[i + 1]) / (Math.log(P[i + 1]) - Math.log(P[i]));
                break;
            }
        }
        if (id == 0) {
            return lnb;
        }
        if (id == 1) {
            return lnbt;
        }
        return ERROR_II;
    }


    /**
     * 自由対流高度 (LFC)
     *
     * @param P  気圧配列[hPa]
     * @param T  気温配列[℃]
     * @param np 層数
     * @param ps 気塊の気圧[hPa]
     * @param ts 気塊の気温[℃]
     * @param ttd 気塊の湿数[℃]
     * @param id 0: 気圧 1: 気温
     *
     * @return 自由対流高度の気圧[hPa] または 気温[℃]
     */
    public static double lfc(final double[] P, final double[] T, final int np, final double ps, final double ts,
                             final double ttd, final int id) {
        // Climbs from the parcel level in steps of at most 5 hPa, also stopping at the LCL and at
        // every observed level; below the LCL it compares environment temperature with the dry
        // parcel from tp2, above it the environment's saturated ept with the parcel ept EPTS. A
        // step where the environment turns colder than the parcel is refined until both ends
        // differ by under delt. Climbing continues until PU reaches the LNB or the top, so a later
        // crossing replaces an earlier one.
        double t0 = ABSTEMP;
        double delp = 5.0D;
        double delt = 0.001D;
        double p_lcl = lcl_LA(ps, ts, ttd, 0);
        double t_lcl = lcl_LA(ps, ts, ttd, 1) + t0;
        double EPTS = ept_bolton39(ps, ts, ttd);
        double a1 = 0.0D;
        double a2 = 0.0D;
        double lfcp = -1.0D;
        double lfct = -1.0D;
        // A negative depression, i.e. a dew point above the temperature, is rejected.
        if (ts < ts - ttd) {
            return ERROR_II;
        }
        double PU = ps;
        double TU = ts + t0;
        // m is the layer containing the parcel pressure; a parcel outside the profile returns
        // ERROR_II.
        int m = npl(P, np, PU);
        if (m == -1) {
            return ERROR_II;
        }
        do {
            double PL = PU;
            double TL = TU;
            // Step choice: land on the LCL when it lies within the next 5 hPa and below the layer
            // top, otherwise on the layer top when that is within reach (advancing m), else take a
            // plain 5 hPa step with the temperature interpolated by ex.
            if (PL - delp < p_lcl && p_lcl < PL && P[m + 1] < p_lcl) {
                PU = p_lcl;
                TU = ex(P[m], PU, P[m + 1], T[m] + t0, T[m + 1] + t0);
            } else if (PL - delp <= P[m + 1]) {
                PU = P[m + 1];
                TU = T[m + 1] + t0;
                m++;
            } else {
                PU = PL - delp;
                TU = ex(P[m], PU, P[m + 1], T[m] + t0, T[m + 1] + t0);
            }
            double U_env;
            double L_env;
            double U_pcl;
            double L_pcl;
            if (PU > p_lcl) {
                U_env = TU;
                L_env = TL;
                U_pcl = tp2(ps, ts, ts - ttd, PU) + t0;
                L_pcl = tp2(ps, ts, ts - ttd, PL) + t0;
            } else {
                U_env = ept_bolton39(PU, TU - t0, 0.0D);
                L_env = ept_bolton39(PL, TL - t0, 0.0D);
                U_pcl = EPTS;
                L_pcl = EPTS;
            }
            // 環境と気塊の大小が入れ替わる区間で交点を探索する
            if (U_env < U_pcl && L_env >= L_pcl) {
                double P1 = PL;
                double P2 = PU;
                double T1 = TL;
                double T2 = TU;
                while (true) {
                    double a4 = a1;
                    double a5 = a2;
                    // Below the LCL the search compares temperatures and returns ERROR_II if a
                    // pass leaves both differences unchanged; above it compares saturated ept with
                    // EPTS.
                    if (PU >= p_lcl) {
                        a1 = T1 - tp2(ps, ts, ts - ttd, P1) - t0;
                        a2 = T2 - tp2(ps, ts, ts - ttd, P2) - t0;
                        if (a1 == a4 && a2 == a5) {
                            return ERROR_II;
                        }
                    } else {
                        a1 = ept_bolton39(P1, T1 - t0, 0.0D) - EPTS;
                        a2 = ept_bolton39(P2, T2 - t0, 0.0D) - EPTS;
                    }
                    if (Math.abs(a1) < delt && Math.abs(a2) < delt) {
                        lfcp = P1;
                        lfct = T1;
                        break;
                    }
                    // A sign change between the ends halves the bracket toward P1; otherwise the
                    // window slides on by half its width.
                    if (a1 * a2 <= 0.0D) {
                        P2 = (P1 + P2) / 2.0D;
                        T2 = ex(PL, P2, PU, TL, TU);
                        continue;
                    }
                    double P3 = P1;
                    P1 = P2;
                    T1 = T2;
                    P2 += (P2 - P3) / 2.0D;
                    T2 = ex(PL, P2, PU, TL, TU);
                }
            }
        } while ((lnb(P, T, np, ps, ts, ttd, 0) == -1.0D || !(PU <= lnb(P, T, np, ps, ts, ttd, 0)))
                && PU > P[np - 1]);
        if (id == 0) {
            if (lfcp == -1.0D) {
                return ERROR_II;
            }
            return lfcp;
        }
        if (id == 1) {
            if (lfct == -1.0D) {
                return ERROR_II;
            }
            return lfct - t0;
        }
        return ERROR_II;
    }


    /**
     * 対流凝結高度 (CCL)
     *
     * @param P  気圧配列[hPa]
     * @param T  気温配列[℃]
     * @param np 層数
     * @param ps 地上気圧[hPa]
     * @param ts 地上気温[℃]
     * @param ttd 地上湿数[℃]
     * @param id 0: 気圧 1: 気温
     *
     * @return 対流凝結高度の気圧[hPa] または 気温[℃]
     */
    public static double ccl(final double[] P, final double[] T, final int np, final double ps, final double ts,
                             final double ttd, final int id) {
        // Convective condensation level by a bracketing search inside one layer: mrs is the
        // surface mixing ratio from the dew point, mr the environment's saturation mixing ratio at
        // each level (its temperature used as a dew point), and nnpl the last layer whose values
        // bracket mrs, the top pair closed at both ends as in npl. Inside that layer the
        // temperature is linear in ln p, and the pressure is refined until the difference at px1
        // is within 0.001 g/kg.
        double px3 = 0.0D;
        double tx3 = 0.0D;
        double delta = 0.001D;
        double tds = ts - ttd;
        double t0 = ABSTEMP;
        int nnpl = -1;
        double cclp = -1.0D;
        double cclt = -1.0D;
        double mrs = mixRatio_2(ps, tds);
        double[] mr = new double[np];

        // 地上の混合比と等しい飽和混合比を挟む層を探す
        for (int i = 0; i < np - 1; i++) {
            mr[i] = mixRatio_2(P[i], T[i]);
            mr[i + 1] = mixRatio_2(P[i + 1], T[i + 1]);
            if (i != np - 2) {
                if (mr[i] >= mrs && mrs > mr[i + 1]) {
                    nnpl = i;
                }
            } else if (mr[i] >= mrs && mrs >= mr[i + 1]) {
                nnpl = i;
            }
        }
        // Failures here give ERROR_II whatever id is.
        if (ps < 0.0D) {
            return ERROR_II;
        }
        if (nnpl == -1) {
            if (id == 0) {
                return ERROR_II;
            }
            if (id == 1) {
                return ERROR_II;
            }
            return ERROR_II;
        }
        double pl = P[nnpl];
        double ph = P[nnpl + 1];
        double lpl = Math.log(P[nnpl]);
        double lph = Math.log(P[nnpl + 1]);
        double d1 = 0.002D;
        double px1 = pl;
        double px2 = ph;
        double tx1 = T[nnpl] + t0;
        double tx2 = T[nnpl + 1] + t0;
        // d1 starts at 0.002 so the loop runs at least once; a sign change between px1 and px2
        // pulls px2 halfway back, otherwise the window slides upward by half its width, and a
        // repeated px3/tx3 pair ends with ERROR_II.
        while (Math.abs(d1) > 0.001D) {
            double px4 = px3;
            double tx4 = tx3;
            double pt = px1;
            tx1 = Math.log(pt) * (T[nnpl] - T[nnpl + 1]) / (lpl - lph)
                    - ((T[nnpl] + t0) * lph - (T[nnpl + 1] + t0) * lpl) / (lpl - lph);
            d1 = mixRatio_2(pt, tx1 - t0) - mrs;
            pt = px2;
            tx2 = Math.log(pt) * (T[nnpl] - T[nnpl + 1]) / (lpl - lph)
                    - ((T[nnpl] + t0) * lph - (T[nnpl + 1] + t0) * lpl) / (lpl - lph);
            double d2 = mixRatio_2(pt, tx2 - t0) - mrs;
            if (d1 * d2 < 0.0D) {
                px2 -= (px2 - px1) * 0.5D;
                tx2 = Math.log(px2) * (T[nnpl] - T[nnpl + 1]) / (lpl - lph)
                        - ((T[nnpl] + t0) * lph - (T[nnpl + 1] + t0) * lpl) / (lpl - lph);
                continue;
            }
            px3 = px1;
            px1 = px2;
            px2 += (px2 - px3) * 0.5D;
            tx3 = Math.log(px3) * (T[nnpl] - T[nnpl + 1]) / (lpl - lph)
                    - ((T[nnpl] + t0) * lph - (T[nnpl + 1] + t0) * lpl) / (lpl - lph);
            tx2 = Math.log(px2) * (T[nnpl] - T[nnpl + 1]) / (lpl - lph)
                    - ((T[nnpl] + t0) * lph - (T[nnpl + 1] + t0) * lpl) / (lpl - lph);
            tx1 = Math.log(px1) * (T[nnpl] - T[nnpl + 1]) / (lpl - lph)
                    - ((T[nnpl] + t0) * lph - (T[nnpl + 1] + t0) * lpl) / (lpl - lph);
            if (px3 == px4 && tx3 == tx4) {
                return ERROR_II;
            }
        }
        // id 0 returns the pressure px1, id 1 its temperature in °C.
        if (id == 0) {
            cclp = px1;
            return px1;
        }
        if (id == 1) {
            return cclt = tx1 - t0;
        }
        return ERROR_II;
    }
}
