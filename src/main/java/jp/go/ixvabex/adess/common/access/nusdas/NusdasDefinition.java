/*
 * Parses one NuSDaS definition text file and answers questions about the grid and file layout it
 * describes. The constructor checks the file's base name against two fixed name lists, then
 * readFile fills every field in one pass, dispatching on the first token of each line; some
 * keywords pull extra lines from the same reader. Availability of each element per valid time and
 * plane lands in an ElementMap, and two derived elements (RR1H, TTD) are synthesised from it for
 * the listed files. Path templates are later expanded by convertPath from the type fields, a
 * member and UTC times, and getProjection turns the grid fields into a Projection.
 */
package jp.go.ixvabex.adess.common.access.nusdas;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.proj.ProjCE;
import jp.go.ixvabex.adess.common.proj.ProjDummy;
import jp.go.ixvabex.adess.common.proj.ProjLC;
import jp.go.ixvabex.adess.common.proj.ProjPS;
import jp.go.ixvabex.adess.common.proj.Projection;

/**
 * All parsing happens inside the constructor; afterwards the getters and path builders only read
 * the parsed fields.
 */
public class NusdasDefinition {
    
    /**
     * Availability flags stored flat, indexed as (v * plane + p) * element + e, all false at
     * creation; e.g. with plane=2 and element=4, the flag for v=1, p=0, e=2 sits at (1*2+0)*4+2 =
     * 10.
     */
    public static class ElementMap {
        private final int valid,  plane,  element;
        private final boolean[] flag;
        
        public ElementMap(int valid, int plane, int element) {
            this.valid = valid;
            this.plane = plane;
            this.element = element;
            
            flag = new boolean[valid * plane * element];
        }
        
        /**
         * Sets element e for every valid time and plane: i walks the combined (valid, plane)
         * index, so i * element + e visits every slot belonging to e.
         */
        public void setFlag(int e, boolean f) {
            for(int i = 0; i < valid * plane; i++) {
                flag[i * element + e] = f;
            }
        }
        
        /**
         * Sets element e on plane p for every valid time, leaving other planes untouched.
         */
        public void setFlag(int p, int e, boolean f) {
            for(int i = 0; i < valid; i++) {
                flag[(i * plane + p) * element + e] = f;
            }
        }
        
        /**
         * No per-dimension range checks are made, so callers must keep v, p and e in range; only
         * the total array length is enforced by Java.
         */
        public void setFlag(int v, int p, int e, boolean f) {
            flag[(v * plane + p) * element + e] = f;
        }

        public boolean getFlag(int v, int p, int e) {
            return flag[(v * plane + p) * element + e];
        }
    }
    
    private String version;
    
    private final String file;
    private String root;
    private String pathType;
    /**
     * Default template used when the definition has no "path" line; its underscore placeholders
     * are substituted by convertPath.
     */
    private String path = "_model/_attribute/_space/_time/_name/_basetime";
    /**
     * The file-name template appended after the path; stays empty when no "filename" line exists.
     */
    private String filename = "";
    
    /**
     * Values from the type1, type2 and type3 lines; convertPath substitutes them into the _model,
     * _space, _2d, _3d, _attribute, _time and _name placeholders.
     */
    private String type1_1,  type1_2,  type1_3,  type2_1,  type2_2,  type3_1;
    
    private int validNum;
    private String validUnit, validType;
    /**
     * Allocated by a "validtime" line and filled by the "validtime1" line that must follow it.
     */
    private int[] valids;
    
    private int memberNum;
    private String memberType;
    private String[] members;
    
    private int planeNum;
    private String[] planes;
    
    private int elemNum;
    private String[] elements;
    
    /**
     * Stays null until an "element" line is read, so "elementmap" lines must come after "element",
     * which in turn needs "validtime" and "plane" read first to size the map.
     */
    private ElementMap elementMap = null;
    
    private int sizex,  sizey;
    private float basex,  basey;
    private float blat,  blon;
    private float dx,  dy;
    private float stdlat1,  stdlon1,  stdlat2,  stdlon2;
    private String packing = "";
    private String missing = "";
    
