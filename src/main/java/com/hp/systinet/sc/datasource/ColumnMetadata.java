package com.hp.systinet.sc.datasource;

/**
 * Description of a column of a data source's result.
 */
public interface ColumnMetadata {
    /** The SDM name of the artifact type whose property the column shows; null when none. */
    String getArtifact();
}
