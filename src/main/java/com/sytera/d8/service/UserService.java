/*
 * Keeps the signed-in user in the userinfo table and the followed codes in myConcern. saveUser
 * clears every other user before its upsert, so getUser can simply take the first row. The concern
 * methods insert rows, read them, turn them into a code list and delete them, all through
 * DataAccess with the D8Application instance.
 */
package com.sytera.d8.service;

import com.sytera.d8.common.D8Application;
import com.sytera.d8.db.DataAccess;
import com.sytera.d8.entity.ConcernEntity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.tools.DateTool;

import java.util.ArrayList;
import java.util.List;

public class UserService {

	/**
	 * 存入用户信息
	 * 
	 * @param user
	 * @return
	 */
	public static boolean saveUser(UserEntity user) {
		boolean flag = false;
		// 只存一个用户: 刚登录的用户替换先前的
		DataAccess.ExecSQL(D8Application.getInstance(), "delete from userinfo where code <> ?", user.getCode());
		flag = DataAccess.Insert(D8Application.getInstance(), user);
		if (!flag) {
			DataAccess.Update(D8Application.getInstance(), user);
			flag = DataAccess.Update(D8Application.getInstance(), user);
		}
		return flag;
	}
	/**
	 * 读取用户信息
	 * @return
	 */
	public static UserEntity getUser() {
		// An empty table gives null; otherwise this returns the first row, which saveUser leaves
		// as the only one.
		ArrayList<UserEntity> lst=DataAccess.SelectAll(UserEntity.class, D8Application.getInstance());
		if(lst.size()==0)
			return null;
		else
			return lst.get(0);
	}
	
	public static boolean deleUser() {
		String sql = "delete from userinfo";
		return DataAccess.ExecSQL(D8Application.getInstance(), sql);
	}
	
	/**
	 * 修改用户信息
	 * @return
	 */
	public static boolean updateUserEntity(UserEntity user) {
		// Update only, with no insert fallback as in saveUser.
		return DataAccess.Update(D8Application.getInstance(), user);
	}
	
	/**
	 * 存储我的关注
	 * @param cupList
	 * @return
	 */
	public static boolean saveConcern(List<ConcernEntity> cupList) {
		boolean flag = false;
		try {
			flag = DataAccess.Insert(D8Application.getInstance(), cupList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public static List<ConcernEntity> getConcern() {
		List<ConcernEntity> cupList = null;
		try {
			String sql = "select * from myConcern";
			cupList = DataAccess.Select(ConcernEntity.class,
					D8Application.getInstance(), sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cupList;
	}
	
	public static ArrayList<String> getConcernCodes(){
		List<ConcernEntity> list=getConcern();
		ArrayList<String> listsList=new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			listsList.add(list.get(i).getcode());
		}
		return listsList;
	}
	
	public static boolean addConcern(String code){
		// The code fills both code and followusercode, usercode stays unset and status is 1; this
		// is a plain insert with no update fallback.
		ConcernEntity concernEntity=new ConcernEntity();
		concernEntity.setcode(code);
		concernEntity.setcreate_time(DateTool.getNow());
		concernEntity.setfollowusercode(code);
		concernEntity.setstatus(1);
		return DataAccess.Insert(D8Application.getInstance(),concernEntity);
	}
	
	public static boolean deleOneConcern(String code){
		// escape single quotes so the value stays inside the SQL literal
		String escaped = code == null ? null : code.replace("'", "''");
		String sql = "delete from myConcern where code = '"+escaped+"'";
		return DataAccess.ExecSQL(D8Application.getInstance(), sql);
	}
	
	public static boolean deleMyConcern() {
		String sql = "delete from myConcern";
		return DataAccess.ExecSQL(D8Application.getInstance(), sql);
	}
	
}
