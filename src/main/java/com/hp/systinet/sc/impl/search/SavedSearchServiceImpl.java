package com.hp.systinet.sc.impl.search;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.configuration.ScopeFactory;
import com.hp.systinet.configuration.scope.Scope;
import com.hp.systinet.sc.configuration.ConfigurationViews;
import com.hp.systinet.sc.configuration.UIConfiguration;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.DataSourceFactory;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.search.SavedSearchDefinition;
import com.hp.systinet.sc.search.SavedSearchService;
import com.hp.systinet.sc.search.SearchDefinition;
import com.hp.systinet.security.auth.SecurityContext;
import com.systinet.uddi.util.UUID;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.XMLContext;
import org.hp.systinet.localization.LocalizedRuntimeException;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.Resource;
import org.xml.sax.InputSource;

/**
 * Keeps each saved search in the current user's configuration scope as two properties,
 * LABEL_SAVE_PREFIX + uuid for the name and DEFINITION_SAVE_PREFIX + uuid for the data source
 * marshalled by Castor. A search counts as present only when both are non-empty.
 */
public class SavedSearchServiceImpl implements SavedSearchService, ApplicationContextAware {
    private ApplicationContext applicationContext;

    private static final String ARTIFACT_TYPES_FROM_CONFIGURATION_FILTER = "artifactType";

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    private static final Log log = LogFactory.getLog(SavedSearchServiceImpl.class);

    /**
     * Path to folder, where are stored castor mapping definitions.
     */
    private static final String TARGET_FOLDER = "/META-INF/castor/search";
    private static final String DATASOURCE_MAPPING_SUFFIX = "-datasource-mapping.xml";
    private static final String FILTER_MAPPING_SUFFIX = "-filter-mapping.xml";

    /**
     * Prefix of strings under which are labels of saved searches saved. (prefix + uuid of saved search)
     */
    private static final String LABEL_SAVE_PREFIX = "platform.ui.savedSearch.labels.";
    /**
     * Prefix of strings under which are definitions (xml) of saved searches saved. (prefix + uuid of saved search)
     */
    private static final String DEFINITION_SAVE_PREFIX = "platform.ui.savedSearch.definitions.";

    private static final String CHAR_ENCODING = "UTF-8";

    @Autowired
    private ScopeFactory scopeFactory;
    @Autowired
    private DataSourceFactory dataSourceFactory;
    @Autowired
    private ConfigurationFacade configurationFacade;
    @Autowired
    private UIConfiguration uiConfiguration;
    @Autowired
    private ConfigurationViews configurationViews;

    /**
     * Create new saved search definition.
     *
     * @return created saved search definition
     */
    public SavedSearchDefinitionImpl createDefinition(SearchDefinition def) {
        SavedSearchDefinitionImpl retVal = new SavedSearchDefinitionImpl();
        retVal.setDataSource(def.getDataSource());
        return retVal;
    }

    /**
     * Save search (name and xml definition) into user configuration.
     *
     * @see com.hp.systinet.sc.search.SavedSearchService#createSearch(com.hp.systinet.sc.search.SavedSearchDefinition)
     */
    public void createSearch(SavedSearchDefinition savedSearchDefinition) {
        // Throws IllegalArgumentException for any other SavedSearchDefinition implementation,
        // before a uuid is assigned.
        SavedSearchDefinitionImpl def = castToImplementation(savedSearchDefinition);

        // A fresh uuid is generated on every call, so saving the same definition twice stores two
        // separate searches.
        def.setUuid(UUID.uuidgen());
        // Marshalling runs before any property is written, so a marshalling failure stores
        // nothing. This path does not apply the isSupported check.
        String xml = saveDataSourceToStringImpl(def.getDataSource());
        String labelId = LABEL_SAVE_PREFIX + def.getUuid();
        String definitionId = DEFINITION_SAVE_PREFIX + def.getUuid();
        // The label is written before the definition. If the second write fails, the label exists
        // without a definition, and checkExistence and loading treat the search as missing.
        configurationFacade.setProperty(getUserScope(), labelId, def.getName());
        configurationFacade.setProperty(getUserScope(), definitionId, xml);
    }

