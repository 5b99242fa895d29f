// Stand-in for the host: runs the DQL forms this module sends, rewritten to HQL over the repository's data.
package com.hp.systinet.dql;

import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.domain.service.DomainService;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.Authorizer;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs {@code select <alias paths, count(*)> from <type> <alias> [(include_deleted|all_rev)] [where <conditions>]
 * [group by <alias paths>] [order by <alias paths>]} over the entity {@code artifactBase}: conditions are comparisons
 * ({@code = <> < <= > >= like in}) of a path with a {@code :named} argument or literal, joined by
 * {@code and}/{@code or} with parentheses. Paths are the properties that the rows hold as columns; {@code =} and
 * {@code like} also take the stored properties of the type, and {@code not} negates a condition.
 * Only artifacts of the type and its subtypes that the user may read, and not deleted unless asked,
 * are found; {@code (all_rev)} reads the last revisions and the earlier ones kept (entity {@code artifactRev}),
 * deleted ones too, without counts, groups or order.
 * {@code #subdomains('d')} stands for the domain d and all below it. The statistics' join
 * {@code select c._uuid, c.name, count(a._uuid) as count from <type> c join <type> a on bind(c.<relation>)
 * and (c.<relation>.useType = '<use>') where <conditions on a> group by c._uuid, c.name order by count desc, c.name}
 * counts per source the targets of its relations of that use that pass the conditions; sources with none
 * are left out. A {@code Long} compared with {@code _revisionTimestamp} is milliseconds. Any other form
 * throws {@link UnsupportedOperationException} naming it.
 */
@Transactional(readOnly = true)
public class RepositoryQueryService {
    private static final Pattern FORM = Pattern.compile("(?is)\\s*select\\s+(.+?)\\s+from\\s+(\\w+)\\s+(\\w+)"
        + "(?:\\s*\\(([\\w\\s,]*)\\))?(?:\\s+where\\s+(.+?))?(?:\\s+group\\s+by\\s+(.+?))?(?:\\s+order\\s+by\\s+(.+?))?\\s*");
    private static final Pattern ITEM = Pattern.compile("(?is)(count\\(\\*\\)|\\w+\\.\\w+(?:\\.name)?)(?:\\s+as\\s+(\\w+))?");
    private static final String VALUE = "(?::\\w+|'(?:[^']|'')*'|-?\\d+(?:\\.\\d+)?|true|false)";
    private static final Pattern COMPARISON = Pattern.compile("(?is)(\\w+\\.\\w+)\\s*(=|<>|<=|>=|<|>|like\\b|in\\b)\\s*("
        + VALUE + "|\\(\\s*" + VALUE + "(?:\\s*,\\s*" + VALUE + ")*\\s*\\))");
    private static final Pattern ORDER = Pattern.compile("(?is)(\\w+\\.\\w+)(\\s+(?:asc|desc))?");
    private static final Pattern NOT = Pattern.compile("(?is)not(?:\\s+|(?=\\())(.+)");
    private static final Pattern SUBDOMAINS = Pattern.compile("(?i)#subdomains\\('([^']*)'\\)");
    private static final Pattern JOIN = Pattern.compile("(?is)\\s*select\\s+(\\w+)\\._uuid\\s*,\\s*\\1\\.name\\s*,\\s*"
        + "count\\((\\w+)\\._uuid\\)\\s+as\\s+count\\s+from\\s+(\\w+)\\s+\\1\\s+join\\s+(\\w+)\\s+\\2\\s+on\\s+bind\\(\\1\\.(\\w+)\\)"
        + "\\s+and\\s+\\(\\1\\.\\5\\.useType\\s*=\\s*'([^']*)'\\)\\s+where\\s+(.+?)\\s+group\\s+by\\s+\\1\\._uuid\\s*,\\s*\\1\\.name"
        + "\\s+order\\s+by\\s+count\\s+desc\\s*,\\s*\\1\\.name\\s*");

    /** The DQL properties that rows of artifactBase hold as columns, and their columns. */
    private static final Map<String, String> COLUMNS = new HashMap<String, String>();

    static {
        for (String column : Arrays.asList("_uuid", "_artifactSdmName", "name", "_owner", "_domainId", "_deleted",
                "_revisionTimestamp", "_revision", "_localId")) {
            COLUMNS.put(column, column);
        }
        COLUMNS.put("_sdmName", "_artifactSdmName");
        // the lifecycle (stage and process by name)
        COLUMNS.put("_currentStage.name", "_currentStage");
        COLUMNS.put("_lifecycleStatus", "_lifecycleStatus");
        COLUMNS.put("_governanceProcess.name", "_governanceProcess");
    }

    @Autowired
    private SessionFactory sessionFactory;

    @Autowired
    private ArtifactRegistry registry;

    @Autowired
    private SdmCoreHelper sdmCoreHelper;

    @Autowired
    private Authorizer authorizer;

    @Autowired
    private DomainService domainService;

    @Autowired
    private RepositoryService repositoryService;

    /** The DQL model's layers; a query naming a property they add runs through them. */
    @Autowired(required = false)
    private standin.DqlLayers layers;

    public DqlResult query(DqlRequest request) {
        if (layers != null && layers.namesModelProperty(request.getQuery())) {
            return layers.query(request, this);
        }
        Map<String, Object> args = new LinkedHashMap<String, Object>(request.getNamedArgs());
        String text = subdomains(request.getQuery(), args);
        Matcher join = JOIN.matcher(text);
        return join.matches() ? join(join, args) : query(text, args);
    }

    private DqlResult query(String text, Map<String, Object> args) {
        Matcher form = FORM.matcher(text);
        if (!form.matches()) {
            throw unsupported(text);
        }
        String alias = form.group(3);
        List<String> columns = new ArrayList<String>();
        StringBuilder hql = new StringBuilder("select ");
        for (String item : split(form.group(1), ",")) {
            Matcher m = ITEM.matcher(item);
            if (!m.matches()) {
                throw unsupported(item);
            }
            boolean count = m.group(1).toLowerCase().startsWith("count");
            hql.append(columns.isEmpty() ? "" : ", ").append(count ? "count(*)" : path(m.group(1), alias));
            columns.add(m.group(2) != null ? m.group(2) : count ? "count" : m.group(1).substring(m.group(1).indexOf('.') + 1));
        }
        hql.append(" from artifactBase ").append(alias).append(" where ").append(alias).append("._artifactSdmName in (:dqlTypes)");
        boolean includeDeleted = false;
        boolean allRevisions = false;
        for (String flag : form.group(4) == null ? new ArrayList<String>() : split(form.group(4), ",")) {
            if (!"include_deleted".equalsIgnoreCase(flag) && !"all_rev".equalsIgnoreCase(flag)) {
                throw unsupported("(" + flag + ")");
            }
            includeDeleted = true;
            allRevisions |= "all_rev".equalsIgnoreCase(flag);
        }
        if (!includeDeleted) {
            hql.append(" and ").append(alias).append("._deleted = false");
        }
        String access = authorizer.createResourceAccessFilterPrecededByAndInHql(SecurityContext.current(), alias + "._owner",
            alias + "._ownerLowerCase", alias + "._localId", alias + "._domainId", Action.READ);
        hql.append(access);
        if (form.group(5) != null) {
            hql.append(" and (").append(condition(stored(form.group(5), alias, form.group(2), args), alias)).append(')');
        }
        if (form.group(6) != null) {
            hql.append(" group by ");
            for (String item : split(form.group(6), ",")) {
                hql.append(hql.toString().endsWith(" group by ") ? "" : ", ").append(path(item, alias));
            }
        }
        if (form.group(7) != null) {
            hql.append(" order by ");
            for (String item : split(form.group(7), ",")) {
                Matcher m = ORDER.matcher(item);
                if (!m.matches()) {
                    throw unsupported(item);
                }
                hql.append(hql.toString().endsWith(" order by ") ? "" : ", ").append(path(m.group(1), alias))
                    .append(m.group(2) == null ? "" : m.group(2));
            }
        }
        DqlResult result = run(hql.toString(), types(form.group(2)), args, columns);
        if (allRevisions) { // the earlier revisions' rows too, in rows apart, so not with counts, groups or order
            if (hql.indexOf("count(*)") >= 0 || form.group(6) != null || form.group(7) != null) {
                throw unsupported(text);
            }
            String currentAccess = " and " + alias + "._localId in (select cur._localId from artifactBase cur where cur._localId > 0"
                + authorizer.createResourceAccessFilterPrecededByAndInHql(SecurityContext.current(), "cur._owner",
                "cur._ownerLowerCase", "cur._localId", "cur._domainId", Action.READ) + ")"; // the rights of the artifact as it is now
            result.getData().addAll(run(hql.toString().replace(" from artifactBase ", " from artifactRev ").replace(access, currentAccess),
                types(form.group(2)), args, columns).getData());
        }
        return result;
    }

    private DqlResult run(String hql, Collection<String> types, Map<String, Object> args, List<String> columns) {
        Query query = sessionFactory.getCurrentSession().createQuery(hql).setParameterList("dqlTypes", types);
        for (Map.Entry<String, Object> arg : args.entrySet()) {
            if (arg.getValue() instanceof Collection) {
                query.setParameterList(arg.getKey(), (Collection<?>) arg.getValue());
            } else if (arg.getValue() instanceof Long && hql.matches("(?s).*\\._revisionTimestamp\\s*\\S+\\s*:" + arg.getKey() + "\\b.*")) {
                query.setParameter(arg.getKey(), new java.util.Date((Long) arg.getValue()));
            } else {
                query.setParameter(arg.getKey(), arg.getValue());
            }
        }
        List<DqlResultRow> rows = new ArrayList<DqlResultRow>();
        for (Object row : query.list()) {
            rows.add(new DqlResultRow(columns, row instanceof Object[] ? (Object[]) row : new Object[] {row}));
        }
        return new DqlResult(rows);
    }

    /** A condition: comparisons joined by and/or, in parentheses or not. */
    private String condition(String text, String alias) {
        String trimmed = text.trim();
        for (String word : Arrays.asList("or", "and")) {
            List<String> parts = split(trimmed, word);
            if (parts.size() > 1) {
                StringBuilder result = new StringBuilder();
                for (String part : parts) {
                    result.append(result.length() == 0 ? "" : " " + word + " ").append(condition(part, alias));
                }
                return result.toString();
            }
        }
        Matcher not = NOT.matcher(trimmed);
        if (not.matches()) {
            return "not (" + condition(not.group(1), alias) + ")";
        }
        if (trimmed.startsWith("(") && trimmed.endsWith(")")) {
            return "(" + condition(trimmed.substring(1, trimmed.length() - 1), alias) + ")";
        }
        Matcher m = COMPARISON.matcher(trimmed);
        if (!m.matches()) {
            throw unsupported(trimmed);
        }
        return path(m.group(1), alias) + " " + m.group(2) + " " + m.group(3);
    }

    /** The parts of the text between the separator (a character, or a word) outside quotes and parentheses. */
    private static List<String> split(String text, String separator) {
        List<String> parts = new ArrayList<String>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        String lower = text.toLowerCase();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            quoted ^= c == '\'';
            depth += quoted ? 0 : c == '(' ? 1 : c == ')' ? -1 : 0;
            boolean word = separator.length() > 1 && lower.startsWith(separator, i) && i > 0
                && Character.isWhitespace(text.charAt(i - 1)) && i + separator.length() < text.length()
                && Character.isWhitespace(text.charAt(i + separator.length()));
            if (!quoted && depth == 0 && (word || separator.equals(String.valueOf(c)))) {
                parts.add(text.substring(start, i).trim());
                start = i + separator.length();
            }
        }
        parts.add(text.substring(start).trim());
        return parts;
    }

    private String path(String path, String alias) {
        String column = COLUMNS.get(path.substring(path.indexOf('.') + 1));
        if (!path.substring(0, path.indexOf('.')).equals(alias) || column == null) {
            throw unsupported(path);
        }
        return alias + "." + column;
    }

    /** The type and its subtypes that are not abstract. */
    private Collection<String> types(String sdmName) {
        if (registry.getArtifactDescriptor(sdmName) == null) {
            throw new IllegalArgumentException("No such artifact type: " + sdmName);
        }
        return sdmCoreHelper.getConcreteTypeNames(Collections.singleton(sdmName));
    }

    private static UnsupportedOperationException unsupported(String form) {
        return new UnsupportedOperationException("The DQL stand-in does not run this form: " + form);
    }

    // ---- subdomains and the statistics' join ------------------------------------------

    /** Replaces each #subdomains('d') by a named argument: the list of d and the domains below it. */
    private String subdomains(String text, Map<String, Object> args) {
        Matcher m = SUBDOMAINS.matcher(text);
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            String name = "dqlSubdomains" + args.size();
            args.put(name, domainService.getSubdomainIds(m.group(1)));
            m.appendReplacement(result, "(:" + name + ")");
        }
        return m.appendTail(result).toString();
    }

    private DqlResult join(Matcher join, Map<String, Object> args) {
        String source = join.group(1);
        String target = join.group(2);
        Set<Object> targets = new HashSet<Object>();
        for (DqlResultRow row : query("select " + target + "._uuid from " + join.group(4) + " " + target
                + " where " + join.group(7), args).getData()) {
            targets.add(row.getValue(0));
        }
        List<DqlResultRow> rows = new ArrayList<DqlResultRow>();
        for (DqlResultRow row : query("select " + source + "._uuid, " + source + ".name from " + join.group(3) + " " + source,
                new HashMap<String, Object>()).getData()) {
            long count = 0;
            for (Relation relation : repositoryService.getArtifact((Uuid) row.getValue(0)).getMultiRelationProperty(join.group(5))) {
                if (join.group(6).equals(relation.getUseType()) && targets.contains(relation.getTargetUuid())) {
                    count++;
                }
            }
            if (count > 0) {
                rows.add(new DqlResultRow(Arrays.asList("_uuid", "name", "count"), new Object[] {row.getValue(0), row.getValue(1), count}));
            }
        }
        Collections.sort(rows, new Comparator<DqlResultRow>() {
            public int compare(DqlResultRow a, DqlResultRow b) {
                int byCount = ((Long) b.getValue(2)).compareTo((Long) a.getValue(2));
                return byCount != 0 ? byCount : String.valueOf(a.getValue(1)).compareTo(String.valueOf(b.getValue(1)));
            }
        });
        return new DqlResult(rows);
    }

    // ---- conditions on stored properties ----------------------------------------------

    /**
     * Replaces each comparison ({@code =}, {@code like}) of a property of the type (or of a subtype) that is no column
     * by the local ids of the artifacts of the type whose stored value (one of them, for a multiple property) matches.
     */
    @SuppressWarnings("unchecked")
    private String stored(String where, String alias, String type, Map<String, Object> args) {
        Matcher m = COMPARISON.matcher(where);
        StringBuffer result = new StringBuffer();
        List<String> replaced = new ArrayList<String>();
        while (m.find()) {
            String property = m.group(1).substring(m.group(1).indexOf('.') + 1);
            if (!m.group(1).startsWith(alias + ".") || COLUMNS.containsKey(property)) {
                continue;
            }
            String operator = m.group(2).toLowerCase();
            Collection<String> types = types(type);
            boolean known = false;
            for (String name : types) {
                known |= registry.getArtifactDescriptor(name).getPropertyDescriptor(property) != null;
            }
            if (!known || !operator.equals("=") && !operator.equals("like")) {
                throw unsupported(m.group());
            }
            Object value = argument(m.group(3), args);
            List<Object> ids = new ArrayList<Object>();
            for (Object[] row : (List<Object[]>) sessionFactory.getCurrentSession().createQuery("select a._localId, a.data"
                    + " from artifactBase a where a._artifactSdmName in (:types)").setParameterList("types", types).list()) {
                Object stored = ((Map<String, Object>) row[1]).get(property);
                for (Object one : stored instanceof List ? (List<Object>) stored : Collections.singletonList(stored)) {
                    if (operator.equals("=") ? Objects.equals(one, value) || one instanceof Number && value instanceof Number
                        && ((Number) one).doubleValue() == ((Number) value).doubleValue() : one != null && like(String.valueOf(one), String.valueOf(value))) {
                        ids.add(row[0]);
                        break;
                    }
                }
            }
            replaced.add(m.group(3));
            replaceByIds(m, result, alias, "dqlStored" + replaced.size(), ids, args);
        }
        return withoutReplaced(m.appendTail(result).toString(), replaced, args);
    }

    /** Replaces the match by {@code <alias>._localId in (:<name>)}, the ids that argument; none is -1, which no artifact has, also under not. */
    public static void replaceByIds(Matcher m, StringBuffer result, String alias, String name, List<Object> ids, Map<String, Object> args) {
        args.put(name, ids.isEmpty() ? Collections.<Object>singletonList(-1L) : ids);
        m.appendReplacement(result, alias + "._localId in (:" + name + ")");
    }

    /** The text; drops the named arguments of the replaced values that it no longer names. */
    public static String withoutReplaced(String text, List<String> replaced, Map<String, ?> args) {
        for (String value : replaced) {
            if (value.startsWith(":") && !Pattern.compile(value + "\\b").matcher(text).find()) {
                args.remove(value.substring(1));
            }
        }
        return text;
    }

    /** The value of a condition's argument: a named argument's, or a literal's (text, true or false, a number). */
    public static Object argument(String text, Map<String, ?> args) {
        if (text.startsWith(":")) {
            return args.get(text.substring(1));
        }
        return text.startsWith("'") ? text.substring(1, text.length() - 1).replace("''", "'")
            : text.matches("(?i)true|false") ? (Object) Boolean.valueOf(text) : text.contains(".") ? (Object) Double.valueOf(text) : Long.valueOf(text);
    }

    /** Whether the text matches the SQL pattern: % any characters, _ one. */
    private static boolean like(String text, String pattern) {
        StringBuilder regex = new StringBuilder("(?s)");
        for (char c : pattern.toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return text.matches(regex.toString());
    }
}
