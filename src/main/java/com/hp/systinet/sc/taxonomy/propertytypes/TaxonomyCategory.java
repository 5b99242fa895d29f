package com.hp.systinet.sc.taxonomy.propertytypes;

/**
 * A category of a taxonomy's tree, entity {@code scapplication.taxCategory}: ids in pre-order, so
 * that the categories below one have the ids from its own to {@code maxChildId}; a root is its own
 * parent; {@code path} joins the taxonomy's lower-case key and the values from the root with
 * {@code /}; {@code tModelKey} is the taxonomy's key in lower case.
 */
public class TaxonomyCategory {
    /**
     * Ids are in pre-order, so id 5 with maxChildId 8 has the categories 6, 7 and 8 below it.
     */
    private Integer id;
    /**
     * A root has parentId equal to its id.
     */
    private Integer parentId;
    private Integer maxChildId;
    /**
     * For example, the key k1 with the values a and then b gives k1/a/b.
     */
    private String path;
    private String name;
    private String value;
    private String tModelKey;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getMaxChildId() {
        return maxChildId;
    }

    public void setMaxChildId(Integer maxChildId) {
        this.maxChildId = maxChildId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The name gettModelKey makes the bean property tModelKey, because getTModelKey would make it
     * TModelKey.
     */
    public String gettModelKey() {
        return tModelKey;
    }

    public void settModelKey(String tModelKey) {
        this.tModelKey = tModelKey;
    }
}
