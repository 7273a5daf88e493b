/*
 * Stores and reads friend rows in the myfriends table. getFriend looks a code up in a map built by
 * getFriendsMap, which loads every row through getMyFriends. getGruopFriends filters a code list
 * against the codes already stored.
 */
package com.sytera.d8.service;

import com.sytera.d8.common.D8Application;
import com.sytera.d8.db.DataAccess;
import com.sytera.d8.entity.MyFriendsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFriendsService {

	/**
	 * 存入我的好友列表
	 * 
	 * @param user
	 * @return
	 */
	public static boolean saveUser(MyFriendsEntity user) {
		boolean flag = false;
		// Inserts, and on a false result falls back to update, returning the update's result.
		flag = DataAccess.Insert(D8Application.getInstance(), user);
		if (!flag) {
			DataAccess.Update(D8Application.getInstance(), user);
			flag = DataAccess.Update(D8Application.getInstance(), user);
		}
		return flag;
	}

	/**
	 * 存储好友
	 * 
	 * @param friendsList
	 * @return
	 */
	public static boolean saveFriends(List<MyFriendsEntity> friendsList) {
		boolean flag = false;
		try {
			// Any exception from the batch insert is printed and reported as false.
			flag = DataAccess.Insert(D8Application.getInstance(), friendsList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 获取好友列表
	 * 
	 * @return
	 */
	public static List<MyFriendsEntity> getMyFriends() {
		List<MyFriendsEntity> list = null;
		try {
			String sql = "select * from myfriends ";
			list = DataAccess.Select(MyFriendsEntity.class,
					D8Application.getInstance(), sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据code获取我的好友
	 * 
	 * @param id
	 * @return
	 */
	public static MyFriendsEntity getFriend(String id) {
		// Builds a fresh map from the whole table on every call; an unknown code gives null.
		HashMap<String, MyFriendsEntity> myfriends = getFriendsMap(null);
		return myfriends.get(id);
	}

	/**
	 * 获取好友集合
	 * 
	 * @param friendsmap好友集合
	 * @return
	 */
	public static HashMap<String, MyFriendsEntity> getFriendsMap(
			HashMap<String, MyFriendsEntity> friendsmap) {
		// A passed-in map is filled in place; rows that share a code overwrite each other, so the
		// last row read wins.
		if (friendsmap == null) {
			friendsmap = new HashMap<String, MyFriendsEntity>();
		}
		List<MyFriendsEntity> list = getMyFriends();
		for (int i = 0; i < list.size(); i++) {
			friendsmap.put(list.get(i).getcode(), list.get(i));
		}
		return friendsmap;
	}

	/**
	 * 获取指定群中不存在好友列表中的code
	 * 
	 * @param codes
	 *            指定群组
	 * @return
	 */
	public static List<String> getGruopFriends(List<String> codes) {
		String sql = "select code from myfriends";
		ArrayList<String> list = DataAccess.SelectStringList(
				D8Application.getInstance(), sql);
		List<String> codelist = new ArrayList<String>();
		// Keeps input order and duplicates: codes [a, b, a] with stored codes [b] gives [a, a].
		for (int i = 0; i < codes.size(); i++) {
			if (!list.contains(codes.get(i))) {
				codelist.add(codes.get(i));
			}
		}
		return codelist;
	}

	public static boolean deleMyFriends() {
		String sql = "delete from myfriends";
		return DataAccess.ExecSQL(D8Application.getInstance(), sql);
	}
}
