/*
 * Turns a DiffApi comparison of two artifacts into paired first/second Difference entries for
 * display. getArtifactDifferencies walks the single-property, multiple-property and category-bag
 * changes from one compare call, skipping any SDM name listed in removeProperties, and then
 * appends whatever each injected DiffProvider returns. getRelationDifferencies makes its own
 * compare call and maps each related-artifact change, skipping names in removeRelations. getDiff
 * and getRelationDiff build the two sides for each change type; both drop UNKNOWN entries unless
 * includeSameValues is set, and both drop properties whose label is null. diffApi, labelResolver
 * and both remove lists are set through setters and are dereferenced without null checks, so they
 * must be set before either public method runs.
 */
package com.hp.systinet.sc.impl.diff;

import static com.hp.systinet.platform.diff.DiffApi.ArtifactChangeType.ADDED;
import static com.hp.systinet.platform.diff.DiffApi.ArtifactChangeType.CHANGED;
import static com.hp.systinet.platform.diff.DiffApi.ArtifactChangeType.REMOVED;
import static com.hp.systinet.platform.diff.DiffApi.ArtifactChangeType.UNKNOWN;

import com.hp.systinet.platform.diff.DiffApi;
import com.hp.systinet.platform.diff.DiffApi.ArtifactChangeType;
import com.hp.systinet.platform.diff.DiffApi.RelatedArtifactChange;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.diff.CategoryDiff;
import com.hp.systinet.sc.diff.DiffPropertyDescriptor;
import com.hp.systinet.sc.diff.DiffProvider;
import com.hp.systinet.sc.diff.Difference;
import com.hp.systinet.sc.diff.PropertyDiff;
import com.hp.systinet.sc.diff.RelationDiff;
import com.hp.systinet.sc.diff.VisualDiffApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hp.systinet.localization.L10n;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implementation of visual diff that works on DiffApi.
 * 
 */
public class VisualDiffImpl implements VisualDiffApi {

  /**
   * Produces the raw comparison, with change maps and related-artifact changes, that every public
   * method converts.
   */
  private DiffApi diffApi;
  private SdmUiLabelResolver labelResolver;
  /**
   * SDM property names excluded from all three built-in loops of getArtifactDifferencies. They are
   * not applied to DiffProvider results.
   */
  private List<String> removeProperties;
  /**
   * SDM relation property names excluded from getRelationDifferencies.
   */
  private List<String> removeRelations;

  /**
   * Extra comparers. Their results are appended as returned, after all built-in differences.
   */
  @Autowired
  private List<DiffProvider> diffProviders;

