/*
 * Serves gridded forecast data for named groups by sending each request to cached Nusdas readers
 * and merging what they return. A group can have up to three definition files: a primary one, a
 * Sfc2 one and a PartB one. The static initializer loads them once into DEFFILE_MAP under the keys
 * group, group+"Sfc2" and group+"PartB", and loads data roots into ROOT_MAP the same way. Readers
 * are built from those maps on first use and kept in the shared NUSDASREADER_MAP until reflesh()
 * clears it. List queries return the union of the readers' answers in descending order. Plane data
 * queries send the SURF plane to the Sfc2 reader and the other planes to the primary reader, then
 * put the SURF row back at the position the caller asked for.
 */
package jp.go.ixvabex.adess.common.access.nusdas;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.DefaultGPVPointData;
import jp.go.ixvabex.adess.common.access.FloatGPVData;
import jp.go.ixvabex.adess.common.access.GPVAccess;
import jp.go.ixvabex.adess.common.access.GPVData;
import jp.go.ixvabex.adess.common.access.GPVPlaneElementMap;
import jp.go.ixvabex.adess.common.access.GPVPointData;
import jp.go.ixvabex.adess.common.access.nusdas.reader.NusdasReader;
import jp.go.ixvabex.adess.common.access.nusdas.reader.NusdasReaderFactory;
import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.util.ContourUtilities;

/**
 * Instances hold no state of their own; every field is static, so a reader built through one
 * instance is reused by all the others and reflesh() affects them all.
 */
public class NusdasGPVAccess implements GPVAccess {

    /**
     * Reader cache shared by every instance, keyed the same way as DEFFILE_MAP (group,
     * group+"Sfc2", group+"PartB"); the synchronized wrapper locks each single get and put, and
     * entries stay until reflesh() clears the map.
     */
    private static Map<String, NusdasReader> NUSDASREADER_MAP= Collections.synchronizedMap(new HashMap<String, NusdasReader>());
    /**
     * Definition file path per lookup key, filled once in the static initializer and made
     * unmodifiable there; a key missing from this map is the signal, used throughout, that no
     * reader can be built for that group or suffix.
     */
    private static Map<String, String> DEFFILE_MAP;
    /**
     * Key prefix in the resource bundles; together with KEY_SFC and KEY_PARTB it forms the three
     * prefixes NusdasAccess., NusdasAccessSfc2. and NusdasAccessPartB. parsed below.
     */
    private static String KEY_HEAD = "NusdasAccess";
    /**
     * Suffix added to a group name to address its companion surface reader, in DEFFILE_MAP,
     * ROOT_MAP and the reader cache alike.
     */
    private static String KEY_SFC  = "Sfc2";
    /**
     * Suffix added to a group name to address its PartB reader, which only the base-time,
     * valid-time and getGPVData paths consult.
     */
    private static String KEY_PARTB = "PartB";
    static {
        // Collected in a mutable map first and published as an unmodifiable view only after every
        // key has been read.
        Map<String, String> map= new HashMap<String, String>();
        
        ResourceBundle bundle_deffile = null;
        // Only the definition-file bundle depends on the system name; the data roots further down
        // always come from the NusdasGPVAccess bundle, whichever system is running.
        if("NAPS".equals(CommonClassFactory.getSystemName())) {
            bundle_deffile = ResourceBundle.getBundle("jp.go.ixvabex.adess.common.conf.NapsNusdasGPVAccess");
        } else {
            bundle_deffile = ResourceBundle.getBundle("jp.go.ixvabex.adess.common.conf.NusdasGPVAccess");
        }
        Enumeration<String> enum_deffile = bundle_deffile.getKeys();
        while(enum_deffile.hasMoreElements()) {
            // NusdasAccess.***
            String key = enum_deffile.nextElement();
            // The prefix and its dot are cut off to leave the group name, so a key NusdasAccess.G1
            // is stored as G1. A key NusdasAccessSfc2.G1 does not match here, because the text
            // after the prefix must begin with a dot.
            if (key.startsWith(KEY_HEAD + ".")) {
                String k = key.substring((KEY_HEAD+".").length());
                String v = bundle_deffile.getString(key);
                File file = new File(v);
                // Only files readable at class load time are registered, so a file that is absent
                // then leaves its group out of every lookup and out of getGroupList; reflesh()
                // clears readers only and does not rebuild this map.
                if(file.canRead()) {
                    map.put(k,v);
                }
            }
            // NusdasAccessSfc2.***
            if (key.startsWith(KEY_HEAD + KEY_SFC + ".")) {
                // Sfc2 entries are stored under the group name with the suffix added, so
                // NusdasAccessSfc2.G1 becomes G1Sfc2; the query methods build that same key from
                // group+KEY_SFC.
                String k = key.substring((KEY_HEAD + KEY_SFC + ".").length());
                String v = bundle_deffile.getString(key);
                File file = new File(v);
                if(file.canRead()) {
                    map.put(k+KEY_SFC,v);
                }
            }
            // NusdasAccessPartB.***
            if (key.startsWith(KEY_HEAD + KEY_PARTB)) {
                // The cut length includes the dot, so NusdasAccessPartB.G1 becomes G1PartB, the
                // key that the PartB lookups build from group+KEY_PARTB.
                String k = key.substring((KEY_HEAD + KEY_PARTB + ".").length());
                String v = bundle_deffile.getString(key);
                File file = new File(v);
                if(file.canRead()) {
                    map.put(k+KEY_PARTB,v);
                }
            }
        }
        // From here on the definition map is read-only; the query methods only read from it and
        // never add entries.
        DEFFILE_MAP = Collections.unmodifiableMap(map);


        // Data roots are parsed in a second pass and kept apart from the definition files; a group
        // can have a definition file without a root, in which case the reader is built with a null
        // root.
        Map<String,String> map_root = new HashMap<String, String>();
        ResourceBundle bundle= ResourceBundle.getBundle("jp.go.ixvabex.adess.common.conf.NusdasGPVAccess");
        Enumeration<String> enum_root = bundle.getKeys();
        while(enum_root.hasMoreElements()) {
            // NusdasAccess_root.***
            String key = enum_root.nextElement();
            if (key.startsWith("NusdasAccess_root.")) {
                // 18 is the length of the prefix NusdasAccess_root., so NusdasAccess_root.G1 gives
                // the group key G1.
                String k = key.substring(18);
                String v = bundle.getString(key);
                // One trailing slash is dropped so that a root written with or without a final
                // slash is stored as the same string.
                if (v.endsWith("/")) {
                    v = v.substring(0, v.length() - 1);
                }
                File root = new File(v);
                // Only existing directories are kept; a root that points at a missing path is left
                // out, and its reader then receives null as its root.
                if(root.isDirectory()){
                    map_root.put(k,v);
                }
            }
            // NusdasAccessSfc2_root.***
            if (key.startsWith("NusdasAccessSfc2_root.")) {
                // 22 is the length of NusdasAccessSfc2_root.; the key gets the Sfc2 suffix to
                // match DEFFILE_MAP. No PartB root keys are read, so every PartB reader is built
                // with a null root.
                String k = key.substring(22);
                String v = bundle.getString(key);
                if (v.endsWith("/")) {
                    v = v.substring(0, v.length() - 1);
                }
                File root = new File(v);
                if(root.isDirectory()){
                    map_root.put(k+KEY_SFC,v);
                }
            }            
        }
        // Assigned inside the static block even though the field is declared below it; Java allows
        // assigning a static field before its textual declaration.
        ROOT_MAP = Collections.unmodifiableMap(map_root);
    }

    /**
     * Data root directory per lookup key, without a trailing slash; passed with the definition
     * file to NusdasReaderFactory when a reader is created.
     */
    private static Map<String,String> ROOT_MAP;

    /**
     * NusdasAccessインスタンスの設定をリフレッシュします。
     */
    public static void reflesh() {
        // Drops every cached reader, so the next query rebuilds readers through
        // NusdasReaderFactory. DEFFILE_MAP and ROOT_MAP are not reread, so files added after class
        // load stay invisible.
        NUSDASREADER_MAP.clear();
    }
    
