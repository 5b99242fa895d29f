// Stand-in for the host: the domains of standin/domains.properties (id = name | parent id).
package com.hp.systinet.repository.domain.service;

import com.hp.systinet.repository.domain.Domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Users;

/** The domain tree; topLevelDomain is its root. */
public class DomainService {
    private final Map<String, String> data = Users.load("standin/domains.properties");

    /** The domain, or null. */
    public Domain getDomain(String domainId) {
        String line = data.get(domainId);
        return line == null ? null : new Domain(line.split("\\|")[0]);
    }

    public List<String> getDomainIds() {
        return new ArrayList<String>(data.keySet());
    }

    /** The domain and all the domains below it. */
    public List<String> getSubdomainIds(String domainId) {
        List<String> result = new ArrayList<String>();
        if (data.containsKey(domainId)) {
            result.add(domainId);
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String[] fields = (entry.getValue() + "| ").split("\\|");
                if (fields[1].trim().equals(domainId)) {
                    result.addAll(getSubdomainIds(entry.getKey()));
                }
            }
        }
        return result;
    }
}