    /**
     * Definition files (matched by base name) that receive one extra derived element during
     * parsing: RR1H for the first, TTD for the list.
     */
    private static final String GSMASIA_SFC_DEF = "ef_prod_surf_ads_asia.def";
    private static final List LOST_TTD_DEFLIST;
    private boolean isGsmAsiaSfc;
    private boolean isLostTTD;
    
    /**
     * Record whether T and RH elementmap lines have been seen and at which element slots, since
     * TTD is derived from both.
     */
    private boolean addMapT;
    private int elemidxT;
    private boolean addMapRH;
    private int elemidxRH;
    
    private static final String ELEMNAME_RAIN = "RAIN";
    private static final String ELEMNAME_RR1H = "RR1H";
    
    private static final String ELEMNAME_T = "T";
    private static final String ELEMNAME_RH = "RH";
    private static final String ELEMNAME_TTD = "TTD";
    
    static {
        String[] lostTtdDefs = {
            "ef_prod_surf_ads_gl.def",
            "ef_prod_p_ads_gl.def",
            "we_prod_sfc_ads_jp.def",
            "we_prod_p_ads_asia.def",
            "we_prod_sfc_ads_nh.def",
            "we_prod_p_ads_nh.def"
        };
        LOST_TTD_DEFLIST = Arrays.asList(lostTtdDefs);
    }
    
    
    /**
     * The base name after the last '/' is matched against the special lists; with no slash,
     * lastIndexOf gives -1 and the whole string is used. The flags must be set before readFile
     * because element parsing consults them. A null root is derived inside readFile.
     */
    public NusdasDefinition(String file, String root) {
        int idx = file.lastIndexOf("/");
        String filename = file.substring(idx + 1);
        
        this.isGsmAsiaSfc = false;
        this.isLostTTD = false;
        
        if(filename.equals(GSMASIA_SFC_DEF)) {
            this.isGsmAsiaSfc = true;
        }
        if(LOST_TTD_DEFLIST.contains(filename)) {
            this.isLostTTD = true;
        }
        
        this.file = file;
        this.root = root;
        readFile(file);
    }