    /**
     * Load datasource and name of already saved search by uuid.
     *
     * @see com.hp.systinet.sc.search.SavedSearchService#getSearch(java.lang.String)
     */
    public SavedSearchDefinition getSearch(String id) {
        // The name is left null here and filled in by the load only when both properties exist.
        // Otherwise the definition comes back with only the uuid set.
        SavedSearchDefinition retVal = createSavedSearchDefinition(id, null);
        loadSavedSearchDefintion(retVal);
        return retVal;
    }

    /**
     * @param id     search identifer
     * @param viewId view whose artifact types limit the search (default view when blank)
     * @return loaded saved search definition
     */
    public SavedSearchDefinition getSearch(String id, String viewId) {
        SavedSearchDefinition retVal = createSavedSearchDefinition(id, null);
        loadSavedSearchDefintion(retVal);
        if (StringUtils.isBlank(viewId)) {
          viewId = configurationViews.getDefaultView();
        }
        // The data source stays unset when the search was not found, and then no view filter is
        // added.
        if (retVal.getDataSource() != null) {
            DataSource dataSource = retVal.getDataSource();
            FilterDescriptor fd = dataSource.createFilterDescriptor("custom");
            ((CustomFilterDescriptor)fd).setName(ARTIFACT_TYPES_FROM_CONFIGURATION_FILTER);
            // The filter is added only if the data source does not already carry the custom
            // "artifactType" filter, so a stored one is kept as is. The added filter lives only in
            // memory and is not written back.
            if (dataSource.findFilter(fd) == null) {
                // limit the search to artifact types available in the view
                Filter<String> filter = dataSource.createFilter(fd);
                for (String sdmName : uiConfiguration.getAvailableArtifactTypes(viewId)) {
                    ValueCondition<String> strValue = filter.getValues().newValue();
                    strValue.setValue(sdmName);
                    filter.getValues().add(strValue);
                }
                dataSource.addFilter(filter);
            }
        }
        return retVal;
    }

    public boolean isSupported(DataSource dataSource) {
        // For example, a class FooDataSource gives "fooDataSource-datasource-mapping.xml", looked
        // up in TARGET_FOLDER. Only the first character is lowercased.
        String fileName = dataSource.getClass().getSimpleName() + DATASOURCE_MAPPING_SUFFIX;
        // make first lower letter
        fileName = fileName.substring(0, 1).toLowerCase() + fileName.substring(1);
        boolean retVal = isFileExisting(fileName);
        return retVal;
    }


    /**
     * List all saved searches in current user context. (result is not containing DataSource - only searches)
     *
     * @see com.hp.systinet.sc.search.SavedSearchService#listDefinitions()
     */
    public Collection<SavedSearchDefinition> listDefinitions() {
        // Returned definitions carry uuid and name only. Use loadDefinitions to fill in their data
        // sources.
        List<SavedSearchDefinition> retVal = new ArrayList<SavedSearchDefinition>();
        Set<String> result = configurationFacade.listProperties(getUserScope(), LABEL_SAVE_PREFIX);
        for (String labelKey : result) {
            // extract uuid of search
            String uuid = labelKey.replaceFirst(LABEL_SAVE_PREFIX, "");
            String name = (String)configurationFacade.getProperty(getUserScope(), labelKey);
            retVal.add(createSavedSearchDefinition(uuid, name));
        }
        // sort list of definitions by name
        Collections.sort(retVal, new Comparator<SavedSearchDefinition>() {
            public int compare(SavedSearchDefinition o1, SavedSearchDefinition o2) {
                // String.compareTo sorts case-sensitively, so "Zeta" sorts before "alpha".
                return o1.getName().compareTo(o2.getName());
            }
        });
        return retVal;
    }

