/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package com.hp.systinet.sc.impl.catalog;

class ArtifactTreeImplClosure {}
