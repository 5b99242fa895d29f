// Stand-in for the host: runs DQL queries over the repository (standin.StandInQueryService).
package com.hp.systinet.dql;

/** Runs a DQL query as the current user. */
public interface RepositoryQueryService {
    DqlResult query(DqlRequest request);
}
