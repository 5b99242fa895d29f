// Stand-in for the host: a table of the SDM's database mapping.
package com.hp.systinet.soa.tools.sdm.hbmgenerator.struct;

/** A table (or an SQL table expression), its key column and the column it joins its parent on. */
public class TableMappingInfo {
    private final String tableName;
    private final String idColumn;
    private final String parentIdColumn;

    public TableMappingInfo(String tableName, String idColumn, String parentIdColumn) {
        this.tableName = tableName;
        this.idColumn = idColumn;
        this.parentIdColumn = parentIdColumn;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdColumn() {
        return idColumn;
    }

    public String getParentIdColumn() {
        return parentIdColumn;
    }
}
