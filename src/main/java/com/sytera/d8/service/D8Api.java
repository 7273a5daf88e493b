/*
 * Wraps each server endpoint in a static method that fills a parameter map and hands it, with a
 * JsonParser callback, to RestService; two file uploads run on their own Thread instead. Each
 * callback reports to the caller's Handler. onError sends the status as what and the reason as
 * obj. A null or empty body sends http_error. A usable reply sends http_ok with a bean, list,
 * Boolean or raw string in obj, and sometimes a tag or value in arg1/arg2. Login, QQ and WeChat
 * checks store the user and follow list through UserService, and device reports log through
 * LogService. Apart from getInstance, results arrive only through the Handler.
 */
package com.sytera.d8.service;

import android.os.Handler;
import android.os.Message;

import com.sytera.d8.activity.R;
import com.sytera.d8.bean.Code;
import com.sytera.d8.bean.CommentBean;
import com.sytera.d8.bean.CommentsBean;
import com.sytera.d8.bean.CupBean;
import com.sytera.d8.bean.HelperBean;
import com.sytera.d8.bean.JiaoliuEntity;
import com.sytera.d8.bean.JiaoliuPinglunEntity;
import com.sytera.d8.bean.LifeStyleBean;
import com.sytera.d8.bean.PhoneConnectBean;
import com.sytera.d8.bean.SearchBean;
import com.sytera.d8.bean.ThirdthBean;
import com.sytera.d8.bean.TopicBean;
import com.sytera.d8.bean.TopicPLBean;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.BoundCupEntity;
import com.sytera.d8.entity.ConcernEntity;
import com.sytera.d8.entity.HelperLevelEntity;
import com.sytera.d8.entity.MyFriendsEntity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.net.HttpSocketPost;
import com.sytera.d8.net.JsonParser;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.nets.JsonUtil;
import com.sytera.d8.nets.RestService;
import com.sytera.d8.tools.DateTool;
import com.sytera.d8.tools.FormFile;
import com.sytera.d8.utils.DataUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-object state: every request method is static, so callers reach them as
 * D8Api.name(...) without going through the singleton below.
 */
public class D8Api {

	/**
	 * Lazily created shared instance; it stays null until the first getInstance call and is never
	 * reset afterwards.
	 */
	static D8Api instance = null;
	
	 /**
	  * Synchronized so that two threads calling at once cannot both see null and each build an
	  * instance; from the first call on, the same object is returned every time.
	  */
	 public static synchronized D8Api getInstance(){ 
		 if(instance==null){
			 instance = new D8Api();
		 }
	        return instance; 
	 }
	
	// POST 登录
		public static void login(String phone,String pass,int type,String qqopenid,String wxopenid,final Handler handler){
			// The body always carries phone, password and type. qqopenid is added when only it is
			// non-empty, and wxopenid is added otherwise. Both openid strings must be non-null
			// because length() is called on them; an empty string means that link is absent.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			if(qqopenid.length() == 0 && wxopenid.length() == 0){
				paramMap.put("password", pass);
				paramMap.put("phone", phone);
				paramMap.put("type", type);
			}else if(qqopenid.length() != 0 && wxopenid.length() == 0){
				paramMap.put("password", pass);
				paramMap.put("phone", phone);
				paramMap.put("type", type);
				paramMap.put("qqopenid", qqopenid);
			}else{
				paramMap.put("password", pass);
				paramMap.put("phone", phone);
				paramMap.put("type", type);
				paramMap.put("wxopenid", wxopenid);
			}
			// Both callback methods end by posting exactly one Message to handler on every path
			// shown, so the caller learns of the outcome only through its Handler.
			RestService.getNetworkService().post(Contants.LOGIN, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					// On an error, what carries the status code itself rather than http_ok or
					// http_error, obj carries the reason text and arg1 is forced to 0. The handler
					// therefore has to treat any what value other than the two resource ids as a
					// failed request.
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					msg.arg1 = 0;
					handler.sendMessage(msg);				
				}

