package com.hp.systinet.sc.statistics;

/**
 * Statistics of a domain.
 */
public interface DomainStatisticsService {
    /** The domain's statistics; null when there is no such domain. */
    DomainStatisticsBean getStatistics(String domainId);
}
