// Stand-in for the host: the generated class of the SDM's data artifact types (standin/sdm.properties).
package standin;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.propertygroups.DataAttachmentPropertiesGroup;

/** A data artifact: the server location of its document (property location), its content (property content). */
public class DataArtifact extends ArtifactBase implements DataAttachmentPropertiesGroup {
    public String getLocation() {
        return (String) getSingleProperty("location");
    }
}
