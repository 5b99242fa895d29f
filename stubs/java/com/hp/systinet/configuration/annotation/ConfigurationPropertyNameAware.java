// Stand-in for the host: marks a field that the server fills with a configuration value.
package com.hp.systinet.configuration.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The field gets the platform-wide value of the named configuration property when the bean is made. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigurationPropertyNameAware {
    String value();
}
