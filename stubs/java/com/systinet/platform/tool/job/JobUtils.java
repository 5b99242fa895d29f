// Stand-in for the host: helpers of the job tool.
package com.systinet.platform.tool.job;

import java.util.ArrayList;
import java.util.List;

/** Reads a job tool artifact's parameters. */
public final class JobUtils {
    private JobUtils() {
    }

    /** The parameters {@code name=value}, in a new list that the caller may add to. */
    public static List<Job.JobParameter> getParameters(List<String> parameterGroup) {
        List<Job.JobParameter> result = new ArrayList<Job.JobParameter>();
        for (String parameter : parameterGroup) {
            int equals = parameter.indexOf('=');
            result.add(new Job.JobParameter(parameter.substring(0, equals), parameter.substring(equals + 1)));
        }
        return result;
    }
}
