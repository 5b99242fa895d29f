// Stand-in for the host: documentation annotation.
package com.hp.systinet.annotation;

import java.lang.annotation.Documented;

/** Marks a value that may be null. */
@Documented
public @interface Nullable {
}
