/*
 * Checks that commenting on an artifact raises user events: a new thread and its first reply each
 * add one event, and saving the reply again adds none. The test notes how many events the service
 * holds before acting and checks only those added afterwards, so events left by other tests are
 * not counted.
 */
package com.hp.systinet.sc.impl.comments.event;

import static org.junit.Assert.assertEquals;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.comments.Comment;
import com.hp.systinet.sc.comments.CommentsApi;
import com.hp.systinet.sc.comments.event.CommentEvent;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.impl.comments.CommentsApiImplTest;
import com.hp.systinet.userevent.UserEvent;
import com.hp.systinet.userevent.UserEventService;

import java.util.List;

import org.junit.Test;

public class CommentEventFactoryImplTest {
    @Test
    public void newThreadAndReplyRaiseOneEventEach() throws Exception {
        CommentsApi api = (CommentsApi) TestHost.context().getBean("commentsApi");
        UserEventService events = TestHost.bean(UserEventService.class);
        Uuid uuid = TestHost.create("alice", "contactArtifact", "Billing Contact").get_uuid();
        // Baseline count: the shared event service may already hold events from earlier tests, so
        // only entries past this index are checked.
        int before = events.getEvents().size();

        Comment thread = CommentsApiImplTest.save(api, api.createThread(uuid), "Phone number", "which one?");
        Comment reply = CommentsApiImplTest.save(api, api.createReply(thread), null, "the first");
        // A second save of the same reply; the expected total of exactly two events shows that
        // editing a reply raises no new event.
        CommentsApiImplTest.save(api, reply, null, "the first one");

        // subList runs from the baseline to the current size; for example, before = 3 and size 5
        // gives the events at indexes 3 and 4.
        List<UserEvent> raised = events.getEvents().subList(before, events.getEvents().size());
        assertEquals(2, raised.size());
        assertEquals("commentNewThread", raised.get(0).getEventTypeCode());
        assertEquals("New discussion \"Phone number\" on Contact Billing Contact", raised.get(0).getMessage());
        assertEquals("New reply in \"Phone number\" on Contact Billing Contact", raised.get(1).getMessage());
        // The reply event carries the comment id, so it can be matched to the saved reply.
        assertEquals(reply.getCommentId(), ((CommentEvent) raised.get(1)).getCommentId());
        // The first recipient is alice, the user who created the contact.
        assertEquals("alice", raised.get(1).getRecipients().get(0).getName());
    }
}
