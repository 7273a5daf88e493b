/*
 * Exposes a ParemTable row with a name, a primary value and six more value slots, all Strings.
 * Each is read and written through GetData and SetData against the schema set in the constructor.
 */
package com.sytera.d8.entity;

import com.sytera.d8.db.EntityBase;
import com.sytera.d8.table.ParemTable;

public class ParemEntity  extends EntityBase
{
			@Override
		public ParemTable TableSchema()
		{
        return (ParemTable)_tableSchema;
		} 


	    public ParemEntity()
	    {        
	        _tableSchema = ParemTable.Current();
	    }

    /**
     * getid and setid use the column constant C_paremid, so the property name differs from the
     * column it maps to.
     */
    public String getid()
	{
			return (String) GetData(ParemTable.C_paremid);
	}    
    public void setid( String value)
	{	
    	SetData(ParemTable.C_paremid, value);
	}


    public String getname()
	{
			return (String) GetData(ParemTable.C_name);
	}    
    public void setname( String value)
	{	
    	SetData(ParemTable.C_name, value);
	}


    public String getvalue()
	{
			return (String) GetData(ParemTable.C_value);
	}    
    public void setvalue( String value)
	{	
    	SetData(ParemTable.C_value, value);
	}


    /**
     * value1 through value6 are separate columns beside value, and each accessor writes only its
     * own column constant.
     */
    public String getvalue1()
	{
			return (String) GetData(ParemTable.C_value1);
	}    
    public void setvalue1( String value)
	{	
    	SetData(ParemTable.C_value1, value);
	}


    public String getvalue2()
	{
			return (String) GetData(ParemTable.C_value2);
	}    
    public void setvalue2( String value)
	{	
    	SetData(ParemTable.C_value2, value);
	}


    public String getvalue3()
	{
			return (String) GetData(ParemTable.C_value3);
	}    
    public void setvalue3( String value)
	{	
    	SetData(ParemTable.C_value3, value);
	}


    public String getvalue4()
	{
			return (String) GetData(ParemTable.C_value4);
	}    
    public void setvalue4( String value)
	{	
    	SetData(ParemTable.C_value4, value);
	}


    public String getvalue5()
	{
			return (String) GetData(ParemTable.C_value5);
	}    
    public void setvalue5( String value)
	{	
    	SetData(ParemTable.C_value5, value);
	}


    public String getvalue6()
	{
			return (String) GetData(ParemTable.C_value6);
	}    
    public void setvalue6( String value)
	{	
    	SetData(ParemTable.C_value6, value);
	}
	}
