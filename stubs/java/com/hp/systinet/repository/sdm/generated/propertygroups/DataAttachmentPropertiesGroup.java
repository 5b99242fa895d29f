// Stand-in for the host: the SDM's property group of artifacts that hold a stored document.
package com.hp.systinet.repository.sdm.generated.propertygroups;

/** An artifact with data: where its document is stored on the server. */
public interface DataAttachmentPropertiesGroup {
    /** The server path of the stored document, such as {@code /docs/a/x.wsdl}. */
    String getLocation();
}
