package com.hp.systinet.sc.catalog;

import com.hp.systinet.sc.SettingsStoreException;

import java.util.Collection;

/**
 * The artifact types that the user marked as basic in a collection of the catalog browser.
 */
public interface BasicArtifacts {

    /**
     * Throws when the user's settings cannot be stored.
     */
    void addBasic(String collectionId, String sdmLocalName) throws SettingsStoreException;

    Collection<String> getBasic(String collectionId);

    boolean isBasic(String collectionId, String sdmLocalName);

    void removeBasic(String collectionId, String sdmLocalName) throws SettingsStoreException;

    /**
     * The given types become the collection's basic types.
     */
    void setBasic(String collectionId, Collection<String> cache) throws SettingsStoreException;
}
