/*
 * Carries one MyFriendsTable row as typed accessors over GetData and SetData, after the
 * constructor binds the schema from MyFriendsTable.Current(). code, nickname, avatar, phone and
 * notename are Strings; status and gender are Integers.
 */
package com.sytera.d8.entity;

import com.sytera.d8.db.EntityBase;
import com.sytera.d8.table.MyFriendsTable;

public class MyFriendsEntity  extends EntityBase
{
      @Override
    public MyFriendsTable TableSchema()
    {
        return (MyFriendsTable)_tableSchema;
    }


    public MyFriendsEntity()
    {
        _tableSchema = MyFriendsTable.Current();
    }

    public String getcode()
    {
        return (String) GetData(MyFriendsTable.C_code);
    }
    public void setcode( String value)
    {
        SetData(MyFriendsTable.C_code, value);
    }


    public String getnickname()
    {
        return (String) GetData(MyFriendsTable.C_nickname);
    }
    public void setnickname( String value)
    {
        SetData(MyFriendsTable.C_nickname, value);
    }


    /**
     * Returns a boxed Integer; assigning a null result to an int throws NullPointerException on
     * unboxing.
     */
    public Integer getstatus()
    {
        return (Integer) GetData(MyFriendsTable.C_status);
    }
    public void setstatus( Integer value)
    {
        SetData(MyFriendsTable.C_status, value);
    }


    /**
     * gender is stored as an Integer code, and these accessors give its values no meaning.
     */
    public void setgender( Integer value)
    {
        SetData(MyFriendsTable.C_gender, value);
    }

    public Integer getgender()
    {
        return (Integer) GetData(MyFriendsTable.C_gender);
    }


    /**
     * avatar is a String column, so the value is kept as text, never as image bytes.
     */
    public void setavatar( String value)
    {
        SetData(MyFriendsTable.C_avatar, value);
    }

    public String getavatar()
    {
        return (String) GetData(MyFriendsTable.C_avatar);
    }


    public void setphone( String value)
    {
        SetData(MyFriendsTable.C_phone, value);
    }

    public String getphone()
    {
        return (String) GetData(MyFriendsTable.C_phone);
    }

    /// <summary>
    /// 备注
    /// </summary>
    public void setnotename( String value)
    {
        SetData(MyFriendsTable.C_notename, value);
    }

    public String getnotename()
    {
        return (String) GetData(MyFriendsTable.C_notename);
    }
}
