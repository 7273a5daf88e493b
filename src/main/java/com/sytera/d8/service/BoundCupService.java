/*
 * Keeps the cup bindings of the boundcup table, where a row is matched by its device string, using
 * DataAccess with the D8Application instance. Reads return entities, while deletes send SQL text
 * through ExecSQL, either for one device or for the whole table.
 */
package com.sytera.d8.service;

import com.sytera.d8.common.D8Application;
import com.sytera.d8.db.DataAccess;
import com.sytera.d8.entity.BoundCupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定杯子业务逻辑
 */
public class BoundCupService {

	/**
	 * 保存绑定的杯子信息到数据
	 * 
	 * @param cups
	 * @return true/false
	 */
	public static boolean saveCups(List<BoundCupEntity> cups){
		try {
			// Insert-then-update works as an upsert for the whole list; any exception is printed
			// and reported as false.
			if (!DataAccess.Insert(D8Application.getInstance(), cups)) {

				if (DataAccess.Update(D8Application.getInstance(), cups)) {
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
	 * 获取绑定列表
	 * 
	 * @return
	 */
	public static ArrayList<BoundCupEntity> getCups() {

		return DataAccess.SelectAll(BoundCupEntity.class,
				D8Application.getInstance());
	}

	public static boolean deleCup(BoundCupEntity boundCupEntity) {
		String device = boundCupEntity.getdevice();
		// 转义单引号
		String escapedDevice = device == null ? null : device.replace("'", "''");
		StringBuilder sb = new StringBuilder();
		// The device is escaped before being quoted; a null device turns into the text null, so
		// only a row whose device is the literal word null would match.
		sb.append("delete from boundcup where device= '")
				.append(escapedDevice).append("'");
		return DataAccess.ExecSQL(D8Application.getInstance(), sb.toString());
	}

	public static boolean deleCup() {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from boundcup");
		return DataAccess.ExecSQL(D8Application.getInstance(), sb.toString());
	}

	/**
	 * 搜索杯子
	 * 
	 * @param cupname
	 * @return
	 */
	public static BoundCupEntity getCup(String cupname) {
		
		String sql = "select * from boundcup where device= '" + cupname + "'";
		
		BoundCupEntity query = new BoundCupEntity();
		// SelectSingle receives an entity carrying only the device name as its query.
		query.setdevice(cupname);
		return DataAccess.SelectSingle(
				BoundCupEntity.class, D8Application.getInstance(), query);
	}

	/**
	 * 添加杯子
	 * 
	 * @param cup
	 * @return
	 */
	public static boolean addCup(BoundCupEntity cup) {
		return DataAccess.Insert(D8Application.getInstance(), cup);
	}

	/**
	 * 更新绑定的杯子
	 * 
	 * @param boundCupEntity
	 * @return
	 */
	public static boolean updateBoundCupEntity(BoundCupEntity boundCupEntity) {
		return DataAccess.Update(D8Application.getInstance(), boundCupEntity);
	}
}
