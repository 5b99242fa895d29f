// Stand-in for the host: the outcome an audit event records.
package com.hp.systinet.audit;

/** How the audited action ended. */
public enum EventResult {
    INFO
}
