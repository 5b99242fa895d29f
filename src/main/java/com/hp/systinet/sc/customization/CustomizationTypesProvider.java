/*
 * Source of the CustomizationType beans that the customization code works with.
 */
package com.hp.systinet.sc.customization;

import java.util.List;

/**
 * Gives customization types.
 */
public interface CustomizationTypesProvider {
    List<CustomizationType> getCustomizationTypes();
}
