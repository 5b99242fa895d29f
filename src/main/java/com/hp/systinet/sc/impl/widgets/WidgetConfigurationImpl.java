/*
 * Builds a lookup table of UI display definitions from every META-INF/widgets.xml found on the
 * class path. init first reads the Castor mapping path from an appinfo annotation in widgets.xsd,
 * builds one unmarshaller and one schema validator, then parses, validates and unmarshals each
 * file and folds them into a single Widgets tree by priority. cacheWidgets flattens that tree into
 * widgetCache, keyed by name, owner, cardinality and display type, and into factoryCache, keyed by
 * property name. The public getDisplay, getSdmDisplay, getFallbackDisplay and getFactoryId methods
 * only read these two maps, so they return nothing useful until init has run.
 */
package com.hp.systinet.sc.impl.widgets;

import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyKind;
import com.hp.systinet.repository.sdm.desc.PropertyTypeDescriptor;
import com.hp.systinet.sc.customization.CustomizationNamespaceContext;
import com.hp.systinet.sc.ui.widgets.struct.Cardinality;
import com.hp.systinet.sc.ui.widgets.struct.Container;
import com.hp.systinet.sc.ui.widgets.struct.Display;
import com.hp.systinet.sc.ui.widgets.struct.Prioritizable;
import com.hp.systinet.sc.ui.widgets.struct.Property;
import com.hp.systinet.sc.ui.widgets.struct.Widget;
import com.hp.systinet.sc.ui.widgets.struct.Widgets;
import com.hp.systinet.sc.widgets.WidgetConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.collections.EnumerationUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the widget xml configurations using exolab castor mappings and caches the displays by widget type.
 */
public class WidgetConfigurationImpl implements WidgetConfiguration {

    /**
     * Equals the key getKey builds for name "java.lang.Object", a null owner and "single"
     * cardinality, minus the type; getFallbackDisplay appends the type, e.g. "text" gives
     * "java.lang.Object_null_single_text".
     */
    private static final String JAVA_LANG_OBJECT_KEY = "java.lang.Object_null_single_";
    private static final Log log = LogFactory.getLog(WidgetConfigurationImpl.class);

    private static final String WIDGETS_XML_PATH = "META-INF/widgets.xml";

    private static final String WIDGETS_XSD_PATH = "widgets.xsd";


    private DocumentBuilderFactory documentBuilderFactory;

    /**
     * Maps keys of the form name_owner_cardinality_type to the Display objects taken from the
     * merged configuration; a later put with the same key replaces the earlier display.
     */
    private HashMap<String, Display> widgetCache = new HashMap<String, Display>();
    /**
     * Maps a property widget's name to its source attribute; only properties with a non-null
     * source get an entry, and getFactoryId supplies the default for the rest.
     */
    private Map<String, String> factoryCache = new HashMap<String, String>();


    /**
     * The mapping path must be resolved before the unmarshaller can be built, and the unmarshaller
     * and validator are shared by every file. A file that fails to read, validate, unmarshal or
     * merge is logged and skipped. Setup failures are rethrown, with checked exceptions wrapped in
     * RuntimeException.
     */
    public void init() {
        try {
            String castorMappingPath = getCastorMappingPath();
            Unmarshaller unmarshaller = getUnmarshaller(castorMappingPath);
            Validator validator = getValidator();

            Widgets widgets = null;

            // load all config files
            Set<URL> urlList = getResources(WIDGETS_XML_PATH);

            for (URL url : urlList) {
                try {
                    Widgets newWidgets = readConfiguration(url, validator, unmarshaller);
                    // The first file read becomes the base tree, and each later file is merged
                    // into it, so the class path order decides which object survives an
                    // equal-priority container merge.
                    widgets = addToConfiguration(newWidgets, widgets);
                } catch (Exception e) {
                    log.error("Could not load widget configuration from: " + url, e);
                }
            }

            // widgets stays null when no resource was found or every file failed; in that case the
            // caches keep whatever an earlier init put there.
            if (widgets != null) {
                cacheWidgets(widgets);
            }
        }  catch (RuntimeException e) {
            log.error("Could not initialize widget configuration.", e);
            throw e;
        } catch (Exception e) {
           log.error("Could not initialize widget configuration.", e);
           throw new RuntimeException(e);
        }
    }

