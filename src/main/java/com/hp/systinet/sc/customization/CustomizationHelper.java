/*
 * Static helpers that the customization code shares, with no state of their own. They look up
 * classpath resources through this class's class loader with any leading slash removed, read texts
 * as UTF-8, compute CRC32 checksums, validate XML against a schema, replace bundle-key texts in a
 * DOM and convert a list of CustomizationInfo to and from XML with Castor. Schema validation and
 * both Castor conversions load their schema or mapping through openRequiredInputSource. A missing
 * schema or mapping therefore fails with an IllegalArgumentException that carries a localized
 * message and the path.
 */
package com.hp.systinet.sc.customization;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.io.IOUtils;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLContext;
import org.hp.systinet.localization.L10n;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static helpers of the customization: classpath resources, XML parsing, schema validation, checksums,
 * localization of documents and the (de)serialized list of customization points.
 */
public final class CustomizationHelper {
    /** Castor mapping of the list of customization points. */
    public static final String POINTS_MAPPING = "/com/hp/systinet/sc/customization/impl/customizationPointsMapping.xml";

    /**
     * Root element name that serializeCustomizationInfos gives the marshalled list.
     */
    private static final String POINTS_ROOT = "customizationPoints";
    /**
     * Matches a whole trimmed text made of word characters and dots, a dollar sign, then word
     * characters: "ui.labels$title" matches, but "title" and "a$b c" do not.
     */
    private static final Pattern BUNDLE_KEY = Pattern.compile("[\\w.]+\\$\\w+");

    /**
     * Only static members, so no instance is ever made.
     */
    private CustomizationHelper() {
    }

    /** Fails for an id that cannot name a customization. */
    public static void checkCustomizationId(String customizationId) {
        // Rejects null, empty and whitespace-only ids: "  " trims to length 0. The id is the
        // message's only argument.
        if (customizationId == null || customizationId.trim().length() == 0) {
            throw new IllegalArgumentException(new L10nCustomization("ERROR_UNKNOWN_CUSTOMIZATION_ID_P1",
                new Object[]{customizationId}).getString());
        }
    }

