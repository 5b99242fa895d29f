// Stand-in for the host: a user look-up.
package com.systinet.uddi.account.struct;

import org.systinet.uddi.account.struct.FindQualifierArrayList;

/** The name pattern, the qualifiers, whether blocked accounts are left out, and the page (list head from 1). */
public class Find_userAccountExt {
    private String name;
    private FindQualifierArrayList findQualifierArrayList = new FindQualifierArrayList();
    private boolean findOnlyActiveAccounts;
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

    public boolean isFindOnlyActiveAccounts() {
        return findOnlyActiveAccounts;
    }

    public void setFindOnlyActiveAccounts(boolean findOnlyActiveAccounts) {
        this.findOnlyActiveAccounts = findOnlyActiveAccounts;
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
