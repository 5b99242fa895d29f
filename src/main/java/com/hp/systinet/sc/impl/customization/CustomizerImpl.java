/*
 * Serves XML customization settings, keyed by customization ID, to the running server. It reads
 * them through two lazily built caches and stores edits as database properties in user or system
 * scope. It also moves stored data between those scopes through release, discard and reset.
 * Customization points (ID, schema path, label, scopes) kept in the database are saved as one
 * serialized XML list, and points that come from the file store are never added to it. Each write
 * validates the XML against the point's schema, stores it, invalidates the data cache and then
 * tells every injected listener, and export and import carry data entries, an optional point list
 * and a version file in a ZIP archive.
 */
package com.hp.systinet.sc.impl.customization;

import com.hp.systinet.sc.customization.CustomizationChangeListener;
import com.hp.systinet.sc.customization.CustomizationHelper;
import com.hp.systinet.sc.customization.CustomizationInfo;
import com.hp.systinet.sc.customization.CustomizationScope;
import com.hp.systinet.sc.customization.CustomizationState;
import com.hp.systinet.sc.customization.CustomizationType;
import com.hp.systinet.sc.customization.CustomizationTypesProvider;
import com.hp.systinet.sc.customization.CustomizationValidationException;
import com.hp.systinet.sc.customization.Customizer;
import com.hp.systinet.sc.customization.ImportError;
import com.hp.systinet.sc.customization.L10nCustomization;
import com.hp.systinet.security.auth.SecurityContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.xpath.XPath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.XMLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.w3c.dom.Document;

/**
 * Implements customizations for running server.
 */
public class CustomizerImpl implements Customizer {
    /**
     * Maps each component name to its customization type. initCustomizationTypes fills it from all
     * providers, and a later type replaces an earlier one for the same component name. It stays
     * null until the first cache getter runs.
     */
    private Map<String, CustomizationType> customizationTypes;
    /**
     * Holds the same types keyed by schema path, used only for labels in
     * getCustomizationTypeLabel. Its callers fetch the info cache first, so the map is already
     * built when they read it.
     */
    private Map<String, CustomizationType> customizationTypesBySchema;

    /**
     * May be null, in which case no customization types are registered.
     */
    @Autowired
    private List<CustomizationTypesProvider> providers;

    /**
     * Each is told the ID after a save, release, discard or reset of a known customization. A null
     * list is skipped.
     */
    @Autowired
    private List<CustomizationChangeListener> listeners;

    /**
     * Holds customization data under "platform.ui.customization.data." plus the ID, and the
     * database point list under "platform.ui.customization.points". It must be set through its
     * setter before any call that reads or writes data.
     */
    private DatabaseStore databaseStore;
    private FileStore fileStore;
    /**
     * Both caches are created once, under the static lock, by their getters. After that they are
     * only invalidated, never replaced.
     */
    private InfoCache infoCache;
    private DataCache dataCache;
    /**
     * The system property is read in seconds and turned into milliseconds; "30" gives 30000 and
     * the default "0" gives 0. A non-numeric value throws NumberFormatException when the instance
     * is built. The value is handed to both caches.
     */
    private long pollingInterval = Long.valueOf(System.getProperty("hp.systinet.customization.pollingInterval", "0")) * 1000L;

    private static final Log log = LogFactory.getLog(CustomizerImpl.class.getName());

    /**
     * Orders the database point list before it is serialized, so the stored XML does not depend on
     * insertion order.
     */
    private static final CustomizationInfoComparator customizationInfoComparator = new CustomizationInfoComparator();
    /**
     * Static, so one monitor is shared by every instance in the JVM. It guards lazy cache creation
     * and every read-modify-write of the point list. Java monitors are reentrant, so a method that
     * holds it can call another method that takes it.
     */
    private static final Object lock = new Object();

    public static final String CUSTOMIZATION_EXPORT_XML_SUFFIX = ".xml";
    /**
     * Exported as "points.xml" at the archive root; on import only an entry without the data
     * prefix is read as the point list.
     */
    public static final String CUSTOMIZATION_POINTS_EXPORT_ID = "points";
    /**
     * With dots turned into slashes, data for ID "ui.menu" is stored as "data/ui/menu.xml".
     */
    public static final String DATA_DIRECTORY = "data.";
    public static final String INFO_FILE = "customization.properties";
    public static final String INFO_FILE_VERSION = "version";
    /**
     * Import rejects any archive whose info file does not carry exactly this value.
     */
    public static final String INFO_FILE_VERSION_VALUE = "4.0";

