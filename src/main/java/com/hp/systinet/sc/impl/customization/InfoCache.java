/*
 * Serves customization point descriptions from two sources: an XML point list stored as a database
 * property and XML point lists stored as file properties. Each source is deserialized into a list
 * and an id-keyed map. Every public method holds one class-wide lock. Reads first resync the
 * database copy, then reload the file points when the file map is empty or, for single lookups,
 * when the polling interval has passed. A lookup prefers a database entry over a file entry with
 * the same id.
 */
package com.hp.systinet.sc.impl.customization;

import com.hp.systinet.sc.customization.CustomizationHelper;
import com.hp.systinet.sc.customization.CustomizationInfo;
import com.hp.systinet.sc.customization.CustomizationScope;
import com.hp.systinet.sc.customization.CustomizationType;
import com.hp.systinet.sc.customization.L10nCustomization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InfoCache {
    /**
     * File-sourced points by id. When this map is empty, the next read reloads the files.
     */
    private Map<String, CustomizationInfo> customizationPoints;
    /**
     * Database-sourced points by id, checked before the file map.
     */
    private Map<String, CustomizationInfo> dbCustomizationPoints;
    private DatabaseStore databaseStore;
    private FileStore fileStore;
    private Map<String, CustomizationType> customizationTypes;
    private boolean fromDatabase;

    /**
     * Milliseconds at the last file reload; zero until the first reload.
     */
    private long lastUpdateTimestamp;
    /**
     * Milliseconds between file reloads; zero or less turns time-based reloading off.
     */
    private long pollingInterval;

    private List<CustomizationInfo> pointInfos;

    private List<CustomizationInfo> dbPointInfos;

    /**
     * Checksum of the last parsed database XML, so unchanged content is not parsed again.
     */
    private long dbChecksum;

    /**
     * Static, so one lock is shared by every InfoCache instance.
     */
    private static final Object lock = new Object();

    public InfoCache(DatabaseStore databaseStore, FileStore fileStore, long pollingInterval, Map<String, CustomizationType> customizationTypes) {
        this.databaseStore = databaseStore;
        this.fileStore = fileStore;
        this.pollingInterval = pollingInterval;
        this.customizationTypes = customizationTypes;
        customizationPoints = new HashMap<String, CustomizationInfo>();
        dbCustomizationPoints = new HashMap<String, CustomizationInfo>();
        pointInfos = new ArrayList<CustomizationInfo>();
        dbPointInfos = new ArrayList<CustomizationInfo>();
        lastUpdateTimestamp = 0L;
        dbChecksum = 0L;
    }

    public CustomizationInfo getCustomizationInfo(String customizationId, String componentName) {
        CustomizationHelper.checkCustomizationId(customizationId);

        synchronized (lock) {
            refreshFromDB();

            // With an interval of 60000 and a last update at 1000, a call at 61001 reloads the
            // files.
            if (this.customizationPoints.size() == 0 || (this.pollingInterval > 0 && this.lastUpdateTimestamp + this.pollingInterval < System.currentTimeMillis())) {
                refresh();
            }

            CustomizationInfo customizationInfo = this.dbCustomizationPoints.get(customizationId);
            if (customizationInfo == null) {
                customizationInfo = this.customizationPoints.get(customizationId);
            }

            // Fallback for ids found in neither source. The new entry goes into the file map, so
            // it lasts only until the next file reload clears that map.
            if (customizationInfo == null && this.customizationTypes != null && componentName != null) {
                CustomizationType customizationType = this.customizationTypes.get(componentName);
                // An unregistered component name fails with IllegalArgumentException instead of
                // returning null.
                if (customizationType == null) {
                    throw new IllegalArgumentException(new L10nCustomization("ERROR_UNKNOWN_CUSTOMIZATION_TYPE_P2", new String[]{customizationId, componentName}).getString());
                }
                customizationInfo = new CustomizationInfo(customizationId, customizationType.getXsdPath(), customizationType.getLabel(), true);
                this.customizationPoints.put(customizationInfo.getId(), customizationInfo);
            }

            // Null when the id is found nowhere and no fallback applies.
            return customizationInfo;
        }
    }

    /**
     * Parses the database list again only when the cached list is empty or the checksum differs,
     * and marks each entry as non-default and database-sourced. A missing property empties both
     * database caches.
     */
    private void refreshFromDB() {
        String dbPointListXml = this.databaseStore.getProperty("platform.ui.customization.points", CustomizationScope.SYSTEM);
        if (dbPointListXml != null) {
            long checksum = CustomizationHelper.calculateChecksum(dbPointListXml);
            // The empty-list check means the XML is parsed again after invalidate, even when its
            // checksum still matches.
            boolean changed = this.dbPointInfos.size() == 0 || checksum != this.dbChecksum;
            if (changed) {
                this.dbPointInfos.clear();
                this.dbPointInfos.addAll(CustomizationHelper.deserializeCustomizationPoints(dbPointListXml));
                this.dbCustomizationPoints.clear();
                Iterator i = dbPointInfos.iterator();
                while (i.hasNext()) {
                    CustomizationInfo info = (CustomizationInfo) i.next();
                    info.setDefaultCustomization(false);
                    info.setFromDatabase(true);
                    this.dbCustomizationPoints.put(info.getId(), info);
                }
                this.dbChecksum = checksum;
            }
        } else {
            this.dbPointInfos.clear();
            this.dbCustomizationPoints.clear();
        }
    }

    /**
     * Rebuilds the file caches from every value of the multi-valued property, in order. When an id
     * repeats, the later entry replaces the earlier one in the map, while both stay in the list.
     */
    private void refresh() {
        List<String> pointLists = new ArrayList<String>();

        String[] filePointListXmls = this.fileStore.getMultiProperty("platform.ui.customization.points");
        for (int i = 0; i < filePointListXmls.length; i++) {
            pointLists.add(filePointListXmls[i]);
        }

        // With no file lists this throws before any cache is cleared, so the data already loaded
        // stays in place.
        if (pointLists.size() == 0) {
            throw new IllegalStateException(new L10nCustomization("ERROR_NO_CUSTOMIZATION_POINTS_FOUND").getString());
        }

        pointInfos.clear();
        for (String pointList : pointLists) {
            pointInfos.addAll(CustomizationHelper.deserializeCustomizationPoints(pointList));
        }

        this.customizationPoints.clear();

        Iterator i = pointInfos.iterator();
        while (i.hasNext()) {
            CustomizationInfo info = (CustomizationInfo) i.next();
            info.setDefaultCustomization(false);
            info.setFromDatabase(false);
            customizationPoints.put(info.getId(), info);
        }

        // Set after the rebuild, so the polling window starts from a completed reload.
        this.lastUpdateTimestamp = System.currentTimeMillis();
    }

    /**
     * Returns a fresh list with the file points first, then the database points. Files are
     * reloaded only when their map is empty, not by interval. An id present in both sources
     * appears twice.
     */
    public List<CustomizationInfo> getCustomizationInfos() {
        synchronized (lock) {
            refreshFromDB();

            if (this.customizationPoints.size() == 0 ) {
                refresh();
            }

            List<CustomizationInfo> result = new ArrayList<CustomizationInfo>(pointInfos);
            result.addAll(dbPointInfos);
            return result;
        }
    }

    /**
     * Copy of the database points only, taken after resyncing with the stored XML.
     */
    public List<CustomizationInfo> getDBCustomizationInfos() {
        synchronized (lock) {
            refreshFromDB();

            return new ArrayList<CustomizationInfo>(dbPointInfos);
        }
    }

    /**
     * Copy of the file points only. The database is not read and the polling interval is not
     * checked.
     */
    public List<CustomizationInfo> getFileCustomizationInfos() {
        synchronized (lock) {
            synchronized (lock) {
                if (this.customizationPoints.size() == 0 ) {
                    refresh();
                }

                List<CustomizationInfo> result = new ArrayList<CustomizationInfo>(pointInfos);
                return result;
            }
        }
    }

    /**
     * Empties all four caches so the next read parses both sources again. The checksum and the
     * timestamp keep their values.
     */
    public void invalidate() {
        synchronized (lock) {
            this.customizationPoints.clear();
            this.dbCustomizationPoints.clear();
            this.pointInfos.clear();
            this.dbPointInfos.clear();
        }
    }
}
