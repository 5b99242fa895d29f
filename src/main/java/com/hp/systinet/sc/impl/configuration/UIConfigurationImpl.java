/*
 * Loads every customization whose id ends in ".uiconfig" as a per-view ViewConfiguration and
 * builds two indexes from them: role to an ordered list of views, and view to its sorted roles.
 * init() builds all three maps lazily under a static lock and publishes them through volatile
 * fields. refresh() only clears the initialized flag, so the next read rebuilds; saveConfiguration
 * and customizationChanged both call it. Reads hand out clones of cached configurations. Saves
 * marshal a configuration to XML with Castor, wrap it in a bundle template and store it through
 * the Customizer. Artifact-type queries merge primary and secondary lists and drop policy-related
 * types when licensing disables policy management.
 */
package com.hp.systinet.sc.impl.configuration;

import com.hp.systinet.license.limits.ApplicationLimitsHolder;
import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.sc.configuration.UIConfiguration;
import com.hp.systinet.sc.configuration.UIConfigurationEditor;
import com.hp.systinet.sc.configuration.ViewConfiguration;
import com.hp.systinet.sc.customization.CustomizationChangeListener;
import com.hp.systinet.sc.customization.CustomizationHelper;
import com.hp.systinet.sc.customization.CustomizationScope;
import com.hp.systinet.sc.customization.CustomizationState;
import com.hp.systinet.sc.customization.CustomizationValidationException;
import com.hp.systinet.sc.customization.Customizer;
import com.hp.systinet.sc.customization.L10nCustomization;
import com.systinet.platform.utils.BundleHelper;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.XMLContext;
import org.springframework.beans.factory.annotation.Autowired;