    /**
     * Clears both caches and rebuilds them. Non-property widgets get a null owner, which string
     * concatenation turns into "null" in the key. Each display is mutated in place: its multiple
     * flag comes from the enclosing cardinality, and its priority is raised to at least the
     * widget's priority.
     */
    private void cacheWidgets(Widgets widgets) {
        getFactoryCache().clear();
        getWidgetCache().clear();

        for (Widget widget : widgets.getWidgets()) {
            String name = widget.getName();
            String owner = null;
            if (widget instanceof Property) {
                Property prop = (Property) widget;
                String factoryId = prop.getSource();
                if (factoryId != null) {
                    getFactoryCache().put(name, factoryId);
                }
                // The artifact name wins over the bean class as owner, so a property that has both
                // is found only under the artifact name.
                owner = prop.getArtifactName() != null ? prop.getArtifactName() : prop.getBeanClass();
            }
            for (Cardinality cardinality : widget.getCardinalities()) {
                String card = cardinality.getType();
                for (Display display : cardinality.getDisplays()) {
                    display.setMultiple(isMultiple(cardinality));
                    // Example: a widget with priority 5 and a display with priority 2 leaves the
                    // display at 5, while a display with priority 7 keeps 7.
                    if (display.getPriority() < widget.getPriority()) {
                        display.setPriority(widget.getPriority());
                    }
                    String type = display.getType();
                    String key = getKey(name, owner, card, type);
                    getWidgetCache().put(key, display);
                }
            }
        }
    }

    private boolean isMultiple(Cardinality cardinality) {
        // Only the exact string "multiple" counts as multiple; any other cardinality type,
        // including null, is treated as single.
        return "multiple".equals(cardinality.getType());
    }

    /**
     * Retrieve all WIDGETS_XML_PATH resources that we could find and return the corresponding set of urls.
     */
    private Set<URL> getResources(String widgetsXmlPath) throws IOException {

        Enumeration<URL> resourceUrls;

        ClassLoader classloader = WidgetConfigurationImpl.class.getClassLoader();
        // A null class loader means the class came from the bootstrap loader, so the system loader
        // is searched instead.
        if (classloader != null) {
            resourceUrls = classloader.getResources(widgetsXmlPath);
        } else {
            resourceUrls = ClassLoader.getSystemResources(widgetsXmlPath);
        }

        // LinkedHashSet drops URLs the loader reports more than once while keeping the loader's
        // order, which init relies on for merge order.
        Set<URL> urlSet =  new LinkedHashSet<URL>(EnumerationUtils.toList(resourceUrls));

        return urlSet;
    }

    private String getCastorMappingPath() throws XPathExpressionException, IOException, ParserConfigurationException, SAXException {
        Document schemaDocument = getDocument(WIDGETS_XSD_PATH);

        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();

        CustomizationNamespaceContext namespaceContext = new CustomizationNamespaceContext();
        namespaceContext.addNamespace("xsd", XMLConstants.W3C_XML_SCHEMA_NS_URI);
        namespaceContext.addNamespace("ci", "http://soa.systinet.hp.com/2009/02/ui/customization/impl");
        xPath.setNamespaceContext(namespaceContext);

        // Returns the text of the ci:castorMapping appinfo under the schema's declaration of the
        // widgets element; getUnmarshaller then loads it as a resource relative to this class.
        String castorMapping = (String)xPath.evaluate("//xsd:element[@name='widgets']/xsd:annotation/xsd:appinfo/ci:castorMapping/text()",
                schemaDocument,
                XPathConstants.STRING);
        return castorMapping;
    }

