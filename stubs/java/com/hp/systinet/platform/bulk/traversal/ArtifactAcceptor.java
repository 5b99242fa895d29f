// Stand-in for the host: decides whether a bulk operation takes an artifact.
package com.hp.systinet.platform.bulk.traversal;

import com.hp.systinet.repository.sdm.ArtifactBase;

/** Accepts an artifact, or fails, skips or leaves it uncertain with a message. */
public interface ArtifactAcceptor {
    /** What an acceptor decides. */
    enum RESULT {
        OK, FAILED, SKIPPED, UNCERTAIN
    }

    /** A decision and its message. */
    class AcceptorResult {
        private final RESULT result;
        private final String message;

        public AcceptorResult() {
            this(RESULT.OK, null);
        }

        public AcceptorResult(RESULT result, String message) {
            this.result = result;
            this.message = message;
        }

        public RESULT getResult() {
            return result;
        }

        public String getMessage() {
            return message;
        }
    }

    AcceptorResult RESULT_OK = new AcceptorResult();

    AcceptorResult accepts(ArtifactBase artifact);
}
