// Stand-in for the host: the user accounts of standin/users.properties.
package standin;

import com.hp.systinet.security.auth.SecurityContextImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/** Reads the accounts and signs users in. */
public final class Users {
    /** The role that may do everything. */
    public static final String ADMINISTRATOR = "administrator";

    private static final Properties ACCOUNTS = new Properties();

    static {
        InputStream in = Users.class.getClassLoader().getResourceAsStream("standin/users.properties");
        try {
            try {
                ACCOUNTS.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Users() {
    }

    /** The account's fields: full name, e-mail, roles, groups; null when there is no such user. */
    public static String[] account(String login) {
        String line = ACCOUNTS.getProperty(login);
        return line == null ? null : (line + "|x").split("\\|");
    }

    /** The security context of a user of the data file. */
    public static SecurityContextImpl context(String login) {
        String[] fields = account(login);
        if (fields == null) {
            throw new IllegalArgumentException("No such user: " + login);
        }
        return new SecurityContextImpl(login, list(fields[2]), list(fields[3]));
    }

    private static List<String> list(String field) {
        return field.trim().length() == 0 ? Collections.<String>emptyList() : Arrays.asList(field.trim().split("\\s*,\\s*"));
    }
}
