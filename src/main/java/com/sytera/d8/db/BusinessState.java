package com.sytera.d8.db;

/// <summary>
/// 实体的业务状态
/// </summary>
 
public enum BusinessState
{
	/// <summary>
	/// 正常状态
	/// </summary>
	None,
	/// <summary>
	/// 更新过了
	/// </summary>
	Modified,
	/// <summary>
	/// 新增的
	/// </summary>
	Added,
	/// <summary>
	/// 已删除
	/// </summary>
	Deleted
}
