/*
 * Stores a LogTable row with four String columns, id, key, value and time, each read and written
 * through GetData and SetData. Because time is held as text, these accessors impose no format on
 * it.
 */
package com.sytera.d8.entity;

import com.sytera.d8.db.EntityBase;
import com.sytera.d8.table.LogTable;

public class LogEntity  extends EntityBase
{
			@Override
		public LogTable TableSchema()
		{
        return (LogTable)_tableSchema;
		} 


	    public LogEntity()
	    {        
	        _tableSchema = LogTable.Current();
	    }

    public String getid()
	{
			return (String) GetData(LogTable.C_id);
	}    
    public void setid( String value)
	{	
    	SetData(LogTable.C_id, value);
	}


    public String getkey()
	{
			return (String) GetData(LogTable.C_key);
	}    
    public void setkey( String value)
	{	
    	SetData(LogTable.C_key, value);
	}


    public String getvalue()
	{
			return (String) GetData(LogTable.C_value);
	}    
    public void setvalue( String value)
	{	
    	SetData(LogTable.C_value, value);
	}


    public String gettime()
	{
			return (String) GetData(LogTable.C_time);
	}    
    public void settime( String value)
	{	
    	SetData(LogTable.C_time, value);
	}
	}
