/*
 * Describes the userinfo table: 46 columns covering account data, linked-account flags and codes,
 * location, pet and home fields, plus session data. Current is synchronized, so only one thread
 * runs the null check and Initial, and every later call returns the same populated object. Initial
 * reads the C_ constants at that moment and uses each one both as the registration key and as the
 * column name. The accessors hand the same constants to the inherited GetColumnInfoByName. The
 * constants are public and not final, so the values they hold when Current first runs are the ones
 * the columns are stored under.
 */
package com.sytera.d8.table;

import com.sytera.d8.db.ColumnInfo;
import com.sytera.d8.db.TableInfo;

public class UserTable extends TableInfo {

	/**
	 * Stays null until the first call to Current. Being protected and static, it is shared by
	 * every caller of Current and visible to subclasses.
	 */
	protected static UserTable _current;
	
	public static synchronized UserTable Current() {
		if (_current == null)
			Initial();

		return _current;
	}
	
	/**
	 * Called only from Current, so it runs at most once per class as long as _current is not reset
	 * elsewhere. Each Add pairs a C_ key with a ColumnInfo built from the same name, a flag and a
	 * type string.
	 */
	private static void Initial() {
		_current = new UserTable();
		// code is the only column of the 46 given true as the third argument. Every other Add
		// passes false.
		_current.Add(C_code, new ColumnInfo(C_code, "code", true, "String"));
		_current.Add(C_nickname, new ColumnInfo(C_nickname, "nickname", false, "String"));
		_current.Add(C_sign, new ColumnInfo(C_sign, "sign", false, "String"));
		_current.Add(C_avatar, new ColumnInfo(C_avatar, "avatar", false, "String"));
		_current.Add(C_email, new ColumnInfo(C_email, "email", false, "String"));
		_current.Add(C_phone, new ColumnInfo(C_phone, "phone", false, "String"));
		_current.Add(C_password, new ColumnInfo(C_password, "password", false, "String"));
		// gender, stature and weight are Integer columns, with the String birth column registered
		// between them.
		_current.Add(C_gender, new ColumnInfo(C_gender, "gender", false, "Integer"));
		_current.Add(C_birth, new ColumnInfo(C_birth, "birth", false, "String"));
		_current.Add(C_stature, new ColumnInfo(C_stature, "stature", false, "Integer"));
		_current.Add(C_weight, new ColumnInfo(C_weight, "weight", false, "Integer"));
		// Four pairs follow, each an is_ column and a matching user code column, all declared
		// Integer.
		_current.Add(C_is_weibo, new ColumnInfo(C_is_weibo, "is_weibo", false, "Integer"));
		_current.Add(C_wbuser_code, new ColumnInfo(C_wbuser_code, "wbuser_code", false, "Integer"));
		_current.Add(C_is_weixin, new ColumnInfo(C_is_weixin, "is_weixin", false, "Integer"));
		_current.Add(C_wxuser_code, new ColumnInfo(C_wxuser_code, "wxuser_code", false, "Integer"));
		_current.Add(C_is_xiaonei, new ColumnInfo(C_is_xiaonei, "is_xiaonei", false, "Integer"));
		_current.Add(C_xnuser_code, new ColumnInfo(C_xnuser_code, "xnuser_code", false, "Integer"));
		_current.Add(C_is_qq, new ColumnInfo(C_is_qq, "is_qq", false, "Integer"));
		_current.Add(C_qquser_code, new ColumnInfo(C_qquser_code, "qquser_code", false, "Integer"));
		// create_time and update_time are registered as String, not as a numeric or date type.
		_current.Add(C_create_time, new ColumnInfo(C_create_time, "create_time", false, "String"));
		_current.Add(C_update_time, new ColumnInfo(C_update_time, "update_time", false, "String"));
		// id is typed Integer and passed false, unlike code.
		_current.Add(C_id, new ColumnInfo(C_id, "id", false, "Integer"));
		// Location fields come in code and name pairs for province, city, lifestyle and country.
		// Each code is Integer and each name is String.
		_current.Add(C_provincecode, new ColumnInfo(C_provincecode, "provincecode", false, "Integer"));
		_current.Add(C_provincename, new ColumnInfo(C_provincename, "provincename", false, "String"));
		_current.Add(C_citycode, new ColumnInfo(C_citycode, "citycode", false, "Integer"));
		_current.Add(C_cityname, new ColumnInfo(C_cityname, "cityname", false, "String"));
		_current.Add(C_lifestylecode, new ColumnInfo(C_lifestylecode, "lifestylecode", false, "Integer"));
		_current.Add(C_lifestylename, new ColumnInfo(C_lifestylename, "lifestylename", false, "String"));
		_current.Add(C_countrycode, new ColumnInfo(C_countrycode, "countrycode", false, "Integer"));
		_current.Add(C_countryname, new ColumnInfo(C_countryname, "countryname", false, "String"));
		_current.Add(C_petnickname, new ColumnInfo(C_petnickname, "petnickname", false, "String"));
		// petintegral is added before petsalutation although the fields are declared the other way
		// round. Registration order follows these Add calls, not the field order.
		_current.Add(C_petintegral, new ColumnInfo(C_petintegral, "petintegral", false, "Integer"));
		_current.Add(C_petsalutation, new ColumnInfo(C_petsalutation, "petsalutation", false, "String"));
		_current.Add(C_petlevel, new ColumnInfo(C_petlevel, "petlevel", false, "Integer"));
		// blood, profession and the three home names are String. Their code counterparts
		// registered after them, including professioncode, are Integer.
		_current.Add(C_blood, new ColumnInfo(C_blood, "blood", false, "String"));
		_current.Add(C_profession, new ColumnInfo(C_profession, "profession", false, "String"));
		_current.Add(C_homecountry, new ColumnInfo(C_homecountry, "homecountry", false, "String"));
		_current.Add(C_homeprovince, new ColumnInfo(C_homeprovince, "homeprovince", false, "String"));
		_current.Add(C_homecity, new ColumnInfo(C_homecity, "homecity", false, "String"));
		_current.Add(C_homecountrycode, new ColumnInfo(C_homecountrycode, "homecountrycode", false, "Integer"));
		_current.Add(C_homeprovincecode, new ColumnInfo(C_homeprovincecode, "homeprovincecode", false, "Integer"));
		_current.Add(C_homecitycode, new ColumnInfo(C_homecitycode, "homecitycode", false, "Integer"));
		_current.Add(C_professioncode, new ColumnInfo(C_professioncode, "professioncode", false, "Integer"));
		// qrcode and session are String, and ischange, the last column registered, is Integer.
		_current.Add(C_qrcode, new ColumnInfo(C_qrcode, "qrcode", false, "String"));
		_current.Add(C_session, new ColumnInfo(C_session, "session", false, "String"));
		_current.Add(C_ischange, new ColumnInfo(C_ischange, "ischange", false, "Integer"));
	}