  public Collection<Difference<?>> getArtifactDifferencies(ArtifactBase first,
                                                           ArtifactBase second,
                                                           boolean includeSameValues) {
    // Each call compares afresh. getRelationDifferencies repeats the compare rather than sharing
    // this result.
    DiffApi.DiffResult diffResult = diffApi.compare(first, second);
    Collection<Difference<?>> result = new ArrayList<Difference<?>>();

    // create diff for single property changes
    for (Map.Entry<PropertyDescriptor, DiffApi.ArtifactChangeType> difference : diffResult.singlePropertyChanges.entrySet()) {
      if (removeProperties.contains(difference.getKey().getSdmName())) {
        continue;
      }

      DiffApi.ArtifactChangeType changeType = difference.getValue();
      PropertyDescriptor property = difference.getKey();
      // Both current values are read by name. For ADDED or REMOVED, getDiff itself puts null on
      // the absent side.
      PropertyValue firstValue = first.getProperty(property.getSdmName());
      PropertyValue secondValue = second.getProperty(property.getSdmName());
      Difference<PropertyDiff> diff = this.getDiff(firstValue, secondValue, property, changeType, includeSameValues);
      if (diff != null) {
        result.add(diff);
      }
    }

    // create diff for multi properties
    for (Map.Entry<PropertyDescriptor, DiffApi.MultiplePropertyChange> difference : diffResult.multiplePropertyChanges.entrySet()) {
      if (removeProperties.contains(difference.getKey().getSdmName())) {
        continue;
      }
      

      DiffApi.MultiplePropertyChange multiChange = difference.getValue();
      PropertyDescriptor property = difference.getKey();
      // A null label hides the whole multi-valued property.
      String label = getMultiplePropertylabel(property.getSdmName());
      if (label == null) {
        continue;
      }
      // The two lists stay index-aligned. For example, added [a] and removed [b] give first
      // [ADDED(null), REMOVED(b)] and second [ADDED(a), REMOVED(null)].
      List<PropertyDiff> firstDiff = new ArrayList<PropertyDiff>();
      List<PropertyDiff> secondDiff = new ArrayList<PropertyDiff>();

      for (SinglePropertyValue value : multiChange.addedValues) {
        // getDiff may return null here, for example when the single-property label is null. Such
        // values are left out of both lists together.
        Difference<PropertyDiff> propDiff = this.getDiff(null, value, property, ADDED, includeSameValues);
        if (propDiff != null) {
          firstDiff.add(propDiff.getFirstValue());
          secondDiff.add(propDiff.getSecondValue());
        }
      }
      for (SinglePropertyValue value : multiChange.removedValues) {
        Difference<PropertyDiff> propDiff = this.getDiff(value, null, property, REMOVED, includeSameValues);
        if (propDiff != null) {
          firstDiff.add(propDiff.getFirstValue());
          secondDiff.add(propDiff.getSecondValue());
        }

      }
      for (SinglePropertyValue value : multiChange.unchangedValues) {
        // The same value fills both sides. getDiff returns null for these unless includeSameValues
        // is set, so unchanged values are then omitted.
        Difference<PropertyDiff> propDiff = this.getDiff(value, value, property, UNKNOWN, includeSameValues);
        if (propDiff != null) {
          firstDiff.add(propDiff.getFirstValue());
          secondDiff.add(propDiff.getSecondValue());
        }
      }
      // The entry is added even when both lists are empty, for example when only unchanged values
      // exist and includeSameValues is false.
      Difference<List<PropertyDiff>> multiDiff = new Difference<List<PropertyDiff>>(new DiffPropertyDescriptor(property, label));
      multiDiff.setFirstValue(firstDiff);
      multiDiff.setSecondValue(secondDiff);
      result.add(multiDiff);
    }

    // create diff for categoryBags
    for (Map.Entry<PropertyDescriptor, Map<String, DiffApi.CategoryBagChange>> cbChange : diffResult.categoryBagChanges.entrySet()) {
      if (removeProperties.contains(cbChange.getKey().getSdmName())) {
        continue;
      }
      
      for (Map.Entry<String, DiffApi.CategoryBagChange> change : cbChange.getValue().entrySet()) {
        // There is one CategoryDiff per artifact side for each taxonomy key. Every loop below adds
        // to both, so their entries line up by position.
        CategoryDiff cd1 = new CategoryDiff();
        cd1.setTaxonomy(change.getKey());

        CategoryDiff cd2 = new CategoryDiff();
        cd2.setTaxonomy(change.getKey());

        // An added category appears only on the second side. A removed category appears only on
        // the first side.
        for (Category cat : change.getValue().addedCategories) {
          PropertyDiff pd1 = new PropertyDiff(ADDED, null);
          PropertyDiff pd2 = new PropertyDiff(ADDED, cat);
          cd1.add(pd1);
          cd2.add(pd2);
        }
        for (Category cat : change.getValue().removedCategories) {
          PropertyDiff pd1 = new PropertyDiff(REMOVED, cat);
          PropertyDiff pd2 = new PropertyDiff(REMOVED, null);
          cd1.add(pd1);
          cd2.add(pd2);
        }
        if (includeSameValues) {
          for (Category cat : change.getValue().unchangedCategories) {
            PropertyDiff pd1 = new PropertyDiff(UNKNOWN, cat);
            PropertyDiff pd2 = new PropertyDiff(UNKNOWN, cat);
            cd1.add(pd1);
            cd2.add(pd2);
          }
        }
        // Both sides fill together, so a taxonomy with only unchanged categories is skipped when
        // includeSameValues is false. This label is not checked for null.
        if (!cd1.isEmpty() && !cd2.isEmpty()) {
          Difference<CategoryDiff> diff = new Difference<CategoryDiff>(new DiffPropertyDescriptor(cbChange.getKey(),
            this.getPropertyLabel(cbChange.getKey().getSdmName())
          ));
          diff.setFirstValue(cd1);
          diff.setSecondValue(cd2);
          result.add(diff);
        }
      }
    }

    for (DiffProvider diffProvider : diffProviders) {
      final Collection<Difference<?>> providerResult = diffProvider.compare(first, second, includeSameValues);
      result.addAll(providerResult);
    }

    return result;
  }

  /**
   * Maps one change to a pair of PropertyDiffs. CHANGED and UNKNOWN keep both values. REMOVED
   * keeps only the first value and ADDED keeps only the second. Any other change type leaves both
   * sides null.
   */
  private Difference<PropertyDiff> getDiff(PropertyValue firstValue, PropertyValue secondValue, PropertyDescriptor property, ArtifactChangeType changeType, boolean includeSameValues) {
    if (changeType.equals(UNKNOWN) && !includeSameValues) {
      return null;
    }
    String label = this.getPropertyLabel(property.getSdmName());
    if (label == null) {
      return null;
    }
    Difference<PropertyDiff> diff = new Difference<PropertyDiff>(new DiffPropertyDescriptor(property, label));
    PropertyDiff firstDiff = null;
    PropertyDiff secondDiff = null;

    if (changeType.equals(UNKNOWN)) {
      firstDiff = new PropertyDiff(UNKNOWN, firstValue);
      secondDiff = new PropertyDiff(UNKNOWN, secondValue);
    } else if (changeType.equals(CHANGED)) {
      firstDiff = new PropertyDiff(CHANGED, firstValue);
      secondDiff = new PropertyDiff(CHANGED, secondValue);
    } else if (changeType.equals(REMOVED)) {
      firstDiff = new PropertyDiff(REMOVED, firstValue);
      secondDiff = new PropertyDiff(REMOVED, null);
    } else if (changeType.equals(ADDED)) {
      firstDiff = new PropertyDiff(ADDED, null);
      secondDiff = new PropertyDiff(ADDED, secondValue);
    }
    diff.setFirstValue(firstDiff);
    diff.setSecondValue(secondDiff);
    return diff;
  }

