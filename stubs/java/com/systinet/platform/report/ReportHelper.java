// Stand-in for the host: writes the properties of a tool run's report.
package com.systinet.platform.report;

import com.hp.systinet.repository.sdm.propertytypes.Category;

import org.systinet.platform.sdm.xsd.artifact.ReportArtifact;

/** Sets the report's category (a category of the report categories), application, status and result code. */
public final class ReportHelper {
    static final String REPORT_CATEGORIES = "uddi:systinet.com:soa:model:taxonomies:reportCategories";

    private ReportHelper() {
    }

    public static void setReportCategory(ReportArtifact report, int category) {
        String value = String.valueOf(category);
        report.getArtifactBase().setSingleProperty("reportCategory", new Category(REPORT_CATEGORIES, value, value));
    }

    public static void setAssociatedApplication(ReportArtifact report, int application) {
        report.getArtifactBase().setSingleProperty("associatedApplication", application);
    }

    public static void setReportStatus(ReportArtifact report, int status) {
        report.getArtifactBase().setSingleProperty("status", status);
    }

    public static void setReportResultCode(ReportArtifact report, int code) {
        report.getArtifactBase().setSingleProperty("resultCode", code);
    }
}