	public UserTable() {
		// Sets only the table name. A UserTable made directly with new gets none of the 46 columns
		// from this class, so column lookups are meant for the instance from Current.
		_tableName = "userinfo";
	}

	/**
	 * A separate copy of the literal set in the constructor, so both must change together.
	 */
	public static String C_TableName = "userinfo";
	/**
	 * Each constant doubles as the registration key in Initial and the lookup key in its accessor.
	 * Reassigning one after Current has run would make the accessor search for a name other than
	 * the one stored.
	 */
	public static String C_code = "code";
	public static String C_nickname = "nickname";
	public static String C_sign = "sign";
	public static String C_avatar = "avatar";
	public static String C_email = "email";
	public static String C_phone = "phone";
	public static String C_password = "password";
	public static String C_gender = "gender";
	public static String C_birth = "birth";
	public static String C_stature = "stature";
	public static String C_weight = "weight";
	public static String C_is_weibo = "is_weibo";
	public static String C_wbuser_code = "wbuser_code";
	public static String C_is_weixin = "is_weixin";
	public static String C_wxuser_code = "wxuser_code";
	public static String C_is_xiaonei = "is_xiaonei";
	public static String C_xnuser_code = "xnuser_code";
	public static String C_is_qq = "is_qq";
	public static String C_qquser_code = "qquser_code";
	public static String C_create_time = "create_time";
	public static String C_update_time = "update_time";
	public static String C_id = "id";
	public static String C_provincecode = "provincecode";
	public static String C_provincename = "provincename";
	public static String C_citycode = "citycode";
	public static String C_cityname = "cityname";
	public static String C_lifestylecode = "lifestylecode";
	public static String C_lifestylename = "lifestylename";
	public static String C_countrycode = "countrycode";
	public static String C_countryname = "countryname";
	public static String C_petnickname = "petnickname";
	public static String C_petsalutation = "petsalutation";
	public static String C_petintegral = "petintegral";
	public static String C_petlevel = "petlevel";
	public static String C_blood = "blood";
	public static String C_profession = "profession";
	public static String C_homecountry = "homecountry";
	public static String C_homeprovince = "homeprovince";
	public static String C_homecity = "homecity";
	public static String C_homecountrycode = "homecountrycode";
	public static String C_homeprovincecode = "homeprovincecode";
	public static String C_homecitycode = "homecitycode";
	public static String C_professioncode = "professioncode";
	public static String C_qrcode = "qrcode";
	public static String C_session = "session";
	public static String C_ischange = "ischange";

