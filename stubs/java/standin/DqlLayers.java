// Stand-in for the host: the DQL model's layers, chained at start, and the queries that name the properties they add.
package standin;

import com.hp.systinet.dql.DqlRequest;
import com.hp.systinet.dql.DqlResult;
import com.hp.systinet.dql.DqlResultRow;
import com.hp.systinet.dql.RepositoryQueryService;
import com.hp.systinet.dql.impl.virtual.ArtifactSelectMetadata;
import com.hp.systinet.dql.impl.virtual.DbMediatorVirtuallyEnhanced;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.layers.AbstractEditableLayer;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.model.CustomizableModel;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.utils.DbMediatorDelegateUtils;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.propertytypes.BooleanProperty;
import com.hp.systinet.repository.sdm.propertytypes.DoubleProperty;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.AnonymousTableMappingNode;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.TableResolveResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * At start, chains the {@link AbstractEditableLayer} beans by {@code predecessor} (the first after the
 * stand-in's own layer, whose mediator knows the columns of the resource table {@code ry_resource}) and lets
 * each edit the model. A query that names a property of the model runs as SQL: the DQL stand-in finds the
 * artifacts (type, conditions, access), then each selected or ordered property is the column that the last
 * layer's mediator resolves, its table expression joined on its id columns; a comparison of such a property
 * with a value finds the ids of the rows of its table expression that pass it.
 */
public class DqlLayers implements InitializingBean {
    /** The model's group of system properties. */
    public static final String SYSTEM_PROPERTIES = "systemProperties";

    private static final Pattern FORM = Pattern.compile(
        "(?is)\\s*select\\s+(.+?)\\s+(from\\s+(\\w+)\\s+(\\w+)\\b.*?)(?:\\s+order\\s+by\\s+(.+?))?\\s*");
    private static final Pattern PATH = Pattern.compile("(?is)\\s*(\\w+)\\.(\\w+)(?:\\s+as\\s+(\\w+))?(\\s+(?:asc|desc))?\\s*");
    private static final Pattern CONDITION = Pattern.compile(
        "(?is)(\\w+)\\.(\\w+)\\s*(=|<>|<=|>=|<|>)\\s*(:\\w+|'(?:[^']|'')*'|-?\\d+(?:\\.\\d+)?|true|false)");
    private static final String RESOURCE = "r";

    @Autowired
    private SessionFactory sessionFactory;

    @Autowired(required = false)
    private List<AbstractEditableLayer> layers = new ArrayList<AbstractEditableLayer>();

    private final CustomizableModel model = new CustomizableModel();

    private DbMediatorVirtuallyEnhanced mediator;

    public void afterPropertiesSet() {
        model.propertyGroups.add(new CustomizableModel.CustomizablePropertyGroupDescriptor(SYSTEM_PROPERTIES));
        AbstractEditableLayer previous = new ResourceLayer();
        for (AbstractEditableLayer layer : layers) {
            layer.setPredecessor(previous);
            layer.edit(model);
            previous = layer;
        }
        mediator = previous.getDbMediatorVE();
    }

    public CustomizableModel getModel() {
        return model;
    }

    private PropertyDescriptor modelProperty(String name) {
        for (PropertyDescriptor property : model.properties) {
            if (property.getSdmName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    /** Whether the query names a property of the model. */
    public boolean namesModelProperty(String query) {
        for (PropertyDescriptor property : model.properties) {
            if (Pattern.compile("\\.\\Q" + property.getSdmName() + "\\E(?!\\w)").matcher(query).find()) {
                return true;
            }
        }
        return false;
    }

    /** Runs {@code select a.p [as c], ... from <type> a ... [order by a.p [asc|desc], ...]} as SQL. */
    public DqlResult query(DqlRequest request, RepositoryQueryService service) {
        Matcher form = FORM.matcher(request.getQuery());
        if (!form.matches()) {
            throw unsupported(request);
        }
        Map<String, Object> arguments = new LinkedHashMap<String, Object>(request.getNamedArgs());
        DqlRequest found = new DqlRequest("select " + form.group(4) + "._localId "
            + modelConditions(form.group(2), form.group(3), form.group(4), arguments));
        if (namesModelProperty(found.getQuery())) { // a model property in another form than a comparison with a value
            throw unsupported(request);
        }
        for (Map.Entry<String, Object> argument : arguments.entrySet()) {
            found.addNamedArg(argument.getKey(), argument.getValue());
        }
        List<Object> ids = new ArrayList<Object>();
        for (DqlResultRow row : service.query(found).getData()) {
            ids.add(row.getValue(0));
        }
        StringBuilder joins = new StringBuilder();
        Map<String, String> expressions = new HashMap<String, String>();
        List<String> columns = new ArrayList<String>();
        List<String> properties = new ArrayList<String>();
        StringBuilder sql = new StringBuilder("select ");
        for (String item : form.group(1).split(",")) {
            Matcher path = path(item, form.group(4), request);
            sql.append(columns.isEmpty() ? "" : ", ").append(expression(form.group(3), path.group(2), joins, expressions))
                .append(" c").append(columns.size());
            columns.add(path.group(3) != null ? path.group(3) : path.group(2));
            properties.add(path.group(2));
        }
        StringBuilder order = new StringBuilder();
        for (String item : form.group(5) == null ? new String[0] : form.group(5).split(",")) {
            Matcher path = path(item, form.group(4), request);
            order.append(order.length() == 0 ? " order by " : ", ").append(expression(form.group(3), path.group(2), joins, expressions))
                .append(path.group(4) == null ? "" : path.group(4));
        }
        List<DqlResultRow> rows = new ArrayList<DqlResultRow>();
        if (ids.isEmpty()) {
            return new DqlResult(rows);
        }
        sql.append(" from ").append(DbMediatorDelegateUtils.RESOURCE_TABLE).append(' ').append(RESOURCE).append(joins)
            .append(" where ").append(RESOURCE).append(".id in (:ids)").append(order);
        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(sql.toString());
        for (int i = 0; i < properties.size(); i++) {
            if (modelProperty(properties.get(i)) == null) {
                query.addScalar("c" + i, persister().getPropertyType(properties.get(i)));
            } else {
                query.addScalar("c" + i);
            }
        }
        for (Object result : query.setParameterList("ids", ids).list()) {
            Object[] values = result instanceof Object[] ? (Object[]) result : new Object[] {result};
            for (int i = 0; i < values.length; i++) {
                values[i] = value(modelProperty(properties.get(i)), values[i]);
            }
            rows.add(new DqlResultRow(columns, values));
        }
        return new DqlResult(rows);
    }

    /**
     * Replaces each comparison of a model property with a value by the local ids of the artifacts that pass it: the
     * rows of the table expression that the last layer's mediator gives for the property, by their id column.
     */
    @SuppressWarnings("unchecked")
    private String modelConditions(String text, String type, String alias, Map<String, Object> arguments) {
        Matcher m = CONDITION.matcher(text);
        StringBuffer result = new StringBuffer();
        List<String> replaced = new ArrayList<String>();
        while (m.find()) {
            PropertyDescriptor property = modelProperty(m.group(2));
            if (property == null || !m.group(1).equals(alias)) {
                continue;
            }
            Pair<String, String> table = mediator.getTableNameColumnNameForPrimitiveProperty(type, m.group(2), true, new ArtifactSelectMetadata());
            Object value = RepositoryQueryService.argument(m.group(4), arguments);
            if (property.getPropertyTypeDescriptor().getPropertyTypeClass() == BooleanProperty.class) {
                value = String.valueOf(value).matches("(?i)true|1") ? "1" : "0";
            }
            List<Object> ids = sessionFactory.getCurrentSession().createSQLQuery("select v.id from " + table.getFirst() + " v where v."
                + table.getSecond() + " " + m.group(3) + " :value").addScalar("id", persister().getIdentifierType())
                .setParameter("value", value).list();
            replaced.add(m.group(4));
            RepositoryQueryService.replaceByIds(m, result, alias, "dqlModel" + replaced.size(), ids, arguments);
        }
        return RepositoryQueryService.withoutReplaced(m.appendTail(result).toString(), replaced, arguments);
    }

    private static Matcher path(String item, String alias, DqlRequest request) {
        Matcher path = PATH.matcher(item);
        if (!path.matches() || !path.group(1).equals(alias)) {
            throw unsupported(request);
        }
        return path;
    }

    private static UnsupportedOperationException unsupported(DqlRequest request) {
        return new UnsupportedOperationException("The DQL stand-in does not run this form: " + request.getQuery());
    }

    /** The SQL of the property's column; a table other than the resource table is joined once. */
    private String expression(String type, String property, StringBuilder joins, Map<String, String> expressions) {
        if (!expressions.containsKey(property)) {
            Pair<TableResolveResult, String> resolved = mediator.resolveArtifactPrimitiveProperty(type, property, true, new ArtifactSelectMetadata());
            AnonymousTableMappingNode node = resolved.getFirst().getNode();
            String table = RESOURCE;
            if (node.getParent() != null) {
                table = "v" + expressions.size();
                joins.append(" left join ").append(node.getTable().getTableName()).append(' ').append(table).append(" on ")
                    .append(table).append('.').append(node.getTable().getIdColumn()).append(" = ").append(RESOURCE).append('.')
                    .append(node.getTable().getParentIdColumn());
            }
            expressions.put(property, table + "." + resolved.getSecond());
        }
        return expressions.get(property);
    }

    /** A model property's value as its type has it: BooleanProperty from '1'/'0', DoubleProperty from a number. */
    private static Object value(PropertyDescriptor property, Object value) {
        Class<?> type = property == null || value == null ? null : property.getPropertyTypeDescriptor().getPropertyTypeClass();
        if (type == BooleanProperty.class) {
            return Boolean.valueOf("1".equals(String.valueOf(value)) || Boolean.TRUE.equals(value));
        }
        return type == DoubleProperty.class ? Double.valueOf(((Number) value).doubleValue()) : value;
    }

    private AbstractEntityPersister persister() {
        return (AbstractEntityPersister) sessionFactory.getClassMetadata("artifactBase");
    }

    /** The stand-in's own layer: the columns of the resource table. */
    private class ResourceLayer extends AbstractEditableLayer {
        @Override
        public void edit(CustomizableModel customizableModel) {
        }

        @Override
        public DbMediatorVirtuallyEnhanced getDbMediatorVECacheable() {
            return new DbMediatorVirtuallyEnhanced() {
                public Pair<String, String> getTableNameColumnNameForPrimitiveProperty(String artifactSdmName, String propertyName,
                        boolean lastRevision, ArtifactSelectMetadata artifactMeta) {
                    return new Pair<String, String>(DbMediatorDelegateUtils.RESOURCE_TABLE, column(propertyName));
                }

                public Pair<TableResolveResult, String> resolveArtifactPrimitiveProperty(String artifactSdmName, String propertyName,
                        boolean lastRevision, ArtifactSelectMetadata artifactMeta) {
                    return new Pair<TableResolveResult, String>(new TableResolveResult(
                        DbMediatorDelegateUtils.prepareResourceNode(null, lastRevision)), column(propertyName));
                }
            };
        }

        private String column(String property) {
            try {
                return persister().getPropertyColumnNames(property)[0];
            } catch (HibernateException e) {
                throw new UnsupportedOperationException("The DQL stand-in has no column for the property " + property, e);
            }
        }
    }
}
