/*
 * Holds one cup reading as typed columns of CupInfoTable. The constructor binds the schema, and
 * each accessor reads or writes one column through GetData and SetData. Apart from the String key
 * cupaddress, every column is an Integer, so fractional temperatures or voltages must be rounded
 * by the caller before storing. The class is also declared Serializable.
 */
package com.sytera.d8.entity;

import com.sytera.d8.db.EntityBase;
import com.sytera.d8.table.CupInfoTable;

import java.io.Serializable;

public class CupInfoEntity  extends EntityBase implements Serializable
{
	/**
	 * Fixed serial version for the Serializable declaration; fields inherited from EntityBase are
	 * written only if EntityBase is itself Serializable.
	 */
	private static final long serialVersionUID = 1L;

			@Override
		public CupInfoTable TableSchema()
		{
        return (CupInfoTable)_tableSchema;
		} 


	    public CupInfoEntity()
	    {        
	        _tableSchema = CupInfoTable.Current();
	    }

        /// <summary>
        /// 保温杯地址,主键
        /// </summary>
    public String getcupaddress()
	{
			return (String) GetData(CupInfoTable.C_cupaddress);
	}    
    public void setcupaddress( String value)
	{	
    	SetData(CupInfoTable.C_cupaddress, value);
	}


        /// <summary>
        /// 初始温度
        /// </summary>
    public Integer gettemperature()
	{
			return (Integer) GetData(CupInfoTable.C_temperature);
	}    
    public void settemperature( Integer value)
	{	
    	SetData(CupInfoTable.C_temperature, value);
	}


        /// <summary>
        /// 加盖前的体积
        /// </summary>
    public Integer getbeforevol()
	{
			return (Integer) GetData(CupInfoTable.C_beforevol);
	}    
    public void setbeforevol( Integer value)
	{	
    	SetData(CupInfoTable.C_beforevol, value);
	}


        /// <summary>
        /// 加盖后的体积
        /// </summary>
    public Integer getaftervol()
	{
			return (Integer) GetData(CupInfoTable.C_aftervol);
	}    
    public void setaftervol( Integer value)
	{	
    	SetData(CupInfoTable.C_aftervol, value);
	}


        /// <summary>
        /// 加盖的总体积(单次加盖）
        /// </summary>
    public void setvol( Integer value)
	{	
    	// vol is its own column beside beforevol and aftervol; nothing here derives it from them,
    	// so callers set it themselves.
    	SetData(CupInfoTable.C_vol, value);
	} 
    
    public Integer getvol()
	{
			return (Integer) GetData(CupInfoTable.C_vol);
	}    


        /// <summary>
        /// 保温杯盖之前的温度
        /// </summary>
    public void setaftertemp( Integer value)
	{	
    	// aftertemp and beforetemp are stored exactly as passed, with no conversion between them.
    	SetData(CupInfoTable.C_aftertemp, value);
	} 
    
    public Integer getaftertemp()
	{
			return (Integer) GetData(CupInfoTable.C_aftertemp);
	}    


        /// <summary>
        /// 保温杯盖的温度
        /// </summary>
    public void setbeforetemp( Integer value)
	{	
    	SetData(CupInfoTable.C_beforetemp, value);
	} 
    
    public Integer getbeforetemp()
	{
			return (Integer) GetData(CupInfoTable.C_beforetemp);
	}    


        /// <summary>
        /// 监测是否有盖
        /// </summary>
    public void sethalstatus( Integer value)
	{	
    	// halstatus is an Integer code whose values these accessors do not restrict.
    	SetData(CupInfoTable.C_halstatus, value);
	} 
    
    public Integer gethalstatus()
	{
			return (Integer) GetData(CupInfoTable.C_halstatus);
	}    


        /// <summary>
        /// 电压
        /// </summary>
    public void setvoltage( Integer value)
	{	
    	SetData(CupInfoTable.C_voltage, value);
	} 
    
    public Integer getvoltage()
	{
			return (Integer) GetData(CupInfoTable.C_voltage);
	}
	}
