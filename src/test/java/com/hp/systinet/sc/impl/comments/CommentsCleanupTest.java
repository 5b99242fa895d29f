/*
 * Tests that comments are removed once their artifact is gone or retired: through a repository
 * purge, a BEFORE_REMOVE_DOCUMENT event on the artifact's collection, a PURGE event passed
 * straight to the comments handler, and a lifecycle move to the "Retired" stage. Each artifact
 * starts with two comments, a thread and a reply, created as alice through
 * CommentsApiImplTest.save. An untouched artifact shows that the cleanups reach only their own
 * artifact.
 */
package com.hp.systinet.sc.impl.comments;

import static org.junit.Assert.assertEquals;

import com.hp.systinet.persistence.dao.selection.Pagination;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.comments.CommentsApi;
import com.hp.systinet.sc.comments.CommentsApi.SortInfo;
import com.hp.systinet.sc.impl.TestHost;
import com.systinet.platform.handlers.Event;
import com.systinet.platform.security.SecurityManager;

import org.junit.Test;

import standin.Lifecycle;

public class CommentsCleanupTest {
    private final CommentsApi api = (CommentsApi) TestHost.context().getBean("commentsApi");

    /**
     * Leaves exactly two comments on a new contact: a thread titled T and one reply to it.
     */
    private Uuid commented(String name) throws Exception {
        Uuid uuid = TestHost.create("alice", "contactArtifact", name).get_uuid();
        CommentsApiImplTest.save(api, api.createReply(CommentsApiImplTest.save(api, api.createThread(uuid), "T", "x")), null, "y");
        return uuid;
    }

    private int count(Uuid uuid) {
        // getTotalCount counts every comment on the artifact, not only those on the first page of
        // 10.
        return api.listComments(uuid, null, null, new Pagination(0, 10), SortInfo.CommentsByDateOldestFirst).getTotalCount();
    }

    @Test
    public void commentsGoWithPurgeAndAutomaticAction() throws Exception {
        Uuid kept = commented("Kept");
        ArtifactBase purged = TestHost.bean(RepositoryService.class).getArtifact(commented("Purged"));
        Uuid legacy = commented("Legacy");
        Uuid listened = commented("Listened");
        Uuid retired = commented("Retired");

        TestHost.bean(RepositoryService.class).purgeArtifact(purged);
        // After the purge the count is read from CommentsDao directly rather than through the API.
        assertEquals(0, TestHost.bean(CommentsDao.class).listComments(purged.get_uuid(), null, null,
            new Pagination(0, 10), SortInfo.CommentsByDateOldestFirst).getTotalCount());

        // The event path is the collection name followed by the artifact's uuid, and firing it as
        // admin removes that artifact's comments.
        SecurityManager.getAdminSession().getRootCollection().getCollection("contactArtifact").fire(
            new Event(Event.Type.BEFORE_REMOVE_DOCUMENT, "/contactArtifact/" + legacy, true));
        assertEquals(0, count(legacy));

        ((NGHandler) TestHost.context().getBean("commentsNGHandler")).onEvent(new RepositoryEvent(EventType.PURGE, listened));
        assertEquals(0, count(listened));

        // Moving the artifact into the "Retired" stage also removes its comments.
        TestHost.bean(Lifecycle.class).enterStage(retired, "Retired");
        assertEquals(0, count(retired));
        // The untouched artifact still has its thread and reply.
        assertEquals(2, count(kept));
    }
}
