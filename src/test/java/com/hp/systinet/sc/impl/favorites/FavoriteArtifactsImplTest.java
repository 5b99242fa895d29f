/*
 * Checks that favorite artifacts are kept separately for each logged-in user, in the order they
 * were added. It also checks that a list stored as a document under the older configuration key is
 * read and then extended.
 */
package com.hp.systinet.sc.impl.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.sc.favorites.FavoriteArtifacts;
import com.hp.systinet.sc.impl.TestHost;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import standin.Host;

public class FavoriteArtifactsImplTest {
    private final FavoriteArtifacts favorites =
        (FavoriteArtifacts) TestHost.context().getBean("sc-application-impl.favoriteArtifacts");

    @Test
    public void favoritesPerUserAndOldStoredForm() throws Exception {
        Host.login("carol");
        favorites.addFavorite("u1");
        favorites.addFavorite("u2");
        favorites.addFavorite("u3");
        favorites.removeFavorite("u2");
        // Removing an id that is not a favorite is ignored and does not throw.
        favorites.removeFavorite("none");
        assertTrue(favorites.isFavorite("u3"));
        assertFalse(favorites.isFavorite("u2"));
        // Copying into a list makes the order comparable: the order of adding is kept and the
        // removed id is gone.
        assertEquals(Arrays.asList("u1", "u3"), new ArrayList<String>(favorites.getFavorites()));

        Host.login("bob");
        assertTrue(favorites.getFavorites().isEmpty());
        // Writes a favorites document straight to the older preference key for the current user,
        // who has no favorites yet. The service must read it and append new ids after the old
        // ones.
        TestHost.bean(ConfigurationFacade.class).setProperty("platform.ui.preferences.favoriteArtifacts",
            new com.hp.systinet.ui.impl.FavoriteArtifactsImpl.Documents(new ArrayList<String>(Arrays.asList("old"))));
        assertTrue(favorites.isFavorite("old"));
        favorites.addFavorite("new");
        assertEquals(Arrays.asList("old", "new"), new ArrayList<String>(favorites.getFavorites()));

        // The first user's list is unchanged by anything the second user did.
        Host.login("carol");
        assertEquals(Arrays.asList("u1", "u3"), new ArrayList<String>(favorites.getFavorites()));
    }
}
