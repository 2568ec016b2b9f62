/*
 * Stores a byte grid sparsely: only grid points whose bit is set in a mask keep a value, held in
 * value, with their row-major position in the same slot of index. read builds both arrays in
 * ascending position order, and getLevel and clip rely on that order for binary search. Points
 * absent from index read as undef. clip cuts a lat/lon window on a ProjCE projection and returns
 * either another masked grid or a dense ByteGPVData, chosen by how many defined points fall inside
 * it.
 */
package jp.go.ixvabex.adess.common.access;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import jp.go.ixvabex.adess.common.proj.PointLL;
import jp.go.ixvabex.adess.common.proj.PointXY;
import jp.go.ixvabex.adess.common.proj.ProjCE;

/**
 * ビットマップ形式のマスクを分解して、byte値をもつGPVデータクラスです。
 * 
 */
public class MaskByteGPVData extends ByteGPVData {
	
	/**
	 * Sorted ascending, with one entry per stored value; null until the masked read or clip fills
	 * it.
	 */
	private int[] index = null;
	
	/**
	 * コンストラクタ
	 * @param x 横方向のサイズ
	 * @param y　縦方向のサイズ
	 */
	public MaskByteGPVData(int x, int y) {
		this(x,y,0);
	}

	/**
	 * コンストラクタ
	 * @param x 横方向のサイズ
	 * @param y　縦方向のサイズ
	 * @param mval 欠損値
	 */
	protected MaskByteGPVData(int x, int y, int mval) {
		super(x,y, mval);
	}

	@Override
	public void setValue(byte[] value) {
		// Values can only be loaded through the masked read, which also builds index.
		throw new UnsupportedOperationException("this method is no supported.");
	}
	
	/** 
	* GPVデータをInputStreamから読み込む
	* @param in 読み込みもとのストリーム
	* @exception IOException 読み込みでエラーが発生した場合
	*/
	@Override
	public void read(DataInput in) throws IOException {
		throw new UnsupportedOperationException("this method is no supported.");
	}

	/** 
	* GPVデータをInputStreamから読み込む
	* @param in 読み込みもとのストリーム
	* @param mask マスク
	* @param maskNum 必須格子数
	* @param undefvalue 欠損値
	* @exception IOException 読み込みでエラーが発生した場合
	*/
	@Override
	public void read(DataInput in,byte[] mask,int maskNum, byte undefvalue) throws IOException
	{
		if(mask == null) 
			throw new NullPointerException("マスクビットが指定されていない");
		
		undef = undefvalue;

		final int x = getSizeX();
		final int y = getSizeY();
		
		index = new int[maskNum];
		value = new byte[maskNum];
		// Exactly maskNum bytes are read in one piece, one byte per set mask bit, so maskNum must
		// equal the number of set bits among the first x*y bits.
		byte[] line = new byte[maskNum * 1];
		in.readFully(line);
		DataInputStream data = new DataInputStream(new ByteArrayInputStream(line));
		int idx=0;
		
		// マスクのビットが立っている格子点のみ値を持つ
		for(int i=0;i<x*y;i++){
			// Bits are taken most significant first: point 10 uses mask byte 1 and bit 0x20.
			if((mask[i/8] &  (0x80 >> i%8)) != 0){
				   index[idx] = i;
				   value[idx] = data.readByte();
				   idx++;
			}
		}
		// 最大最小値はgetMaxValue()及びgetMinValue()で算出を後駆動
		isCalcMaxMin = false;
	}


	@Override
	public int getLevel(int pos) {
		if(index == null) 
			throw new IllegalStateException("存在格子番号が設定されていません");
		if(value == null) 
			throw new IllegalStateException("格子データが設定されていません");
		if(pos < 0 || pos >= getSizeX() * getSizeY())
			throw new IndexOutOfBoundsException("格子位置が不正です: pos=" + pos);
		
		// index is sorted, so a negative result means the point had no mask bit, and the undefined
		// value is returned.
		int idx = java.util.Arrays.binarySearch(index,pos);
		if(idx < 0) return undef;
		
		short tmp = (short)value[idx];
		// Negative bytes are shifted by mval; with an mval of 256, a stored -56 gives 200.
		if(tmp < 0) tmp = (short)(tmp + mval);
		return tmp; 
	}

