/*
 * Holds an ordered mapping from plane names to lists of element names and answers lookups over it.
 * Some lookups report positions in one flat sequence, formed by joining every plane's list in
 * insertion order. Every entry goes through put, which accepts only plane names that fully match
 * one of PLANE_PATTERNS and lists made only of Strings. put stores its own copy of each list and
 * records newly seen elements in amountElementList. getPandoraUrlStr and the static
 * getGPVPlaneElementMap convert between the map and a text form such as "500-GH_T,850-T", and
 * queries hand out unmodifiable lists so callers cannot alter stored lists.
 */
package jp.go.ixvabex.adess.common.access;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GPVデータから取得する高度/要素のマッピングを格納するクラスです。
 */
public class GPVPlaneElementMap
{

	/** 高度/要素のマッピングを格納したマップ */
    private Map planeElementListMap = Collections.synchronizedMap(new LinkedHashMap());

    /** すべての要素(重複なし)を追加順に格納したリスト */
    private List amountElementList = Collections.synchronizedList(new ArrayList());

    /** 正当な高度を示す正規表現の配列 */
    private static final String[] PLANE_PATTERNS =
          new String[]{"\\d{2,4}", "F\\d{3}", "[A-Z]{4,6}", "500M", "3[0-5]5K", "1.5PVU", "2.0PVU"};

    /**
     * コンストラクタ<p>
     * 空オブジェクトを作成します。
     */
    public GPVPlaneElementMap()
    {
    }

    /**
     * コンストラクタ<p>
     * マップに高度リスト（例： 500, 850 ）を格納します。
     * <br> 各高度に同じ要素リスト（例： GH, T ）が設定されます。
     * @param  planeList 高度リスト
     * @param  elementList 高度に設定する要素リスト
     */
    public GPVPlaneElementMap(List planeList, List elementList)
    {
        this();
        // Only the item types of the plane list are checked here: a plane list holding any
        // non-String leaves the map empty, while bad plane names or element lists are rejected one
        // at a time in put.
        if(!validateElementList(planeList))
        {
            return;
        }
        Iterator it = planeList.iterator();
        while(it.hasNext())
        {
            String plane = (String) it.next();
            // Each plane receives its own copy of elementList, made inside put, so the planes
            // never share one list.
            put(plane,elementList);
        }
    }

    /**
     * マップに高度、対応する要素リストのエントリーをセットします。<br>
     * <br> 同じ高度が存在した場合は上書きされ、古い要素リストは返却されません。
     * @param  plane 高度
     * @param  elementList 対応する要素リスト
     * @return マップにエントリーが存在する場合はtrue、エントリーが作成できない場合はfalse
     */
    public boolean put(String plane, List elementList)
    {
        // A null plane, a null list or an empty list is rejected before validation, so no stored
        // list is ever empty.
        if (plane == null || elementList == null || elementList.size() == 0)
        {
            return false;
        }
        // 高度、要素の正常性チェック
        if (!validatePlane(plane) || !validateElementList(elementList))
        {
            return false;
        }
        // Copying keeps later changes to the caller's list out of the map; an existing entry for
        // the same plane is replaced.
        List newElementList = new ArrayList();
        newElementList.addAll(elementList);
        planeElementListMap.put(plane,newElementList);
        // 要素リストへ要素を追加 
        addAmountElementList(newElementList);
        return true;
    }

    /**
     * すべての要素リストにリストの要素を加えます。
     * @param  elementList 対応する要素リスト
     */
    private void addAmountElementList(List elementList){
        if (elementList == null || elementList.size() == 0){
            return;
        }
        Iterator it = elementList.iterator();
		while (it.hasNext()){
			String element = (String)it.next();
			// Duplicates are skipped, so each element appears once, at the position where it was
			// first put.
			if (!amountElementList.contains(element)){
				amountElementList.add(element);
			}
		}
   }

