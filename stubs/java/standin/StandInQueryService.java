// Stand-in for the host: the DQL query forms this module sends, run over the repository's rows.
package standin;

import com.hp.systinet.dql.DqlRequest;
import com.hp.systinet.dql.DqlResult;
import com.hp.systinet.dql.DqlResultRow;
import com.hp.systinet.dql.RepositoryQueryService;
import com.hp.systinet.security.acl.Action;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs {@code select a.p as c, ... from <type> a [(flags)] where a.q='v' and a.r=n}: each selected path
 * ({@code _currentStage.name} reads the stage that {@link Lifecycle} recorded) over the readable rows of
 * the type (the stored last revisions). Other forms throw {@link UnsupportedOperationException}.
 */
@Transactional
public class StandInQueryService implements RepositoryQueryService {
    private static final Pattern SELECT_AS = Pattern.compile(
        "select\\s+(.+?)\\s+from\\s+(\\w+)\\s+(\\w+)\\s*(?:\\((\\w+)\\))?\\s+where\\s+(.+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern COLUMN = Pattern.compile("\\s*(\\w+)\\.(\\w+)(?:\\.name)?\\s+as\\s+(\\w+)\\s*");
    private static final Pattern CONDITION = Pattern.compile("\\s*(\\w+)\\.(\\w+)\\s*=\\s*'?([^']*?)'?\\s*");

    @Autowired
    private SessionFactory sessionFactory;

    @Autowired
    private StandInRepository repository;

    public DqlResult query(DqlRequest request) {
        Matcher query = SELECT_AS.matcher(request.getQuery().trim());
        if (!query.matches()) {
            throw new UnsupportedOperationException("DQL form not supported by the stand-in: " + request.getQuery());
        }
        Map<String, String> columns = new LinkedHashMap<String, String>();
        for (String item : query.group(1).split(",")) {
            columns.put(group(COLUMN, item, 3, request), group(COLUMN, item, 2, request));
        }
        StringBuilder hql = new StringBuilder("from artifactBase where _artifactSdmName = :type");
        Map<String, Object> arguments = new LinkedHashMap<String, Object>();
        arguments.put("type", query.group(2));
        for (String condition : query.group(5).split("(?i)\\s+and\\s+")) {
            String property = group(CONDITION, condition, 2, request);
            String value = group(CONDITION, condition, 3, request);
            hql.append(" and str(").append(property).append(") = :").append(property);
            arguments.put(property, value);
        }
        org.hibernate.Query hqlQuery = sessionFactory.getCurrentSession().createQuery(hql.toString());
        for (Map.Entry<String, Object> argument : arguments.entrySet()) {
            hqlQuery.setParameter(argument.getKey(), argument.getValue());
        }
        List<DqlResultRow> rows = new ArrayList<DqlResultRow>();
        for (Object found : hqlQuery.list()) {
            ArtifactRow row = (ArtifactRow) found;
            if (repository.testAccess(row._uuid, new Action[] {Action.READ})) {
                Map<String, Object> values = new LinkedHashMap<String, Object>();
                for (Map.Entry<String, String> column : columns.entrySet()) {
                    values.put(column.getKey(), row.data.get(column.getValue()));
                }
                rows.add(new DqlResultRow(values));
            }
        }
        return new DqlResult(rows);
    }

    private static String group(Pattern pattern, String text, int group, DqlRequest request) {
        Matcher matcher = pattern.matcher(text);
        if (!matcher.matches()) {
            throw new UnsupportedOperationException("DQL form not supported by the stand-in: " + request.getQuery());
        }
        return matcher.group(group);
    }
}
