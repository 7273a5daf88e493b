/*
 * Numeric result codes named by outcome: 895000 means success and most failures sit in the 8959xx
 * range. Three of them also appear as text in Contants, which lets callers compare either form.
 */
package com.sytera.d8.nets;

public class ErrorCode {

	public static final int SUCCESS = 895000;						  //请求成功 
	public static final int REST_INTERFACE_FAIL = 895901;             //获取列表 （列表接口）   失败
	public static final int RESERVATION_FAIL = 895902;				  //预定接口失败
	public static final int QUERY_FAIL = 895919;					  //查询失败
	public static final int UPDATE_FAIL = 895918;					  //更新失败
	public static final int DELETE_FAIL = 895920;					  //删除失败
	public static final int CAPTCHA_VALID_FAIL = 895921;			  //验证失败
	public static final int PHONE_IS_EXISTS = 895922;				  //电话号码存在
	public static final int LOGIN_FAIL = 895923;				  	  //登录失败
	public static final int OVER_FLOW_FAIL = 895973;				  //超限失败

    public static final int QUERY_ZERO_PRICE = 896037;                //查询信息为空
    public static final int PARAM_FAIL = 895972;					      //参数错误
}
