// Stand-in for the host: one ACL entry of an artifact, Hibernate entity "standin.aclEntry".
package standin;

/** A principal (encoded id) given an action on the artifact with the local id; a role's entry may hold for one domain only. */
public class AclEntry {
    Long id;
    Long resourceId;
    String principal;
    String action;
    String roleDomainId;

    AclEntry() {
    }

    AclEntry(Long resourceId, String principal, String action, String roleDomainId) {
        this.resourceId = resourceId;
        this.principal = principal;
        this.action = action;
        this.roleDomainId = roleDomainId;
    }
}
