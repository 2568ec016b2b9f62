/*
 * Holds one rectangular grid of byte samples spanning min_i..max_i by min_j..max_j, filled from
 * Units that each carry a sub-rectangle of bytes and its Section1 header. Bytes are stored row by
 * row. A cell holding 0x80, including any cell no unit has filled, reads as missing (negative
 * infinity), and other bytes read as unsigned values up to 255. BitPack decodes that raw value by
 * scaling it with a power of two and adding a base, and Level uses it as an index into a table of
 * levels. Plane and Parameter identify a unit for isMatch, and Info holds descriptive strings.
 */
package jp.go.ixvabex.adess.common.access.develop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import jp.go.ixvabex.adess.common.access.AbstractGPVData;

abstract class DomesticBinaryGPVData extends AbstractGPVData {
	/**
	 * One decoded block: its header, its valid time and its own copy of its byte samples.
	 */
	static class Unit {
		private Section1 sec1 = null;
		private long validTime;
		private byte[] values = null;
		Section1 getSection1(){
			return sec1;
		}
		Date getValidTime(){
			// Long.MIN_VALUE marks an unset valid time and yields null; any other value yields a
			// new Date on each call.
			return validTime != Long.MIN_VALUE ? new Date(validTime) : null;
		}
		void setValue(byte[] value, int pos, int length){
			// Copies only the slice value[pos..pos+length-1], so the caller's buffer can be reused
			// afterward.
			values = new byte[length];
			System.arraycopy(value, pos, values, 0, length);
		}
		void setValidTime(Date validTime){
			this.validTime = validTime.getTime();			
		}
		void setSection1(Section1 sec1){
			this.sec1 = sec1;
		}
		
		/**
		 * Compares plane, parameter and valid time by value, using the equals methods that Plane
		 * and Parameter define.
		 */
		boolean isMatch(Date valid, Plane plane, Parameter param){
			return sec1.plane.equals(plane) && sec1.param.equals(param) && getValidTime().equals(valid);
		}
		
		byte getValue(int i, int j){
			// Row-major index inside the unit's own box: with min_i 1, max_i 3 and min_j 5, cell
			// (2, 6) is at (6-5)*3 + (2-1) = 4.
			int sizex = sec1.max_i - sec1.min_i + 1;
			int pos = (j - sec1.min_j) * sizex + (i - sec1.min_i);
			return values[pos];
		}
	}
	
	static class Plane {
		private final int type;
		private final int value1;
		private final int value2;
		Plane(int type, int v1, int v2){
			this.type = type;
			this.value1 = v1;
			this.value2 = v2;
		}
		public boolean equals(Object obj){
			Plane p = (Plane) obj;
			return type == p.type && value1 == p.value1 && value2 == p.value2; 
		}
		public int hashCode(){
			// Combines the three codes with factor 31, so equal planes give equal hashes; for
			// example, (1, 0, 0) gives 961.
			return type * 31 * 31 + value1 * 31 + value2;
		}
		public String toString(){
			if(type == 1){
				return "SURF";
			}
			return super.toString();			
		}		
	}
	
	static class Parameter {
		private final int param;
		/**
		 * Shared constants; toString names each of these codes, and any other code falls back to
		 * Object's form.
		 */
		static final Parameter RR1H = new Parameter(200);
		static final Parameter POP6 = new Parameter(215);
		static final Parameter MRR6 = new Parameter(216);
		static final Parameter MRR3 = new Parameter(222);
		static final Parameter WCAT = new Parameter(229);
		Parameter(int p){
			param = p;
		}
		public boolean equals(Object obj){
			Parameter p = (Parameter) obj;
			return param == p.param; 
		}
		
		/**
		 * The code itself serves as the hash, consistent with equals.
		 */
		public int hashCode(){
			return param;
		}
		public String toString(){
			switch(param){
			case 200: return "RR1H";
			case 215: return "POP6";
			case 216: return "MRR6";
			case 222: return "MRR3";
			case 229: return "WCAT";
			};
			return super.toString();			
		}
	}
	
	/**
	 * Header values of a unit; the min and max index fields bound the box used by Unit.getValue
	 * and addUnit.
	 */
	static class Section1 {
		int length;
		int division;
		int version;
		int editor;
		int model;
		int grid;
		Parameter param;
		long baseTime;
		Plane plane;
		int timeUnit;
		int startTime;
		int endTime;
		int periodRemark;
		int meanNumber;
		int packing;
		int min_i;
		int min_j;
		int max_i;
		int max_j;
		int bit;
		int amp;
		float base;
		int max;
		
		public int SEC1_LENGTH=44;
		
		Plane getPlane(){
			return plane;
		}
		
		Parameter getParameter(){
			return param;
		}
		
		int getMaxJ(){
			return max_j;
		}
		
		int getMaxI(){
			return max_i;
		}
		
		int getMinJ(){
			return min_j;
		}
		
		int getMinI(){
			return min_i;
		}
		
		int getAmp(){
			return amp;
		}
		
