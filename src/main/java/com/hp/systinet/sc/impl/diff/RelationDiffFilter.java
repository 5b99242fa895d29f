/*
 * Bean filter for diff rows. It keeps a Difference only when its property's SDM name equals one of
 * the filter's string values, and keeps every row when no values are set.
 */
package com.hp.systinet.sc.impl.diff;

import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.FilterValuesFactory;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.impl.bean.BeanFilter;
import com.hp.systinet.sc.diff.Difference;
import com.hp.systinet.spring.BeanFactoryHelper;

public class RelationDiffFilter implements BeanFilter<String> {

   private CustomFilterDescriptor filterDescriptor;
   private FilterValues<String> values;

   public RelationDiffFilter() {
      this.filterDescriptor = new CustomFilterDescriptor();
      // The values come from the FilterValuesFactory bean, looked up when the filter is
      // constructed and created for String.
      this.values = ((FilterValuesFactory) BeanFactoryHelper.getBean(FilterValuesFactory.class)).createForClass(String.class);
   }

   @Override
   public boolean accept(Object bean) {
      if (values.isEmpty())
         return true;

      for (ValueCondition<String> value : values) {
         // A bean that is not a Difference throws ClassCastException at this cast.
         if (value.getValue().equals(((Difference) bean).getPropertyDescriptor().getPropertyDescriptor().getSdmName()))
            return true;
      }
      return false;
   }

   @Override
   public FilterDescriptor getFilterDescriptor() {
      return filterDescriptor;
   }

   @Override
   public FilterValues<String> getValues() {
      return values;
   }

   @Override
   public boolean matches(FilterDescriptor id) {
      // Matches only a CustomFilterDescriptor equal to this filter's own descriptor.
      if (id instanceof CustomFilterDescriptor) {
         return this.filterDescriptor.equals(id);
      } else
         return false;

   }

   @Override
   public Object clone()
           throws CloneNotSupportedException {
      // The copy is shallow, so the clone shares its descriptor and values with the original.
      return super.clone();
   }
}
