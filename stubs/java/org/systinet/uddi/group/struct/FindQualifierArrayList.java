// Stand-in for the host: the qualifiers of a group look-up.
package org.systinet.uddi.group.struct;

import java.util.ArrayList;

/** Qualifiers of a group look-up. */
public class FindQualifierArrayList extends ArrayList<FindQualifier> {
    private static final long serialVersionUID = 1L;
}
