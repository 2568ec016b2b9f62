/*
 * Serves gridded forecast data from binary messages through the common GPV access interface. A
 * group name selects a configuration entry read from a resource bundle. The entry's header kind,
 * branch and comma-separated patterns drive searches through a DenbunAccess. Base times come from
 * the header times of messages found in the last three days. Valid times, projection parameters,
 * grids and point values come from a parser that is fed every message body found for the chosen
 * base time. That parser lives in a static cache shared by all instances, one entry per group, and
 * is reused only when a later call asks for the same group and base time.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.AbstractGPVAccess;
import jp.go.ixvabex.adess.common.access.DenbunAccess;
import jp.go.ixvabex.adess.common.access.DenbunData;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.GPVPointData;
import jp.go.ixvabex.adess.common.proj.PointLL;

/**
 * GROUP_MAP and CACHE are static, so instances differ only in their DenbunAccess, and a new
 * instance sees the configuration and parsed data left by earlier ones.
 */
public class DomesticBinaryGPVDataAccess extends AbstractGPVAccess
{
    /** プロパティファイル名 */
    private static final String BUNDLE = "jp.go.ixvabex.adess.common.conf.DomesticBinaryGPVDataAccess";
    
    /** グループ名とInfoのマップ */
    private static Map GROUP_MAP;
    
    /** キャッシュ格納データ */
    private static class CacheData
    {
        /** 基準時刻 */
        private final Date baseTime;
        
        /** パーサ */
        private final DomesticBinaryGPVDataParser parser;
        
        /** コンストラクタ */
        public CacheData(Date baseTime, DomesticBinaryGPVDataParser perser)
        {
            // Both fields are final and there are no setters, so an entry pairs one base time with
            // the parser built for it; a new base time means a new entry, never an edited one.
            this.baseTime = baseTime;
            this.parser = perser;
        }
        
        /** 基準時刻を返します。 */
        public Date getBaseTime()
        {
            return this.baseTime;
        }
        
        /** パーサを返します。 */
        public DomesticBinaryGPVDataParser getParser()
        {
            return this.parser;
        }
    }
    
    /** 電文アクセスクラス */
    private DenbunAccess access = null;
    
    /** キャッシュ(グループ名ごと、基準時刻比較用) */
    private static Map CACHE = Collections.synchronizedMap(new HashMap());
    
    /**
     * コンストラクタ
     */
    public DomesticBinaryGPVDataAccess()
    {
        // Only the first instance constructed while GROUP_MAP is null reads the bundle; later
        // instances reuse its map and never run their own createGroupMap.
        if (GROUP_MAP == null)
        {
            GROUP_MAP = createGroupMap();
        }
    }
    