    /**
     * Returns the caller's map unchanged when the ID is unknown or has no data. Otherwise it
     * returns a new map in which the customized parameters replace caller entries with the same
     * key.
     */
    public Map customize(String customizationId, String componentName, Map params) {
        long savedTime = System.currentTimeMillis();
        CustomizationInfo customizationInfo = getInfoCache().getCustomizationInfo(customizationId, componentName);
        log.debug(String.format("getCustomizationInfo: id = %s, %d ns", customizationId, (System.currentTimeMillis() - savedTime)));
        if (customizationInfo != null) {
            savedTime = System.currentTimeMillis();
            // The current user's admin role is passed to the data cache along with the info.
            CustomizationData customizationData = getDataCache().getCustomizationData(customizationInfo, componentName, canCustomize());
            log.debug(String.format("getCustomizationData: id = %s, %d ns", customizationId, (System.currentTimeMillis() - savedTime)));
            if (customizationData != null) {
                Map<String, Object> customizedParams = customizationData.getParameters();
                savedTime = System.currentTimeMillis();
                // Copying keeps the caller's map unchanged, since customized keys overwrite it.
                Map result = new HashMap<String, Object> (params);
                for (Map.Entry<String, Object> entry : customizedParams.entrySet()) {
                    Object value = entry.getValue();
                    // Cloneable values are copied through their public clone() so callers cannot
                    // change the cached objects. If reflection fails, a warning is logged and the
                    // cached instance itself is returned.
                    if (value != null && value instanceof Cloneable) {
                        try {
                            Method cloneMethod = value.getClass().getMethod("clone");
                            if (Modifier.isPublic(cloneMethod.getModifiers())) {
                                value = cloneMethod.invoke(value);
                            }
                        }
                        catch (Exception e) {
                            log.warn(e.getMessage(), e);
                        }
                    }
                    // Null customized values are stored as well, so they replace any caller value
                    // under the same key.
                    result.put(entry.getKey(), value);
                }
                log.debug(String.format("clone customization data: id = %s, %d ns", customizationId, (System.currentTimeMillis() - savedTime)));
                return result;
            }
        }
        return params;
    }

    /**
     * Uses the four-argument data lookup with true. It returns null when the ID is unknown or has
     * no data.
     */
    public String getCustomizationXml(String customizationId, String componentName) {
        CustomizationInfo customizationInfo = getInfoCache().getCustomizationInfo(customizationId, componentName);
        if (customizationInfo != null) {
            CustomizationData customizationData = getDataCache().getCustomizationData(customizationInfo, componentName, canCustomize(), true);
            if (customizationData != null) {
                return customizationData.getDocument();
            }
        }
        return null;
    }

    /**
     * Same lookup as getCustomizationXml, but it returns the default document instead of the
     * current one.
     */
    public String getDefaultCustomizationXml(String customizationId, String componentName) {
        CustomizationInfo customizationInfo = getInfoCache().getCustomizationInfo(customizationId, componentName);
        if (customizationInfo != null) {
            CustomizationData customizationData = getDataCache().getCustomizationData(customizationInfo, componentName, canCustomize(), true);
            if (customizationData != null) {
                return customizationData.getDefaultDocument();
            }
        }
        return null;
    }

    /**
     * For an unknown ID, non-admins get the no-permission message and admins get the unknown-ID
     * message. Points that are not user-only also need the admin role.
     */
    public void saveCustomization(String customizationId, String componentName, String customizationXml) throws CustomizationValidationException {
        CustomizationInfo customizationInfo = getInfoCache().getCustomizationInfo(customizationId, componentName);
        if (customizationInfo == null) {
            if (!canCustomize()) throw new IllegalStateException(new L10nCustomization("ERROR_NO_PERMISSION").getString());
            else throw new IllegalStateException(new L10nCustomization("ERROR_UNKNOWN_CUSTOMIZATION_ID_P1", new Object[]{customizationId}).getString());
        }
        if (!customizationInfo.isUserOnlyScope() && !canCustomize()) throw new IllegalStateException(new L10nCustomization("ERROR_NO_PERMISSION").getString());
        // A default customization first gets a database point entry. addCustomizationPoint itself
        // requires the admin role, so a non-admin saving a user-only default customization fails
        // there.
        if (customizationInfo.isDefaultCustomization()) {
            addCustomizationPoint(customizationInfo.getId(), customizationInfo.getXsdPath(), customizationInfo.getLabel(), customizationInfo.getScopes());
        }
        saveCustomizationInternal(customizationInfo, customizationXml);
    }

