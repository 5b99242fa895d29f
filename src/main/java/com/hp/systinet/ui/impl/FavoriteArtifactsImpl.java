/*
 * Wraps a list of UUID strings in a nested bean; neither constructor leaves that list null.
 */
package com.hp.systinet.ui.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FavoriteArtifactsImpl {

    public static class Documents {
        private List<String> uuids = new ArrayList<String>();

        public Documents() {
            this(null);
        }

        /**
         * Null gives a new empty list; otherwise the caller's list is kept, not copied, so the
         * caller's later changes show through getUuids.
         */
        public Documents(List<String> uuids) {
            if (uuids == null) {
                this.uuids = new ArrayList<String>();
            } else {
                this.uuids = uuids;
            }
        }

        public List<String> getUuids() {
            return uuids;
        }

        /**
         * Unlike the constructor, this copies the given collection into a new list.
         */
        public void setUuids(Collection<String> uuids) {
            this.uuids = new ArrayList<String>(uuids);
        }
    }

}
