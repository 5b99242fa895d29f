// Stand-in for the host: how a user look-up matches and sorts.
package org.systinet.uddi.account.struct;

/** Match the full name (else the login name), in any case, by a '%' pattern; sort by name. */
public enum FindQualifier {
    findByFullName, caseInsensitiveMatch, approximateMatch, sortByNameAsc, sortByNameDesc
}