    /**
     * Builds one XML document from the parameters: a localized header naming the schema file, one
     * fragment per entry, then a footer. It then saves that document like the string overload.
     */
    public void saveCustomization(String customizationId, String componentName, Map<String, Object> customizationParams) throws CustomizationValidationException {
        CustomizationInfo customizationInfo = getInfoCache().getCustomizationInfo(customizationId, componentName);
        if (customizationInfo == null) {
            if (!canCustomize()) throw new IllegalStateException(new L10nCustomization("ERROR_NO_PERMISSION").getString());
            else throw new IllegalStateException(new L10nCustomization("ERROR_UNKNOWN_CUSTOMIZATION_ID_P1", new Object[]{customizationId}).getString());
        }
        if (!customizationInfo.isUserOnlyScope() && !canCustomize()) throw new IllegalStateException(new L10nCustomization("ERROR_NO_PERMISSION").getString());
        if (customizationInfo.isDefaultCustomization()) {
            addCustomizationPoint(customizationInfo.getId(), customizationInfo.getXsdPath(), customizationInfo.getLabel(), customizationInfo.getScopes());
        }
        StringWriter customizationXmlWriter = new StringWriter();
        try {
            Document schemaDocument = DataCache.getCustomizationSchema(customizationInfo.getXsdPath());
            String schemaFileName = customizationInfo.getXsdPath();
            // For example, "xsd/ui/menu.xsd" gives "menu.xsd", and a path without "/" is used
            // whole.
            int index = schemaFileName.lastIndexOf("/");
            if (index >= 0) schemaFileName = schemaFileName.substring(index + 1);

            XPath xpath = DataCache.getXPath();
            customizationXmlWriter.write(new L10nCustomization("CUSTOMIZATION_HEADER_P1", new Object[]{schemaFileName}).getString());
            for (Map.Entry<String, Object> entry : customizationParams.entrySet()) {
                String elementName = entry.getKey();
                String castorMapping = DataCache.getCastorMaping(elementName, schemaDocument, xpath);
                // Without a Castor mapping for the element, the value's toString() becomes the
                // element text; key "size" with value 5 writes "<size>5</size>".
                if ((castorMapping == null) || "".equals(castorMapping)) {
                    customizationXmlWriter.write("<" + elementName + ">" + entry.getValue() + "</" + elementName + ">\n");
                } else {
                    // A new marshaller per entry writes into the shared writer. It omits the XML
                    // declaration and xsi:type so the fragment fits inside the surrounding
                    // document.
                    XMLContext context = new XMLContext();
                    context.setProperty("org.exolab.castor.indent", "true");
                    Marshaller marshaller = context.createMarshaller();
                    marshaller.setWriter(customizationXmlWriter);
                    marshaller.setSuppressXSIType(true);
                    marshaller.setSupressXMLDeclaration(true);
                    Mapping mapping = new Mapping();
                    CustomizationHelper.loadMappingBugWorkaround(mapping, castorMapping, new L10nCustomization("ERROR_CANT_LOAD_MAPPING_FILE_P1"));
                    marshaller.setMapping(mapping);
                    marshaller.marshal(entry.getValue());
                }
            }
            customizationXmlWriter.write(new L10nCustomization("CUSTOMIZATION_FOOTER").getString());
        } catch (Exception e) {
            // Build failures, including mapping-load errors, surface as RuntimeException and not
            // as CustomizationValidationException. Schema validation happens later, in
            // saveCustomizationInternal.
            throw new RuntimeException(e);
        }
        String customizationXml = customizationXmlWriter.toString();
        saveCustomizationInternal(customizationInfo, customizationXml);

    }

    /**
     * Validation runs first, so invalid XML throws and nothing is stored. User-only and releasable
     * points are written to USER scope, where release can publish them later; all others go
     * straight to SYSTEM. The cache is invalidated before listeners run, so listeners that read
     * back see the new data.
     */
    private void saveCustomizationInternal(CustomizationInfo customizationInfo, String customizationXml) throws CustomizationValidationException {
        String customizationId = customizationInfo.getId();
        CustomizationHelper.validate(customizationInfo.getXsdPath(), customizationXml);
        CustomizationScope scope  = (customizationInfo.isUserOnlyScope() || customizationInfo.isReleasableScope())? CustomizationScope.USER : CustomizationScope.SYSTEM;
        databaseStore.setProperty("platform.ui.customization.data." + customizationId, customizationXml, scope);
        getDataCache().invalidate(customizationId);
        if (listeners != null) {
            for (CustomizationChangeListener listener : listeners) {
                listener.customizationChanged(customizationId);
            }
        }
    }

