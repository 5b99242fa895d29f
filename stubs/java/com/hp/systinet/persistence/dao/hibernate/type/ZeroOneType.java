// Stand-in for the host: Hibernate user type that stores a boolean as 0 or 1.
package com.hp.systinet.persistence.dao.hibernate.type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.usertype.EnhancedUserType;

import standin.ImmutableUserType;

/** Maps Boolean to an INTEGER column holding 1 or 0; HQL's {@code true} and {@code false} render as 1 and 0. */
public class ZeroOneType extends ImmutableUserType implements EnhancedUserType {
    public int[] sqlTypes() {
        return new int[] {Types.INTEGER};
    }

    public Class returnedClass() {
        return Boolean.class;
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
}
