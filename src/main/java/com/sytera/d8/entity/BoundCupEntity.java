/*
 * Wraps one BoundCupTable row. The constructor attaches the schema, and each getter and setter
 * reads or writes one column through EntityBase's GetData and SetData, keyed by the matching
 * BoundCupTable constant. All five columns are handled as String, so a read fails at run time with
 * ClassCastException if the stored value is another type.
 */
package com.sytera.d8.entity;

import com.sytera.d8.db.EntityBase;
import com.sytera.d8.table.BoundCupTable;

public class BoundCupEntity  extends EntityBase
{
	@Override
	public BoundCupTable TableSchema()
	{
        // Narrows the schema assigned in the constructor back to its concrete table type.
        return (BoundCupTable)_tableSchema;
	}


    public BoundCupEntity()
    {        
        _tableSchema = BoundCupTable.Current();
    }

    public String getusercode()
	{
			return (String) GetData(BoundCupTable.C_usercode);
	}    
    public void setusercode( String value)
	{	
    	SetData(BoundCupTable.C_usercode, value);
	}


    public String getuser_nickname()
	{
			return (String) GetData(BoundCupTable.C_user_nickname);
	}    
    public void setuser_nickname( String value)
	{	
    	SetData(BoundCupTable.C_user_nickname, value);
	}


        /// <summary>
        /// 用户绑定保温杯时的自定义名字？
        /// </summary>
    public void setname( String value)
	{	
    	SetData(BoundCupTable.C_name, value);
	} 
    
    public String getname()
	{
			return (String) GetData(BoundCupTable.C_name);
	}    


        /// <summary>
        /// 保温杯设备地址
        /// </summary>
    public void setdevice( String value)
	{	
    	SetData(BoundCupTable.C_device, value);
	} 
    
    public String getdevice()
	{
			return (String) GetData(BoundCupTable.C_device);
	}


        /// <summary>
        ///当天第一次连接保温杯时的状态（0：未连接 1：已连接 2：已喝水）
        /// </summary>
    public void settodayIsConnected( String value)
	{	
    	// Held as a String rather than a number, so the codes 0, 1 and 2 from the comment above
    	// are passed and compared as text.
    	SetData(BoundCupTable.C_todayIsConnected, value);
	} 
    
    public String gettodayIsConnected()
	{
			return (String) GetData(BoundCupTable.C_todayIsConnected);
	}
	}
