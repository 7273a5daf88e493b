/*
 * Maps a CityTable row onto typed properties. The constructor sets _tableSchema to
 * CityTable.Current(), and each accessor passes one CityTable column constant to GetData or
 * SetData. Reads are cast to String, Integer or Double, so a stored value of the wrong type makes
 * the cast throw ClassCastException.
 */
package com.sytera.d8.entity;

import com.sytera.d8.db.EntityBase;
import com.sytera.d8.table.CityTable;

public class CityEntity  extends EntityBase
{
			@Override
		public CityTable TableSchema()
		{
        return (CityTable)_tableSchema;
		} 


	    public CityEntity()
	    {        
	        // Binds the entity to the schema from CityTable.Current(); TableSchema returns it cast
	        // back to CityTable.
	        _tableSchema = CityTable.Current();
	    }

        /// <summary>
        /// 全球唯一编码，VARCHAR2(50)，主键
        /// 国家代码(ISO 3166-1alpha2编码)+6位“0”+国家内系统生成的流水号，其中6位数字为语义化编码，即全国省/直辖市编码+市编码+级别+2为数字内部顺序号
        /// </summary>
    public String getCode()
	{
			return (String) GetData(CityTable.C_code);
	}    
    public void setCode( String value)
	{	
    	SetData(CityTable.C_code, value);
	}


        /// <summary>
        /// ID
        /// </summary>
    public  Integer getid()
	{
			// Unlike code, which the comment above names the primary key, id is an Integer; a null
			// result unboxed into an int throws NullPointerException.
			return (Integer) GetData(CityTable.C_id);
	}    
    public void setid( Integer value)
	{	
    	SetData(CityTable.C_id, value);
	}


        /// <summary>
        /// 对应的省code
        /// </summary>
    public String getprovincecode()
	{
			return (String) GetData(CityTable.C_provincecode);
	}    
    public void setprovincecode( String value)
	{	
    	SetData(CityTable.C_provincecode, value);
	}


        /// <summary>
        /// 查询码
        /// </summary>
    public String getquerycode()
	{
			return (String) GetData(CityTable.C_querycode);
	}    
    public void setquerycode( String value)
	{	
    	SetData(CityTable.C_querycode, value);
	}


        /// <summary>
        /// 市名称简写
        /// </summary>
    public void setshortname( String value)
	{	
    	SetData(CityTable.C_shortname, value);
	} 
    
    public String getshortname()
	{
			return (String) GetData(CityTable.C_shortname);
	}    


        /// <summary>
        /// 市名称完整
        /// </summary>
    public void setfullname( String value)
	{	
    	SetData(CityTable.C_fullname, value);
	} 
    
    public String getfullname()
	{
			return (String) GetData(CityTable.C_fullname);
	}    


        /// <summary>
        /// 市经度
        /// </summary>
    public void setlongitude( Double value)
	{	
    	// Longitude and latitude take Double, so an int or float argument does not compile and
    	// must be converted before the call.
    	SetData(CityTable.C_longitude, value);
	} 
    
    public Double getlongitude()
	{
			return (Double) GetData(CityTable.C_longitude);
	}    


        /// <summary>
        /// 市纬度
        /// </summary>
    public void setlatitude( Double value)
	{	
    	SetData(CityTable.C_latitude, value);
	} 
    
    public Double getlatitude()
	{
			return (Double) GetData(CityTable.C_latitude);
	}
	}
