/*
 * Runs one DQL query per revision to fetch the current stage name, lifecycle status and governance
 * process name, then compares the two result rows column by column. Each column with a value on
 * either side becomes a Difference with a localized label. Its two PropertyDiff values carry an
 * added, removed, changed or unchanged kind. An inner descriptor gives each query column the
 * property-descriptor form that a Difference requires.
 */
package com.hp.systinet.sc.impl.diff;

import com.hp.systinet.dql.DqlRequest;
import com.hp.systinet.dql.DqlResult;
import com.hp.systinet.dql.DqlResultRow;
import com.hp.systinet.dql.RepositoryQueryService;
import com.hp.systinet.platform.diff.DiffApi;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyKind;
import com.hp.systinet.repository.sdm.desc.PropertyTypeDescriptor;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.propertytypes.StringProperty;
import com.hp.systinet.sc.diff.DiffPropertyDescriptor;
import com.hp.systinet.sc.diff.DiffProvider;
import com.hp.systinet.sc.diff.Difference;
import com.hp.systinet.sc.diff.PropertyDiff;
import com.hp.systinet.sc.impl.widgets.L10nWidgets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * DiffProvider for comparing lifecycle stages of object's revisions.
 */

public class LifecycleDiffProvider implements DiffProvider {

    @Autowired
    private RepositoryQueryService dql;

    public Collection<Difference<?>> compare(ArtifactBase older, ArtifactBase newer, boolean includeSameValues) {
        // Only the first row of each result is read, so an empty result throws
        // IndexOutOfBoundsException.
        DqlResult olderRes = dql.query(getPropQuery(older));
        DqlResult newerRes = dql.query(getPropQuery(newer));

        DqlResultRow olderRow = olderRes.getData().get(0);
        DqlResultRow newerRow = newerRes.getData().get(0);

        Collection<Difference<?>> result = new ArrayList<Difference<?>>();
        
        // Column names come from the older row and are looked up by the same name in the newer
        // row; each value is cast to String.
        for (String col : olderRow.getAllColumns()) {
            Difference<PropertyDiff> diff = new Difference(new DiffPropertyDescriptor(new LifecyclePropertyDescriptor(col), getPropertyLabel(col)));

            String oldO = (String) olderRow.get(col);
            String newO = (String) newerRow.get(col);

            // When both sides are empty (null or ""), the column has nothing to report.
            if (StringUtils.isEmpty(oldO) && StringUtils.isEmpty(newO))
                continue;

            PropertyDiff oldD, newD;
            // Both labels are built before the case is chosen; the side without a value gets null
            // in its PropertyDiff instead.
            StringProperty oldSV = new StringProperty(getValueLabel(oldO, col));
            StringProperty newSV = new StringProperty(getValueLabel(newO, col));

            // An old value "Stage A" with an empty new value gives REMOVED, carrying only the old
            // value. The reverse gives ADDED, carrying only the new value.
            if (!StringUtils.isEmpty(oldO) && StringUtils.isEmpty(newO)) {
                oldD = new PropertyDiff(DiffApi.ArtifactChangeType.REMOVED, oldSV);
                newD = new PropertyDiff(DiffApi.ArtifactChangeType.REMOVED, null);
            } else if (StringUtils.isEmpty(oldO) && !StringUtils.isEmpty(newO)) {
                oldD = new PropertyDiff(DiffApi.ArtifactChangeType.ADDED, null);
                newD = new PropertyDiff(DiffApi.ArtifactChangeType.ADDED, newSV);
            } else if (oldO.equals(newO)) {
                if (!includeSameValues)
                    continue;
                oldD = new PropertyDiff(DiffApi.ArtifactChangeType.UNKNOWN, oldSV);
                newD = new PropertyDiff(DiffApi.ArtifactChangeType.UNKNOWN, newSV);
            } else {
                oldD = new PropertyDiff(DiffApi.ArtifactChangeType.CHANGED, oldSV);
                newD = new PropertyDiff(DiffApi.ArtifactChangeType.CHANGED, newSV);
            }

            diff.setFirstValue(oldD);
            diff.setSecondValue(newD);
            result.add(diff);
        }
        
        return result;
    }

    /**
     * Looks up the key "lifecycle." plus the column alias, for example "lifecycle.currentStage".
     */
    private String getPropertyLabel(String col) {
        return new L10nWidgets("lifecycle." + col).getString();
    }

    /**
     * Only lifecycleStatus values are localized, using the key "lifecycleStatus." plus the value,
     * so a null value gives "lifecycleStatus.null". Other columns show the raw value, or "" for
     * null.
     */
    private String getValueLabel(String value, String col) {
        if (col.equals("lifecycleStatus"))
            return new L10nWidgets("lifecycleStatus." + value).getString();
        else {
            if (value == null)
                return "";
            else
                return value;
        }
    }

    private DqlRequest getPropQuery(ArtifactBase artifact) {
        // Queries all revisions of the artifact's SDM type, narrowed by uuid and revision number.
        // The aliases in this query become the column names read in compare.
        return new DqlRequest("select b._currentStage.name as currentStage, b._lifecycleStatus as lifecycleStatus, " +
                "b._governanceProcess.name as governanceProcess from " + artifact.get_artifactSdmName() + " b (all_rev) where b._uuid='" + artifact.get_uuid() + "' and b._revision=" + artifact.get_revision());
    }

    /**
     * Describes one query column as a single, optional, general property whose property name and
     * SDM name are both the column alias; every other member returns null or false.
     */
    public class LifecyclePropertyDescriptor implements PropertyDescriptor {
        private String sdmName;

        public LifecyclePropertyDescriptor(String sdmName) {
            this.sdmName = sdmName;
        }

        public boolean couldBeCrossModelRelationship() {
            return false;
        }

        public Map<String, String> getAnnotations() {
            return null;
        }

        public MultiplePropertyValue getDefaultMultipleValue() {
            return null;
        }

        public SinglePropertyValue getDefaultValue() {
            return null;
        }

        public PropertyDescriptor getInversePropertyDescriptor() {
            return null;
        }

        public Cardinality getPropertyCardinality() {
            return Cardinality.SINGLE_OPTIONAL;
        }

        public PropertyKind getPropertyKind() {
            return PropertyKind.GENERAL;
        }

        public String getPropertyName() {
            return sdmName;
        }

        public PropertyTypeDescriptor getPropertyTypeDescriptor() {
            return null;
        }

        public List<ArtifactDescriptor> getSourceArtifactDescriptors() {
            return null;
        }

        public List<ArtifactDescriptor> getTargetArtifactDescriptors() {
            return null;
        }

        public String getTaxonomyUri() {
            return null;
        }

        public boolean isDeprecated() {
            return false;
        }

        public boolean isIncomingRelationship() {
            return false;
        }

        public boolean isRelationship() {
            return false;
        }

        public boolean isSystemProperty() {
            return false;
        }

        public MultiplePropertyValue newMultiValue() {
            return null;
        }

        public SinglePropertyValue newSingleValue() {
            return null;
        }

        public String getModelId() {
            return null;
        }

        public String getSdmName() {
            return sdmName;
        }
    }

}
