package com.hp.systinet.sc.impl.customization;

import com.hp.systinet.sc.customization.CustomizationInfo;

import java.util.Comparator;

/**
 * Used for comparation of customization info.
 * 
 * 
 */
public class CustomizationInfoComparator implements Comparator<CustomizationInfo> {

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(CustomizationInfo ci1, CustomizationInfo ci2) {
        // Orders by id alone, so infos with equal ids compare as equal and a sorted set keeps only
        // one of them.
        return ci1.getId().compareTo(ci2.getId());
    }

}
