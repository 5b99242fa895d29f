/*
 * Keeps repository person artifacts in line with user accounts from AccountApi. It imports
 * principals as new person artifacts and re-copies account fields onto existing ones, and it moves
 * an artifact to the disabled state, blocking its account, when that account is no longer
 * external. Batch operations catch repository and account exceptions per item and record them as
 * FailInfo entries in a ResultStatus, so one failing item does not stop the rest. Account-state
 * display names come from the account-states taxonomy, looked up by state code. New artifacts are
 * created under the admin security context, and ownership then passes to the calling user.
 */
package com.hp.systinet.sc.impl.user;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.repository.RepositoryAcl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.criteria.filtering.ArtifactFilter;
import com.hp.systinet.repository.criteria.filtering.PropertyFilter;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.FailInfo;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.security.PrincipalBean;
import com.hp.systinet.sc.user.ProfileManager;
import com.hp.systinet.security.acl.PrincipalCategory;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.usergroup.AccountApi;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.hp.systinet.um.account.LocalizedAccountException;
import com.systinet.platform.RepositoryException;
import com.systinet.platform.taxonomy.TaxonomyApi;
import com.systinet.uddi.account.config.AccountConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.systinet.uddi.account.struct.UserAccount;
import org.systinet.uddi.client.taxonomy.v3.struct.CategoryArrayList;
import org.systinet.uddi.client.taxonomy.v3.struct.Taxonomy;

public class ProfileManagerImpl implements ProfileManager {

    /**
     * State codes are key values in this taxonomy, and getAccountStateName turns them into the
     * category name stored on the artifact.
     */
    public static final String ACCOUNT_STATES_TAXONOMY = "uddi:systinet.com:soa:model:taxonomies:accountStates";
    public static final String ACCOUNT_STATE_ACTIVE = "S1";
    public static final String ACCOUNT_STATE_DISABLED = "S2";
    public static final String ACCOUNT_STATE_RETIRED = "S3";

    private static final Log log = LogFactory.getLog(ProfileManagerImpl.class.getName());

    /**
     * One shared instance is returned for every null or empty input, so such calls never reach the
     * repository.
     */
    private static final ResultStatus emptyResultStatus = new ResultStatus(new ArrayList(), new ArrayList());

    @Autowired private RepositoryAcl repositoryAcl;
    @Autowired private RepositoryService repositoryService;
    @Autowired private ArtifactFactory artifactFactory;

    @Autowired private AccountApi accountApi;

    /**
     * Identity under which CreatePersonCallable runs, letting creation and the ownership change
     * succeed for callers who could not create the artifact themselves.
     */
    @Autowired
    @Qualifier("security.adminContext")
    protected SecurityContext ADMIN_SECURITY_CONTEXT;

    public ProfileManagerImpl() {
    }

    public ResultStatus synchronize(Uuid artifactId) {
        if (artifactId != null) {
            List<Uuid> lst = new ArrayList<Uuid>();
            lst.add(artifactId);
            return handleSynchronize(lst);
        } else {
            return emptyResultStatus;
        }
    }

    public ResultStatus synchronize(List<Uuid> artifactIds) {
        if (artifactIds != null) {
            if (artifactIds.size() == 0) {
                return emptyResultStatus;
            }
            return handleSynchronize(artifactIds);
        } else {
            return emptyResultStatus;
        }
    }

