// Stand-in for the host: a registry list of strings.
package org.systinet.uddi.client.base;

import java.util.ArrayList;
import java.util.Arrays;

/** Strings, made from one or several. */
public class StringArrayList extends ArrayList<String> {
    private static final long serialVersionUID = 1L;

    public StringArrayList(String value) {
        add(value);
    }

    public StringArrayList(String[] values) {
        super(Arrays.asList(values));
    }
}
