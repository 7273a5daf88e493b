/*
 * Sends multipart POST requests through xUtils HttpUtils and reports each outcome to the caller's
 * Handler as a Message whose what field is R.id.http_ok, http_error or http_timeout. Each method
 * returns at once, and its anonymous callback parses the response body with org.json; two of them
 * first parse it into a ResponseVo with JsonUtil. The avatar upload also decodes the body with
 * LDRestCodec and tags the request with device details. The batch file upload returns server
 * paths, and the generic upload passes the server's data field and a success flag in arg1.
 */
package com.sytera.d8.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.sytera.d8.activity.R;
import com.sytera.d8.common.Constant;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.nets.JsonUtil;
import com.sytera.d8.nets.ResponseVo;
import com.ld.rest.tools.LDRestCodec;
import com.ld.rest.tools.LDRestException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUploader {
	/**
	 * 功        能：上传头像至服务器
	 * @param uploadPath
	 * @param usercode
	 * @param file
	 * @param handler
	 */
	public static void upload(String uploadPath, String usercode, File file, final Handler handler){
		RequestParams params = new RequestParams();
		params.addBodyParameter("avatar", file);
		params.addQueryStringParameter("usercode", usercode);
		// Device details travel as one query parameter built from HashMap.toString(), so the
		// server receives key=value pairs inside braces rather than JSON, in no fixed key order.
		Map<String,Object> deviceInfoMap = new HashMap<String,Object>();
		deviceInfoMap.put("mobile", Build.MODEL);
		deviceInfoMap.put("imei", Constant.getDeviceId());
		if(D8Application.getInstance().getLoginUser()!=null){
			deviceInfoMap.put("usercode",D8Application.getInstance().getLoginUser().getCode());
		}else{
			// An empty usercode is sent when nobody is logged in, so the key is present either
			// way.
			deviceInfoMap.put("usercode","");
		}
		deviceInfoMap.put("versionCode", D8Application.getInstance().getVersionName());
		params.addQueryStringParameter("baseversioninfo", deviceInfoMap.toString());
		HttpUtils httpUtils = new HttpUtils();
		
		// 发送或者接收数据
		httpUtils.send(HttpRequest.HttpMethod.POST, uploadPath, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// 请求失败
				Message msg = new Message();
				msg.arg1 = 0;
				msg.what = R.id.http_error;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// 解码服务器返回的数据
				String results = null;
				try {
					// If decoding throws, results stays null and is still handed to JsonUtil
					// below.
					results = LDRestCodec.decodeData(response.result);
				} catch (LDRestException e2) {
					e2.printStackTrace();
				}
				Message msg;
				try {
					ResponseVo responseVo = new ResponseVo();
					// A null ResponseVo is reported as http_timeout, while a JSON failure is
					// reported as http_error.
					responseVo = JsonUtil.toBean(results, ResponseVo.class);
					if(responseVo != null){
						JSONObject jsonObject;
						jsonObject = new JSONObject(results);
						msg = new Message();
						if (responseVo.isSuccess()) {
							// On success the new avatar value is read from data.avatar and placed
							// in msg.obj.
							msg.obj = jsonObject.getJSONObject("data").get("avatar");
							msg.what = R.id.http_ok;
							handler.sendMessage(msg);
						} else {
							msg.what = R.id.http_error;
							handler.sendMessage(msg);
						}
					}else{
						msg = new Message();
						msg.what = R.id.http_timeout;
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					msg = new Message();
					msg.what = R.id.http_error;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 功        能：上传文件至服务器
	 * @param uploadPath
	 * @param file
	 * @param handler
	 */
	public static void uploadFiles(String uploadPath, ArrayList<File> file, final Handler handler){
		RequestParams params = new RequestParams();
		for(int i =0;i<file.size();i++){
			// Each file becomes its own part named img0, img1 and so on, in list order.
			params.addBodyParameter("img"+i, file.get(i));
		}
		HttpUtils httpUtils = new HttpUtils();
		// 发送或者接收数据
		httpUtils.send(HttpRequest.HttpMethod.POST, uploadPath, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// 请求失败
				Message msg = new Message();
				// Transport failures carry arg1 0 and no obj.
				msg.arg1 = 0;
				msg.what = R.id.http_error;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				try {
					ResponseVo responseVo = new ResponseVo();
					responseVo = JsonUtil.toBean(result, ResponseVo.class);
					// http_ok is sent whenever ResponseVo parses, without reading its success
					// flag; msg.obj then carries the filePaths array copied into an ArrayList of
					// strings.
					if(responseVo != null){
						Message msg = new Message();
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsons = jsonObject.getJSONArray("filePaths");
						ArrayList<String> fileids = new ArrayList<String>();
						for(int i=0;i<jsons.length();i++){
							fileids.add((String) jsons.get(i));
						}
						msg.obj = fileids;
						msg.what = R.id.http_ok;
						handler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = R.id.http_timeout;
						handler.sendMessage(msg);
					}
					
				} catch (JSONException e) {
					Message msg = new Message();
					msg.what = R.id.http_error;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 功        能：上传请求参数至服务器
	 * @param baseUrl
	 * @param params
	 * @param handler
	 */
	public static void upload(String baseUrl, RequestParams params, final Handler handler){
		HttpUtils httpUtils = new HttpUtils();

		// 发送或者接收数据
		httpUtils.send(HttpRequest.HttpMethod.POST, baseUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// 请求失败
				Message msg = new Message();
				msg.arg1 = 0;
				msg.what = R.id.http_error;
				handler.sendMessage(msg);

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				try {
					Message msg = new Message();
					JSONObject jsonObject = new JSONObject(result);
					int success = jsonObject.getInt("success");
					// Once success is read the handler gets http_ok; arg1 is 1 with the data value
					// in obj when success equals 1, otherwise 0, so receivers must check arg1.
					if (success == 1) {
						msg.arg1 = 1;
						msg.obj = jsonObject.get("data");
					} else {
						msg.arg1 = 0;
					}

					msg.what = R.id.http_ok;
					handler.sendMessage(msg);

				} catch (JSONException e) {
					// Malformed JSON or a missing success field arrives as http_error with arg1 0.
					Message msg = new Message();
					msg.arg1 = 0;
					msg.what = R.id.http_error;
					handler.sendMessage(msg);
					e.printStackTrace();
				}

			}
		});
	}
}
