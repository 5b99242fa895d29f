// Stand-in for the host: a table joined to its parent table in the SDM's database mapping.
package com.hp.systinet.soa.tools.sdm.hbmgenerator.struct;

/** A table and the node it joins; the root (the resource table) has none. */
public class AnonymousTableMappingNode {
    private final TableMappingInfo table;
    private final AnonymousTableMappingNode parent;

    public AnonymousTableMappingNode(TableMappingInfo table, AnonymousTableMappingNode parent) {
        this.table = table;
        this.parent = parent;
    }

    public TableMappingInfo getTable() {
        return table;
    }

    public AnonymousTableMappingNode getParent() {
        return parent;
    }
}
