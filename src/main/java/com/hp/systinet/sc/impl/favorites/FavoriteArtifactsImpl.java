/*
 * Keeps a user's favourite artifact uuids as one configuration property, stored as a Documents
 * wrapper under the UI preferences key. Reading also accepts the older Documents type from the ui
 * package and converts it. Add and remove each read the whole list, change it, and write the whole
 * list back through setFavorites.
 */
package com.hp.systinet.sc.impl.favorites;

import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.sc.SettingsStoreException;
import com.hp.systinet.sc.favorites.FavoriteArtifacts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Implementation of FavoriteArtifacts interface. It uses the dbConfiguration's facade.
 *
 */
public class FavoriteArtifactsImpl implements FavoriteArtifacts {

    public static final String UI_PREFERENCES_PREFIX = "platform.ui.preferences.";

	/** constant - preference name */
	private static final String PREFERENCE_NAME = "favoriteArtifacts";

    /**
	 * Instance of ConfigurationFacade
	 */
	@Autowired
	@Qualifier("configuration.facade")
	private ConfigurationFacade dbConfiguration;

    /**
     * {@inheritDoc}
     */
    public boolean isFavorite(String uuid) {
		Collection<String> favorites = getFavorites();
        return favorites != null && favorites.contains(uuid);
    }

    /**
     * {@inheritDoc}
     */
    public void addFavorite(String uuid) throws SettingsStoreException {
		Collection<String> favorites = getFavorites();
        // The contains check keeps uuids unique. The property is written only when add reports a
        // change.
        if (favorites != null && !favorites.contains(uuid) && favorites.add(uuid)) {
			setFavorites(favorites);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removeFavorite(String uuid) throws SettingsStoreException {
		Collection<String> favorites = getFavorites();
        // remove returns false for an absent uuid, so nothing is written in that case.
        if (favorites != null && favorites.remove(uuid)) {
			setFavorites(favorites);
        }
    }

	/**
     * {@inheritDoc}
     */
	public Collection<String> getFavorites() {
		// The stored value may be the current Documents type, the older ui type, or absent or of
		// another type, which yields an empty list.
		Object object = dbConfiguration.getProperty(UI_PREFERENCES_PREFIX + PREFERENCE_NAME);
		Documents documents = null;
		if (object instanceof Documents) {
			documents = (Documents) object;
		} else if (object instanceof com.hp.systinet.ui.impl.FavoriteArtifactsImpl.Documents) {
			// The converted copy is not stored here; it is persisted in the current type only by
			// the next setFavorites.
			com.hp.systinet.ui.impl.FavoriteArtifactsImpl.Documents obsoleteDocuments = (com.hp.systinet.ui.impl.FavoriteArtifactsImpl.Documents) object;
			List<String> uuids = obsoleteDocuments.getUuids();
			documents = new Documents(uuids);
		} else {
			documents = new Documents();
		}
		// This returns the Documents' own list, not a copy.
		Collection<String> favorites = documents.uuids;
		return favorites;
	}

	/**
     * {@inheritDoc}
     */
	public void setFavorites(Collection<String> uuids) throws SettingsStoreException {
		Object object = dbConfiguration.getProperty(UI_PREFERENCES_PREFIX + PREFERENCE_NAME);
		Documents documents = null;
		// A value of the older type, or of any other type, is replaced by a fresh current
		// Documents on write.
		if (object instanceof Documents) {
			documents = (Documents) object;
		} else {
			documents = new Documents();
		}
		// setUuids copies into a new ArrayList, so later changes to the caller's collection do not
		// reach the stored object. A null collection makes that copy throw NullPointerException.
		documents.setUuids(uuids);

		dbConfiguration.setProperty(UI_PREFERENCES_PREFIX + PREFERENCE_NAME, documents);
	}

	/**
	 * Container class for favorites, stored as a configuration property.
	 *
	 */
	public static class Documents {
		private List<String> uuids = new ArrayList<String>();

        public Documents() {
			this(null);
		}

		public Documents(List<String> uuids) {
			// Passing null gives an empty list, so getUuids does not return null after
			// construction.
			if (uuids == null) {
				this.uuids = new ArrayList<String>();
			} else {
				this.uuids = uuids;
			}
		}


		public List<String> getUuids() {
			return uuids;
		}

		public void setUuids(Collection<String> uuids) {
			this.uuids = new ArrayList<String>(uuids);
		}
	}

	/**
	 * Setter for dependency injection.
	 * 
	 * @param dbConfiguration
	 *            config manager
	 */
	public void setDbConfiguration(ConfigurationFacade dbConfiguration) {
		this.dbConfiguration = dbConfiguration;
	}
}
