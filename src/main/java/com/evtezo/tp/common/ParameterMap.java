/*
 * String-to-String HashMap that can be built from alternating arguments or from another map, with
 * an equals that matches only another ParameterMap of equal size.
 */
package com.evtezo.tp.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ParameterMap extends HashMap<String, String>{
	
	private static final long serialVersionUID = 1L;
	
	public ParameterMap(String ...valueAndKey){		
		
		// Arguments run value first, then key, so ("a","k") stores k mapped to a; a later pair
		// with the same key overwrites, and an odd count throws ArrayIndexOutOfBoundsException.
		for (int i=0; i<valueAndKey.length; i+=2) {
			super.put(valueAndKey[i+1], valueAndKey[i]);
		}
	}

	public ParameterMap(Map<String, String> map) {
		Set<Entry<String, String>> es = map.entrySet();
		for (Entry<String, String> entry : es) {
			put(entry.getKey(), entry.getValue());
		}
	}

	public ParameterMap() {		
	}
	
	/**
	 * True when obj holds the same keys, each with an equal value.
	 */
	public boolean equals(Object obj){
		if (obj instanceof ParameterMap && ((ParameterMap) obj).size() == size()){
			ParameterMap other = (ParameterMap)obj;
			Iterator<String> iter = this.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				if (other.containsKey(key)) {
					String otherValue = other.get(key);
					String value = this.get(key);
					// A null value matches only a null value.
					if (otherValue == null ? value != null : !otherValue.equals(value)) {
						return false;
					}
				} else {
					return false;
				}
			}
			return true;
		}
		return false;
	}

}
