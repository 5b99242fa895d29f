// Stand-in for the host: documentation annotation.
package com.hp.systinet.annotation;

import java.lang.annotation.Documented;

/** Marks a value that is never null. */
@Documented
public @interface NotNull {
}
