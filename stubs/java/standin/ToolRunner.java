// Stand-in for the host: the scheduler's run of a tool, in the plainest form.
package standin;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.security.auth.SecurityContext;
import com.systinet.context.ApplicationContextHelper;
import com.systinet.platform.Session;
import com.systinet.platform.sdm.SdmHelper;
import com.systinet.platform.tool.AbstractSyncTool;
import com.systinet.platform.tool.ArtifactAwareTool;

import java.util.Date;

import org.systinet.platform.sdm.xsd.artifact.ReportArtifact;

/**
 * Runs a tool bean as the current user: makes the run's report (with one description), hands a new
 * tool bean its tool artifact, lets it prepare the report, stores it, then executes the tool.
 */
public final class ToolRunner {
    private ToolRunner() {
    }

    /** Runs the tool on the task; gives the path of the run's report. */
    public static String run(String toolBeanName, String toolArtifactPath, String taskArtifactPath) throws Exception {
        ArtifactBase report = ((ArtifactFactory) ApplicationContextHelper.getBean("artifactFactory")).newArtifact("reportArtifact");
        report.setName("Run of " + toolArtifactPath);
        report.setDescription("Running");
        report.setSingleProperty("created", new Date());
        report = ((RepositoryService) ApplicationContextHelper.getBean("repositoryService")).createArtifact(report, null);
        String reportPath = "/reportArtifact/" + report.get_uuid();

        AbstractSyncTool tool = (AbstractSyncTool) ApplicationContextHelper.getBean(toolBeanName);
        if (tool instanceof ArtifactAwareTool) {
            ((ArtifactAwareTool) tool).setToolArtifactPath(toolArtifactPath);
        }
        String user = SecurityContext.current().getName();
        Session session = new Session();
        ReportArtifact reportArtifact = (ReportArtifact) SdmHelper.getArtifact(session, reportPath);
        tool.prepareImpl(user, null, toolArtifactPath, reportArtifact);
        SdmHelper.updateArtifact(session, reportArtifact);
        tool.executeImpl(user, null, taskArtifactPath, toolArtifactPath, reportPath);
        return reportPath;
    }
}
