// Stand-in for the host: what the publisher is asked to (re)publish.
package com.hp.systinet.publishing.struct;

import com.hp.systinet.publishing.Publisher;

import java.util.List;

/** The entries, and whether changes overwrite local edits. */
public class PublisherInput {
    private final List<Entry> entries;
    private Publisher.CollisionSetting overwriteChanges = Publisher.CollisionSetting.OVERWRITE;

    /** The entries to update; the stand-in updates existing artifacts only, so update and domainId go unused. */
    public PublisherInput(List<Entry> entries, boolean update, String domainId) {
        this.entries = entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public Publisher.CollisionSetting getOverwriteChanges() {
        return overwriteChanges;
    }

    public void setOverwriteChanges(Publisher.CollisionSetting overwriteChanges) {
        this.overwriteChanges = overwriteChanges;
    }
}
