/*
 * Tests the commentsApi bean: threads and their numbered replies, the sort orders and pagination
 * of listComments and listThreads, the checks that refuse a save or a delete, and deleting a
 * thread along with its replies. Host.login switches between alice, who owns the artifact, and
 * bob, who has been granted READ, so each check runs as a particular user. Every save goes through
 * the static save helper, which CommentsCleanupTest also uses.
 */
package com.hp.systinet.sc.impl.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.comments.Comment;
import com.hp.systinet.sc.comments.CommentsApi;
import com.hp.systinet.sc.comments.CommentsApi.SortInfo;
import com.hp.systinet.sc.comments.CommentsException;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.security.acl.Action;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

import standin.Host;

public class CommentsApiImplTest {
    /**
     * A fresh test instance is created for each test method, so each method fetches the bean again
     * from the shared context.
     */
    private final CommentsApi api = (CommentsApi) TestHost.context().getBean("commentsApi");

    /**
     * The 3 ms pause gives each saved comment a later creation time than the one before, which the
     * date sort orders below rely on; a null title keeps the comment's current title.
     */
    public static Comment save(CommentsApi api, Comment comment, String title, String text) throws InterruptedException {
        Thread.sleep(3); // distinct creation times
        if (title != null) {
            comment.setTitle(title);
        }
        comment.setText(text);
        return api.saveComment(comment);
    }

    private List<String> ids(PaginatedResult<Comment> page) {
        List<String> ids = new ArrayList<String>();
        for (Comment comment : page.getRecords()) {
            ids.add(comment.getCommentId());
        }
        return ids;
    }

    /**
     * Returns the message of the CommentsException the save throws, and fails the test if the save
     * goes through.
     */
    private String refusal(Comment comment, String text) {
        try {
            save(api, comment, null, text);
        } catch (CommentsException e) {
            return e.getMessage();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        fail("saved");
        return null;
    }

    @Test
    public void threadsRepliesListsAndDeletion() throws Exception {
        Uuid uuid = TestHost.create("alice", "contactArtifact", "Discussed").get_uuid();
        TestHost.grant("alice", uuid, "bob", Action.READ);
        Comment first = save(api, api.createThread(uuid), "First", "opening");
        String t1 = first.getCommentId();

        Host.login("bob");
        Comment reply = save(api, api.createReply(first), null, "an answer");
        // Reply ids are the thread id followed by "/" and a running number, so the next reply in
        // t1 is t1 + "/2".
        assertEquals(t1 + "/1", reply.getCommentId());
        Comment second = save(api, api.createThread(uuid), "Second", "other topic");
        String t2 = second.getCommentId();
        Comment reply2 = save(api, api.createReply(api.getComment(uuid, t1)), null, "late answer");

        // A reply carries its thread's title, even though it was saved with none.
        assertEquals("First", api.getComment(uuid, reply.getCommentId()).getTitle());
        Pagination all = new Pagination(0, 10);
        assertEquals(t1 + "/1", ids(api.listComments(uuid, t1, null, all, SortInfo.SingleThread)).get(1));
        assertEquals(3, ids(api.listComments(uuid, t1, null, all, SortInfo.SingleThread)).size());
        // Ordering by last comment puts t1 with both its replies before t2, because reply2 was
        // saved after t2.
        List<String> byThread = ids(api.listComments(uuid, null, null, all, SortInfo.AllThreadsByLastComment));
        assertEquals("[" + t1 + ", " + t1 + "/1, " + t1 + "/2, " + t2 + "]", byThread.toString());
        List<String> newest = ids(api.listComments(uuid, null, null, all, SortInfo.CommentsByDateNewestFirst));
        // Creation order was t1, t1/1, t2, t1/2, so newest first reverses it and oldest first
        // keeps it.
        assertEquals("[" + t1 + "/2, " + t2 + ", " + t1 + "/1, " + t1 + "]", newest.toString());
        List<String> oldest = ids(api.listComments(uuid, null, null, all, SortInfo.CommentsByDateOldestFirst));
        assertEquals("[" + t1 + ", " + t1 + "/1, " + t2 + ", " + t1 + "/2]", oldest.toString());

        // the page that holds a comment, also when it ends a full page
        Pagination pairs = new Pagination(0, 2);
        // In oldest-first order reply2 is at index 3, so with pages of 2 its page starts at offset
        // 2; reply is at index 1, the last on the first page, so its page starts at 0.
        assertEquals(2, api.listComments(uuid, null, reply2.getCommentId(), pairs, SortInfo.CommentsByDateOldestFirst).getPagination().getOffset());
        assertEquals(0, api.listComments(uuid, null, reply.getCommentId(), pairs, SortInfo.CommentsByDateOldestFirst).getPagination().getOffset());
        // Each thread is listed by its latest comment, t1/2 for t1, and t1 comes first because
        // that comment is newer than t2.
        assertEquals("[" + t1 + "/2, " + t2 + "]", ids(api.listThreads(uuid, all, SortInfo.AllThreadsByLastComment)).toString());

        assertEquals("The comment text is empty.", refusal(api.createReply(first), ""));
        // Bob neither wrote t1 nor owns the artifact, so his edit is refused.
        assertEquals("Only the author or the artifact's owner can edit the comment.", refusal(api.getComment(uuid, t1), "changed"));
        // The limit is 2000 characters, so 2001 is the shortest text that is refused.
        assertEquals("The comment text has 2001 characters; at most 2000 are allowed.",
            refusal(api.createReply(first), StringUtils.repeat("x", 2001)));

        try {
            api.deleteComment(uuid, t1);
            fail("bob deleted an answered comment of alice");
        } catch (CommentsException e) {
            assertEquals("The comment has been answered: only the artifact's owner can delete it.", e.getMessage());
        }
        Host.login("alice");
        // Alice owns the artifact, so she can delete the answered thread, and its replies go with
        // it.
        api.deleteComment(uuid, t1);
        assertNull(api.getComment(uuid, reply.getCommentId()));
        assertEquals("[" + t2 + "]", ids(api.listComments(uuid, null, null, all, SortInfo.CommentsByDateOldestFirst)).toString());
        assertEquals(1, api.listThreads(uuid, all, SortInfo.AllThreadsByLastComment).getTotalCount());
        // The artifact owner and then the author can both edit bob's thread t2; the author's text
        // is the one that stays.
        save(api, api.getComment(uuid, t2), null, "edited by the owner");
        Host.login("bob");
        save(api, api.getComment(uuid, t2), null, "edited by the author");
        assertEquals("edited by the author", api.getComment(uuid, t2).getText());
    }

    @Test
    public void deletingAThreadKeepsTheThreadsWhoseIdStartsWithItsId() throws Exception {
        Uuid uuid = TestHost.create("alice", "contactArtifact", "Long discussion").get_uuid();
        // Creates threads until one gets an id that starts with the id of the first one, so that
        // any deletion matching on an id prefix would also hit the later thread and its reply.
        save(api, api.createThread(uuid), "Topic", "text"); // a thread id other than 0
        Comment first = save(api, api.createThread(uuid), "Topic", "text");
        Comment later;
        do {
            later = save(api, api.createThread(uuid), "Topic", "text");
        } while (!later.getCommentId().startsWith(first.getCommentId()));
        save(api, api.createReply(later), null, "answer");

        api.deleteComment(uuid, first.getCommentId());
        assertNull(api.getComment(uuid, first.getCommentId()));
        assertNotNull(api.getComment(uuid, later.getCommentId()));
        assertNotNull(api.getComment(uuid, later.getCommentId() + "/1"));
    }
}
