// Stand-in for the host: how a group look-up matches and sorts.
package org.systinet.uddi.group.struct;

/** Match by a '%' pattern; sort by name. */
public enum FindQualifier {
    approximateMatch, sortByNameAsc, sortByNameDesc
}
