/*
 * Builds, caches and returns parsed customization data for each customization id.
 * getCustomizationData looks up a soft-referenced cache entry and reads the XML from the database
 * store, at user or system scope. When the database has nothing, it uses the file store or the
 * customization type's default XML instead. It compares a checksum of that XML with the cached
 * entry and rebuilds through createCustomizationData when they differ. createCustomizationData
 * parses, validates and localizes the document, then turns each child of the root into either a
 * string or a Castor-unmarshalled object. The choice depends on a castorMapping annotation in the
 * schema, which getCustomizationSchema returns with its xsd:include files merged in. Unmarshallers
 * are cached per mapping path together with the file's last-modified stamp, and the data map is
 * guarded by synchronizing on the map itself.
 */
package com.hp.systinet.sc.impl.customization;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.sc.customization.CustomizationHelper;
import com.hp.systinet.sc.customization.CustomizationInfo;
import com.hp.systinet.sc.customization.CustomizationNamespaceContext;
import com.hp.systinet.sc.customization.CustomizationScope;
import com.hp.systinet.sc.customization.CustomizationType;
import com.hp.systinet.sc.customization.CustomizationValidationException;
import com.hp.systinet.sc.customization.L10nCustomization;
import com.hp.systinet.security.auth.SecurityContext;
import com.systinet.platform.utils.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.Unmarshaller;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DataCache {
    /**
     * Keys are the customization id, or for user-only scope the user name, a dollar sign and the
     * id. Soft references let the garbage collector drop entries under memory pressure, so a
     * present key can still yield null.
     */
    private Map<String, Reference<CustomizationData>> customizationData;
    private DatabaseStore databaseStore;
    private FileStore fileStore;
    /**
     * Maps component name to customization type, which supplies the default XML path; may be null,
     * in which case default lookups fail with IllegalArgumentException.
     */
    private Map<String, CustomizationType> customizationTypes;
    private long lastUpdateTimestamp;
    /**
     * Milliseconds, compared against System.currentTimeMillis(): how long an entry built from file
     * data is served without rereading; zero or negative means it is never reread while cached.
     */
    private long poolingInterval;

    /**
     * Part of cache that holds unmarshallers for mapping files and their timestamps.
     */
    private Map<String, Pair<Unmarshaller, Long>> unmarshallers = new HashMap<String, Pair<Unmarshaller, Long>>();

    private static final Log log = LogFactory.getLog(DataCache.class.getName());


    public DataCache(DatabaseStore databaseStore, FileStore fileStore, long poolingInterval, Map<String, CustomizationType> customizationTypes) {
        this.databaseStore = databaseStore;
        this.fileStore = fileStore;
        this.poolingInterval = poolingInterval;
        this.customizationTypes = customizationTypes;
        customizationData = new HashMap<String, Reference<CustomizationData>>();
    }

    /**
     * @param customizationInfo scope of customization.
     * @param componentName name if customized component.
     * @param canCustomize if this user can customize nonuser scoped customization data
     * @return customization data snapshot
     */
    public CustomizationData getCustomizationData(CustomizationInfo customizationInfo, String componentName, boolean canCustomize) {
        // Delegates with ignoreErrors false, so a schema validation failure surfaces as a
        // RuntimeException.
        return getCustomizationData(customizationInfo, componentName, canCustomize, false);
    }

    /**
     * @param customizationInfo scope of customization.
     * @param componentName name if customized component.
     * @param canCustomize if this user can customize nonuser scoped customization data
     * @param ignoreErrors if schema errors should be ignored
     * @return customization data snapshot
     */
    public CustomizationData getCustomizationData(CustomizationInfo customizationInfo, String componentName, boolean canCustomize, boolean ignoreErrors) {
        long savedTime = System.currentTimeMillis();
        // The whole lookup, database read and rebuild run under the map's lock, so concurrent
        // callers are serialized and one key is never rebuilt twice at the same time.
        synchronized (customizationData) {
            // get cache key
            String cacheKey = customizationInfo.getId();
            // User-only data differs per user, so the current security principal's name is
            // prefixed to keep one user's entry from being served to another.
            if (customizationInfo.isUserOnlyScope()) {
                cacheKey = SecurityContext.current().getName() + "$" + cacheKey;
            }

            // get data and checksum
            Reference<CustomizationData> dataRef = customizationData.get(cacheKey);
            CustomizationData cachedData = null;
            if (dataRef != null) {
                // A cleared soft reference leaves cachedData null, which is handled exactly like a
                // cache miss.
                cachedData = dataRef.get();
            }
            // find resource
            String propertyName = "platform.ui.customization.data." + customizationInfo.getId();
            // read scope
            CustomizationScope scope = canCustomize || customizationInfo.isUserOnlyScope() ? CustomizationScope.USER : CustomizationScope.SYSTEM;
            // can get data from DB?
            boolean fromDatabase = true;
            // USER scope is read when the caller may customize or the customization is user-only;
            // otherwise SYSTEM scope, which DatabaseStore maps to the top-level domain.
            String customizationXml = databaseStore.getProperty(propertyName, scope);
            String defaultCustomizationXml = null;
            log.debug(String.format("DB.getProperty(): key = %s, %d ns", cacheKey, System.currentTimeMillis() - savedTime));
            if (customizationXml == null) {
                fromDatabase = false;
                // check if we are polling for updates
                if (cachedData != null && !cachedData.isFromDatabase() && (poolingInterval <= 0 || cachedData.getTimestamp() + poolingInterval >= System.currentTimeMillis())) {
                    return cachedData;
                }
                savedTime = System.currentTimeMillis();
                // defaultCustomizationXml is only set on this path, so data built from database
                // XML carries a null default.
                defaultCustomizationXml = getDefaultCustomizationXml(customizationInfo, componentName);
                log.debug(String.format("getDefaultCustomizationXml: key = %s, %d ns", cacheKey, System.currentTimeMillis() - savedTime));
                customizationXml = defaultCustomizationXml;
            }

            // Without a cached entry no checksum is computed, so the data is always rebuilt and
            // carries checksum 0.
            boolean changed = true;
            long checksum = 0;
            // get checksum
            if (cachedData != null) {
                savedTime = System.currentTimeMillis();
                checksum = CustomizationHelper.calculateChecksum(customizationXml);
                log.debug(String.format("checksum: key = %s, %d ns", cacheKey, System.currentTimeMillis() - savedTime));
                // The stored entry keeps its original timestamp when unchanged. After the polling
                // interval has passed, each call therefore rereads and checksums the default XML.
                changed = checksum != cachedData.getChecksum();
            }

            if (changed) {
                savedTime = System.currentTimeMillis();
                cachedData = createCustomizationData(customizationInfo, customizationXml, defaultCustomizationXml, checksum, fromDatabase, ignoreErrors);
                log.debug(String.format("createCustomizationData: key = %s, %d ns", cacheKey, System.currentTimeMillis() - savedTime));
                // add to cache
                if (cachedData.isValid() && (customizationInfo.isUserOnlyScope() || customizationInfo.isSystemOnlyScope() ||
                        (!canCustomize && customizationInfo.isReleasableScope()))) {
                    // Only valid data is cached, and only for user-only or system-only scope, or
                    // releasable scope when the caller cannot customize. Any other result is
                    // rebuilt on every call.
                    customizationData.put(cacheKey, new SoftReference<CustomizationData>(cachedData));
                    log.debug("Stored customization data for " + cacheKey);
                }
            }
            return cachedData;
        }
    }

    /**
     * @param customizationInfo scope of customization.
     * @param componentName name if customized component.
     * @return xml default customization
     */
    public String getDefaultCustomizationXml(CustomizationInfo customizationInfo, String componentName) {
        String propertyName = "platform.ui.customization.data." + customizationInfo.getId();
        // The file store is consulted first; the customization type's bundled default is used only
        // when the file store has no resource for this property.
        String customizationXml = fileStore.getProperty(propertyName);
        // find default in file system
        if (customizationXml == null) {
            // A null type map or component name makes the default unresolvable, reported with the
            // same localized message as an unknown type.
            if (customizationTypes == null || componentName == null) {
                throw new IllegalArgumentException(new L10nCustomization("ERROR_UNKNOWN_CUSTOMIZATION_TYPE_P2",
                        new String[]{customizationInfo.getId(), componentName}).getString());
            }
            CustomizationType customizationType = customizationTypes.get(componentName);
            if (customizationType == null) {
                throw new IllegalArgumentException(new L10nCustomization("ERROR_UNKNOWN_CUSTOMIZATION_TYPE_P2",
                        new String[]{customizationInfo.getId(), componentName}).getString());
            }
            String defaultPath = customizationType.getDefaultXmlPath();
            InputStream defaultCustomization = CustomizationHelper.getResourceAsStream(defaultPath);
            try {
                DocumentBuilder docBuilder = CustomizationHelper.getDocumentBuilder();
                Document document = docBuilder.parse(new InputSource(defaultCustomization));
                // The document is localized before serialization, so the returned string already
                // holds localized text.
                CustomizationHelper.localizeDocument(document);

                StringWriter customizationXmlWriter = new StringWriter();

                OutputFormat format = new OutputFormat(document);
                format.setIndenting(true);
                // A line width of 0 turns off wrapping; with indenting and preserved spaces this
                // matches the output of createCustomizationData.
                format.setLineWidth(0);
                format.setPreserveSpace(true);
                XMLSerializer serializer = new XMLSerializer(customizationXmlWriter, format);
                serializer.asDOMSerializer();
                serializer.serialize(document);
                customizationXml = customizationXmlWriter.toString();
            } catch (Exception e) {
                // Any parse, localization or serialization error is wrapped with the resource
                // path; the finally block still closes the stream.
                throw new RuntimeException("Error reading default customization '"+defaultPath+"', error: " + e.getMessage(), e);
            } finally {
                IOUtils.closeQuietly(defaultCustomization);
            }
        }
        return customizationXml;
    }

    /**
     * Invalidates cached entry
     * @param customizationId unique id of customization
     */
    public void invalidate(String customizationId) {
        synchronized (customizationData) {
            // Removing the entry makes the next getCustomizationData call for that key rebuild the
            // data from the stores.
            customizationData.remove(customizationId);
        }
    }

    /**
     * Creates customization data
     * @return customization data
     */
    private CustomizationData createCustomizationData(CustomizationInfo customizationInfo, String customizationXml, String defaultCustomizationXml, long checksum, boolean fromDatabase, boolean ignoreErrors) {
        long savedTime = System.currentTimeMillis();
        try {
            // prepare document
            DocumentBuilder docBuilder = CustomizationHelper.getDocumentBuilder();
            log.debug(String.format("create document builder: key = %s, %d ns", customizationInfo.getId(), System.currentTimeMillis() - savedTime));
            savedTime = System.currentTimeMillis();
            Reader reader = new StringReader(customizationXml);
            // Parsing happens before validation, so malformed XML fails here and is wrapped by the
            // outer catch even when ignoreErrors is true.
            Document document = docBuilder.parse(new InputSource(reader));
            log.debug(String.format("parsing: key = %s, %d ns", customizationInfo.getId(), System.currentTimeMillis() - savedTime));

            // validate customization
            try {
                savedTime = System.currentTimeMillis();
                // Validation runs on the unlocalized document, before localizeDocument changes it.
                CustomizationHelper.validate(customizationInfo.getXsdPath(), document);
                log.debug(String.format("validation: key = %s, %d ns", customizationInfo.getId(), System.currentTimeMillis() - savedTime));
            } catch (CustomizationValidationException e) {
                if (ignoreErrors) {
                    // return invalid customization
                    return new CustomizationData(customizationXml, defaultCustomizationXml);
                }
                // Without ignoreErrors the validation failure is wrapped here and then wrapped
                // again by the outer catch with the customization id.
                throw new RuntimeException(e);
            }

            // get xpath
            XPath xPath = DataCache.getXPath();

            // get schema
            savedTime = System.currentTimeMillis();
            // The schema is reread and its includes are merged on every rebuild, so castorMapping
            // annotations declared in included schemas are found as well.
            Document schemaDocument = DataCache.getCustomizationSchema(customizationInfo.getXsdPath());
            log.debug(String.format("parse schema: key = %s, %d ns", customizationInfo.getId(), System.currentTimeMillis() - savedTime));

            // localize document
            savedTime = System.currentTimeMillis();
            CustomizationHelper.localizeDocument(document);
            log.debug(String.format("localization: key = %s, %d ns", customizationInfo.getId(), System.currentTimeMillis() - savedTime));

            // store document
            StringWriter customizationXmlWriter = new StringWriter();

            // The localized document is serialized to the XML text kept in the resulting data,
            // next to the extracted parameters.
            OutputFormat format = new OutputFormat(document);
            format.setIndenting(true);
            format.setLineWidth(0);
            format.setPreserveSpace(true);
            XMLSerializer serializer = new XMLSerializer(customizationXmlWriter, format);
            serializer.asDOMSerializer();
            serializer.serialize(document);

            // extract parameters
            Map parameters = new HashMap();
            // Only direct element children of the root become parameters, keyed by element name. A
            // repeated name overwrites the earlier value.
            Element docElement = document.getDocumentElement();
            if (docElement != null) {
                NodeList childs = docElement.getChildNodes();
                for (int i = 0; i < childs.getLength(); i++) {
                    Node n = childs.item(i);
                    if (n instanceof Element) {
                        Element e = (Element) n;
                        String name = e.getNodeName();
                        // find out mapping from schema
                        savedTime = System.currentTimeMillis();
                        String castorMapping = DataCache.getCastorMaping(name, schemaDocument, xPath);
                        log.debug(String.format("xpath eval: element = %s, %d ns", name, System.currentTimeMillis() - savedTime));
                        // getCastorMaping yields an empty string when the schema has no annotation
                        // for the element, so blank is treated the same as null.
                        if (castorMapping == null || "".equals(castorMapping.trim())) {
                            // store as string
                            String value = null;
                            // An element with any descendant element is stored as its serialized
                            // XML. Otherwise it is stored as the text of its first child when that
                            // child is a text node, else as null. For example, an element holding
                            // only the text Hi yields "Hi", and an empty element yields null.
                            NodeList nodeList = e.getElementsByTagName("*");
                            if (nodeList.getLength() > 0) {
                                value = XMLUtils.domToString(e, false);
                            } else {
                                Node child = e.getFirstChild();
                                if (child != null && child.getNodeType() == Node.TEXT_NODE) {
                                    value = child.getNodeValue();
                                }
                            }
                            parameters.put(name, value);
                        } else {
                            // store as Java intance
                            Unmarshaller unmarshaller = createUnmarshaller(castorMapping);
                            // The unmarshaller comes from the per-mapping cache and is reused
                            // until the mapping file's timestamp changes.
                            Object paramInstance = unmarshaller.unmarshal(e);
                            log.debug(String.format("unmarshall: id = %s, %d ns", customizationInfo.getId(), System.currentTimeMillis() - savedTime));
                            parameters.put(name, paramInstance);
                        }
                    }
                }
            }
            // return data
            return new CustomizationData(customizationXmlWriter.toString(), defaultCustomizationXml, checksum, System.currentTimeMillis(), fromDatabase, parameters);
        } catch (Exception e) {
            // Every failure, including wrapped validation errors and Castor errors, leaves as a
            // RuntimeException naming the customization id.
            throw new RuntimeException("Error in customization '" + customizationInfo.getId() + "', error: " + e.getMessage(), e);
        }
    }

    /**
     * Returns castorMapping extension mapping to schema.
     *
     * @param elementName schema element name.
     * @param schemaDocument schema.
     * @return string path to mapping.
     * @throws XPathExpressionException
     */
    public static String getCastorMaping(String elementName, Document schemaDocument, XPath xPath) throws XPathExpressionException {
        // The XPath must bind the xsd and ci prefixes, as getXPath does. The expression matches an
        // element declaration with that name anywhere in the schema. A STRING result gives the
        // text of the first match, or an empty string when nothing matches.
        String castorMapping = (String) xPath.evaluate("//xsd:element[@name='" + elementName + "']/xsd:annotation/xsd:appinfo/ci:castorMapping/text()", schemaDocument, XPathConstants.STRING);
        return castorMapping;
    }


    /**
     * Returns document schema.
     *
     * @param xsdPath schema path.
     * @return DOM representation of schema.
     * @throws SAXException
     * @throws IOException
     * @throws XPathExpressionException
     * @throws ParserConfigurationException
     */
    public static Document getCustomizationSchema(String xsdPath) throws SAXException, IOException, XPathExpressionException, ParserConfigurationException {
        DocumentBuilder docBuilder = CustomizationHelper.getDocumentBuilder();

        InputSource inputSource = CustomizationHelper.openRequiredInputSource(xsdPath,
                new L10nCustomization("ERROR_CANT_LOAD_SCHEMA_P1"));
        Document schemaDocument = docBuilder.parse(inputSource);

        // Includes are inlined into the top schema in passes until no xsd:include remains.
        NodeList includeNodes = getXsdIncludeNodes(schemaDocument);
        Set<String> pathsToIncludedSchemas = new HashSet<String>();

        while (includeNodes.getLength() != 0) {

            // The nodes are copied into an array before the document is modified by the appends
            // and removals below.
            Node[] includeNodesArray = new Node[includeNodes.getLength()];
            for (int i = 0; i < includeNodes.getLength(); i++) {
                includeNodesArray[i] = includeNodes.item(i);
            }

            for (Node includeNode : includeNodesArray) {
                if (includeNode instanceof Element) {
                    Element includeElement = (Element) includeNode;
                    // schemaLocation is taken as written. Nested includes rewritten on earlier
                    // passes are already relative to the top schema's directory.
                    String relativeIncludeFile = includeElement.getAttribute("schemaLocation");
                    String parentSchemaPath = xsdPath;

                    // Each location string is inlined once; a later include of the same location
                    // is only removed, which also stops cycles of includes.
                    if (!pathsToIncludedSchemas.contains(relativeIncludeFile)) {

                        // Resolved against the directory of the top schema: xsdPath "a/b/main.xsd"
                        // with location "common/types.xsd" opens "a/b/common/types.xsd".
                        String includedSchemaPath = parentSchemaPath.substring(0, parentSchemaPath.lastIndexOf("/") + 1) + relativeIncludeFile;
                        final InputSource includedInputSource = CustomizationHelper.openRequiredInputSource(includedSchemaPath,
                                new L10nCustomization("ERROR_CANT_LOAD_MAPPING_FILE_P1"));
                        Document includedSchemaDocument = docBuilder.parse(includedInputSource);

                        Element rootIncludedElement = includedSchemaDocument.getDocumentElement();

                        NodeList toBeIncludedNodes = rootIncludedElement.getChildNodes();
                        for (int i = 0; i < toBeIncludedNodes.getLength(); i++) {
                            // Every child of the included root, including text and comments, is
                            // imported deeply and appended at the end of the top schema's root.
                            Node toBeIncludedNode = schemaDocument.importNode(toBeIncludedNodes.item(i), true);
                            if (toBeIncludedNode instanceof Element && "include".equals(toBeIncludedNode.getLocalName())) {
                                // a nested include is relative to its own schema: make it relative to the top schema
                                Element nestedInclude = (Element) toBeIncludedNode;
                                // For example, an include of "base.xsd" inside "common/types.xsd"
                                // becomes "common/base.xsd", which the next pass then resolves
                                // from the top directory.
                                nestedInclude.setAttribute("schemaLocation", relativeIncludeFile.substring(0, relativeIncludeFile.lastIndexOf("/") + 1) + nestedInclude.getAttribute("schemaLocation"));
                            }
                            schemaDocument.getDocumentElement().appendChild(toBeIncludedNode);
                        }
                        // The include element is removed only after its content has been appended,
                        // so the next query no longer sees it.
                        schemaDocument.getDocumentElement().removeChild(includeElement);

                        pathsToIncludedSchemas.add(relativeIncludeFile);
                    } else {
                        schemaDocument.getDocumentElement().removeChild(includeElement);
                    }
                }
            }

            // Re-querying picks up nested includes brought in by this pass; the loop ends once a
            // pass leaves none.
            includeNodes = getXsdIncludeNodes(schemaDocument);
        }
        return schemaDocument;
    }

    /**
     * Returns xsd:include nodes from schemaDocument.
     *
     * @param schemaDocument : schema.
     * @return list of xsd:include nodes.
     * @throws XPathExpressionException
     */
    private static NodeList getXsdIncludeNodes(Document schemaDocument) throws XPathExpressionException {
        // Builds a fresh XPath with the same xsd and ci bindings as getXPath on every call.
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        CustomizationNamespaceContext namespaceContext = new CustomizationNamespaceContext();
        namespaceContext.addNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
        namespaceContext.addNamespace("ci", "http://soa.systinet.hp.com/2009/02/ui/customization/impl");
        xPath.setNamespaceContext(namespaceContext);

        NodeList includeNodes = (NodeList) xPath.evaluate("//xsd:include", schemaDocument, XPathConstants.NODESET);
        return includeNodes;
    }


    /**
     * Creates xpath contex.
     *
     * @return xpath object.
     */
    public static XPath getXPath() {
        // A new XPath is created per call, so callers do not share one instance across threads.
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        CustomizationNamespaceContext namespaceContext = new CustomizationNamespaceContext();
        namespaceContext.addNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
        namespaceContext.addNamespace("ci", "http://soa.systinet.hp.com/2009/02/ui/customization/impl");
        xPath.setNamespaceContext(namespaceContext);
        return xPath;
    }

    /**
     * @param castorMapping mapping file location
     * @return <code>Unmarshaller</code> that could be used for unmarshaling XMLs with the provided mapping
     * @throws IOException
     * @throws MappingException
     */
    public Unmarshaller createUnmarshaller(String castorMapping) throws IOException, MappingException {
        // The cache is keyed by the mapping path string.
        Pair<Unmarshaller, Long> cachedInfo = unmarshallers.get(castorMapping);

        URL url = CustomizationHelper.getResourceURL(castorMapping);
        URLConnection con = url.openConnection();
        // The mapping's last-modified time is read on each call. URLConnection returns 0 when it
        // is unknown, and the stream is opened only to be closed so the connection is released.
        long currentStamp = con.getLastModified();
        con.getInputStream().close();

        // A cached unmarshaller is reused only when its stored stamp equals the current one; any
        // change to the file rebuilds it.
        if (cachedInfo != null && cachedInfo.getSecond() == currentStamp) {
            log.debug(String.format("using cached Unmarshaller for: %s", castorMapping));
            return cachedInfo.getFirst();
        }

        long savedTime = System.currentTimeMillis();
        Mapping mapping = new Mapping();
        // Relative DTD or entity references in the mapping file are resolved from the classpath,
        // relative to the mapping's own directory.
        mapping.setEntityResolver(new ClasspathEntityResolver(castorMapping));
        CustomizationHelper.loadMappingBugWorkaround(mapping, castorMapping,
                new L10nCustomization("ERROR_CANT_LOAD_MAPPING_FILE_P1"));
        log.debug(String.format("load mapping: mapping = %s, %d ns", mapping, System.currentTimeMillis() - savedTime));
        savedTime = System.currentTimeMillis();
        Unmarshaller unmarshaller = new Unmarshaller(mapping);

        // Replaces any older entry for the same path together with its new stamp.
        unmarshallers.put(castorMapping, new Pair(unmarshaller, currentStamp));

        return unmarshaller;
    }

    /**
     * Entity resolver based on classloader. Supports resolving for relative uri
     */
    static class ClasspathEntityResolver implements EntityResolver {
        private String basePath;

        ClasspathEntityResolver(String basePath) {
            // Keeps only the directory part: "a/b/m.xml" becomes "a/b". A path without a slash is
            // kept whole.
            if (basePath.indexOf('/') > -1)
                basePath = basePath.substring(0, basePath.lastIndexOf('/'));
            this.basePath = basePath;
        }

        public InputSource resolveEntity(String publicID, String systemID) throws SAXException {

            if (systemID == null) {
                // Returning null lets the parser fall back to its default resolution.
                return null;
            }

            if (!systemID.startsWith("/")) {
                String prefix = basePath;
                // Each leading "../" drops one trailing segment of the prefix. Base "a/b" with
                // "../c.dtd" gives "a/c.dtd". Returns null when no segment is left to drop.
                while (systemID.startsWith("../")) {
                    if (prefix.indexOf('/') > -1)
                        prefix = prefix.substring(0, prefix.lastIndexOf('/'));
                    else
                        return null;
                    systemID = systemID.substring(3);
                }

                systemID = prefix + "/" + systemID;
            }

            try {
                // The leading slash is dropped because ClassLoader.getResourceAsStream takes
                // resource names without one.
                if (systemID.startsWith("/"))
                    systemID = systemID.substring(1);
                final InputSource is = new InputSource(getClass().getClassLoader().getResourceAsStream(systemID));
                is.setSystemId(systemID);
                return is;
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

}
