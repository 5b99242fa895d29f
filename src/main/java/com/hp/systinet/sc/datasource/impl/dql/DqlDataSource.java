/*
 * Runs a stored DQL query through the repository query service, narrowed by the data source's
 * filters. createFilter picks each filter's value class and allowed operators from its descriptor.
 * getResult rewrites a copy of the query: it swaps in the configured column paths, takes the alias
 * after the first from-clause entity, and turns every filter with values into a parenthesized
 * condition with named arguments p0, p1, and so on. These conditions are spliced in before any
 * order by, and SimpleResultSet cuts the page from the returned rows in memory.
 */
package com.hp.systinet.sc.datasource.impl.dql;

import com.hp.systinet.dql.DqlRequest;
import com.hp.systinet.dql.DqlResultRow;
import com.hp.systinet.dql.RepositoryQueryService;
import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyKind;
import com.hp.systinet.repository.sdm.desc.PropertyTypeDescriptor;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.sc.datasource.AbstractDataSource;
import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.SimpleResultSet;
import com.hp.systinet.sc.datasource.filter.CategoryOperator;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.RelationFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.SdmPropertyFilter;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.FilterImpl;
import com.hp.systinet.sc.datasource.impl.dql.filter.ArtifactTypeFilter;
import com.hp.systinet.sc.datasource.impl.dql.filter.RelationDqlFilter;
import com.hp.systinet.sc.datasource.impl.dql.value.DomainDqlValue;
import com.hp.systinet.sc.datasource.impl.filter.FilterValuesImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A data source over a DQL query (parameter {@code query}, such as
 * {@code select a._uuid as uuid, a.name as name from businessServiceArtifact a}); each filter adds a
 * condition on the query's alias: a property filter per path ({@code a.name}), a relation filter per
 * relation and property ({@code provides.name}), and the custom filters {@code artifactType} and
 * {@code domain} ({@link DomainDqlValue}s).
 */
public class DqlDataSource extends AbstractDataSource {
    /**
     * Group 1 is the word after the entity that follows the first whitespace-preceded from; for
     * select a.name from businessServiceArtifact a it is a. It is case-insensitive and dot matches
     * newlines.
     */
    private static final Pattern ALIAS = Pattern.compile("(?is).*?\\sfrom\\s+\\w+\\s+(\\w+).*");
    /**
     * The leading whitespace keeps words that merely end in order from matching.
     */
    private static final Pattern ORDER_BY = Pattern.compile("(?is)\\sorder\\s+by\\s");
    /**
     * Only the first match is used; its end, past the trailing whitespace, is where the existing
     * condition gets its opening parenthesis.
     */
    private static final Pattern WHERE = Pattern.compile("(?is)\\swhere\\s");
    /**
     * The lazy select list stops at the first from, so replaceFirst replaces only the select
     * clause.
     */
    private static final Pattern SELECT = Pattern.compile("(?is)^\\s*select\\s+.+?\\s+from\\s");
    private static final String DOMAIN = "domain";

    @Autowired
    private RepositoryQueryService repositoryQueryService;

    @Autowired
    private SdmCoreHelper sdmCoreHelper;

    /**
     * getResult never changes this; it rewrites a local copy, so each call starts from this text.
     */
    private String query;

    @SuppressWarnings("unused")
    private DqlDataSource() {
    }

