/*
 * A list of pairs that writes itself as a length followed by each pair, and reads that same layout
 * back. The two Class objects given to the constructor are passed to every pair created while
 * reading, so they must be set before serializeFrom runs. Reading appends to whatever the list
 * already holds.
 */
package com.mivino.lang;

import java.io.IOException;
import java.util.ArrayList;

public class SGSerializabelPairList<E1 extends SGStreamObject, E2 extends SGStreamObject>

extends ArrayList<com.mivino.lang.SGSerializabelPair<E1, E2>> implements SGStreamObject {

	private static final long serialVersionUID = -7134287991357124846L;

	private Class<? extends SGStreamObject> e1Class = null;
	
	private Class<? extends SGStreamObject> e2Class = null;
	
	public SGSerializabelPairList(Class<? extends SGStreamObject> e1Class, Class<? extends SGStreamObject> e2Class){
	  
		  
		this.e1Class = e1Class;
		  
		this.e2Class = e2Class;
		  
	  }
	
	public void serializeFrom(SGByteStream is) {

		// With either element class missing, nothing is read from the stream at all.
		if(e1Class == null) return;
		    
			if(e2Class == null) return;
			  
		try {
			
			int count = is.readLength();

			for (int index = 0; index < count; index++) {
				
				try {
					
					com.mivino.lang.SGSerializabelPair<E1, E2> pair = new com.mivino.lang.SGSerializabelPair<E1, E2>(e1Class, e2Class);

					// An IOException here is not caught by the inner try; it ends the whole loop
					// through the outer catch, and pairs already added remain.
					is.readStreamObject(pair);
					  
					add(pair);
					
				    } catch (InstantiationException err){
					  
					  err.printStackTrace();
					  
				    } catch (IllegalAccessException err) {err.printStackTrace();}
			  }
			
		} catch (IOException err) {
			
		}
		
	}

	public void serializeTo(SGByteStream os) {
		SGSerializabelPair<E1, E2> pair;

		int count = this.size();

		os.writeLength(count);

		for (int index = 0; index < count; index++) {
			
			pair = get(index);

			os.writeStreamObject(pair);
		
		}

	}

}
