// Stand-in for the host: where the DQL engine found a property's table.
package com.hp.systinet.soa.tools.sdm.hbmgenerator.struct;

/** The node of the property's table. */
public class TableResolveResult {
    private final AnonymousTableMappingNode node;

    public TableResolveResult(AnonymousTableMappingNode node) {
        this.node = node;
    }

    public AnonymousTableMappingNode getNode() {
        return node;
    }
}
