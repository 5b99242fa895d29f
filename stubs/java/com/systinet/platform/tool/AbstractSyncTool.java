// Stand-in for the host: base of the tools that the scheduler runs synchronously.
package com.systinet.platform.tool;

import org.systinet.platform.sdm.xsd.artifact.ReportArtifact;

/**
 * The scheduler (in the stand-in: {@code standin.ToolRunner}) calls {@link #prepareImpl} with the
 * run's new report, stores it, then calls {@link #executeImpl}; {@link #stopImpl} asks a run to stop.
 */
public abstract class AbstractSyncTool {
    public abstract void prepareImpl(String userName, Selector selector, String toolArtifactPath, ReportArtifact reportArtifact)
            throws ToolException;

    public abstract void executeImpl(String userName, Selector selector, String taskArtifactPath, String toolArtifactPath,
            String indexReportArtifactPath) throws ToolException;

    public abstract void stopImpl() throws InterruptedException;

    /** The renderer of the run's report; null for the plain one. */
    public String getReportRenderID() {
        return null;
    }
}
