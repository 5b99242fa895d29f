// Stand-in for the host: hands the repository's events to listeners and legacy handlers.
package standin;

import com.hp.systinet.repository.events.EventListenerAbstract;
import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.systinet.platform.handlers.Event;
import com.systinet.platform.security.SecurityManager;

import java.util.Arrays;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationUtils;

/**
 * Calls every {@link EventListenerAbstract} bean whose descriptor names the placement, type and artifact type, and
 * the legacy handlers of the collection of the artifact's type.
 */
public class RepositoryEvents implements ApplicationContextAware {
    private ApplicationContext context;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }

    /** Calls the listeners in turn, each with the event the one before returned; returns the last one. */
    public RepositoryEvent fire(EventPlacement placement, RepositoryEvent event) {
        for (EventListenerAbstract listener : context.getBeansOfType(EventListenerAbstract.class).values()) {
            EventListenerDescriptor descriptor = AnnotationUtils.findAnnotation(listener.getClass(), EventListenerDescriptor.class);
            if (descriptor != null && descriptor.placement() == placement
                    && Arrays.asList(descriptor.types()).contains(event.getType())
                    && (descriptor.artifactSdmNames().length == 0 || (event.getArtifact() != null
                        && Arrays.asList(descriptor.artifactSdmNames()).contains(event.getArtifact().get_artifactSdmName())))) {
                event = listener.onEvent(event);
            }
        }
        return event;
    }

    /** Sends a legacy event on the artifact's document, path {@code /<type>/<uuid>}. */
    void fireLegacy(ArtifactRow row, Event.Type type, boolean purge) {
        Event event = new Event(type, "/" + row._artifactSdmName + "/" + row._uuid, purge);
        try {
            SecurityManager.getAdminSession().getRootCollection().getCollection(row._artifactSdmName).fire(event);
        } catch (com.systinet.platform.RepositoryException e) {
            throw new RepositoryException(e.getMessage());
        }
    }
}
