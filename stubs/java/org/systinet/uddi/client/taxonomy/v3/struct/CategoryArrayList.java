// Stand-in for the host: a registry list of categories.
package org.systinet.uddi.client.taxonomy.v3.struct;

import java.util.ArrayList;

/** Categories of a taxonomy. */
public class CategoryArrayList extends ArrayList<Category> {
    private static final long serialVersionUID = 1L;
}
