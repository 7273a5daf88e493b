/*
 * Wraps a ProfessionTable row as three String accessor pairs, code, name and category. Each pair
 * forwards to GetData or SetData on the schema the constructor takes from
 * ProfessionTable.Current().
 */
package com.sytera.d8.entity;

import com.sytera.d8.db.EntityBase;
import com.sytera.d8.table.ProfessionTable;

public class ProfessionEntity  extends EntityBase
{
			@Override
		public ProfessionTable TableSchema()
		{
        return (ProfessionTable)_tableSchema;
		} 


	    public ProfessionEntity()
	    {        
	        _tableSchema = ProfessionTable.Current();
	    }

        /// <summary>
        /// 全球唯一编码，VARCHAR2(50)，主键
        /// </summary>
    public String getcode()
	{
			return (String) GetData(ProfessionTable.C_code);
	}    
    public void setcode( String value)
	{	
    	SetData(ProfessionTable.C_code, value);
	}


        /// <summary>
        /// 职业名称 VARCHAR2(50) 
        /// </summary>
    public String getname()
	{
			return (String) GetData(ProfessionTable.C_name);
	}    
    public void setname( String value)
	{	
    	SetData(ProfessionTable.C_name, value);
	}


        /// <summary>
        /// 职业类别
        /// </summary>
    public String getcategory()
	{
			// category is plain text here; nothing checks it against a list of known categories.
			return (String) GetData(ProfessionTable.C_category);
	}    
    public void setcategory( String value)
	{	
    	SetData(ProfessionTable.C_category, value);
	}
	}
