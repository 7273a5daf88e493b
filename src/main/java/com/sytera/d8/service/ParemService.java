package com.sytera.d8.service;

import com.sytera.d8.common.D8Application;
import com.sytera.d8.db.DataAccess;
import com.sytera.d8.entity.ParemEntity;

import java.util.ArrayList;

/**
 * Static helpers over the parem table, for the session id and per-cup rows.
 */
public class ParemService {


	/**
	 * 存入sessionid
	 * 
	 * @param sessionId
	 * @return
	 */
	public static boolean saveSession(String sessionId) {
		// An existing row keeps its id and only gets the new value. A new row is keyed by the
		// current user's code, so getLoginUser() must be non-null here.
		ParemEntity pareEntity = getSession();
		if (pareEntity != null) {
			/** 更新 */
			pareEntity.setvalue(sessionId);
		} else {
			/** 添加 */
			pareEntity = new ParemEntity();
			pareEntity.setid(D8Application.getInstance().getLoginUser().getCode());
			pareEntity.setname("sessionid");
			pareEntity.setvalue(sessionId);
		}
		boolean flag = false;
		flag = DataAccess.Insert(D8Application.getInstance(), pareEntity);
		if (!flag) {
			DataAccess.Update(D8Application.getInstance(), pareEntity);
			flag = DataAccess.Update(D8Application.getInstance(), pareEntity);
		}
		return flag;
	}


	public static boolean deleParem() {
		String sql = "delete from parem";
		return DataAccess.ExecSQL(D8Application.getInstance(), sql);
	}
	

	/**
	 * 获取sessionid
	 * 
	 * @return
	 */
	public static ParemEntity getSession() {
		// Without a current user there is no id to look the session row up by.
		if(D8Application.getInstance().getLoginUser()==null){
			return null;
		}
		ParemEntity parem =new ParemEntity();
		parem.setid(D8Application.getInstance().getLoginUser().getCode());
		return DataAccess.SelectSingle(ParemEntity.class,D8Application.getInstance(),
				parem);
	}
	
	public static ParemEntity getCupInfo(String cupaddress){
		// escape single quotes so the value stays inside the SQL literal
		String escaped = cupaddress == null ? null : cupaddress.replace("'", "''");
		// A null address is concatenated as the text null.
		String sql="select * from parem where paremid = '"+escaped+"'";
		ArrayList<ParemEntity> pareEntities=DataAccess.Select(ParemEntity.class,D8Application.getInstance(),sql);
		ParemEntity pareEntity=null;
		// Only the first matching row is returned; null when there is none.
		if(pareEntities.size()>0){
			pareEntity=pareEntities.get(0);
		}
		return pareEntity;
	}
	
	public static boolean setCupInfo(ParemEntity parem){
		boolean flag = false;
		flag = DataAccess.Insert(D8Application.getInstance(), parem);
		if (!flag) {
			DataAccess.Update(D8Application.getInstance(), parem);
			flag = DataAccess.Update(D8Application.getInstance(), parem);
		}
		return flag;
	}
}
