/*
 * Supplies localized labels for artifact types and properties. Artifact labels and ordinary
 * property names are resolved by the injected SdmUiLabelResolver. Names that start with an
 * underscore are looked up in a fixed static map of application labels instead. That map is built
 * once when the class loads and is shared by every instance. An underscore name missing from the
 * map yields null and does not fall back to the SDM resolver.
 */
package com.hp.systinet.sc.impl.util;

import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.util.LabelResolver;

import java.util.HashMap;
import java.util.Map;

import org.hp.systinet.localization.L10n;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Resolves sdm-like proxy properties
 */
public class LabelResolverImpl implements LabelResolver{

    /**
     * Filled by Spring field injection; both getters use it without a null check, so it must be
     * wired before either is called.
     */
    @Autowired
    private SdmUiLabelResolver sdmResolver;

    /**
     * Passed straight through with no underscore handling, so an artifact name starting with "_"
     * still goes to the SDM resolver.
     */
    public L10n getArtifactLabel(String artifactName) {
        return sdmResolver.getArtifactLabel(artifactName);
    }

    public L10n getPropertyLabel(String propertyName) {
        // The underscore prefix chooses the local map. For example, "_owner" returns the label
        // keyed "labelresolver._owner", "_foo" returns null, and "name" is sent to sdmResolver. A
        // null propertyName throws NullPointerException here.
        if(propertyName.startsWith("_")){
            return labelMap.get(propertyName);
        } else {
            return sdmResolver.getPropertyLabel(propertyName);
        }

    }

     /**
      * An anonymous HashMap subclass whose instance initializer fills the map during class
      * initialization; afterwards getPropertyLabel only reads it. Each key is an underscore
      * property name, and each value is an L10nApplicationImpl bound to a message key. Most
      * message keys are "labelresolver." plus the property name, but some differ, such as
      * _artifactType, which maps to "labelresolver._sdmType".
      */
     private static final Map<String, L10n> labelMap = new HashMap<String, L10n>(){{
            put("_artifactType", new L10nApplicationImpl("labelresolver._sdmType"));
            put("_owner", new L10nApplicationImpl("labelresolver._owner"));
            put("_revisionTimestamp", new L10nApplicationImpl("labelresolver._revisionTimestamp"));
            put("_revisionCreator", new L10nApplicationImpl("labelresolver._revisionCreator"));
            put("_deleted", new L10nApplicationImpl("labelresolver._deleted"));
            put("_revision", new L10nApplicationImpl("labelresolver._revision"));
            put("_lastRevision", new L10nApplicationImpl("labelresolver._lastRevision"));
            put("_domainId", new L10nApplicationImpl("labelresolver._domainId"));
            put("_uuid", new L10nApplicationImpl("labelresolver._uuid"));
            put("_domainName", new L10nApplicationImpl("labelresolver._domainName"));
            put("_rating", new L10nApplicationImpl("labelresolver._rating"));
            put("_currentStage", new L10nApplicationImpl("labelresolver._currentStage"));
            put("_lifecycleStatus", new L10nApplicationImpl("labelresolver._lifecyleStatus"));
            put("_governanceProcess", new L10nApplicationImpl("labelresolver._governanceProcess"));
            put("_complianceStatus", new L10nApplicationImpl("labelresolver._complianceStatus"));

            put("_artifactTypeName", new L10nApplicationImpl("labelresolver._artifactTypeName"));
            put("_longDescription", new L10nApplicationImpl("labelresolver._longDescription"));
            put("_id", new L10nApplicationImpl("labelresolver._id"));
            put("_path", new L10nApplicationImpl("labelresolver._path"));
            put("_sdmName", new L10nApplicationImpl("labelresolver._sdmName"));
            put("_revisionTimestampTo", new L10nApplicationImpl("labelresolver._revisionTimestampTo"));
            put("_category", new L10nApplicationImpl("labelresolver._category"));
            put("_isFavorite", new L10nApplicationImpl("labelresolver._isFavorite"));
            put("_enabledConsumer", new L10nApplicationImpl("labelresolver._enabledConsumer"));
            put("_enabledProvider", new L10nApplicationImpl("labelresolver._enabledProvider"));
            put("_writable", new L10nApplicationImpl("labelresolver._writable"));
            put("_shared", new L10nApplicationImpl("labelresolver._shared"));
            put("_ownerName", new L10nApplicationImpl("labelresolver._ownerName"));
            put("_isApproved", new L10nApplicationImpl("labelresolver._isApproved"));
            put("_lastApprovedRevision", new L10nApplicationImpl("labelresolver._lastApprovedRevision"));
            put("_lastApprovalTimestamp", new L10nApplicationImpl("labelresolver._lastApprovalTimestamp"));
            put("_lastApprovedStage", new L10nApplicationImpl("labelresolver._lastApprovedStage"));
            put("_relation", new L10nApplicationImpl("labelresolver._relation"));

        }};

}
