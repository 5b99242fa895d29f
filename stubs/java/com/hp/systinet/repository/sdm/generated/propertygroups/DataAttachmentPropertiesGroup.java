// Stand-in for the host: the SDM's property group of artifacts that hold data from an origin URL.
package com.hp.systinet.repository.sdm.generated.propertygroups;

import com.hp.systinet.repository.sdm.propertytypes.Url;

/** Where the data comes from and where it is kept. */
public interface DataAttachmentPropertiesGroup {
    Url getOriginUrl();

    String getLocation();
}
