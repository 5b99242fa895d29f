// Stand-in for the host: a user account of the registry, from standin/users.properties.
package org.systinet.uddi.account.struct;

/** The account's login name, contact data, whether it comes from a directory (external), and whether it is blocked. */
public class UserAccount {
    private final String loginName;
    private String fullName;
    private String email;
    private String description;
    private String phone;
    private String city;
    private String stateProvince;
    private String zip;
    private String country;
    private String address;
    private Boolean external = Boolean.FALSE;
    private Boolean blocked = Boolean.FALSE;

    public UserAccount(String loginName) {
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

    public String getDescription() {
        return description;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public String getZip() {
        return zip;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public Boolean getExternal() {
        return external;
    }

    public void setExternal(Boolean external) {
        this.external = external;
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
    }
}