public class UIConfigurationImpl implements UIConfiguration, UIConfigurationEditor,
        CustomizationChangeListener {

    /**
     * Key in the map returned by Customizer.customize under which the view configuration object is
     * expected.
     */
    public static final String UI_CONFIGURATION_KEY = "uiConfiguration";
    /**
     * Only customization ids with this suffix are treated as view configurations, both when
     * loading and when reacting to change events.
     */
    public static final String CUSTOMIZATION_ID_SUFFIX = ".uiconfig";
    public static final String UI_CONFIGURATION_MAPPING =
            "/customization/mapping/configMapping.xml";
    public static final String TAB_CONFIG_SCHEMA = "/customization/schema/config.xsd";

    private Customizer customizer;

    private SdmCoreHelper sdmCoreHelper;
    
    /**
     * Optional; when no holder is injected, filterArtifactTypesByLicense removes nothing.
     */
    @Autowired(required = false)
    private ApplicationLimitsHolder applicationLimitsHolder;

    // role 2 tab mapping
    private volatile Map<String, List<String>> role2view;
    /**
     * Ordered by ViewComparator (weight, then id), so getViews() iterates in display order; views
     * with no roles map to an empty set.
     */
    private volatile Map<String, Set<String>> view2role;

    // {customization id, view configuration}
    private volatile Map<String, ViewConfiguration> configCustomizations;

    /**
     * Read and written only while holding lock; refresh() sets it back to false to force a
     * rebuild.
     */
    private boolean initialized;

    /**
     * Static, so all instances serialize their init and refresh calls on the same monitor.
     */
    private static final Object lock = new Object();
    
    /**
     * Fixed at class load in insertion order and wrapped unmodifiable, so getSystemArtifactTypes
     * can return it directly.
     */
    private static Set<String> systemArtifacts;
    static{
        Set<String> systemArtifactsSet = new LinkedHashSet<String>();
        systemArtifactsSet.add("reportArtifact");
        systemArtifactsSet.add("hpsoaDomainArtifact");
        systemArtifactsSet.add("hpsoaTechnicalPolicyArtifact");
        systemArtifactsSet.add("assertionArtifact");
        systemArtifacts = Collections.unmodifiableSet(systemArtifactsSet);
    }
    /**
     * Every public reader calls this first, so it must return quickly once built: it only checks
     * the flag under the lock and rebuilds when the flag is false.
     */
    private void init() {
        synchronized (lock) {
            if (!initialized) {
                // built aside and set when complete: readers use the maps without the lock
                Map<String, List<String>> role2view = new TreeMap<String, List<String>>();
                Map<String, ViewConfiguration> configCustomizations = new TreeMap<String, ViewConfiguration>();
                Collection<String> viewsWithoutRole = new ArrayList<String>();
                Map<String, Integer> weights = new HashMap<String, Integer>();

                List<CustomizationState> customizationStates = customizer
                        .listCustomizations(null);
                for (CustomizationState state : customizationStates) {
                    String customizationId = state.getId();
                    // Customizations with other ids are ignored entirely and never reach any of
                    // the three maps.
                    if (customizationId.endsWith(CUSTOMIZATION_ID_SUFFIX)) {
                        // Throws IllegalArgumentException if the customization yields no
                        // ViewConfiguration; that aborts the rebuild with initialized still false,
                        // so the next call retries.
                        ViewConfiguration uiConfigInternal = getConfigurationById(customizationId);
                        configCustomizations.put(customizationId, uiConfigInternal);
                        // Hidden views stay in configCustomizations, so getConfiguration still
                        // finds them, but they get no weight and appear in neither role2view nor
                        // view2role.
                        if (uiConfigInternal.isHidden()) {
                            continue;
                        }
                        // A weight of 0 means unset and sorts last; for example, weights 10, 0 and
                        // 5 order as 5, 10, then the unset view.
                        int weight = Integer.MAX_VALUE;
                        if (uiConfigInternal.getWeight() != 0) {
                            weight = uiConfigInternal.getWeight();
                        }
                        weights.put(uiConfigInternal.getId(), weight);
                        Set<String> roles = uiConfigInternal.getRoles();
                        // A view whose roles are null or empty is assigned to no role but is still
                        // listed as a view, through viewsWithoutRole.
                        if (roles != null && !roles.isEmpty()) {
                            for (String role : roles) {
                                List<String> views = role2view.get(role);
                                if (views == null) {
                                    views = new ArrayList<String>();
                                    role2view.put(role, views);
                                }
                                views.add(uiConfigInternal.getId());
                            }
                        } else {
                            viewsWithoutRole.add(uiConfigInternal.getId());
                        }
                    }
                }
                ViewComparator viewComparator = new ViewComparator(weights);
                // Keys are compared with the weight comparator rather than natural order; equal
                // weights fall back to comparing ids, so distinct views never collapse into one
                // key.
                Map<String, Set<String>> view2role = new TreeMap<String, Set<String>>(viewComparator);
                Set<Map.Entry<String, List<String>>> entries = role2view.entrySet();
                for (Map.Entry<String, List<String>> entry : entries) {
                    List<String> views = entry.getValue();
                    // Sorting each role's list gives getView(role) the same weight-then-id order
                    // as view2role.
                    if (views.size() > 1) {
                        Collections.sort(views, viewComparator);
                    }
                    String roleId = entry.getKey();
                    for (String view : views) {
                        Set<String> roleIds = view2role.get(view);
                        if (roleIds == null) {
                            // TreeSet keeps each view's role ids sorted alphabetically and drops
                            // duplicates.
                            roleIds = new TreeSet<String>();
                            view2role.put(view, roleIds);
                        }
                        roleIds.add(roleId);
                    }
                }
                for (String viewId : viewsWithoutRole) {
                    // The shared immutable empty set is stored here, so callers of getRoles must
                    // not add to it.
                    view2role.put(viewId, Collections.EMPTY_SET);
                }
                // All three fields are assigned only after the local maps are complete, so a
                // reader never sees a partly built map.
                this.role2view = role2view;
                this.view2role = view2role;
                this.configCustomizations = configCustomizations;
                initialized = true;
            }
        }
    }

    public void setCustomizer(Customizer customizer) {
        this.customizer = customizer;
    }

    private ViewConfiguration getConfigurationById(String id) {
        // Asks the Customizer to resolve the customization with an empty parameter map and reads
        // back the configuration object it puts there.
        Map params = customizer.customize(id, null, new HashMap());
        Object uiConfigInternal = params.get(UI_CONFIGURATION_KEY);
        if (uiConfigInternal != null && uiConfigInternal instanceof ViewConfiguration) {
            return (ViewConfiguration) uiConfigInternal;
        } else {
            throw new IllegalArgumentException("Unknown config id=" + id);
        }
    }

    /**
     * Maps a view id to its customization id; for example "admin" becomes "admin.uiconfig". A null
     * view is rejected.
     */
    private String getViewCustomizationId(String view) {
        if (view == null) {
            throw new IllegalArgumentException("Invalid view id=" + view);
        }
        return view + CUSTOMIZATION_ID_SUFFIX;
    }

    public Set<String> getAvailableArtifactTypes(String view) {
        init();
        ViewConfiguration uiConfigInternal = getConfiguration(view);
        List<String> primaryArtifacts = uiConfigInternal.getPrimaryArtifacts();
        // Deduplicates across primary and secondary lists and sorts by name; for example [b, a]
        // and [a, c] give {a, b, c}.
        Set<String> result = new TreeSet<String>(); //Sorting needed
        if (primaryArtifacts != null) {
            result.addAll(primaryArtifacts);
        }
        List<String> secondary = uiConfigInternal.getSecondaryArtifacts();
        if (secondary != null) {
            result.addAll(secondary);
        }
        filterArtifactTypesByLicense(result);
        return result;
    }

    /**
     * Union of each view's filtered types; an unknown view in the list makes getConfiguration
     * return null, and the dereference then throws.
     */
    public Set<String> getAvailableArtifactTypes(List<String> views) {
        Set<String> artifacts = new TreeSet<String>();
        for (String view : views) {
            artifacts.addAll(getAvailableArtifactTypes(view));
        }
        return artifacts;
    }

    public Set<String> getAllAvailableArtifactTypes(String view) {
        Set<String> available = getAvailableArtifactTypes(view);
        // The filtered set is passed to getConcreteTypeNames and that result is returned as is.
        return sdmCoreHelper.getConcreteTypeNames(available);
    }

    public Set<String> getAllAvailableArtifactTypes(List<String> views) {
        Set<String> available = getAvailableArtifactTypes(views);
        return sdmCoreHelper.getConcreteTypeNames(available);
    }

    /**
     * Same as getAvailableArtifactTypes but with the primary list only; init runs inside
     * getConfiguration.
     */
    public Set getPrimaryArtifactTypes(String view){
        ViewConfiguration uiConfigInternal = getConfiguration(view);
        Set<String> result = new TreeSet<String>();
        List<String> primary = uiConfigInternal.getPrimaryArtifacts();
        if (primary != null) {
            result.addAll(primary);
        }
        filterArtifactTypesByLicense(result);
        return result;
    }

    public Set getSecondaryArtifactTypes(String view){
        ViewConfiguration uiConfigInternal = getConfiguration(view);
        Set<String> result = new TreeSet<String>();
        List<String> secondary = uiConfigInternal.getSecondaryArtifacts();
        if (secondary != null) {
            result.addAll(secondary);
        }
        filterArtifactTypesByLicense(result);
        return result;
    }

    /**
     * Returns the stored set itself, not a copy; an unknown or hidden view yields the empty set.
     */
    public Set<String> getRoles(String view) {
        init();
        Set<String> result = view2role.get(view);
        if (result != null) {
            return result;
        } else {
            return Collections.EMPTY_SET;
        }
    }

    public void setRoles(String view, Set<String> roles) {
        ViewConfiguration viewConfiguration = getConfiguration(view);
        viewConfiguration.setRoles(roles);
        saveConfiguration(viewConfiguration);
    }

    /**
     * Returns the internal sorted list, or the immutable empty list for a role that no visible
     * view declares.
     */
    public List<String> getView(String role) {
        init();
        List<String> views = role2view.get(role);
        if (views == null) {
            return Collections.EMPTY_LIST;
        }
        return views;
    }

    /**
     * Only roles declared by at least one non-hidden view are present.
     */
    public Set<String> getRoles() {
        init();
        return Collections.unmodifiableSet(role2view.keySet());
    }

    public Set<String> getViews() {
        init();
        return Collections.unmodifiableSet(view2role.keySet());
    }

    public String getHomepageTask(String viewId) {
        init();
        ViewConfiguration config = getConfiguration(viewId);
        return config.getTask();
    }

    public String getLabel(String viewId) {
        init();
        ViewConfiguration config = getConfiguration(viewId);
        return config.getLabel();
    }

    public String getHint(String viewId) {
        init();
        ViewConfiguration config = getConfiguration(viewId);
        return config.getHint();
    }

    /**
     * Collects into a HashSet, so views that share a homepage task contribute it once.
     */
    public Set<String> getHomepageTasks() {
        Set<String> views = getViews();
        Set<String> homepages = new HashSet<String>();
        for (String view : views) {
            homepages.add(getHomepageTask(view));
        }
        return homepages;
    }

    public Set<String> getConfigCustomizationIds() {
        init();
        return Collections.unmodifiableSet(configCustomizations.keySet());
    }

    /**
     * Does not clear the maps; readers keep the old data until the next init() call rebuilds it.
     */
    public void refresh() {
        synchronized (lock) {
            initialized = false;
        }
    }

    public String getDocumentationLink(String viewId) {
        init();
        ViewConfiguration config = getConfiguration(viewId);
        return config.getDocumentationLink();
    }

    public boolean isConsumableOnly(String viewId) {
        init();
        ViewConfiguration config = getConfiguration(viewId);
        return config.isConsumableOnly();
    }

    /**
     * Returns null for a view with no cached configuration; hidden views are found here even
     * though getViews omits them.
     */
    public ViewConfiguration getConfiguration(String view) {
        init();
        String viewId = getViewCustomizationId(view);
        ViewConfiguration viewConfig = configCustomizations.get(viewId);
        if (viewConfig != null) { // return a copy so the cached configuration stays unchanged
            try {
                viewConfig = (ViewConfiguration) viewConfig.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return viewConfig;
    }

    /**
     * These flag getters assume the view exists; a null configuration makes them throw
     * NullPointerException.
     */
    public boolean isVisible(String view) {
        return getConfiguration(view).isVisible();
    }

    public boolean isCustomizable(String view) {
        return getConfiguration(view).isCustomizable();
    }

    public boolean isHidden(String view) {
        return getConfiguration(view).isHidden();
    }

    public boolean isNotAssignable(String view) {
        return getConfiguration(view).isNotAssignable();
    }

    /**
     * Writes through the Customizer and then calls refresh, so the change is visible only after
     * the next rebuild.
     */
    public void saveConfiguration(ViewConfiguration config) {
        String customizationId = getViewCustomizationId(config.getId());
        String configSerialized = serializeViewConfiguration(config);
        // The serialized XML is inserted as the single argument of the bundle's UI configuration
        // template.
        String uiConfigXML = BundleHelper.getString("com.hp.systinet.sc.customization.customizationTemplates$UI_CONFIGURATION_TEMPLATE_P1", new Object[]{configSerialized});
        try {
            CustomizationState state = customizer.getCustomization(customizationId, null);
            // A missing or default-only customization is first registered as a system-scoped point
            // against the config schema, labelled with the view label, before saving.
            if (state == null || state.isDefaultCustomization()) {
                Set<CustomizationScope> scopes = new HashSet<CustomizationScope>();
                scopes.add(CustomizationScope.SYSTEM);
                customizer.addCustomizationPoint(customizationId, TAB_CONFIG_SCHEMA, config
                        .getLabel(), scopes);
            }
            customizer.saveCustomization(customizationId, null, uiConfigXML);
        } catch (CustomizationValidationException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        refresh();
    }


    /**
     * Marshals with the Castor mapping file, with indentation on and no XML declaration or
     * xsi:type attributes, so the output can sit inside the template.
     */
    private String serializeViewConfiguration(ViewConfiguration config) {
        Mapping mapping = new Mapping();
        CustomizationHelper.loadMappingBugWorkaround(mapping,
                UI_CONFIGURATION_MAPPING, new L10nCustomization(
                "ERROR_CANT_LOAD_MAPPING_FILE_P1"));
        StringWriter configXmlWriter = new StringWriter();
        try {
            XMLContext context = new XMLContext();
            context.setProperty("org.exolab.castor.indent", "true");
            Marshaller marshaller = context.createMarshaller();
            marshaller.setWriter(configXmlWriter);
            marshaller.setMapping(mapping);
            marshaller.setSupressXMLDeclaration(true);
            marshaller.setSuppressXSIType(true);
            marshaller.marshal(config);
        } catch (MappingException e) {
            throw new RuntimeException(e);
        } catch (MarshalException e) {
            throw new RuntimeException(e);
        } catch (ValidationException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return configXmlWriter.toString();
    }

    /**
     * Orders view ids by weight ascending, then by id; an id with no weight sorts after every
     * weighted id.
     */
    private static class ViewComparator implements Comparator {
        private Map<String, Integer> weights;

        public ViewComparator(Map<String, Integer> weights) {
            this.weights = weights;
        }

        public int compare(Object o1, Object o2) {
            String view1 = (String) o1;
            // Null ids become empty strings only for the id comparison; the weight lookups below
            // still use the original objects.
            if (view1 == null) {
                view1 = "";
            }
            String view2 = (String) o2;
            if (view2 == null) {
                view2 = "";
            }
            Integer weight1 = weights.get(o1);
            Integer weight2 = weights.get(o2);
            if (weight1 != null) {
                if (weight2 != null) {
                    int compare = weight1.compareTo(weight2);
                    if (compare != 0) {
                        return compare;
                    } else {
                        return view1.compareTo(view2);
                    }
                } else {
                    // A weighted view comes before an unweighted one, and the branch below gives
                    // the reverse, keeping the order consistent.
                    return -1;
                }
            } else {
                if (weight2 != null) {
                    return 1;
                } else {
                    return view1.compareTo(view2);
                }
            }
        }
    }

    public void setSdmCoreHelper(SdmCoreHelper sdmCoreHelper) {
        this.sdmCoreHelper = sdmCoreHelper;
    }
    /**
     * Returns the fixed static set; license filtering is not applied to it.
     */
    public Set<String> getSystemArtifactTypes() {
        return systemArtifacts;
    }

    public String getType(String viewId) {
        init();
        ViewConfiguration config = getConfiguration(viewId);
        return config.getType();
    }

    /**
     * Any change to a ".uiconfig" customization invalidates the whole cache rather than updating a
     * single entry.
     */
    public void customizationChanged(String customizationId) {
        if(customizationId.endsWith(CUSTOMIZATION_ID_SUFFIX)){
            refresh();
        }
    }

    /**
     * Edits the given set in place: when a holder exists and policy management is disabled,
     * removes the three policy-related artifact types, for example turning {assertionArtifact, x}
     * into {x}.
     */
    private void filterArtifactTypesByLicense(Set<String> artifactTypes){
        if(applicationLimitsHolder!=null && applicationLimitsHolder.isPolicyManagementEnabled()==false){
            artifactTypes.remove("hpsoaPolicyReportArtifact");
            artifactTypes.remove("hpsoaTechnicalPolicyArtifact");
            artifactTypes.remove("assertionArtifact");
        }
    }
}
