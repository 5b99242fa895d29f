// Stand-in for the host: which part of a registry look-up's matches a list holds.
package org.systinet.uddi.client.base;

/** The rows included in the list and the matches there are in all. */
public class ListDescription {
    private final int includeCount;
    private final int actualCount;

    public ListDescription(int includeCount, int actualCount) {
        this.includeCount = includeCount;
        this.actualCount = actualCount;
    }

    public int getIncludeCount() {
        return includeCount;
    }

    public int getActualCount() {
        return actualCount;
    }
}
