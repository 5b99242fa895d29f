// Stand-in for the host: what the scheduler hands a tool about its selection.
package com.systinet.platform.tool;

/** The scheduler's selection for a tool run; the stand-in's runner hands none. */
public interface Selector {
}
