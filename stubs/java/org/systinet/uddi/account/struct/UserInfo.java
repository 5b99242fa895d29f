// Stand-in for the host: a user as a registry look-up lists it.
package org.systinet.uddi.account.struct;

/** The login name, full name and e-mail of a user. */
public class UserInfo {
    private final String loginName;
    private String fullName;
    private String email;

    public UserInfo(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