    private Validator getValidator() throws SAXException {

        InputStream documentStream = null;

        try {
            // create a SchemaFactory capable of understanding WXS schemas
            documentStream = WidgetConfigurationImpl.class.getResourceAsStream(WIDGETS_XSD_PATH);
            String language = XMLConstants.W3C_XML_SCHEMA_NS_URI;
            SchemaFactory factory = SchemaFactory.newInstance(language);

            Schema schema = factory.newSchema(new StreamSource(documentStream));

            // create a Validator instance, which can be used to validate an instance document
            Validator validator = schema.newValidator();

            return validator;

        } finally {
            if (documentStream != null) {
                try {
                    documentStream.close();
                } catch (IOException e) {
                    log.debug(e.getLocalizedMessage(), e);
                }
            }
        }
    }

    /**
     * Castor maps the xml config onto java object model.
     *
     * @param path resource path of the castor mapping
     */
    private Unmarshaller getUnmarshaller(String path) throws MappingException {
        // Every stream opened here is closed in finally, and close failures are only logged at
        // debug level so they don't hide the result or the real exception.
        Mapping mapping = new Mapping();

        InputStream documentStream = null;

        try {
            documentStream = WidgetConfigurationImpl.class.getResourceAsStream(path);

            mapping.loadMapping(new InputSource(documentStream));

            Unmarshaller unmarshaller = new Unmarshaller(mapping);

            return unmarshaller;

        } finally {
            if (documentStream != null) {
                try {
                    documentStream.close();
                } catch (IOException e) {
                    log.debug(e.getLocalizedMessage(), e);
                }
            }
        }
    }


    private Document getDocument(String path) throws UnsupportedEncodingException, ParserConfigurationException, SAXException, IOException {

        InputStream documentStream = null;

        try {
            documentStream = WidgetConfigurationImpl.class.getResourceAsStream(path);
            return getDocument(documentStream);

        } finally {
            if (documentStream != null) {
                try {
                    documentStream.close();
                } catch (IOException e) {
                    log.debug(e.getLocalizedMessage(), e);
                }
            }
        }
    }

    private Document getDocument(InputStream documentStream) throws ParserConfigurationException, SAXException, IOException, UnsupportedEncodingException {
        DocumentBuilder docBuilder = getDocumentBuilder();

        // Wrapping the stream in a UTF-8 reader makes the parser decode every file as UTF-8,
        // whatever encoding its XML declaration names.
        Document document = docBuilder.parse(new InputSource(new InputStreamReader(documentStream, "UTF-8")));
        return document;
    }

    /**
     * Returns the accumulated tree, now modified in place by merge, or newOnes itself when nothing
     * has accumulated yet.
     */
    private Widgets addToConfiguration(Widgets newOnes, Widgets cachedOnes) {

        Widgets result = cachedOnes;

        if (result == null) {
            result = newOnes;
        } else {
            merge(newOnes, cachedOnes);
        }

        return result;
    }

    // merge items from src container to the dst container
    // searches deep, merges all elements
    private <T> void merge(Container<T> src, Container<T> dst) {
        // Matching uses List.indexOf and therefore the elements' equals methods, not object
        // identity.
        List<T> cachedItems = dst.getElements();
        List<T> newItems = src.getElements();
        for (T item : newItems) {
            int index = cachedItems.indexOf(item);
            if (index == -1) {
                // item is not in the cache, just add it
                cachedItems.add(item);
            } else {
                // item is in the cache
                // the currently merged item has higher priority, replace one in the list with the other
                T cached = cachedItems.get(index);
                // Example: a cached item with priority 1 and a new item with priority 3 is
                // replaced wholesale, with no deep merge; with priorities 3 and 1 the new item is
                // dropped. Only equal priorities fall through.
                if (item instanceof Prioritizable) {
                    int priCached = ((Prioritizable) cached).getPriority();
                    int priItem = ((Prioritizable) item).getPriority();
                    if (priItem > priCached) {
                        cachedItems.set(index, item);
                        continue;
                    } else if (priItem < priCached) {
                        continue;
                    }
                }

                // if the item is "container" too, continue with its recursive merge
                if (item instanceof Container) {
                    // Equal-priority containers merge recursively, so children of the new item are
                    // added to or override children of the cached one. Equal-priority leaves
                    // throw, and init catches this per file.
                    merge((Container) item, (Container) cached);
                } else {
                    throw new RuntimeException("Elements with same priority");
                }
            }
        }
    }

