// Stand-in for the host: the qualifiers of a user look-up.
package org.systinet.uddi.account.struct;

import java.util.ArrayList;

/** Qualifiers of a user look-up. */
public class FindQualifierArrayList extends ArrayList<FindQualifier> {
    private static final long serialVersionUID = 1L;
}