    /**
     * Publishes user data: for each known ID, the USER value is copied to SYSTEM and the USER copy
     * is deleted. Unknown IDs are skipped. A null list returns before the permission check, while
     * an empty list still requires the admin role.
     */
    public void release(List<String> customizationIds) {
        if (customizationIds == null)
            return;
        if (!canCustomize()) throw new IllegalStateException(new L10nCustomization("ERROR_NO_PERMISSION").getString());
        InfoCache infoCache = getInfoCache();
        for (String customizationId : customizationIds) {
            CustomizationInfo customizationInfo = infoCache.getCustomizationInfo(customizationId, null);
            if (customizationInfo != null) {
                // Read before the removal, because the value is needed afterwards. If no user data
                // exists, the null that was read is what gets written to SYSTEM.
                String userValue = databaseStore.getProperty("platform.ui.customization.data." + customizationId, CustomizationScope.USER);
                databaseStore.removeProperty("platform.ui.customization.data." + customizationId, CustomizationScope.USER);
                databaseStore.setProperty("platform.ui.customization.data." + customizationId, userValue, CustomizationScope.SYSTEM);
                getDataCache().invalidate(customizationId);
                if (listeners != null) {
                    for (CustomizationChangeListener listener : listeners) {
                        listener.customizationChanged(customizationId);
                    }
                }
            }
        }
    }

    /**
     * Drops only USER-scope data, so each customization falls back to its system value.
     * Database-defined points left with no system data are collected and removed after the loop,
     * which keeps the point list unchanged while the info cache is being read.
     */
    public void discard(List<String> customizationIds) {
        if (customizationIds == null)
            return;
        if (!canCustomize()) throw new IllegalStateException(new L10nCustomization("ERROR_NO_PERMISSION").getString());
        synchronized(lock) {
            InfoCache infoCache = getInfoCache();
            List<String> pointsToRemove = new ArrayList<String>();
            for (String customizationId : customizationIds) {
                CustomizationInfo customizationInfo = infoCache.getCustomizationInfo(customizationId, null);
                if (customizationInfo != null) {
                    databaseStore.removeProperty("platform.ui.customization.data." + customizationId, CustomizationScope.USER);
                    getDataCache().invalidate(customizationId);
                    // For example, a point created by saving a user-only default customization
                    // that was never released has no system data, so discarding its data removes
                    // the point too.
                    if (customizationInfo.isFromDatabase() && (databaseStore.getProperty("platform.ui.customization.data." + customizationId, CustomizationScope.SYSTEM) == null)) {
                        pointsToRemove.add(customizationId);
                    }
                    if (listeners != null) {
                        for (CustomizationChangeListener listener : listeners) {
                            listener.customizationChanged(customizationId);
                        }
                    }
                }
            }
            for (String customizationId : pointsToRemove) {
                // false keeps the point removal from calling reset on data that is already gone.
                removeCustomizationPointInternal(customizationId, false);
            }
        }
    }

    /**
     * Removes both USER and SYSTEM data for each known ID. Every database-defined point among
     * those IDs is then removed, whether or not data existed.
     */
    public void reset(List<String> customizationIds) {
        if (customizationIds == null)
            return;
        if (!canCustomize()) throw new IllegalStateException(new L10nCustomization("ERROR_NO_PERMISSION").getString());
        synchronized(lock) {
            InfoCache infoCache = getInfoCache();
            List<String> pointsToRemove = new ArrayList<String>();
            for (String customizationId : customizationIds) {
                CustomizationInfo customizationInfo = infoCache.getCustomizationInfo(customizationId, null);
                if (customizationInfo != null) {
                    databaseStore.removeProperty("platform.ui.customization.data." + customizationId, CustomizationScope.USER);
                    databaseStore.removeProperty("platform.ui.customization.data." + customizationId, CustomizationScope.SYSTEM);
                    getDataCache().invalidate(customizationId);
                    if (customizationInfo.isFromDatabase()) pointsToRemove.add(customizationId);
                    if (listeners != null) {
                        for (CustomizationChangeListener listener : listeners) {
                            listener.customizationChanged(customizationId);
                        }
                    }
                }
            }
            for (String customizationId : pointsToRemove) {
                // deleteData false stops removeCustomizationPointInternal from calling reset again
                // for the same ID.
                removeCustomizationPointInternal(customizationId, false);
            }
        }
    }

