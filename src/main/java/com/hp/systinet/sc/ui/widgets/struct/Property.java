package com.hp.systinet.sc.ui.widgets.struct;

/**
 * The displays of a property (or of a property type, by its name or Java class), of all artifact
 * types, of one ({@code artifactName}) or of a bean class; {@code source} names the bean that makes
 * its widget models.
 */
public class Property extends Widget {
    private String artifactName;
    private String beanClass;
    private String source;

    public String getArtifactName() {
        return artifactName;
    }

    public void setArtifactName(String artifactName) {
        this.artifactName = artifactName;
    }

    public String getBeanClass() {
        return beanClass;
    }

    public void setBeanClass(String beanClass) {
        this.beanClass = beanClass;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getOwner() {
        // Takes the artifact type when it is set, else the bean class, and both null make the
        // property common; equals and hashCode use this.
        return artifactName != null ? artifactName : beanClass;
    }
}
