// Stand-in for the host: the user accounts of standin/users.properties.
package standin;

import com.hp.systinet.security.auth.SecurityContextImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.systinet.uddi.InvalidParameterException;

/** Reads the accounts and signs users in. */
public final class Users {
    /** The role that may do everything. */
    public static final String ADMINISTRATOR = "administrator";

    private static final Properties ACCOUNTS = properties("standin/users.properties");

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

    /** The login names of the data file. */
    public static List<String> logins() {
        List<String> result = new ArrayList<String>();
        for (String key : new TreeSet<String>(ACCOUNTS.stringPropertyNames())) {
            if (key.indexOf('.') < 0) {
                result.add(key);
            }
        }
        return result;
    }

    /** The value of {@code login.name} in the data file, or null. */
    public static String attribute(String login, String name) {
        return ACCOUNTS.getProperty(login + "." + name);
    }

    /** The entries of a properties file of the class path, by key. */
    public static Map<String, String> load(String resource) {
        Properties properties = properties(resource);
        Map<String, String> result = new TreeMap<String, String>();
        for (String key : properties.stringPropertyNames()) {
            result.put(key, properties.getProperty(key));
        }
        return result;
    }

    /** A properties file of the class path. */
    public static Properties properties(String resource) {
        Properties properties = new Properties();
        InputStream in = Users.class.getClassLoader().getResourceAsStream(resource);
        try {
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }

    /** Whether the text matches the pattern, where '%' stands for any text; a null or empty pattern matches all. */
    public static boolean matches(String pattern, String text, boolean ignoreCase) {
        if (pattern == null || pattern.length() == 0) {
            return true;
        }
        String regex = Pattern.quote(pattern).replace("%", "\\E.*\\Q");
        return text != null && Pattern.compile(regex, ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0).matcher(text).matches();
    }

    /** The page of the list from the list head (1 is the first), at most maxRows long. */
    public static <T> List<T> page(List<T> list, int listHead, int maxRows) throws InvalidParameterException {
        if (listHead < 1 || maxRows < 0) {
            throw new InvalidParameterException("Bad page: list head " + listHead + ", rows " + maxRows);
        }
        int from = Math.min(listHead - 1, list.size());
        return list.subList(from, (int) Math.min((long) from + maxRows, list.size()));
    }
}