    /**
     * A null states list returns every customization. Each state is worked out from the database
     * per ID, and each scope set is copied so callers cannot change the info.
     */
    public List<CustomizationState> listCustomizations(List<CustomizationState.STATE> states) {
        List<CustomizationState> results = new ArrayList<CustomizationState>();
        List<CustomizationInfo> customizationInfos = getInfoCache().getCustomizationInfos();
        if (customizationInfos != null) {
            for (CustomizationInfo customizationInfo : customizationInfos) {
                // Up to two database reads per customization, so the cost of listing grows with
                // the number of points.
                CustomizationState.STATE state = getCustomizationState(customizationInfo.getId());
                if ((states == null) || states.contains(state)) {
                    results.add(new CustomizationState(customizationInfo.getId(), customizationInfo.getXsdPath(), customizationInfo.getLabel(), getCustomizationTypeLabel(customizationInfo.getXsdPath()), state, new HashSet<CustomizationScope>(customizationInfo.getScopes()), customizationInfo.isDefaultCustomization()));
                }
            }
        }
        return results;
    }

    /**
     * Returns null for an unknown ID; otherwise it builds the same state object that
     * listCustomizations produces.
     */
    public CustomizationState getCustomization(String customizationId, String componentName) {
        CustomizationInfo customizationInfo = getInfoCache().getCustomizationInfo(customizationId, componentName);
        if (customizationInfo != null) {
            CustomizationState.STATE state = getCustomizationState(customizationInfo.getId());
            return new CustomizationState(customizationId, customizationInfo.getXsdPath(), customizationInfo.getLabel(), getCustomizationTypeLabel(customizationInfo.getXsdPath()), state, new HashSet<CustomizationScope>(customizationInfo.getScopes()), customizationInfo.isDefaultCustomization());
        }
        return null;
    }

    /**
     * Adds or replaces a database point. IDs already listed by the file store are left untouched,
     * and any database entry with the same ID is replaced by the new one. The sorted list is then
     * saved, which also invalidates the info cache.
     */
    public void addCustomizationPoint(String customizationId, String customizationXsdPath, String customizationLabel, Set<CustomizationScope> scopes) {
        if (!canCustomize()) throw new IllegalStateException(new L10nCustomization("ERROR_NO_PERMISSION").getString());
        synchronized(lock) {
            InfoCache infoCache = getInfoCache();
            // File-store points take precedence, so a matching ID ends the call without writing
            // anything.
            List<CustomizationInfo> fileInfos = infoCache.getFileCustomizationInfos();
            if (fileInfos != null) {
                for (CustomizationInfo info: fileInfos) {
                    if (info.getId().equals(customizationId)) {
                        // Customization point is already available in filestore infos, we just don't do anything
                        return;
                    }
                }
            }

            List<CustomizationInfo> infos = infoCache.getDBCustomizationInfos();
            if (infos != null) {
                // Works on a copy so the cached list is changed only through saving and
                // invalidation.
                infos = new ArrayList<CustomizationInfo>(infos);
                for (Iterator<CustomizationInfo> i = infos.iterator(); i.hasNext();) {
                    CustomizationInfo info = i.next();
                    if (customizationId.equals(info.getId())) {
                        i.remove();
                    }
                }
            }
            if (infos == null) {
                infos = new ArrayList<CustomizationInfo>();
            }
            // A null scope set means both SYSTEM and USER.
            if (scopes == null) {
                scopes = new HashSet<CustomizationScope>();
                scopes.add(CustomizationScope.SYSTEM);
                scopes.add(CustomizationScope.USER);
            }
            infos.add(new CustomizationInfo(customizationId, customizationXsdPath, customizationLabel, false, scopes));

            Collections.sort(infos, customizationInfoComparator);
            String pointListXml = CustomizationHelper.serializeCustomizationInfos(infos);
            saveCustomizationInfos(pointListXml);
        }
    }

    /**
     * The public path also deletes the point's data through reset.
     */
    public void removeCustomizationPoint(String customizationId) {
        if (!canCustomize()) throw new IllegalStateException(new L10nCustomization("ERROR_NO_PERMISSION").getString());
        removeCustomizationPointInternal(customizationId, true);
    }

    /**
     * changed becomes true only when the ID is in the database point list, so file-store points
     * and unknown IDs do nothing. The whole step holds the lock, and reset may take it again from
     * the same thread.
     */
    private void removeCustomizationPointInternal(String customizationId, boolean deleteData) {
        synchronized(lock) {
            boolean changed = false;
            InfoCache infoCache = getInfoCache();
            List<CustomizationInfo> infos = infoCache.getDBCustomizationInfos();
            if (infos != null) {
                infos = new ArrayList<CustomizationInfo>(infos);
                for (Iterator<CustomizationInfo> i = infos.iterator(); i.hasNext(); ) {
                    CustomizationInfo info = i.next();
                    if (customizationId.equals(info.getId())) {
                        i.remove();
                        changed = true;
                    }
                }
            }
            if (changed) {
                if (deleteData) {
                    List<String> custIds = new ArrayList<String>();
                    custIds.add(customizationId);
                    // reset still finds the point here because the shortened list has not been
                    // saved yet. For this database point, reset also runs the removal itself with
                    // deleteData false before the list is saved below.
                    reset(custIds);
                }

                String pointListXml = CustomizationHelper.serializeCustomizationInfos(infos);
                saveCustomizationInfos(pointListXml);
                infoCache.invalidate();
            }
        }
    }

