/*
 * Keeps named snapshots, called releases, of the customizer's public customizations as archive
 * bytes, each stored as one configuration property in the top-level domain scope under the key
 * prefix "platform.ui.customization.release." followed by the release id. release publishes local
 * changes, exports the public ones and stores them under a new id; list reads every such property
 * back newest first; restore drops newer releases and then re-imports or resets; export copies a
 * stored archive to a stream. Every public operation first requires customizer.canCustomize and
 * throws IllegalStateException otherwise. The customizer, configuration facade and scope factory
 * come in through setters and must all be set before any call.
 */
package com.hp.systinet.sc.impl.customization;

import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.configuration.ScopeFactory;
import com.hp.systinet.configuration.scope.Scope;
import com.hp.systinet.sc.customization.CustomizationManager;
import com.hp.systinet.sc.customization.CustomizationState;
import com.hp.systinet.sc.customization.Customizer;
import com.hp.systinet.sc.customization.ImportError;
import com.hp.systinet.sc.customization.L10nCustomization;
import com.hp.systinet.sc.customization.ReleaseInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Manages release and restore operations.
 * 
 * 
 */
public class CustomizationManagerImpl implements CustomizationManager {
    private Customizer customizer;
    private ConfigurationFacade configurationFacade;
    private ScopeFactory scopeFactory;

    /**
     * Returns the id of the new release, or null when there are no public changes to store.
     */
    public String release(String releaseName) throws IOException {
        // Locking keeps the free-id search and the setProperty below from interleaving with
        // another release call on this instance, which could otherwise pick the same id twice.
        synchronized(this) {
            Date date;
            String baseReleaseId;
            int counter;
            String releaseId;
            ReleaseHolder releaseHolder;
            ByteArrayOutputStream baos;
            if (!customizer.canCustomize()) {
                throw new IllegalStateException(new L10nCustomization("ERROR_NO_PERMISSION").getString());
            }
            List<CustomizationState.STATE> states = Collections.singletonList(CustomizationState.STATE.LOCAL_CHANGES);
            List<CustomizationState> customizations = customizer.listCustomizations(states);
            List<String> customizationIds = new ArrayList<>();

            for (CustomizationState state : customizations) {
                customizationIds.add(state.getId());
            }

            // Local changes are published before public ones are listed, so they end up in the
            // exported archive.
            if (customizationIds.size() > 0) {
                customizer.release(customizationIds);
            }

            states = Collections.singletonList(CustomizationState.STATE.PUBLIC_CHANGES );
            customizations = customizer.listCustomizations(states);
            customizationIds = new ArrayList<>();
            for (CustomizationState state : customizations) {
                customizationIds.add(state.getId());
            }

            // With no public changes nothing is exported or stored, and the method falls through
            // to return null.
            if (customizationIds.size() > 0) {
                baos = new ByteArrayOutputStream();
                customizer.exportCustomizations(baos, customizationIds);

                date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                baseReleaseId = dateFormat.format(date);
                // The base id is the 14-digit timestamp; if it is taken, the loop tries base_2,
                // then base_3, and so on, so two releases within the same second still get
                // distinct keys.
                counter = 2;
                releaseId = baseReleaseId;
                while (configurationFacade.getProperty(getScope(), "platform.ui.customization.release." + releaseId) != null) {
                    releaseId = baseReleaseId + "_" + counter;
                    counter++;
                }

                releaseHolder = new ReleaseHolder(releaseId, date, releaseName, baos.toByteArray());
                configurationFacade.setProperty(getScope(), "platform.ui.customization.release." + releaseId, releaseHolder);
                return releaseId;
            }
            return null;
        }
    }