    /**
     * Reads the definition line by line; blank lines and lines whose first token starts with '#'
     * are skipped, and unknown keywords are ignored. ee is the index of the next free element
     * slot.
     */
    private void readFile(String fname) {
        BufferedReader r = null;
        String line;
        String[] items;
        int i, ee;
        
        this.addMapT = false;
        this.addMapRH = false;
        
        try {
            
            // Without an explicit root, data paths are resolved two directory levels above the
            // definition file.
            if(root == null) {
                root = getParentPath();
            }
            r = new BufferedReader(new InputStreamReader(new FileInputStream(fname)));
            
            ee = 0;
            while((line = r.readLine()) != null) {
                items = getTokens(line);
                if(items.length == 0 || items[0].startsWith("#")) {
                    continue;
                }
                
                // format version line of definition file
                if("nusdas".equals(items[0])) {
                    version = items[1];
                } else if(items[0].equals("path")) {
                    // relative_path takes the third token as the template, the nwp_* types map to
                    // fixed templates, and any other type uses the third token only when present,
                    // otherwise keeping the default.
                    pathType = items[1];
                    if("relative_path".equalsIgnoreCase(pathType)) {
                        path = items[2];
                    }else if("nwp_path_s".equalsIgnoreCase(pathType)) {
                        path = "_3d_name/_validtime";
                    } else if("nwp_path_bs".equalsIgnoreCase(pathType)) {
                        path = "_3d_name/_basetime";
                    } else if("nwp_path_m".equalsIgnoreCase(pathType)) {
                        path = "_3d_name/_member/_validtime";
                    } else if("nwp_path_vm".equalsIgnoreCase(pathType)) {
                        path = "_3d_name/_member";
                    } else if(items.length >= 3) {
                        path = items[2];
                    }
                    
                    // Dropping a leading "./" keeps root + "/" + path free of a "/./" segment.
                    if(path.startsWith("./")) {
                        path = path.substring(2);
                    }
                } else if(items[0].equals("filename")) {
                    filename = items[1];
                } else if(items[0].equals("type1")) {
                    type1_1 = items[1];
                    type1_2 = items[2];
                    type1_3 = items[3];
                } else if(items[0].equals("type2")) {
                    type2_1 = items[1];
                    type2_2 = items[2];
                } else if(items[0].equals("type3")) {
                    type3_1 = items[1];
                } else if(items[0].equals("member")) {
                    // Allocates the member array; a later memberlist line fills it, ignoring
                    // surplus names and leaving null entries when fewer names are given.
                    memberNum = Integer.parseInt(items[1]);
                    members = new String[memberNum];
                } else if(items[0].equals("memberlist")) {
                    for(i = 0; i < members.length && i < items.length - 1; i++) {
                        members[i] = items[i + 1];
                    }
                } else if(items[0].equals("validtime")) {
                    validNum = Integer.parseInt(items[1]);
                    validUnit = items[2];
                    validType = items[3];
                    valids = new int[validNum];
                } else if(items[0].equals("validtime1")) {
                    if("ARITHMETIC".equals(items[1])) {
                        // ARITHMETIC fills the series from a start and a step; e.g. start 0,
                        // interval 3 and validNum 4 give 0, 3, 6, 9.
                        int start = Integer.parseInt(items[2]);
                        int interval = Integer.parseInt(items[3]);
                        for(i = 0; i < valids.length; i++) {
                            valids[i] = start + interval * i;
                        }
                    } else if("ALL_LIST".equals(items[1])) {
                        // ALL_LIST values normally fit on this line after the two leading tokens,
                        // with surplus tokens ignored; otherwise the values on this line are taken
                        // and the rest are read from following lines until validNum values are
                        // collected.
                        if(items.length >= valids.length + 2) {
                            // values follow the keyword and the list type
                            for(i = 0; i < valids.length; i++) {
                                valids[i] = Integer.parseInt(items[i + 2]);
                            }
                        } else {
                            i = 0;
                            for(int c = 0; c < items.length - 2; c++) {
                                valids[c] = Integer.parseInt(items[c + 2]);
                                ++i;
                            }
                            // the list continues on the following lines
                            while(i < valids.length) {
                                line = r.readLine();
                                items = getTokens(line);
                                for(int c = 0; c < items.length && i < valids.length; c++) {
                                    valids[i] = Integer.parseInt(items[c]);
                                    ++i;
                                }
                            }
                        }
                    }
                } else if(items[0].equals("plane")) {
                    planeNum = Integer.parseInt(items[1]);
                    planes = new String[planeNum];
                } else if(items[0].equals("plane1")) {
                    // Following lines are appended until there are at least planeNum names after
                    // the keyword; then exactly planeNum names are taken in order.
                    while(planes.length > items.length - 1) {
                        String l = r.readLine();
                        line = line + " " + l;
                        items = getTokens(line);
                    }
                    for(i = 0; i < planes.length; i++) {
                        planes[i] = items[i + 1];
                    }
                } else if(items[0].equals("element")) {
                    elemNum = Integer.parseInt(items[1]);
                    
                    // One extra slot is reserved so the derived element can sit right after its
                    // source element.
                    if(this.isGsmAsiaSfc || this.isLostTTD) {
                        // room for the added 'RR1H' or 'TTD' parameter
                        ++elemNum;
                    }
                    
                    elements = new String[elemNum];
                    elementMap = new ElementMap(validNum, planeNum, elemNum);
                } else if(items[0].equals("elementmap")) {
                    // Registers the element at slot ee and remembers the T and RH slots for the
                    // TTD derivation below.
                    elements[ee] = items[1];

                    if(items[1].equals(ELEMNAME_T)) {
                        addMapT = true;
                        elemidxT = ee;
                    } else if(items[1].equals(ELEMNAME_RH)) {
                        addMapRH = true;
                        elemidxRH = ee;
                    }
                    
                    // Mode 0 marks the element available at every valid time and plane.
                    if(items[2].equals("0")) {  // all file exists
                        elementMap.setFlag(ee, true);
                    } else if(items[2].equals("1")) {   // missing for each plane
                        for(i = 0; i < planeNum; i++) {
                            if(items[i + 3].equals("1")) {
                                elementMap.setFlag(i, ee, true);
                            } else if(items[i + 3].equals("0")) {
                                elementMap.setFlag(i, ee, false);
                            }
                        }
                    } else if(items[2].equals("2")) {   // missing for each valid
                        String[] nextitems;
                        int vlen, v, p, vnum;
                        
                        vnum = 0;
                        vlen = Integer.parseInt(items[3]);
                        for(v = 0; v < vlen; v++) {
                            for(p = 0; p < planeNum; p++) {
                                if(items[p + 4].equals("1")) {
                                    elementMap.setFlag(vnum, p, ee, true);
                                } else if(items[p + 4].equals("0")) {
                                    elementMap.setFlag(vnum, p, ee, false);
                                }
                            }
                            vnum++;
                        }
                        while(vnum < validNum) {
                            String nextLine = r.readLine();
                            nextitems = getTokens(nextLine);
                            vlen = Integer.parseInt(nextitems[0]);
                            for(v = 0; v < vlen; v++) {
                                for(p = 0; p < planeNum; p++) {
                                    if(nextitems[p + 1].equals("1")) {
                                        elementMap.setFlag(vnum, p, ee, true);
                                    } else if(nextitems[p + 1].equals("0")) {
                                        elementMap.setFlag(vnum, p, ee, false);
                                    }
                                }
                                vnum++;
                            }
                        }
                    } else if(items[2].equals("3")) {   // missing with more 2 lines
                        // Mode 3 skips the next two lines and sets no flags, so the element stays
                        // unavailable everywhere.
                        r.readLine();
                        r.readLine();
                    }
                    // Advancing ee here puts any derived element in the slot directly after this
                    // source element.
                    ++ee;
                    
                    if(this.isGsmAsiaSfc && items[1].equals(ELEMNAME_RAIN)) {
                        /**
                         *  This special process for GSM Asia Surface Data
                         */

                        // Add 'RR1H' parameter
                        elements[ee] = ELEMNAME_RR1H;
                        // RR1H starts fully unavailable; only plane 0 at valid indices 0 to 84 is
                        // then set. Valid 1 follows RAIN at 1, later ones need RAIN at both i and
                        // i-1, and valid 0 is forced on. E.g. RAIN at valids 0-3 = true, true,
                        // false, true gives RR1H true, true, false, false.
                        elementMap.setFlag(ee, false);

                        for(i = 1; i < 85; i++) {
                            boolean thisRain = elementMap.getFlag(i, 0, ee - 1);
                            boolean ahbeforeRain = elementMap.getFlag(i - 1, 0, ee - 1);
                            if(i == 1 && thisRain) {
                                elementMap.setFlag(i, 0, ee, true);
                            } else if(i != 1 && thisRain && ahbeforeRain) {
                                elementMap.setFlag(i, 0, ee, true);
                            }
                        }
                        elementMap.setFlag(0, 0, ee, true);
                        
                        ++ee;
                    }
                    
                    // TTD is added once both T and RH have been seen, at the later of the two, and
                    // is available at exactly the (valid, plane) cells where both T and RH are.
                    if(this.isLostTTD && addMapT && addMapRH && (items[1].equals(ELEMNAME_T) || items[1].equals(ELEMNAME_RH))) {
                        // Add 'TTD' parameter
                        elements[ee] = ELEMNAME_TTD;
                        elementMap.setFlag(ee, false);
                        
                        for(int v = 0; v < validNum; v++) {
                            for(int p = 0; p < planeNum; p++) {
                                boolean thisT = elementMap.getFlag(v, p, elemidxT);
                                boolean thisRH = elementMap.getFlag(v, p, elemidxRH);
                                if(thisT && thisRH) {
                                    elementMap.setFlag(v, p, ee, true);
                                }
                            }
                        }
                        
                        ++ee;
                    }
                    
                } else if(items[0].equals("size")) {
                    sizex = Integer.parseInt(items[1]);
                    sizey = Integer.parseInt(items[2]);
                } else if(items[0].equals("basepoint")) {
                    basex = Float.parseFloat(items[1]);
                    basey = Float.parseFloat(items[2]);
                    // Basepoint tokens are grid x, grid y, then longitude before latitude, each
                    // with an optional hemisphere suffix.
                    blon = getLatLonValue(items[3]);
                    blat = getLatLonValue(items[4]);
                } else if(items[0].equals("standard")) {
                    stdlon1 = getLatLonValue(items[1]);
                    stdlat1 = getLatLonValue(items[2]);
                    // The second standard point is optional; without it stdlon2 and stdlat2 keep
                    // their default 0.
                    if(items.length > 3) {
                        stdlon2 = getLatLonValue(items[3]);
                        stdlat2 = getLatLonValue(items[4]);
                    }
                } else if(items[0].equals("distance")) {
                    dx = Float.parseFloat(items[1]);
                    dy = Float.parseFloat(items[2]);
                } else if(items[0].equals("packing")) {
                    packing = items[1];
                } else if(items[0].equals("missing")) {
                    missing = items[1];
                }
            }
        } catch(NumberFormatException numex) {
            throw new RuntimeException("NuSDaS定義ファイルの数値が不正です: " + fname, numex);
        } catch(IOException e) {
            throw new RuntimeException("NuSDaS定義ファイルを読めません: " + fname, e);
        } finally {
            if(r != null) {
                try{ r.close(); } catch(IOException e) {}
            }
        }
    }

