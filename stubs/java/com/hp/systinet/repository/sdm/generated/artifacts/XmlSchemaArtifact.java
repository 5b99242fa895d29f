// Stand-in for the host: the SDM's generated class of the data type xmlSchemaArtifact.
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.propertygroups.DataAttachmentPropertiesGroup;
import com.hp.systinet.repository.sdm.generated.propertygroups.ModelPropertiesGroup;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.Url;

/** An XML schema kept as data; the stand-in keeps the data in the property {@code content}. */
public class XmlSchemaArtifact extends ArtifactBase implements DataAttachmentPropertiesGroup, ModelPropertiesGroup {
    public Url getOriginUrl() {
        return (Url) getSingleProperty("originUrl");
    }

    public String getLocation() {
        return (String) getSingleProperty("location");
    }

    public Category getR_synchronizationKind() {
        return (Category) getSingleProperty("r_synchronizationKind");
    }
}
