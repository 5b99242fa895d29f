// Stand-in for the host: a user event, shown to its recipients in the catalog's UI.
package com.hp.systinet.userevent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** What happened, who did it, to which artifacts, and who is told. */
public class UserEvent {
    private Date eventDate;
    private String sourceId;
    private String sourceName;
    private String eventTypeCode;
    private String eventTypeName;
    private Actor actor;
    private String message;
    private String linkParam1;
    private String linkParam2;
    private final List<String> artifactUuids = new ArrayList<String>();
    private final List<String> domainIds = new ArrayList<String>();
    private final List<Recipient> recipients = new ArrayList<Recipient>();

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getEventTypeCode() {
        return eventTypeCode;
    }

    public void setEventTypeCode(String eventTypeCode) {
        this.eventTypeCode = eventTypeCode;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public Actor getActor() {
        return actor;
    }

    public void setActor(Actor actor) {
        this.actor = actor;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLinkParam1(String linkParam1) {
        this.linkParam1 = linkParam1;
    }

    public void setLinkParam2(String linkParam2) {
        this.linkParam2 = linkParam2;
    }

    public List<String> getArtifactUuids() {
        return artifactUuids;
    }

    public List<String> getDomainIds() {
        return domainIds;
    }

    public List<Recipient> getRecipients() {
        return recipients;
    }
}
