package com.hp.systinet.sc.bulk.edit;

import com.hp.systinet.sc.keywords.Keyword;

/**
 * A keyword that the bulk property change adds to the artifacts or removes from them.
 */
public class ChangePropertiesKeywordBean {
    private final Keyword keyword;
    /**
     * True adds the keyword to each artifact, false removes it from them.
     */
    private final boolean add;

    public ChangePropertiesKeywordBean(Keyword keyword, boolean add) {
        this.keyword = keyword;
        this.add = add;
    }

    public Keyword getKeyword() {
        return keyword;
    }

    public boolean isAdd() {
        return add;
    }
}
