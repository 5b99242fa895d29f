// Stand-in for the host: the prepared outcome of publishing, saved by Publisher.save.
package com.hp.systinet.publishing;

import java.util.ArrayList;
import java.util.List;

/** One record per entry, and whether changes overwrite local edits. */
public class PublisherResult {
    private final List<PublisherRecord> records = new ArrayList<PublisherRecord>();
    final Publisher.CollisionSetting collisionSetting;

    PublisherResult(Publisher.CollisionSetting collisionSetting) {
        this.collisionSetting = collisionSetting;
    }

    public List<PublisherRecord> list() {
        return records;
    }
}
