/*
 * Saves, updates and clears cupinfo rows through DataAccess with the D8Application instance;
 * saving tries an insert and falls back to updating when the insert reports false.
 */
package com.sytera.d8.service;

import com.sytera.d8.common.D8Application;
import com.sytera.d8.db.DataAccess;
import com.sytera.d8.entity.CupInfoEntity;

/**
 * 杯子信息业务逻辑
 */
public class CupInfoService {

	/**
	 * 保存杯子信息到数据表
	 * 
	 * @param cupinfo
	 * @return true/false
	 * 
	 */
	public static boolean saveUser(CupInfoEntity cupinfo){
		boolean result = true;
		
		if (!DataAccess.Insert(D8Application.getInstance(), cupinfo)) {
			DataAccess.Update(D8Application.getInstance(), cupinfo);

			// The returned value is this last Update's result; a successful insert keeps the
			// initial true.
			result = DataAccess.Update(D8Application.getInstance(), cupinfo);
		}

		return result;
	}

	/**
	 * 删除杯子信息表中的所有记录
	 */
	public static boolean deleCupInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from cupinfo");
		return DataAccess.ExecSQL(D8Application.getInstance(), sb.toString());
	}

	/**
	 * 更新杯子信息
	 * 
	 * @param cupinfo
	 * @return
	 */
	public static boolean updateCupInfoEntity(CupInfoEntity cupinfo) {
		return DataAccess.Update(D8Application.getInstance(),cupinfo);
	}
}