    /**
     * Splits on StringTokenizer's default whitespace delimiters, so repeated spaces or tabs
     * produce no empty tokens.
     */
    private String[] getTokens(String line) {
        StringTokenizer token = new StringTokenizer(line);
        int size = token.countTokens();
        String items[] = new String[size];
        for(int i = 0; i < items.length; i++) {
            items[i] = token.nextToken();
        }
        return items;
    }
    
    /**
     * A trailing E or N keeps the sign and W or S negates it; e.g. "140.5E" gives 140.5, "20S"
     * gives -20, and an unsuffixed value is parsed as is.
     */
    private float getLatLonValue(String str) {
        float ret = 0;
        if(str.endsWith("E") || str.endsWith("N")) {
            ret = Float.parseFloat(str.substring(0, str.length() - 1));
        } else if(str.endsWith("W") || str.endsWith("S")) {
            ret = -Float.parseFloat(str.substring(0, str.length() - 1));
        } else {
            ret = Float.parseFloat(str);
        }
        
        return ret;
    }
    
    /**
     * Strips the last two path components, e.g. "/data/def/x.def" gives "/data"; the file path
     * needs at least two '/' characters, or the second search returns -1 and substring throws.
     */
    public String getParentPath() {
        int i = file.lastIndexOf('/');
        i = file.lastIndexOf('/', i - 1);
        return file.substring(0, i);
    }
    
