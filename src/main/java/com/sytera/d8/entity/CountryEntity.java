/*
 * Exposes a CountryTable row through three accessor pairs that read and write its columns via
 * GetData and SetData. The constructor takes the schema from CountryTable.Current().
 */
package com.sytera.d8.entity;

import com.sytera.d8.db.EntityBase;
import com.sytera.d8.table.CountryTable;

public class CountryEntity  extends EntityBase
{
			@Override
		public CountryTable TableSchema()
		{
        return (CountryTable)_tableSchema;
		} 


	    public CountryEntity()
	    {        
	        _tableSchema = CountryTable.Current();
	    }

        /// <summary>
        /// 全球唯一编码，VARCHAR2(50)，主键
        /// 国家代码(ISO 3166-1 alpha-2编码)+6位“0”+国家内系统生成的流水号
        /// </summary>
    public String getCode()
	{
			return (String) GetData(CountryTable.C_code);
	}    
    public void setCode( String value)
	{	
    	SetData(CountryTable.C_code, value);
	}


		/**
		 * id is an Integer column separate from the String code that the comment above marks as
		 * the primary key.
		 */
		public Integer getid()
		{
				return (Integer) GetData(CountryTable.C_id);
		}    
		public void setid( Integer value)
		{	
			SetData(CountryTable.C_id, value);
		}

        /// <summary>
        /// 国家名称(中文、英文、其他)
        /// </summary>
    public void setname( String value)
	{	
    	SetData(CountryTable.C_name, value);
	} 
    
    public String getname()
	{
			return (String) GetData(CountryTable.C_name);
	}
	}