    public List<ImportError> restore(String releaseId) throws IOException {
        if (!customizer.canCustomize()) {
            throw new IllegalStateException(new L10nCustomization("ERROR_NO_PERMISSION").getString());

        }
        // A missing key gives null, handled below; any other type stored under the key would fail
        // this cast.
        ReleaseHolder releaseHolder = (ReleaseHolder)configurationFacade.getProperty(getScope(), "platform.ui.customization.release." + releaseId);

        if (releaseHolder == null) {
            throw new IllegalArgumentException(new L10nCustomization("ERROR_INVALID_RELEASE_ID_P1", new Object[] { releaseId }).getString());
        }

        // releases are listed newest first; drop all releases newer than the restored one
        List<ReleaseInfo> releases = list();
        // Removal happens before the reset or import below, so the newer releases are already gone
        // even if that later step throws.
        for (ReleaseInfo releaseInfo : releases) {
            if (releaseInfo.getReleaseId().equals(releaseId)) {
                break;
            } else {
                configurationFacade.removeProperty(getScope(), "platform.ui.customization.release." + releaseInfo.getReleaseId());
            }
        }

        // A holder without an archive stands for an empty release, so restoring it resets every
        // public and local customization instead of importing anything.
        if (releaseHolder.getArchive() == null) {
            List<CustomizationState.STATE> states = new ArrayList<>();
            Collections.addAll(states, CustomizationState.STATE.PUBLIC_CHANGES, CustomizationState.STATE.LOCAL_CHANGES);
            List<String> customizationIds = new ArrayList<>();
            List<CustomizationState> customizations = customizer.listCustomizations(states);
            for (CustomizationState customizationState : customizations) {
                customizationIds.add(customizationState.getId());
            }

            customizer.reset(customizationIds);
            return Collections.EMPTY_LIST;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(releaseHolder.getArchive());
        // The import result is passed back so the caller sees which parts could not be restored.
        List<ImportError> errors = customizer.importCustomizations(bais, true, true);
        bais.close();
        return errors;
    }

    public void export(String releaseId, OutputStream archive) throws IOException {
        if (!customizer.canCustomize()) {
            throw new IllegalStateException(new L10nCustomization("ERROR_NO_PERMISSION").getString());
        }

        ReleaseHolder releaseHolder = (ReleaseHolder)configurationFacade.getProperty(getScope(), "platform.ui.customization.release." + releaseId);
        if (releaseHolder == null) {
            throw new IllegalArgumentException(new L10nCustomization("ERROR_INVALID_RELEASE_ID_P1", new Object[] { releaseId }).getString());
        }

        if (releaseHolder.getArchive() != null) { // a release of no customizations, as restore takes it
            archive.write(releaseHolder.getArchive());
        }
        // The caller's stream is closed in both cases, including when nothing was written.
        archive.close();
    }

    public List <ReleaseInfo> list () {
        if (!customizer.canCustomize()) {
            throw new IllegalStateException(new L10nCustomization("ERROR_NO_PERMISSION").getString());
        }
        List<ReleaseInfo> releaseInfos = new ArrayList<>();

        Scope scope = getScope();

        // The TreeSet sorts the keys ascending; because ids begin with a yyyyMMddHHmmss stamp, the
        // first key is the oldest release.
        Set<String> propertyIds = new TreeSet<>(configurationFacade.listProperties(scope, "platform.ui.customization.release."));

        Iterator<String> i= propertyIds.iterator();
        ReleaseInfo releaseInfo;
        boolean first = true;
        while (i.hasNext()) {
            String property = i.next();
            ReleaseHolder releaseHolder = (ReleaseHolder)configurationFacade.getProperty(scope, property);
            // The fourth argument is true only for the key that sorts last, the fifth only for the
            // one that sorts first; with a single release both are true.
            releaseInfo = new ReleaseInfo(releaseHolder.getReleaseId(), releaseHolder.getDate(), releaseHolder.getReleaseName(), !i.hasNext(), first);
            // Inserting at index 0 reverses the ascending order, so the returned list starts with
            // the newest release.
            releaseInfos.add(0, releaseInfo);
            first = false;
        }

        return releaseInfos;
    }




    public void setCustomizer(Customizer customizer) {
        this.customizer = customizer;
    }

        public void setConfigurationFacade(ConfigurationFacade configurationFacade) {
        this.configurationFacade = configurationFacade;
    }

    public void setScopeFactory(ScopeFactory scopeFactory) {
        this.scopeFactory = scopeFactory;
    }

    /**
     * Every release key is read and written in this one domain scope, so all callers share the
     * same set of releases.
     */
    private Scope getScope() {
        return scopeFactory.getDomainScope("topLevelDomain");
    }
}
