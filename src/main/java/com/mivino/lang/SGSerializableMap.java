/*
 * A HashMap that writes itself as an entry count followed by each key and value, and reads that
 * layout back. kCls and vCls are instantiated through their no-argument constructors for each
 * entry read, so both classes must provide one. Reading adds to the existing entries, and a key
 * equal to one already present replaces that entry's value.
 */
package com.mivino.lang;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")

public class SGSerializableMap <K extends SGStreamObject , V extends SGStreamObject> extends HashMap<K , V> implements SGStreamObject  {
  
	private static final long serialVersionUID = 776895450261025139L;

private Class<?> kCls = null;
  
  private Class<?> vCls = null;
  
  public SGSerializableMap(Class<? extends SGStreamObject> kCls , Class<? extends SGStreamObject> vCls){
	  
	  this.kCls = kCls;
	  
	  this.vCls = vCls;
	  
  }

	@SuppressWarnings("unchecked")
	public void serializeFrom(SGByteStream is) {
		
		// If either class is missing, the stream is left unread.
		if(kCls == null) return;
		    
			if(vCls == null) return;
			  
		try {
			
			int count = is.readLength();

			for (int index = 0; index < count; index++) {
				
					// An instantiation or access failure here ends the whole loop, unlike the pair
					// list, which skips only the failing element; entries read before the failure
					// stay in the map.
					K k = (K) kCls.newInstance();
					
					V v = (V)vCls.newInstance();

					is.readStreamObject(k);
					
					is.readStreamObject(v);
					  
					put(k, v);
			  }
			
		} catch (InstantiationException err){
			  
			  err.printStackTrace();
			  
		} catch (IllegalAccessException err) {err.printStackTrace();
		} catch (IOException err) {
			
		}
		
	}
	
	public void serializeTo(SGByteStream os) {

		int count = this.size();

		os.writeLength(count);
		
	  Set<Entry<K , V>> entries = this.entrySet();

	  Iterator<Entry<K , V>> iter = entries.iterator();
	  
	  // Entries go out in HashMap iteration order, so the order on the stream can differ from the
	  // order of insertion.
	  while(iter.hasNext()){
		  
		  java.util.Map.Entry<K , V> entry = iter.next();
		  
		  os.writeStreamObject(entry.getKey());
		  
		  os.writeStreamObject(entry.getValue());
		  
	  }

	}

}
