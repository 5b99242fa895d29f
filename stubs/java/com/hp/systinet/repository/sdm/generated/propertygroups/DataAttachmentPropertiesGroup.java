// Stand-in for the host: the SDM's property group of artifacts that hold a stored document.
package com.hp.systinet.repository.sdm.generated.propertygroups;

import com.hp.systinet.repository.sdm.propertytypes.Url;

/** An artifact with data: where its document comes from, and where it is stored on the server. */
public interface DataAttachmentPropertiesGroup {
    /** The URL the document was published from. */
    Url getOriginUrl();

    /** The server path of the stored document, such as {@code /docs/a/x.wsdl}. */
    String getLocation();
}