    /**
     * CRC32 of the text's UTF-8 bytes, an unsigned 32-bit value held in a long (0 to 4294967295).
     * Equal texts give equal values. A null text fails with NullPointerException.
     */
    public static long calculateChecksum(String text) {
        CRC32 crc = new CRC32();
        try {
            // Every Java platform supports UTF-8, so the UnsupportedEncodingException (an
            // IOException) is not expected here; if it occurs it is rethrown unchecked.
            crc.update(text.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return crc.getValue();
    }

    /** A namespace-aware document builder. */
    public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
        // Each call makes a new factory, so callers share no parser. Namespace awareness keeps
        // namespaced elements bound to their URIs for schema validation and prefixed XPath.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder();
    }

    /** The classpath resource (a leading slash is allowed), null when there is none. */
    public static URL getResourceURL(String path) {
        // Class loader resource names have no leading slash, so "/a/b.xml" is looked up as
        // "a/b.xml".
        return CustomizationHelper.class.getClassLoader().getResource(stripSlash(path));
    }

    /** All classpath resources of the path. */
    public static Enumeration<URL> getResourceURLs(String path) throws IOException {
        // Each class path entry that holds the path can add one URL.
        return CustomizationHelper.class.getClassLoader().getResources(stripSlash(path));
    }

    /** The URL's stream, null when it cannot be opened. */
    public static InputStream safeOpenURL(URL url) {
        try {
            // An open failure is swallowed, so the caller sees null, the same as for a missing
            // resource.
            return url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Null both when the resource is missing and when it cannot be opened. The caller must close a
     * returned stream.
     */
    public static InputStream getResourceAsStream(String path) {
        URL url = getResourceURL(path);
        return url == null ? null : safeOpenURL(url);
    }

    /** The resource's text, null when there is none. */
    public static String getResourceAsString(String path) {
        URL url = getResourceURL(path);
        // Unlike safeOpenURL, readText throws IllegalStateException on a read failure, so only a
        // missing resource gives null.
        return url == null ? null : readText(url);
    }

    /** The texts of all classpath resources of the path. */
    public static String[] getResourcesAsStrings(String path) {
        // Texts come in the class loader's order; the result is an empty array when no resource
        // matches.
        List<String> texts = new ArrayList<String>();
        try {
            for (Enumeration<URL> urls = getResourceURLs(path); urls.hasMoreElements();) {
                texts.add(readText(urls.nextElement()));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return texts.toArray(new String[texts.size()]);
    }

    /** The resource as an input source; fails with the message and the path when it is missing. */
    public static InputSource openRequiredInputSource(String path, L10nCustomization message) {
        URL url = getResourceURL(path);
        InputStream in = url == null ? null : safeOpenURL(url);
        // A missing resource and one that cannot be opened both end here, with the path as the
        // message's argument.
        if (in == null) {
            throw new IllegalArgumentException(message.arg(path).getString());
        }
        InputSource source = new InputSource(in);
        // The system id lets relative references in the resource, such as schema includes, resolve
        // against its location.
        source.setSystemId(url.toString());
        return source;
    }

    /** Loads the Castor mapping from the classpath; fails with the message and the path. */
    public static void loadMappingBugWorkaround(Mapping mapping, String path, L10nCustomization message) {
        // Parses the mapping from the required input source, so a missing file fails with the
        // message and the path.
        mapping.loadMapping(openRequiredInputSource(path, message));
    }

    /** Validates the document by the schema at the classpath path. */
    public static void validate(String xsdPath, String xml) throws CustomizationValidationException {
        // The string is parsed by the validator itself, not by a DocumentBuilder.
        validate(xsdPath, new StreamSource(new StringReader(xml)));
    }

    public static void validate(String xsdPath, Document document) throws CustomizationValidationException {
        validate(xsdPath, new DOMSource(document));
    }

    private static void validate(String xsdPath, Source source) throws CustomizationValidationException {
        // The schema is loaded again on each call; a missing schema gives IllegalArgumentException
        // and not CustomizationValidationException.
        InputSource xsd = openRequiredInputSource(xsdPath, new L10nCustomization("ERROR_CANT_LOAD_SCHEMA_P1"));
        try {
            Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                .newSchema(new StreamSource(xsd.getByteStream(), xsd.getSystemId()));
            schema.newValidator().validate(source);
        } catch (SAXException e) {
            // A SAXException from an invalid document, or from an unreadable schema, becomes a
            // CustomizationValidationException with the parser's message.
            throw new CustomizationValidationException(e.getMessage(), e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            // Closes the schema stream on every path, including failures.
            IOUtils.closeQuietly(xsd.getByteStream());
        }
    }

    /** Replaces each text that is exactly {@code bundle$key} by the bundle's text. */
    public static void localizeDocument(Document document) {
        // Starts at the root element, so comments or processing instructions outside it are not
        // visited.
        localize(document.getDocumentElement());
    }

    private static void localize(Node node) {
        // Walks depth-first over child nodes only. Attributes are not children and keep their
        // values. CDATA nodes are not TEXT_NODE; they recurse and, having no children, are left as
        // they are.
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE) {
                // The trimmed text must match as a whole: " ui.labels$title " is replaced and its
                // surrounding whitespace is dropped, while "Title: ui.labels$title" is left
                // unchanged.
                String text = child.getNodeValue().trim();
                if (BUNDLE_KEY.matcher(text).matches()) {
                    child.setNodeValue(new L10n(text).getString());
                }
            } else {
                localize(child);
            }
        }
    }

    /** The XML of a list of customization points. */
    public static String serializeCustomizationInfos(List<CustomizationInfo> infos) {
        // The mapping is loaded again on each call.
        Mapping mapping = new Mapping();
        loadMappingBugWorkaround(mapping, POINTS_MAPPING, new L10nCustomization("ERROR_CANT_LOAD_MAPPING_FILE_P1"));
        StringWriter writer = new StringWriter();
        try {
            Marshaller marshaller = new XMLContext().createMarshaller();
            marshaller.setWriter(writer);
            marshaller.setMapping(mapping);
            marshaller.setRootElement(POINTS_ROOT);
            // Leaves xsi:type attributes out of the output.
            marshaller.setSuppressXSIType(true);
            // An ArrayList copy is marshalled, so the marshalled object's class is ArrayList
            // whatever List implementation the caller passes.
            marshaller.marshal(new ArrayList<CustomizationInfo>(infos));
        } catch (Exception e) {
            // Any marshalling failure becomes an IllegalStateException.
            throw new IllegalStateException(e);
        }
        return writer.toString();
    }

    /** The customization points of the XML. */
    @SuppressWarnings("unchecked")
    public static List<CustomizationInfo> deserializeCustomizationPoints(String xml) {
        Mapping mapping = new Mapping();
        loadMappingBugWorkaround(mapping, POINTS_MAPPING, new L10nCustomization("ERROR_CANT_LOAD_MAPPING_FILE_P1"));
        try {
            // Unmarshals into an ArrayList. The unchecked cast relies on the mapping to produce
            // CustomizationInfo elements.
            Unmarshaller unmarshaller = new Unmarshaller(ArrayList.class);
            unmarshaller.setMapping(mapping);
            return (List<CustomizationInfo>) unmarshaller.unmarshal(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String stripSlash(String path) {
        // Strips only one slash, so "//a" becomes "/a". A null path throws NullPointerException.
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static String readText(URL url) {
        try {
            // IOUtils opens the URL, reads the whole stream as UTF-8 and closes it.
            return IOUtils.toString(url, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
