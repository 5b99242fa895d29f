package com.hp.systinet.sc.customization;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Named releases of all customizations: release, list, restore, export.
 */
public interface CustomizationManager {

    /** Releases the local changes and keeps the released customizations; null when nothing is customized. */
    String release(String releaseName) throws IOException;

    /**
     * Problems with single customizations come back as import errors.
     */
    List<ImportError> restore(String releaseId) throws IOException;

    void export(String releaseId, OutputStream archive) throws IOException;

    /** The releases, newest first. */
    List<ReleaseInfo> list();
}