		float getBase(){
			return base;
		}
		
		int getGrid(){
			return grid;
		}
	}
	
	static class Info {
		private String name;
		private String hkind;
		private String hbranch;
		private String pattern;
		private String elements;
		
		Info(String name, String hkind, String hbranch, String pattern, String elements){
			this.name = name;
			this.hkind = hkind;
			this.hbranch = hbranch;
			this.pattern = pattern;
			this.elements = elements;
		}
		
		public Info(){
		}
		
		public void setName(String name){
			this.name = name;
		}
		public void setElementString(String elements){
			this.elements = elements;
		}
		public void setHeaderBranch(String hbranch){
			this.hbranch = hbranch;
		}
		public void setHeaderKind(String hkind){
			this.hkind = hkind;
		}
		public void setPattern(String pattern){
			this.pattern = pattern;
		}

		String getName(){
			return name;
		}
		
		String getHeaderKind(){
			return hkind;
		}
		
		String getPattern(){
			return pattern;
		}
		
		String getHeaderBranch(){
			return hbranch;
		}
		
		List getElementList(){
			// Splits the comma-separated list; StringTokenizer skips empty tokens, so "A,,B"
			// yields [A, B].
			StringTokenizer token = new StringTokenizer(elements, ",");
			List list = new ArrayList();
			while(token.hasMoreTokens()){
				list.add(token.nextToken());
			}
			return list;
		}
	}
	
	static class BitPack extends DomesticBinaryGPVData {
		private final int amp;
		private final float base;

		public BitPack(int min_i, int min_j, int max_i, int max_j, int amp, float base) {
			super(min_i, min_j, max_i, max_j);
			this.amp = amp;
			this.base = base;
		}
		
		/**
		 * Scales the raw value by 2^amp and adds base: amp -1, base 0.5 and a stored 10 give
		 * 10*0.5+0.5 = 5.5. A missing cell stays negative infinity.
		 */
		public float getValue(int pos){
			float val = super.getValue(pos);
			val = val * (float)(Math.pow(2.0, amp)) + base;
			return val;
		}
	}
	
	static class Level extends DomesticBinaryGPVData {
		private final float[] level;
		public Level(int min_i, int min_j, int max_i, int max_j, float[] level) {
			super(min_i, min_j, max_i, max_j);
			// The table is copied, so later changes to the caller's array do not alter results.
			this.level = new float[level.length];
			System.arraycopy(level, 0, this.level, 0, level.length);
		}
		
		public float getValue(int pos){
			// A missing cell's negative infinity casts to Integer.MIN_VALUE, fails the range test
			// and comes back as negative infinity; a raw 2 with a four-entry table returns
			// level[2].
			int val = (int) super.getValue(pos);
			if(!(val < 0 || val >= level.length)){
				return level[val];
			} else {
				return Float.NEGATIVE_INFINITY;
			}
		}
		
	}
	private final int min_i;
	private final int min_j;
	private final int max_i;
	private final int max_j;
	private final byte[] values;
	
	protected DomesticBinaryGPVData(int min_i, int min_j, int max_i, int max_j){
		this.min_i = min_i;
		this.min_j = min_j;
		this.max_i = max_i;
		this.max_j = max_j;
		int length = getSizeX() * getSizeY();
		values = new byte[length];
		// 0x80 marks every cell as missing until a unit fills it.
		Arrays.fill(values, (byte)0x80);
		// The grid starts out flagged as not interpolated; the field comes from AbstractGPVData.
		interpolated = false;
	}
	
	/**
	 * Copies each cell of the unit's box into this grid at the same (i, j). The box must lie
	 * inside this grid's bounds or the array access throws, and later units overwrite overlapping
	 * cells.
	 */
	public void addUnit(Unit unit){
		Section1 sec1 = unit.getSection1();
		int start_i = sec1.getMinI();
		int end_i = sec1.getMaxI();
		int start_j = sec1.getMinJ();
		int end_j = sec1.getMaxJ();
		
		for(int j=start_j;j<=end_j;j++){
			for(int i=start_i;i<=end_i;i++){
				byte value = unit.getValue(i, j);
				setValue(i, j, value);
			}
		}
	}
	
	protected void setValue(int i, int j, byte value){
		// For example, with min_i 0, max_i 9 and min_j 0, cell (3, 2) goes to 2*10+3 = 23.
		int pos = (j - min_j) * getSizeX() + (i - min_i);
		values[pos] = value;
	}
	
	public int getSizeX() {
		return max_i - min_i + 1;
	}

	public int getSizeY() {
		return max_j - min_j + 1;
	}

	public float getValue(int pos) {
		if(values[pos] == (byte)0x80){
			return Float.NEGATIVE_INFINITY;
		} else {
			// Reads the signed byte as unsigned: -1 becomes 255 and 0x7F stays 127, while 0x80
			// (128) never reaches this branch.
			return values[pos] >= 0 ? (float) values[pos] : values[pos] + 256;
		}
	}		
}
