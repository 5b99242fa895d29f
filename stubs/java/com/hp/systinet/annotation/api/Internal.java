// Stand-in for the host: documentation annotation.
package com.hp.systinet.annotation.api;

import java.lang.annotation.Documented;

/** Marks an API for the platform's own use. */
@Documented
public @interface Internal {
}
