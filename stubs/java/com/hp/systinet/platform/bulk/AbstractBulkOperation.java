// Stand-in for the host: the base of bulk operations, run in the caller's thread.
package com.hp.systinet.platform.bulk;

import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor;
import com.hp.systinet.platform.bulk.traversal.ExtenderResult;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.FailInfo;
import com.hp.systinet.repository.structures.ResultStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Runs an operation on the accepted artifacts: {@link #execute} runs {@link #executeAsynchronously},
 * which calls {@link #operate} per chunk while the report runs (a chunk that throws fails whole),
 * then finishes the report. {@link BulkOperations#start} selects and accepts the artifacts.
 */
public abstract class AbstractBulkOperation {
    private static final int CHUNK_SIZE = 10;

    @Autowired
    private PlatformTransactionManager transactionManager;

    private List<ArtifactAcceptor> acceptors = new ArrayList<ArtifactAcceptor>();

    /** Work done in one transaction. */
    protected interface InTransaction {
        void make();
    }

    /** The list cut into chunks of at most the given size. */
    protected static class ChunkedList<T extends List<?>> implements Iterable<T> {
        private final List<?> list;
        private final int size;

        public ChunkedList(List<?> list) {
            this(list, CHUNK_SIZE);
        }

        public ChunkedList(List<?> list, int size) {
            this.list = list;
            this.size = size;
        }

        public Iterator<T> iterator() {
            List<T> chunks = new ArrayList<T>();
            for (int from = 0; from < list.size(); from += size) {
                @SuppressWarnings("unchecked")
                T chunk = (T) new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + size)));
                chunks.add(chunk);
            }
            return chunks.iterator();
        }
    }

    public void execute(BulkOperationSettings settings, BulkOperationResultInfo info) {
        executeAsynchronously(settings, info);
    }

    public void executeAsynchronously(BulkOperationSettings settings, BulkOperationResultInfo info) {
        info.setTotalCount(settings.getUuidsSize());
        executeInChunks(settings.getUuids(), settings, info);
        finishReport(info, settings);
    }

    public void executeInChunks(List<Uuid> uuids, BulkOperationSettings settings, BulkOperationResultInfo info) {
        executeInChunks(uuids, settings, info, CHUNK_SIZE);
    }

    public void executeInChunks(List<Uuid> uuids, BulkOperationSettings settings, BulkOperationResultInfo info, int size) {
        for (List<Uuid> chunk : new ChunkedList<List<Uuid>>(uuids, size)) {
            if (!info.isRunning()) {
                break;
            }
            try {
                operate(chunk, settings, info);
            } catch (RuntimeException e) {
                addFailed(settings, info, chunk, e.getMessage());
            }
            info.incrementCurrentCount(chunk.size());
        }
    }

    /** Does the operation on one chunk; operations that run otherwise do not override it. */
    protected void operate(List<Uuid> uuids, BulkOperationSettings settings, BulkOperationResultInfo info) {
        throw new UnsupportedOperationException(getClass().getName() + " does not work in chunks");
    }

    protected void inTransaction(final InTransaction work) {
        new TransactionTemplate(transactionManager).execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                work.make();
            }
        });
    }

    public List<ArtifactAcceptor> getAcceptors(BulkOperationSettings settings) {
        return acceptors;
    }

    public void setAcceptors(List<ArtifactAcceptor> acceptors) {
        this.acceptors = acceptors;
    }

    /** The acceptors each selected artifact goes through, in order. */
    public List<ArtifactAcceptor> getRootAcceptors(BulkOperationSettings settings) {
        return getAcceptors(settings);
    }

    /** Which of the uncertain artifacts are accepted after all; none unless an operation says so. */
    protected Collection<Uuid> processUncertain(Collection<ExtenderResult> postProcess, Collection<Uuid> accepted) {
        return Collections.emptyList();
    }

    protected void addFailed(BulkOperationSettings settings, BulkOperationResultInfo processedInfo, Collection<Uuid> uuid, String cause) {
        processedInfo.addFailed(uuid, cause);
    }

    protected void addFailed(BulkOperationSettings settings, BulkOperationResultInfo processedInfo, Uuid uuid, String cause) {
        processedInfo.addFailed(uuid, cause);
    }

    protected void addSkipped(BulkOperationSettings settings, BulkOperationResultInfo processedInfo, Collection<Uuid> uuid, String cause) {
        processedInfo.addSkipped(uuid, cause);
    }

    protected void addSkipped(BulkOperationSettings settings, BulkOperationResultInfo processedInfo, Uuid uuid, String cause) {
        processedInfo.addSkipped(uuid, cause);
    }

    /** The ok ids succeed, the fail infos fail with their messages. */
    protected void processResultStatus(BulkOperationResultInfo info, ResultStatus rs) {
        info.addSuccessful(rs.getOkIds());
        for (FailInfo fi : rs.getFailInfos()) {
            info.addFailed(fi.getUuid(), fi.getFailMessage());
        }
    }

    /** The fail infos fail; the other given artifacts succeed. */
    protected void processResultStatus(BulkOperationResultInfo info, ResultStatus rs, List<Uuid> uuids) {
        List<Uuid> ok = new ArrayList<Uuid>(uuids);
        for (FailInfo fi : rs.getFailInfos()) {
            ok.remove(fi.getUuid());
            info.addFailed(fi.getUuid(), fi.getFailMessage());
        }
        info.addSuccessful(ok);
    }

    /** An artifact that failed in either status fails; the others of either succeed. */
    protected void processTwoResultStatuses(BulkOperationResultInfo info, ResultStatus rs1, ResultStatus rs2) {
        Set<Uuid> ok = new LinkedHashSet<Uuid>(rs1.getOkIds());
        ok.addAll(rs2.getOkIds());
        for (ResultStatus rs : new ResultStatus[] {rs1, rs2}) {
            for (FailInfo fi : rs.getFailInfos()) {
                ok.remove(fi.getUuid());
            }
        }
        info.addSuccessful(ok);
        for (ResultStatus rs : new ResultStatus[] {rs1, rs2}) {
            for (FailInfo fi : rs.getFailInfos()) {
                info.addFailed(fi.getUuid(), fi.getFailMessage());
            }
        }
    }

    protected void finishReport(BulkOperationResultInfo info, BulkOperationSettings settings) {
        info.finish();
    }
}
