// Stand-in for the host: a job that the platform's job tool runs on selected artifacts.
package com.systinet.platform.tool.job;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.systinet.platform.tool.ToolException;

import java.util.List;

/** Processes the selected artifacts with parameters and gives a result code and text. */
public interface Job {
    Result process(List<JobParameter> params, Iterable<Uuid> selectedArtifactsUuids) throws ToolException;

    /** Asks a running job to stop. */
    void stop();

    /** A job's result: a code and a description. */
    class Result {
        private final int code;
        private final String description;

        public Result(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }

    /** A named parameter of a job. */
    class JobParameter {
        private final String name;
        private final String value;

        public JobParameter(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