				@Override
				public void parse(String json) {
					// A null body and an empty string are both reported as http_error with no
					// payload. Every parse method in this class opens with this same guard before
					// it touches the body.
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					JSONObject jsonObject;
					try {
						
						
						// The reply holds a user object and a concern array at its top level. The
						// user is saved before the concern array is read, so a reply that lacks
						// concern leaves the user stored while the handler still receives
						// http_error.
						JSONObject jsono = new JSONObject(json);
						jsonObject = jsono.getJSONObject("user");
						UserEntity user = user(jsonObject);
						// The boolean that saveUser returns becomes msg.obj below, so on success
						// the handler receives that flag, not the UserEntity.
						boolean flag = UserService.saveUser(user);
						
						JSONArray jsons = jsono.getJSONArray("concern");
						List<ConcernEntity> cupList = new ArrayList<ConcernEntity>();
						// Each concern entry becomes a ConcernEntity whose code and followusercode
						// both take the followusercode field. An empty array leads to an empty
						// list being saved.
						for(int i= 0;i<jsons.length();i++){
							JSONObject jsonob = jsons.getJSONObject(i);
							ConcernEntity concernEntity = new ConcernEntity();
							concernEntity.setcode(jsonob.getString("followusercode"));
							concernEntity.setcreate_time(jsonob.getString("create_time"));
							concernEntity.setfollowusercode(jsonob.getString("followusercode"));
							concernEntity.setstatus(jsonob.getInt("status"));
							cupList.add(concernEntity);
						}
						// Called only after every entry has parsed. A malformed entry throws
						// before this point, so this method never hands a partly built list to
						// saveConcern.
						UserService.saveConcern(cupList);
						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						msg.obj = flag;		
						handler.sendMessage(msg);
					} catch (Exception e) {
						handler.sendEmptyMessage(R.id.http_error); 
					}
				
				}
				
			});	
		}
		
		
		/** 登录和 QQ、微信登录回复里的用户: 资料各项 (回复里没有的为 "" 或 0) 和绑定状态, 资料页和水杯的用户信息读取它们 */
		private static UserEntity user(JSONObject jsonObject) throws JSONException {
			UserEntity user = new UserEntity();
			// nickname, code, phone, avatar, level and password are read with get*, so a user
			// object lacking any of them throws JSONException out of this method. Each caller
			// turns that exception into http_error.
			user.setNickname(jsonObject.getString("nickname"));
			user.setCode(jsonObject.getString("code"));
			user.setPhone(jsonObject.getString("phone"));
			user.setAvatar(jsonObject.getString("avatar"));
			// The server's level field is stored as petlevel; getUserDetails maps the same key the
			// same way.
			user.setPetlevel(jsonObject.getInt("level"));
			user.setPassword(jsonObject.getString("password"));
			user.setSign(jsonObject.optString("signature"));
			user.setBirth(jsonObject.optString("birth"));
			user.setBlood(jsonObject.optString("blood"));
			user.setGender(jsonObject.optInt("gender"));
			user.setStature(jsonObject.optInt("stature"));
			user.setWeight(jsonObject.optInt("weight"));
			user.setLifestylecode(jsonObject.optInt("lifestylecode"));
			user.setLifestylename(jsonObject.optString("lifestylename"));
			user.setProfessioncode(jsonObject.optInt("professioncode"));
			user.setProfession(jsonObject.optString("professionname"));
			user.setCountrycode(jsonObject.optInt("countrycode"));
			user.setCountryname(jsonObject.optString("countryname"));
			user.setProvincecode(jsonObject.optInt("provincecode"));
			user.setProvincename(jsonObject.optString("provincename"));
			user.setCitycode(jsonObject.optInt("citycode"));
			user.setCityname(jsonObject.optString("cityname"));
			user.setHomecountrycode(jsonObject.optInt("homecountrycode"));
			user.setHomecountry(jsonObject.optString("homecountryname"));
			user.setHomeprovincecode(jsonObject.optInt("homeprovincecode"));
			user.setHomeprovince(jsonObject.optString("homeprovincename"));
			user.setHomecitycode(jsonObject.optInt("homecitycode"));
			user.setHomecity(jsonObject.optString("homecityname"));
			user.setQrcode(jsonObject.optString("qrcode"));
			// JSON booleans are stored as the ints 1 or 0; a missing or non-boolean key gives
			// false from optBoolean and therefore 0.
			user.setIs_qq(jsonObject.optBoolean("is_qq") ? 1 : 0);
			user.setIs_weixin(jsonObject.optBoolean("is_weixin") ? 1 : 0);
			user.setIs_weibo(jsonObject.optBoolean("is_weibo") ? 1 : 0);
			return user;
		}

		// GET qq和微信登录校验
		public static void qqstatus(String openid,String openkey,final Handler handler){
			// Sends the QQ openid and openkey with the GET method. The reply's result flag decides
			// which of two shapes the body has: a stored user with a follow list, or a data object
			// with QQ profile fields.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("openid", openid);
			paramMap.put("openkey", openkey);
			RestService.getNetworkService().post(Contants.QQSTATUS, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					msg.arg1 = 0;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					try {
						
						JSONObject jsono = new JSONObject(json);
						boolean reslt = jsono.getBoolean("result");
						JSONObject jsonObject;
						ThirdthBean qqbean = null;
						int type = -1;
						// When result is true, arg1 becomes 1, the user and follow list are stored
						// locally exactly as in login, and obj stays null.
						if(reslt){
							type = 1;
							jsonObject = jsono.getJSONObject("user");
							UserEntity user = user(jsonObject);
							
							// Unlike login, the boolean from saveUser is discarded here and never
							// reaches the handler.
							UserService.saveUser(user);
							
							JSONArray jsons = jsono.getJSONArray("concern");
							List<ConcernEntity> cupList = new ArrayList<ConcernEntity>();
							for(int i= 0;i<jsons.length();i++){
								JSONObject jsonob = jsons.getJSONObject(i);
								ConcernEntity concernEntity = new ConcernEntity();
								concernEntity.setcode(jsonob.getString("followusercode"));
								concernEntity.setcreate_time(jsonob.getString("create_time"));
								concernEntity.setfollowusercode(jsonob.getString("followusercode"));
								concernEntity.setstatus(jsonob.getInt("status"));
								cupList.add(concernEntity);
							}
							UserService.saveConcern(cupList);	
						}else{
							type = -1;
							jsonObject = jsono.getJSONObject("data");
							qqbean = new ThirdthBean();
							qqbean.setAvatar(jsonObject.getString("avatar"));
							qqbean.setGender(jsonObject.getInt("gender"));
							qqbean.setNickname(jsonObject.getString("nickname"));
						}

						
						
						// what is http_ok on both branches, so the handler tells the two outcomes
						// apart by arg1 (1 or -1) or by obj being null.
						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						msg.obj = qqbean;
						msg.arg1 = type;
						handler.sendMessage(msg);
					} catch (Exception e) {
						handler.sendEmptyMessage(R.id.http_error); 
					}
				
				}
				
			});	
			
			
		}
		
		// GET 验证手机号是否注册
		public static void yzPhone(String phone,final Handler handler){
			// Checks the phone number with the GET method. This class attaches no meaning to the
			// status value that comes back; it only passes that value on.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("phone", phone);
			RestService.getNetworkService().post(Contants.YZPHONE, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					// Unlike login's error path, arg1 is not set here, so it keeps the int default
					// of 0.
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);	
					
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(json);
						Message msg = new Message(); 
						msg.obj = jsonObject.getString("message");
						// arg1 carries the server's status field and obj its message. A body that
						// is not valid JSON, or lacks either field, sends http_error.
						msg.arg1 = jsonObject.getInt("status");
						msg.what = R.id.http_ok;
						handler.sendMessage(msg);					
										
					} catch (JSONException e) {
						e.printStackTrace();						
						handler.sendEmptyMessage(R.id.http_error);
					}
				}
				
			});	
		}
		
		// POST 修改用户密码
		public static void changePass(String phone,String oldpass,String newpass1,String newpass2,final Handler handler){
			// The new password goes out twice, as newp and newpc, next to the old one. This method
			// does not compare the two copies before sending them.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("phone", phone);
			paramMap.put("password", oldpass);
			paramMap.put("newp", newpass1);
			paramMap.put("newpc", newpass2);
			RestService.getNetworkService().post(Contants.CHANGEPASS, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					// Any non-empty body counts as success: it is not parsed, and the handler gets
					// http_ok with no obj. A rejected change can only reach the handler through
					// onError.
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					handler.sendMessage(msg);
					
				}
				
			});	
			
		}
		// GET 获取验证码
		public static void getCode(final String phone,int type,final Handler handler){
			// phone and type go out as GET parameters; type is forwarded unchanged.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("phone", phone);
			paramMap.put("type", type);
			RestService.getNetworkService().post(Contants.GETCODE, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);	
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					// This call is not wrapped in try, so JsonUtil decides what to return for a
					// body that does not fit Code. Whatever it returns is sent as obj together
					// with http_ok.
					Code code = JsonUtil.toBean(json, Code.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = code;
					handler.sendMessage(msg);		
				}		
				});	
		}
		
		
		// POST 注册用户
		public static void register(String phone,String pass,String code,String qqopenid,String qqopenkey,String wxopenid,String wxtoken,final Handler handler){
			// Makes the same three-way choice as login. With both openids empty, only phone,
			// password and captcha are sent. A QQ openid alone adds qqopenid and qqopenkey;
			// otherwise the WeChat openid and token are sent and the QQ pair is dropped. Both
			// openid strings must be non-null.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			if(qqopenid.length() == 0 && wxopenid.length() == 0){
				paramMap.put("password", pass);
				paramMap.put("phone", phone);
				paramMap.put("captcha", code);
			}else if(qqopenid.length() != 0 && wxopenid.length() == 0){
				paramMap.put("password", pass);
				paramMap.put("phone", phone);
				paramMap.put("captcha", code);
				paramMap.put("qqopenid", qqopenid);
				// The openkey is sent only together with a non-empty qqopenid; when both openids
				// are empty it is ignored.
				paramMap.put("qqopenkey", qqopenkey);
			}else{
				paramMap.put("password", pass);
				paramMap.put("phone", phone);
				paramMap.put("captcha", code);
				paramMap.put("wxopenid", wxopenid);
				paramMap.put("wxtoken", wxtoken);
			}

			RestService.getNetworkService().post(Contants.REGISTER, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					JSONObject jsonObject;
					try {
						// Only phone, code, password, nickname, update_time, create_time, level
						// and avatar come from the reply, and all of them are required. Every
						// other profile field is set explicitly to 0 or "" below before the user
						// is saved.
						jsonObject = new JSONObject(json);
						JSONObject json2 = jsonObject.getJSONObject("user");
						UserEntity user = new UserEntity();
						
						
						user.setPhone(json2.getString("phone"));
						user.setCode(json2.getString("code"));
						user.setPassword(json2.getString("password"));
						user.setNickname(json2.getString("nickname"));
						user.setUpdate_time(json2.getString("update_time"));
						user.setCreate_time(json2.getString("create_time"));
						user.setPetlevel(json2.getInt("level"));

						user.setAvatar(json2.getString("avatar"));
						
						user.setId(0);
						user.setPetintegral(0);
						user.setPetnickname("");
						user.setPetsalutation("");
						user.setQrcode("");
						user.setIs_weibo(0);
						user.setIs_qq(0);
						user.setIs_weixin(0);
						user.setSign("");
						user.setStature(0);;
						user.setBirth("");
						user.setWxuser_code(0);
						user.setWeight(0);
						user.setQquser_code(0);
						user.setEmail("");
						user.setGender(0);
						user.setWbuser_code(0);
						user.setLifestylecode(0);
						user.setLifestylename("");
						user.setProvincecode(0);
						user.setProvincename("");
						user.setCitycode(0);
						user.setCityname("");
						user.setCountrycode(0);
						user.setCountryname("");
						user.setBlood("");
						user.setProfession("");
						user.setHomecitycode(0);
						user.setProfessioncode(0);
						user.setHomecity("");
						user.setHomeprovincecode(0);
						user.setHomeprovince("");
						user.setHomecountrycode(0);
						user.setHomecountry("");
						

						// Order matters on failure: the user is saved first and sessionId is read
						// afterwards. A reply missing sessionId leaves the user saved but still
						// reports http_error. On success obj is this UserEntity.
						UserService.saveUser(user);
						ParemService.saveSession(jsonObject.getString("sessionId"));
						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						msg.obj = user;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(R.id.http_error);
					}				
				}		
				});	
		}
		
		
		// POST 用户密码找回
		public static void getBackPass(String phone,String pass1,String pass2,String captcha,final Handler handler){
			// Sends the captcha together with both copies of the new password, newp and newpc, for
			// the given phone; the two copies are not compared here.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("phone", phone);
			paramMap.put("captcha", captcha);
			paramMap.put("newp", pass1);
			paramMap.put("newpc", pass2);
			RestService.getNetworkService().post(Contants.GETBACKPASS, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					try {
						// The body is never read: any non-empty reply gives http_ok with obj set
						// to Boolean true.
						Message msg = new Message();
						msg.what = R.id.http_ok;
						msg.obj = true;
						handler.sendMessage(msg);
					} catch (Exception e) {
					}
				}	
				});					
		}
		
		
		// POST 注销用户
		public static void logout(final Handler handler){
			// The request carries no parameters of its own; the map is empty.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			RestService.getNetworkService().post(Contants.LOGOUT, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					try {
						// The body is parsed only to confirm it is JSON. When it is not, the
						// handler receives http_error.
						JSONObject jsonObject = new JSONObject(json);
						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						handler.sendMessage(msg);					
					} catch (JSONException e) {
						e.printStackTrace();						
						handler.sendEmptyMessage(R.id.http_error);
					}
				}	
				});	
		}
		
		// GET 用户杯子列表
		public static void getCupList(final String usercode,final Handler handler){
			// usercode goes out as a GET parameter; the reply is handed to JsonUtil.toList for
			// BoundCupEntity items.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("usercode", usercode);

			RestService.getNetworkService().post(Contants.CUPLIST, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);	
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					// This call is not wrapped in try: JsonUtil decides how a non-array body is
					// handled. Whatever list it returns, including an empty one, is forwarded as
					// obj.
					List<BoundCupEntity> cupList = JsonUtil.toList(json, BoundCupEntity.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = cupList;
					handler.sendMessage(msg);
				}		
				});	
			
		}
		
		// POST 添加杯子
		public static void addCup(final String usercode,final String devid,final String devname,final Handler handler){
			// Posts the device id and its display name for usercode. The request is logged before
			// sending, and the error or raw reply afterwards, all under the tag "addcup" plus
			// devname, so one attempt can be followed in LogService.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("usercode", usercode);
			paramMap.put("device", devid);
			paramMap.put("devicename", devname);
			
			LogService.saveLog("addcup"+devname, Contants.ADDCUP + paramMap.toString());
			RestService.getNetworkService().post(Contants.ADDCUP, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);	
					LogService.saveLog("addcup"+devname, "onError"+reason);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					// The reply is mapped to a single BoundCupEntity and sent to the handler
					// first; the raw body is logged only after that.
					BoundCupEntity cup = JsonUtil.toBean(json, BoundCupEntity.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = cup;
					handler.sendMessage(msg);
					LogService.saveLog("addcup"+devname, json);
				}		
				});	
		}
		
		/**
		 * Queries the device list at DEVICECHECKNEARBY with the GET method. The whole ArrayList is
		 * stored as a single map value, so RestService decides how a list is written into the
		 * request. The raw reply body goes back as obj.
		 */
		public static void checkCupNearby(ArrayList<String> devices,final Handler handler){
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("devices", devices);
			RestService.getNetworkService().post(Contants.DEVICECHECKNEARBY, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					// The try wraps only building and sending the message. The JSON text reaches
					// the handler unparsed, so the caller has to parse it.
					try {
						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						msg.obj = json;	
						handler.sendMessage(msg);
					} catch (Exception e) {
					}
					
				}	
				});	
		}
		
		/**
		 * Same request shape and reply handling as checkCupNearby, but sent to DEVICECHECK; the
		 * handler receives the raw JSON string.
		 */
		public static void checkCup(ArrayList<String> devices,final Handler handler){
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("devices", devices);
			RestService.getNetworkService().post(Contants.DEVICECHECK, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					try {
						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						msg.obj = json;	
						handler.sendMessage(msg);
					} catch (Exception e) {
					}
					
				}	
				});	
		}
		
		// POST 删除杯子
		public static void deleteCup(final String usercode,final String devid,final Handler handler,final int msgArg){
			// Deletes the cup devid for usercode. msgArg is copied into arg1 on both the error and
			// the success message, so a handler that issued several deletions can tell which one
			// answered. The empty-body path sends http_error without it.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("usercode", usercode);
			paramMap.put("device", devid);
			// The log tag is devid plus "unbound"; the error text and the reply are logged under
			// the same tag below.
			LogService.saveLog(devid+"unbound",Contants.DELETECUP);
			RestService.getNetworkService().post(Contants.DELETECUP, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					LogService.saveLog(devid+"unbound","onError"+reason);
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					msg.arg1 = msgArg;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					// Logged before the empty check, so even a reply that fails the check below is
					// passed to LogService.
					LogService.saveLog(devid+"unbound",json);
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					// The reply is mapped onto a BoundCupEntity by JsonUtil and forwarded as obj.
					BoundCupEntity cup = JsonUtil.toBean(json, BoundCupEntity.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = cup;	
					msg.arg1 = msgArg;
					handler.sendMessage(msg);
				}	
				});	
		
		}
		
		// POST 更改用户信息框架
		public static void changeUserInfo(Map<String, Object> paramMap,final Handler handler){

			// The caller builds the whole parameter map, and this method sends it unchanged
			// without adding keys. Any non-empty reply gives http_ok with obj true.
			RestService.getNetworkService().post(Contants.CHANGEUSERINFO, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					Message msg = new Message();
					msg.what = R.id.http_ok;
					msg.obj = true;	
					handler.sendMessage(msg);
				}	
				});	
		}
		
		// POST 修改杯子名字
		public static void changeCupName(Map<String, Object> paramMap,final Handler handler){
			// Works exactly like changeUserInfo but against CHANGECUPNAME: the caller's map goes
			// out unchanged, and any non-empty reply counts as success with obj true.
			RestService.getNetworkService().post(Contants.CHANGECUPNAME, paramMap,"POST",new JsonParser(){
					@Override
					public void onError(int status, String reason) {
						Message msg = new Message(); 
						msg.what = status;
						msg.obj = reason;
						handler.sendMessage(msg);
					}

					@Override
					public void parse(String json) {
						if(json == null || json.equals("")){
							handler.sendEmptyMessage(R.id.http_error); 
							return;
						}
						
						Message msg = new Message();
						msg.what = R.id.http_ok;
						msg.obj = true;	
						handler.sendMessage(msg);
					}	
					});	
			
		}
		
		// POST 修改小助手信息
		public static void changeHelperInfo(Map<String, Object> paramMap,final Handler handler){
			// Same pattern again for CHANGEHELPERINFO: the map comes from the caller, and the
			// reply body is not read.
			RestService.getNetworkService().post(Contants.CHANGEHELPERINFO, paramMap,"POST",new JsonParser(){
					@Override
					public void onError(int status, String reason) {
						Message msg = new Message(); 
						msg.what = status;
						msg.obj = reason;
						handler.sendMessage(msg);
					}

					@Override
					public void parse(String json) {
						if(json == null || json.equals("")){
							handler.sendEmptyMessage(R.id.http_error); 
							return;
						}
						
						Message msg = new Message();
						msg.what = R.id.http_ok;
						msg.obj = true;	
						handler.sendMessage(msg);
					}	
					});	
			
		}
		
		// GET 获取生活方式
		public static void getLifeStyles(final Handler handler){
			// Sends no parameters; the reply is mapped to a list of LifeStyleBean and forwarded as
			// obj.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			RestService.getNetworkService().post(Contants.GETLIFESTYLE, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					List<LifeStyleBean> lifestyleList = JsonUtil.toList(json, LifeStyleBean.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = lifestyleList;
					handler.sendMessage(msg);
				}		
				});	
		}
		
		// 保存用户头像
		public static void saveImg(final String url,final File userHeadimage,final Handler handler){
			// Runs the upload on a new plain Thread and calls DataUploader.upload directly rather
			// than through RestService. It passes url and the file along with the logged-in user's
			// code, which is read only when the thread starts. The handler goes on to
			// DataUploader. An exception is only printed, and this method sends nothing to the
			// handler itself.
			new Thread(){
				@Override
				public void run() {
					try {						
						DataUploader.upload(url,D8Application.getInstance().getLoginUser().getCode(),userHeadimage,handler);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// Thread.run with no Runnable target does nothing, so this call has no effect
					// once the upload has finished.
					super.run();
				}
				
			}.start();
		}
		
		// GET 查看小助手信息
		public static void getHelperInfo(final String usercode,final Handler handler){
			// usercode goes out as a GET parameter; the reply becomes one HelperBean.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("usercode", usercode);
			RestService.getNetworkService().post(Contants.HELPERINFO, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					HelperBean helper = JsonUtil.toBean(json, HelperBean.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = helper;
					handler.sendMessage(msg);
				}		
				});	
		}
		
		// GET 获取积分列表
		public static void getHelperLevel(final Handler handler){
			// Sends no parameters; the reply is mapped to a list of HelperLevelEntity.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			RestService.getNetworkService().post(Contants.HELPERLEVEL, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					List<HelperLevelEntity> helper = JsonUtil.toList(json, HelperLevelEntity.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = helper;
					handler.sendMessage(msg);
				}		
				});	
		}
		
		/**
		 * Reports a cup's readings on connection: device id, temperature, volume, voltage and
		 * halstatus, plus the logged-in user's code, the current location and DateTool.getNow() as
		 * connecttime. D8Application must already hold a login user and a location, since their
		 * getters are dereferenced while the map is built.
		 */
		public static void initCupData(final String device,int temp,int vol,int voltage,int halstatus,final Handler handler){
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("device", device);									//设备 id 
			paramMap.put("usercode", D8Application.getInstance().getLoginUser().getCode());							//用户 code
			paramMap.put("longitude", D8Application.getInstance().getLocation().getLongitude());					//经度
			paramMap.put("latitude", D8Application.getInstance().getLocation().getLatitude());						//纬度  
			paramMap.put("temperature", temp);								//温度 
			paramMap.put("vol", vol);										//容量 
			paramMap.put("voltage", voltage);								//电压
			paramMap.put("halstatus", halstatus);							//启停传感量
			paramMap.put("connecttime", DateTool.getNow());					//连接时间 
			// The request and its outcome are logged under device plus "initCupData". lowPower,
			// workTemp, hal and temperature follow the same pattern, each with its own name as the
			// suffix.
			LogService.saveLog(device+"initCupData",Contants.DEVICECONNECT + paramMap.toString());
			RestService.getNetworkService().post(Contants.DEVICECONNECT, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
					LogService.saveLog(device+"initCupData","onError"+reason);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}

					// Any non-empty body counts as success. arg1 = 1 marks this call, and
					// lowPower, workTemp, hal and temperature set 2 to 5, so one handler shared by
					// these reports can tell which one answered.
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = true;
					msg.arg1 = 1;
					handler.sendMessage(msg);
					LogService.saveLog(device+"initCupData",json);
				}	
				});	
		}
		
		// POST 低电量
		public static void lowPower(final String device,int voltage,final Handler handler){
			// Reports a voltage reading for device with the user code and connecttime. The reply
			// is not read: any non-empty body gives http_ok, obj true and arg1 2.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("device", device);									//设备 id 
			paramMap.put("usercode", D8Application.getInstance().getLoginUser().getCode());							//用户 code
			paramMap.put("voltage", voltage);								//电压
			paramMap.put("connecttime", DateTool.getNow());					//连接时间 
			LogService.saveLog(device+"lowPower",Contants.LOWPOWER + paramMap.toString());
			RestService.getNetworkService().post(Contants.LOWPOWER, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
					LogService.saveLog(device+"lowPower","onError"+reason);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}

					
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = true;
					msg.arg1 = 2;
					handler.sendMessage(msg);
					LogService.saveLog(device+"lowPower",json);
				}	
				});	
		}
		
		// POST 定时采集工作温度
		public static void workTemp(final String device,int temperature,final Handler handler){			
			// Sends a temperature sample for device with the user code and connecttime. Success is
			// tagged arg1 = 3, and the raw reply is logged after the message is sent.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("device", device);											//设备 id 

			paramMap.put("usercode", D8Application.getInstance().getLoginUser().getCode());                                          //用户 code
			paramMap.put("temperature", temperature);								//温度
			paramMap.put("connecttime", DateTool.getNow());
			LogService.saveLog(device+"workTemp",Contants.WORKTEMP + paramMap.toString());
			RestService.getNetworkService().post(Contants.WORKTEMP, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);	
					LogService.saveLog(device+"workTemp","onError"+reason);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = true;
					msg.arg1 = 3;
					handler.sendMessage(msg);
					
					LogService.saveLog(device+"workTemp",json);
				}	
				});	
			
		}
		
		
		/**
		 * Sends a sensor status value for device with the user code. No connecttime is added here,
		 * unlike lowPower and workTemp. Success is tagged arg1 = 4.
		 */
		public static void hal(final String device,int status,final Handler handler){	
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("device", device);											//设备 id 
		paramMap.put("usercode", D8Application.getInstance().getLoginUser().getCode());                                          //用户 code
		paramMap.put("status", status);
		LogService.saveLog(device+"hal",Contants.HAL + paramMap.toString());
		RestService.getNetworkService().post(Contants.HAL, paramMap,"POST",new JsonParser(){
			@Override
			public void onError(int status, String reason) {
				// Inside this callback, status is onError's own parameter, the error code, not the
				// status value that was sent in the request.
				Message msg = new Message(); 
				msg.what = status;
				msg.obj = reason;
				handler.sendMessage(msg);	
				LogService.saveLog(device+"hal","onError"+reason);
			}

			@Override
			public void parse(String json) {
				if(json == null || json.equals("")){
					handler.sendEmptyMessage(R.id.http_error); 
					return;
				}
				
				Message msg = new Message(); 
				msg.what = R.id.http_ok;
				msg.obj = true;
				msg.arg1 = 4;
				handler.sendMessage(msg);
				
				LogService.saveLog(device+"hal",json);
			}	
			});	
		
		}
		// POST 温度调整，状态改变
		public static void temperature(final String device,int beforetemp,int aftertemp,int vol,int lidstatus,final Handler handler){
			// Reports a temperature change: the before and after values, the volume and the lid
			// status, with the user code. No connecttime is sent. Success is tagged arg1 = 5.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("device", device);											//设备 id 
			paramMap.put("usercode", D8Application.getInstance().getLoginUser().getCode());                                          //用户 code
			paramMap.put("beforetemp", beforetemp);									//改变前温度
			paramMap.put("aftertemp", aftertemp);									//改变后温度
			paramMap.put("vol", vol);												//容量    
			paramMap.put("lidstatus", lidstatus);									//盖子开关状态
			LogService.saveLog(device+"temperature",Contants.TEMPERATURE + paramMap.toString());
			RestService.getNetworkService().post(Contants.TEMPERATURE, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);	
					LogService.saveLog(device+"temperature","onError"+reason);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = true;
					msg.arg1 = 5;
					handler.sendMessage(msg);
					LogService.saveLog(device+"temperature",json);
				}	
				});	
		}
		
		
		// POST 换水
		public static void waterChange(final String device,int temperature,int beforevol,int aftervol,String begintime,int duration,final Handler handler){
			// Reports a water change for device: the last temperature, the volumes before and
			// after, the start time and the duration, all with the user code.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("device", device);											//设备 id 
			paramMap.put("usercode", D8Application.getInstance().getLoginUser().getCode());                                          //用户 code
			paramMap.put("temperature", temperature);								//上一次温度
			paramMap.put("beforevol", beforevol);									//换水前容量
			paramMap.put("aftervol", aftervol);										//换水后容量
			// vol is derived as beforevol minus aftervol. For example, before 300 and after 120
			// send vol 180. Nothing here clamps the value, so when aftervol is larger it goes out
			// negative.
			paramMap.put("vol", (beforevol-aftervol));												//容量	
			paramMap.put("begintime", begintime);									//温度调整开始时间
			paramMap.put("duration", duration);										//温度调整时间长度    
			// The log tag is the literal text "device" joined to "waterChange", not the device id,
			// so entries from different cups share one tag.
			LogService.saveLog("device"+"waterChange",Contants.WATERCHANGE + paramMap.toString());
			RestService.getNetworkService().post(Contants.WATERCHANGE, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);	
					LogService.saveLog("device"+"waterChange","onError"+reason);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					// On success, arg1 carries the score and arg2 the vol from the response. If
					// either field is missing, the handler receives http_error, and the body is
					// still logged below.
					try {
						JSONObject jsonObject = new JSONObject(json);
						int score = jsonObject.getInt("score");
						int vol = jsonObject.getInt("vol");
						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						msg.obj = true;
						msg.arg1 = score;
						msg.arg2 = vol;
						handler.sendMessage(msg);
					} catch (Exception e) {
						handler.sendEmptyMessage(R.id.http_error);
					}

					// Logged after the message has been sent, whether or not score and vol were
					// found in the reply.
					LogService.saveLog("device"+"waterChange",json);
				}	
				});	
			
		}
		
		// GET 获取职业
		public static void getProfession(final Handler handler){
			// Sends no parameters. The reply is forwarded unparsed as a String and tagged arg1 =
			// 6, which sets it apart from the device-report tags above.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			RestService.getNetworkService().post(Contants.PROFESSION, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					Message msg = new Message();
					msg.what = R.id.http_ok;
					msg.obj = json;
					msg.arg1 = 6;
					handler.sendMessage(msg);
				}	
				});
		}
		
		// GET 获取天气信息
		public static void getWeather(String city,final Handler handler ){
			// Sends city and forwards the raw JSON string; all parsing is left to the handler.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("city", city);
			RestService.getNetworkService().post(Contants.WEATHER, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}			
					Message msg = new Message();
					msg.what = R.id.http_ok;
					msg.obj = json;
					handler.sendMessage(msg);
				}	
				});

		}
		
		// GET BLOG
		public static void getIndexInfo(final String usercode,final Handler handler ){
			// Sends usercode and forwards the raw reply string unparsed.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("usercode", usercode);
			RestService.getNetworkService().post(Contants.INDEX, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}			
					Message msg = new Message();
					msg.what = R.id.http_ok;
					msg.obj = json;
					handler.sendMessage(msg);
				}	
				});

		}
		/**
		 * Posts usercode to INIT. The body is not read, and any non-empty reply gives http_ok with
		 * obj true.
		 */
		public static void getInit(final String usercode,final Handler handler ){
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("usercode", usercode);
			RestService.getNetworkService().post(Contants.INIT, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}			
					Message msg = new Message();
					msg.what = R.id.http_ok;
					msg.obj = true;
					handler.sendMessage(msg);
				}	
				});

		}
		// GET 扫一扫
		public static void scanInfo(String parem,final Handler handler ){
			// Sends the scanned text under the single key k and forwards the raw reply string.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("k", parem);
			RestService.getNetworkService().post(Contants.SCAN, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					try {
						Message msg = new Message();
						msg.what = R.id.http_ok;
						msg.obj = json;
						handler.sendMessage(msg);
					} catch (Exception e) {
					}				
				}	
				});			
			}
		
		/**
		 * Sends userCode under key k to USERSCAN and forwards the raw reply string.
		 */
		public static void scanUser(String url,String userCode,final Handler handler ){
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("k", userCode);
			RestService.getNetworkService().post(Contants.USERSCAN, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					try {

						Message msg = new Message();
						msg.what = R.id.http_ok;
						msg.obj = json;
						handler.sendMessage(msg);
					} catch (Exception e) {
					}
				
				}	
				});			
			}
		
		// GET 通过用户类型获取评论
		public static void getComments(final Handler handler){
			// Requests comments with tp fixed at 1, while getCommentss hits the same endpoint with
			// no tp. Errors carry arg1 4, and success leaves arg1 at 0.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("tp", 1);
			RestService.getNetworkService().post(Contants.COMMENTS, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					List<CommentsBean> commentList = JsonUtil.toList(json, CommentsBean.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = commentList;
					handler.sendMessage(msg);
				}		
				});	
		}
		
		// GET 体验评论
		public static void getCommentss(final Handler handler){
			// Same endpoint and parsing as getComments, but the map is empty, so no tp is sent.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			RestService.getNetworkService().post(Contants.COMMENTS, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					List<CommentsBean> commentList = JsonUtil.toList(json, CommentsBean.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = commentList;
					handler.sendMessage(msg);
				}		
				});	
		}
			
		
		// GET 体验评论具体
		public static void getComment(String usercode,final Handler handler){
			// Sends usercode and maps the reply onto one CommentBean. Errors carry arg1 4, like
			// the two comment-list calls.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("usercode", usercode);
			RestService.getNetworkService().post(Contants.COMMENT, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					CommentBean comment = JsonUtil.toBean(json, CommentBean.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = comment;
					handler.sendMessage(msg);
				}		
				});	
		}
		
		// GET 搜索
		public static void getSearch(String keyword,final Handler handler){
			// Adds the logged-in user's code to the keyword, so a login user must exist. The
			// results arrive as a list of SearchBean.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("keyword", keyword);
			paramMap.put("usercode", D8Application.getInstance().getLoginUser().getCode());
			RestService.getNetworkService().post(Contants.SEARCH, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					List<SearchBean> search = JsonUtil.toList(json, SearchBean.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = search;
					handler.sendMessage(msg);
				}		
				});	
		}
		
		// GET 获取用户数据
		public static void getUserDetails(final String usercode,final Handler handler){

			// Builds a UserEntity from a flat reply object, not from a nested user as login does,
			// and returns it in obj without saving it.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("usercode", usercode);

			RestService.getNetworkService().post(Contants.USERINFO, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);	
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					try {	
					// Every field here is read with get*, so a reply that lacks any one of them,
					// or holds a wrong type, ends in http_error. The lenient opt* defaults of
					// user() do not apply.
					JSONObject jsonObject = new JSONObject(json);

					UserEntity user = new UserEntity();					
					user.setNickname(jsonObject.getString("nickname"));
					user.setCode(jsonObject.getString("code"));
					user.setPhone(jsonObject.getString("phone"));
					user.setAvatar(jsonObject.getString("avatar"));
					user.setPassword(jsonObject.getString("password"));
					// The three binding flags arrive as JSON booleans and are stored as 1 or 0.
					if(jsonObject.getBoolean("is_weibo")){
						user.setIs_weibo(1);
					}else{
						user.setIs_weibo(0);
					}
					if(jsonObject.getBoolean("is_qq")){
						user.setIs_qq(1);
					}else{
						user.setIs_qq(0);
					}
					if(jsonObject.getBoolean("is_weixin")){					
						user.setIs_weixin(1);					
					}else{
						user.setIs_weixin(0);
					}
					user.setSign(jsonObject.getString("signature"));
					user.setBirth(jsonObject.getString("birth"));
					user.setWxuser_code(jsonObject.getInt("wxuser_code"));
					user.setQquser_code(jsonObject.getInt("qquser_code"));
					user.setUpdate_time(jsonObject.getString("update_time"));
					user.setEmail(jsonObject.getString("email"));
					user.setCreate_time(jsonObject.getString("create_time"));
					user.setWbuser_code(jsonObject.getInt("wbuser_code"));
					user.setStature(jsonObject.getInt("stature"));;
					user.setGender(jsonObject.getInt("gender"));
					user.setWeight(jsonObject.getInt("weight"));
					user.setPetlevel(jsonObject.getInt("level"));
					user.setPetnickname(jsonObject.getString("petname"));
					user.setPetsalutation(jsonObject.getString("petsalu"));
					user.setBlood(jsonObject.getString("blood"));
					user.setProfessioncode(jsonObject.getInt("professioncode"));
					
					// Each name is taken only when its code is non-zero. A code of 0 stores "" and
					// the name key is then never read, so it may be absent. For example,
					// professioncode 0 gives profession "" even when professionname is present.
					if(jsonObject.getInt("professioncode") == 0){
						user.setProfession("");
					}else{	
						user.setProfession(jsonObject.getString("professionname"));
					}
					
					if(jsonObject.getInt("lifestylecode") == 0){
						user.setLifestylename("");
					}else{	
						user.setLifestylename(jsonObject.getString("lifestylename"));
					}
					
					if(jsonObject.getInt("provincecode") == 0){
						user.setProvincename("");
					}else{	
						user.setProvincename(jsonObject.getString("provincename"));
					}
					
					if(jsonObject.getInt("citycode") == 0){
						user.setCityname("");
					}else{	
						user.setCityname(jsonObject.getString("cityname"));
					}
					
					if(jsonObject.getInt("countrycode") == 0){
						user.setCountryname("");
					}else{	
						user.setCountryname(jsonObject.getString("countryname"));
					}
					
					if(jsonObject.getInt("homecitycode") == 0){
						user.setHomecity("");
					}else{	
						user.setHomecity(jsonObject.getString("homecityname"));
					}
					
					if(jsonObject.getInt("homeprovincecode") == 0){
						user.setHomeprovince("");
					}else{	
						user.setHomeprovince(jsonObject.getString("homeprovincename"));
					}
					
					if(jsonObject.getInt("homecountrycode") == 0){
						user.setHomecountry("");
					}else{	
						user.setHomecountry(jsonObject.getString("homecountryname"));
					}
					
					// The home and current location codes and lifestylecode are stored only after
					// the names, each read again from the reply.
					user.setHomecitycode(jsonObject.getInt("homecitycode"));
					user.setHomeprovincecode(jsonObject.getInt("homeprovincecode"));
					user.setHomecountrycode(jsonObject.getInt("homecountrycode"));
					user.setLifestylecode(jsonObject.getInt("lifestylecode"));
					user.setProvincecode(jsonObject.getInt("provincecode"));
					user.setCitycode(jsonObject.getInt("citycode"));
					user.setCountrycode(jsonObject.getInt("countrycode"));
					user.setQrcode(jsonObject.getString("qrcode"));
					
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = user;
					handler.sendMessage(msg);
					
					} catch (Exception e) {
						handler.sendEmptyMessage(R.id.http_error); 	    
					}
				}	
				});	
		}
		
		
		// POST 留言
		public static void leaveMsg(String fromusercode,String tousercode,String message,final Handler handler){

			// Posts the message text from fromusercode to tousercode; obj becomes the reply's
			// result boolean.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("fromusercode", fromusercode);
			paramMap.put("tousercode", tousercode);
			paramMap.put("message", message);
			RestService.getNetworkService().post(Contants.LEAVEMSG, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					try {
						JSONObject jsObject = new JSONObject(json);

						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						msg.obj = jsObject.getBoolean("result");
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}	
				});	
		}		
		

		
		//GET 查看具体的杯子信息
		public static void cupDetails(String device,final Handler handler ){
			// Sends device as a GET parameter and maps the reply onto one CupBean.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("device", device);

			RestService.getNetworkService().post(Contants.DEVICEDETAILS, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					CupBean cup = JsonUtil.toBean(json, CupBean.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = cup;
					handler.sendMessage(msg);
				}		
				});
		}
		
		//POST 加好友
		public static void applyFriends(String usercode,final Handler handler ){
			// Sends the target user code under key user. obj is the result boolean, and any
			// parsing failure gives http_error.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("user", usercode);
			RestService.getNetworkService().post(Contants.APPLYFRIENDS, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					try {
						JSONObject jsObject = new JSONObject(json);
						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						
						msg.obj = jsObject.getBoolean("result");
						handler.sendMessage(msg);
					} catch (Exception e) {
						handler.sendEmptyMessage(R.id.http_error); 
					}
				}	
				});	
		}
		
		//POST 完成加好友（确定还是拒绝）
		public static void addFriends(String usercode,int isagree,final Handler handler){
			// Sends usercode under key user and isagree unchanged under key r; obj is the result
			// boolean.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("user", usercode);
			paramMap.put("r", isagree);
			RestService.getNetworkService().post(Contants.DONEFRIENDS, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					try {
						JSONObject jsObject = new JSONObject(json);
						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						
						msg.obj = jsObject.getBoolean("result");
						handler.sendMessage(msg);
					} catch (Exception e) {
						handler.sendEmptyMessage(R.id.http_error); 
					}
				}	
			});	
		}
		
		//GET 生成申请列表
		public static void applyList(final Handler handler ){

			// Fetches entries with tag fixed at 2 and returns a HashMap keyed by user code, not a
			// list.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("tag", 2);
			RestService.getNetworkService().post(Contants.APPLYALIST, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					HashMap<String, MyFriendsEntity> map = new HashMap<String, MyFriendsEntity>();
					JSONArray jsonarray;
					try {
						jsonarray = new JSONArray(json);

						for(int i=0;i<jsonarray.length();i++){
							MyFriendsEntity entity = new MyFriendsEntity();
							JSONObject jsonObject = jsonarray.getJSONObject(i);
							entity.setcode(jsonObject.getString("code"));
							entity.setnickname(jsonObject.getString("nickname"));
							entity.setavatar(jsonObject.getString("avatar"));
							// Keyed by code, so when two entries share a code the later one
							// replaces the earlier, and the map keeps no reply order.
							map.put(entity.getcode(), entity);
						}
						Message msg = new Message();
						msg.what = R.id.http_ok;
						msg.obj = map;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						handler.sendEmptyMessage(R.id.http_error); 
						e.printStackTrace();
					}
				}		
			});
		}
		
		//GET 生成好友列表
		public static void getFriendList(final Handler handler ){

			// Builds the friend list in reply order. Each entry needs code, nickname, avatar,
			// notename and phone, and one missing field fails the whole list with http_error.
			Map<String, Object> paramMap = new HashMap<String, Object>();		
			RestService.getNetworkService().post(Contants.FRIENDSLIST, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}						
					ArrayList<MyFriendsEntity> list = new ArrayList<MyFriendsEntity>();
					JSONArray jsonarray;
					try {
						jsonarray = new JSONArray(json);	
						for(int i=0;i<jsonarray.length();i++){
							MyFriendsEntity entity = new MyFriendsEntity();
							JSONObject jsonObject = jsonarray.getJSONObject(i);
							entity.setcode(jsonObject.getString("code"));					
							entity.setnickname(jsonObject.getString("nickname"));
							entity.setavatar(jsonObject.getString("avatar"));
							entity.setnotename(jsonObject.getString("notename"));
							entity.setphone(jsonObject.getString("phone"));
							// gender alone is optional: any failure reading it stores 0 instead of
							// failing the entry.
							try {
								entity.setgender(jsonObject.getInt("gender"));	
							} catch (Exception e) {
								entity.setgender(0);	
							}				
							// Entries from this list get status 1; getGroupmenber sets 2 on its
							// entries.
							entity.setstatus(1);
							list.add(entity);
						}
						Message msg = new Message();
						msg.what = R.id.http_ok;
						msg.obj = list;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						handler.sendEmptyMessage(R.id.http_error); 
						e.printStackTrace();
					}
				}		
			});
		}
		
		//POST 删除好友
		public static void deleteFriends(String user,final Handler handler){
			// Sends the friend's code under key user; obj is the result boolean, and a body
			// without it gives http_error.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("user", user);
			RestService.getNetworkService().post(Contants.DELETEFRIEND, paramMap,"POST",new JsonParser(){
			@Override
			public void onError(int status, String reason) {
				Message msg = new Message(); 
				msg.what = status;
				msg.obj = reason;
				handler.sendMessage(msg);
			}

			@Override
			public void parse(String json) {
				if(json == null || json.equals("")){
					handler.sendEmptyMessage(R.id.http_error); 
					return;
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = jsonObject.getBoolean("result");
					handler.sendMessage(msg);
				} catch (JSONException e) {
					handler.sendEmptyMessage(R.id.http_error); 
					e.printStackTrace();
				}	
			}		
			});
		}
		
		//POST 关注
		public static void addconcern(String user,final Handler handler){
			// Sends user under key user; obj is the result boolean, and a body without it gives
			// http_error.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("user", user);
			RestService.getNetworkService().post(Contants.ADDCONCERN, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						msg.obj = jsonObject.getBoolean("result");
						handler.sendMessage(msg);
					} catch (JSONException e) {
						handler.sendEmptyMessage(R.id.http_error); 
						e.printStackTrace();
					}	
				}		
				});				
			}
		
		//POST 取消关注
		public static void cancelconcern(String fuser,final Handler handler){
			// The reply's result becomes arg1 (1 for true, 0 for false) and its message text
			// becomes obj, so both outcomes carry the server's message. A missing message string
			// ends in http_error.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("user", fuser);	
			RestService.getNetworkService().post(Contants.CANCELCONCERN, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						if(jsonObject.getBoolean("result")){
							msg.arg1 = 1;
						}else{
							msg.arg1 = 0;
						}
						msg.obj = jsonObject.getString("message");
						handler.sendMessage(msg);
					} catch (JSONException e) {
						handler.sendEmptyMessage(R.id.http_error); 
						e.printStackTrace();
					}	
				}		
				});				
			}
		
		//POST 拒绝粉丝
		public static void refuseconcern(String fuser,final Handler handler){
			// Same reply handling as cancelconcern but against REFUSECONCERN: arg1 is 1 or 0 from
			// result, and obj is the message string.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("user", fuser);
			
			RestService.getNetworkService().post(Contants.REFUSECONCERN, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {

					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						if(jsonObject.getBoolean("result")){
							msg.arg1 = 1;
						}else{
							msg.arg1 = 0;
						}
						msg.obj = jsonObject.getString("message");
						handler.sendMessage(msg);
					} catch (JSONException e) {
						handler.sendEmptyMessage(R.id.http_error); 
						e.printStackTrace();
					}

				}		
				});	
			}
		
		//POST 接受粉丝
		public static void agreeconcern(String fuser,final Handler handler){
			// Same reply handling again, against AGREECONCERN: arg1 is 1 or 0 from result, and obj
			// is the message.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("user", fuser);
			
			RestService.getNetworkService().post(Contants.AGREECONCERN, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {

					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						if(jsonObject.getBoolean("result")){
							msg.arg1 = 1;
						}else{
							msg.arg1 = 0;
						}
						msg.obj = jsonObject.getString("message");
						handler.sendMessage(msg);
					} catch (JSONException e) {
						handler.sendEmptyMessage(R.id.http_error); 
						e.printStackTrace();
					}

				}		
				});	
			}
		

		
		//POST 通访录好友
		public static void getPhoneConnect(LinkedList<String> nameList, LinkedList<String> phoneList,final Handler handler){
			// Posts the phone numbers and the names as two separate lists. This method does not
			// check that they have the same length or line up by index. The matches come back as a
			// list of PhoneConnectBean.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("phones", phoneList);
			paramMap.put("names", nameList);
			
			RestService.getNetworkService().post(Contants.PHONECONTACTS, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {					
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					List<PhoneConnectBean> phone = JsonUtil.toList(json, PhoneConnectBean.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = phone;
					handler.sendMessage(msg);
				}		
				
				});	
		}
		
		//GET 获取群成员
		public static void getGroupmenber(List<String> users,final Handler handler){
			// Sends the list of user codes with the GET method. It returns an ArrayList of
			// MyFriendsEntity, despite the local name map, and every entry gets status 2.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("users", users);
			
			RestService.getNetworkService().post(Contants.GROUPMENBER, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {					
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					ArrayList<MyFriendsEntity> map = new ArrayList<MyFriendsEntity>();
					JSONArray jsonarray;
					try {
						jsonarray = new JSONArray(json);
						for(int i=0;i<jsonarray.length();i++){
							MyFriendsEntity entity = new MyFriendsEntity();
							JSONObject jsonObject = jsonarray.getJSONObject(i);
							entity.setcode(jsonObject.getString("code"));					
							entity.setnickname(jsonObject.getString("nickname"));
							entity.setavatar(jsonObject.getString("avatar"));	
							entity.setstatus(2);
							map.add(entity);
						}
						Message msg = new Message();
						msg.what = R.id.http_ok;
						msg.obj = map;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						handler.sendEmptyMessage(R.id.http_error); 
						e.printStackTrace();
					}
									
				}		
				
				});	
		}
		
		// POST 好友备注
		public static void setFriendRemarks(String code,String notename,final Handler handler){
			// Sends notename as the remark for friend code. obj is the raw value that get returns
			// for result, so it is a Boolean only if the server sent a JSON boolean. A missing
			// result gives http_error.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("user", code);
			paramMap.put("notename", notename);
			
			RestService.getNetworkService().post(Contants.FRIENDMARCKS, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {				
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
					
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					
					msg.obj = jsonObject.get("result");
					handler.sendMessage(msg);
					} catch (JSONException e) {
						handler.sendEmptyMessage(R.id.http_error); 
						e.printStackTrace();
					}
					
					
				}		
				
				});	
		}
		
		// POST 好友推荐
		public static void remendFriend(String usercode,String friendcode,final Handler handler){
			// Posts usercode and friendcode; result is forwarded as the same raw Object as in
			// setFriendRemarks.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("usercode", usercode);
			paramMap.put("friendcode", friendcode);
			
			RestService.getNetworkService().post(Contants.REMENDFRIEND, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {				
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
					
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					
					msg.obj = jsonObject.get("result");
					handler.sendMessage(msg);
					} catch (JSONException e) {
						handler.sendEmptyMessage(R.id.http_error); 
						e.printStackTrace();
					}
					
					
				}		
				
				});	
		}
	
		// POST 取消关注
		public static void deleteConcern(String code,final Handler handler){
			// Posts to DELETECONCERN and returns the raw result value in obj, unlike
			// cancelconcern, which splits result into arg1 and forwards the message.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("user", code);
			
			RestService.getNetworkService().post(Contants.DELETECONCERN, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {				
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
					
					Message msg = new Message(); 
					msg.what = R.id.http_ok;					
					msg.obj = jsonObject.get("result");
					handler.sendMessage(msg);
					} catch (JSONException e) {
						handler.sendEmptyMessage(R.id.http_error); 
						e.printStackTrace();
					}
					
					
				}		
				
				});	
		}
		
		//GET 用户关注校验
		public static void wxcheck(String code,final Handler handler){
			// Sends the code under key code. When result is true, the user and follow list are
			// stored, arg1 becomes 1 and obj stays null. When result is false, arg1 stays -1 and
			// obj is a ThirdthBean built from data.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("code", code);
	
			RestService.getNetworkService().post(Contants.WEIXINSTATUS, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					
					try {
						
						JSONObject jsono = new JSONObject(json);
						boolean reslt = jsono.getBoolean("result");
						JSONObject jsonObject;
						ThirdthBean wxbean = null;
						int type = -1;
						if(reslt){
							type = 1;
							jsonObject = jsono.getJSONObject("user");
							UserEntity user = user(jsonObject);
							
							UserService.saveUser(user);
							
							JSONArray jsons = jsono.getJSONArray("concern");
							List<ConcernEntity> cupList = new ArrayList<ConcernEntity>();
							for(int i= 0;i<jsons.length();i++){
								JSONObject jsonob = jsons.getJSONObject(i);
								ConcernEntity concernEntity = new ConcernEntity();
								concernEntity.setcode(jsonob.getString("followusercode"));
								concernEntity.setcreate_time(jsonob.getString("create_time"));
								concernEntity.setfollowusercode(jsonob.getString("followusercode"));
								concernEntity.setstatus(jsonob.getInt("status"));
								cupList.add(concernEntity);
							}
							UserService.saveConcern(cupList);	
						}else{
							type = -1;
							jsonObject = jsono.getJSONObject("data");
							wxbean = new ThirdthBean();

							wxbean.setAvatar(jsonObject.getString("avatar"));
							wxbean.setGender(jsonObject.getInt("gender"));
							wxbean.setNickname(jsonObject.getString("nickname"));
							// openid and token are required here, unlike in qqstatus, so a data
							// object without them makes the whole call report http_error.
							wxbean.setOpenid(jsonObject.getString("openid"));
							wxbean.setToken(jsonObject.getString("token"));
						}
					
						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						msg.obj = wxbean;
						msg.arg1 = type;
						handler.sendMessage(msg);
					} catch (Exception e) {
						handler.sendEmptyMessage(R.id.http_error); 
					}				
						
				}		
				
			});	
		}
		
		//GET 获取交流圈列表
		public static void getJLQList(int page,int pageSize,final Handler handler){
			// Requests one page of posts, with page and pageSize sent unchanged. Unlike every
			// other RestService call in this class, it goes through noPost instead of post.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("page", page);
			paramMap.put("pageSize", pageSize);
			RestService.getNetworkService().noPost(Contants.JIAOLIUQUANLIST, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {	
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}

					// The reply is mapped to a list of JiaoliuEntity; an empty page arrives as
					// whatever JsonUtil returns for it.
					List<JiaoliuEntity> jlq = JsonUtil.toList(json, JiaoliuEntity.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = jlq;
					handler.sendMessage(msg);
				}		
				});
		}
		
		
		
		/**
		 * Uploads the image files on a new Thread through HttpSocketPost, with an empty field map.
		 * HttpSocketPost decides what reaches the handler on success; any exception thrown here
		 * sends http_error.
		 */
		public static void sendJiaoliuImgFabu(final ArrayList<FormFile> imgs,final Handler handler){				
			new Thread(){
				@Override
				public void run() {
					try {
						//POST 交流圈发布：上传图片
						Map<String, Object> map = new HashMap<String, Object>();
						HttpSocketPost.post(Contants.JIAOLIUQUANIMG, map, imgs, handler);
					} catch (Exception e) {
						handler.sendEmptyMessage(R.id.http_error); 
						e.printStackTrace();
					}
					super.run();
				}
				
			}.start();
		}
		
		//POST 交流圈发布
		public static void JLQfb(String content,int type,boolean hasimg,String shareurl,ArrayList<String> imgs,final Handler handler){
			// Publishes a post: content, type, hasimg, shareurl and the image list are all sent as
			// given, and nothing here checks that hasimg agrees with imgs. The created post
			// returns as a JiaoliuEntity.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("content", content);
			paramMap.put("type", type);
			paramMap.put("hasimg", hasimg);
			paramMap.put("shareurl", shareurl);
			paramMap.put("images", imgs);
			RestService.getNetworkService().post(Contants.JIAOLIUQUANFB, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					JiaoliuEntity jlq = JsonUtil.toBean(json, JiaoliuEntity.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = jlq;
					handler.sendMessage(msg);
				}		
				});	
		}
		
		
		
		//POST 交流圈赞推荐
		public static void zanJlq(int code,final Handler handler ){
			// Posts the post code; the reply is mapped onto a JiaoliuEntity and forwarded.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("code", code);
			RestService.getNetworkService().post(Contants.JIAOLIUQUANRAISE, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {		
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					JiaoliuEntity jlq = JsonUtil.toBean(json, JiaoliuEntity.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = jlq;
					handler.sendMessage(msg);
				}		
				});
		}
		
		
		//POST 交流圈举报
		public static void qbJlq(int code,String reason,final Handler handler ){
			// Sends the post code and the reason text. Inside onError below, the name reason
			// refers to the callback's own error text, not this method's argument.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("code", code);
			paramMap.put("reason", reason);
			RestService.getNetworkService().post(Contants.JIAOLIUQUANINFORM, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {		
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					// The body is not read, so success carries no obj.
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					handler.sendMessage(msg);
				}		
				});
		}
		
		//POST 评论交流圈
		public static void jiaoliuquanpl(int circlecode,int topusercode,String topusernickname, String content,final Handler handler){
			// circlecode and content are always sent. A topusercode of 0 leaves out both
			// topusercode and topusernickname; for example, topusercode 12 adds both. The reply
			// becomes a JiaoliuPinglunEntity.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("circlecode", circlecode);
			paramMap.put("content", content);
			if(topusercode != 0){
				paramMap.put("topusercode", topusercode);
				paramMap.put("topusernickname", topusernickname);
			}
			RestService.getNetworkService().post(Contants.JIAOLIUQUANTPL, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					JiaoliuPinglunEntity jlq = JsonUtil.toBean(json, JiaoliuPinglunEntity.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = jlq;
					handler.sendMessage(msg);
				}		
				});
		}
		
		
		//GET 交流圈详情
		public static void jiaoliuquandetails(int code,final Handler handler){
			// Sends code with the GET method and maps the reply onto one JiaoliuEntity.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("code", code);
			RestService.getNetworkService().post(Contants.JIAOLIUQUANdDETAILS, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					JiaoliuEntity jlq = JsonUtil.toBean(json, JiaoliuEntity.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = jlq;
					handler.sendMessage(msg);
				}		
				});
		}
		
		//GET 话题详情
		public static void shequdetails(int code,final Handler handler){
			// Sends code with the GET method and maps the reply onto one TopicBean.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("code", code);
			RestService.getNetworkService().post(Contants.TOPICDETAILS, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					TopicBean jlq = JsonUtil.toBean(json, TopicBean.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = jlq;
					handler.sendMessage(msg);
				}		
				});
		}
		
		//POST 话题评论
		public static void shequpl(int topiccode,String usercode,String usernickname,String content,int topfloor,String tpimage,final Handler handler){
			// A topfloor of -1 leaves the topfloor key out; any other value, 0 included, is sent.
			// tpimage is always put in the map, whatever it holds. The reply becomes a
			// TopicPLBean.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("topiccode", topiccode);
			paramMap.put("usercode", usercode);
			paramMap.put("nickname", usernickname);		
			if(topfloor != -1){
				paramMap.put("topfloor", topfloor);
			}
			
			paramMap.put("content", content);
			paramMap.put("tpimage", tpimage);
			RestService.getNetworkService().post(Contants.TOPICPL, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}				
					
					TopicPLBean jlq = JsonUtil.toBean(json, TopicPLBean.class);
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = jlq;
					handler.sendMessage(msg);
				}		
				});
		}
		
		// 交流圈删除
		public static void deleteJLQ(int code,final Handler handler){
			// Posts code; any non-empty reply counts as success with obj true.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("code", code);
			RestService.getNetworkService().post(Contants.JIAOLIUQUANDELETE, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = true;
					handler.sendMessage(msg);
				}		
				});
		}

		// 交流圈评论删除
		public static void deleteJLQpl(int code,int circlecode,final Handler handler){
			// Sends both the comment code and its circlecode; any non-empty reply gives obj true.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("code", code);
			paramMap.put("circlecode", circlecode);
			RestService.getNetworkService().post(Contants.JIAOLIUQUANDELETEPL, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					Message msg = new Message();
					msg.what = R.id.http_ok;
					msg.obj = true;
					handler.sendMessage(msg);
				}		
				});	
		}
		
		// 社区评论删除
		public static void deleteSQpl(int code,int topiccode,final Handler handler){
			// Sends the comment code and its topiccode; any non-empty reply gives obj true.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("code", code);
			paramMap.put("topiccode", topiccode);
			RestService.getNetworkService().post(Contants.TOPICPLDELETE, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					Message msg = new Message();
					msg.what = R.id.http_ok;
					msg.obj = true;
					handler.sendMessage(msg);
				}		
				});
		}
		
		//POST 添加收藏
		public static void addshoucang(int topiccode,final Handler handler){
			// Posts topiccode; the body is not read, and success carries obj true.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("topiccode", topiccode);
			RestService.getNetworkService().post(Contants.ADDFAVORITE, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					Message msg = new Message();
					msg.what = R.id.http_ok;		
					msg.obj = true;
					handler.sendMessage(msg);
				}		
				});
		}
		
		//POST 取消收藏
		public static void cancelshoucang(int topiccode,final Handler handler){
			// Posts topiccode to CANCELFAVORITE; any non-empty reply gives obj true.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("topiccode", topiccode);
			RestService.getNetworkService().post(Contants.CANCELFAVORITE, paramMap,"POST",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					Message msg = new Message(); 
					msg.what = R.id.http_ok;
					msg.obj = true;
					handler.sendMessage(msg);
				}		
				});	
		}
		
		//GET 邮件绑定
		public static void boundEmail(String email,final Handler handler){
			// Sends the address under key mail with the GET method; any non-empty reply gives obj
			// true.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("mail", email);
			RestService.getNetworkService().post(Contants.BOUNDEMAIL, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					Message msg = new Message();
					msg.what = R.id.http_ok;
					msg.obj = true;
					handler.sendMessage(msg);
				}		
				});		
		}		
		//GET 获取最新的版本号
		public static void getNewVersion(int type,final Handler handler){
			// Sends type under key platform and returns the integer version field in obj.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("platform", type);
			RestService.getNetworkService().post(Contants.NEWVERSION, paramMap,"GET",new JsonParser(){
				@Override
				public void onError(int status, String reason) {
					Message msg = new Message(); 
					msg.what = status;
					msg.obj = reason;
					handler.sendMessage(msg);
				}

				@Override
				public void parse(String json) {
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(R.id.http_error); 
						return;
					}
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						int version=jsonObject.getInt("version");
						Message msg = new Message(); 
						msg.what = R.id.http_ok;
						msg.obj = version;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});		
		}
}