    /**
     * The admin role check that guards every mutating method, export and import.
     */
    public boolean canCustomize() {
        return SecurityContext.current().isInRole("CustomizationAdministrator");
    }

    public void setFileStore(FileStore fileStore) {
        this.fileStore = fileStore;
    }

    public void setDatabaseStore(DatabaseStore databaseStore) {
        this.databaseStore = databaseStore;
    }

    /**
     * Rebuilds both type maps from all providers. The component map is built even when no provider
     * is present, so the getters do not call this method again.
     */
    private void initCustomizationTypes() {
        customizationTypes = new HashMap<String, CustomizationType>();
        customizationTypesBySchema = new HashMap<String, CustomizationType>();
        if (providers != null) {
            for (CustomizationTypesProvider provider: providers) {
                List<CustomizationType> customizationTypes = provider.getCustomizationTypes();
                if (customizationTypes != null) {
                    for (CustomizationType type: customizationTypes) {
                        Set<String> componentNames = type.getComponentNames();
                        if (componentNames != null) {
                            for (String componentName: componentNames) {
                                this.customizationTypes.put(componentName, type);
                            }
                        }
                        customizationTypesBySchema.put(type.getXsdPath(), type);
                    }
                }
            }
        }
    }

    /**
     * The static lock ensures concurrent first callers share one cache. Types are built first
     * because the cache constructor receives the component map.
     */
    private InfoCache getInfoCache() {
        synchronized(lock) {
            if (infoCache == null) {
                if (customizationTypes == null) initCustomizationTypes();
                infoCache = new InfoCache(databaseStore, fileStore, pollingInterval, customizationTypes);
            }
            return infoCache;
        }
    }

    private DataCache getDataCache() {
        synchronized(lock) {
            if (dataCache == null) {
                if (customizationTypes == null) initCustomizationTypes();
                dataCache = new DataCache(databaseStore, fileStore, pollingInterval, customizationTypes);
            }
            return dataCache;
        }
    }

    /**
     * The point list is stored in SYSTEM scope, and the info cache is invalidated so the next
     * lookup reads the new list.
     */
    private void saveCustomizationInfos(String pointListXml) {
        databaseStore.setProperty("platform.ui.customization.points", pointListXml, CustomizationScope.SYSTEM);
        getInfoCache().invalidate();
    }

    /**
     * With no user data the state is UNCHANGED. User data equal to the system data gives
     * PUBLIC_CHANGES, and any other user data gives LOCAL_CHANGES; for example, user "<a/>" with
     * no system value gives LOCAL_CHANGES.
     */
    private CustomizationState.STATE getCustomizationState(String customizationId) {
        CustomizationState.STATE state = CustomizationState.STATE.UNCHANGED;
        String userdata = databaseStore.getProperty("platform.ui.customization.data." + customizationId, CustomizationScope.USER);
        if (userdata != null) {
            String systemdata = databaseStore.getProperty("platform.ui.customization.data." + customizationId, CustomizationScope.SYSTEM);
            if (!userdata.equals(systemdata)) {
                state =  CustomizationState.STATE.LOCAL_CHANGES;
            } else {
                state = CustomizationState.STATE.PUBLIC_CHANGES;
            }
        }
        return state;
    }

    /**
     * Returns an empty string when the schema has no type or the type has no label.
     */
    private String getCustomizationTypeLabel(String xsdPath) {
        CustomizationType type = customizationTypesBySchema.get(xsdPath);
        String label = "";
        if (type != null) {
            if (type.getLabel() != null) {
                label = type.getLabel();
            }
        }
        return label;
    }

