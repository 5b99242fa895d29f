/*
 * Builds a DomainStatisticsBean for one domain from three sources: role assignments give the
 * number of users and groups holding a role contained in DomainUser, one DQL aggregate gives
 * artifact counts per type, and a second DQL query ranks provider contacts. getStatistics checks
 * the domain exists and then fills the bean in a fixed sequence, each step writing its own bean
 * fields. The query, role and domain services are autowired, but the UI configuration and
 * configuration views come only through their setters and must be set before getStatistics, since
 * setTopProviders dereferences both.
 */
package com.hp.systinet.sc.impl.statistics;

import com.hp.systinet.dql.DqlRequest;
import com.hp.systinet.dql.DqlResult;
import com.hp.systinet.dql.DqlResultRow;
import com.hp.systinet.dql.RepositoryQueryService;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.domain.Domain;
import com.hp.systinet.repository.domain.service.DomainService;
import com.hp.systinet.sc.configuration.ConfigurationViews;
import com.hp.systinet.sc.configuration.UIConfiguration;
import com.hp.systinet.sc.statistics.DomainStatisticsBean;
import com.hp.systinet.sc.statistics.DomainStatisticsService;
import com.hp.systinet.security.acl.PrincipalCategory;
import com.hp.systinet.security.role.Principal;
import com.hp.systinet.security.role.Role;
import com.hp.systinet.security.role.RoleDefinitionManager;
import com.hp.systinet.security.role.RoleManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DomainStatisticsServiceImpl implements DomainStatisticsService {

    @Autowired
    private RepositoryQueryService repositoryQueryService;
    @Autowired
    protected RoleManager roleManager;
    @Autowired
    private DomainService ds;
    @Autowired
    private RoleDefinitionManager roleDefinitionManager;
    private ConfigurationViews configurationViews;
    private UIConfiguration uiConfiguration;

    private static final Log log = LogFactory.getLog(DomainStatisticsServiceImpl.class.getName());


    /**
     * Returns null, not an empty bean, when the domain service cannot find the id; a null id fails
     * at once with NullPointerException before any service is called.
     */
    public DomainStatisticsBean getStatistics(String domainId)
    {
        long savedTime = System.currentTimeMillis();

        if (domainId==null)   throw new NullPointerException("domainId");

        if (getDomain(domainId)==null) return null;

        DomainStatisticsBean result = new DomainStatisticsBean(domainId);

        setNumOfUsersAndNumOfGroups(result);
        setTypeStructureAndNumOfArtifacts(result);
        setTopProviders(result);

        // The elapsed value is a difference of System.currentTimeMillis readings and is only
        // written at debug level.
        log.debug(String.format("getStatistics: %d ns", System.currentTimeMillis()-savedTime));

        return result;

    }

    private Domain getDomain(String domainId)
    {
       return ds.getDomain(domainId);
    }

    /**
     * Counts distinct principals assigned in this domain to any role whose containing roles
     * (findContainingRoles with false) include one with id DomainUser, split into users and groups
     * by principal category; other categories are ignored and a null assignment set yields 0 and
     * 0.
     */
    private void setNumOfUsersAndNumOfGroups(DomainStatisticsBean bean)
    {
        // Caches containing roles per role name, so within one call the role definition manager is
        // asked once for each distinct role name however many principals hold it.
        Map<String, List<Role>> map = new HashMap<String, List<Role>>();
        Set<Principal> users = new HashSet<Principal>();
        Set<Principal> groups = new HashSet<Principal>();

        Set<Pair<String, Principal>> roleAssignmentsByDomain = roleManager.getRoleAssignmentsByDomain(bean.getDomainId());
        if (roleAssignmentsByDomain!=null)
        {
            List<Role> roles;
            for (Pair<String, Principal> pair : roleAssignmentsByDomain)
            {
              String roleName = pair.getFirst();
              Principal principal = pair.getSecond();
              if (map.get(roleName)==null)
              {
                  List<Role> findContainingRoles = roleDefinitionManager.findContainingRoles(roleName,false);
                  map.put(roleName, findContainingRoles);
                  roles = findContainingRoles;
              }
              else
              {
                  roles = map.get(roleName);
              }
              // Principals go into sets, so a user with two assignments that both qualify, for
              // example two roles each containing DomainUser, still counts once.
              for (Role role : roles)
              {
                  if ("DomainUser".equals(role.getRoleId()))
                  {
                      if(PrincipalCategory.USER.equals(principal.getPrincipalCategory()))
                      {
                         users.add(principal);
                      }
                      else if (PrincipalCategory.GROUP.equals(principal.getPrincipalCategory()))
                      {
                          groups.add(principal);
                      }
                  }
              }

            }
        }

        bean.setNumOfUsers(users.size());
        bean.setNumOfGroups(groups.size());
    }

    /**
     * Fills the type structure as type name to count, in the order the query returns rows, and the
     * artifact total as their sum. Rows with a null name are dropped and a null count is stored as
     * 0 without adding to the sum; for rows (service, 3) and (contact, 2) the map is {service=3,
     * contact=2} and the total is 5.
     */
    private void setTypeStructureAndNumOfArtifacts(DomainStatisticsBean bean)
    {
        Map<String, Integer> result = new LinkedHashMap<String,Integer>();
        int sum = 0;
        // The domain filter matches artifacts whose domain id is in the set produced by the
        // #subdomains macro for this domain id.
        String dql = "select a._sdmName, count(*) from artifactBase a where a._domainId IN #subdomains('"+bean.getDomainId()+"') group by a._sdmName";
        DqlRequest req = new DqlRequest(dql);
        DqlResult dqlResult = repositoryQueryService.query(req);
        List<DqlResultRow> data = dqlResult.getData();
        for (DqlResultRow dqlResultRow : data)
        {
            String sdmName = (String)dqlResultRow.getValue(0);
            // The count comes back as a generic Number, so it is read through intValue rather than
            // cast to a fixed wrapper type.
            Number count = (Number)dqlResultRow.getValue(1);


            if (sdmName!=null && count!=null)
            {
               result.put(sdmName, count.intValue());
               sum+=count.intValue();
            }
            else if (sdmName!=null && count==null)
            {
                result.put(sdmName, 0);
            }
        }

        bean.setTypeStructure(result);
        bean.setNumOfArtifacts(sum);

    }

    /**
     * Ranks contacts by how many artifacts of the UI's available types, within the domain set,
     * list them with use type provider, and keeps the names of the first five rows. Ordering is by
     * count descending then name, and the LinkedHashSet keeps that rank order; two contacts with
     * the same name merge into one entry, so fewer than five names can result.
     */
    private void setTopProviders(DomainStatisticsBean bean)
    {
        List<String> availableViews = getConfigurationViews().getAvailableViews();
        Set<String> artifactTypes = getUiConfiguration().getAllAvailableArtifactTypes(availableViews);
        // With no artifact types the method returns before querying, leaving top providers unset
        // on the bean and avoiding an empty IN list.
        if (artifactTypes==null || artifactTypes.size()==0) return;
        String sdmNames = joinSdmNames(artifactTypes);

        String dql = "SELECT  c._uuid, c.name, count(a._uuid) as count"
                + " FROM contactArtifact c join artifactBase a ON bind(c.provides) and (c.provides.useType = 'provider') where a._sdmName in ("
                 +sdmNames+") and a._domainId IN #subdomains('"+bean.getDomainId()+"')"
                 +" GROUP BY c._uuid, c.name" +
                 " ORDER BY count DESC, c.name";
       DqlRequest req = new DqlRequest(dql);
       DqlResult dqlResult = repositoryQueryService.query(req);
      
       List<DqlResultRow> data = dqlResult.getData();
       // i counts rows read, not names kept, so the limit of five applies to rows even when names
       // repeat.
       int i = 0;
       Set<String> topProviders = new LinkedHashSet<String>();
       for (DqlResultRow dqlResultRow : data)
       {
          if (i>=5)
          {
              break;
          }
          else
          {
                topProviders.add((String)dqlResultRow.getValue(1));
                i++;
          }
       }

        bean.setTopProviders(topProviders);
    }


    /**
     * Quotes each type name and joins them with ", ": for {a, b} the builder holds "'a', 'b', "
     * and cutting at the last comma gives "'a', 'b'"; null or empty input returns null.
     */
    private String joinSdmNames(Set<String> artifactTypes)
    {
        if (artifactTypes==null || artifactTypes.size()==0) return null;
        StringBuilder sb = new StringBuilder();
        for (String artifactSdmName : artifactTypes)
         {
              sb.append("'").append(artifactSdmName).append("'").append(", ");
         }

        return sb.substring(0, sb.lastIndexOf(","));

    }

    /**
     * Set by configuration rather than autowired; setTopProviders uses this value and the
     * configuration views.
     */
    public void setUiConfiguration(UIConfiguration uiConfiguration)
    {
        this.uiConfiguration = uiConfiguration;
    }

    public UIConfiguration getUiConfiguration()
    {
        return uiConfiguration;
    }

    public void setConfigurationViews(ConfigurationViews configurationViews)
    {
        this.configurationViews = configurationViews;
    }

    public ConfigurationViews getConfigurationViews()
    {
        return configurationViews;
    }
}