    /**
     * Joins root, path template and file-name template with '/', then expands all placeholders for
     * the given member and times.
     */
    public String getRecordFileName(String member, Date baseTime, Date validTime) {
        StringBuffer bufr = new StringBuffer(root);
        bufr.append("/");
        bufr.append(path);
        bufr.append("/");
        bufr.append(filename);
        
        return convertPath(bufr.toString(), member, baseTime, validTime);
    }
    
    /**
     * Gives the directory just above the base-time level: the path is cut at the '/' before
     * _basetime. The first listed member fills _member, and no times are passed, so any time
     * placeholders stay literal. Returns null when neither path nor filename carries _basetime.
     */
    public String getBaseTimeRootPath() {
        int pos;
        
        String member = null;
        if((pos = path.indexOf("_member")) > 0) {
            member = members[0];
        }
        
        if((pos = path.indexOf("_basetime")) < 0){
            if("_basetime".equals(filename)) {
                return convertPath(root + "/" + path, member, null, null);
            } else {
                return null;
            }
        }
        
        StringBuffer bufr = new StringBuffer(root);
        bufr.append("/");
        bufr.append(path.substring(0, pos - 1));
        
        return convertPath(bufr.toString(), member, null, null);
    }

    /**
     * Only paths whose valid time forms a directory or file-name level qualify; all others return
     * null.
     */
    public String getValidTimeRootPath(Date baseTime) {
        if(!"nwp_path_s".equalsIgnoreCase(pathType)
                && !"nwp_path_m".equalsIgnoreCase(pathType)
                && !"_validtime".equals(filename)) {
            return null;
        }
        
        int pos = path.indexOf("_validtime");
        String member = null;
        if((path.indexOf("_member")) > 0) {
            member = members[0];
        }
        
        StringBuffer bufr = new StringBuffer(root);
        bufr.append("/");
        // When _validtime sits beyond the first character, the cut drops it and its preceding '/';
        // otherwise the whole path is kept, and convertPath fills any _validtime with the base
        // time.
        bufr.append((pos > 1) ? path.substring(0, pos - 1) : path);
        
        return convertPath(bufr.toString(), member, baseTime, null);
    }
    
