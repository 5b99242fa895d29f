package com.hp.systinet.sc.catalog;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.hp.systinet.localization.L10n;

/**
 * The tree of artifact types below {@code artifactBase}.
 */
public interface ArtifactTree {

    /** The whole tree. */
    Node getRootNode();

    /** The tree of the included types and those above them, less the excluded. */
    Node getRootNode(Set<String> includedArtifacts, Set<String> excludedArtifacts);

    /** An artifact type in the tree, with its label. */
    class Node {
        private final ArtifactDescriptor descriptor;
        private final L10n label;
        /**
         * addChild does not set this; a caller sets the child's parent separately, or getParent
         * stays null.
         */
        private Node parent;
        private final List<Node> children = new ArrayList<Node>();

        public Node(ArtifactDescriptor descriptor, L10n label) {
            this.descriptor = descriptor;
            this.label = label;
        }

        public ArtifactDescriptor getDescriptor() {
            return descriptor;
        }

        public L10n getLabel() {
            return label;
        }

        public Node getParent() {
            return parent;
        }

        public void setParent(Node parent) {
            this.parent = parent;
        }

        public List<Node> getChildren() {
            // The node's own list: changes to it change the tree.
            return children;
        }

        public void addChild(Node child) {
            children.add(child);
        }

        /**
         * Sorts only the direct children; sort each node to get a sorted tree.
         */
        public void sortChildren(Comparator<Node> comparator) {
            Collections.sort(children, comparator);
        }
    }
}
