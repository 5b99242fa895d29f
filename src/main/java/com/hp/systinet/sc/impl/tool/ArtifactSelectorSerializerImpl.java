/*
 * Converts artifact selectors to and from a string or a byte stream. Search selectors go through
 * the saved-search service, and individual selectors go through the Spring OXM marshaller and
 * unmarshaller. Deserializing first tries the unmarshaller; if that fails with a mapping error or
 * yields anything other than an individual selector, the same input is handed to the saved-search
 * service as a data source. The marshaller, unmarshaller and search service are all required
 * injections.
 */
package com.hp.systinet.sc.impl.tool;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.sc.search.SavedSearchService;
import com.hp.systinet.sc.tool.ArtifactSelector;
import com.hp.systinet.sc.tool.ArtifactSelectorSerializer;
import com.hp.systinet.sc.tool.IndividualArtifactSelector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.oxm.XmlMappingException;

public class ArtifactSelectorSerializerImpl implements ArtifactSelectorSerializer {
    private static final Log log = LogFactory.getLog(ArtifactSelectorSerializerImpl.class); //NOI18N

    private SavedSearchService searchService;
    private Marshaller marshaller;
    private Unmarshaller unmarshaller;

    @Required
    public void setMarshaller(Marshaller marshaller) {
        this.marshaller = marshaller;
    }

    @Required
    public void setUnmarshaller(Unmarshaller unmarshaller) {
        this.unmarshaller = unmarshaller;
    }

    @Required
    public void setSearchService(SavedSearchService searchService) {
        this.searchService = searchService;
    }

    public String serialize(@NotNull ArtifactSelector selector) {
        // The search selector is checked first, so a selector that carries both kinds is written
        // as a search.
        if (selector.getSearchSelector() != null) {
            return searchService.saveDataSourceToString(selector.getSearchSelector());
        } else {
            IndividualArtifactSelector individualArtifactSelector = selector.getIndividualArtifactSelector();
            // If neither kind is set, Validate throws IllegalArgumentException.
            Validate.notNull(individualArtifactSelector, "individualArtifactSelector == null");
            Writer writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            try {
                marshaller.marshal(individualArtifactSelector, result);
            } catch (IOException e) {
                // Checked IOException is wrapped unchecked; XmlMappingException from marshal is
                // unchecked and propagates as is.
                throw new RuntimeException(e);
            }
            return writer.toString();
        }
    }

    public ArtifactSelector deserialize(@NotNull String serializedForm) {
        Validate.notNull(serializedForm, "serializedForm == null");

        Reader reader = new StringReader(serializedForm);
        Source source = new StreamSource(reader);
        // This stays null when unmarshalling fails with a mapping error, so the instanceof test
        // below fails and control takes the search branch.
        Object unmarshalled = null;
        try {
            unmarshalled = unmarshaller.unmarshal(source);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (XmlMappingException e) {
            // A mapping failure is the normal outcome for saved-search content, so it is logged
            // only at debug level and not rethrown.
            log.debug(e.getMessage(), e);
        }
        if (unmarshalled instanceof IndividualArtifactSelector) {
            return new ArtifactSelector((IndividualArtifactSelector) unmarshalled);
        } else {
            // The whole original string is parsed again by the search service; any failure there
            // propagates to the caller.
            return new ArtifactSelector(searchService.loadDataSourceFromString(serializedForm));
        }
    }

    @NotNull
    public InputStream serializeToStream(@NotNull ArtifactSelector selector) {
        if (selector.getSearchSelector() != null) {
            return searchService.saveDataSourceToStream(selector.getSearchSelector());
        } else {
            IndividualArtifactSelector individualArtifactSelector = selector.getIndividualArtifactSelector();
            Validate.notNull(individualArtifactSelector, "individualArtifactSelector == null");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            StreamResult result = new StreamResult(stream);
            try {
                marshaller.marshal(individualArtifactSelector, result);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // The marshalled output is buffered in memory and returned as a new stream over those
            // bytes.
            return new ByteArrayInputStream(stream.toByteArray());
        }
    }

    @NotNull
    public ArtifactSelector deserializeFromStream(@NotNull InputStream stream) {
        Validate.notNull(stream, "stream == null");

        //copy stream content to byte array, stream can be used only one time
        byte[] bytes;
        try {
            bytes = IOUtils.toByteArray(stream);
        } catch (IOException e) {
            // The stream is closed in the finally block whether or not the read succeeded; a
            // failure to close is only logged as a warning.
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                log.warn(e.getMessage(), e);
            }
        }
        ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
        Source source = new StreamSource(byteStream);
        Object unmarshalled = null;
        try {
            unmarshalled = unmarshaller.unmarshal(source);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (XmlMappingException e) {
            log.debug(e.getMessage(), e);
        }
        if (unmarshalled instanceof IndividualArtifactSelector) {
            return new ArtifactSelector((IndividualArtifactSelector) unmarshalled);
        } else {
            // The unmarshal attempt consumed the byte stream, so reset rewinds it to the start
            // (the default mark of a ByteArrayInputStream) before the search service reads it.
            byteStream.reset();
            return new ArtifactSelector(searchService.loadDataSourceFromStream(byteStream));
        }
    }
}
