// Stand-in for the host: one ACL entry of an artifact, Hibernate entity "standin.aclEntry".
package standin;

/** A principal (encoded id) given an action on the artifact with the local id. */
public class AclEntry {
    Long id;
    Long resourceId;
    String principal;
    String action;

    AclEntry() {
    }

    AclEntry(Long resourceId, String principal, String action) {
        this.resourceId = resourceId;
        this.principal = principal;
        this.action = action;
    }

    String roleDomainId;

    AclEntry(Long resourceId, String principal, String action, String roleDomainId) {
        this(resourceId, principal, action);
        this.roleDomainId = roleDomainId;
    }
}
