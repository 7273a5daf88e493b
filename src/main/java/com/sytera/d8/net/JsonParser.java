/*
 * Parses a response string into a JSONObject that is held for later retrieval through
 * getJsonobject.
 */
package com.sytera.d8.net;

import com.sytera.d8.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser implements IJsonParser 
{
	private JSONObject jsonobject;

	public JSONObject getJsonobject() {
		return jsonobject;
	}
	public void setJsonobject(JSONObject jsonobject) {
		this.jsonobject = jsonobject;
	}

	@Override
	public void onError(int requestID, String message) {
		LogUtil.d("Parser", "Error");
	}
	
	@Override
	public void parse(String json) {
		try {
			// On invalid JSON the constructor throws before the assignment, so jsonobject keeps
			// its previous value, possibly null.
			jsonobject = new JSONObject (json);
			
		} catch (JSONException e) {
			// json数据错误
			e.printStackTrace();
		}
	}
}
