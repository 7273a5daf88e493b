/*
 * Reads address lookup data (countries, provinces and cities) from the database through
 * DataAccess, with the D8Application instance as context, and reshapes the rows for callers.
 * Provinces come from zd_province. Cities come from zd_city, filtered by a province code that is
 * written into the SQL text after escapeSql doubles its single quotes. The Map variants pair each
 * short name with its code, while the name-list variants keep every row's short name in the order
 * Select returns them.
 */
package com.sytera.d8.service;

import com.sytera.d8.common.D8Application;
import com.sytera.d8.db.DataAccess;
import com.sytera.d8.entity.CityEntity;
import com.sytera.d8.entity.CountryEntity;
import com.sytera.d8.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressService {

	/**
	 * 获得国家
	 * @return ArrayList
	 */
	public static ArrayList<CountryEntity> getCountry() {
		ArrayList<CountryEntity> country = null;
		country = DataAccess.SelectAll(CountryEntity.class, D8Application.getInstance());
													
				return country;
	}
	/**
	 * 获得省份
	 * @return  ArrayList
	 */
	public static ArrayList<ProvinceEntity> getProvinceList() {
		ArrayList<ProvinceEntity> pros = null;
		pros = DataAccess.Select(ProvinceEntity.class, D8Application.getInstance(),
				"select * from zd_province");
				
		return pros;
	}
	/**
	 * 按省份code获得城市
	 * @param provincecode
	 * @return ArrayList
	 */
	public static ArrayList<CityEntity> getCityList(String provincecode) {
		ArrayList<CityEntity> citys = null;
		citys = DataAccess.Select(CityEntity.class, D8Application.getInstance(),
				"select * from zd_city where provincecode='" + escapeSql(provincecode) + "'");
				
		return citys;
	}

	/**
	 * 获得省份
	 * 
	 * @return Map
	 */
	public static Map<String, String> getProvince() {
		Map<String, String> list = new HashMap<String, String>();
		ArrayList<ProvinceEntity> pros = null;
		
		pros = DataAccess.Select(ProvinceEntity.class, D8Application.getInstance(),
				"select * from zd_province");
		
		for (int i = 0; i < pros.size(); i++) {
			// HashMap.put replaces an earlier entry, so two provinces sharing a short name keep
			// only the code of the later row.
			list.put(pros.get(i).getshortname(), pros.get(i).getCode());
		}
		return list;
	}

	/**
	 * 按省份code获得城市
	 * 
	 * @param provincecode
	 * @return Map
	 */
	public static Map<String, String> getCity(String provincecode) {
		Map<String, String> list = new HashMap<String, String>();
		ArrayList<CityEntity> citys = null;
		
		citys = DataAccess.Select(CityEntity.class, D8Application.getInstance(),
				"select * from zd_city where provincecode='" + escapeSql(provincecode)
						+ "'");
		
		for (int i = 0; i < citys.size(); i++) {
			list.put(citys.get(i).getshortname(), citys.get(i).getCode());
		}
		return list;
	}

	/**
	 * 获得所有省份名称
	 * 
	 * @return ArrayList
	 */
	public static ArrayList<String> getProname() {
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<ProvinceEntity> pros = null;
		pros = DataAccess.Select(ProvinceEntity.class, D8Application.getInstance(),
				"select * from zd_province");
		
		for (int i = 0; i < pros.size(); i++) {
			// Unlike getProvince, duplicate names are kept here, and an empty result gives an
			// empty list.
			list.add(pros.get(i).getshortname());
		}
		return list;
	}

	/**
	 * 按每个省份的code获得城市名称
	 * 
	 * @param provincecode
	 * @return List
	 */
	public static ArrayList<String> getCityname(String provincecode) {
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<CityEntity> citys = null;
		citys = DataAccess.Select(CityEntity.class, D8Application.getInstance(),
				"select * from zd_city where provincecode='" + escapeSql(provincecode)
						+ "'");
		
		for (int i = 0; i < citys.size(); i++) {
			list.add(citys.get(i).getshortname());
		}
		return list;
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling a quote is how SQL writes it inside a single-quoted literal, so a'b becomes
		// a''b and cannot end the literal early.
		return value == null ? null : value.replace("'", "''");
	}

}
