package com.sytera.d8.db;

/**
 * 数据库表列信息类
 */
public class ColumnInfo {

    /**
     * 列名
     */
    public String ColumnName;

    /**
     * 列标签(别名)
     */
    public String ColumnCaption;

    /**
     * 是否主健
     */
    public boolean IsPrimaryKey;

    /**
     * 数据类型
     */
    public String DataType;

    /**
     * 是否允许为空
     */
    public boolean AllowNull;

    /**
     * 默认值
     */
    public Object DefaultValue;

    /**
     * 最大长度(对于char,varchar)
     */
    public int MaxLength;

    /**
     * 构造方法
     * @param columnName 列名
     * @param columnCaption 列别名
     * @param isPrimaryKey 是否主键
     * @param dataType 数据类型
     */
    public ColumnInfo(String columnName, String columnCaption,
            boolean isPrimaryKey, String dataType) {
        super();
        ColumnName = columnName;
        ColumnCaption = columnCaption;
        IsPrimaryKey = isPrimaryKey;
        DataType = dataType;

        // Only name, caption, key flag and type come from the caller. A new column disallows null
        // and has no default. MaxLength -1 means no length has been set.
        AllowNull = false;
        DefaultValue = null;
        MaxLength = -1;
    }

}
