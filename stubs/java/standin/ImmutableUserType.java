// Stand-in for the host: what the host's Hibernate types of immutable values share.
package standin;

import java.io.Serializable;

/** A Hibernate user type whose values are immutable: copies are the value itself. */
public abstract class ImmutableUserType {
    public boolean equals(Object x, Object y) {
        return x == null ? y == null : x.equals(y);
    }

    public int hashCode(Object x) {
        return x.hashCode();
    }

    public Object deepCopy(Object value) {
        return value;
    }

    public boolean isMutable() {
        return false;
    }

    public Serializable disassemble(Object value) {
        return (Serializable) value;
    }

    public Object assemble(Serializable cached, Object owner) {
        return cached;
    }

    public Object replace(Object original, Object target, Object owner) {
        return original;
    }
}
