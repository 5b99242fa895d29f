/*
 * Removes report artifacts from the repository inside one transaction, in up to two passes. One
 * pass matches reports by age, type and category. The other keeps only the newest N reports and
 * removes the rest. execute decides which of the two cleanReports overloads run, and addProperties
 * builds the OR'd type and category filters. Every matched artifact is either purged or marked
 * deleted, depending on the purge flag, and execute returns the sum of both passes' counts.
 */
package com.hp.systinet.sc.impl.report.cleaner;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.criteria.filtering.ArtifactFilter;
import com.hp.systinet.repository.criteria.filtering.PropertyFilter;
import com.hp.systinet.repository.criteria.ordering.ArtifactOrderer;
import com.hp.systinet.repository.criteria.ordering.ByPropertyArtifactOrderer;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ReportCleanerDao {
    
    private RepositoryService repositoryService;

    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public int execute(Date since, Integer last, List<String> types, List<String> categories, Boolean purge) {
        // A null purge flag means purge, not soft delete.
        if (purge == null) {
            purge = true;
        }
        int result = 0;
        // With no criteria at all, the keep-newest pass runs with last defaulting to 0, so every
        // report is removed. For example, execute(null, null, null, null, null) purges all
        // reports.
        if (since == null && types == null && categories == null) {
            if (last == null) {
                last = 0;
            }
        } else {
            result = cleanReports(since, types, categories, purge);
        }
        // This runs after the criteria pass whenever last is given, so both passes can apply in
        // one call.
        if (last != null) {
            result += cleanReports(last, purge);
        }
        return result;
    }

    private int cleanReports(Date since, List<String> types, List<String> categories, boolean purge) {
        ArtifactFilter filter = null;
        if (since != null) {
            // Only reports whose revision timestamp is strictly earlier than the cutoff match.
            filter = new PropertyFilter("_revisionTimestamp", since, PropertyFilter.Operator.LT);
        }
        // When soft deleting, only reports not already marked deleted are matched, so they are not
        // counted a second time.
        if (!purge) {
            PropertyFilter deleted = new PropertyFilter("_deleted", false);
            if (filter == null) {
                filter = deleted;
            } else {
                filter.combineAnd(deleted);
            }
        }
        filter = addProperties(filter, types, "reportType");
        filter = addProperties(filter, categories, "reportCategory");
        FindCommand findCommand = new FindCommand("reportArtifact", filter);
        // Only identities are needed to delete or purge, so properties are not loaded.
        findCommand.setArtifactPartSelector(ArtifactPartSelector.NO_PROPERTIES);
        List<ArtifactBase> reports = repositoryService.findArtifacts(findCommand);
        for (ArtifactBase report : reports) {
            if (purge) {
                repositoryService.purgeArtifact(report);
            } else {
                repositoryService.deleteArtifact(report);
            }
        }
        // The count is the number matched, and each matched report is acted on.
        return reports.size();
    }

    private ArtifactFilter addProperties(ArtifactFilter root, List<String> properties, String propertyName) {
        // A null or empty list, or a null property name, leaves the root filter unchanged.
        if (properties != null && !properties.isEmpty() && propertyName != null) {
            PropertyFilter filter = null;
            for (String property : properties) {
                // Each value matches the property's "val" part. These matches are OR'd together,
                // and the group is then AND'd onto the root. For example, types ["a","b"] gives
                // (reportType=a OR reportType=b).
                PropertyFilter typeFilter = new PropertyFilter(propertyName, "val", property, PropertyFilter.Operator.EQ);
                if (filter == null) {
                    filter = typeFilter;
                } else {
                    filter.combineOr(typeFilter);
                }
            }
            if (root == null) {
                root = filter;
            } else {
                root.combineAnd(filter);
            }
        }
        return root;
    }

    private int cleanReports(Integer last, boolean purge) {
        if (last == null) {
            return 0;
        }
        ArtifactFilter filter = null;
        if (!purge) {
            PropertyFilter deleted = new PropertyFilter("_deleted", false);
            if (filter == null) {
                filter = deleted;
            } else {
                filter.combineAnd(deleted);
            }
        }
        FindCommand findCommand = new FindCommand("reportArtifact", filter);
        findCommand.setArtifactPartSelector(ArtifactPartSelector.NO_PROPERTIES);
        // The newest reports come first, so the first `last` entries are the ones kept.
        findCommand.setOrder(new ByPropertyArtifactOrderer("created", ArtifactOrderer.OrderDirection.DESCENDING));
        List<ArtifactBase> reports = repositoryService.findArtifacts(findCommand);
        // Nothing is removed when there are no more reports than the number to keep.
        if (reports.size()-last.intValue() <= 0) {
            return 0;
        }
        int deleted = 0;
        // For example, with 10 reports and last 3, indexes 3 to 9 are removed and 7 is returned.
        for (int i=last.intValue(); i < reports.size(); i++) {
            ArtifactBase report = reports.get(i);
            if (purge) {
                repositoryService.purgeArtifact(report);
            } else {
                repositoryService.deleteArtifact(report);
            }
            deleted++;
        }
        return deleted;
    }
}
