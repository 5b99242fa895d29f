// Stand-in for the host: a tool configured by its tool artifact.
package com.systinet.platform.tool;

/** The scheduler hands the path of the tool artifact before the run. */
public interface ArtifactAwareTool {
    void setToolArtifactPath(String toolArtifactPath);
}
