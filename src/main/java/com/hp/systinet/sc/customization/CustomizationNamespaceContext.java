/*
 * Namespace context that maps prefixes to URIs registered through addNamespace, for XPath over
 * customization XML. An unknown prefix resolves to the empty no-namespace URI. Reverse lookup
 * scans the map and returns a matching prefix, or null.
 */
package com.hp.systinet.sc.customization;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * Namespace prefixes for XPath over customization documents and schemas.
 */
public class CustomizationNamespaceContext implements NamespaceContext {
    private final Map<String, String> namespaces = new HashMap<String, String>();

    public void addNamespace(String prefix, String namespaceURI) {
        namespaces.put(prefix, namespaceURI);
    }

    public String getNamespaceURI(String prefix) {
        String uri = namespaces.get(prefix);
        // An unregistered prefix gives NULL_NS_URI, the empty string, not null.
        return uri == null ? XMLConstants.NULL_NS_URI : uri;
    }

    public String getPrefix(String namespaceURI) {
        // HashMap order is not fixed, so when two prefixes share a URI, which one is returned is
        // not defined.
        for (Map.Entry<String, String> entry : namespaces.entrySet()) {
            if (entry.getValue().equals(namespaceURI)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Iterator<String> getPrefixes(String namespaceURI) {
        String prefix = getPrefix(namespaceURI);
        // The iterator yields at most one prefix even when several map to the URI.
        return prefix == null ? Collections.<String>emptyList().iterator() : Collections.singletonList(prefix).iterator();
    }
}