    /**
     * For each UUID it loads the artifact and finds the account by login name. It fails the item
     * if the account is missing, internal or already retired. Otherwise it copies the account
     * data, saves the artifact and checks the re-read account.
     */
    private ResultStatus handleSynchronize(List<Uuid> artifactIds) {
        ResultStatus rs = new ResultStatus();

        for (int i = 0; i < artifactIds.size(); i++) {
            Uuid uuid = artifactIds.get(i);
            try {
                // The cast assumes each UUID names a person artifact.
                PersonArtifact person = (PersonArtifact) repositoryService.getArtifact(uuid,
                        ArtifactPartSelector.ALL_PROPERTIES);
                UserAccount account = getAccount(person.getLoginName());

                if (account == null) {
                    String statusMsg = new L10nApplicationImpl("userprofile.syncldap.status.user.notFound").toString();
                    rs.getFailInfos().add(new FailInfo(uuid, null, null, statusMsg));
                } else if (!account.getExternal()) {
                    String statusMsg = new L10nApplicationImpl("userprofile.syncldap.status.user.internal").toString();
                    rs.getFailInfos().add(new FailInfo(uuid, null, null, statusMsg));
                } else if (person.getAccountState() != null &&
                        ACCOUNT_STATE_RETIRED.equals(person.getAccountState().getVal())) {
                    String statusMsg = new L10nApplicationImpl("userprofile.syncldap.status.user.retired").toString();
                    rs.getFailInfos().add(new FailInfo(uuid, null, null, statusMsg));
                } else {
                    person = synchronize(person, account);
                    updatePersonArtifact(person);
                    // The account is read again after the save, and the external check below uses
                    // this fresh copy, not the one read before.
                    UserAccount updatedAccount = getAccount(person.getLoginName());

                    // For a now-internal account: set the disabled category, save the artifact a
                    // second time, then block the account and save it through AccountApi.
                    if (!updatedAccount.getExternal()) {
                        String accountStateDisableName = null;
                        try {
                            accountStateDisableName = getAccountStateName(ACCOUNT_STATE_DISABLED);
                        } catch (RepositoryException e) {
                            // This RuntimeException is not caught by the per-item handlers below,
                            // so a taxonomy failure aborts the whole batch.
                            throw new RuntimeException(
                                    new L10nApplicationImpl("UserWelcomeAdapter.RepositoryInternalError").getString(),
                                    e);
                        }

                        Category cat = new Category(ACCOUNT_STATES_TAXONOMY, accountStateDisableName,
                                ACCOUNT_STATE_DISABLED);
                        person.setAccountState(cat);
                        updatePersonArtifact(person);
                        UserAccount disableAccount = getAccount(person.getLoginName());
                        disableAccount.setBlocked(Boolean.TRUE);
                        accountApi.saveUserAccount(disableAccount);
                    }

                    // Records the UUID of the in-memory artifact; the object returned by the
                    // update is not used.
                    rs.getOkIds().add(person.get_uuid());
                }
            } catch (RepositoryException le) {
                rs.getFailInfos().add(new FailInfo(uuid, null, le, le.getLocalizedMessage()));
            } catch (LocalizedAccountException le) {
                rs.getFailInfos().add(new FailInfo(uuid, null, le, le.getLocalizedMessage()));
            }
        }

        return rs;
    }

    /**
     * Only mutates and returns the given artifact; nothing is saved here.
     */
    public PersonArtifact synchronize(PersonArtifact person, UserAccount account) {
        synchronizeInfo(person, account);
        return person;
    }
    
    /**
     * Single import never updates an existing artifact: an existing one is reported as a failure.
     * Failures here carry no UUID, only a localized message.
     */
    public ResultStatus ldapImport(PrincipalBean principal) {
        ResultStatus rs = new ResultStatus();

        if (principal.getType() != PrincipalCategory.USER) {
            String statusMsg = new L10nApplicationImpl("userprofile.importldap.status.notuser").toString();
            rs.getFailInfos().add(new FailInfo(null, null, null, statusMsg));
        } else {
            try {
                // getPersonArtifact returns null on lookup errors too, so a failed search leads to
                // an attempt to create a new artifact.
                if (getPersonArtifact(principal.getId()) == null) {
                    UserAccount account = getAccount(principal.getId());
                    if (account != null) {
                        PersonArtifact person = createPersonArtifact(account);
                        rs.getOkIds().add(person.get_uuid());
                    } else {
                        String statusMsg = new L10nApplicationImpl(
                                "userprofile.importldap.status.account.notexist").toString();
                        rs.getFailInfos().add(new FailInfo(null, null, null, statusMsg));
                    }
                } else {
                    String statusMsg = new L10nApplicationImpl(
                            "userprofile.importldap.status.userartifact.exist").toString();
                    rs.getFailInfos().add(new FailInfo(null, null, null, statusMsg));
                }
            } catch (RepositoryException le) {
                rs.getFailInfos().add(new FailInfo(null, null, le, le.getLocalizedMessage()));
            } catch (LocalizedAccountException le) {
                rs.getFailInfos().add(new FailInfo(null, null, le, le.getLocalizedMessage()));
            }
        }

        return rs;
    }