    /**
     * Each placeholder is replaced at its first occurrence only, in this fixed order, with times
     * formatted in UTC as 12 digits from year to minute. _name and _member are padded with '_' to
     * four characters, e.g. "ABC" becomes "ABC_", and a value longer than four characters makes
     * substring throw.
     */
    private String convertPath(String pathName, String member, Date baseTime, Date validTime){
        SimpleDateFormat format;
        format = new SimpleDateFormat("yyyyMMddHHmm");
        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        StringBuffer bufr = new StringBuffer(pathName);
        int pos = 0;
        if((pos = bufr.indexOf("_model")) >= 0) {
            bufr.replace(pos, pos + "_model".length(), type1_1);
        }
        if((pos = bufr.indexOf("_space")) >= 0) {
            bufr.replace(pos, pos + "_space".length(), type1_2 + type1_3);
        }
        if((pos = bufr.indexOf("_2d")) >= 0) {
            bufr.replace(pos, pos + "_2d".length(), type1_2);
        }
        if((pos = bufr.indexOf("_3d")) >= 0) {
            bufr.replace(pos, pos + "_3d".length(), type1_3);
        }
        if((pos = bufr.indexOf("_attribute")) >= 0) {
            bufr.replace(pos, pos + "_attribute".length(), type2_1);
        }
        if((pos = bufr.indexOf("_time")) >= 0) {
            bufr.replace(pos, pos + "_time".length(), type2_2);
        }
        if((pos = bufr.indexOf("_name")) >= 0) {
            String n = type3_1 + "____".substring(type3_1.length());
            bufr.replace(pos, pos + "_name".length(), n);
        }
        if(member != null) {
            if((pos = bufr.indexOf("_member")) >= 0) {
                String m = member + "____".substring(member.length());
                bufr.replace(pos, pos + "_member".length(), m);
            }
        }
        if(baseTime != null) {
            if((pos = bufr.indexOf("_basetime")) >= 0) {
                bufr.replace(pos, pos + "_basetime".length(), format.format(baseTime));
            }
        }
        
        if(baseTime != null && (pos = bufr.indexOf("_basetime")) >= 0){
            bufr.replace(pos, pos + "_basetime".length(), format.format(baseTime));
        }
        
        // Without a valid time, _validtime is filled with the base time; with neither, it stays
        // literal.
        Date valid = validTime;
        if(valid == null) {
            valid = baseTime;
        }
        if(valid != null) {
            if( (pos = bufr.indexOf("_validtime")) >= 0) {
                bufr.replace(pos, pos + "_validtime".length(), format.format(valid));
            }
        }
        
        return bufr.toString();
    }
    
    /**
     * Returns an empty list when no member line was read; otherwise a fixed-size list view over
     * the member array, which may contain nulls.
     */
    public List getMemberList() {
        if(members == null || members.length == 0) {
            return Collections.EMPTY_LIST;
        } else {
            return Arrays.asList(members);
        }
    }
    
    /**
     * Returns the internal array itself, so changes by the caller alter this definition's state.
     */
    public int[] getValidTimeArray() {
        return valids;
    }

