package com.hp.systinet.sc.ui.widgets.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * The displays of something, by name, for each cardinality. Two widgets are the same when their
 * class, name and owner are.
 */
public class Widget implements Prioritizable, Container<Cardinality> {
    private String name;
    private int priority;
    private List<Cardinality> cardinalities = new ArrayList<Cardinality>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public List<Cardinality> getCardinalities() {
        return cardinalities;
    }

    public void setCardinalities(List<Cardinality> cardinalities) {
        this.cardinalities = cardinalities;
    }

    public List<Cardinality> getElements() {
        return cardinalities;
    }

    /** What the name belongs to; null when it is common. */
    public String getOwner() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // The exact class is compared, so a Property never equals a plain Widget of the same name
        // and owner.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Widget other = (Widget) o;
        // Priority and cardinalities are ignored, and a null name or owner compares as the string
        // null.
        return String.valueOf(name).equals(String.valueOf(other.name))
            && String.valueOf(getOwner()).equals(String.valueOf(other.getOwner()));
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so a null name hashes as the string null.
        return String.valueOf(name).hashCode() * 31 + String.valueOf(getOwner()).hashCode();
    }
}
