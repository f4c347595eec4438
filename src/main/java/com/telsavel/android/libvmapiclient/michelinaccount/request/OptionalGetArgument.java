/*
 * Holds one optional URL argument. setValue stores the string form of a non-null value. add writes
 * that value as a one-element list under the key, and only once a value has been set.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OptionalGetArgument<T> {

	private final String key;
	private String value;
	
	public OptionalGetArgument(String aKey){
		key = aKey;
		value = null;
	}
	
	public void setValue(T aValue){
		if(isValue(aValue)){
			// A null is ignored, so an earlier value survives. Concatenation gives the string
			// form, for example Integer 5 becomes "5".
			value = aValue+"";
		}
	}
	
	private boolean isValue(T aValue){
		return (aValue != null);
	}
	
	private boolean isValueSet(){
		return (value != null);
	}
	
	private List<String> createValue(String value){
		final List<String> values = new ArrayList<String>();
		values.add(value);
		return values;
	}
	
	public void add(Map<String, List<String>> argumentsMap){
		if(isValueSet()){
			// put replaces any entry the map already has for this key.
			argumentsMap.put(key, createValue(value));
		}
	}
	
}
