// Stand-in for the host: a job that takes artifacts of some types only.
package com.systinet.platform.tool.job;

import java.util.Set;

/** The artifact types the job takes from a search selection. */
public interface JobWithSelectorFilter extends Job {
    Set<String> getSupportedArtifactTypes();
}