	/**
	 * Every accessor below passes its C_ constant to the inherited GetColumnInfoByName and
	 * resolves against this instance's registered columns.
	 */
	public ColumnInfo code() {
		return GetColumnInfoByName(C_code);
	}
	public ColumnInfo nickname() {
		return GetColumnInfoByName(C_nickname);
	}
	public ColumnInfo sign() {
		return GetColumnInfoByName(C_sign);
	}
	public ColumnInfo avatar() {
		return GetColumnInfoByName(C_avatar);
	}
	public ColumnInfo email() {
		return GetColumnInfoByName(C_email);
	}
	public ColumnInfo phone() {
		return GetColumnInfoByName(C_phone);
	}
	public ColumnInfo password() {
		return GetColumnInfoByName(C_password);
	}
	public ColumnInfo gender() {
		return GetColumnInfoByName(C_gender);
	}
	public ColumnInfo birth() {
		return GetColumnInfoByName(C_birth);
	}
	public ColumnInfo stature() {
		return GetColumnInfoByName(C_stature);
	}
	public ColumnInfo weight() {
		return GetColumnInfoByName(C_weight);
	}
	/**
	 * The is_ accessors and their user code accessors return the paired Integer columns registered
	 * in Initial.
	 */
	public ColumnInfo is_weibo() {
		return GetColumnInfoByName(C_is_weibo);
	}
	public ColumnInfo wbuser_code() {
		return GetColumnInfoByName(C_wbuser_code);
	}
	public ColumnInfo is_weixin() {
		return GetColumnInfoByName(C_is_weixin);
	}
	public ColumnInfo wxuser_code() {
		return GetColumnInfoByName(C_wxuser_code);
	}
	public ColumnInfo is_xiaonei() {
		return GetColumnInfoByName(C_is_xiaonei);
	}
	public ColumnInfo xnuser_code() {
		return GetColumnInfoByName(C_xnuser_code);
	}
	public ColumnInfo qquser_code() {
		return GetColumnInfoByName(C_qquser_code);
	}
	public ColumnInfo create_time() {
		return GetColumnInfoByName(C_create_time);
	}
	public ColumnInfo update_time() {
		return GetColumnInfoByName(C_update_time);
	}
	/**
	 * Returns the Integer id column, which is not the column flagged true; that one is code.
	 */
	public ColumnInfo id() {
		return GetColumnInfoByName(C_id);
	}
	/**
	 * The location accessors return the code and name columns in the same pairing used at
	 * registration.
	 */
	public ColumnInfo provincecode() {
		return GetColumnInfoByName(C_provincecode);
	}
	public ColumnInfo provincename() {
		return GetColumnInfoByName(C_provincename);
	}
	public ColumnInfo citycode() {
		return GetColumnInfoByName(C_citycode);
	}
	public ColumnInfo cityname() {
		return GetColumnInfoByName(C_cityname);
	}
	public ColumnInfo lifestylecode() {
		return GetColumnInfoByName(C_lifestylecode);
	}
	public ColumnInfo lifestylename() {
		return GetColumnInfoByName(C_lifestylename);
	}
	public ColumnInfo countrycode() {
		return GetColumnInfoByName(C_countrycode);
	}
	public ColumnInfo countryname() {
		return GetColumnInfoByName(C_countryname);
	}
	/**
	 * petsalutation is returned before petintegral here, matching field order rather than
	 * registration order. Both work because lookup is by name.
	 */
	public ColumnInfo petnickname() {
		return GetColumnInfoByName(C_petnickname);
	}
	public ColumnInfo petsalutation() {
		return GetColumnInfoByName(C_petsalutation);
	}
	public ColumnInfo petintegral() {
		return GetColumnInfoByName(C_petintegral);
	}
	public ColumnInfo petlevel() {
		return GetColumnInfoByName(C_petlevel);
	}
	public ColumnInfo blood() {
		return GetColumnInfoByName(C_blood);
	}
	public ColumnInfo profession() {
		return GetColumnInfoByName(C_profession);
	}
	/**
	 * homecountry, homeprovince and homecity return String columns, and the three home code
	 * accessors that follow return their Integer partners.
	 */
	public ColumnInfo homecountry() {
		return GetColumnInfoByName(C_homecountry);
	}
	public ColumnInfo homeprovince() {
		return GetColumnInfoByName(C_homeprovince);
	}
	public ColumnInfo homecity() {
		return GetColumnInfoByName(C_homecity);
	}
	public ColumnInfo homecountrycode() {
		return GetColumnInfoByName(C_homecountrycode);
	}
	public ColumnInfo homeprovincecode() {
		return GetColumnInfoByName(C_homeprovincecode);
	}
	public ColumnInfo homecitycode() {
		return GetColumnInfoByName(C_homecitycode);
	}
	public ColumnInfo professioncode() {
		return GetColumnInfoByName(C_professioncode);
	}
	public ColumnInfo qrcode() {
		return GetColumnInfoByName(C_qrcode);
	}
	/**
	 * session and qrcode are String columns, while ischange, returned last, is Integer.
	 */
	public ColumnInfo session() {
		return GetColumnInfoByName(C_session);
	}
	public ColumnInfo ischange() {
		return GetColumnInfoByName(C_ischange);
	}

}
