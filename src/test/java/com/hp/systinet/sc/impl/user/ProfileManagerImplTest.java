/*
 * Tests importing directory users as person artifacts and synchronizing them later. A picker data
 * source supplies a directory row, and ldapImport turns it into a person artifact owned by the
 * logged-in user. Importing the same row twice, or importing a group row, fails with localized
 * messages. Synchronize copies changed account fields into the artifact and refuses retired
 * accounts and non-external users. The original directory account is restored in a finally block
 * so the change does not outlive the test.
 */
package com.hp.systinet.sc.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.impl.security.PickersTest;
import com.hp.systinet.sc.security.PrincipalBean;
import com.hp.systinet.sc.user.ProfileManager;
import com.hp.systinet.security.usergroup.AccountApi;

import java.util.Arrays;

import org.junit.Test;
import org.systinet.uddi.account.struct.UserAccount;

import standin.Host;

public class ProfileManagerImplTest {
    private final ProfileManager profiles = (ProfileManager) TestHost.context().getBean("profileManager");
    private final RepositoryService repository = TestHost.bean(RepositoryService.class);

    /**
     * Returns the first row of the first page (offset 0, size 5) of the named picker filtered by
     * the name pattern. At least one row must match.
     */
    private static PrincipalBean pickerRow(String picker, String name) {
        return (PrincipalBean) PickersTest.picker(picker, name).getResult(new Paginator(0, 5)).getData().get(0);
    }

    private static String text(String key) {
        return new L10nApplicationImpl(key).getString();
    }

    /**
     * Asserts that no id succeeded and returns the first failure message, for comparison with the
     * expected localized text.
     */
    private static String failure(ResultStatus status) {
        assertTrue(status.getOkIds().isEmpty());
        return status.getFailInfos().get(0).getFailMessage();
    }

    @Test
    public void importAndSynchronizeDirectoryUsers() throws Exception {
        Host.login("alice");
        PrincipalBean bobRow = pickerRow("dataSource.usersDataSource", "Bob%");
        // The first ok id is the UUID of the new person artifact.
        Uuid uuid = profiles.ldapImport(bobRow).getOkIds().get(0);
        PersonArtifact bob = (PersonArtifact) repository.getArtifact(uuid);
        assertEquals("Bob Baker", bob.getName());
        assertEquals("alice", bob.get_owner());
        assertEquals(Arrays.asList("bob@localhost"), bob.getEmailGroup());
        // A freshly imported person gets account state value S1.
        assertEquals("S1", bob.getAccountState().getVal());
        assertEquals(text("userprofile.importldap.status.userartifact.exist"), failure(profiles.ldapImport(bobRow)));
        assertEquals(text("userprofile.importldap.status.notuser"),
            failure(profiles.ldapImport(pickerRow("dataSource.groupsDataSource", "architects"))));

        AccountApi accounts = TestHost.bean(AccountApi.class);
        UserAccount original = accounts.getUserAccount("bob");
        // A new account object for the same login with new name, phone and city, marked external.
        // The account imported later without that flag fails to synchronize.
        UserAccount changed = new UserAccount("bob");
        changed.setFullName("Robert Baker");
        changed.setPhone("555-0199");
        changed.setCity("Shelbyville");
        changed.setExternal(Boolean.TRUE);
        accounts.saveUserAccount(changed);
        try {
            assertEquals(Arrays.asList(uuid), profiles.synchronize(uuid).getOkIds());
        } finally {
            accounts.saveUserAccount(original);
        }
        bob = (PersonArtifact) repository.getArtifact(uuid);
        assertEquals("Robert Baker", bob.getName());
        assertEquals(Arrays.asList("555-0199"), bob.getPhoneGroup());
        assertEquals("Shelbyville", bob.getAddress().getCity());
        Address.AddressLine line = bob.getAddress().getAddressLines().iterator().next();
        // The synchronized address holds a line whose value is the login name and whose use type
        // is Recipient; joined with a space they give the expected text.
        assertEquals("bob Recipient", line.getValue() + " " + line.getUseType());

        // Setting the state to S3 (Retired) and storing the artifact makes the next
        // synchronization fail with the retired message.
        bob.setAccountState(new Category(ProfileManagerImpl.ACCOUNT_STATES_TAXONOMY, "Retired", "S3"));
        repository.updateArtifact(bob);
        assertEquals(text("userprofile.syncldap.status.user.retired"), failure(profiles.synchronize(uuid)));

        // This import succeeds, but synchronizing it fails with the internal-user message.
        Uuid alice = profiles.ldapImport(pickerRow("dataSource.usersDataSource", "Alice%")).getOkIds().get(0);
        assertEquals(text("userprofile.syncldap.status.user.internal"), failure(profiles.synchronize(alice)));
    }
}
