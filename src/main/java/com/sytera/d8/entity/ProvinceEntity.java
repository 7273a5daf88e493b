/*
 * Holds one province row as column-keyed values in the inherited EntityBase store. Each getter
 * reads a ProvinceTable column through GetData and casts it, and each setter writes through
 * SetData. The constructor binds the ProvinceTable schema that TableSchema() returns.
 */
package com.sytera.d8.entity;

import com.sytera.d8.db.EntityBase;
import com.sytera.d8.table.ProvinceTable;

public class ProvinceEntity extends EntityBase {
	
	public ProvinceTable TableSchema()
    {
        return (ProvinceTable) _tableSchema;
    }
	
	public ProvinceEntity()       
    {
		// This must run before TableSchema() is called, because that method only casts this
		// inherited field back to ProvinceTable.
		_tableSchema = ProvinceTable.Current();
    }
	
	public String getCode() {
		// The stored Object is cast, so a value of another type held under this column throws
		// ClassCastException here.
		return (String) GetData(ProvinceTable.C_code);
	}

	public void setCode(String value) {
		SetData(ProvinceTable.C_code, value);
	}
	
	public Integer getid() {
		return (Integer) GetData(ProvinceTable.C_id);
	}

	public void setid(Integer value) {
		SetData(ProvinceTable.C_id, value);
	}
	
	public void setshortname(String value)
    {
        SetData(ProvinceTable.C_shortname, value);
    }
	
	public String getshortname()
    {
        return (String) GetData(ProvinceTable.C_shortname);
    }
	
	public void setfullname(String value)
    {
        SetData(ProvinceTable.C_fullname, value);
    }
	
	public String getfullname()
    {
        return (String) GetData(ProvinceTable.C_fullname);
    }
	
	/**
	 * Longitude and latitude are separate columns, and setting one leaves the other unchanged.
	 */
	public void setlongitude(Double value)
    {
        SetData(ProvinceTable.C_longitude, value);
    }
	
	public Double getlongitude()
    {
        return (Double) GetData(ProvinceTable.C_longitude);
    }
	
	public void setlatitude(Double value)
    {
        SetData(ProvinceTable.C_latitude, value);
    }
	
	public Double getlatitude()
    {
        return (Double) GetData(ProvinceTable.C_latitude);
    }
}