	@Override
	public ConvertibleGPVData clip(float minLat, float maxLat, float minLon, float maxLon) {
        if(!(projection instanceof ProjCE)) return this;
        
        Rectangle2D dataLLFrame = projection.getLonLatFrame();
        // Each bound is pulled 0.001 inside the data's own lon/lat frame, so the corners stay
        // within that frame.
        minLat = (float)Math.max(minLat,dataLLFrame.getMinY() + 0.001);
        maxLat = (float)Math.min(maxLat,dataLLFrame.getMaxY() - 0.001);
        minLon = (float)Math.max(minLon,dataLLFrame.getMinX() + 0.001);
        maxLon = (float)Math.min(maxLon,dataLLFrame.getMaxX() - 0.001);
        
        PointXY xy = new PointXY();
        // The north-west corner (minLon, maxLat) gives the first grid point and the south-east
        // corner (maxLon, minLat) the last; floor and ceil widen the window to whole cells.
        if (projection.transLonLatToXY(minLon, maxLat, xy) == 1) { // 開始格子点
            int minX = (int)Math.floor(xy.x);
            int minY = (int)Math.floor(xy.y);
            if (projection.transLonLatToXY(maxLon, minLat, xy) == 1) { // 終了格子点
               int maxX = Math.min((int)Math.ceil(xy.x), sizeX - 1);
               int maxY = Math.min((int)Math.ceil(xy.y), sizeY - 1);    
               // sx and sy count points inclusively: minX 2 and maxX 5 give sx 4.
               int sx = maxX - (minX -1);
               int sy = maxY - (minY -1);
               // A window covering as many points as the whole grid returns this grid unchanged.
               if(sx * sy == sizeX * sizeY) return this;
            
               int num = 0;
               for(int j=minY; j<= maxY; j++){
                  for(int i=minX; i<= maxX; i++){
                      if(getValue(i,j) != Float.NEGATIVE_INFINITY) num++;
                  }
               }
  
               PointLL ll1 = new PointLL();
               PointLL ll2 = new PointLL();
               // The bounds are recomputed from the chosen corner points, so the new projection's
               // frame lines up with whole grid points.
               if (projection.transXYtoLonLat(minX,minY,ll1) == 1 && 
					    projection.transXYtoLonLat(maxX,maxY,ll2) == 1) {
			       	minLat = (float)Math.min(ll1.lat,ll2.lat);
				        maxLat = (float)Math.max(ll1.lat,ll2.lat);
				        minLon = (float)Math.min(ll1.lon,ll2.lon);
				        maxLon = (float)Math.max(ll1.lon,ll2.lon);
                 ProjCE clippedProj = new ProjCE(minLon,minLat,maxLon,maxLat,0,0,sx-1,sy-1);
                 
                 // 有効格子が少ない場合はマスク形式のまま保持する
                 if(num < (sx * sy)/5 ){
                     // Fewer than one fifth defined keeps the mask form: a 10 by 5 window of 50
                     // points stays masked when fewer than 10 of its points are defined.
                     int[] idx = new int[num];
                     byte[] val = new byte[num];
                     int n=0;
                     for(int j=minY; j<= maxY; j++){
                        for(int i=minX; i<= maxX; i++){
                           if(getValue(i,j) != Float.NEGATIVE_INFINITY){
                              // Positions are renumbered row by row inside the window; scanning j
                              // and then i keeps them ascending, which getLevel's binary search
                              // needs.
                              idx[n] = (i-minX) + (j-minY)*sx;
                              val[n] = value[Arrays.binarySearch(index, i+j*sizeX)];
                              n++;
                           }
                        }
                     }
                     MaskByteGPVData clippedGPV = new MaskByteGPVData(sx,sy,mval);
                     clippedGPV.index = idx;
                     clippedGPV.value = val;

                     if(level != null) clippedGPV.setLevel(level);
                     clippedGPV.setUndefinedValue(undef);
                     clippedGPV.setProjection(clippedProj);
                     clippedGPV.clipped = true;
                     return clippedGPV;
                  }else{
                  	// Otherwise every window point gets a slot, and points missing from index are
                  	// filled with undef.
                  	byte[] val = new byte[sx*sy];
	                  int n=0;
                     for(int j=minY; j<= maxY; j++){
                        for(int i=minX; i<= maxX; i++){
                           int idx = Arrays.binarySearch(index, i+j*sizeX);
                           val[n++] = idx<0 ? undef : value[idx]; 
                        }
                     }

                     ByteGPVData clippedGPV = new ByteGPVData(sx,sy,mval);
                     clippedGPV.setValue(val);
                     if(level != null) clippedGPV.setLevel(level);
                     clippedGPV.setUndefinedValue(undef);
                     clippedGPV.setProjection(clippedProj);
                     clippedGPV.clipped = true;
                     return clippedGPV;

                  }  
               }else return this;
            }else return this;
        }else return this;
	}

}
