// Stand-in for the host: marks a bulk operation whose selection extenders may grow.
package com.hp.systinet.platform.bulk.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The operation's uncertain artifacts are resolved by {@code processUncertain}. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Extendable {
}
