/*
 * Wraps a Job bean as a synchronous platform tool. The job is resolved by bean id, either from a
 * JobToolArtifact at a repository path (which also supplies the job parameters) or from a
 * JobToolInfo, and it must be resolved before executeImpl runs, which calls it directly.
 * executeImpl adds the index report path as a parameter and collects the selected artifact UUIDs
 * from the task artifact through SelectedArtifactGetter. It then runs the job and writes the job's
 * result code and description into the index report artifact. Report, renderer and event hooks
 * delegate to the job only when it implements the matching optional interface.
 */
package com.hp.systinet.sc.impl.tool;

import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.platform.userevent.task.TaskEventType;
import com.hp.systinet.report.ExecutionReport;
import com.hp.systinet.report.ExecutionReportWriter;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.tool.SelectedArtifactGetter;
import com.systinet.context.ApplicationContextHelper;
import com.systinet.platform.RepositoryException;
import com.systinet.platform.Session;
import com.systinet.platform.report.ReportHelper;
import com.systinet.platform.sdm.SdmHelper;
import com.systinet.platform.security.SecurityManager;
import com.systinet.platform.tool.AbstractSyncTool;
import com.systinet.platform.tool.ArtifactAwareTool;
import com.systinet.platform.tool.EventAwareTool;
import com.systinet.platform.tool.ExecutionReportAwareTool;
import com.systinet.platform.tool.Selector;
import com.systinet.platform.tool.ToolException;
import com.systinet.platform.tool.ToolInfo;
import com.systinet.platform.tool.job.EventAwareJob;
import com.systinet.platform.tool.job.ExecutionReportAwareJob;
import com.systinet.platform.tool.job.Job;
import com.systinet.platform.tool.job.JobUtils;
import com.systinet.platform.tool.job.JobWithSelectorFilter;
import com.systinet.platform.utils.RepositoryBundle;
import com.systinet.platform.utils.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.systinet.platform.sdm.xsd.artifact.Artifact;
import org.systinet.platform.sdm.xsd.artifact.JobToolArtifact;
import org.systinet.platform.sdm.xsd.artifact.ReportArtifact;

/**
 * Generic tool wrapper for Job.
 */
public class JobToolImpl extends AbstractSyncTool implements ExecutionReportAwareTool, EventAwareTool, ArtifactAwareTool {
    private static final Log log = LogFactory.getLog(JobToolImpl.class.getName());

    @Autowired
    private SelectedArtifactGetter selectedArtifactGetter;
    /**
     * Bean from the application context; it stays null until setToolArtifactPath or setToolInfo
     * resolves it.
     */
    private Job job;
    /**
     * Loaded from the tool artifact's parameter group; executeImpl creates it if it is null and
     * appends the index report path to it.
     */
    private List<Job.JobParameter> parameters;
    private String classId;

    public static final QName TYPE_QNAME = new QName("http://systinet.com/2005/05/soa/report", "jobTool");
    /**
     * Bean name that JobToolInfo reports as its tool bean.
     */
    public static final String TOOL_BEAN_NAME = "jobToolArtifact";

    /**
     * Loads the artifact at the path and casts it. If the artifact is not a JobToolArtifact, a
     * localized error is logged and the ClassCastException is rethrown.
     */
    private static JobToolArtifact getToolArtifact(final String artifactPath, final Session session)
            throws RepositoryException {
        try {
            Artifact artifact = SdmHelper.getArtifact(session, artifactPath);
            return (JobToolArtifact)artifact;
        } catch (ClassCastException e) {
            log.error(RepositoryBundle.getString(
                    "com.systinet.platform.tool.job.JobToolImpl.ExpectedJobToolArtifact"));
            throw e;
        }
    }
    
    /**
     * Looks up the bean by id; a bean that is not a Job causes a logged error and a rethrown
     * ClassCastException.
     */
    private static Job getJobInstance(final String classId) {
        try {
            return (Job) ApplicationContextHelper.getBean(classId);
        } catch (ClassCastException e) {
            log.error(RepositoryBundle.getString(
                    "com.systinet.platform.tool.job.JobToolImpl.NotInstance", new Object[] {classId, Job.class.getName()}));
            throw e;
        }
    }


    @Override
    public synchronized void prepareImpl(String userName, Selector selector, String toolArtifactPath, ReportArtifact reportArtifact) throws ToolException {
        // A report-aware job supplies its own report category and associated application; any
        // other job gets fixed constant values.
        if (job instanceof ExecutionReportAwareJob) {
            ExecutionReportAwareJob executionReportAwareJob = (ExecutionReportAwareJob) job;
            ReportHelper.setReportCategory(reportArtifact, executionReportAwareJob.getReportCategory());
            ReportHelper.setAssociatedApplication(reportArtifact, executionReportAwareJob.getAssociatedApplication());
        } else {
            ReportHelper.setReportCategory(reportArtifact, 2222);
            ReportHelper.setAssociatedApplication(reportArtifact, 11111);
        }
    }

    @Override
    public String getReportRenderID() {
        if (job instanceof ExecutionReportAwareJob) {
            return ((ExecutionReportAwareJob) job).getReportRendererId();
        } else {
            // Jobs that are not report-aware use the superclass renderer id.
            return super.getReportRenderID();
        }
    }