    /**
     * Null or empty input returns the shared empty status.
     */
    public ResultStatus ldapImport(Collection<PrincipalBean> importPrincipals) {
        if (importPrincipals != null) {
            if (importPrincipals.size() == 0) {
                return emptyResultStatus;
            }
            return handleLdapImport(importPrincipals);
        } else {
            return emptyResultStatus;
        }
    }

    /**
     * Unlike the single-principal import, an existing artifact is re-synchronized and saved
     * instead of rejected; a missing account fails the item in both branches.
     */
    private ResultStatus handleLdapImport(Collection<PrincipalBean> importPrincipals) {
        ResultStatus rs = new ResultStatus();
        PersonArtifact person;
        PersonArtifact personArtifact;
        UserAccount account;

        for (PrincipalBean principal : importPrincipals) {
            try {
                if (principal.getType() != PrincipalCategory.USER) {
                    String statusMsg =
                            new L10nApplicationImpl("userprofile.importldap.status.notuser").toString();
                    rs.getFailInfos().add(new FailInfo(null, null, null, statusMsg));
                } else {
                    personArtifact = getPersonArtifact(principal.getId());
                    // The account is read before branching, so it is fetched even for non-matching
                    // paths.
                    account = getAccount(principal.getId());

                    if (personArtifact == null) {
                        if (account != null) {
                            person = createPersonArtifact(account);
                            rs.getOkIds().add(person.get_uuid());
                        } else {
                            String statusMsg = new L10nApplicationImpl(
                                    "userprofile.importldap.status.account.notexist").toString();
                            rs.getFailInfos().add(new FailInfo(null, null, null, statusMsg));
                        }
                    } else {
                        if (account != null) {
                            personArtifact = synchronize(personArtifact, account);
                            updatePersonArtifact(personArtifact);
                            rs.getOkIds().add(personArtifact.get_uuid());
                        } else {
                            String statusMsg = new L10nApplicationImpl(
                                    "userprofile.importldap.status.account.notexist").toString();
                            rs.getFailInfos().add(new FailInfo(null, null, null, statusMsg));
                        }
                    }
                }
            } catch (RepositoryException le) {
                rs.getFailInfos().add(new FailInfo(null, null, le, le.getLocalizedMessage()));
            } catch (LocalizedAccountException le) {
                rs.getFailInfos().add(new FailInfo(null, null, le, le.getLocalizedMessage()));
            }
        }

        return rs;
    }

    /**
     * Callers discard the returned artifact.
     */
    private PersonArtifact updatePersonArtifact(PersonArtifact personArtifact) throws RepositoryException {
        personArtifact = (PersonArtifact) repositoryService.updateArtifact(personArtifact);
        return personArtifact;
    }

