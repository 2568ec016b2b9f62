/*
 * Restores a Java-serialized point data list from a stream, allowing only listed packages, and
 * keeps it for getPdataList.
 */
package jp.go.ixvabex.adess.common.access.pandora;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.List;

public class Around9GPVPointDataLoader implements ContentsLoader{
	private List pdataList;
	public List getPdataList(){ return this.pdataList;}
	
	public void load(InputStream in) throws IOException {
		ObjectInputStream ois = new ObjectInputStream(in);
		// 地点データのリスト以外のクラスは復元しない
		ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.*;java.lang.*;jp.go.ixvabex.adess.common.**;!*"));
		try{
			this.pdataList = (List)ois.readObject();
		}catch(ClassNotFoundException e){
			// The list then keeps its previous value, null before any successful load.
			e.printStackTrace();
		}
		ois.close();
	}
}
