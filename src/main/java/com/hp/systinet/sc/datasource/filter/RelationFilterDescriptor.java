package com.hp.systinet.sc.datasource.filter;

/**
 * A filter on the artifacts related through a relation: the relation and the property of the
 * related artifacts, as {@code relation.property} (such as {@code provides.name}).
 */
public class RelationFilterDescriptor implements FilterDescriptor {
    private String relation;

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getType() {
        return "relation";
    }

    @Override
    public boolean equals(Object o) {
        // Equal by the whole relation path, so provides.name and provides.owner are different
        // descriptors.
        return o instanceof RelationFilterDescriptor && String.valueOf(relation).equals(String.valueOf(((RelationFilterDescriptor) o).relation));
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, so equal descriptors share a hash.
        return String.valueOf(relation).hashCode();
    }
}
