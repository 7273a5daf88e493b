/*
 * Holds one user row as column-keyed values in the inherited EntityBase store, with one getter and
 * setter pair per UserTable column. Setters pass the value to SetData, and getters read it back
 * through GetData and cast it to the declared Java type. The constructor binds the UserTable
 * schema that TableSchema() returns, so it must run before any access. Codes and their display
 * names (province, city, country, lifestyle, home place, profession) are independent columns, and
 * nothing here keeps a pair in step.
 */
package com.sytera.d8.entity;

import com.sytera.d8.db.EntityBase;
import com.sytera.d8.table.UserTable;

import java.io.Serializable;

public class UserEntity extends EntityBase implements Serializable {

	/**
	 * This is a fixed stream ID; changing it makes previously serialized UserEntity objects fail
	 * to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This only casts the field set by the constructor, so a subclass that assigns another schema
	 * would make this cast fail.
	 */
	public UserTable TableSchema() {
		return (UserTable) _tableSchema;
	}

	public UserEntity() {
		// Assigns the inherited schema field; each instance gets whatever UserTable.Current()
		// returns at construction time.
		_tableSchema = UserTable.Current();
	}

	public String getCode() {
		// Each getter casts the stored Object, so a value of another type held under this column
		// throws ClassCastException here, not when it was written.
		return (String) GetData(UserTable.C_code);
	}

	public void setCode(String value) {
		// Nickname, sign and avatar are free Strings, and no length or content limit is enforced
		// here.
		SetData(UserTable.C_code, value);
	}

	public String getNickname() {
		return (String) GetData(UserTable.C_nickname);
	}

	public void setNickname(String value) {
		SetData(UserTable.C_nickname, value);
	}

	public String getSign() {
		return (String) GetData(UserTable.C_sign);
	}

	public void setSign(String value) {
		SetData(UserTable.C_sign, value);
	}

	public String getAvatar() {
		return (String) GetData(UserTable.C_avatar);
	}

	public void setAvatar(String value) {
		SetData(UserTable.C_avatar, value);
	}

	public void setPhone(String value) {
		SetData(UserTable.C_phone, value);
	}

	public String getPhone() {
		return (String) GetData(UserTable.C_phone);
	}

	public void setEmail(String value) {
		SetData(UserTable.C_email, value);
	}

	public String getEmail() {
		return (String) GetData(UserTable.C_email);
	}

	public void setPassword(String value) {
		SetData(UserTable.C_password, value);
	}

	public String getPassword() {
		return (String) GetData(UserTable.C_password);
	}

	public void setGender(Integer value) {
		// Gender is an Integer code whose values this class does not check; any Integer, including
		// null, is passed through.
		SetData(UserTable.C_gender, value);
	}

	public Integer getGender() {
		return (Integer) GetData(UserTable.C_gender);
	}

	public void setBirth(String value) {
		// Birth is kept as a String with no parsing or format check here, so compare or sort it
		// only in the format the writer used.
		SetData(UserTable.C_birth, value);
	}

	public String getBirth() {
		return (String) GetData(UserTable.C_birth);
	}

	public void setStature(Integer value) {
		// Stature and weight are whole numbers, so callers holding fractional measurements must
		// round before calling these setters.
		SetData(UserTable.C_stature, value);
	}

	public Integer getStature() {
		return (Integer) GetData(UserTable.C_stature);
	}

	public void setWeight(Integer value) {
		SetData(UserTable.C_weight, value);
	}

	public Integer getWeight() {
		return (Integer) GetData(UserTable.C_weight);
	}

	public void setIs_weibo(Integer value) {
		// Each external account has a flag column (is_*) and a separate user code column. Setting
		// one does not set or clear the other, so callers update both.
		SetData(UserTable.C_is_weibo, value);
	}

	public Integer getIs_weibo() {
		return (Integer) GetData(UserTable.C_is_weibo);
	}

	public void setWbuser_code(Integer value) {
		SetData(UserTable.C_wbuser_code, value);
	}

	public Integer getWbuser_code() {
		return (Integer) GetData(UserTable.C_wbuser_code);
	}

	public void setIs_weixin(Integer value) {
		SetData(UserTable.C_is_weixin, value);
	}

	public Integer getIs_weixin() {
		return (Integer) GetData(UserTable.C_is_weixin);
	}

	public void setWxuser_code(Integer value) {
		SetData(UserTable.C_wxuser_code, value);
	}

	public Integer getWxuser_code() {
		return (Integer) GetData(UserTable.C_wxuser_code);
	}

	public void setIs_xiaonei(Integer value) {
		SetData(UserTable.C_is_xiaonei, value);
	}

	public Integer getIs_xiaonei() {
		return (Integer) GetData(UserTable.C_is_xiaonei);
	}

	public void setXnuser_code(Integer value) {
		SetData(UserTable.C_xnuser_code, value);
	}

	public Integer getXnuser_code() {
		return (Integer) GetData(UserTable.C_xnuser_code);
	}

	public void setIs_qq(Integer value) {
		SetData(UserTable.C_is_qq, value);
	}

	public Integer getIs_qq() {
		return (Integer) GetData(UserTable.C_is_qq);
	}

	public void setQquser_code(Integer value) {
		SetData(UserTable.C_qquser_code, value);
	}

	public Integer getQquser_code() {
		return (Integer) GetData(UserTable.C_qquser_code);
	}

	public void setCreate_time(String value) {
		// Create and update times are Strings passed through unchanged, and nothing here stamps
		// update_time when other setters run.
		SetData(UserTable.C_create_time, value);
	}

