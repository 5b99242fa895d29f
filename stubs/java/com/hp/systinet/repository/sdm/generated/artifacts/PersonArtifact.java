// Stand-in for the host: the SDM's generated class of the type personArtifact.
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.List;

/** A person: login name, e-mails, phones, address and account state. */
public class PersonArtifact extends ArtifactBase {
    public String getLoginName() {
        return (String) getSingleProperty("loginName");
    }

    public void setLoginName(String loginName) {
        setSingleProperty("loginName", loginName);
    }

    public List<String> getEmailGroup() {
        return getMultiProperty("email");
    }

    public void setEmailGroup(List<String> emails) {
        setMultiProperty("email", emails);
    }

    public List<String> getPhoneGroup() {
        return getMultiProperty("phone");
    }

    public void setPhoneGroup(List<String> phones) {
        setMultiProperty("phone", phones);
    }

    public Address getAddress() {
        return (Address) getSingleProperty("address");
    }

    public void setAddress(Address address) {
        setSingleProperty("address", address);
    }

    public Category getAccountState() {
        return (Category) getSingleProperty("accountState");
    }

    public void setAccountState(Category accountState) {
        setSingleProperty("accountState", accountState);
    }
}
