/*
 * Each call builds a new DataAccessBroker, so cached handles are never shared between callers.
 */
package com.sytera.d8.db;

import android.content.Context;

public class DataAccessFactory {
	
	public static DataAccessBroker Instance(Context context){
		return new DataAccessBroker(context);
	}
	

}
