/*
 * Serves weekly forecast source locations from an XML file rather than a database table. Each
 * search parses the whole file with SAX and keeps entries whose validity period covers the current
 * time and whose code lies in the requested range. It then resolves their AmedasNumber and
 * FirstArea records through the wrapped TableAccess in two batched searches. The FileAccess
 * supplies the XML stream, addParameter forwards settings to both accessors, and each parse uses a
 * fresh handler, so nothing is cached between searches.
 */
package jp.go.ixvabex.adess.common.access.table;

import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.access.FileAccess;
import jp.go.ixvabex.adess.common.access.TableAccess;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeekSourceLocationAccess implements TableAccess{
    
    private static final String FILEKEY="WeekSourceXML";
    
    private static final String FILENAME="sourceLocationName.xml";
    
    /**
     * The pattern reads the trailing Z as a literal, so the zone is set to UTC to interpret the
     * timestamps as UTC.
     */
    private static final SimpleDateFormat XMLDATEFORMAT;
    
    static {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        XMLDATEFORMAT=sdf;
    }
    
    /**
     * The parser is given a Reader, so the file is decoded as Shift_JIS whatever encoding it
     * declares.
     */
    private static final String CHARSET="Shift_JIS";
    
    private final FileAccess faccess;
    
    private final TableAccess taccess;
	
	public WeekSourceLocationAccess(FileAccess faccess, TableAccess taccess){
		this.faccess=faccess;
		this.taccess=taccess;
	}

	/**
	 * The group argument is not used; the inclusive string range is applied to
	 * sourceLocation1Name, the forecast area code.
	 */
	public List search(String group, String startKeyName, String endKeyName)
			throws AdessCommonException {
		
		return parse("sourceLocation1Name",startKeyName,endKeyName);
	}

	public List search(String group, String[] keyName) throws AdessCommonException {
		// A null key array returns every currently valid entry.
		if(keyName==null)
			return parse("sourceLocation1Name",null,null);
		
		// Arrays.asList is backed by keyName, so this sort also reorders the caller's array. The
		// first and last keys bound the parse, then exact membership drops unrequested codes: keys
		// 330, 310, 320 parse 310 to 330, and an entry 315 is dropped.
		List codeList = Arrays.asList(keyName);
		Collections.sort(codeList);
		
		List searchLocList=parse("sourceLocation1Name",(String)codeList.get(0),(String)codeList.get(codeList.size()-1));
		List locList = new ArrayList();
		Iterator it = searchLocList.iterator();
		while(it.hasNext()) {
		    WeekSourceLocation loc = (WeekSourceLocation) it.next();
			if(codeList.contains(loc.getCode())){
				locList.add(loc);
			}
		}
		
		return locList;
	}

	public List search(String group, float southLatitude,float northLatitude, float westLongitude, float eastLongitude) throws AdessCommonException {
		
		// The whole file is parsed and the inclusive box test runs afterward on positions taken
		// from each entry's first area.
		List searchLocList = parse("sourceLocation1Name",null,null);
		List locList = new ArrayList();
		Iterator it = searchLocList.iterator();
		while(it.hasNext()) {
		    WeekSourceLocation loc = (WeekSourceLocation) it.next();
		    float lat = loc.getLatitude();
			float lon = loc.getLongitude();
			if(southLatitude<=lat&&lat<=northLatitude&&
					westLongitude<=lon&&lon<=eastLongitude)
				locList.add(loc);
		}
		
		return locList;
	}

	public void addParameter(String key, String value) {
		faccess.addParameter(key,value);
		taccess.addParameter(key,value);
		
	}
	
	/**
	 * The file is reread and the current time is sampled again on every call; parser, SAX and I/O
	 * errors are wrapped in AdessCommonException.
	 */
	private List parse(String searchAttr,String start, String end) throws AdessCommonException{
		try {
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			// external general entities are not resolved
			spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			SAXParser parser = spfactory.newSAXParser();
			SourceLocationXMLSAXHandler handler=new SourceLocationXMLSAXHandler(searchAttr,start,end);
			InputStreamReader isr=new InputStreamReader(faccess.getInputStream(FILEKEY,FILENAME),CHARSET);
			InputSource is=new InputSource(isr);
			
			parser.parse(is,handler);
			
			return handler.createSourceLocationList();
		
		} catch (ParserConfigurationException e) {
		    throw new AdessCommonException(e);
		} catch (SAXException e) {
		    throw new AdessCommonException(e);
		} catch (IOException e) {
		    throw new AdessCommonException(e);
		}
	}
	
	private class SourceLocationXMLSAXHandler extends DefaultHandler{
		
        private static final String ATTRNAME_STARTVALIDATIONTIME = "startValidationTime";
        private static final String ATTRNAME_ENDVALIDATIONTIME = "endValidationTime";
        private static final String ATTRNAME_SOURCELOCATION1NAME = "sourceLocation1Name";
        private static final String ATTRNAME_LOCATION1NAMEKANJI = "location1NameKanji";
        private static final String ATTRNAME_SOURCELOCATION2NAME = "sourceLocation2Name";
        private static final String ATTRNAME_FIRSTAREACODE = "firstAreaCode";
        private static final String ATTRNAME_INTERNATIONALAREANUMBER = "internationalAreaNumber";

		private final String searchAttr;
		
		private final String start;
		
		private final String end;
		
		/**
		 * Sampled once per handler, so every validity window in one parse is checked against the
		 * same instant.
		 */
		private final long currentTime;
		
		/**
		 * Starts false, so entries before the first usable validity property are skipped; each
		 * 3-attribute property resets the flag for the entries after it.
		 */
		private boolean currentTimeValidation;
		
		private final List locList;
		
		/**
		 * Distinct codes in first-seen order, so each linked table is searched once per parse
		 * instead of once per entry.
		 */
		private final List amedasCodeList;
		
		private final List firstAreaCodeList;
		
		public SourceLocationXMLSAXHandler(String searchAttr,String start,String end){
			this.searchAttr=searchAttr;
			this.start=start;
			this.end=end;
			currentTime=System.currentTimeMillis();
			locList=new ArrayList();
			amedasCodeList=new ArrayList();
			firstAreaCodeList=new ArrayList();
		}
		
		public void startElement(String namespaceURI,String localName,String qName, Attributes	attrs){
			
			if("property".equals(qName)){
				// a property with 3 attributes holds a validity period for the entries that follow
				if(attrs.getLength()==3){
					// A validity property missing either time, or holding an unparsable time,
					// turns off the entries that follow; both ends are inclusive.
					int svtIdx=attrs.getIndex(ATTRNAME_STARTVALIDATIONTIME);
					int evtIdx=attrs.getIndex(ATTRNAME_ENDVALIDATIONTIME);
					if(svtIdx==-1 || evtIdx==-1){
						currentTimeValidation=false;
						return;
					}
					
					try {
                        long startTime=XMLDATEFORMAT.parse(attrs.getValue(svtIdx)).getTime();
                        long endTime=XMLDATEFORMAT.parse(attrs.getValue(evtIdx)).getTime();
                        currentTimeValidation=(startTime<=currentTime)&&(endTime>=currentTime);
                    } catch (ParseException e) {
                        currentTimeValidation=false;
                    }
					
				}else if(attrs.getLength()==11){
					// Entries are recognised by having exactly 11 attributes and are ignored while
					// the latest validity window does not cover the current time.
					if(!currentTimeValidation){
						return;
					}
					
					int sl1nIdx=attrs.getIndex(ATTRNAME_SOURCELOCATION1NAME);
					int l1nkIdx=attrs.getIndex(ATTRNAME_LOCATION1NAMEKANJI);
					int sl2nIdx=attrs.getIndex(ATTRNAME_SOURCELOCATION2NAME);
					int facIdx=attrs.getIndex(ATTRNAME_FIRSTAREACODE);
					int ianIdx=attrs.getIndex(ATTRNAME_INTERNATIONALAREANUMBER);
					// An entry missing any of the five attributes used below is skipped.
					if(sl1nIdx==-1 || l1nkIdx==-1 || sl2nIdx==-1 || facIdx==-1 || ianIdx==-1){
						return;
					}
					
					// The filter applies only when both bounds are given. It compares strings, so
					// "9" sorts after "10", and an unrecognised searchAttr drops every entry.
					if(start!=null&&end!=null){
						int searchAttrIdx=-1;
						if(ATTRNAME_SOURCELOCATION1NAME.equals(searchAttr)){
		        			searchAttrIdx=sl1nIdx;
		        		}else if(ATTRNAME_LOCATION1NAMEKANJI.equals(searchAttr)){
		        			searchAttrIdx=l1nkIdx;
		        		}else if(ATTRNAME_SOURCELOCATION2NAME.equals(searchAttr)){
		        			searchAttrIdx=sl2nIdx;
		        		}else if(ATTRNAME_FIRSTAREACODE.equals(searchAttr)){
		        			searchAttrIdx=facIdx;
		        		}else if(ATTRNAME_INTERNATIONALAREANUMBER.equals(searchAttr)){
		        			searchAttrIdx=ianIdx;
		        		}
						if(searchAttrIdx==-1){
		        			return;
		        		}
						
						String findAttr=attrs.getValue(searchAttrIdx);
						if(findAttr.compareTo(start)<0 || findAttr.compareTo(end)>0)
							return;
					}
					
					String amedasCode=attrs.getValue(sl2nIdx);
					String firstAreaCode=attrs.getValue(facIdx);
					WeekSourceLocation loc=new WeekSourceLocation();
					loc.setForecastAreaCode(attrs.getValue(sl1nIdx));
					loc.setForecastAreaName(attrs.getValue(l1nkIdx));
					loc.setAmedasCode(amedasCode);
					loc.setFirstAreaCode(firstAreaCode);
					loc.setNormalPointCode(attrs.getValue(ianIdx));
					locList.add(loc);
					
					if(!amedasCodeList.contains(amedasCode))
						amedasCodeList.add(amedasCode);
					if(!firstAreaCodeList.contains(firstAreaCode))	
						firstAreaCodeList.add(firstAreaCode);
				}
			}
		}
		
		/**
		 * Must run after parsing has filled the lists. A code that taccess does not return leaves
		 * that link null.
		 */
		public List createSourceLocationList() throws AdessCommonException{
			String[] amedasCodes=new String[amedasCodeList.size()];
			for(int i=0;i<amedasCodes.length;i++)
				amedasCodes[i]=(String)amedasCodeList.get(i);
			List amedasList=amedasCodes.length==0?
					Collections.EMPTY_LIST:taccess.search("AMEDAS_NUMBER",amedasCodes);
			Map amedasMap=new HashMap();
			Iterator it = amedasList.iterator();
			while(it.hasNext()){
				AmedasNumber amedas = (AmedasNumber)it.next();
				amedasMap.put(amedas.getCode(),amedas);
			}
			
			String[] firstAreaCodes=new String[firstAreaCodeList.size()];
			for(int i=0;i<firstAreaCodes.length;i++)
				firstAreaCodes[i]=(String)firstAreaCodeList.get(i);
			List firstAreaList=firstAreaCodes.length==0?
					Collections.EMPTY_LIST:taccess.search("FIRSTAREA",firstAreaCodes);
			Map firstAreaMap=new HashMap();
			it = firstAreaList.iterator();
			while(it.hasNext()){
				FirstArea firstArea = (FirstArea)it.next();
				firstAreaMap.put(firstArea.getCode(),firstArea);
			}
			
			it = locList.iterator();
			while(it.hasNext()){
				WeekSourceLocation loc = (WeekSourceLocation)it.next();
				AmedasNumber amedas=(AmedasNumber)amedasMap.get(loc.getAmedasCode());
				loc.setAmedas(amedas);
				FirstArea firstArea=(FirstArea)firstAreaMap.get(loc.getFirstAreaCode());
				loc.setFirstArea(firstArea);
			}
			// Uses WeekSourceLocation.compareTo, so the result is ordered by forecast area code.
			Collections.sort(locList);
			return locList;
		}
	}
}
