/*
 * Collects customization types from every resource found under the configured path by parsing each
 * one as XML, localizing the parsed document, and unmarshalling it with Castor through a mapping
 * into a list of CustomizationType. Results from all resources are concatenated in the order the
 * URLs are enumerated. A resource that cannot be parsed or unmarshalled is logged and skipped, so
 * the result may be partial; only a failure to look up the resources aborts the call.
 */
package com.hp.systinet.sc.impl.customization;

import com.hp.systinet.sc.customization.CustomizationHelper;
import com.hp.systinet.sc.customization.CustomizationType;
import com.hp.systinet.sc.customization.CustomizationTypesProvider;
import com.hp.systinet.sc.customization.L10nCustomization;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Unmarshaller;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Provides list of customization types.
 * 
 * 
 */
public class CustomizationTypesProviderImpl implements CustomizationTypesProvider {
    private String customizationTypesPath;

    private static final Log log = LogFactory.getLog((CustomizationTypesProviderImpl.class).getName());

    public List <CustomizationType> getCustomizationTypes() {
        Enumeration<URL> resourceURL = null;
        try {
            // An IOException while enumerating resources is rethrown unchecked, so callers see no
            // result at all rather than an empty list.
            resourceURL = CustomizationHelper.getResourceURLs(customizationTypesPath);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        List <CustomizationType> types = new ArrayList<CustomizationType>();
        while (resourceURL.hasMoreElements()) {
            URL url = resourceURL.nextElement();
            InputStream resourceStream = CustomizationHelper.safeOpenURL(url);

            // A URL whose stream cannot be opened is skipped silently, without a log entry.
            if (resourceStream != null) {
                Mapping mapping = new Mapping();

                // A fresh Mapping is loaded for each resource; this call sits outside the try, so
                // a failure here is not caught by the per-resource handler below.
                CustomizationHelper.loadMappingBugWorkaround(mapping, "/com/hp/systinet/sc/customization/impl/customizationTypesMapping.xml", new L10nCustomization("ERROR_CANT_LOAD_MAPPING_FILE_P1"));

                try {
                    DocumentBuilder docBuilder = CustomizationHelper.getDocumentBuilder();

                    InputSource is = new InputSource(resourceStream);
                    // Setting the system id lets the parser resolve relative references inside the
                    // document against the resource's own URL.
                    is.setSystemId(url.toString());
                    Document document = docBuilder.parse(is);

                    // Localization works on the parsed DOM before unmarshalling, so the resulting
                    // types carry the localized values.
                    CustomizationHelper.localizeDocument(document);

                    Unmarshaller unmarshaller = new Unmarshaller(ArrayList.class);
                    unmarshaller.setMapping(mapping);
                    // The unmarshalled object is cast to a list of CustomizationType without
                    // checks; a mismatch surfaces later, when elements are read.
                    types.addAll((List<CustomizationType>)unmarshaller.unmarshal(document));
                } catch (Exception e) {
                    // Errors from one resource are logged with its URL and do not stop processing
                    // of the rest.
                    log.error("Could not load customization types from: " + url, e);
                } finally {
                    // Closing quietly ensures each stream is released whether parsing succeeded or
                    // not.
                    IOUtils.closeQuietly(resourceStream);
                }
            }
        }

        return types;
    }

    /**
     * Must be set before getCustomizationTypes, which passes it to the resource lookup.
     */
    public void setCustomizationTypesPath(String path) {
        this.customizationTypesPath = path;
    }
}
