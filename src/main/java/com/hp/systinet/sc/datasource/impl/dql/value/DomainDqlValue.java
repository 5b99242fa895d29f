package com.hp.systinet.sc.datasource.impl.dql.value;

/**
 * A value of the DQL data source's domain filter: all domains, the user's current one, or the
 * domain of an id.
 */
public class DomainDqlValue {
    /** Which domains the value stands for. */
    public static enum DOMAIN_TYPE {
        /**
         * The constants are lower case, and name() and valueOf() use exactly this spelling.
         */
        all, current, domain
    }

    private DOMAIN_TYPE type;
    /**
     * The domain's id, used with type domain. For all and current, the type alone says which
     * domains.
     */
    private String value;

    /**
     * Type and value stay null until they are set.
     */
    public DomainDqlValue() {
    }

    /** A value of the type; the domain's id for {@link DOMAIN_TYPE#domain}. */
    public DomainDqlValue(DOMAIN_TYPE type, String value) {
        this.type = type;
        this.value = value;
    }

    public DOMAIN_TYPE getType() {
        return type;
    }

    public void setType(DOMAIN_TYPE type) {
        this.type = type;
    }

    /** The domain's id. */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