    @SuppressWarnings("unused")
    private DqlDataSource(Map<String, Object> params) {
        this.query = (String) params.get("query");
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @SuppressWarnings("unchecked")
    public Filter createFilter(FilterDescriptor descriptor) {
        // The property is looked up by the last path segment: a.name gives name, and a name
        // without a dot is used whole because lastIndexOf returns -1.
        if (descriptor instanceof PropertyFilterDescriptor) {
            String path = ((PropertyFilterDescriptor) descriptor).getName();
            PropertyDescriptor property = sdmCoreHelper.getPropertyDescriptor(path.substring(path.lastIndexOf('.') + 1));
            if (property == null) {
                // An unknown property still gets a string filter with EQUALS and LIKE.
                return new FilterImpl<String>(descriptor, stringValues());
            }
            return new SdmPropertyFilter(descriptor, values(property.getPropertyTypeDescriptor()), property);
        } else if (descriptor instanceof RelationFilterDescriptor) {
            String relation = ((RelationFilterDescriptor) descriptor).getRelation();
            // The relation descriptor is looked up by the part before the first dot, so
            // provides.name looks up provides.
            return new RelationDqlFilter((RelationFilterDescriptor) descriptor, stringValues(),
                sdmCoreHelper.getPropertyDescriptor(relation.split("\\.")[0]));
        } else if (descriptor instanceof CustomFilterDescriptor
                && ArtifactTypeFilter.NAME.equals(((CustomFilterDescriptor) descriptor).getName())) {
            return new ArtifactTypeFilter((CustomFilterDescriptor) descriptor, new FilterValuesImpl<String>(String.class,
                Collections.<ValueOperator>singletonList(StringOperator.EQUALS), StringOperator.EQUALS));
        } else if (descriptor instanceof CustomFilterDescriptor && DOMAIN.equals(((CustomFilterDescriptor) descriptor).getName())) {
            // No operators and no default operator; domainCondition reads only the values.
            return new FilterImpl<DomainDqlValue>(descriptor, new FilterValuesImpl<DomainDqlValue>(DomainDqlValue.class,
                Collections.<ValueOperator>emptyList(), null));
        }
        throw new IllegalArgumentException("The DQL data source has no filter for " + descriptor.getType() + " " + descriptor);
    }

    private static FilterValues<String> stringValues() {
        // A new instance on each call, so filters never share one values list; EQUALS is the
        // default.
        return new FilterValuesImpl<String>(String.class, Arrays.<ValueOperator>asList(StringOperator.EQUALS,
            StringOperator.LIKE), StringOperator.EQUALS);
    }

    /** Values of the property type's class: strings and categories with their operators, others without. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static FilterValues values(PropertyTypeDescriptor type) {
        if (type.getPropertyKind() == PropertyKind.PRIMITIVE_WRAPPER) {
            // String properties get EQUALS and LIKE; other wrapper classes get no operators, so
            // their conditions render as equality.
            return String.class.equals(type.getSimplePropertyClass()) ? stringValues()
                : new FilterValuesImpl(type.getSimplePropertyClass(), Collections.emptyList(), null);
        } else if (type.getPropertyKind() == PropertyKind.CATEGORY) {
            return new FilterValuesImpl(type.getPropertyTypeClass(), Arrays.<ValueOperator>asList(CategoryOperator.CONTAINS,
                CategoryOperator.NOT_CONTAINS), CategoryOperator.CONTAINS);
        }
        return new FilterValuesImpl(type.getPropertyTypeClass(), Collections.emptyList(), null);
    }

    /** The filters as Castor writes them: each filter's descriptor, then the filter. */
    public List<Object> getFilterItems() {
        List<Object> items = new ArrayList<Object>();
        for (Filter filter : listFilters()) {
            // Each descriptor comes before its filter, so the list holds two items per filter.
            items.add(filter.getFilterDescriptor());
            items.add(filter);
        }
        return items;
    }

    /** Castor hands each descriptor and filter it read; the filters are added. */
    public void addFilterItem(Object item) {
        if (item instanceof Filter) {
            addFilter((Filter) item);
        }
    }

    /**
     * Runs the query with a condition per filter that has values; the rows have the query's columns,
     * or the columns set (their paths selected instead, known by their aliases).
     */
    public ResultSet getResult(Paginator paginator) {
        String query = this.query;
        final List<String> aliases = new ArrayList<String>();
        // Configured columns replace the select list with their paths; aliases keeps the same
        // order, so alias i names result column i.
        if (getColumns() != null) {
            List<String> paths = new ArrayList<String>();
            for (Column column : getColumns()) {
                paths.add(column.getName());
                aliases.add(column.getAlias());
            }
            // quoteReplacement keeps any $ or backslash in a path literal. For example, paths
            // a.name and a._uuid give select a.name, a._uuid from, followed by the rest of the
            // query.
            query = SELECT.matcher(query).replaceFirst(Matcher.quoteReplacement("select " + StringUtils.join(paths, ", ") + " from "));
        }
        Matcher alias = ALIAS.matcher(query);
        if (!alias.matches()) {
            // matches needs the whole text to fit, so a query without an alias after its entity
            // fails here.
            throw new IllegalStateException("No alias in the query: " + query);
        }
        List<String> conditions = new ArrayList<String>();
        List<Object> args = new ArrayList<Object>();
        for (Filter<?> filter : listFilters()) {
            // Filters without values add no condition; condition appends to args, so argument
            // numbers run on across filters.
            if (!filter.getValues().isFilterValuesEmpty()) {
                conditions.add(condition(filter, alias.group(1), args));
            }
        }
        StringBuilder dql = new StringBuilder(query);
        if (!conditions.isEmpty()) {
            Matcher order = ORDER_BY.matcher(query);
            int at = order.find() ? order.start() : query.length();
            Matcher where = WHERE.matcher(query);
            boolean hasWhere = where.find();
            // With where x order by y and one condition (a.name = :p0), the text after x becomes )
            // and (a.name = :p0) order by y. The later insert of ( after where then gives where
            // (x) and (a.name = :p0). Inserting at the order by first leaves the earlier
            // where.end() offset unchanged.
            String joined = (hasWhere ? ") and " : " where ") + StringUtils.join(conditions, " and ");
            dql.insert(at, joined);
            if (hasWhere) {
                dql.insert(where.end(), "(");
            }
        }
        DqlRequest request = new DqlRequest(dql.toString());
        for (int i = 0; i < args.size(); i++) {
            // The names p0, p1, and so on match the :pN placeholders, because each was numbered by
            // the size of args when its value was added.
            request.addNamedArg("p" + i, args.get(i));
        }
        List<ResultRow> rows = new ArrayList<ResultRow>();
        for (final DqlResultRow row : repositoryQueryService.query(request).getData()) {
            rows.add(new ResultRow() {
                public Object get(String columnId) {
                    // Configured aliases are read by their position in the select list; any other
                    // id goes to row.get by name.
                    return aliases.contains(columnId) ? row.getValue(aliases.indexOf(columnId)) : row.get(columnId);
                }
            });
        }
        // No column metadata is passed; all returned rows count toward the total, and the page is
        // cut from them.
        return new SimpleResultSet(this, Collections.<ColumnMetadata>emptyList(), rows, paginator);
    }

    /** The filter's values as one condition: any of them (by its operator) matches. */
    private static String condition(Filter<?> filter, String alias, List<Object> args) {
        FilterDescriptor descriptor = filter.getFilterDescriptor();
        String path;
        // The domain filter is checked first and builds its own condition.
        if (descriptor instanceof CustomFilterDescriptor && DOMAIN.equals(((CustomFilterDescriptor) descriptor).getName())) {
            return domainCondition(filter, alias, args);
        } else if (filter instanceof ArtifactTypeFilter) {
            path = alias + "._sdmName";
        } else if (descriptor instanceof RelationFilterDescriptor) {
            path = alias + "." + ((RelationFilterDescriptor) descriptor).getRelation();
        } else {
            String name = ((PropertyFilterDescriptor) descriptor).getName();
            // A name that already starts with the alias is kept, so a.name and name both give
            // a.name.
            path = name.startsWith(alias + ".") ? name : alias + "." + name;
        }
        List<String> parts = new ArrayList<String>();
        for (ValueCondition<?> value : filter.getValues()) {
            if (value.getValue() != null) {
                // LIKE renders as like and every other operator as =, and NOT_CONTAINS also adds a
                // not prefix. For example, values foo (EQUALS) and b% (LIKE), with args empty,
                // give (a.name = :p0 or a.name like :p1).
                String operator = StringOperator.LIKE.equals(value.getOperator()) ? " like " : " = ";
                parts.add((CategoryOperator.NOT_CONTAINS.equals(value.getOperator()) ? "not " : "") + path + operator + ":p" + args.size());
                args.add(value.getValue());
            }
        }
        return "(" + StringUtils.join(parts, " or ") + ")";
    }

    /** The artifacts of the domains of the values: a domain's, the user's current one; none for all. */
    private static String domainCondition(Filter<?> filter, String alias, List<Object> args) {
        List<String> parts = new ArrayList<String>();
        for (ValueCondition<?> condition : filter.getValues()) {
            DomainDqlValue value = (DomainDqlValue) condition.getValue();
            if (value == null) {
                continue;
            } else if (value.getType() == DomainDqlValue.DOMAIN_TYPE.all) {
                // The all type matches every row and ends the loop, ignoring the remaining values.
                return "(1 = 1)";
            }
            parts.add(alias + "._domainId = :p" + args.size());
            // The current type takes the working domain of the calling security context at query
            // time; other types use the value itself.
            args.add(value.getType() == DomainDqlValue.DOMAIN_TYPE.current ? SecurityContext.current().getWorkingDomainId()
                : value.getValue());
        }
        return "(" + StringUtils.join(parts, " or ") + ")";
    }
}
