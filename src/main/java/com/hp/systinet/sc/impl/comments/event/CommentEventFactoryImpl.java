/*
 * Builds the user events raised for comment activity on an artifact. newEvent first fills the
 * shared fields (date, comment source, event type, acting user). It then records the artifact and
 * comment ids as link parameters and builds a localized message through createMessage, which
 * shortens or swaps the message to respect a 255-character limit. Finally it names the recipients:
 * the artifact owner and the acting user. sdmUiLabelResolver must be injected before newEvent is
 * called.
 */
package com.hp.systinet.sc.impl.comments.event;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.platform.userevent.EventSource;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.hp.systinet.sc.comments.Comment;
import com.hp.systinet.sc.comments.event.CommentEvent;
import com.hp.systinet.sc.comments.event.CommentEventFactory;
import com.hp.systinet.sc.comments.event.CommentEventType;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.userevent.factory.EventFactoryBaseImpl;
import com.hp.systinet.security.role.Principal;
import com.hp.systinet.userevent.Actor;
import com.hp.systinet.userevent.PrincipalType;
import com.hp.systinet.userevent.Recipient;

import java.util.Date;

import org.hp.systinet.localization.L10n;
import org.springframework.beans.factory.annotation.Required;

public class CommentEventFactoryImpl extends EventFactoryBaseImpl implements
        CommentEventFactory {

	// keys to L10n resources used to create user event messages 
    private static final String MESSAGE_KEY_PREFIX = "eventMessage.comment.";
    private static final String SHORT_MESSAGE_KEY_PREFIX = "shortEventMessage.comment.";
    
    // minimal length of any param in a message
    private static final int MINIMAL_NAME_TITLE_LENGTH = 10;
    
    /**
     * Turns the artifact's SDM name into a display label for the message; it is required by Spring
     * and is read on every newEvent call.
     */
    private SdmUiLabelResolver sdmUiLabelResolver;

    @Required
    public void setSdmUiLabelResolver(SdmUiLabelResolver sdmUiLabelResolver) {
        this.sdmUiLabelResolver = sdmUiLabelResolver;
    }
    
    /**
     * Sets the fields common to every comment event, whatever its type.
     */
    private void fillBasicProperties(
    		@NotNull CommentEvent event,
    		@NotNull CommentEventType eventType) {
    	
        event.setEventDate(new Date());
        
        // source
        EventSource eventSource = EventSource.COMMENT;
        event.setSourceId(eventSource.getId());
        event.setSourceName(eventSource.getLabel());

        // type
        event.setEventTypeCode(eventType.getCode());
        event.setEventTypeName(eventType.getLabel());
        
        // actor
        Actor actor = createActor();        
        event.setActor(actor);
       
    }    
    
    public CommentEvent newEvent(
    		@NotNull CommentEventType eventType,
    		@NotNull ArtifactBase artifact,    		
    		@NotNull Comment comment) {

        CommentEvent event = new CommentEvent();
        
        // Must run before the recipients are built, because the second recipient is taken from
        // event.getActor().
        fillBasicProperties(event, eventType);        
        
        // which artifact
        String artifactUuid = artifact.get_uuid().toString();
        event.setArtifactUuid(artifactUuid);
        // The uuid is stored both as the single artifact id and in the artifact id list.
        event.getArtifactUuids().add(artifactUuid);

        event.setCommentId(comment.getCommentId());
        
        // Link parameters are the artifact uuid and then the comment id, so the event can point
        // back to the exact comment.
        event.setLinkParam1(event.getArtifactUuid());
        event.setLinkParam2(event.getCommentId());        
        
        String threadTitle = comment.getTitle();
        String artifactName = artifact.getName();
        String artifactTypeName =
                sdmUiLabelResolver.getArtifactLabel(
                        artifact.get_artifactSdmName()).getString();

        event.setMessage(createMessage(eventType, threadTitle, artifactTypeName, artifactName));            
                
        // who matters?
        event.getDomainIds().add(artifact.get_domainId());
        Principal principal =
            Principal.getPrincipalFromEncodedId(artifact.get_owner());
        // The owner is encoded as a principal id. Its category selects USER or ROLE.
        PrincipalType principalType = PrincipalType.valueOf(
                principal.getPrincipalCategory());
        String principalName = principal.getPrincipalName();

        // A role owner is addressed in the artifact's own domain; any other principal is addressed
        // in the top-level domain.
        String domainId = (principalType == PrincipalType.ROLE)
                ? artifact.get_domainId()
                : "topLevelDomain";
        event.getRecipients().add(
                new Recipient(principalName, principalType, domainId));
        event.getRecipients().add(new Recipient(event.getActor().getId(),
                PrincipalType.USER,
                "topLevelDomain"));
                
        return event;
    }
    
    /**
     * Creates message of wanted type and sets its params. Guarantees
     * that created message will have at most 255 chars.
     *
     * @param eventType event type
     * @param threadTitle title to be set in a message
     * @param artifactTypeName type name of artifact to be set to message 
     * @param artifactName artifact name to be set to message
     * @return recently created message as a string
     */
    @NotNull
    private static String createMessage(
            @NotNull CommentEventType eventType,
            @NotNull String threadTitle,
            @NotNull String artifactTypeName,
            @NotNull String artifactName) {
        
        // The template length is taken with empty parameters, so it counts only the fixed text of
        // the message.
        String messageKey = MESSAGE_KEY_PREFIX + eventType.name();        
        L10n message = new L10nApplicationImpl(messageKey, "", "", "");
        String messageTemplate = message.getString();
        int resultLength = messageTemplate.length() + artifactName.length() +
                artifactTypeName.length() + threadTitle.length();
        // Example, assuming a 3-character ellipsis: a template of 60, a type name of 20, an
        // artifact name of 150 and a title of 100 give 330, which is over 255. The free length is
        // 255-60-20=175, above the threshold of 2*(3+10)=26. The artifact name is cut to 84+3=87
        // characters. The title is cut to 255-167-3=85 characters plus the ellipsis, so the total
        // is exactly 255.
        if (resultLength > 255) {
            String ellipsis = new L10nApplicationImpl(
                    "eventMessage.ellipsis").toString();
            int freeLength = 255 - messageTemplate.length()
                    - artifactTypeName.length();
            // there is no free space for params, let's use a short message
            if (freeLength <= 2 * (ellipsis.length() + MINIMAL_NAME_TITLE_LENGTH)) {
                messageKey = SHORT_MESSAGE_KEY_PREFIX + eventType.name();              
                return new L10nApplicationImpl(messageKey).toString();
            }
            // we have some space for params, let's shrink them if needed, then
            int halfFreeLength = freeLength / 2;
            // Each of the two parameters is allowed about half the free space. The cut leaves room
            // for the ellipsis, so a shortened name is exactly halfFreeLength long.
            if (artifactName.length() > halfFreeLength) {
                artifactName = artifactName.substring(0,
                        halfFreeLength - ellipsis.length());
                artifactName += ellipsis;
            }
            int withoutThreadTitleLength = messageTemplate.length()
                    + artifactTypeName.length() + artifactName.length();
            // The title gets whatever the possibly shortened artifact name left unused. A short
            // artifact name therefore lets a longer title through.
            if (withoutThreadTitleLength + threadTitle.length() > 255) {
                threadTitle = threadTitle.substring(0, 255 - 
                        withoutThreadTitleLength - ellipsis.length());
                threadTitle += ellipsis;
            }
        }
        // On the normal path messageKey is still the full-message key; it is only changed on the
        // short-message branch, which returns early.
        message = new L10nApplicationImpl(messageKey, threadTitle,
                artifactTypeName, artifactName);
        return message.getString();        
    }
}
