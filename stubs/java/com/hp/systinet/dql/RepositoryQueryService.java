// Stand-in for the host: runs the DQL forms this module sends, rewritten to HQL over the repository's data.
package com.hp.systinet.dql;

import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.Authorizer;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs {@code select <alias paths, count(*)> from <type> <alias> [(include_deleted|all_rev)] [where <conditions>]
 * [order by <alias paths>]} over the entity {@code artifactBase}: conditions are comparisons
 * ({@code = <> < <= > >= like in}) of a path with a {@code :named} argument or literal, joined by
 * {@code and}/{@code or} with parentheses. Paths are the properties that the rows hold as columns.
 * Only artifacts of the type and its subtypes that the user may read, and not deleted unless asked,
 * are found; {@code (all_rev)} reads the stored last revisions, deleted ones too. Any other form throws {@link UnsupportedOperationException} naming it.
 */
@Transactional(readOnly = true)
public class RepositoryQueryService {
    private static final Pattern FORM = Pattern.compile("(?is)\\s*select\\s+(.+?)\\s+from\\s+(\\w+)\\s+(\\w+)"
        + "(?:\\s*\\(([\\w\\s,]*)\\))?(?:\\s+where\\s+(.+?))?(?:\\s+order\\s+by\\s+(.+?))?\\s*");
    private static final Pattern ITEM = Pattern.compile("(?is)(count\\(\\*\\)|\\w+\\.\\w+(?:\\.name)?)(?:\\s+as\\s+(\\w+))?");
    private static final String VALUE = "(?::\\w+|'(?:[^']|'')*'|-?\\d+|true|false)";
    private static final Pattern COMPARISON = Pattern.compile("(?is)(\\w+\\.\\w+)\\s*(=|<>|<=|>=|<|>|like\\b|in\\b)\\s*("
        + VALUE + "|\\(\\s*" + VALUE + "(?:\\s*,\\s*" + VALUE + ")*\\s*\\))");
    private static final Pattern ORDER = Pattern.compile("(?is)(\\w+\\.\\w+)(\\s+(?:asc|desc))?");

    /** The DQL properties that rows of artifactBase hold as columns, and their columns. */
    private static final Map<String, String> COLUMNS = new HashMap<String, String>();

    static {
        for (String column : Arrays.asList("_uuid", "_artifactSdmName", "name", "_owner", "_domainId", "_deleted",
                "_revisionTimestamp", "_revision", "_localId")) {
            COLUMNS.put(column, column);
        }
        COLUMNS.put("_sdmName", "_artifactSdmName");
        // area H: the lifecycle (stage and process by name)
        COLUMNS.put("_currentStage.name", "_currentStage");
        COLUMNS.put("_lifecycleStatus", "_lifecycleStatus");
        COLUMNS.put("_governanceProcess.name", "_governanceProcess");
    }

    @Autowired
    private SessionFactory sessionFactory;

    @Autowired
    private ArtifactRegistry registry;

    @Autowired
    private Authorizer authorizer;

    /** Area H: the DQL model's layers; a query naming a property they add runs through them. */
    @Autowired(required = false)
    private standin.DqlLayers layers;

    public DqlResult query(DqlRequest request) {
        if (layers != null && layers.namesModelProperty(request.getQuery())) {
            return layers.query(request, this);
        }
        Matcher form = FORM.matcher(request.getQuery());
        if (!form.matches()) {
            throw unsupported(request.getQuery());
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
        for (String flag : form.group(4) == null ? new ArrayList<String>() : split(form.group(4), ",")) {
            if (!"include_deleted".equalsIgnoreCase(flag) && !"all_rev".equalsIgnoreCase(flag)) {
                throw unsupported("(" + flag + ")");
            }
            includeDeleted = true;
        }
        if (!includeDeleted) {
            hql.append(" and ").append(alias).append("._deleted = false");
        }
        hql.append(authorizer.createResourceAccessFilterPrecededByAndInHql(SecurityContext.current(), alias + "._owner",
            alias + "._ownerLowerCase", alias + "._localId", alias + "._domainId", Action.READ));
        if (form.group(5) != null) {
            hql.append(" and (").append(condition(form.group(5), alias)).append(')');
        }
        if (form.group(6) != null) {
            hql.append(" order by ");
            for (String item : split(form.group(6), ",")) {
                Matcher m = ORDER.matcher(item);
                if (!m.matches()) {
                    throw unsupported(item);
                }
                hql.append(hql.toString().endsWith(" order by ") ? "" : ", ").append(path(m.group(1), alias))
                    .append(m.group(2) == null ? "" : m.group(2));
            }
        }
        return run(hql.toString(), types(form.group(2)), request.getNamedArgs(), columns);
    }

    private DqlResult run(String hql, List<String> types, Map<String, Object> args, List<String> columns) {
        Query query = sessionFactory.getCurrentSession().createQuery(hql).setParameterList("dqlTypes", types);
        for (Map.Entry<String, Object> arg : args.entrySet()) {
            if (arg.getValue() instanceof Collection) {
                query.setParameterList(arg.getKey(), (Collection<?>) arg.getValue());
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
    private List<String> types(String sdmName) {
        ArtifactDescriptor descriptor = registry.getArtifactDescriptor(sdmName);
        if (descriptor == null) {
            throw new IllegalArgumentException("No such artifact type: " + sdmName);
        }
        List<String> result = new ArrayList<String>();
        List<ArtifactDescriptor> todo = new ArrayList<ArtifactDescriptor>(Arrays.asList(descriptor));
        while (!todo.isEmpty()) {
            ArtifactDescriptor next = todo.remove(0);
            if (!next.isAbstract()) {
                result.add(next.getSdmName());
            }
            todo.addAll(next.getDirectChildrenArtifacts());
        }
        return result;
    }

    private static UnsupportedOperationException unsupported(String form) {
        return new UnsupportedOperationException("The DQL stand-in does not run this form: " + form);
    }
}
