// Stand-in for the host: Hibernate user type that stores a boolean as 0 or 1.
package com.hp.systinet.persistence.dao.hibernate.type;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.usertype.EnhancedUserType;

/** Maps Boolean to an INTEGER column holding 1 or 0; HQL's {@code true} and {@code false} render as 1 and 0. */
public class ZeroOneType implements EnhancedUserType {
    public int[] sqlTypes() {
        return new int[] {Types.INTEGER};
    }

    public Class returnedClass() {
        return Boolean.class;
    }

    public boolean equals(Object x, Object y) {
        return x == null ? y == null : x.equals(y);
    }

    public int hashCode(Object x) {
        return x.hashCode();
    }

    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
        int value = rs.getInt(names[0]);
        return rs.wasNull() ? null : Boolean.valueOf(value != 0);
    }

    public void nullSafeSet(PreparedStatement st, Object value, int index) throws SQLException {
        if (value == null) {
            st.setNull(index, Types.INTEGER);
        } else {
            st.setInt(index, ((Boolean) value).booleanValue() ? 1 : 0);
        }
    }

    public String objectToSQLString(Object value) {
        return ((Boolean) value).booleanValue() ? "1" : "0";
    }

    public String toXMLString(Object value) {
        return value.toString();
    }

    public Object fromXMLString(String xmlValue) {
        return Boolean.valueOf(xmlValue);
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