    /**
     * 高度の名称を検証します。(プライベートメソッド)
     * @param  plane 高度
     * @return セットが許容された場合はtrue、それ以外の場合はfalse
     */
    private boolean validatePlane(String plane)
    {
        for (int i = 0; i < PLANE_PATTERNS.length; i++)
        {
            Pattern p = Pattern.compile(PLANE_PATTERNS[i]);
            Matcher m = p.matcher(plane);
            // matches() needs the whole name to fit one pattern: "850" passes through \d{2,4},
            // while "85000" fits none and the method returns false.
            if (m.matches())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 要素リストの内容を検証します。（プライベートメソッド）<br>
     * @param  elementList 要素リスト
     * @return セットが許容された場合はtrue、それ以外の場合はfalse
     */
    private boolean validateElementList(List elementList)
    {
        // A null list makes iterator() throw, and an empty list passes.
        Iterator it = elementList.iterator();
        while (it.hasNext())
        {
            Object obj = it.next();
            if(!(obj instanceof String))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 指定した高度に対する要素リストを返します。
     * @param  plane 高度
     * @return 指定した高度に対する要素リスト、高度にエントリーが存在しない場合はnull
     */
    public List get(String plane)
    {
        List mapElementList = (List) planeElementListMap.get(plane);
        if (mapElementList == null)
        {
            return null;
        }
        // Returns null when the plane has no entry; otherwise callers get a read-only view of the
        // stored copy.
        return Collections.unmodifiableList(mapElementList);
    }

    /**
     * マップから指定した高度の項目を削除します。
     * @param   plane 高度
     * @return マップに高度のエントリーが存在する場合はその値（要素リスト）を、
     *             高度にエントリーが存在しない場合はnull
     */
    public Object remove(String plane)
    {
        return planeElementListMap.remove(plane);
    }

    /**
     * マップに格納されている高度のリストを返します。
     * @return 高度のリスト
     */
    public List planeList()
    {
        // toArray copies the keys in insertion order, so a caller iterating the result is not
        // affected by later puts or removes.
        List planeList = Arrays.asList(planeElementListMap.keySet().toArray());
        return Collections.unmodifiableList(planeList);
    }

    /**
     * 指定した要素が指定した高度に存在するかを検証します。
     * @param  plane 高度
     * @param  element 要素
     * @return 指定した要素が指定した高度に存在する場合はtrue、それ以外の場合はfalse
     */
    public boolean contains(String plane, String element)
    {
        List mapElementList = get(plane);
        if (mapElementList == null)
        {
            return false;
        }
        return mapElementList.contains(element);
    }

    /**
     * 指定した要素が要素リストに存在するかを検証します。
     * @param  element 要素
     * @return 指定した要素が要素リストに存在する場合はtrue、それ以外の場合はfalse
     */
    public boolean contains(String element)
    {
        List planeList = planeList();
        if (planeList == null)
        {
            return false;
        }
        Iterator pit = planeList.iterator();
        while (pit.hasNext())
        {
            String plane = (String) pit.next();
            List mapElementList = get(plane);
            // Stops at the first plane whose list holds the element.
            if (mapElementList.contains(element))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定した要素が指定した高度での、マップ全体での開始インデックス値を返します。
     * @param  plane 高度
     * @param  element 要素
     * @return 指定した要素が指定した高度での、マップ全体での開始インデックス値
     */
    public int indexOf(String plane, String element)
    {
        // 入力チェック
        if (plane == null || element == null)
        {
            return -1;
        }
        List this_mapElementList = get(plane);
        if (this_mapElementList == null || !this_mapElementList.contains(element))
        {
            return -1;
        }
        
        // Example: with 500 → [GH, T] and then 850 → [GH, T, RH] put in that order, indexOf("850",
        // "T") adds 2 for plane 500, then counts GH at 850 and returns 3.
        int idx = 0;
        List planeList = planeList();
        Iterator pit = planeList.iterator();
        while (pit.hasNext())
        {
            String tmp_plane = (String)pit.next();
            List tmp_mapElementList = get(tmp_plane);
            if (!tmp_plane.equals(plane))
            {
                idx += tmp_mapElementList.size();
                continue;
            }
            Iterator meit = tmp_mapElementList.iterator();
            while (meit.hasNext())
            {
                String tmp_element = (String) meit.next();
                if (tmp_element.equals(element))
                {
                    return idx;
                }
                idx++;
            }
        }
        return idx;
    }

    /**
     * 指定した要素がマップ全体のどのインデックス値に当たるかを返します。
     * @param  element 要素
     * @return 指定した要素がマップ全体のどのインデックス値に当たるか、要素がマップ中に存在しない場合はnull
     */
    public int[] indexesOf(String element)
    {
        // 入力チェック
        if (element == null || !contains(element))
        {
            return null;
        }
        // Unlike indexOf, every plane is scanned and every matching position is kept; with the map
        // above, indexesOf("GH") returns {0, 2}.
        List indexList = new ArrayList();
        int idx = 0;
        List planeList = planeList();
        Iterator pit = planeList.iterator();
        while (pit.hasNext())
        {
            String tmp_plane = (String)pit.next();
            List tmp_mapElementList = get(tmp_plane);

            Iterator meit = tmp_mapElementList.iterator();
            while (meit.hasNext())
            {
                String tmp_element = (String) meit.next();
                if (tmp_element.equals(element))
                {
                    indexList.add(new Integer(idx));
                }
                idx++;
            }
        }
        int[] indexes = new int[indexList.size()];
        for (int i = 0; i < indexList.size(); i++)
        {
            indexes[i] = ((Integer) indexList.get(i)).intValue();
        }
        return indexes;
    }

    /**
     * 指定した要素が存在する高度のリストを返します。
     * @param  element 要素
     * @return 指定された要素が存在する高度のリスト、高度にエントリーが存在しない場合は空のリスト
     */
    public List getPlaneList(String element)
    {
        // 入力チェック
        if (element == null || !contains(element))
        {
            // On no match the shared immutable empty list is returned, whereas a match yields a
            // new modifiable list.
            return Collections.EMPTY_LIST;
        }
        List mapPlaneList = new ArrayList();
        List planeList = planeList();
        Iterator pit = planeList.iterator();
        while (pit.hasNext())
        {
            String plane = (String) pit.next();
            if (get(plane).contains(element))
            {
                mapPlaneList.add(plane);
            }
        }
        return mapPlaneList;
    }

    /**
     * マップ検索結果のサイズを返します。
     * @return マップ検索結果のサイズ
     */
    public int size()
    {
        // The total equals the length of the flat sequence, so valid results of indexOf run from 0
        // to size() - 1.
        List planeList = planeList();
        int size = 0;
        Iterator it = planeList.iterator();
        while (it.hasNext())
        {
            String plane = (String) it.next();
            size += get(plane).size();
        }
        return size;
    }

    /**
     * マップを初期化します。
     */
    public void clear()
    {
        planeElementListMap.clear();
        amountElementList = new ArrayList();
    }


    /**
     * GPVのアクセスURLに使用するための構文を、マップから取得します。
     * @return アクセスURLに使用するための構文
     */
    public String getPandoraUrlStr()
    {
        // Each plane is written as the plane, "-" and its elements joined by "_", and planes are
        // joined by ","; the map above gives "500-GH_T,850-GH_T_RH".
        StringBuffer sb = new StringBuffer();
        List planeList = planeList();
        Iterator pit = planeList.iterator();
        while (pit.hasNext())
        {
            String plane = (String) pit.next();
            List mapElementList = get(plane);
            if(mapElementList.size() == 0){
                continue;
            }
            sb.append(plane + "-");
            Iterator meit = mapElementList.iterator();
            while (meit.hasNext())
            {
                String mapElement = (String) meit.next();
                sb.append(mapElement);
                if (meit.hasNext())
                {
                    sb.append("_");
                }
            }
            if (pit.hasNext())
            {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * GPVのアクセスURLに使用する構文から、取得対象の高度/要素マップを生成します。
     * @param  pandoraUrlString Pandora形式のURL文字列
     * @return GPVのアクセスURLに使用する構文から生成された要素マップ
     */
    public static GPVPlaneElementMap getGPVPlaneElementMap(String pandoraUrlString)
    {
        // Each comma-separated entry is split at "-": parts[0] is the plane, parts[1] holds the
        // elements, and any further parts are ignored. An entry without "-", or with nothing after
        // it such as "500-", is skipped.
        String[] entrys = pandoraUrlString.split(",");
        boolean flg = false;
        GPVPlaneElementMap epMap = new GPVPlaneElementMap();
        for (int i = 0; i < entrys.length; i++)
        {
            String[] parts = entrys[i].split("-");
            if (parts.length < 2)
            {
                continue;
            }
            List elementList = Arrays.asList(parts[1].split("_"));
            // split can yield no items, for example for "500-_", so such entries are not passed to
            // put.
            if (elementList.size() != 0)
            {
                flg |= epMap.put(parts[0], elementList);
            }
        }
        // flg becomes true once any put succeeds; when no entry is accepted the method returns
        // null rather than an empty map.
        if (flg)
        {
            return epMap;
        }

        return null;
    }

    /**
     * マップ情報の表現をStringに変換して返します。
     * @return マップ情報の表現
     */
    @Override
    public String toString()
    {
        // Each plane is written on its own line, for example "(高度) 500\t-\t(要素) GH, T".
        String newline = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        sb.append("【GPVデータ取得対象の高度/要素のマッピング】");
        sb.append(newline);
        List planeList = planeList();
        Iterator pit = planeList.iterator();
        while (pit.hasNext())
        {
            String plane = (String) pit.next();
            sb.append("(高度) " + plane);
            List mapElementList = get(plane);
            if(mapElementList.size() != 0){
                sb.append("\t-\t(要素)");
            }
            Iterator meit = mapElementList.iterator();
            while (meit.hasNext())
            {
                sb.append(" " + (String) meit.next());
                if (meit.hasNext())
                {
                    sb.append(",");
                }
            }
            sb.append(newline);
          }
        return sb.toString();
    }

    /**
    * すべての要素(重複なし)を追加順にリストにして返します。
    * @return リストに格納された結合リスト、要素が存在しない場合は空のリスト
    */
    public List getAmountElementList(){
        // Elements are listed in the order they were first put, across all planes.
        return Collections.unmodifiableList(amountElementList);
    }

}
