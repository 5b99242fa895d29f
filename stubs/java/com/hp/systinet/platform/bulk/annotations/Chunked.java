// Stand-in for the host: marks a bulk operation that works on chunks of the selection.
package com.hp.systinet.platform.bulk.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The operation runs {@code operate} per chunk of artifacts. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Chunked {
}