    private Widgets readConfiguration(URL url, Validator validator, Unmarshaller unmarshaller) throws IOException, ParserConfigurationException, SAXException, MarshalException, ValidationException {
        InputStream configStream = null;

        try {
            // read widgets.xml file
            configStream = url.openStream();
            // The whole file is parsed to DOM first, so the same tree is both validated and
            // unmarshalled.
            Document configDocument = getDocument(configStream);

            // validate, throws exception
            validator.validate(new DOMSource(configDocument));

            // get the widgets element
            NodeList elements = configDocument.getElementsByTagName("widgets");
            // getElementsByTagName matches the qualified tag name, and only the first match is
            // unmarshalled; other widgets elements in the file are ignored.
            Element e = (Element) elements.item(0);
            if (e == null) {
                throw new RuntimeException("No 'widgets' element in the configuration file.");
            }

            // unmarshall into java object model
            Widgets result = (Widgets) unmarshaller.unmarshal(e);
            return result;
        } finally {
            if (configStream != null) {
                try {
                    configStream.close();
                } catch (IOException e) {
                    log.debug(e.getLocalizedMessage(), e);
                }
            }
        }
    }


    /**
     * Defaults to allowing the generic multiple fallback, which also tries single displays with no
     * owner.
     */
    public <T extends Display> T getDisplay(String name, String owner, boolean multiple, Class<T> clazz) {
        return getDisplay(name, owner, multiple, clazz, true);
    }
    // Finds the cached display for the given property whose type is the lower-cased simple name of clazz.

    public <T extends Display> T getDisplay(String name, String owner, boolean multiple, Class<T> clazz, boolean allowGenericMultiple) {

        // The display type comes from the lower-cased simple class name, e.g. a class named Text
        // gives "text".
        String type = clazz.getSimpleName().toLowerCase();

        T propertyView = (T) getDisplay(name, owner, multiple, type, allowGenericMultiple);

        return propertyView;
    }

    public <T extends Display> T getSdmDisplay(PropertyDescriptor desc, String artifactSdmName, Class<T> clazz) {
        // Passes allowGenericMultiple as true, matching the default in getDisplay.
        boolean allowGenericMultiple = true;
        return getSdmDisplay(desc, artifactSdmName, clazz, allowGenericMultiple);
    }

    public <T extends Display> T getSdmDisplay(PropertyDescriptor desc, String artifactSdmName, Class<T> clazz, boolean allowGenericMultiple) {

        String type = clazz.getSimpleName().toLowerCase();
        Display propertyView = getSdmDisplay(desc, artifactSdmName, type, allowGenericMultiple);
        return (T) propertyView;
    }

