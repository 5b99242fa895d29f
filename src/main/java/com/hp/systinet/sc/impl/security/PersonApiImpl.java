/*
 * Creates and looks up person artifacts that mirror user accounts. isPersonArtifact searches the
 * repository by login name as the admin context, matching case-insensitively when the account
 * configuration says login names are case-insensitive. createPersonArtifact(String) uses it to
 * skip existing persons, loads the user account, builds the artifact from the account's fields and
 * hands data ownership to the login name. afterPropertiesSet loads the account state taxonomy into
 * a map that artifact creation needs for the active state category.
 */
package com.hp.systinet.sc.impl.security;

import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.repository.RepositoryAcl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.TaxonomyService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.criteria.filtering.ArtifactFilter;
import com.hp.systinet.repository.criteria.filtering.PropertyFilter;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.sc.impl.user.ProfileManagerImpl;
import com.hp.systinet.sc.security.PersonApi;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.usergroup.AccountApi;
import com.hp.systinet.um.account.LocalizedAccountException;
import com.systinet.uddi.account.config.AccountConfiguration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.systinet.uddi.account.struct.UserAccount;

public class PersonApiImpl implements PersonApi, InitializingBean {
    private static Log log = LogFactory.getLog(PersonApiImpl.class);

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private ArtifactFactory artifactFactory;

    @Autowired
    private RepositoryAcl repositoryAcl;

    @Autowired
    private TaxonomyService taxonomyService;

    @Autowired
    private AccountApi accountApi;

    /**
     * Context passed to SecurityContext.doAs so lookups and creation run as it rather than as the
     * caller.
     */
    @Autowired
    @Qualifier("security.adminContext")
    private SecurityContext ADMIN_SECURITY_CONTEXT;


    /**
     * A blank or null name gives false, and so does any exception during the lookup, so a failed
     * search looks the same as no person.
     */
    public boolean isPersonArtifact(@Nullable final String loginName) {
        if( StringUtils.isBlank(loginName) ) {
            return false;
        }

        try {
            Boolean result = (Boolean) SecurityContext.doAs(ADMIN_SECURITY_CONTEXT, new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // Only existence matters here, so no properties are loaded.
                    FindCommand fc = PersonApiImpl.this.getByLoginNameFindCommand(loginName, ArtifactPartSelector.NO_PROPERTIES);
                    List<ArtifactBase> personsByLogin = repositoryService.findArtifacts(fc);
                    return !personsByLogin.isEmpty();
                }
            });

