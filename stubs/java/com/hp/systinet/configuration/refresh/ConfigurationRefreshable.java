// Stand-in for the host: a bean whose configuration fields the server sets again when they change.
package com.hp.systinet.configuration.refresh;

/** Marks a bean with {@code ConfigurationPropertyNameAware} fields; the stand-in fills them when the bean is made. */
public interface ConfigurationRefreshable {
}