    /***************************************************************/
    /************** methods for import/export ********************/
    /*************************************************************/
    /**
     * Exports customizations (their current effective user data) with specified IDs to ZIP stream.
     *
     * @param archive output stream
     * @param customizationIds        IDs of customizations
     * @throws java.io.IOException
     */
    public void exportCustomizations(OutputStream archive, List<String> customizationIds) throws IOException {
        // Writes each listed ID's current XML as a data entry. Points found in the database list
        // are added as one point-list entry, followed by the version file. All entries share one
        // timestamp, and closing the ZIP stream in finally also closes the caller's stream.
        if (!canCustomize()) throw new IllegalStateException(new L10nCustomization("ERROR_NO_PERMISSION").getString());

        BufferedOutputStream bos = new BufferedOutputStream(archive);
        ZipOutputStream zos = new ZipOutputStream(bos);
        try {
            /********** item info **********/
            long currentTime = System.currentTimeMillis();
            List<CustomizationInfo> customizationInfos = new ArrayList<CustomizationInfo>();
            InfoCache infoCache = getInfoCache();
            List<CustomizationInfo> dbCustomizationInfos = infoCache.getDBCustomizationInfos();

            /********** customizations **********/
            for (String customizationId : customizationIds) {
                String customizationXml = getCustomizationXml(customizationId, null);
                addArchiveEntry(zos, DATA_DIRECTORY + customizationId, customizationXml, currentTime);
                CustomizationInfo customizationInfo = infoCache.getCustomizationInfo(customizationId, null);
                // Only infos found in the database point list are collected, so file-store points
                // are not written to the exported list.
                if (dbCustomizationInfos.contains(customizationInfo)) customizationInfos.add(customizationInfo);
            }

            /********** customization point list **********/
            if (customizationInfos.size() > 0) {
                String pointListXml = CustomizationHelper.serializeCustomizationInfos(customizationInfos);
                addArchiveEntry(zos, CUSTOMIZATION_POINTS_EXPORT_ID, pointListXml, currentTime);
            }

            /********** add version information file **********/
            addInfoEntry(zos, currentTime);
        } finally {
            zos.close();
        }
    }

    /**
     * Writes the version file under the fixed name "customization.properties", which import checks
     * before it applies anything.
     */
    private void addInfoEntry(ZipOutputStream zos, long currentTime) throws IOException {
        byte[] infoBytes = getCustomizationInfo().getBytes("UTF8");
        ZipEntry zipEntry = new ZipEntry(INFO_FILE);
        zipEntry.setSize(infoBytes.length);
        zipEntry.setTime(currentTime);
        zos.putNextEntry(zipEntry);
        zos.write(infoBytes);
        zos.closeEntry();
    }