    public void loadDefinitions(Collection<SavedSearchDefinition> defs) {
        for (SavedSearchDefinition savedSearchDefinition : defs) {
            loadSavedSearchDefintion(savedSearchDefinition);
        }
    }

    /**
     * Remove (in current user context) saved search identified with uuid.
     *
     * @see com.hp.systinet.sc.search.SavedSearchService#removeSearch(String)
     */
    public void removeSearch(String id) {
        // Throws IllegalStateException before anything is removed if either property is missing or
        // empty.
        checkExistence(id);
        String nameId = LABEL_SAVE_PREFIX + id;
        String xmlId = DEFINITION_SAVE_PREFIX + id;
        configurationFacade.removeProperty(getUserScope(), nameId);
        configurationFacade.removeProperty(getUserScope(), xmlId);
    }

    /**
     * Update dataSource and name of saved search
     *
     * @see com.hp.systinet.sc.search.SavedSearchService#updateSearch(com.hp.systinet.sc.search.SavedSearchDefinition)
     */
    public void updateSearch(SavedSearchDefinition def) {
        // The uuid must belong to a stored search. Unlike createSearch, this method does not
        // require SavedSearchDefinitionImpl.
        checkExistence(def.getUuid());
        // Marshalling happens before both writes, so a failure leaves the stored search unchanged.
        String xml = saveDataSourceToStringImpl(def.getDataSource());
        String nameId = LABEL_SAVE_PREFIX + def.getUuid();
        String xmlId = DEFINITION_SAVE_PREFIX + def.getUuid();
        configurationFacade.setProperty(getUserScope(), nameId, def.getName());
        configurationFacade.setProperty(getUserScope(), xmlId, xml);
    }

    /**
     * Cast interface saved search definition to it's implementation.
     *
     * @param savedSearchDefinition saved search definition
     * @return implementation of this saved search definition
     * @throws IllegalArgumentException if casting of definition to implementation is unsupported.
     */
    private SavedSearchDefinitionImpl castToImplementation(SavedSearchDefinition savedSearchDefinition) {
        if (!(savedSearchDefinition instanceof SavedSearchDefinitionImpl)) {
            throw new IllegalArgumentException("Unsupported implementation of saveSearchDefinitino (" +
                    savedSearchDefinition.getClass().getName() + ") only supported implementation is " +
                    SavedSearchDefinitionImpl.class.getName());

        }
        return (SavedSearchDefinitionImpl)savedSearchDefinition;
    }

