// Stand-in for the host: two values together.
package com.hp.systinet.lang;

/** A pair; equal when both values are. */
public class Pair<A, B> {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pair && String.valueOf(first).equals(String.valueOf(((Pair<?, ?>) o).first))
            && String.valueOf(second).equals(String.valueOf(((Pair<?, ?>) o).second));
    }

    @Override
    public int hashCode() {
        return String.valueOf(first).hashCode() * 31 + String.valueOf(second).hashCode();
    }
}