	public String getCreate_time() {
		return (String) GetData(UserTable.C_create_time);
	}

	public void setUpdate_time(String value) {
		SetData(UserTable.C_update_time, value);
	}

	public String getUpdate_time() {
		return (String) GetData(UserTable.C_update_time);
	}

	public void setId(Integer value) {
		// Id is a separate column from code, and this class does not derive either one from the
		// other.
		SetData(UserTable.C_id, value);
	}

	public Integer getId() {
		return (Integer) GetData(UserTable.C_id);
	}

	public void setProvincecode(Integer value) {
		// Province code and name are written independently, so changing the code leaves the old
		// name in place unless setProvincename is also called.
		SetData(UserTable.C_provincecode, value);
	}

	public Integer getProvincecode() {
		return (Integer) GetData(UserTable.C_provincecode);
	}

	public void setProvincename(String value) {
		SetData(UserTable.C_provincename, value);
	}

	public String getProvincename() {
		return (String) GetData(UserTable.C_provincename);
	}

	public void setCitycode(Integer value) {
		SetData(UserTable.C_citycode, value);
	}

	public Integer getCitycode() {
		return (Integer) GetData(UserTable.C_citycode);
	}

	public void setCityname(String value) {
		SetData(UserTable.C_cityname, value);
	}

	public String getCityname() {
		return (String) GetData(UserTable.C_cityname);
	}

	public void setLifestylecode(Integer value) {
		SetData(UserTable.C_lifestylecode, value);
	}

	public Integer getLifestylecode() {
		return (Integer) GetData(UserTable.C_lifestylecode);
	}

	public void setLifestylename(String value) {
		SetData(UserTable.C_lifestylename, value);
	}

	public String getLifestylename() {
		return (String) GetData(UserTable.C_lifestylename);
	}

	public void setCountrycode(Integer value) {
		SetData(UserTable.C_countrycode, value);
	}

	public Integer getCountrycode() {
		return (Integer) GetData(UserTable.C_countrycode);
	}

	public void setCountryname(String value) {
		SetData(UserTable.C_countryname, value);
	}

	public String getCountryname() {
		return (String) GetData(UserTable.C_countryname);
	}

	public void setPetnickname(String value) {
		SetData(UserTable.C_petnickname, value);
	}

	public String getPetnickname() {
		return (String) GetData(UserTable.C_petnickname);
	}

	public void setPetsalutation(String value) {
		SetData(UserTable.C_petsalutation, value);
	}

	public String getPetsalutation() {
		return (String) GetData(UserTable.C_petsalutation);
	}

	public void setPetintegral(Integer value) {
		// Integral and level are independent Integer columns, and raising the integral does not
		// recompute the level here.
		SetData(UserTable.C_petintegral, value);
	}

	public Integer getPetintegral() {
		return (Integer) GetData(UserTable.C_petintegral);
	}

	public void setPetlevel(Integer value) {
		SetData(UserTable.C_petlevel, value);
	}

	public Integer getPetlevel() {
		return (Integer) GetData(UserTable.C_petlevel);
	}

	public void setBlood(String value) {
		SetData(UserTable.C_blood, value);
	}

	public String getBlood() {
		return (String) GetData(UserTable.C_blood);
	}

	public void setProfession(String value) {
		SetData(UserTable.C_profession, value);
	}

	public String getProfession() {
		return (String) GetData(UserTable.C_profession);
	}

	public void setHomecountry(String value) {
		// Home country, province and city names are Strings, while their codes are kept in
		// separate Integer columns set through setHomecountrycode and the setters after it.
		SetData(UserTable.C_homecountry, value);
	}

	public String getHomecountry() {
		return (String) GetData(UserTable.C_homecountry);
	}

	public void setHomeprovince(String value) {
		SetData(UserTable.C_homeprovince, value);
	}

	public String getHomeprovince() {
		return (String) GetData(UserTable.C_homeprovince);
	}

	public void setHomecity(String value) {
		SetData(UserTable.C_homecity, value);
	}

	public String getHomecity() {
		return (String) GetData(UserTable.C_homecity);
	}

	public void setHomecountrycode(Integer value) {
		SetData(UserTable.C_homecountrycode, value);
	}

	public Integer getHomecountrycode() {
		return (Integer) GetData(UserTable.C_homecountrycode);
	}

	public void setHomeprovincecode(Integer value) {
		SetData(UserTable.C_homeprovincecode, value);
	}

	public Integer getHomeprovincecode() {
		return (Integer) GetData(UserTable.C_homeprovincecode);
	}

	public void setHomecitycode(Integer value) {
		SetData(UserTable.C_homecitycode, value);
	}

	public Integer getHomecitycode() {
		return (Integer) GetData(UserTable.C_homecitycode);
	}

	public void setProfessioncode(Integer value) {
		SetData(UserTable.C_professioncode, value);
	}

	public Integer getProfessioncode() {
		return (Integer) GetData(UserTable.C_professioncode);
	}

	public void setQrcode(String value) {
		SetData(UserTable.C_qrcode, value);
	}

	public String getQrcode() {
		return (String) GetData(UserTable.C_qrcode);
	}

	public void setIsChange(Integer value) {
		// The Java name isChange maps to the column constant C_ischange; keep both spellings in
		// mind when searching for this field.
		SetData(UserTable.C_ischange, value);
	}

	public Integer getIsChange() {
		return (Integer) GetData(UserTable.C_ischange);
	}
}