    public String getValidTimeUnit() {
        return validUnit;
    }
    
    /**
     * Needs a plane line to have been read, since planes is otherwise null.
     */
    public List getPlaneList() {
        return Arrays.asList(planes);
    }
    
    /**
     * Lists, in definition order and without duplicates, the elements available at one or more
     * valid times on the given plane; an unknown plane name gives an empty list.
     */
    public List getElementList(String plane) {
        List list = new ArrayList();
        int p = Arrays.asList(planes).indexOf(plane);
        if(p < 0) {
            return Collections.EMPTY_LIST;
        }
        
        for(int e = 0; e < elemNum; e++) {
            for(int v = 0; v < validNum; v++) {
                if(elementMap.getFlag(v, p, e) && !list.contains(elements[e])) {
                    list.add(elements[e]);
                    break;
                }
            }
        }
        
        return list;
    }
    
    /**
     * Includes derived RR1H and TTD names; a reserved extra slot that was never filled appears as
     * null.
     */
    public List getElementList() {
        return Arrays.asList(elements);
    }
    
    /**
     * The base point is 1-based in the file and converted to 0-based. For LL, bounds extend from
     * it with latitude decreasing as y grows; e.g. blon 100, dx 0.5, basex 1 and sizex 10 give lon
     * 100 to 105. LM returns without a frame, ST gives a dummy, and any other type gives null.
     */
    public Projection getProjection() {
        Projection proj = null;
        final float bx = basex - 1;
        final float by = basey - 1;
        if(type1_2.equals("LL")) {
            float minlon = blon - dx * bx;
            float maxlon = blon + dx * (sizex - bx);
            float maxlat = blat + dy * by;
            float minlat = blat - dy * (sizey - by);
            proj = new ProjCE(minlon, minlat, maxlon, maxlat, 0, 0, sizex, sizey);
            proj.setFrame(0, 0, sizex, sizey);
            return proj;
        } else if(type1_2.equals("PS")) {
            proj = new ProjPS(stdlon1, stdlat1, dx, blon, blat, bx, by);
            proj.setFrame(0, 0, sizex, sizey);
            return proj;
        } else if(type1_2.equals("LM")) {
            return new ProjLC(stdlon1, stdlat1, stdlat2, dx, blon, blat, bx, by);
        } else if(type1_2.equals("ST")) {
            return new ProjDummy();
        } {
            return null;
        }
    }
    
    public int getSizeX() {
        return sizex;
    }
    
    public int getSizeY() {
        return sizey;
    }
    
    /**
     * Detect all grobal LatLong data attribute
     */
    public boolean isGrobal() {
        // True only for LL grids whose total span dx * sizex is within 0.001 of 360 degrees, e.g.
        // dx 1.25 with sizex 288.
        if(!"LL".equals(type1_2)) {
            return false;
        }
        
        double minlon = blon;
        double maxlon = blon + dx * sizex;
        
        if(Math.abs(maxlon - minlon - 360) < 1E-3) {
            return true;
        } else {
            return false;
        }
    }
    
    public String getProjectionType() {
        return type1_2;
    }
    
    public float getBasePointX() {
        return basex;
    }
    
    public float getBasePointY() {
        return basey;
    }
    
    public float getBasePointLatitude() {
        return blat;
    }
    
    public float getBasePointLongitude() {
        return blon;
    }
    
    public float getGridIntervalX() {
        return dx;
    }
    
    public float getGridIntervalY() {
        return dy;
    }
    
    public float getStandardLatitude1() {
        return stdlat1;
    }
    
    public float getStandardLongitude1() {
        return stdlon1;
    }
    
    public float getStandardLatitude2() {
        return stdlat2;
    }
    
    public float getStandardLongitude2() {
        return stdlon2;
    }

    public String getFile() {
        return file;
    }
    
    /**
     * True only when the file-name template is exactly the _validtime placeholder, meaning one
     * file per valid time.
     */
    public boolean isFileNameValidTime() {
        return "_validtime".equals(filename);
    }

    public String getPathType() {
        return pathType;
    }

    public String getVersion() {
        return version;
    }
}