  /**
   * Works like getDiff, but the single target artifact is placed by change type: on the second
   * side for ADDED, on the first side for REMOVED, and on both sides for CHANGED or UNKNOWN.
   */
  private Difference<RelationDiff> getRelationDiff(ArtifactBase artifact, PropertyDescriptor property, ArtifactChangeType changeType, boolean includeSameValues, int id) {
    if (changeType.equals(UNKNOWN) && !includeSameValues) {
      return null;
    }
    String label = this.getPropertyLabel(property.getSdmName());
    if (label == null) {
      return null;
    }
    // For example, relation name "uses" with id 2 gives the id "uses2". The counter keeps entries
    // for the same relation property distinct.
    Difference<RelationDiff> diff = new Difference<RelationDiff>(new DiffPropertyDescriptor(property, label),
      property.getSdmName() + id); // need customId as property descriptor is not unique for relations
    RelationDiff firstDiff = null;
    RelationDiff secondDiff = null;

    if (changeType.equals(UNKNOWN)) {
      firstDiff = new RelationDiff(UNKNOWN, artifact, label);
      secondDiff = new RelationDiff(UNKNOWN, artifact, label);
    } else if (changeType.equals(CHANGED)) {
      firstDiff = new RelationDiff(CHANGED, artifact, label);
      secondDiff = new RelationDiff(CHANGED, artifact, label);
    } else if (changeType.equals(REMOVED)) {
      firstDiff = new RelationDiff(REMOVED, artifact, label);
      secondDiff = new RelationDiff(REMOVED, null, label);
    } else if (changeType.equals(ADDED)) {
      firstDiff = new RelationDiff(ADDED, null, label);
      secondDiff = new RelationDiff(ADDED, artifact, label);
    }
    diff.setFirstValue(firstDiff);
    diff.setSecondValue(secondDiff);
    return diff;
  }


  public Collection<Difference<?>> getRelationDifferencies(ArtifactBase first, ArtifactBase second, boolean includeSameValues) {
    DiffApi.DiffResult diffResult = diffApi.compare(first, second);
    Collection<Difference<?>> result = new ArrayList<Difference<?>>();

    // The counter advances for every change that passes the removeRelations filter, even when
    // getRelationDiff returns null. For example, if the second of three changes is dropped, the
    // results carry ids 0 and 2.
    int counter = 0;

    for (RelatedArtifactChange relatedChange : diffResult.relatedArtifactChanges) {
      if (removeRelations.contains(relatedChange.property.getSdmName())) {
        continue;
      }
      Difference<?> diff = this.getRelationDiff(relatedChange.targetArtifact, relatedChange.property, relatedChange.changeType, includeSameValues, counter++);
      if (diff != null) {
        result.add(diff);
      }
    }
    return result;
  }

  /**
   * Get label for property with added/ modified/ hidden logic
   *
   * @param propertyName prop name in sdm
   * @return label or null if hidden
   */
  private String getPropertyLabel(String propertyName) {
    // Three system properties get fixed localized labels and never consult labelResolver.
    if ("_revisionTimestamp".equals(propertyName)) {
      return (new DiffL10n("visualDiff_property_modified")).getString();
    }
    if ("_owner".equals(propertyName)) {
      return (new DiffL10n("visualDiff_property_owner")).getString();
    }
    if ("_deleted".equals(propertyName)) {
      return (new DiffL10n("visualDiff_property_deleted")).getString();
    }
    L10n result = labelResolver.getPropertyLabel(propertyName);

    return result.getString();
  }
  
  /**
   * Get label for multi property
   *
   * @param propertyName prop name in sdm
   * @return label or null if hidden
   */
  private String getMultiplePropertylabel(String propertyName) {
    L10n result = labelResolver.getPropertyMultipleLabel(propertyName);
    String label = result.getString();
    // When the resolver's multiple label starts with "@@@", the single-property label is used
    // instead, including the fixed system labels.
    if (label.startsWith("@@@")) {
      label = getPropertyLabel(propertyName);
    }
    
    return label;
  }

  /**
   * Spring injected.
   */
  public void setDiffApi(DiffApi diffApi) {
    this.diffApi = diffApi;
  }

  /**
   * Set labels resolver.
   *
   * @param labelResolver label resolver
   */
  public void setLabelResolver(SdmUiLabelResolver labelResolver) {
    this.labelResolver = labelResolver;
  }
  
  /**
   * Needed before getArtifactDifferencies, which calls contains on this list for every change
   * entry.
   */
  public void setRemoveProperties(List<String> removeProperties) {
    this.removeProperties = removeProperties;
  }
  
  /**
   * Needed before getRelationDifferencies, which calls contains on this list for every related
   * change.
   */
  public void setRemoveRelations(List<String> removeRelations) {
    this.removeRelations = removeRelations;
  }
}