    /**
     * グループ情報マップを生成します。
     * 
     * @return グループ情報マップ
     */
    protected Map createGroupMap()
    {
        // プロパティキーの先頭部分ごとにInfoを作る
        Map m = new HashMap();
        // Keys take the form prefix.param, for example g1.name=X and g1.pattern=A,B; each key
        // needs at least one dot so that keys[1] exists.
        ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE);
        Enumeration e = bundle.getKeys();
        while (e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            String[] keys = key.split("\\.");
            String name = keys[0];
            // Keys with the same prefix accumulate into one Info, so the order in which the bundle
            // enumerates keys does not matter.
            DomesticBinaryGPVData.Info info = (DomesticBinaryGPVData.Info)m.get(name);
            if (info == null)
            {
                info = new DomesticBinaryGPVData.Info();
            }
            // Only the text between the first and second dot is read; params other than the five
            // below change nothing, but the Info is still stored under its prefix.
            String param = keys[1];
            String value = bundle.getString(key);
            if ("name".equals(param))
            {
                info.setName(value);
            }
            else if ("header".equals(param))
            {
                info.setHeaderKind(value);
            }
            else if ("branch".equals(param))
            {
                info.setHeaderBranch(value);
            }
            else if ("pattern".equals(param))
            {
                info.setPattern(value);
            }
            else if ("element".equals(param))
            {
                info.setElementString(value);
            }
            m.put(name, info);
        }
        // The result is rekeyed by the configured name value, so callers use X from the example,
        // not g1. If two prefixes share one name, HashMap iteration order decides which Info is
        // kept. A prefix without a name key ends up under a null key.
        Map map = new HashMap(); // グループ名をキーとするマップ
        Iterator it = m.values().iterator();
        while (it.hasNext())
        {
            DomesticBinaryGPVData.Info info = (DomesticBinaryGPVData.Info)it.next();
            map.put(info.getName(), info);
        }
        // Wrapped read-only so callers of this shared static map cannot alter it.
        return Collections.unmodifiableMap(map);
    }
    
    /**
     * 電文アクセスクラスを返します。
     * 
     * @return 電文アクセスクラス
     */
    protected DenbunAccess getDenbunAccess() throws AdessCommonException
    {
        // Public queries call this only while the access field is still null, so an object given
        // through setDenbunAccess takes precedence and the factory lookup is skipped.
        return CommonClassFactory.getDenbunAccess();
    }
    
    /**
     * 電文アクセスクラスを設定します。
     * 
     * @param access  電文アクセスクラス
     */
    public void setDenbunAccess(DenbunAccess access)
    {
        this.access = access;
    }
    
    /**
     * グループ(データの種類)一覧を取得します。
     * 
     * @return グループ一覧
     */
    public List getGroupList() throws AdessCommonException
    {
        // A fresh list each call, so callers may modify it without touching GROUP_MAP; its order
        // follows HashMap iteration.
        return new ArrayList(GROUP_MAP.keySet());
    }
    
    /**
     * 基準時刻一覧を取得します。 直近3日間の電文を検索して基準時刻を生成します。
     * 
     * @param  group   グループ
     * @return 基準時刻一覧
     */
    public List getBaseTimeList(String group) throws AdessCommonException
    {
        DomesticBinaryGPVData.Info info = (DomesticBinaryGPVData.Info)GROUP_MAP.get(group);
        if (info == null)
        {
            // An unknown group yields null rather than an empty list or an exception; each
            // group-based query here does the same.
            return null;
        }
        
        if (this.access == null)
        {
            this.access = getDenbunAccess();
        }
        
        // 開始時刻を-3日とする(最近のみ）
        Calendar cal = Calendar.getInstance();
        // The window runs from three days before now up to now. For example, a call at 12:00 on
        // the 10th searches from 12:00 on the 7th to 12:00 on the 10th.
        Date now = new Date();
        cal.setTime(now);
        cal.add(Calendar.DATE, -3);
        Date past = cal.getTime();
        
        // 基準時刻検索
        List ret = new ArrayList();
        // Only header kind and branch select messages here; the pattern list is used later, when
        // the parser is built.
        List list = this.access.search(info.getHeaderKind(), info.getHeaderBranch(), past, now);
        for (int i = 0; i < list.size(); i++)
        {
            DenbunData denbun = (DenbunData)list.get(i);
            // 基準時刻はヘッダ時刻
            Date btime = denbun.getHeaderTime();
            // Several messages can share one header time; contains relies on Date.equals, which
            // compares milliseconds, so each base time is listed once.
            if (!ret.contains(btime))
            {
                ret.add(btime);
            }
        }
        
        // 基準時刻でソートして逆順(新しい時刻が最初)とする
        Collections.sort(ret);
        // Sorting ascending and then reversing puts the newest first. For example, header times
        // 00, 06, 06 and 03 give [06, 03, 00].
        Collections.reverse(ret);
        
        return ret;
    }
    
    /**
     * 基準時刻一覧を取得します。 直近3日間の電文を検索し、指定期間内の基準時刻を生成します。
     * 
     * @param  group      グループ
     * @param  startTime  開始日時
     * @param  endTime    終了日時
     * @return 基準時刻一覧
     */
    public List getBaseTimeList(String group, Date startTime, Date endTime) throws AdessCommonException
    {
        DomesticBinaryGPVData.Info info = (DomesticBinaryGPVData.Info)GROUP_MAP.get(group);
        if (info == null)
        {
            return null;
        }
        
        if (this.access == null)
        {
            this.access = getDenbunAccess();
        }
        
        // 開始時刻を-3日とする(最近のみ）
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        cal.add(Calendar.DATE, -3);
        Date past = cal.getTime();
        
        // 基準時刻検索
        List ret = new ArrayList();
        // The search window is still the last three days, so startTime and endTime only narrow it;
        // a range lying wholly before that window returns an empty list.
        List list = this.access.search(info.getHeaderKind(), info.getHeaderBranch(), past, now);
        for (int i = 0; i < list.size(); i++)
        {
            DenbunData denbun = (DenbunData)list.get(i);
            // 基準時刻はヘッダ時刻
            Date btime = denbun.getHeaderTime();
            // Both bounds are inclusive: a header time equal to startTime or endTime is kept.
            if (!btime.before(startTime) && !btime.after(endTime) && !ret.contains(btime))
            {
                ret.add(btime);
            }
        }
        
        // 基準時刻でソートして逆順(新しい時刻が最初)とする
        Collections.sort(ret);
        Collections.reverse(ret);
        
        return ret;
    }
    
    /**
     * メンバ一覧を取得します。 常に空のリストを返します。
     * 
     * @param  group      グループ
     * @return メンバ一覧
     */
    public List getMemberList(String group) throws AdessCommonException
    {
        // The shared immutable empty list, so callers cannot add to it.
        return Collections.EMPTY_LIST;
    }
    
    /**
     * 予報時刻一覧を取得します。 基準時刻の電文を解析して予報時刻を生成します。
     * 
     * @param  group     グループ
     * @param  baseTime  基準時刻
     * @return 予報時刻一覧
     */
    public List getValidTimeList(String group, Date baseTime) throws AdessCommonException
    {
        DomesticBinaryGPVData.Info info = (DomesticBinaryGPVData.Info)GROUP_MAP.get(group);
        if (info == null)
        {
            return null;
        }
        
        if (this.access == null)
        {
            this.access = getDenbunAccess();
        }
        
        // A cached parser is reused only when its base time equals the requested one; any other
        // base time falls through and rebuilds.
        CacheData data = (CacheData)CACHE.get(group);
        if (data != null)
        {
            Date base = data.getBaseTime();
            if ((base != null) && (base.equals(baseTime)))
            {
                return data.getParser().getValidTimeList();
            }
        }
        
        String pattern = info.getPattern();
        // The pattern is a comma-separated list of header kinds, each searched with the group's
        // branch. For example, "A,B" runs two searches. Start and end are both baseTime, so only
        // messages at exactly the base time are collected.
        StringTokenizer token = new StringTokenizer(pattern, ",");
        DomesticBinaryGPVDataParser parser = new DomesticBinaryGPVDataParser();
        while (token.hasMoreTokens())
        {
            List list = this.access.search(token.nextToken(), info.getHeaderBranch(), baseTime, baseTime);
            for (int i = 0; i < list.size(); i++)
            {
                DenbunData denbun = (DenbunData)list.get(i);
                // Every matching body goes into one parser, in search order across all tokens.
                parser.addDenbunBody(denbun.getBinaryData());
            }
        }
        
        // This replaces any older entry for the group, so alternating between two base times
        // rebuilds the parser on every call.
        CACHE.put(group, new CacheData(baseTime, parser));
        return parser.getValidTimeList();
    }
    
    /**
     * 面一覧を取得します。
     * 
     * @param   group  グループ
     * @return  面一覧
     */
    public List getPlaneList(String group) throws AdessCommonException
    {
        // A fixed one-element list; SURF is the only plane that getGPVData maps to a plane value.
        return Arrays.asList(new String[]{"SURF"});
    }
    
    /**
     * グループにある要素一覧を取得します。
     * 
     * @param  group  グループ
     * @param  plane  面
     * @return 要素一覧
     */
    public List getElementList(String group, String plane) throws AdessCommonException
    {
        DomesticBinaryGPVData.Info info = (DomesticBinaryGPVData.Info)GROUP_MAP.get(group);
        if (info == null)
        {
            return null;
        }
        
        // Comes from the element string configured for the group, with no message search or cache
        // use.
        return info.getElementList();
    }
    
    /** {@inheritDoc} */
    public void addParameter(String key, String value)
    {
    }
    
    /** {@inheritDoc} */
    public void setRequestArea(float southLatitude, float northLatitude, float westLongitude, float eastLongitude)
    {
    }
    
    /**
     * 投影情報を取得します。
     * 
     * @param group グループ名
     * @param baseTime 基準時刻
     * @return 投影情報
     */
    public Map getProjectionParameter(String group, Date baseTime) throws AdessCommonException
    {
        DomesticBinaryGPVData.Info info = (DomesticBinaryGPVData.Info)GROUP_MAP.get(group);
        if (info == null)
        {
            return null;
        }
        
        if (this.access == null)
        {
            this.access = getDenbunAccess();
        }
        
        CacheData data = (CacheData)CACHE.get(group);
        if (data != null)
        {
            Date base = data.getBaseTime();
            if ((base != null) && (base.equals(baseTime)))
            {
                // Same cache rule as getValidTimeList; a hit returns without any search.
                return data.getParser().getProjectionParameter();
            }
        }
        
        String pattern = info.getPattern();
        StringTokenizer token = new StringTokenizer(pattern, ",");
        DomesticBinaryGPVDataParser parser = new DomesticBinaryGPVDataParser();
        while (token.hasMoreTokens())
        {
            List list = this.access.search(token.nextToken(), info.getHeaderBranch(), baseTime, baseTime);
            for (int i = 0; i < list.size(); i++)
            {
                DenbunData denbun = (DenbunData)list.get(i);
                parser.addDenbunBody(denbun.getBinaryData());
            }
        }
        
        // The stored parser also serves getValidTimeList, getGPVData and getPointData for this
        // group and base time.
        CACHE.put(group, new CacheData(baseTime, parser));
        return parser.getProjectionParameter();
    }
    
    /**
     * GPVデータを取得します。 面はSURF、要素はRR1H、POP6、MRR6、MRR3、WCATに対応します。
     * メンバ指定は使用しません。
     * 
     * @param  group      ：グループ名
     * @param  baseTime   ：基準時刻
     * @param  member   ：アンサンブルメンバ
     * @param  validTime  ：予報時刻
     * @param  plane    ：面
     * @param  element   ：要素
     * @return GPVデータ
     */
    public GPVData getGPVData(String group, Date baseTime, String member, Date validTime, String plane, String element)
                                                                                                                        throws AdessCommonException
    {
        DomesticBinaryGPVData.Info info = (DomesticBinaryGPVData.Info)GROUP_MAP.get(group);
        if (info == null)
        {
            return null;
        }
        // 電文アクセス
        if (this.access == null)
        {
            this.access = getDenbunAccess();
        }
        
        // 面に相当するデータを取得
        DomesticBinaryGPVData.Plane p = null;
        // Any plane other than SURF leaves p null, and that null is passed on to the parser.
        if ("SURF".equals(plane))
        {
            p = new DomesticBinaryGPVData.Plane(1, 0, 0);
        }
        
        // パラメータ設定
        DomesticBinaryGPVData.Parameter param = null;
        // Element names outside these five leave param null, which is likewise passed on
        // unchanged.
        if ("RR1H".equals(element))
        {
            param = DomesticBinaryGPVData.Parameter.RR1H;
        }
        else if ("POP6".equals(element))
        {
            param = DomesticBinaryGPVData.Parameter.POP6;
        }
        else if ("MRR6".equals(element))
        {
            param = DomesticBinaryGPVData.Parameter.MRR6;
        }
        else if ("MRR3".equals(element))
        {
            param = DomesticBinaryGPVData.Parameter.MRR3;
        }
        else if ("WCAT".equals(element))
        {
            param = DomesticBinaryGPVData.Parameter.WCAT;
        }
        
        // 同じ基準時刻のパーサがキャッシュにあれば使う
        CacheData data = (CacheData)CACHE.get(group);
        // Plane and parameter are resolved before the cache lookup, so the cached and the rebuilt
        // paths call the parser with identical arguments.
        if (data != null)
        {
            Date base = data.getBaseTime();
            if ((base != null) && (base.equals(baseTime)))
            {
                return data.getParser().getGPVData(validTime, p, param);
            }
        }
        
        String pattern = info.getPattern();
        StringTokenizer token = new StringTokenizer(pattern, ",");
        DomesticBinaryGPVDataParser parser = new DomesticBinaryGPVDataParser();
        while (token.hasMoreTokens())
        {
            // Same rebuild as in getValidTimeList: each pattern token is searched at exactly
            // baseTime and every body is fed into one parser.
            List list = this.access.search(token.nextToken(), info.getHeaderBranch(), baseTime, baseTime);
            for (int i = 0; i < list.size(); i++)
            {
                DenbunData denbun = (DenbunData)list.get(i);
                parser.addDenbunBody(denbun.getBinaryData());
            }
        }
        
        // Caching here lets a following point or valid-time query for the same base time skip the
        // search.
        CACHE.put(group, new CacheData(baseTime, parser));
        return parser.getGPVData(validTime, p, param);
    }
    
    /**
     * 指定した点の格子点値を返します。 メンバ指定は使用しません。
     * 
     * @param group グループ名
     * @param baseTime 基準時刻
     * @param member   アンサンブルメンバ
     * @param validTime 予報時刻
     * @param point 点
     * @param interpolateFlag true:空間内挿、false:空間内挿なし
     * @return GPVPointData
     */
    public GPVPointData getPointData(String group, Date baseTime, String member, Date validTime, PointLL point, boolean interpolateFlag)
                                                                                                                                        throws AdessCommonException
    {
        // member is never read; the result depends only on group, base time, valid time, point and
        // interpolateFlag.
        DomesticBinaryGPVData.Info info = (DomesticBinaryGPVData.Info)GROUP_MAP.get(group);
        if (info == null)
        {
            return null;
        }
        // 電文アクセス
        if (this.access == null)
        {
            this.access = getDenbunAccess();
        }
        
        // 同じ基準時刻のパーサがキャッシュにあれば使う
        CacheData data = (CacheData)CACHE.get(group);
        if (data != null)
        {
            Date base = data.getBaseTime();
            if ((base != null) && (base.equals(baseTime)))
            {
                // The interpolate flag goes straight to the parser, which decides how the value at
                // the point is obtained.
                return data.getParser().getPointData(validTime, point, interpolateFlag);
            }
        }
        
        String pattern = info.getPattern();
        StringTokenizer token = new StringTokenizer(pattern, ",");
        DomesticBinaryGPVDataParser parser = new DomesticBinaryGPVDataParser();
        while (token.hasMoreTokens())
        {
            List list = this.access.search(token.nextToken(), info.getHeaderBranch(), baseTime, baseTime);
            for (int i = 0; i < list.size(); i++)
            {
                DenbunData denbun = (DenbunData)list.get(i);
                parser.addDenbunBody(denbun.getBinaryData());
            }
        }
        
        CACHE.put(group, new CacheData(baseTime, parser));
        // Both the cached and the freshly built paths end in the same parser call, so results for
        // one base time agree whichever path runs.
        return parser.getPointData(validTime, point, interpolateFlag);
    }
}