    /**
     * Copies only non-empty account fields, so an empty account value leaves the artifact's
     * existing value alone. Only the email is trimmed before the check: a phone of " " is copied,
     * an email of " " is not.
     */
    private void synchronizeInfo(PersonArtifact person, UserAccount account) {
        Validate.notNull(person);
        Validate.notNull(account);

        //Name
        if (account.getFullName() != null && account.getFullName().length() > 0) {
            person.setName(account.getFullName());
        }

        //Email
        if (account.getEmail() != null && account.getEmail().trim().length() > 0) {
            // Replaces the whole email group with a one-element list.
            person.setEmailGroup(Arrays.asList(new String[]{account.getEmail()}));
        }

        //Description
        if (account.getDescription() != null && account.getDescription().length() > 0) {
            person.setDescription(account.getDescription());
        }

        //Phone
        if (account.getPhone() != null && account.getPhone().length() > 0) {
            person.setPhoneGroup(Arrays.asList(new String[]{account.getPhone()}));
        }

        //Address
        Address address = new Address();
        boolean setAddress = false;
        if (account.getCity() != null && account.getCity().length() > 0) {
            address.setCity(account.getCity());
            setAddress = true;
        }
        if (account.getStateProvince() != null && account.getStateProvince().length() > 0) {
            address.setStateProvince(account.getStateProvince());
            setAddress = true;
        }
        if (account.getZip() != null && account.getZip().length() > 0) {
            address.setPostalCode(account.getZip());
            setAddress = true;
        }
        if (account.getCountry() != null && account.getCountry().length() > 0) {
            address.setCountry(account.getCountry());
            setAddress = true;
        }
        if (account.getAddress() != null && account.getAddress().length() > 0) {
            Set<Address.AddressLine> addressLines = new HashSet<Address.AddressLine>();
            // The street address becomes a single line typed "Street".
            addressLines.add(new Address.AddressLine(account.getAddress(), "Street"));
            address.setAddressLines(addressLines);
            setAddress = true;
        }
        // Every written address gets at least one line and a non-null country. For example, an
        // account with only a city "Oslo" yields one "Recipient" line holding the login name and a
        // country of a single space.
        if (setAddress) {
            if (address.getAddressLines() == null) {
                address.setAddressLines(new HashSet<Address.AddressLine>());
            }
            if (address.getAddressLines().size() == 0) {
                Address.AddressLine addressLine = new Address.AddressLine(account.getLoginName(), "Recipient");
                address.getAddressLines().add(addressLine);
            }
            if (address.getCountry() == null) {
                address.setCountry(" ");
            }
            person.setAddress(address);
        }

    }

    /**
     * Builds the artifact in memory with login name, account data and the active state, then
     * creates it under the admin context with the current caller as owner.
     */
    private PersonArtifact createPersonArtifact(UserAccount account) throws RepositoryException {
        PersonArtifact person = (PersonArtifact) artifactFactory.newArtifact("personArtifact");
        person.setLoginName(account.getLoginName());
        synchronizeInfo(person, account);

        String accountStateActiveName = null;
        try {
            accountStateActiveName = getAccountStateName(ACCOUNT_STATE_ACTIVE);
        } catch (RepositoryException e) {
            // A taxonomy failure here becomes an unchecked exception, not the declared
            // RepositoryException.
            throw new RuntimeException(
                    new L10nApplicationImpl("UserWelcomeAdapter.RepositoryInternalError").getString(), e);
        }
        Category cat = new Category(ACCOUNT_STATES_TAXONOMY, accountStateActiveName, ACCOUNT_STATE_ACTIVE);
        person.setAccountState(cat);

        // Read from the caller's context before doAs runs the callable under the admin context.
        final String owner = SecurityContext.current().getName();
        try {
            person = (PersonArtifact) SecurityContext
                            .doAs(ADMIN_SECURITY_CONTEXT,
                                    new CreatePersonCallable(person, owner, repositoryService, repositoryAcl));
        } catch (Exception e) {
            log.error("Error during creation of user in ldap synchronization.", e);
            throw new RepositoryException(e.getMessage());
        }

        return person;
    }


    /**
     * Runs inside SecurityContext.doAs: it creates the artifact, then hands data ownership to the
     * captured owner.
     */
    private static class CreatePersonCallable implements Callable<PersonArtifact> {
        private RepositoryAcl repositoryAcl;
        private RepositoryService repositoryService;

        private PersonArtifact personArtifact;
        private String owner;

        private CreatePersonCallable(@NotNull PersonArtifact personArtifact, @NotNull String owner,
                                     @NotNull RepositoryService repositoryService,
                                     @NotNull RepositoryAcl repositoryAcl) {
            this.repositoryAcl = repositoryAcl;
            this.repositoryService = repositoryService;
            this.personArtifact = personArtifact;
            this.owner = owner;
        }

        public PersonArtifact call() throws Exception {
            PersonArtifact personArtifact = (PersonArtifact) repositoryService.createArtifact(this.personArtifact, null);
            // Uses the UUID of the created artifact returned by the repository, not of the unsaved
            // input.
            repositoryAcl.changeDataOwnership(personArtifact.get_uuid(), owner);
            return personArtifact;
        }
    }

