/*
 * Holds two mutable values, a ZeroOneType readyForConsumption and an int id, exposed through plain
 * getters and setters with no validation or derived logic.
 */
package com.hp.systinet.sc.impl.keywords.propertytypes;

import com.hp.systinet.persistence.dao.hibernate.type.ZeroOneType;

/**
 * Transient class for virtual provider properties
 *
 */
public class ProviderProperties {

    private ZeroOneType readyForConsumption;
    /**
     * Starts at 0 until setId is called, because int fields default to zero.
     */
    private int id;


    public ZeroOneType getReadyForConsumption() {
        return readyForConsumption;
    }

    public void setReadyForConsumption(ZeroOneType readyForConsumption) {
        this.readyForConsumption = readyForConsumption;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