            return result;
        }
        catch(Exception e) {
            //ignore
            return false;
        }
    }

    /**
     * Does nothing for blank names, existing persons or logins without an account; errors are
     * logged and not rethrown.
     */
    public void createPersonArtifact(@Nullable final String loginName) {
        if (!isPersonArtifact(loginName) && !StringUtils.isBlank(loginName) ) {
            try{
                SecurityContext.doAs(ADMIN_SECURITY_CONTEXT, new Callable<Object>() {
                    public Object call() throws Exception {
                        UserAccount account = getUserAccount(loginName);
                        if(account != null) {
                            // The login name becomes the new data owner of the created artifact.
                            createPersonArtifact(account, loginName);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Builds a query for personArtifact on its loginName property, using the configured match
     * operator and the given part selector.
     */
    private FindCommand getByLoginNameFindCommand(final String loginName, final ArtifactPartSelector selector) {
        final PropertyFilter.Operator operator = getLoginNameOperator();

        ArtifactFilter loginFilter = new PropertyFilter("loginName", loginName, operator);
        FindCommand fc = new FindCommand("personArtifact", loginFilter);
        fc.setArtifactPartSelector(selector);
        return fc;
    }

    private PropertyFilter.Operator getLoginNameOperator() {
        PropertyFilter.Operator operator;
        // ILIKE when the account configuration treats login names as case-insensitive, otherwise
        // exact EQ.
        if (AccountConfiguration.isCaseInsensitiveLoginName()) {
            operator = PropertyFilter.Operator.ILIKE;
        } else {
            operator = PropertyFilter.Operator.EQ;
        }
        return operator;
    }


    /**
     * Returns null when the account API throws LocalizedAccountException; any other exception
     * propagates to the caller.
     */
    @Nullable
    public UserAccount getUserAccount(String loginName) {
        try {
            return accountApi.getUserAccount(loginName);
        }
        catch(LocalizedAccountException e) {
            //no user account
        }
        return null;
    }

    /**
     * Ownership changes only when an artifact came back.
     */
    public PersonArtifact createPersonArtifact(UserAccount account, String newOwner) {
        PersonArtifact pa = createPersonArtifact(account);
        if (pa != null) {
            repositoryAcl.changeDataOwnership(pa.get_uuid(), newOwner);
        }
        return pa;
    }


    /**
     * Copies each non-empty account field, turns email and phone into one-element lists and
     * gathers the address parts into one Address. Needs afterPropertiesSet to have filled
     * accountStates; the person is saved through repositoryService and returned.
     */
    public PersonArtifact createPersonArtifact(UserAccount account) {
        PersonArtifact person = (PersonArtifact) artifactFactory.newArtifact("personArtifact");

        person.setLoginName(account.getLoginName());
        if (account.getFullName() != null && account.getFullName().length() > 0) {
            person.setName(account.getFullName());
        }
        
        // Only the email is trimmed for the emptiness check, so whitespace-only emails are skipped
        // while the other fields just need a length above zero.
        if(account.getEmail() != null && account.getEmail().trim().length() > 0) {
            person.setEmailGroup(Arrays.asList(account.getEmail()));
        }
        
        if(account.getDescription() != null && account.getDescription().length() > 0) {
            person.setDescription(account.getDescription());
        }
                
        if(account.getPhone() != null && account.getPhone().length() > 0) {
            person.setPhoneGroup(Arrays.asList(account.getPhone()));
        }
                

		// Address
        Address address = new Address();
        // Set when any address field is present; an account without any gets no address at all.
        boolean setAddress = false;
        if(account.getCity() != null && account.getCity().length() > 0) {
            address.setCity(account.getCity());
            setAddress = true;
        }        
        if(account.getStateProvince() != null && account.getStateProvince().length() > 0) {
            address.setStateProvince(account.getStateProvince());
            setAddress = true;
        }
        if(account.getZip() != null && account.getZip().length() > 0) {
            address.setPostalCode(account.getZip());
            setAddress = true;
        }
        if(account.getCountry() != null && account.getCountry().length() > 0) {
            address.setCountry(account.getCountry());
            setAddress = true;
        }
        if(account.getAddress() != null && account.getAddress().length() > 0) {
            Set<Address.AddressLine> addressLines = new HashSet<Address.AddressLine>();
            addressLines.add(new Address.AddressLine(account.getAddress(), "Street"));
            address.setAddressLines(addressLines);
            setAddress = true;
        }
        if (setAddress) {
            // Set the Address only if there is more useful metadata than just the logging name
            // (We have to put the LoginName somewhere otherwise we would not have modifiable Address.)
            if (address.getAddressLines() == null) {
                address.setAddressLines(new HashSet<Address.AddressLine>());
            }
            // Example: an account with only a city and no street gives one Recipient line holding
            // the login name, and a country of a single space.
            if (address.getAddressLines().size() == 0) {
                Address.AddressLine addressLine = new Address.AddressLine(account.getLoginName(), "Recipient");
                address.getAddressLines().add(addressLine);
            }
            if (address.getCountry() == null) {
                address.setCountry(" ");
            }
            person.setAddress(address);
        }

        // Marks the new person active, using the category name that accountStates maps to the
        // active state value; that name is null if the taxonomy lacks the value.
        Category cat = new Category(ProfileManagerImpl.ACCOUNT_STATES_TAXONOMY, accountStates.get(ProfileManagerImpl.ACCOUNT_STATE_ACTIVE), ProfileManagerImpl.ACCOUNT_STATE_ACTIVE);
        person.setAccountState(cat);

        return (PersonArtifact) repositoryService.createArtifact(person, null);
    }


    /**
     * Maps each category value of the account state taxonomy to its name; it stays null until
     * afterPropertiesSet runs.
     */
    private Map<String, String> accountStates;

    public void afterPropertiesSet() throws Exception {
        // If a value repeats, the last name seen wins.
        List<Category> categories = taxonomyService.getFlatCategoryList(ProfileManagerImpl.ACCOUNT_STATES_TAXONOMY);
        accountStates = new HashMap<String, String> ();
        for (Category category : categories) {
            accountStates.put(category.getVal(), category.getName());
        }
    }
}
