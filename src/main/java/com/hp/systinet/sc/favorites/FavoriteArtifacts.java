package com.hp.systinet.sc.favorites;

import com.hp.systinet.sc.SettingsStoreException;

import java.util.Collection;

/**
 * The current user's favorite artifacts, by uuid, kept in the user's settings.
 */
public interface FavoriteArtifacts {
    boolean isFavorite(String uuid);

    /**
     * The calls that change favorites may throw SettingsStoreException. The reads declare none.
     */
    void addFavorite(String uuid) throws SettingsStoreException;

    void removeFavorite(String uuid) throws SettingsStoreException;

    Collection<String> getFavorites();

    /** Replaces all favorites of the user. */
    void setFavorites(Collection<String> uuids) throws SettingsStoreException;
}
