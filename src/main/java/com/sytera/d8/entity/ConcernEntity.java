/*
 * Maps a ConcernTable row to typed accessors, each forwarding one ConcernTable column to
 * EntityBase's GetData or SetData. The constructor sets _tableSchema to ConcernTable.Current()
 * before any accessor is used.
 */
package com.sytera.d8.entity;

import com.sytera.d8.db.EntityBase;
import com.sytera.d8.table.ConcernTable;

public class ConcernEntity  extends EntityBase
{
			@Override
		public ConcernTable TableSchema()
		{
        return (ConcernTable)_tableSchema;
		} 


	    public ConcernEntity()
	    {        
	        _tableSchema = ConcernTable.Current();
	    }

    public String getcode()
	{
			return (String) GetData(ConcernTable.C_code);
	}    
    public void setcode( String value)
	{	
    	SetData(ConcernTable.C_code, value);
	}


    public String getusercode()
	{
			return (String) GetData(ConcernTable.C_usercode);
	}    
    public void setusercode( String value)
	{	
    	SetData(ConcernTable.C_usercode, value);
	}


    public String getfollowusercode()
	{
			return (String) GetData(ConcernTable.C_followusercode);
	}    
    public void setfollowusercode( String value)
	{	
    	SetData(ConcernTable.C_followusercode, value);
	}


    /**
     * status is the only Integer column here; the rest, create_time included, are Strings, so the
     * time is kept as text in whatever format the caller supplies.
     */
    public void setstatus( Integer value)
	{	
    	SetData(ConcernTable.C_status, value);
	} 
    
    public Integer getstatus()
	{
			return (Integer) GetData(ConcernTable.C_status);
	}    


    public void setcreate_time( String value)
	{	
    	SetData(ConcernTable.C_create_time, value);
	} 
    
    public String getcreate_time()
	{
			return (String) GetData(ConcernTable.C_create_time);
	}
	}
