package com.hp.systinet.sc.ui.widgets.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * The displays of a widget for single or for multiple values; equal by type.
 */
public class Cardinality implements Container<Display> {
    private String type;
    private List<Display> displays = new ArrayList<Display>();

    /** {@code single} or {@code multiple}. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Display> getDisplays() {
        return displays;
    }

    public void setDisplays(List<Display> displays) {
        this.displays = displays;
    }

    public List<Display> getElements() {
        return displays;
    }

    @Override
    public boolean equals(Object o) {
        // The displays are ignored, so two cardinalities of one type match when configurations
        // merge, and a null type equals another null type.
        return o instanceof Cardinality && String.valueOf(type).equals(String.valueOf(((Cardinality) o).type));
    }

    @Override
    public int hashCode() {
        // Hashes the type only, with null as the string null, to agree with equals.
        return String.valueOf(type).hashCode();
    }
}
