package com.sytera.d8.net;

/**
 * parse takes response text; onError takes a request id and a message.
 */
public interface IJsonParser 
{
	public void parse(String json);
	public void onError(int requestID, String message);
}
