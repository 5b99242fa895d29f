// Stand-in for the host: what the DQL engine knows of the artifact a property is selected from.
package com.hp.systinet.dql.impl.virtual;

/** Passed along to the mediators; the stand-in's mediators need nothing of it. */
public class ArtifactSelectMetadata {
}
