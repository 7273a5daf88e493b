/*
 * Saves and reads helperlevel rows through DataAccess with the D8Application instance. Saving a
 * list inserts first, updates only if the insert reports false, and turns any exception into
 * false.
 */
package com.sytera.d8.service;

import com.sytera.d8.common.D8Application;
import com.sytera.d8.db.DataAccess;
import com.sytera.d8.entity.HelperLevelEntity;

import java.util.ArrayList;
import java.util.List;

public class HelperLevelsService {

	/**
	 * 保存帮助等级信息到数据
	 * 
	 * @param helper
	 * @return true/false
	 */
	public static boolean saveHelperLevels(List<HelperLevelEntity> helper) {
		try {
			if (!DataAccess.Insert(D8Application.getInstance(), helper)) {

				if (DataAccess.Update(D8Application.getInstance(), helper)) {
					return true;
				}
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取所有帮助等级
	 * 
	 * @return
	 */
	public static ArrayList<HelperLevelEntity> getHelperLevels() {

		return DataAccess.SelectAll(HelperLevelEntity.class,
				D8Application.getInstance());
	}

	/**
	 * 按等级获取帮助等级信息
	 * 
	 * @param level
	 * @return
	 */
	public static HelperLevelEntity getHelperLevels(int level) {
		
		// level is an int, so the quoted literal holds only digits and possibly a minus sign; for
		// example, level 3 gives level= '3'.
		ArrayList<HelperLevelEntity> helperLevelEntity =  DataAccess.Select(HelperLevelEntity.class,
				D8Application.getInstance(), "select * from helperlevel where level= '" + level + "'");
		// Several matches return only the first row; no match returns null.
		return helperLevelEntity.size()>0? helperLevelEntity.get(0):null;
	}


}
