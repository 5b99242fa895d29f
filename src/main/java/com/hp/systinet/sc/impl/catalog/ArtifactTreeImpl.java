package com.hp.systinet.sc.impl.catalog;

import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.sc.catalog.ArtifactTree;

import java.text.Collator;
import java.util.Comparator;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.hp.systinet.localization.L10n;
import org.springframework.beans.factory.InitializingBean;

/**
 * Holds the Service Catalog artifact tree (an abstraction of the hierarchy of artifacts).
 */
public class ArtifactTreeImpl implements InitializingBean, ArtifactTree {

    private ArtifactRegistry artifactRegistry;
    private SdmUiLabelResolver sdmUiLabelResolver;
    private Node rootNode;
    private final static ArtifactTreeComparator ARTIFACT_TREE_COMPARATOR = new ArtifactTreeComparator();

    /**
     * Builds the full tree once, after Spring has injected both properties. Until this runs,
     * getRootNode() returns null.
     */
    public void afterPropertiesSet() throws Exception {
        ArtifactDescriptor root = artifactRegistry.getArtifactDescriptor("artifactBase");
        rootNode = new Node(root, getLabel(root));
        fillTree(rootNode);
    }

    private L10n getLabel(ArtifactDescriptor descriptor) {
        return sdmUiLabelResolver.getArtifactLabel(descriptor.getSdmName());
    }

    /**
     * Depth-first. Each child's subtree is complete and sorted before the child is attached, and
     * siblings are sorted by label once all of them are added.
     */
    private void fillTree(Node root) {
        for (ArtifactDescriptor descriptor : root.getDescriptor().getDirectChildrenArtifacts()) {
            Node childNode = new Node(descriptor, getLabel(descriptor));
            childNode.setParent(root);
            fillTree(childNode);
            root.addChild(childNode);
        }
        root.sortChildren(ARTIFACT_TREE_COMPARATOR);
    }

    /**
     * Returns a hierarchy of artifacts. Only the artifact leaves which are included in the given list of artifacts are returned.
     *
     * @param includedArtifacts the list of artifacts to be included in the result. Artifacts which have their children included are returned regardless of whether they present themselves in the list of included artifacts or not.
     * @param excludedArtifacts the list of artifacts to be excluded from the result. Artifacts which have their children included are returned regardless of whether they present themselves in the list of excluded artifacts or not.
     *
     * @return the root node of the filtered tree.
     */
    public Node getRootNode(Set<String> includedArtifacts, Set<String> excludedArtifacts) {

        // A new filtered tree is built on every call. The cached full tree is not reused or
        // modified.
        ArtifactDescriptor root = artifactRegistry.getArtifactDescriptor("artifactBase");

        Node rootNode = new Node(root, getLabel(root));
        fillTree(rootNode, includedArtifacts, excludedArtifacts);

        return rootNode;
    }

    private void fillTree(Node node, Set<String> includedArtifacts, Set<String> excludedArtifacts) {
        for (ArtifactDescriptor descriptor : node.getDescriptor().getDirectChildrenArtifacts()) {

            // A null included set includes every artifact, and a null excluded set excludes none.
            // When a name is in both sets, exclusion wins.
            boolean shouldInclude = includedArtifacts == null ? true : (includedArtifacts != null ? includedArtifacts.contains(descriptor.getSdmName()) : false);
            boolean shouldExclude = excludedArtifacts != null ? excludedArtifacts.contains(descriptor.getSdmName()) : false;

            // Artifacts with children are always descended into, even if excluded, so that
            // included descendants can still be reached.
            if (CollectionUtils.isNotEmpty(descriptor.getDirectChildrenArtifacts()) || (shouldInclude && !shouldExclude )) {

                Node newChildNode = new Node(descriptor, getLabel(descriptor));
                newChildNode.setParent(node);
                fillTree(newChildNode, includedArtifacts, excludedArtifacts);

                // A branch is kept only if a descendant survived or it qualifies itself. A branch
                // whose leaves were all filtered out is dropped.
                if (newChildNode.getChildren().size() > 0 || (shouldInclude && !shouldExclude)) {
                    node.addChild(newChildNode);
                }
            }

        }

        node.sortChildren(ARTIFACT_TREE_COMPARATOR);
    }

    /**
     * Returns a hierarchy of artifacts.
     *
     * @return the full tree root node or <code>null</code> if the tree wasn't properly initialized.
     */
    public Node getRootNode() {
        return rootNode;
    }

    /**
     * IoC.
     */
    public void setArtifactRegistry(ArtifactRegistry artifactRegistry) {
        this.artifactRegistry = artifactRegistry;
    }

    /**
     * IoC.
     */
    public void setSdmUiLabelResolver(SdmUiLabelResolver sdmUiLabelResolver) {
        this.sdmUiLabelResolver = sdmUiLabelResolver;
    }


    /**
     * SECONDARY strength makes ordering ignore case differences but still respect accent
     * differences. Labels are compared in their resolved localized form.
     */
    private final static class ArtifactTreeComparator implements Comparator<Node> {
        private Collator collator = L10n.getCollator(Collator.SECONDARY);

        public int compare(Node o1, Node o2) {
            String label1 = o1.getLabel().getString();
            String label2 = o2.getLabel().getString();
            return collator.compare(label1, label2);
        }
    }
}
