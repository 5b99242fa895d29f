package com.hp.systinet.sc.cleaner;

/**
 * One cleaning step of a cleanup job.
 */
public interface CleanerRunner {
    /**
     * Each call does the step's whole cleaning work.
     */
    void run();
}
