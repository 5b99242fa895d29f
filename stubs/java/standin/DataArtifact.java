// Stand-in for the host: the generated class of the SDM's data artifact types (standin/sdm.properties).
package standin;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.propertygroups.DataAttachmentPropertiesGroup;
import com.hp.systinet.repository.sdm.generated.propertygroups.ModelPropertiesGroup;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.Url;

/**
 * A data artifact: the server location of its document (property location), its content (property
 * content), the URL it came from (originUrl) and its synchronization policy (r_synchronizationKind).
 */
public class DataArtifact extends ArtifactBase implements DataAttachmentPropertiesGroup, ModelPropertiesGroup {
    public String getLocation() {
        return (String) getSingleProperty("location");
    }

    public Url getOriginUrl() {
        return (Url) getSingleProperty("originUrl");
    }

    public Category getR_synchronizationKind() {
        return (Category) getSingleProperty("r_synchronizationKind");
    }
}
