/*
 * Represents one HelperLevelTable row: code and name as Strings, and level, minvalue and maxvalue
 * as Integers. All are forwarded to GetData and SetData against the schema set in the constructor.
 */
package com.sytera.d8.entity;

import com.sytera.d8.db.EntityBase;
import com.sytera.d8.table.HelperLevelTable;

public class HelperLevelEntity  extends EntityBase
{
			@Override
		public HelperLevelTable TableSchema()
		{
        return (HelperLevelTable)_tableSchema;
		} 


	    public HelperLevelEntity()
	    {        
	        _tableSchema = HelperLevelTable.Current();
	    }

    public String getcode()
	{
			return (String) GetData(HelperLevelTable.C_code);
	}    
    public void setcode( String value)
	{	
    	SetData(HelperLevelTable.C_code, value);
	}


        /// <summary>
        /// 等级名称 
        /// </summary>
    public String getname()
	{
			return (String) GetData(HelperLevelTable.C_name);
	}    
    public void setname( String value)
	{	
    	SetData(HelperLevelTable.C_name, value);
	}


        /// <summary>
        /// 等级
        /// </summary>
    public void setlevel( Integer value)
	{	
    	SetData(HelperLevelTable.C_level, value);
	} 
    
    public Integer getlevel()
	{
			return (Integer) GetData(HelperLevelTable.C_level);
	}    


        /// <summary>
        /// 最低次数
        /// </summary>
    public void setminvalue( Integer value)
	{	
    	// minvalue and maxvalue are stored independently. Nothing here checks that minvalue is at
    	// most maxvalue or that the ranges of different levels do not overlap, so callers that
    	// pick a level by a count must keep them consistent.
    	SetData(HelperLevelTable.C_minvalue, value);
	} 
    
    public Integer getminvalue()
	{
			return (Integer) GetData(HelperLevelTable.C_minvalue);
	}    


        /// <summary>
        /// 最高次数
        /// </summary>
    public void setmaxvalue( Integer value)
	{	
    	SetData(HelperLevelTable.C_maxvalue, value);
	} 
    
    public Integer getmaxvalue()
	{
			return (Integer) GetData(HelperLevelTable.C_maxvalue);
	}
	}
