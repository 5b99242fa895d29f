// Stand-in for the host: fills the configuration fields of beans as the server does when it makes them.
package standin;

import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.configuration.ScopeFactory;
import com.hp.systinet.configuration.annotation.ConfigurationPropertyNameAware;

import java.lang.reflect.Field;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * A field with {@link ConfigurationPropertyNameAware} gets the platform-wide value of its property
 * (the top level domain's scope), converted to the field's type; it keeps its own value while none is set.
 */
public class ConfigurationFields implements BeanPostProcessor, BeanFactoryAware {
    static final String PLATFORM_DOMAIN = "topLevelDomain";

    private BeanFactory beanFactory;

    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    public Object postProcessBeforeInitialization(Object bean, String beanName) {
        for (Class<?> type = bean.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ConfigurationPropertyNameAware aware = field.getAnnotation(ConfigurationPropertyNameAware.class);
                Object value = aware == null ? null
                    : beanFactory.getBean(ConfigurationFacade.class).getProperty(
                        new ScopeFactory().getDomainScope(PLATFORM_DOMAIN), aware.value());
                if (value != null) {
                    set(bean, field, String.valueOf(value));
                }
            }
        }
        return bean;
    }

    private static void set(Object bean, Field field, String value) {
        field.setAccessible(true);
        try {
            if (field.getType() == int.class || field.getType() == Integer.class) {
                field.set(bean, Integer.valueOf(value));
            } else if (field.getType() == long.class || field.getType() == Long.class) {
                field.set(bean, Long.valueOf(value));
            } else {
                field.set(bean, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public Object postProcessAfterInitialization(Object bean, String beanName) {
        return bean;
    }
}
