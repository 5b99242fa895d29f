// Stand-in for the host: a group look-up.
package org.systinet.uddi.group.struct;

/** The name filter, the qualifiers, whether case counts, and the page (list head from 1). */
public class Find_groupExt {
    private String name;
    private FindQualifierArrayList findQualifierArrayList = new FindQualifierArrayList();
    private boolean caseSensitiveGroupName = true;
    private int listHead = 1;
    private int maxRows = Integer.MAX_VALUE;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FindQualifierArrayList getFindQualifierArrayList() {
        return findQualifierArrayList;
    }

    public void setFindQualifierArrayList(FindQualifierArrayList findQualifierArrayList) {
        this.findQualifierArrayList = findQualifierArrayList;
    }

    public boolean isCaseSensitiveGroupName() {
        return caseSensitiveGroupName;
    }

    public void setCaseSensitiveGroupName(boolean caseSensitiveGroupName) {
        this.caseSensitiveGroupName = caseSensitiveGroupName;
    }

    public int getListHead() {
        return listHead;
    }

    public void setListHead(int listHead) {
        this.listHead = listHead;
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }
}