    /**
     * Check if saved search exist. (name and xml definition for this search is stored in configuration)
     *
     * @param uuid identifier of saved search
     * @throws IllegalStateException when saved search doesn't exists
     */
    private void checkExistence(String uuid) throws IllegalStateException {
        String nameId = LABEL_SAVE_PREFIX + uuid;
        String xmlId = DEFINITION_SAVE_PREFIX + uuid;
        String name = (String)configurationFacade.getProperty(getUserScope(), nameId);
        String xml = (String)configurationFacade.getProperty(getUserScope(), xmlId);
        // An empty string counts the same as a missing property.
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(xml))
            throw new IllegalStateException("Saved search (" + nameId + " or " + xmlId + ") doesn't exists in user context (" + SecurityContext.current().getName() + ").");

    }

    /**
     * Create definition instance of saved search.
     *
     * @param uuid identifier of search
     * @param name name of search
     * @return instance of saved search definition
     */
    private SavedSearchDefinition createSavedSearchDefinition(String uuid, String name) {
        SavedSearchDefinitionImpl retVal = new SavedSearchDefinitionImpl();
        retVal.setUuid(uuid);
        retVal.setName(name);
        return retVal;
    }

    private void loadSavedSearchDefintion(SavedSearchDefinition savedSearchDefinition) {
        // Throws IllegalArgumentException for implementations other than
        // SavedSearchDefinitionImpl.
        SavedSearchDefinitionImpl definitionImpl = castToImplementation(savedSearchDefinition);
        String xml = (String)configurationFacade.getProperty(getUserScope(), DEFINITION_SAVE_PREFIX + definitionImpl.getUuid());
        String name = (String)configurationFacade.getProperty(getUserScope(), LABEL_SAVE_PREFIX + definitionImpl.getUuid());
        // Both properties are needed. When either is empty, the definition is left untouched and
        // only a debug line is logged.
        if (!StringUtils.isEmpty(xml) && !StringUtils.isEmpty(name)) {
            DataSource dataSource = loadDataSourceFromString(xml);
            definitionImpl.setDataSource(dataSource);
            definitionImpl.setName(name);
        } else {
            log.debug("Saved search with id " + savedSearchDefinition.getUuid() + " are empty in context " + SecurityContext.current().getName() + ".");
        }
    }

    /**
     * Load data source from previously saved xml.
     *
     * @param xml xml with saved data source
     * @return DataSource instance
     */
    public DataSource loadDataSourceFromString(@NotNull final String xml) {
        // The reader supplies already-decoded characters, so the encoding named in the XML
        // declaration plays no part here.
        InputSource inputSource = new InputSource(new StringReader(xml));
        // The checked Castor and I/O exceptions are logged, then rethrown wrapped in
        // RuntimeException.
        try {
            return loadDataSource(inputSource);
        } catch (IOException e) {
            SavedSearchServiceImpl.log.error("Error during unmarshalling of dataSource.", e);
            throw new RuntimeException(e);
        } catch (MappingException e) {
            SavedSearchServiceImpl.log.error("Error during unmarshalling of dataSource.", e);
            throw new RuntimeException(e);
        } catch (ValidationException e) {
            SavedSearchServiceImpl.log.error("Error during unmarshalling of dataSource.", e);
            throw new RuntimeException(e);
        } catch (MarshalException e) {
            SavedSearchServiceImpl.log.error("Error during unmarshalling of dataSource.", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Parse and eventually unmarshall data source from input stream.
     *
     * @param inputSource source from which will be DataSource parsed
     * @return data source
     * @throws java.io.IOException
     * @throws org.exolab.castor.mapping.MappingException
     *
     * @throws org.exolab.castor.xml.MarshalException
     *
     * @throws org.exolab.castor.xml.ValidationException
     */
    private DataSource loadDataSource(@NotNull final InputSource inputSource) throws IOException, MappingException, MarshalException, ValidationException {
        // Mapping files are read again on every load, because each call builds a new context.
        XMLContext context = getCastorContext();
        Unmarshaller unmarshaller = context.createUnmarshaller();
        // Castor creates objects through DataSourceObjectFactory, which wraps dataSourceFactory.
        unmarshaller.setObjectFactory(new DataSourceObjectFactory(dataSourceFactory));

        DataSource dataSource = (DataSource)unmarshaller.unmarshal(inputSource);
        return dataSource;
    }

    public String saveDataSourceToString(@NotNull final DataSource dataSource) {
        // Data sources that have no "<simpleName>-datasource-mapping.xml" are rejected with a
        // localized exception.
        if (!isSupported(dataSource))
            throw new LocalizedRuntimeException(new L10nApplicationImpl("search.exception.saveUnsupported"));

        return saveDataSourceToStringImpl(dataSource);
    }

    /**
     * Marshal given DataSource into it's xml string representaion.
     *
     * @param dataSource data source which will be marshalled.
     * @return xml representaion of data source
     */
    private String saveDataSourceToStringImpl(@NotNull final DataSource dataSource) {
        try {
            StringWriter writer = new StringWriter();
            XMLContext context = getCastorContext();
            Marshaller marshaller = context.createMarshaller();
            marshaller.setWriter(writer);
            // This sets the encoding declared in the XML header. saveDataSourceToStream encodes
            // the bytes with the same CHAR_ENCODING, so the header matches the bytes.
            marshaller.setEncoding(CHAR_ENCODING);
            marshaller.marshal(dataSource);
            String xml = writer.toString();
            return xml;
        } catch (Exception e) {
            SavedSearchServiceImpl.log.error("Error during marshalling of dataSource.", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Create castor context for saving and loading of data source and filters.
     *
     * @return prepared context with loaded mapping
     * @throws java.io.IOException
     * @throws org.exolab.castor.mapping.MappingException
     */
    private XMLContext getCastorContext() throws IOException, MappingException {
        // Data source mappings are added before filter mappings. If no file matches, the context
        // has no mappings at all.
        List<URL> mappings = getCastorMappingFiles();

        XMLContext context = new XMLContext();
        for (URL mappingUrl : mappings) {
            Mapping mapping = new Mapping();
            mapping.loadMapping(mappingUrl);
            context.addMapping(mapping);
        }
        return context;
    }

    /**
     * Return user scope of authenticated user.
     *
     * @return user's scope
     */
    private Scope getUserScope() {
        // The scope is resolved from the current security context on every call, so all reads and
        // writes go to the calling user's settings.
        Scope retVal = scopeFactory.getUserScope(SecurityContext.current().getName(), "topLevelDomain");
        return retVal;
    }

    /**
     * Return list of all castor mapping files.
     *
     * @return urls to mapping definitions
     * @throws java.io.IOException
     */
    private List<URL> getCastorMappingFiles() throws IOException {
        Resource[] dataSourceResources = applicationContext.getResources(TARGET_FOLDER + "/*" + DATASOURCE_MAPPING_SUFFIX);
        Resource[] filterResources = applicationContext.getResources(TARGET_FOLDER + "/*" + FILTER_MAPPING_SUFFIX);

        List<URL> mappings = new ArrayList<URL>();
        for (Resource resource : dataSourceResources) {
            mappings.add(resource.getURL());
        }
        for (Resource resource : filterResources) {
            mappings.add(resource.getURL());
        }
        return mappings;
    }

    /**
     * Check if file is existing in configuration folder.
     *
     * @param fileName name of file
     * @return true if file is existing. Otherwise false
     */
    private boolean isFileExisting(String fileName) {
        Resource resource = applicationContext.getResource(TARGET_FOLDER + "/" + fileName);
        boolean retVal = resource != null && resource.exists();
        return retVal;
    }


    public InputStream saveDataSourceToStream(@NotNull DataSource dataSource) {
        // This goes through saveDataSourceToString, so unsupported data sources are rejected here
        // too.
        final String xml = saveDataSourceToString(dataSource);
        try {
            return new ByteArrayInputStream(xml.getBytes(CHAR_ENCODING));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public DataSource loadDataSourceFromStream(@NotNull final InputStream stream) {
        // A null stream throws IllegalArgumentException before anything is read.
        Validate.notNull(stream, "stream == null");
        try {
            // A byte stream lets the parser choose the character encoding from the XML
            // declaration.
            final InputSource inputSource = new InputSource(stream);
            return loadDataSource(inputSource);
        } catch (IOException e) {
            SavedSearchServiceImpl.log.error("Error during unmarshalling of dataSource.", e);
            throw new RuntimeException(e);
        } catch (MappingException e) {
            SavedSearchServiceImpl.log.error("Error during unmarshalling of dataSource.", e);
            throw new RuntimeException(e);
        } catch (ValidationException e) {
            SavedSearchServiceImpl.log.error("Error during unmarshalling of dataSource.", e);
            throw new RuntimeException(e);
        } catch (MarshalException e) {
            SavedSearchServiceImpl.log.error("Error during unmarshalling of dataSource.", e);
            throw new RuntimeException(e);
        } finally {
            // The stream is always closed, on success too, so callers must not reuse it. A failure
            // to close is only logged as a warning.
            try {
                stream.close();
            } catch (IOException e) {
                SavedSearchServiceImpl.log.warn(e.getMessage(), e);
            }
        }
    }
}