    @Override
    public void executeImpl(String userName, Selector selector, String taskArtifactPath, String toolArtifactPath, String indexReportArtifactPath) throws ToolException {
        try {
            Session session = SecurityManager.getSessionForCurrentUser();
            if (parameters == null) {
                parameters = new ArrayList<Job.JobParameter>();
            }
            // The job receives the index report path as a named parameter alongside the configured
            // ones.
            parameters.add(new Job.JobParameter("INDEX_REPORT_ARTIFACT_PATH_PARAMETER", indexReportArtifactPath));
            Iterable<Uuid> selectedArtifactsUuids;

            Set<String> selectorFilter = null;
            // Only jobs with a selector filter narrow the selection to their supported artifact
            // types; a null filter leaves the selection unfiltered.
            if (job instanceof JobWithSelectorFilter) {
                selectorFilter = ((JobWithSelectorFilter)job).getSupportedArtifactTypes();
            }
            selectedArtifactsUuids = getSelectedArtifactUuids(taskArtifactPath, selectorFilter);
            Job.Result jobResult = job.process(parameters, selectedArtifactsUuids);

            // A null result leaves the index report untouched.
            if (jobResult != null) {
                ReportArtifact report = (ReportArtifact)SdmHelper.getArtifact(session, indexReportArtifactPath);
                Session updateSession = SecurityManager.getSessionForCurrentUser();
                // code 3 marks a cancelled job
                if (jobResult.getCode() == 3) {
                    // Code 3 goes into the report status; any other code is stored as the report
                    // result code.
                    ReportHelper.setReportStatus(report, jobResult.getCode());
                } else {
                    ReportHelper.setReportResultCode(report, jobResult.getCode());
                }
                // The description is copied only when it is non-empty and the report already has
                // at least one description entry; only the first entry is overwritten.
                if (!StringUtils.isEmpty(jobResult.getDescription())
                    && report.getDescriptionGroup() != null
                    && report.getDescriptionGroup().getDescription() != null
                    && report.getDescriptionGroup().getDescription().length > 0) {
                    report.getDescriptionGroup().getDescription()[0].setValue(jobResult.getDescription()); 
                }
                SdmHelper.updateArtifact(updateSession, report);
            }
        } catch (RepositoryException e) {
            // Repository failures from the session, artifact lookup or update are rethrown as
            // ToolException.
            throw new ToolException(e);
        }
    }

    @Override
    public void stopImpl() throws InterruptedException {
        // Stopping before a job has been resolved does nothing.
        if (job != null) {
            job.stop();
        }
    }

    public String processResource(String userName, String resourcePath, String toolArtifactPath) throws ToolException {
        // Processing a single resource is unsupported; this always throws.
        throw new ToolException(RepositoryBundle.getString("com.systinet.platform.tool.job.JobToolImpl.NotImpl", getClass().getName()));
    }

    /**
     * Optional interface for ExecutionReport
     */
    public ExecutionReport createExecutionReport() {
        // Returns null when the job cannot produce an execution report.
        if (job instanceof ExecutionReportAwareJob) {
            return ((ExecutionReportAwareJob)job).createExecutionReport();
        }
        return null;
    }

    public void setExecutionReportWriter(ExecutionReportWriter reportWriter) {
        // For jobs that are not report-aware, the writer is ignored.
        if (job instanceof ExecutionReportAwareJob) {
            ((ExecutionReportAwareJob)job).setExecutionReportWriter(reportWriter);
        }
    }

    /**
     * Optional interface for EventAwareJob
     */
    public TaskEventType getTaskEventType() {
        // Returns null for jobs that do not publish task events.
        if (job instanceof EventAwareJob) {
            return ((EventAwareJob)job).getTaskEventType();
        }
        return null;
    }

    private Iterable<Uuid> getSelectedArtifactUuids(String taskArtifactPath, @Nullable Set<String> selectorFilter) {
        // Delegates to the injected getter, which reads the selector stored in the task artifact.
        return selectedArtifactGetter.getSelectedArtifactsUuid(taskArtifactPath, selectorFilter);
    }

    /**
     * Injects Job classId and job parameter from JobToolArtifact
     */
    public void setToolArtifactPath(String toolArtifactPath) {
        try {
            final Session session = SecurityManager.getSessionForCurrentUser();
            final JobToolArtifact artifact = getToolArtifact(toolArtifactPath, session);
            // A tool artifact without a job class id is rejected here, before any bean lookup.
            Validator.notNull(artifact.getJobClassId(), "Job Class ID"); //NOI18N
            this.classId = artifact.getJobClassId().getValue();
            job = getJobInstance(classId);
            // Replaces any previously held parameters with those from the artifact.
            parameters = JobUtils.getParameters(artifact.getR_jobParameterGroup());
        } catch (RepositoryException e) {
            // Repository failures are rethrown unchecked, because this setter declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    public void setToolInfo(ToolInfo toolInfo) {
        // A null ToolInfo is ignored. Any ToolInfo that is not a JobToolInfo fails with
        // ClassCastException. Unlike setToolArtifactPath, this leaves the parameters unchanged.
        if (toolInfo != null) {
            classId = ((JobToolInfo)toolInfo).getJobClassId();
            job = getJobInstance(classId);
        }
    }
}