    /**
     * Returns the definition held by the group's primary reader, building and caching the reader
     * if needed; null when the group has no readable definition file.
     */
    public NusdasDefinition getNusdasDefinition(String group){
        NusdasReader reader = getReader(group);
        if(reader == null) return null;
        return reader.getNusdasDefinition();
    }

    /**
     * グループの読み込みクラスを返す。まだなければ定義ファイルから作る。
     * @param group グループ
     * @return 読み込みクラス、定義ファイルのないグループはnull
     */
    private NusdasReader getReader(String group){
        // Readers are cached per group, so the definition file is parsed by the factory only on
        // the first request after class load or after reflesh().
        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if (reader == null) {
            String file = DEFFILE_MAP.get(group);
            if(file == null) return null;
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        return reader;
    }
    /**
     * Same lazy lookup as getReader but under the key group+"Sfc2", returning the definition of
     * the companion surface reader, or null when the group has none.
     */
    public NusdasDefinition getNusdasDefinition2(String group){

        NusdasReader reader = NUSDASREADER_MAP.get(group+KEY_SFC);
        if (reader == null) {
            String file = DEFFILE_MAP.get(group+KEY_SFC);
            if(file == null) return null;
            String root = ROOT_MAP.get(group+KEY_SFC);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group+KEY_SFC, reader);
        }
        return reader.getNusdasDefinition();
    }

