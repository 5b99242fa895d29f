// Stand-in for the host: Hibernate user type that stores a Uuid as its text.
package com.hp.systinet.persistence.dao.hibernate.type;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.usertype.UserType;

import standin.ImmutableUserType;

/** Maps {@link Uuid} to a VARCHAR column. */
public class UuidType extends ImmutableUserType implements UserType {
    public int[] sqlTypes() {
        return new int[] {Types.VARCHAR};
    }

    public Class returnedClass() {
        return Uuid.class;
    }

    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
        String value = rs.getString(names[0]);
        return value == null ? null : new Uuid(value);
    }

    public void nullSafeSet(PreparedStatement st, Object value, int index) throws SQLException {
        if (value == null) {
            st.setNull(index, Types.VARCHAR);
        } else {
            st.setString(index, value.toString());
        }
    }
}