    /**
     * Properties.list writes a header line before "version=4.0". Properties.load in getVersion
     * reads that header as an unrelated key and still finds the version.
     */
    private String getCustomizationInfo() {
        Properties info = new Properties();
        info.put(INFO_FILE_VERSION, INFO_FILE_VERSION_VALUE);
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            info.list(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }

    /**
     * Reads from the ZIP stream while it is positioned at the info entry. It returns null when the
     * key is absent, which import treats as an invalid version.
     */
    private String getVersion(InputStream is) throws IOException {
        Properties p = new Properties();
        p.load(is);
        return p.getProperty(INFO_FILE_VERSION);
    }

    /**
     * The second parameter holds the full entry name, either the data prefix plus ID or the points
     * ID. Dots become slashes, so "data.ui.menu" becomes "data/ui/menu.xml".
     */
    private void addArchiveEntry(ZipOutputStream zos, String customizationId, String customizationXml, long currentTime) throws IOException {
        byte[] customizationBytes = customizationXml.getBytes("UTF8");
        String fileName = customizationId.replace('.', '/') +  CUSTOMIZATION_EXPORT_XML_SUFFIX;
        ZipEntry zipEntry = new ZipEntry(fileName);
        zipEntry.setSize(customizationBytes.length);
        zipEntry.setTime(currentTime);
        zos.putNextEntry(zipEntry);
        zos.write(customizationBytes);
        zos.closeEntry();
    }

    /**
     * Imports customizations from ZIP stream.
     *
     * @param archive input stream
     * @param releaseAfterImport if true, all imported customizations are released when no errors occurred
     * @param removeExisting if true, all existing customization data are reset prior to the import
     * @return errors that occured during import
     * @throws java.io.IOException if an I/O error occurs
     * @throws IllegalStateException if the caller is not allowed to customize
     */
    public List<ImportError> importCustomizations(InputStream archive, boolean releaseAfterImport, boolean removeExisting) throws IOException {
        // Reads the whole archive into memory first and then checks the version. It then
        // optionally resets existing data, adds points, saves data entries, and releases them only
        // if no error was recorded.
        if (!canCustomize()) throw new IllegalStateException(new L10nCustomization("ERROR_NO_PERMISSION").getString());

        BufferedInputStream bis = new BufferedInputStream(archive);
        ZipInputStream zis = new ZipInputStream(bis);

        byte[] buffer = new byte[1024];

        String customizationPoints = null;
        Map<String, String> customizationXmls = new HashMap<String, String>();
        String version = null;

        // The info file's name does not end in ".xml", so after its version is read it is not also
        // taken as data.
        for (ZipEntry zipEntry = zis.getNextEntry(); zipEntry != null; zipEntry = zis.getNextEntry()) {
            if (INFO_FILE.equals(zipEntry.getName())) {
                version = getVersion(zis);
            }
            String customizationId = zipEntry.getName();
            if (customizationId.endsWith(CUSTOMIZATION_EXPORT_XML_SUFFIX)) {
                // Traced: "data/ui/menu.xml" becomes "data/ui/menu", then "data.ui.menu", then ID
                // "ui.menu" with the data flag set. "points.xml" becomes the point list, and
                // "ui/menu.xml" without the prefix still counts as data for "ui.menu".
                customizationId = customizationId.substring(0, customizationId.length() - CUSTOMIZATION_EXPORT_XML_SUFFIX.length());
                customizationId = customizationId.replace('/', '.');
                boolean dataDirectory = false;
                if (customizationId.startsWith(DATA_DIRECTORY)) {
                    customizationId = customizationId.substring(DATA_DIRECTORY.length());
                    dataDirectory = true;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Reads until the entry ends, when read returns -1.
                for (int count = zis.read(buffer); count > 0; count = zis.read(buffer)) {
                    baos.write(buffer, 0, count);
                }
                // Decoded as UTF-8 to match the encoding used by export.
                String customizationXml = new String(baos.toByteArray(), "UTF8");
                if (!dataDirectory && customizationId.equals(CUSTOMIZATION_POINTS_EXPORT_ID)) {
                    customizationPoints = customizationXml;
                } else {
                    customizationXmls.put(customizationId, customizationXml);
                }
            }
            zis.closeEntry();
        }

        List<ImportError> errors = new ArrayList<ImportError>();

        // A missing info file leaves version null. That error is returned before any reset, point
        // or data change.
        if (!INFO_FILE_VERSION_VALUE.equals(version)) {
            errors.add(new ImportError(null, new L10nCustomization("ERROR_INVALID_VERSION").getString()));
            return errors;
        }
        else {
            // Everything with local or public changes is reset before the import, so only archive
            // content remains customized.
            if (removeExisting) {
                List<CustomizationState.STATE> states = new ArrayList<CustomizationState.STATE>();
                states.add(CustomizationState.STATE.PUBLIC_CHANGES);
                states.add(CustomizationState.STATE.LOCAL_CHANGES);
                List<String> customizationIds = new ArrayList<String>();
                List<CustomizationState> customizations = listCustomizations(states);
                for (CustomizationState customizationState : customizations) {
                    customizationIds.add(customizationState.getId());
                }
                reset(customizationIds);
            }
            // Set by any point or data entry, even one whose save later fails, so "no importable
            // data" means the archive had neither.
            boolean imported = false;
            if (customizationPoints != null) {
                List<CustomizationInfo> custPoints = CustomizationHelper.deserializeCustomizationPoints(customizationPoints);
                for (CustomizationInfo info: custPoints) {
                    imported = true;
                    addCustomizationPoint(info.getId(), info.getXsdPath(), info.getLabel(), info.getScopes());
                }
            }
            for (Map.Entry<String, String> entry: customizationXmls.entrySet()) {
                try {
                    imported = true;
                    // Each failure of a checked kind is recorded against its ID and the loop
                    // continues. Other runtime exceptions stop the import, and entries already
                    // saved stay saved.
                    saveCustomization(entry.getKey(), null, entry.getValue());
                } catch (CustomizationValidationException e) {
                    errors.add(new ImportError(entry.getKey(), e.getMessage()));
                } catch (IllegalArgumentException e) {
                    errors.add(new ImportError(entry.getKey(), e.getMessage()));
                } catch (IllegalStateException e) {
                    errors.add(new ImportError(entry.getKey(), e.getMessage()));
                }
            }
            if (!imported) {
                errors.add(new ImportError(null, new L10nCustomization("NO_IMPORTABLE_DATA_FOUND").getString()));
            }
        }

        // Any error, including the no-data error, blocks release. Only the data IDs are released,
        // not the point IDs.
        if (releaseAfterImport && errors.size() == 0) {
            List<String> customizationIds = new ArrayList<String>(customizationXmls.keySet());
            release(customizationIds);
        }

        return errors;
    }

}
