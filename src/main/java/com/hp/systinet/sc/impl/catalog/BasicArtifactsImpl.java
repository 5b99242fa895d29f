package com.hp.systinet.sc.impl.catalog;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.sc.SettingsStoreException;
import com.hp.systinet.sc.catalog.BasicArtifacts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * BasicArtifacts access implementation.
 */
public class BasicArtifactsImpl implements BasicArtifacts {

    /**
     * Property prefix used to store artifact types.
     */
    public static final String UI_PREFERENCES_PREFIX = "platform.ui.preferences.catalogBrowser.";

    @Autowired
    @Qualifier("configuration.facade")
    private ConfigurationFacade dbConfiguration;

    /**
     * Duplicates are ignored. The store is written only when the list actually changed. getBasic
     * never returns null, so the null check always passes.
     */
    public void addBasic(String collectionId, String sdmLocalName) throws SettingsStoreException {

        // get current array from settings store
        Collection<String> cache = getBasic(collectionId);

        //update the array if the sdmType is not in array yet
        if (cache != null && !cache.contains(sdmLocalName) && cache.add(sdmLocalName)) {

            setBasic(collectionId, cache);

        }

    }

    /**
     * A missing property, or one holding any other type, yields a new empty list. Nothing is
     * written to the store.
     */
    @NotNull
    public Collection<String> getBasic(String collectionId) {

        // get object from settings store
        Object object = dbConfiguration.getProperty(UI_PREFERENCES_PREFIX + collectionId);

        // use the stored artifact types or create an empty holder if they do not exist.
        ArtifactTypes artifactTypes = null;
        if (object instanceof ArtifactTypes) {

            artifactTypes = (ArtifactTypes) object;

        } else {

            artifactTypes = new ArtifactTypes();

        }

        // return cache
        Collection<String> cache =  artifactTypes.getSdmLocalNames();

        return cache;

    }

    public boolean isBasic(String collectionId, String sdmLocalName) {

        // get current array from settings store
        Collection<String> cache = getBasic(collectionId);

        // check if the requested artifact type is in the list of the basic artifacts or not
        return cache != null && cache.contains(sdmLocalName);

    }

    /**
     * The store is written only when the name was present. Removing the last name deletes the
     * property, through setBasic.
     */
    public void removeBasic(String collectionId, String sdmLocalName) throws SettingsStoreException {

        // get current array from settings store
        Collection<String> cache = getBasic(collectionId);

        //update the array if the sdmType was in the array
        if (cache != null && cache.remove(sdmLocalName)) {

            setBasic(collectionId, cache);

        }

    }

    public void setBasic(String collectionId, Collection<String> cache) throws SettingsStoreException {

        // A null or empty collection removes the property rather than storing an empty holder.
        if (cache == null || cache.isEmpty()) {
            dbConfiguration.removeProperty(UI_PREFERENCES_PREFIX + collectionId);
        } else {

            // get object from settings store
            Object object = dbConfiguration.getProperty(UI_PREFERENCES_PREFIX + collectionId);

            // use the stored artifact types or create an empty holder if they do not exist.
            ArtifactTypes artifactTypes = null;
            if (object instanceof ArtifactTypes) {

                artifactTypes = (ArtifactTypes) object;

            } else {

                artifactTypes = new ArtifactTypes();

            }

            // Set new value of artifact types
            artifactTypes.setSdmLocalNames(cache);

            // Set object back to the configuration
            dbConfiguration.setProperty(UI_PREFERENCES_PREFIX + collectionId, artifactTypes);

        }

    }

    public static class ArtifactTypes {

        private List<String> sdmLocalNames = new ArrayList<String>();

        public ArtifactTypes() {

            this(null);

        }

        /**
         * A non-null list is kept by reference, not copied. A null list becomes a new empty list.
         */
        public ArtifactTypes(List<String> sdmLocalNames) {

            if (sdmLocalNames == null) {

                this.sdmLocalNames = new ArrayList<String>();

            } else {

                this.sdmLocalNames = sdmLocalNames;

            }

        }

        public List<String> getSdmLocalNames() {
            return sdmLocalNames;
        }

        public void setSdmLocalNames(Collection<String> sdmLocalNames) {
            
            // Copies the given collection, so the caller's collection may be the holder's own list
            // or later change without affecting it.
            this.sdmLocalNames = new ArrayList<String>(sdmLocalNames);
            
        }

    }

}