    /**
     * Generalises getNusdasDefinition2 to any suffix: passing KEY_SFC addresses the Sfc2 reader,
     * KEY_PARTB the PartB reader, and an empty string the primary reader.
     */
    public NusdasDefinition getNusdasDefinitionEx(String group, String filetype){

        NusdasReader reader = NUSDASREADER_MAP.get(group+filetype);
        if (reader == null) {
            String file = DEFFILE_MAP.get(group+filetype);
            if(file == null) return null;
            String root = ROOT_MAP.get(group+filetype);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group+filetype, reader);
        }
        return reader.getNusdasDefinition();
    }

    /**
     * Gathers base times from the primary reader and, when configured, from the Sfc2 and PartB
     * readers, then merges them so a time present in any source appears once.
     */
    @Override
    public List<Date> getBaseTimeList(String group) {
        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if (reader == null) {
            String file = DEFFILE_MAP.get(group);
            // Without a primary definition file the group is treated as unknown and an immutable
            // empty list is returned, even if Sfc2 or PartB files exist for it.
            if(file == null) return Collections.emptyList();
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        // The Sfc2 and PartB readers are optional; when their definition file is missing the
        // reader stays null and that source contributes an empty list.
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+KEY_SFC);
        if (reader2 == null) {
            String file = DEFFILE_MAP.get(group+KEY_SFC);
            if (file != null ) {
                String root = ROOT_MAP.get(group+KEY_SFC);
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file, root);
                NUSDASREADER_MAP.put(group+KEY_SFC, reader2);
            }
        }
        NusdasReader reader3 = NUSDASREADER_MAP.get(group+KEY_PARTB);
        if (reader3 == null) {
            String file = DEFFILE_MAP.get(group+KEY_PARTB);
            if (file != null ) {
                String root = ROOT_MAP.get(group+KEY_PARTB);
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader3 = factory.getNusdasReader(file, root);
                NUSDASREADER_MAP.put(group+KEY_PARTB, reader3);
            }

        }
        
        // The primary reader's list is returned as it is when neither optional source adds
        // anything, so only merged results pass through the descending sort in combineDateList.
        List<Date> list = reader.getBaseTimeList();
        List<Date> list2 = new ArrayList<Date>();
        
        if(reader2 != null) {
            list2 = reader2.getBaseTimeList();
        }
        List<Date> list3 = new ArrayList<Date>();
        if(reader3 != null) {
            list3 = reader3.getBaseTimeList();
        }
        // Example: primary [t3, t1], Sfc2 [t2, t1], PartB empty takes the second inner branch and
        // returns [t3, t2, t1]; with all three non-empty, Sfc2 and PartB are merged first and that
        // union is then merged with the primary list.
        if( list2.size() == 0 ){
            if( list3.size() ==0 ){
                return list;
            }
            return combineDateList(list,list3);
        }
        else {
            if( list3.size() ==0 ){
                return combineDateList(list,list2);
            }
            List<Date> list2_3 = combineDateList(list2,list3);
            return combineDateList(list,list2_3);
        }
    }
    
    /**
     * Same merge as getBaseTimeList(String), with each reader limited to base times between
     * startTime and endTime; how the bounds are applied is up to NusdasReader.
     */
    @Override
    public List<Date> getBaseTimeList(String group,Date startTime,Date endTime) {
            NusdasReader reader = NUSDASREADER_MAP.get(group);
            if (reader == null) {
                String file = DEFFILE_MAP.get(group);
                if(file == null) return Collections.emptyList();
                String root = ROOT_MAP.get(group);
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader = factory.getNusdasReader(file, root);
                NUSDASREADER_MAP.put(group, reader);
            }
            NusdasReader reader2 = NUSDASREADER_MAP.get(group+KEY_SFC);
            if (reader2 == null) {
                String file = DEFFILE_MAP.get(group+KEY_SFC);
                if (file != null ) {
                    String root = ROOT_MAP.get(group+KEY_SFC);
                    NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                    reader2 = factory.getNusdasReader(file, root);
                    NUSDASREADER_MAP.put(group+KEY_SFC, reader2);
                }
            }
            NusdasReader reader3 = NUSDASREADER_MAP.get(group+KEY_PARTB);
            if (reader3 == null) {
                String file = DEFFILE_MAP.get(group+KEY_PARTB);
                if (file != null ) {
                    String root = ROOT_MAP.get(group+KEY_PARTB);
                    NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                    reader3 = factory.getNusdasReader(file, root);
                    NUSDASREADER_MAP.put(group+KEY_PARTB, reader3);
                }
            }
            
            // The primary reader must exist at this point, since the early return above covers the
            // case where it cannot be built.
            List<Date> list = reader.getBaseTimeList(startTime,endTime);
            List<Date> list2 = new ArrayList<Date>();
            
            if(reader2 != null) {
                list2 = reader2.getBaseTimeList(startTime,endTime);
            }
            List<Date> list3 = new ArrayList<Date>();
            if(reader3 != null) {
                list3 = reader3.getBaseTimeList(startTime,endTime);
            }
            if( list2.size() == 0 ){
                if( list3.size() ==0 ){
                    return list;
                }
                return combineDateList(list,list3);
            }
            else {
                if( list3.size() ==0 ){
                    return combineDateList(list,list2);
                }
                List<Date> list2_3 = combineDateList(list2,list3);
                return combineDateList(list,list2_3);
            }
    }
    
    /**
     * Members come from the primary and Sfc2 readers only; PartB is not consulted here, unlike the
     * time-list queries.
     */
    @Override
    public List<String> getMemberList(String group) {
        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if (reader == null) {
            String file = DEFFILE_MAP.get(group);
            if(file == null) return Collections.emptyList();
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+KEY_SFC);
        if (reader2 == null) {
            String file = DEFFILE_MAP.get(group+KEY_SFC);
            if (file != null ) {
                String root = ROOT_MAP.get(group+KEY_SFC);
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file, root);
                NUSDASREADER_MAP.put(group+KEY_SFC, reader2);
            }
        }
        List<String> list = reader.getMemberList();
        List<String> list2 = new ArrayList<String>();
        
        if(reader2 != null) {
            list2 = reader2.getMemberList();
        }
        // When Sfc2 lists no members, the primary list is returned without sorting; otherwise the
        // union is returned in descending string order.
        if( list2.size() == 0 ){
            return list;
        }else {
            return combineStrList(list,list2);
        }
    }
    
    /**
     * Valid times for one base time, combined over primary, Sfc2 and PartB readers with the same
     * case analysis as getBaseTimeList.
     */
    @Override
    public List<Date> getValidTimeList(String group,Date baseTime) {
        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if (reader == null) {
            String file = DEFFILE_MAP.get(group);
            if(file == null) return Collections.emptyList();
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+KEY_SFC);
        if (reader2 == null) {
            String file = DEFFILE_MAP.get(group+KEY_SFC);
            if (file != null ) {
                String root = ROOT_MAP.get(group+KEY_SFC);
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file, root);
                NUSDASREADER_MAP.put(group+KEY_SFC, reader2);
            }
        }
        NusdasReader reader3 = NUSDASREADER_MAP.get(group+KEY_PARTB);
        if (reader3 == null) {
            String file = DEFFILE_MAP.get(group+KEY_PARTB);
            if (file != null ) {
                String root = ROOT_MAP.get(group+KEY_PARTB);
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader3 = factory.getNusdasReader(file, root);
                NUSDASREADER_MAP.put(group+KEY_PARTB, reader3);
            }
        }

        // Each reader answers only for times it holds, so a valid time stored only in the PartB
        // data still shows up in the merged list.
        List<Date> list = reader.getValidTimeList(baseTime);
        List<Date> list2 = new ArrayList<Date>();

        if(reader2 != null) {
            list2 = reader2.getValidTimeList(baseTime);
        }
        List<Date> list3 = new ArrayList<Date>();
        if(reader3 != null) {
             list3 = reader3.getValidTimeList(baseTime);
        }
        if( list2.size() == 0 ){
            if( list3.size() ==0 ){
                return list;
            }
            return combineDateList(list,list3);
        }
        else {
            if( list3.size() ==0 ){
                return combineDateList(list,list2);
            }
            List<Date> list2_3 = combineDateList(list2,list3);
            return combineDateList(list,list2_3);
        }        
    }

    /**
     * Plane names from the primary and Sfc2 readers merged into one list; this is how SURF, served
     * by the Sfc2 reader, can appear next to the primary planes.
     */
    @Override
    public List<String> getPlaneList(String group) {
        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if (reader == null) {
            String file = DEFFILE_MAP.get(group);
            if(file == null) return Collections.emptyList();
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+KEY_SFC);
        if (reader2 == null) {
            String file = DEFFILE_MAP.get(group+KEY_SFC);
            if (file != null ) {
                String root = ROOT_MAP.get(group+KEY_SFC);
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file, root);
                NUSDASREADER_MAP.put(group+KEY_SFC, reader2);
            }
        }
        
        List<String> list = reader.getPlaneList();
        List<String> list2 = new ArrayList<String>();
        
        if(reader2 != null) {
            list2 = reader2.getPlaneList();
        }
        if( list2.size() == 0 ){
            return list;
        }else {
            return combineStrList(list,list2);
        }
    }

    /**
     * Elements for one plane from the primary and Sfc2 readers; each reader is asked about the
     * same plane name, and an empty Sfc2 answer leaves the primary list unchanged.
     */
    @Override
    public List<String> getElementList(String group, String plane) {
        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if (reader == null) {
            String file = DEFFILE_MAP.get(group);
            if(file == null) return Collections.emptyList();
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+KEY_SFC);
        if (reader2 == null) {
            String file = DEFFILE_MAP.get(group+KEY_SFC);
            if (file != null ) {
                String root = ROOT_MAP.get(group+KEY_SFC);
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file, root);
                NUSDASREADER_MAP.put(group+KEY_SFC, reader2);
            }
        }
        
        List<String> list = reader.getElementList(plane);        
        List<String> list2 = new ArrayList<String>();
        
        if(reader2 != null) {
            list2 = reader2.getElementList(plane);
        }
        if( list2.size() == 0 ){
            return list;
        }else {
            return combineStrList(list,list2);
        }
    }

    
    /**
     * Builds the union of two string lists and returns it in descending natural order; items of
     * list1 are all kept, while items of list2 are added only if list1 lacks them.
     */
    private List<String> combineStrList(List<String> list1,List<String> list2) {
        List<String> retList;
        // The first pass counts the result size so the array can be sized exactly; example: list1
        // [A, B] and list2 [B, C] give length 3.
        int length = list1.size();
        for(int i=0;i<list2.size();i++){
            if(!list1.contains(list2.get(i))){
                length++;
            }
        }
        String[] strs = new String[length];
        int idx = 0;
        
        for(int i=0;i<list1.size();i++){
            strs[idx] = list1.get(i);
            idx++;
        }
        for(int i=0;i<list2.size();i++){
            if(!list1.contains(list2.get(i))){
                strs[idx] = list2.get(i);
                idx++;
            }
        }
        // Arrays.asList gives a fixed-size list backed by the array, so sorting in place works but
        // callers cannot add or remove entries.
        retList = Arrays.asList(strs);
        // Sorting ascending then reversing yields descending order; for the example above the
        // result is [C, B, A].
        Collections.sort(retList);
        Collections.reverse(retList);
        return retList;
    }
    
    /**
     * Date counterpart of combineStrList: union of both lists, duplicates from list2 skipped via
     * equals, returned newest first as a fixed-size list.
     */
    private List<Date> combineDateList(List<Date> list1,List<Date> list2) {
       
        List<Date> retList;
        int length = list1.size();
        for(int i=0;i<list2.size();i++){
            if(!list1.contains(list2.get(i))){
                length++;
            }
        }
        Date[] dates = new Date[length];
        int idx = 0;
        
        for(int i=0;i<list1.size();i++){
            dates[idx] = list1.get(i);
            idx++;
        }
        for(int i=0;i<list2.size();i++){
            if(!list1.contains(list2.get(i))){
                dates[idx] = list2.get(i);
                idx++;
            }
        }
        // Example: list1 [10:00, 09:00] and list2 [11:00, 10:00] give [11:00, 10:00, 09:00].
        retList = Arrays.asList(dates);
        Collections.sort(retList);
        Collections.reverse(retList);
        return retList;
    }

    /**
     * Reads one plane and element. The primary reader is tried first; if it yields nothing, the
     * PartB reader is used when the group has one, and otherwise the Sfc2 reader.
     */
    @Override
    public GPVData getGPVData(String group, Date baseTime, String member, Date validTime, String plane, String element) {
        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if (reader == null) {
            String file = DEFFILE_MAP.get(group);
            if(file == null) return null;
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        GPVData data = null;
        
        // The presence of a PartB definition decides the routing below, even before the PartB
        // reader itself is built.
        String file3 = DEFFILE_MAP.get(group+KEY_PARTB);
        if(reader != null) {
            if(file3 != null) {
                // With PartB configured, the primary reader is asked only when its own valid-time
                // list contains validTime, so times held only by PartB go straight to the PartB
                // reader.
                if(reader.getValidTimeList(baseTime).contains(validTime)) data = reader.getGPVData(baseTime, member, validTime, plane, element);
            } else {
                data = reader.getGPVData(baseTime, member, validTime, plane, element);
            }
        }
        
        // A non-null primary result wins, so the optional readers are consulted only for data the
        // primary files do not supply.
        if(data != null) return data;
        
        // When the group has PartB, that reader's answer, null or not, is final, and the Sfc2
        // reader is never reached.
        if (file3 != null) {
            NusdasReader reader3 = NUSDASREADER_MAP.get(group+KEY_PARTB);
            if (reader3 == null) {
                String root = ROOT_MAP.get(group+KEY_PARTB);
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader3 = factory.getNusdasReader(file3, root);
                NUSDASREADER_MAP.put(group+KEY_PARTB, reader3);
            }
            return reader3.getGPVData(baseTime, member, validTime, plane, element);
        }
                
        // The last fallback: a null is returned when the group has no Sfc2 file either.
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+KEY_SFC);
        if (reader2 == null) {
            String file = DEFFILE_MAP.get(group+KEY_SFC);
            if(file == null) return null;
            String root = ROOT_MAP.get(group+KEY_SFC);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader2 = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group+KEY_SFC, reader2);
        }
        return reader2.getGPVData(baseTime, member, validTime, plane, element);
    }


    /**
     * Reads several planes and elements in one call. The SURF plane goes to the Sfc2 reader when
     * one exists, the other planes go to the primary reader, and the SURF results are placed where
     * SURF sits in the plane order.
     */
    @Override
    public List getGPVDataList(String group, Date baseTime, String member, Date validTime, GPVPlaneElementMap peMap) {
        List planeList = peMap.planeList();
        // An empty plane map means nothing to read, and the shared immutable empty list is
        // returned.
        if (planeList.size() == 0) return Collections.EMPTY_LIST;

        int idx_SURF = planeList.indexOf("SURF");
        List surfElementList = Collections.EMPTY_LIST;
        if (idx_SURF > -1) {
            surfElementList = peMap.get("SURF");
        }

        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if (reader == null) {
            String file = DEFFILE_MAP.get(group);
            if(file == null) {
                // For an unknown group the result keeps its expected shape: one null per entry of
                // peMap (as counted by its size()) instead of an empty list.
                Object[] objs = new Object[peMap.size()];
                Arrays.fill(objs, null);
                return Arrays.asList(objs);
            }
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+"Sfc2");
        if (reader2 == null) {
            String file2 = DEFFILE_MAP.get(group + "Sfc2");
            if(file2 != null) {
                String root2 = ROOT_MAP.get(group + "Sfc2");
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file2, root2);
                NUSDASREADER_MAP.put(group + "Sfc2", reader2);
            }
        }
        
        // The caller's peMap is changed: SURF is removed so the primary reader is not asked for
        // it, and it is not put back afterwards.
        if(idx_SURF > -1 && reader2 != null) peMap.remove("SURF");
        List dataList = reader.getGPVDataList(baseTime, member, validTime, peMap);
        // An empty primary result is replaced by a mutable list of nulls, so the SURF values can
        // still be inserted at the right offset by add(index, value) below.
        if (dataList.isEmpty()) {
            Object[] objs = new Object[peMap.size()];
            Arrays.fill(objs, null);
            dataList = new ArrayList(Arrays.asList(objs));
        }
        // The Sfc2 reader gets a separate map holding only SURF with the element list that was
        // saved before the removal.
        if (idx_SURF != -1 && reader2 != null) {
            GPVPlaneElementMap surfpeMap = new GPVPlaneElementMap();
            surfpeMap.put("SURF", surfElementList);
            List data2List = reader2.getGPVDataList(baseTime, member, validTime, surfpeMap);
            if (data2List.isEmpty()) {
                Object[] objs = new Object[surfpeMap.size()];
                Arrays.fill(objs, null);
                data2List = Arrays.asList(objs);
            }
            // The offset is the number of results that come before SURF. Example: planes [850,
            // SURF, 500] with 2, 3 and 1 elements give addIndex 2, so the three SURF values land
            // at positions 2, 3 and 4 and the 500 value moves to 5.
            int addIndex = 0;
            for (int i =0; i<idx_SURF; i++){
                List mapElementList = peMap.get((String)planeList.get(i));
                addIndex += mapElementList.size();
            }
            // Each SURF result is inserted at consecutive positions from addIndex, shifting later
            // results right and keeping the order in which the Sfc2 reader returned them.
            for (int i=0; i< data2List.size(); i++) {
                dataList.add(addIndex+i, (GPVData)data2List.get(i));
            }
            return dataList;
        }
        return dataList;
    }

    /**
     * Lists every key of the definition map, so suffixed keys such as G1Sfc2 or G1PartB appear
     * next to plain group names; the copy is wrapped unmodifiable.
     */
    @Override
    public List getGroupList() {
        return Collections.unmodifiableList(new ArrayList<String>(DEFFILE_MAP.keySet()));
    }

    /**
     * Reads every plane and element at one point from the primary and Sfc2 readers and merges them
     * into a single DefaultGPVPointData when both return data.
     */
    @Override
    public GPVPointData getPointData(String group, Date baseTime, String member, Date validTime, PointLL point, boolean calc){
        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if (reader == null) {
            String file = DEFFILE_MAP.get(group);
            if(file == null) return null;
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+"Sfc2");
        if (reader2 == null) {
            String file2 = DEFFILE_MAP.get(group + "Sfc2");
            if(file2 != null) {
                String root2 = ROOT_MAP.get(group + "Sfc2");
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file2, root2);
                NUSDASREADER_MAP.put(group + "Sfc2", reader2);
            }
        }
        GPVPointData pdata = reader.getPointData(baseTime, member, validTime, point, calc);
        GPVPointData pdata2 = null;
        if(reader2 != null) pdata2 = reader2.getPointData(baseTime, member, validTime, point, calc);
        // If only one reader returned data, that object is returned as is; a merged object is
        // built only when both are non-null.
        if(pdata2 == null) {
            return pdata;
        } else {
            if(pdata == null) return pdata2;
            List planeList = pdata.getPlaneList();
            List elementList = pdata.getElementList();
            List planeList2 = pdata2.getPlaneList();
            List elementList2 = pdata2.getElementList();
            
            // The merged plane list is the union of both plane lists, counted first and then
            // filled, in the same way as combineStrList.
            int length = planeList.size();
            for(int i=0;i<planeList2.size();i++){
                if(!planeList.contains(planeList2.get(i))){
                    length++;
                }
            }
            String[] allPlanes = new String[length];
            int idx = 0;

            for(int i=0;i<planeList.size();i++){
                allPlanes[idx] = (String)planeList.get(i);
                idx++;
            }
            for(int i=0;i<planeList2.size();i++){
                if(!planeList.contains(planeList2.get(i))){
                    allPlanes[idx] = (String)planeList2.get(i);
                    idx++;
                }
            }
            // Both union lists are sorted descending before the result object is built, so the
            // merged plane and element order can differ from either source's order.
            List allPlaneList = Arrays.asList(allPlanes);
            Collections.sort(allPlaneList);
            Collections.reverse(allPlaneList);

            length = elementList.size();
            for(int i=0;i<elementList2.size();i++){
                if(!elementList.contains(elementList2.get(i))){
                    length++;
                }
            }
            String[] allElements = new String[length];
            idx = 0;

            for(int i=0;i<elementList.size();i++){
                allElements[idx] = (String)elementList.get(i);
                idx++;
            }
            for(int i=0;i<elementList2.size();i++){
                if(!elementList.contains(elementList2.get(i))){
                    allElements[idx] = (String)elementList2.get(i);
                    idx++;
                }
            }
            List allElementList = Arrays.asList(allElements);
            Collections.sort(allElementList);
            Collections.reverse(allElementList);
            
            // The merged object carries the requested validTime and the point's latitude and
            // longitude narrowed to float, not values copied from either source.
            DefaultGPVPointData dpdata = new DefaultGPVPointData(validTime,(float)point.lat,(float)point.lon,
                                                                allPlaneList,allElementList);
            for(int i=0;i<allPlaneList.size();i++){
                for(int j=0;j<allElementList.size();j++){
                    // For each plane and element pair the Sfc2 value takes priority and the
                    // primary value is used only where Sfc2 lacks that plane or element. Example:
                    // both have SURF and T, so SURF/T comes from Sfc2, while 850/T, missing from
                    // Sfc2, comes from the primary data. Pairs in neither source are never set.
                    if(planeList2.contains((String)allPlaneList.get(i)) &&
                       elementList2.contains((String)allElementList.get(j))){
                        String plane2 = (String)allPlaneList.get(i);
                        String element2 = (String)allElementList.get(j);
                        float value2 = pdata2.getValue(plane2, element2);
                        dpdata.setValue(plane2, element2, value2);
                    }else if(planeList.contains((String)allPlaneList.get(i)) &&
                       elementList.contains((String)allElementList.get(j))){
                        String plane = (String)allPlaneList.get(i);
                        String element = (String)allElementList.get(j);
                        float value = pdata.getValue(plane, element);
                        dpdata.setValue(plane, element, value);
                    }
                }
            }
            return dpdata;
        }
    }

    /**
     * Builds one point record per valid time. Each entry is the primary reader's
     * DefaultGPVPointData with every Sfc2 value written over it.
     */
    @Override
    public List getPointDataListofValidTime(String group, Date baseTime, String member, List validTimeList, PointLL point, boolean calc) {
        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if (reader == null) {
            String file = DEFFILE_MAP.get(group);
            if(file == null) {
                Object[] objs = new Object[validTimeList.size()];
                Arrays.fill(objs, null);
                return Arrays.asList(objs);
            }
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+"Sfc2");
        if (reader2 == null) {
            String file2 = DEFFILE_MAP.get(group + "Sfc2");
            if(file2 != null) {
                String root2 = ROOT_MAP.get(group + "Sfc2");
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file2, root2);
                NUSDASREADER_MAP.put(group + "Sfc2", reader2);
            }
        }
        
        // The caller's validTimeList is sorted ascending in place, and the result follows that
        // order, one entry per valid time.
        Collections.sort(validTimeList);
        GPVPointData pdata;
        DefaultGPVPointData dpdata;
        GPVPointData data2;
        List pdataList = new ArrayList();
        for (Iterator it = validTimeList.iterator(); it.hasNext();){
            Date validTime = (Date)it.next();
            pdata = reader.getPointData(baseTime, member, validTime, point, calc);
            dpdata = null;
            // Only DefaultGPVPointData can take setValue, so a primary result of any other type,
            // or null, gives a null entry for that valid time.
            if( pdata instanceof DefaultGPVPointData) dpdata = (DefaultGPVPointData)pdata;
            if(reader2 != null){
                data2 = reader2.getPointData(baseTime, member, validTime, point, calc);
                // Sfc2 values are merged only when both sides are DefaultGPVPointData, and they
                // are written into the primary object itself, replacing any value the primary had
                // for the same plane and element.
                if(dpdata != null && data2 != null){
                    if( data2 instanceof DefaultGPVPointData){
                        DefaultGPVPointData dpdata2 = (DefaultGPVPointData)data2;
                        List planeList2 = dpdata2.getPlaneList();
                        List elementList2 = dpdata2.getElementList();
                        for (Iterator pit = planeList2.iterator(); pit.hasNext();){
                            String plane2 = (String)pit.next();
                            for (Iterator eit = elementList2.iterator(); eit.hasNext();){
                                String element2 = (String)eit.next();
                                dpdata.setValue(plane2,element2,dpdata2.getValue(plane2,element2));
                            }
                        }
                    }
                }
            }
            // An entry is added for every valid time, null or not, so the result size always
            // equals the size of validTimeList.
            pdataList.add(dpdata);
        }
        return pdataList;
    }

    /**
     * Same merge as the other getPointData, with both readers limited to the planes and elements
     * in peMap. The same peMap is passed to the Sfc2 reader, so it sees the full map and not only
     * SURF.
     */
    @Override
    public GPVPointData getPointData(String group, Date baseTime, String member, Date validTime, 
                                     PointLL point, boolean calc, GPVPlaneElementMap peMap) {
        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if (reader == null) {
            String file = DEFFILE_MAP.get(group);
            if(file == null) return null;
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+"Sfc2");
        if (reader2 == null) {
            String file2 = DEFFILE_MAP.get(group + "Sfc2");
            if(file2 != null) {
                String root2 = ROOT_MAP.get(group + "Sfc2");
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file2, root2);
                NUSDASREADER_MAP.put(group + "Sfc2", reader2);
            }
        }
        // Unlike getGPVDataList, this method leaves SURF in peMap; each reader returns whatever
        // part of the map it can answer, and the merge below takes Sfc2 values first.
        GPVPointData pdata = reader.getPointData(baseTime, member, validTime, point, calc,peMap);
        GPVPointData pdata2 = null;
        if(reader2 != null){
            pdata2 = reader2.getPointData(baseTime, member, validTime, point, calc,peMap);
        }
        if(pdata2 == null){
            return pdata;
        } else {
            if(pdata == null) return pdata2;
            List planeList = pdata.getPlaneList();
            List elementList = pdata.getElementList();
            List planeList2 = pdata2.getPlaneList();
            List elementList2 = pdata2.getElementList();
            
            int length = planeList.size();
            for(int i=0;i<planeList2.size();i++){
                if(!planeList.contains(planeList2.get(i))){
                    length++;
                }
            }
            String[] allPlanes = new String[length];
            int idx = 0;

            for(int i=0;i<planeList.size();i++){
                allPlanes[idx] = (String)planeList.get(i);
                idx++;
            }
            for(int i=0;i<planeList2.size();i++){
                if(!planeList.contains(planeList2.get(i))){
                    allPlanes[idx] = (String)planeList2.get(i);
                    idx++;
                }
            }
            List allPlaneList = Arrays.asList(allPlanes);
            Collections.sort(allPlaneList);
            Collections.reverse(allPlaneList);

            length = elementList.size();
            for(int i=0;i<elementList2.size();i++){
                if(!elementList.contains(elementList2.get(i))){
                    length++;
                }
            }
            
            String[] allElements = new String[length];
            idx = 0;

            for(int i=0;i<elementList.size();i++){
                allElements[idx] = (String)elementList.get(i);
                idx++;
            }
            for(int i=0;i<elementList2.size();i++){
                if(!elementList.contains(elementList2.get(i))){
                    allElements[idx] = (String)elementList2.get(i);
                    idx++;
                }
            }
            List allElementList = Arrays.asList(allElements);
            Collections.sort(allElementList);
            Collections.reverse(allElementList);
            
            DefaultGPVPointData dpdata = new DefaultGPVPointData(validTime,(float)point.lat,(float)point.lon,
                                                                allPlaneList,allElementList);
            for(int i=0;i<allPlaneList.size();i++){
                for(int j=0;j<allElementList.size();j++){
                    if(planeList2.contains((String)allPlaneList.get(i)) &&
                       elementList2.contains((String)allElementList.get(j))){
                        String plane2 = (String)allPlaneList.get(i);
                        String element2 = (String)allElementList.get(j);
                        float value2 = pdata2.getValue(plane2, element2);
                        dpdata.setValue(plane2, element2, value2);
                    }else if(planeList.contains((String)allPlaneList.get(i)) &&
                       elementList.contains((String)allElementList.get(j))){
                        String plane = (String)allPlaneList.get(i);
                        String element = (String)allElementList.get(j);
                        float value = pdata.getValue(plane, element);
                        dpdata.setValue(plane, element, value);
                    }
                }
            }
            return dpdata;
        }
        
    }

    /**
     * peMap-limited variant of getPointDataListofValidTime: the same in-place sort of
     * validTimeList, the same per-time overlay of Sfc2 values on the primary record, and the same
     * null entries.
     */
    @Override
    public List getPointDataListofValidTime(String group, Date baseTime, String member, List validTimeList, 
                                            PointLL point, boolean calc, GPVPlaneElementMap peMap) {
        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if (reader == null) {
            String file = DEFFILE_MAP.get(group);
            if(file == null) {
                Object[] objs = new Object[validTimeList.size()];
                Arrays.fill(objs, null);
                return Arrays.asList(objs);
            }
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+"Sfc2");
        if (reader2 == null) {
            String file2 = DEFFILE_MAP.get(group + "Sfc2");
            if(file2 != null) {
                String root2 = ROOT_MAP.get(group + "Sfc2");
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file2, root2);
                NUSDASREADER_MAP.put(group + "Sfc2", reader2);
            }
        }
        
        // Sorting the caller's list here also changes the order the caller sees after the call
        // returns.
        Collections.sort(validTimeList);
        GPVPointData pdata;
        DefaultGPVPointData dpdata;
        GPVPointData data2;
        List pdataList = new ArrayList();
        for (Iterator it = validTimeList.iterator(); it.hasNext();){
            Date validTime = (Date)it.next();
            pdata = reader.getPointData(baseTime, member, validTime, point, calc, peMap);
            dpdata = null;
            if( pdata instanceof DefaultGPVPointData) dpdata = (DefaultGPVPointData)pdata;
            if(reader2 != null){
                data2 = reader2.getPointData(baseTime, member, validTime, point, calc, peMap);
                if(dpdata != null && data2 != null){
                    if( data2 instanceof DefaultGPVPointData){
                        DefaultGPVPointData dpdata2 = (DefaultGPVPointData)data2;
                        List planeList2 = dpdata2.getPlaneList();
                        List elementList2 = dpdata2.getElementList();
                        for (Iterator pit = planeList2.iterator(); pit.hasNext();){
                            String plane2 = (String)pit.next();
                            for (Iterator eit = elementList2.iterator(); eit.hasNext();){
                                String element2 = (String)eit.next();
                                dpdata.setValue(plane2,element2,dpdata2.getValue(plane2,element2));
                            }
                        }
                    }
                }
            }
            pdataList.add(dpdata);
        }
        return pdataList;
    }

    /**
     * Looks up the grid points around the given point through the primary reader, then fetches
     * each one through this class's merged getPointData.
     */
    @Override
    public List getAround9PointDataList(String group, Date baseTime, String member, Date validTime, PointLL point, boolean calc) {
        NusdasReader reader = getReader(group);
        if (reader == null) return null;
        // The surrounding points come only from the primary reader's grid; the Sfc2 grid is not
        // asked, although the data for each point still includes Sfc2 values.
        List pointLLList = reader.getAround9PointLLList(point);
        if (pointLLList.size() == 0) return null;
        List list = new ArrayList();
        GPVPointData gpdata;
        for (Iterator it = pointLLList.iterator(); it.hasNext();) {
            PointLL aroundPoint = (PointLL)it.next();
            // Each point goes through the full lookup and merge separately, so the result has one
            // entry per returned point, in the reader's order, and may contain nulls.
            gpdata = getPointData(group, baseTime, member, validTime, aroundPoint, calc);
            list.add(gpdata);
        }
        return list;
    }

    /**
     * peMap-limited variant of the surrounding-points query; every point is read through
     * getPointData with peMap.
     */
    @Override
    public List getAround9PointDataList(String group, Date baseTime, String member, Date validTime, PointLL point, boolean calc, GPVPlaneElementMap peMap) {
        NusdasReader reader = getReader(group);
        if (reader == null) return null;
        List pointLLList = reader.getAround9PointLLList(point);
        if (pointLLList.size() == 0) return null;
        List list = new ArrayList();
        GPVPointData gpdata;
        for (Iterator it = pointLLList.iterator(); it.hasNext();) {
            PointLL aroundPoint = (PointLL)it.next();
            gpdata = getPointData(group, baseTime, member, validTime, aroundPoint, calc, peMap);
            list.add(gpdata);
        }
        return list;
    }

    /**
     * 垂直断面データ
     */
    @Override
    public GPVData getCrossData(String group, Date baseTime, String member, Date validTime, List planeList, String element, List points, int division, boolean calc) {
        // Passes the non-GCR type tag to the shared cross-section routine, which reads along the
        // given points with the plain point-list interpolation.
        return getCrossData(group, baseTime, member, validTime, planeList, element, points, division, calc, "NON");
    }
    
    /**
     * 大圏上の垂直断面データ
     */
    @Override
    public GPVData getCrossDataOnGCR(String group, Date baseTime, String member, Date validTime, List planeList, String element, List points, int division, boolean calc) {
        // Same routine with the GCR tag, so both the readers and the point list follow the
        // great-circle variants.
        return getCrossData(group, baseTime, member, validTime, planeList, element, points, division, calc , "GCR");
    }
    
    /**
     * Builds a vertical cross-section for one element: the primary reader supplies the non-SURF
     * planes, the Sfc2 reader supplies SURF, and the rows are put back together in the caller's
     * plane order.
     */
    private GPVData getCrossData(String group, Date baseTime, String member, Date validTime, List planeList, String element, List points, int division, boolean calc, String type) {
        String GCR = "GCR";  
        // The SURF position is recorded before any change, because the merged grid puts the SURF
        // row back at exactly this index.
        int idxSURF = planeList.indexOf("SURF");

        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if(reader == null) {
            String file = DEFFILE_MAP.get(group);
            if (file == null) return null;
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+"Sfc2");
        if (reader2 == null) {
            String file2 = DEFFILE_MAP.get(group + "Sfc2");
            if (file2 != null) {
                String root2 = ROOT_MAP.get(group + "Sfc2");
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file2,root2);
                NUSDASREADER_MAP.put(group + "Sfc2", reader2);
            }
        }
        // The caller's planeList is changed in place; SURF is put back at the same index only on
        // the merge path below, and the primary reader never sees it while a Sfc2 reader exists.
        if (idxSURF > -1 && reader2 != null) planeList.remove(idxSURF);

        GPVData data;
        // The type string is compared with equals, so any tag other than GCR, including the NON
        // used by the public methods, selects the plain cross-section.
        if (type.equals(GCR)) {
            data = reader.getCrossDataOnGCR(baseTime, member, validTime, planeList, element, points, division, calc); 
        } else  {
            data = reader.getCrossData(baseTime, member, validTime, planeList, element, points, division, calc);
        }
        if (idxSURF != -1 && reader2 != null) {
            String[] sfc = new String[1];
            sfc[0] = "SURF";
            List sfcList = Arrays.asList(sfc);
            GPVData data2;
            if (type.equals(GCR)) {
                data2 = reader2.getCrossDataOnGCR(baseTime, member, validTime, sfcList, element, points, division, calc); 
            } else  {
                data2 = reader2.getCrossData(baseTime, member, validTime, sfcList, element, points, division, calc);
            }

            // With no Sfc2 section, the primary result is returned unchanged and SURF is not put
            // back into planeList.
            if(data2 == null) return data;
            
            
            // Both results are cast to FloatGPVData, since the merge reads values by flat index; a
            // null primary result is allowed and gives NEGATIVE_INFINITY rows below.
            FloatGPVData fdata = (FloatGPVData)data;
            FloatGPVData fdata2 = (FloatGPVData)data2;

            
            // The point list is rebuilt with the same method the readers use, so px equals the
            // number of columns in each source grid; the result depends on the points and on
            // division.
            List searchPoints;
            if (type.equals(GCR)) {
                searchPoints = ContourUtilities.createPointListOnGCR(points, division);
            } else  {
                searchPoints = ContourUtilities.createPointList(points, division);
            }

            // Putting SURF back at its old index restores the caller's list and gives the row
            // order of the merged grid.
            planeList.add(idxSURF,"SURF");
            
            // px is the number of points along the section and py the number of planes including
            // SURF; the merged grid is filled row by row, each plane as one row of px values.
            int px = searchPoints.size();
            int py = planeList.size();
            int idx = 0;
            FloatGPVData allfdata = new FloatGPVData(px,py);
            float[] allvalues = new float[px * py];
            // 行より後ろの層は SURF を除いた元データの行番号で参照する
            for(int y=0;y<py;y++){
                if ("SURF".equals(planeList.get(y))) {
                    for(int x=0;x<px;x++){
                        allvalues[idx] = fdata2.getValue(x);
                        idx++;
                    }
                }else {
                    for(int x=0;x<px;x++){
                        // Rows after SURF read the primary grid one row earlier, because that grid
                        // never had a SURF row. Example: planes [850, SURF, 500] with px 4: row 0
                        // reads indices 0 to 3, row 1 is SURF values 0 to 3 from Sfc2, row 2 reads
                        // the primary row 1, indices 4 to 7.
                        allvalues[idx] = fdata == null ? Float.NEGATIVE_INFINITY : fdata.getValue((y > idxSURF ? y - 1 : y) * px + x);
                        idx++;
                    }
                }
            }
            allfdata.setValue(allvalues);
            // The merged grid takes the projection of the primary data and has none when the
            // primary result was null.
            if (fdata != null) allfdata.setProjection(fdata.getProjection());
            return allfdata;
        }
        return data;
    }
    
    /**
     * 垂直断面データリスト
     */
    @Override
    public List getCrossDataList(String group, Date baseTime, String member, Date validTime, List planeList, List elementList, List points, int division, boolean calc) {
        return getCrossDataList(group, baseTime, member, validTime, planeList, elementList, points, division, calc, "NON");
    }
    
    /**
     * 大圏上の垂直断面データリスト
     */
    @Override
    public List getCrossDataListOnGCR(String group, Date baseTime, String member, Date validTime, List planeList, List elementList, List points, int division, boolean calc) {
        return getCrossDataList(group, baseTime, member, validTime, planeList, elementList, points, division, calc, "GCR");
    }

    /**
     * List form of getCrossData: one cross-section per element in elementList, each merged with
     * its SURF row in the same way.
     */
    private List getCrossDataList(String group, Date baseTime, String member, Date validTime, List planeList, List elementList, List points, int division, boolean calc, String type) {
        String GCR = "GCR";
        int idxSURF = planeList.indexOf("SURF");

        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if(reader == null) {
            String file = DEFFILE_MAP.get(group);
            // An unknown group gives one null per requested element, so callers can still match
            // results to elements by position.
            if (file == null ) {
                Object[] objs = new Object[elementList.size()];
                Arrays.fill(objs, null);
                return Arrays.asList(objs);
            }
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+"Sfc2");
        if (reader2 == null) {
            String file2 = DEFFILE_MAP.get(group + "Sfc2");
            if (file2 != null) {
                String root2 = ROOT_MAP.get(group + "Sfc2");
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file2,root2);
                NUSDASREADER_MAP.put(group + "Sfc2", reader2);
            }
        }
        if (idxSURF > -1 && reader2 != null) planeList.remove(idxSURF);

        List dataList;
        if (type.equals(GCR)) {
            dataList = reader.getCrossDataListOnGCR(baseTime,member,validTime,planeList,elementList,points,division,calc);
        } else  {
            dataList = reader.getCrossDataList(baseTime,member,validTime,planeList,elementList,points,division,calc);
        }
        // An empty primary result is replaced by nulls so the element-by-element pairing below has
        // one slot per element.
        if (dataList.isEmpty()) {
            Object[] objs = new Object[elementList.size()];
            Arrays.fill(objs, null);
            dataList = Arrays.asList(objs);
        }
        if (idxSURF != -1 && reader2 != null) {
            String[] sfc = new String[1];
            sfc[0] = "SURF";
            List sfcList = Arrays.asList(sfc);
            List dataList2;
            if (type.equals(GCR)) {
                dataList2 = reader2.getCrossDataListOnGCR(baseTime,member,validTime,sfcList,elementList,points,division,calc);
            } else  {
                dataList2 = reader2.getCrossDataList(baseTime,member,validTime,sfcList,elementList,points,division,calc);
            }
            if (dataList2.isEmpty()) {
                Object[] objs = new Object[elementList.size()];
                Arrays.fill(objs, null);
                dataList2 = Arrays.asList(objs);
            }
            // The results are paired by position, so if the two readers return different numbers
            // of sections the whole result becomes one null per element. planeList keeps SURF
            // removed on this return.
            if (dataList.size() != dataList2.size()) {
                Object[] objs = new Object[elementList.size()];
                Arrays.fill(objs, null);
                return Arrays.asList(objs);
            }            

            List crossDataList = new ArrayList();

            List searchPoints;
            if (type.equals(GCR)) {
                searchPoints = ContourUtilities.createPointListOnGCR(points, division);
            } else  {
                searchPoints = ContourUtilities.createPointList(points, division);
            }

            // SURF goes back at its original index before py is computed, so each merged grid has
            // exactly one row per plane the caller asked for.
            planeList.add(idxSURF,"SURF");
            
            int px = searchPoints.size();
            int py = planeList.size();

            FloatGPVData fdata, fdata2;
            // Sections are paired by index m, which assumes both readers return them in
            // elementList order.
            for (int m=0; m<dataList.size(); m++) {

                fdata = (FloatGPVData)dataList.get(m);
                fdata2 = (FloatGPVData)dataList2.get(m);
                
                int idx = 0;
                FloatGPVData allfdata = new FloatGPVData(px,py);
                float[] allvalues = new float[px * py];
                for(int y=0;y<py;y++){
                    if ("SURF".equals(planeList.get(y))) {
                        for(int x=0;x<px;x++){
                            // A missing SURF or primary section fills its rows with
                            // NEGATIVE_INFINITY instead of dropping the element, so every merged
                            // grid keeps the full px by py size.
                            allvalues[idx] = fdata2 == null ? Float.NEGATIVE_INFINITY : fdata2.getValue(x);
                            idx++;
                        }
                    }else {
                        for(int x=0;x<px;x++){
                            allvalues[idx] = fdata == null ? Float.NEGATIVE_INFINITY : fdata.getValue((y > idxSURF ? y - 1 : y) * px + x);
                            idx++;
                        }
                    }
                }
                allfdata.setValue(allvalues);
                if (fdata != null) {
                    allfdata.setProjection(fdata.getProjection());
                }
                crossDataList.add(allfdata);
            }
            return crossDataList;
            
        }
        return dataList;
    }
        
    /**
     * 時系列データ
     */
    @Override
    public GPVData getSequenceData(String group, Date baseTime, String member, List validTimeList,  List planeList, String element, PointLL point, boolean calc) {
        
        // Time-series version of the SURF split: columns are valid times and rows are planes, with
        // SURF read from the Sfc2 reader at the given point.
        int idxSURF = planeList.indexOf("SURF");
        NusdasReader reader = NUSDASREADER_MAP.get(group);        
        if(reader == null) {
            String file = DEFFILE_MAP.get(group);
            if (file == null) return null;
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+"Sfc2");
        if (reader2 == null) {
            String file2 = DEFFILE_MAP.get(group + "Sfc2");
            if (file2 != null) {
                String root2 = ROOT_MAP.get(group + "Sfc2");
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file2,root2);
                NUSDASREADER_MAP.put(group + "Sfc2", reader2);
            }
        }
        // As in the cross-section methods, the caller's planeList loses SURF here and gets it back
        // only when the merge below runs.
        if (idxSURF > -1 && reader2 != null) planeList.remove(idxSURF);

        GPVData data = reader.getSequenceData(baseTime, member, validTimeList, planeList, element, point, calc);
 
        if (idxSURF != -1 && reader2 != null) {
            String[] sfc = new String[1];
            sfc[0] = "SURF";
            List sfcList = Arrays.asList(sfc);
            GPVData data2 = reader2.getSequenceData(baseTime, member, validTimeList, sfcList, element, point, calc);

            // If the Sfc2 series is missing, the primary series is returned alone, without a SURF
            // row.
            if(data2 == null) return data;
            
            FloatGPVData fdata = (FloatGPVData)data;
            FloatGPVData fdata2 = (FloatGPVData)data2;

            planeList.add(idxSURF,"SURF");
            // One column per valid time; the readers are assumed to return exactly
            // validTimeList.size() values per plane, since that width is used to index their
            // grids.
            int px = validTimeList.size();
            int py = planeList.size();
            int idx = 0;
            FloatGPVData allfdata = new FloatGPVData(px,py);
            float[] allvalues = new float[px * py];
            for(int y=0;y<py;y++){
                if ("SURF".equals(planeList.get(y))) {
                    for(int x=0;x<px;x++){
                        allvalues[idx] = fdata2.getValue(x);
                        idx++;
                    }
                }else {
                    for(int x=0;x<px;x++){
                        // Rows after SURF are shifted back by one to address the primary series,
                        // which was read without SURF. Example: idxSURF 0 and three valid times:
                        // row 1 reads primary indices 0 to 2 and row 2 reads 3 to 5.
                        allvalues[idx] = fdata.getValue((y > idxSURF ? y - 1 : y) * px + x);
                        idx++;
                    }
                }
            }
            allfdata.setValue(allvalues);
            return allfdata;
        }
        
        return data;
    }

    /**
     * 時系列データリスト
     */
    @Override
    public List getSequenceDataList(String group, Date baseTime, String member, List validTimeList, List planeList, List elementList, PointLL point, boolean calc) {
        // Element-list form of getSequenceData over valid times; each element's series is merged
        // with its SURF row and missing series fill their rows with NEGATIVE_INFINITY.
        int idxSURF = planeList.indexOf("SURF");

        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if(reader == null) {
            String file = DEFFILE_MAP.get(group);
            if (file == null ) {
                Object[] objs = new Object[elementList.size()];
                Arrays.fill(objs, null);
                return Arrays.asList(objs);
            }
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+"Sfc2");
        if (reader2 == null) {
            String file2 = DEFFILE_MAP.get(group + "Sfc2");
            if (file2 != null) {
                String root2 = ROOT_MAP.get(group + "Sfc2");
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file2,root2);
                NUSDASREADER_MAP.put(group + "Sfc2", reader2);
            }
        }
        if (idxSURF > -1 && reader2 != null) planeList.remove(idxSURF);

        // The primary reader gets planeList without SURF whenever a Sfc2 reader exists; an empty
        // answer becomes one null per element.
        List dataList = reader.getSequenceDataList(baseTime, member, validTimeList, planeList, elementList, point, calc);
        if (dataList.isEmpty()) {
            Object[] objs = new Object[elementList.size()];
            Arrays.fill(objs, null);
            dataList = Arrays.asList(objs);
        }
        if (idxSURF != -1 && reader2 != null) {
            String[] sfc = new String[1];
            sfc[0] = "SURF";
            List sfcList = Arrays.asList(sfc);
            List dataList2 = reader2.getSequenceDataList(baseTime, member, validTimeList, sfcList, elementList, point, calc);

            if (dataList2.isEmpty()) {
                Object[] objs = new Object[elementList.size()];
                Arrays.fill(objs, null);
                dataList2 = Arrays.asList(objs);
            }
            // Results from the two readers are paired by position; different lengths give one null
            // per element, with SURF still removed from planeList.
            if (dataList.size() != dataList2.size()) {
                Object[] objs = new Object[elementList.size()];
                Arrays.fill(objs, null);
                return Arrays.asList(objs);
            }            

            List seqDataList = new ArrayList();

            planeList.add(idxSURF,"SURF");
            // Width is the number of valid times and height the number of planes after SURF has
            // been put back.
            int px = validTimeList.size();
            int py = planeList.size();

            FloatGPVData fdata, fdata2;
            for (int m=0; m<dataList.size(); m++) {
                fdata = (FloatGPVData)dataList.get(m);
                fdata2 = (FloatGPVData)dataList2.get(m);

                int idx = 0;
                FloatGPVData allfdata = new FloatGPVData(px,py);
                float[] allvalues = new float[px * py];
                for(int y=0;y<py;y++){
                    if ("SURF".equals(planeList.get(y))) {
                        for(int x=0;x<px;x++){
                            allvalues[idx] = fdata2 == null ? Float.NEGATIVE_INFINITY : fdata2.getValue(x);
                            idx++;
                        }
                    }else {
                        for(int x=0;x<px;x++){
                            allvalues[idx] = fdata == null ? Float.NEGATIVE_INFINITY : fdata.getValue((y > idxSURF ? y - 1 : y) * px + x);
                            idx++;
                        }
                    }
                }
                allfdata.setValue(allvalues);
                seqDataList.add(allfdata);
            }
            return seqDataList;
        }
        return dataList;
    }

    /**
     * 時系列データ
     */
    @Override
    public GPVData getSequenceData(String group, List baseTimeList, String member, List planeList, String element, PointLL point, boolean calc) {
        
        // Series across several base times instead of valid times: the same SURF split and merge,
        // with one column per base time.
        int idxSURF = planeList.indexOf("SURF");
        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if (reader == null) {
            String file = DEFFILE_MAP.get(group);
            if (file == null) return null;
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file,root);
            NUSDASREADER_MAP.put(group, reader);
        }
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+"Sfc2");
        if (reader2 == null) {
            String file2 = DEFFILE_MAP.get(group + "Sfc2");
            if (file2 != null) {
                String root2 = ROOT_MAP.get(group + "Sfc2");
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file2,root2);
                NUSDASREADER_MAP.put(group + "Sfc2", reader2);
            }
        }
        if (idxSURF > -1 && reader2 != null) planeList.remove(idxSURF);

        GPVData data = reader.getSequenceData(baseTimeList, member, planeList, element, point, calc);
        if (idxSURF != -1 && reader2 != null) {
            String[] sfc = new String[1];
            sfc[0] = "SURF";
            List sfcList = Arrays.asList(sfc);
            GPVData data2 = reader2.getSequenceData(baseTimeList, member, sfcList, element, point, calc);

            if(data2 == null) return data;
            FloatGPVData fdata = (FloatGPVData)data;
            FloatGPVData fdata2 = (FloatGPVData)data2;

            planeList.add(idxSURF,"SURF");
            // Columns follow baseTimeList, so the merged width is its size and every source grid
            // is indexed with that width.
            int px = baseTimeList.size();
            int py = planeList.size();
            int idx = 0;

            FloatGPVData allfdata = new FloatGPVData(px,py);
            float[] allvalues = new float[px * py];
            for(int y=0;y<py;y++){
                if ("SURF".equals(planeList.get(y))) {
                    for(int x=0;x<px;x++){
                        allvalues[idx] = fdata2.getValue(x);
                        idx++;
                    }
                }else {
                    for(int x=0;x<px;x++){
                        allvalues[idx] = fdata.getValue((y > idxSURF ? y - 1 : y) * px + x);
                        idx++;
                    }
                }
            }
            allfdata.setValue(allvalues);
            return allfdata;
        }
        return data;
    }

    /**
     * 時系列データリスト
     */
    @Override
    public List getSequenceDataList(String group, List baseTimeList,
                                    String member, List planeList,
                                    List elementList, PointLL point, boolean calc) {
        // Element-list series across base times, merged per element like getSequenceDataList over
        // valid times.
        int idxSURF = planeList.indexOf("SURF");
        NusdasReader reader = NUSDASREADER_MAP.get(group);
        if(reader == null) {
            String file = DEFFILE_MAP.get(group);
            // Unlike the valid-time variant, an unknown group returns null here instead of a list
            // of nulls.
            if (file == null) return null;
            String root = ROOT_MAP.get(group);
            NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
            reader = factory.getNusdasReader(file, root);
            NUSDASREADER_MAP.put(group, reader);
        }
        NusdasReader reader2 = NUSDASREADER_MAP.get(group+"Sfc2");
        if (reader2 == null) {
            String file2 = DEFFILE_MAP.get(group + "Sfc2");
            if (file2 != null) {
                String root2 = ROOT_MAP.get(group + "Sfc2");
                NusdasReaderFactory factory = NusdasReaderFactory.getInstance();
                reader2 = factory.getNusdasReader(file2,root2);
                NUSDASREADER_MAP.put(group + "Sfc2", reader2);
            }
        }
        if (idxSURF > -1 && reader2 != null) planeList.remove(idxSURF);

        List dataList = reader.getSequenceDataList(baseTimeList,member,planeList,elementList,point,calc);
        if (dataList.isEmpty()) {
            Object[] objs = new Object[elementList.size()];
            Arrays.fill(objs, null);
            dataList = Arrays.asList(objs);
        }
        if (idxSURF != -1 && reader2 != null) {
            String[] sfc = new String[1];
            sfc[0] = "SURF";
            List sfcList = Arrays.asList(sfc);
            List dataList2 = reader2.getSequenceDataList(baseTimeList, member, sfcList, elementList, point, calc);

            if (dataList2.isEmpty()) {
                Object[] objs = new Object[elementList.size()];
                Arrays.fill(objs, null);
                dataList2 = Arrays.asList(objs);
            }
            if (dataList.size() != dataList2.size()) {
                Object[] objs = new Object[elementList.size()];
                Arrays.fill(objs, null);
                return Arrays.asList(objs);
            }            

            List seqDataList = new ArrayList();

            planeList.add(idxSURF,"SURF");
            // Width comes from baseTimeList; each of the m merged grids has px times py values,
            // with the SURF row taken from the matching Sfc2 series.
            int px = baseTimeList.size();
            int py = planeList.size();

            FloatGPVData fdata, fdata2;
            for (int m=0; m<dataList.size(); m++) {
                fdata = (FloatGPVData)dataList.get(m);
                fdata2 = (FloatGPVData)dataList2.get(m);

                int idx = 0;
                FloatGPVData allfdata = new FloatGPVData(px,py);
                float[] allvalues = new float[px * py];
                for(int y=0;y<py;y++){
                    if ("SURF".equals(planeList.get(y))) {
                        for(int x=0;x<px;x++){
                            allvalues[idx] = fdata2 == null ? Float.NEGATIVE_INFINITY : fdata2.getValue(x);
                            idx++;
                        }
                    }else {
                        for(int x=0;x<px;x++){
                            allvalues[idx] = fdata == null ? Float.NEGATIVE_INFINITY : fdata.getValue((y > idxSURF ? y - 1 : y) * px + x);
                            idx++;
                        }
                    }
                }
                allfdata.setValue(allvalues);
                seqDataList.add(allfdata);
            }
            return seqDataList;
        }

        return dataList;
    }

    @Override
    public void addParameter(String key,String value){
    }

    @Override
    public void setRequestArea(float southLatitude, float northLatitude, float westLongitude, float eastLongitude){
    }
    
}