    public Display getSdmDisplay(PropertyDescriptor desc, String artifactSdmName, String type, boolean allowGenericMultiple) {
        // A descriptor without cardinality is treated as multiple.
        boolean multiple = desc.getPropertyCardinality() == null || desc.getPropertyCardinality().isMultiple();
        String name = desc.getPropertyName();

        // First tries the property name under the artifact owner, including getDisplay's
        // owner-less and single fallbacks.
        Display propertyView = getDisplay(name, artifactSdmName, multiple, type, allowGenericMultiple);

        if (propertyView == null) {
            // get property type descriptor from sdm property
            name = desc.getPropertyTypeDescriptor().getName();
            propertyView = getDisplay(name, null, multiple, type, allowGenericMultiple);
        }

        if (propertyView == null) {
            // get property type class from sdm property
            PropertyTypeDescriptor typeDesc = desc.getPropertyTypeDescriptor();
            // Third tries a Java class name with no owner: the simple property class for primitive
            // wrappers, otherwise the property type class.
            if (PropertyKind.PRIMITIVE_WRAPPER.equals(typeDesc.getPropertyKind())) {
                name = typeDesc.getSimplePropertyClass().getName();
            } else {
                name = typeDesc.getPropertyTypeClass().getName();
            }

            propertyView = getDisplay(name, null, multiple, type, allowGenericMultiple);
        }
        return propertyView;
    }

    public Display getDisplay(String name, String owner, boolean multiple, String type, boolean allowGenericMultiple) {
        // Example for name "x", owner "a", multiple, type "t" with allowGenericMultiple true: keys
        // tried in order are x_a_multiple_t, x_null_multiple_t, x_a_single_t, x_null_single_t.
        // With false, the last key is not tried. With a null owner, the owner-less retries are
        // skipped because they would repeat the same key.
        Display propertyView = getDisplay(name, owner, multiple, type);

        if (propertyView == null && owner != null) {
            // try displays linked to common property descriptors
            propertyView = getDisplay(name, null, multiple, type);
        }

        // if it was a multiple property, try single display
        if (propertyView == null && multiple && !allowGenericMultiple) {
            propertyView = getDisplay(name, owner, false, type);
        }

        if (propertyView == null && multiple && allowGenericMultiple) {
            propertyView = getDisplay(name, owner, false, type);
            if (propertyView == null && owner != null) {
                propertyView = getDisplay(name, null, false, type);
            }
        }
        return propertyView;
    }

    private Display getDisplay(String name, String owner, boolean multiple, String type) {
        // These strings must match the cardinality type values stored by cacheWidgets, or lookups
        // miss.
        String card = multiple ? "multiple" : "single";
        String key = getKey(name, owner, card, type);
        Display result = getWidgetCache().get(key);
        return result;
    }

    private String getKey(String name, String owner, String card, String type) {
        // Example: getKey("name", null, "single", "text") yields "name_null_single_text", since
        // concatenating null produces "null".
        return name + "_" + owner + "_" + card + "_" + type;
    }

    private Map<String, Display> getWidgetCache() {
        return widgetCache;
    }

    private Map<String, String> getFactoryCache() {
        return factoryCache;
    }

    private DocumentBuilder getDocumentBuilder() throws ParserConfigurationException, SAXException {
        // The factory is created lazily once and kept, but each call gets a new DocumentBuilder.
        // Namespace awareness is needed for the prefixed XPath query and for schema validation of
        // namespaced elements.
        if (documentBuilderFactory == null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            documentBuilderFactory = factory;
        }
        DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
        return docBuilder;
    }

    public String getFactoryId(String propertyName, boolean useDefault) {
        String factoryId = getFactoryCache().get(propertyName);
        // When useDefault is false and no source was configured, the result is null.
        if (factoryId == null && useDefault) {
            factoryId = SdmWidgetModelFactory.BEAN_ID;
        }
        return factoryId;
    }

    /**
     * Always falls back to SdmWidgetModelFactory.BEAN_ID when the property has no configured
     * source.
     */
    public String getFactoryId(String propertyName) {
        return getFactoryId(propertyName, true);
    }

    public <T extends Display> T getFallbackDisplay(Class<T> clazz) {
        String type = clazz.getSimpleName().toLowerCase();
        // Finds the display registered for a widget named java.lang.Object with no owner and
        // single cardinality, which serves as the last resort for any property.
        String key = JAVA_LANG_OBJECT_KEY + type;
        T retVal = (T) widgetCache.get(key);
        return retVal;
    }
}
