/*
 * Sends JSON requests on one cached thread pool and hands each outcome to a callback as a result
 * id plus a string. The three runners (rest, noEncodeRest, noRest) serialize a parameter map,
 * execute it with LDRestClient, pick out the reply's data or msg field, and store any sessionId
 * through ParemService. post, noEncodePost and noPost first add device and session fields to the
 * caller's map, then route the ICallback result to an IJsonParser. Every callback runs on a pool
 * thread, not on the caller's thread.
 */
package com.sytera.d8.nets;

import android.os.Build;

import com.sytera.d8.activity.R;
import com.sytera.d8.common.Constant;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.net.IJsonParser;
import com.sytera.d8.net.ConnectInternet;
import com.sytera.d8.service.ParemService;
import com.ld.rest.core.LDRestClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class RestService {
	static RestService restservice;

    /**
     * Created on the first call and reused afterwards, so all requests share one thread pool.
     */
    public static RestService getNetworkService(){
    	if(restservice ==null){
    		restservice = new RestService();
    	}
    	return restservice;
    }
    
    /**
     * A cached pool starts a thread whenever none is idle, so concurrent requests do not queue
     * behind each other.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();

    public void rest(final String url, final Map<String, Object> params, final  String method, final ICallback callback) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseVo responseVo = new ResponseVo();
                try {
                	// Only this runner checks connectivity first. When offline, the callback gets
                	// http_timeout with the localized timeout text and no request is sent.
                	if (!ConnectInternet.isConnectInternet(D8Application.getInstance())){
                        callback.onResponse(R.id.http_timeout,D8Application.getInstance().getResources().getString(R.string.timeout));
                	}else{
                        LDRestClient restClient=new LDRestClient(url);
                        restClient.setConnectTimeout(10);
                        restClient.setSocketTimeout(10);
                        restClient.setMethod(method);
                        restClient.setData(JsonUtil.toString(params));
                        String result = restClient.execute();
                        responseVo = JsonUtil.toBean(result, ResponseVo.class);
                        // The reply is parsed twice: into ResponseVo for the success flag and into
                        // a JSONObject for the raw fields. Malformed text throws and ends in the
                        // catch below.
                        JSONObject jsonobject = new JSONObject(result);
                        // The data/msg test is a substring search over the whole serialized
                        // object, so it passes when each word appears anywhere, in a key or a
                        // value. A reply lacking either word is reported as http_timeout, the same
                        // code used when offline.
                        if(responseVo == null || !jsonobject.toString().contains("data") || !jsonobject.toString().contains("msg")){
                            callback.onResponse(R.id.http_timeout,D8Application.getInstance().getResources().getString(R.string.timeout));
                        }else{
                            if(responseVo.isSuccess()){
                                // getString turns a non-string data value, such as an object or
                                // array, into its JSON text, and throws when the key is absent.
                                String data = jsonobject.getString("data");
                                callback.onResponse(R.id.http_ok,data);
                            }else{
                            	String data = jsonobject.getString("msg").toString();
                                callback.onResponse(R.id.http_ok_error,data);
                            }
                            // The session is stored only while a user is logged in, and only after
                            // the callback has already run.
                            if(D8Application.getInstance().getLoginUser()!=null && jsonobject.has("sessionId")){
                            ParemService.saveSession(jsonobject.getString("sessionId").toString());
                            }
                        }
                	}
                } catch (Exception e) {
                	// Any exception lands here, including one thrown by the callback itself. It
                	// triggers a further callback with http_timeout and the exception message,
                	// which can be null.
                	if(e != null){
                		callback.onResponse(R.id.http_timeout,e.getMessage());
                		e.printStackTrace();
                	}else{
                		callback.onResponse(R.id.http_timeout,D8Application.getInstance().getResources().getString(R.string.timeout));
                	}
                }
            }
        });

    }

    /**
     * Differs from rest in three ways. There is no connectivity check. There is no data/msg
     * substring test, so a missing key throws and is caught. Failures report http_exception
     * instead of http_timeout. The request goes out through noEncodeExecute.
     */
    public void noEncodeRest(final String url, final Map<String, Object> params, final  String method, final ICallback callback) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseVo responseVo = new ResponseVo();
                try {
                    LDRestClient restClient=new LDRestClient(url);
                    restClient.setConnectTimeout(10);
                    restClient.setSocketTimeout(10);
                    restClient.setMethod(method);
                    restClient.setData(JsonUtil.toString(params));
                    String result = restClient.noEncodeExecute();
                    responseVo = JsonUtil.toBean(result, ResponseVo.class);
                    if(responseVo ==null){
                        callback.onResponse(R.id.http_timeout,D8Application.getInstance().getResources().getString(R.string.timeout));
                    }else{
                        JSONObject jsonobject = new JSONObject(result);
                        if(responseVo.isSuccess()){
                            String data = jsonobject.getString("data");
                            callback.onResponse(R.id.http_ok,data);
                        }else{
                        	String data = jsonobject.getString("msg").toString();
                            callback.onResponse(R.id.http_ok_error,data);
                        }
                        // Unlike rest, the session id is saved whether or not a user is logged in.
                        if(jsonobject.has("sessionId"))
                            ParemService.saveSession(jsonobject.getString("sessionId").toString());
                    }
                } catch (Exception e) {
                	if(e != null){
                	callback.onResponse(R.id.http_exception,e.getMessage());
                	e.printStackTrace();
                	}else{
                		callback.onResponse(R.id.http_exception,D8Application.getInstance().getResources().getString(R.string.timeout));
                	}
                }
            }
        });

    }

    /**
     * Same flow as noEncodeRest, except that the request is sent with noExecute.
     */
    public void noRest(final String url, final Map<String, Object> params, final  String method, final ICallback callback) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseVo responseVo = new ResponseVo();
                try {
                    LDRestClient restClient=new LDRestClient(url);
                    restClient.setConnectTimeout(10);
                    restClient.setSocketTimeout(10);
                    restClient.setMethod(method);
                    restClient.setData(JsonUtil.toString(params));
                    String result = restClient.noExecute();
                    responseVo = JsonUtil.toBean(result, ResponseVo.class);
                    if(responseVo ==null){
                        callback.onResponse(R.id.http_timeout,D8Application.getInstance().getResources().getString(R.string.timeout));
                    }else{
                        JSONObject jsonobject = new JSONObject(result);
                        if(responseVo.isSuccess()){
                            String data = jsonobject.getString("data");
                            callback.onResponse(R.id.http_ok,data);
                        }else{
                        	String data = jsonobject.getString("msg").toString();
                            callback.onResponse(R.id.http_ok_error,data);
                        }
                        if(jsonobject.has("sessionId"))
                            ParemService.saveSession(jsonobject.getString("sessionId").toString());
                    }
                } catch (Exception e) {
                	if(e != null){
                	callback.onResponse(R.id.http_exception,e.getMessage());
                	e.printStackTrace();
                	}else{
                		callback.onResponse(R.id.http_exception,D8Application.getInstance().getResources().getString(R.string.timeout));
                	}
                }
            }
        });

    }

    /**
     * code is one of the R.id.http_* ids: http_ok, http_ok_error, http_timeout or http_exception.
     * e carries the data text, the server's msg or an error message.
     */
    public interface ICallback {
    	public void onResponse(int code, String e);
    }
    
    /**
     * Nests the model, device id, user code ("" when logged out) and version name under
     * baseversioninfo in the caller's map, which must be mutable, then sends through rest. Only
     * http_ok reaches parser.parse. Every other code, http_ok_error included, goes to
     * parser.onError.
     */
    public void post(final String url, final Map<String,Object> paramMap, String method, final IJsonParser parser){
      	Map<String, Object> inputMap = new HashMap<String, Object>();
      	inputMap.put("mobile", Build.MODEL);
    	inputMap.put("imei", Constant.getDeviceId());
      	if(D8Application.getInstance().getLoginUser()!=null){
        	inputMap.put("usercode", D8Application.getInstance().getLoginUser().getCode());
		}else{
			inputMap.put("usercode", "");
		}
		inputMap.put("versionCode", D8Application.getInstance().getVersionName());
    	paramMap.put("baseversioninfo", inputMap);
    	rest(url, paramMap, method, new ICallback() {
			
			@Override
			public void onResponse(int code, String data) {
				if(R.id.http_ok == code){
						parser.parse(data);
				}else{
					parser.onError( code, data);
				}
				
			}
		});
    };
    
    /**
     * Unlike post, this adds the device fields at the top level of the map. It also carries the
     * session twice, as a path suffix and as a jsessionid parameter; for session abc the URL
     * becomes url + ";jsessionid=abc". When logged out the suffix is empty, so the URL still ends
     * in ";jsessionid=".
     */
    public void noEncodePost(final String url, final Map<String,Object> paramMap, String method, final IJsonParser parser){
    	paramMap.put("mobile", Build.MODEL);
    	paramMap.put("imei", Constant.getDeviceId());
    	String urls  ;
    	if(D8Application.getInstance().getLoginUser()!=null){
    		urls = url + ";jsessionid="+ParemService.getSession().getvalue();
    		paramMap.put("jsessionid",ParemService.getSession().getvalue());
		}else{
			urls = url + ";jsessionid=";
			paramMap.put("jsessionid","");
		}
    	noEncodeRest(urls, paramMap, method, new ICallback() {
			
			@Override
			public void onResponse(int code, String data) {
				if(R.id.http_ok == code){
						parser.parse(data);
				}else{
					parser.onError( code, data);
				}
				
			}
		});
    };
    
    /**
     * Mirrors noEncodePost, but sends through noRest instead of noEncodeRest.
     */
    public void noPost(final String url, final Map<String,Object> paramMap, String method, final IJsonParser parser){
    	paramMap.put("mobile", Build.MODEL);
    	paramMap.put("imei", Constant.getDeviceId());
    	String urls  ;
    	if(D8Application.getInstance().getLoginUser()!=null){
    		urls = url + ";jsessionid="+ParemService.getSession().getvalue();
      		paramMap.put("jsessionid",ParemService.getSession().getvalue());
		}else{
			urls = url + ";jsessionid=";
			paramMap.put("jsessionid","");
		}
    	noRest(urls, paramMap, method, new ICallback() {
			
			@Override
			public void onResponse(int code, String data) {
				if(R.id.http_ok == code){
						parser.parse(data);
				}else{
					parser.onError( code, data);
				}
				
			}
		});
    };
}