    /**
     * A null or blank login name returns null without a search. Exactly one match returns it, no
     * match returns null, and several matches are logged and resolved to the oldest. Any exception
     * is logged and also gives null.
     */
    private PersonArtifact getPersonArtifact(String loginName) {
        PersonArtifact person = null;
        ArtifactPartSelector selector = ArtifactPartSelector.ALL_PROPERTIES;

        try {
            // Fetched from BeanFactoryHelper on each call instead of using the injected field.
            RepositoryService repositoryService = (RepositoryService) BeanFactoryHelper
                    .getBean(RepositoryService.class);

            List<ArtifactBase> personsByLogin = null;
            if (loginName != null && loginName.trim().length() > 0) {
                FindCommand fc = getByLoginNameFindCommand(loginName, selector);
                personsByLogin = repositoryService.findArtifacts(fc);
                if (personsByLogin.size() == 1) {
                    person = (PersonArtifact) personsByLogin.get(0);
                } else if (personsByLogin.size() > 1) {
                    log.error("There are more (" + personsByLogin.size() + ") person artifacts with same login name '"
                            + loginName + "'");
                }
            }

            // Reached only when the search found more than one artifact.
            if (person == null && personsByLogin != null && personsByLogin.size() > 0) {
                person = (PersonArtifact) selectOldest(personsByLogin);
            }
        } catch (Exception e) {
            //If error during finding person artifact like missing LoginName, then create new.
            log.error("Error during finding PersonArtifact for loginName: " + loginName);
        }

        return person;
    }

    private FindCommand getByLoginNameFindCommand(String loginName, ArtifactPartSelector artifactPartSelector) {
        PropertyFilter.Operator operator = getLoginNameOperator();

        // Filters personArtifact types on the loginName property with the operator chosen from the
        // login-name case setting.
        ArtifactFilter loginFilter = new PropertyFilter("loginName", loginName, operator);
        FindCommand fc = new FindCommand("personArtifact", loginFilter);
        fc.setArtifactPartSelector(artifactPartSelector);

        return fc;
    }

    private PropertyFilter.Operator getLoginNameOperator() {
        PropertyFilter.Operator operator;

        // ILIKE matches login names case-insensitively when the account configuration asks for it;
        // otherwise EQ needs an exact match.
        if (AccountConfiguration.isCaseInsensitiveLoginName()) {
            operator = PropertyFilter.Operator.ILIKE;
        } else {
            operator = PropertyFilter.Operator.EQ;
        }

        return operator;
    }

    /**
     * Picks the earliest revision timestamp. Ties keep the earlier list entry because before is
     * strict, and an empty list gives null.
     */
    private ArtifactBase selectOldest(List<ArtifactBase> personArtifacts) {
        ArtifactBase oldest = null;
        for (ArtifactBase base : personArtifacts) {
            if (oldest == null) {
                oldest = base;
            } else {
                if (base.get_revisionTimestamp().before(oldest.get_revisionTimestamp())) {
                    oldest = base;
                }
            }
        }
        return oldest;
    }

    /**
     * A null login name gives null without calling AccountApi, which callers treat as "account not
     * found".
     */
    private UserAccount getAccount(String loginName) throws LocalizedAccountException {
        if (loginName != null) {
            return accountApi.getUserAccount(loginName);
        } else {
            return null;
        }
    }

    /**
     * Reads the taxonomy through an admin session and scans its validation categories for the
     * state code as key value. It returns that category's key name, or null when none matches;
     * that null then becomes the category name on the artifact.
     */
    private String getAccountStateName(String state) throws RepositoryException {
        String ret = null;
        Taxonomy taxonomy = TaxonomyApi.getInstance(
                com.systinet.platform.security.SecurityManager.getAdminSession()).getTaxonomy(ACCOUNT_STATES_TAXONOMY);
        CategoryArrayList categories = taxonomy.getValidation().getCategoryArrayList();

        for (int i = 0; i < categories.size(); i++) {
            org.systinet.uddi.client.taxonomy.v3.struct.Category cat = categories.get(i);
            if (state.equals(cat.getKeyValue())) {
                ret = cat.getKeyName();
                break;
            }
        }
        return ret;
    }

}
