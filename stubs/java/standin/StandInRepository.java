// Stand-in for the host: the artifact repository, kept through Hibernate in the HSQLDB database.
package standin;

import com.hp.systinet.repository.RelationResolver;
import com.hp.systinet.repository.RepositoryAcl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.acl.ArtifactAclChangeCallback;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.AccessControlException;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyKind;
import com.hp.systinet.repository.sdm.exceptions.InvalidPropertyException;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.structures.ArtifactData;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.FailInfo;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.Authorizer;
import com.hp.systinet.security.acl.DefaultAce;
import com.hp.systinet.security.acl.PrincipalWithActions;
import com.hp.systinet.security.auth.SecurityContext;
import com.systinet.platform.handlers.Event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ReflectionUtils;

/**
 * Artifacts are rows of the entity {@code artifactBase}; ACL entries rows of {@code standin.aclEntry}.
 * Who may read or write an artifact is what the {@link Authorizer}'s filter lets through: the owner
 * and the administrator role may do everything; an entry gives its principal an action (WRITE
 * includes READ). Each category value of an artifact's category properties is also a row of
 * {@code scapplication.category}. Creating calls the PRE CREATE listeners; purging calls the PURGE
 * listeners and the legacy handlers.
 */
@Transactional
public class StandInRepository implements RepositoryService, RepositoryAcl, RelationResolver {
    /** The key suffix under which the use types of a multiple relation's values are kept beside them. */
    private static final String USE_TYPES = "@useType";

    @Autowired
    private SessionFactory sessionFactory;

    @Autowired
    private ArtifactFactory artifactFactory;

    @Autowired
    private ArtifactRegistry registry;

    @Autowired
    private RepositoryEvents events;

    @Autowired
    private Authorizer authorizer;

    private final List<DefaultAce> defaultAces = new CopyOnWriteArrayList<DefaultAce>();

    private Session session() {
        return sessionFactory.getCurrentSession();
    }

    // ---- rows and access ------------------------------------------------------------------

    private ArtifactRow findRow(Uuid uuid) {
        return (ArtifactRow) session().createQuery("from artifactBase where _uuid = :uuid")
            .setParameter("uuid", uuid).uniqueResult();
    }

    /** The encoded principals that the user is, in lower case: itself, its groups, its roles. */
    public static List<String> principals(SecurityContext context) {
        List<String> result = new ArrayList<String>();
        result.add(context.getName().toLowerCase());
        for (String group : context.getGroups()) {
            result.add("group:" + group.toLowerCase());
        }
        for (String role : context.getRoles()) {
            result.add("role:" + role.toLowerCase());
        }
        return result;
    }

    /** Whether the current user may do the action: the artifact passes the Authorizer's filter. */
    private boolean allowed(ArtifactRow row, Action action) {
        Long count = (Long) session().createQuery("select count(*) from artifactBase a where a._localId = :id"
                + authorizer.createResourceAccessFilterPrecededByAndInHql(SecurityContext.current(), "a._owner",
                    "a._ownerLowerCase", "a._localId", "a._domainId", action))
            .setParameter("id", row._localId).uniqueResult();
        return count > 0;
    }

    private ArtifactRow readableRow(Uuid uuid) {
        ArtifactRow row = findRow(uuid);
        if (row != null && !allowed(row, Action.READ)) {
            throw new AccessControlException("User " + SecurityContext.current().getName() + " may not read " + uuid);
        }
        return row;
    }

    private ArtifactRow writableRow(Uuid uuid) {
        ArtifactRow row = findRow(uuid);
        if (row == null) {
            throw new RepositoryException("No such artifact: " + uuid);
        }
        if (!allowed(row, Action.WRITE)) {
            throw new AccessControlException("User " + SecurityContext.current().getName() + " may not write " + uuid);
        }
        return row;
    }

    // ---- conversion between rows and artifacts ----------------------------------------------

    private ArtifactBase toArtifact(ArtifactRow row, ArtifactPartSelector selector) {
        ArtifactBase artifact = artifactFactory.newEmpty(row._artifactSdmName);
        artifact.set_uuid(row._uuid);
        artifact.set_owner(row._owner);
        artifact.set_domainId(row._domainId);
        artifact.set_deleted(row._deleted);
        artifact.set_revision(row._revision);
        artifact.set_revisionTimestamp(row._revisionTimestamp);
        artifact.setName(row.name);
        loadProperties(artifact, row, selector.evaluatePropertiesNames(artifact.getArtifactDescriptor()));
        loadIncoming(artifact, row, selector);
        return artifact;
    }

    @SuppressWarnings("unchecked")
    private void loadProperties(ArtifactBase artifact, ArtifactRow row, List<String> names) {
        ArtifactDescriptor descriptor = artifact.getArtifactDescriptor();
        for (String name : names) {
            PropertyDescriptor pd = descriptor.getPropertyDescriptor(name);
            if ("name".equals(name)) {
                continue;
            }
            Object stored = row.data.get(name);
            if (pd.getPropertyCardinality().isMultiple()) {
                List<Object> values = new ArrayList<Object>();
                if (stored != null) {
                    List<String> useTypes = (List<String>) row.data.get(name + USE_TYPES);
                    for (Object value : (List<Object>) stored) {
                        values.add(pd.isRelationship() ? new Relation((Uuid) value) : value);
                        if (useTypes != null) {
                            ((Relation) values.get(values.size() - 1)).setUseType(useTypes.get(values.size() - 1));
                        }
                    }
                }
                artifact.setMultiProperty(name, values);
            } else {
                artifact.setSingleProperty(name, pd.isRelationship() && stored != null ? new Relation((Uuid) stored) : stored);
            }
        }
    }

    /** With the relations, the artifact gets the relations of the artifacts that are not deleted to it. */
    private void loadIncoming(ArtifactBase artifact, ArtifactRow row, ArtifactPartSelector selector) {
        if (!selector.includesRelations()) {
            return;
        }
        List<Relation> incoming = new ArrayList<Relation>();
        for (Object found : session().createQuery("from artifactBase where _deleted = false and _localId <> :id")
                .setParameter("id", row._localId).list()) {
            ArtifactRow source = (ArtifactRow) found;
            for (PropertyDescriptor pd : registry.getArtifactDescriptor(source._artifactSdmName).getPropertyDescriptors()) {
                Object stored = source.data.get(pd.getSdmName());
                if (pd.isRelationship() && stored != null && values(stored).contains(row._uuid)) {
                    incoming.add(Relation.incoming(source._uuid, source._artifactSdmName, row._uuid));
                }
            }
        }
        artifact.setIncomingRelations(incoming);
    }

    /** Copies the loaded properties of the artifact into the row. */
    private void storeProperties(ArtifactBase artifact, ArtifactRow row) {
        HashMap<String, Object> data = new HashMap<String, Object>(row.data);
        for (String name : artifact.getInitializedProperties()) {
            if ("name".equals(name)) {
                row.name = artifact.getName();
            } else if (artifact.getArtifactDescriptor().getPropertyDescriptor(name).getPropertyCardinality().isMultiple()) {
                ArrayList<Object> values = new ArrayList<Object>();
                ArrayList<String> useTypes = new ArrayList<String>();
                for (Object value : artifact.getMultiProperty(name)) {
                    values.add(stored(value));
                    useTypes.add(value instanceof Relation ? ((Relation) value).getUseType() : null);
                }
                data.put(name, values);
                data.remove(name + USE_TYPES);
                if (Collections.frequency(useTypes, null) < useTypes.size()) {
                    data.put(name + USE_TYPES, useTypes);
                }
            } else {
                data.put(name, stored(artifact.getSingleProperty(name)));
            }
        }
        row.data = data;
    }

    private Object stored(Object value) {
        if (value instanceof Relation) {
            return ((Relation) value).getTargetUuid();
        }
        if (value != null && !(value instanceof Serializable)) {
            throw new RepositoryException("Cannot store a value of " + value.getClass());
        }
        return value;
    }

    /** The stored values of a property: the list of a multiple one, or the single value. */
    private static List<?> values(Object stored) {
        return stored instanceof List ? (List<?>) stored : Collections.singletonList(stored);
    }

    private static void setOwner(ArtifactRow row, String owner) {
        row._owner = owner;
        row._ownerLowerCase = owner.toLowerCase();
    }

    /** Writes the rows of scapplication.category anew from the row's category properties. */
    private void writeCategories(ArtifactRow row) {
        session().createQuery("delete from scapplication.category where fkResourceId = :id")
            .setParameter("id", row._localId).executeUpdate();
        for (PropertyDescriptor pd : registry.getArtifactDescriptor(row._artifactSdmName).getPropertyDescriptors()) {
            Object stored = row.data.get(pd.getSdmName());
            boolean bag = "categoryBag".equals(pd.getPropertyTypeDescriptor().getName());
            if (bag && stored != null) {
                stored = new ArrayList<Category>(((CategoryBag) stored).getCategories());
            }
            if ((pd.getPropertyTypeDescriptor().getPropertyKind() == PropertyKind.CATEGORY || bag) && stored != null) {
                for (Object value : values(stored)) {
                    session().save("scapplication.category", new CategoryRow(row._localId, (Category) value));
                }
            }
        }
    }

    // ---- RepositoryService -------------------------------------------------------------------

    public ArtifactBase createArtifact(ArtifactBase artifact, ArtifactPartSelector returnSelector) {
        SecurityContext context = SecurityContext.current();
        ArtifactRow row = new ArtifactRow();
        row._uuid = artifact.get_uuid() != null ? artifact.get_uuid() : new Uuid(UUID.randomUUID().toString());
        if (findRow(row._uuid) != null) {
            throw new RepositoryException("Artifact exists: " + row._uuid);
        }
        row._artifactSdmName = artifact.get_artifactSdmName();
        setOwner(row, context.getName());
        row._domainId = artifact.get_domainId() != null ? artifact.get_domainId() : context.getWorkingDomainId();
        row._revision = 1;
        row._revisionTimestamp = new Date();
        artifact = events.fire(EventPlacement.PRE, new RepositoryEvent(EventType.CREATE, artifact)).getArtifact();
        storeProperties(artifact, row);
        session().save("artifactBase", row);
        writeCategories(row);
        for (DefaultAce ace : defaultAces) {
            changeAcl(row, ace, true);
        }
        return toArtifact(row, returnSelector == null ? ArtifactPartSelector.ALL_PROPERTIES : returnSelector);
    }

    public ArtifactBase getArtifact(Uuid uuid) {
        return getArtifact(uuid, ArtifactPartSelector.ALL_PROPERTIES);
    }

    public ArtifactBase getArtifact(Uuid uuid, ArtifactPartSelector selector) {
        ArtifactRow row = readableRow(uuid);
        return row == null ? null : toArtifact(row, selector);
    }

    public boolean existsArtifact(Uuid uuid, boolean checkRead) {
        return (checkRead ? readableRow(uuid) : findRow(uuid)) != null;
    }

    public ArtifactBase updateArtifact(ArtifactBase artifact) {
        ArtifactRow row = writableRow(artifact.get_uuid());
        ArtifactRow kept = copy(row);
        storeProperties(artifact, row);
        writeCategories(row);
        newRevision(row, kept);
        return toArtifact(row, ArtifactPartSelector.ALL_PROPERTIES);
    }

    public ArtifactBase fetchArtifactProperties(ArtifactBase artifact, ArtifactPartSelector selector) {
        return fetchArtifactProperties(artifact, selector, false);
    }

    public ArtifactBase fetchArtifactProperties(ArtifactBase artifact, ArtifactPartSelector selector, boolean forceRefresh) {
        ArtifactRow row = readableRow(artifact.get_uuid());
        if (row == null) {
            throw new RepositoryException("No such artifact: " + artifact.get_uuid());
        }
        List<String> names = new ArrayList<String>();
        for (String name : selector.evaluatePropertiesNames(artifact.getArtifactDescriptor())) {
            if (forceRefresh || !artifact.isPropertyInitialized(name)) {
                names.add(name);
            }
        }
        loadProperties(artifact, row, names);
        loadIncoming(artifact, row, selector);
        return artifact;
    }

    public ResultStatus setMultiPropertyInPlace(List<Uuid> uuids, String artifactSdmName, String propertyName, List<?> values) {
        return setInPlace(uuids, artifactSdmName, propertyName, values, true);
    }

    public ResultStatus setSinglePropertyInPlace(List<Uuid> uuids, String artifactSdmName, String propertyName, Object value) {
        return setInPlace(uuids, artifactSdmName, propertyName, value, false);
    }

    /** Sets the property of each artifact; a null {@code multiple} takes the property's cardinality and makes a new revision. */
    private ResultStatus setInPlace(List<Uuid> uuids, String artifactSdmName, String propertyName, Object value, Boolean multiple) {
        ResultStatus status = new ResultStatus();
        for (Uuid uuid : uuids) {
            try {
                ArtifactRow row = writableRow(uuid);
                ArtifactBase artifact = toArtifact(row, ArtifactPartSelector.NO_PROPERTIES);
                PropertyDescriptor pd = artifact.getArtifactDescriptor().getPropertyDescriptor(propertyName);
                if (pd == null || (multiple != null && pd.getPropertyCardinality().isMultiple() != multiple)
                        || (artifactSdmName != null && !artifactSdmName.equals(row._artifactSdmName))) {
                    throw new InvalidPropertyException("No such property " + propertyName + " of " + row.name);
                }
                ArtifactRow kept = copy(row);
                if (pd.getPropertyCardinality().isMultiple()) {
                    artifact.setMultiProperty(propertyName, (List<?>) value);
                } else {
                    artifact.setSingleProperty(propertyName, value);
                }
                storeProperties(artifact, row);
                writeCategories(row);
                if (multiple == null) {
                    newRevision(row, kept);
                }
                status.getOkIds().add(uuid);
            } catch (RepositoryException e) {
                status.getFailInfos().add(new FailInfo(uuid, null, e, e.getMessage()));
            }
        }
        return status;
    }

    public void purgeArtifact(ArtifactBase artifact) {
        purge(writableRow(artifact.get_uuid()));
    }

    public ResultStatus purgeArtifacts(List<Uuid> uuids) {
        ResultStatus status = new ResultStatus();
        for (Uuid uuid : uuids) {
            try {
                purge(writableRow(uuid));
                status.getOkIds().add(uuid);
            } catch (RepositoryException e) {
                status.getFailInfos().add(new FailInfo(uuid, null, e, e.getMessage()));
            }
        }
        return status;
    }

    /**
     * Tells the PRE listeners and the legacy handlers, writes what they did, tells the POST listeners,
     * then removes the row with its ACL entries and categories: the listeners still find the artifact.
     */
    private void purge(ArtifactRow row) {
        RepositoryEvent event = new RepositoryEvent(EventType.PURGE, row._uuid);
        events.fire(EventPlacement.PRE, event);
        events.fireLegacy(row, Event.Type.BEFORE_REMOVE_DOCUMENT, true);
        session().flush();
        events.fire(EventPlacement.POST, event);
        session().createQuery("delete from scapplication.category where fkResourceId = :id")
            .setParameter("id", row._localId).executeUpdate();
        session().createQuery("delete from standin.aclEntry where resourceId = :id")
            .setParameter("id", row._localId).executeUpdate();
        session().createQuery("delete from artifactRev where _localId = :id").setParameter("id", row._localId).executeUpdate();
        session().delete("artifactBase", row);
    }

    /** Keeps the row as it was (entity {@code artifactRev}) and starts the next revision. */
    private void newRevision(ArtifactRow row, ArtifactRow kept) {
        session().save("artifactRev", kept);
        row._revision++;
        row._revisionTimestamp = new Date();
    }

    /** The row as it is: kept as the row of its revision (entity {@code artifactRev}) when a new revision follows. */
    private static ArtifactRow copy(ArtifactRow row) {
        ArtifactRow kept = new ArtifactRow();
        ReflectionUtils.shallowCopyFieldState(row, kept);
        return kept;
    }

    // ---- RepositoryAcl -------------------------------------------------------------------------

    public boolean testAccess(Uuid uuid, Action[] actions) {
        ArtifactRow row = findRow(uuid);
        if (row == null) {
            return false;
        }
        for (Action action : actions) {
            if (!allowed(row, action)) {
                return false;
            }
        }
        return true;
    }

    public ResultStatus addAcl(List<Uuid> uuids, List<PrincipalWithActions> entries) {
        return changeAcls(uuids, entries, true);
    }

    // ---- RelationResolver ----------------------------------------------------------------------

    public ArtifactBase resolveRelation(Relation relation, ArtifactPartSelector partSelector) {
        ArtifactRow row = findRow(relation.getTargetUuid());
        if (row == null || row._deleted) {
            relation.resolve(null, true, true);
        } else if (!allowed(row, Action.READ)) {
            relation.resolve(null, false, false);
        } else {
            relation.resolve(toArtifact(row, partSelector), false, true);
        }
        return relation.getTargetArtifact();
    }

    public ArtifactBase resolveRelation(Relation relation, ArtifactPartSelector partSelector, Date time) {
        return resolveRelation(relation, partSelector);
    }

    public List<Relation> resolveValidRelations(ArtifactBase artifact, ArtifactPartSelector partSelector) {
        fetchArtifactProperties(artifact, ArtifactPartSelector.RELATIONS);
        resolveRelations(artifact.getRelations(), partSelector);
        return artifact.getRelations();
    }

    public List<Relation> resolveValidRelations(ArtifactBase artifact, ArtifactPartSelector partSelector, Date time) {
        return resolveValidRelations(artifact, partSelector);
    }

    public List<Relation> resolveSpecificRelations(ArtifactBase artifact, Set<String> relationsNames, ArtifactPartSelector partSelector) {
        fetchArtifactProperties(artifact, new ArtifactPartSelector(relationsNames));
        List<Relation> relations = new ArrayList<Relation>();
        for (String name : relationsNames) {
            if (artifact.getArtifactDescriptor().getPropertyDescriptor(name).getPropertyCardinality().isMultiple()) {
                relations.addAll(artifact.getMultiRelationProperty(name));
            } else if (artifact.getRelationProperty(name) != null) {
                relations.add(artifact.getRelationProperty(name));
            }
        }
        resolveRelations(relations, partSelector);
        return relations;
    }

    public List<Relation> resolveSpecificRelations(ArtifactBase artifact, Set<String> relationsNames, ArtifactPartSelector partSelector, Date time) {
        return resolveSpecificRelations(artifact, relationsNames, partSelector);
    }

    public List<ArtifactBase> resolveRelations(List<? extends Relation> relations, ArtifactPartSelector partSelector) {
        List<ArtifactBase> targets = new ArrayList<ArtifactBase>();
        for (Relation relation : relations) {
            ArtifactBase target = resolveRelation(relation, partSelector);
            if (target != null) {
                targets.add(target);
            }
        }
        return targets;
    }

    public List<ArtifactBase> resolveRelations(List<? extends Relation> relations, ArtifactPartSelector partSelector, Date time) {
        return resolveRelations(relations, partSelector);
    }

    public <T extends ArtifactBase> List<T> resolveValidRelations(List<T> artifacts, ArtifactPartSelector partSelector) {
        for (T artifact : artifacts) {
            resolveValidRelations(artifact, partSelector);
        }
        return artifacts;
    }

    public <T extends ArtifactBase> List<T> resolveValidRelations(List<T> artifacts, ArtifactPartSelector partSelector, Date time) {
        return resolveValidRelations(artifacts, partSelector);
    }

    public <T extends ArtifactBase> List<T> resolveSpecificRelations(List<T> artifacts, Set<String> relationsNames, ArtifactPartSelector partSelector) {
        for (T artifact : artifacts) {
            resolveSpecificRelations(artifact, relationsNames, partSelector);
        }
        return artifacts;
    }

    public <T extends ArtifactBase> List<T> resolveSpecificRelations(List<T> artifacts, Set<String> relationsNames, ArtifactPartSelector partSelector, Date time) {
        return resolveSpecificRelations(artifacts, relationsNames, partSelector);
    }

    // ---- find ------------------------------------------------------------------------------------

    /** The artifacts not deleted that the user may read and whose stored property has the value (arrays by content). */
    @SuppressWarnings("unchecked")
    public List<ArtifactBase> findByProperty(String property, Object value) {
        List<ArtifactBase> result = new ArrayList<ArtifactBase>();
        for (ArtifactRow row : (List<ArtifactRow>) session().createQuery("from artifactBase where _deleted = false order by _localId").list()) {
            if (Objects.deepEquals(row.data.get(property), value) && allowed(row, Action.READ)) {
                result.add(toArtifact(row, ArtifactPartSelector.ALL_PROPERTIES));
            }
        }
        return result;
    }

    // ---- searches and ownership ----------------------------------------------------------------

    /** Deleted artifacts are found too, unless the filter leaves them out; in the command's order. */
    @SuppressWarnings("unchecked")
    public List<ArtifactBase> findArtifacts(FindCommand command) {
        ArtifactDescriptor type = registry.getArtifactDescriptor(command.getArtifactSdmName());
        List<String> types = new ArrayList<String>();
        types.add(type.getSdmName());
        for (ArtifactDescriptor subtype : type.getChildrenArtifacts()) {
            types.add(subtype.getSdmName());
        }
        List<ArtifactBase> found = new ArrayList<ArtifactBase>();
        for (ArtifactRow row : (List<ArtifactRow>) session().createQuery("from artifactBase where _artifactSdmName in (:types)"
                + " order by _localId").setParameterList("types", types).list()) {
            ArtifactBase artifact = toArtifact(row, ArtifactPartSelector.ALL_PROPERTIES);
            if (allowed(row, Action.READ) && (command.getFilter() == null || command.getFilter().accepts(artifact))) {
                found.add(artifact);
            }
        }
        if (command.getOrder() != null) {
            Collections.sort(found, command.getOrder());
        }
        List<ArtifactBase> result = new ArrayList<ArtifactBase>();
        for (ArtifactBase artifact : found) {
            result.add(toArtifact(findRow(artifact.get_uuid()), command.getArtifactPartSelector()));
        }
        return result;
    }

    /** Records the lifecycle stage that the artifact entered as its {@code _currentStage}. */
    public void recordStage(Uuid uuid, String stage) {
        findRow(uuid)._currentStage = stage;
    }

    public void changeDataOwnership(Uuid uuid, String newOwner) {
        ArtifactRow row = writableRow(uuid);
        setOwner(row, newOwner);
    }

    public ResultStatus deleteArtifacts(List<Uuid> uuids) {
        return flagDeleted(uuids, true);
    }

    public ResultStatus undeleteArtifacts(List<Uuid> uuids) {
        return flagDeleted(uuids, false);
    }

    private ResultStatus flagDeleted(List<Uuid> uuids, boolean deleted) {
        ResultStatus status = new ResultStatus();
        for (Uuid uuid : uuids) {
            try {
                writableRow(uuid)._deleted = deleted;
                status.getOkIds().add(uuid);
            } catch (RepositoryException e) {
                status.getFailInfos().add(new FailInfo(uuid, null, e, e.getMessage()));
            }
        }
        return status;
    }

    public ResultStatus setProperty(List<Uuid> uuids, String artifactSdmName, String propertyName, PropertyValue value) {
        Object plain;
        if (value instanceof MultiplePropertyValue) {
            List<Object> values = new ArrayList<Object>();
            for (SinglePropertyValue item : ((MultiplePropertyValue) value).getValues()) {
                values.add(item.getValue());
            }
            plain = values;
        } else {
            plain = ((SinglePropertyValue) value).getValue();
        }
        return setInPlace(uuids, artifactSdmName, propertyName, plain, null);
    }

    // ---- relation targets, moves between domains ------------------------------------------------

    /** The targets of the artifact's relations: of its {@code part} properties, or of the others. */
    public List<Uuid> relationTargets(Uuid uuid, boolean parts) {
        ArtifactRow row = findRow(uuid);
        List<Uuid> targets = new ArrayList<Uuid>();
        for (PropertyDescriptor pd : registry.getArtifactDescriptor(row._artifactSdmName).getPropertyDescriptors()) {
            Object stored = row.data.get(pd.getSdmName());
            if (pd.isRelationship() && "part".equals(pd.getPropertyTypeDescriptor().getName()) == parts && stored != null) {
                for (Object target : values(stored)) {
                    if (findRow((Uuid) target) != null) {
                        targets.add((Uuid) target);
                    }
                }
            }
        }
        return targets;
    }

    /**
     * Moves the artifacts that the user may write to the domain, owned by the owner unless it is null;
     * the others fail, or, when atomic, make it throw before anything moves.
     */
    public ResultStatus moveToDomain(List<Uuid> uuids, String domainId, String owner, boolean atomic) {
        ResultStatus status = new ResultStatus();
        for (Uuid uuid : uuids) {
            if (testAccess(uuid, new Action[] {Action.WRITE})) {
                status.getOkIds().add(uuid);
                continue;
            }
            String message = "User " + SecurityContext.current().getName() + " may not write " + uuid;
            if (atomic) {
                throw new AccessControlException(message);
            }
            status.getFailInfos().add(new FailInfo(uuid, null, null, message));
        }
        for (Uuid uuid : status.getOkIds()) {
            ArtifactRow row = findRow(uuid);
            row._domainId = domainId;
            if (owner != null) {
                setOwner(row, owner);
            }
        }
        return status;
    }

    // ---- ACL changes, owners, default ACEs ----------------------------------------------------------

    /** Adds or drops the entry's actions on the artifact; whether its ACL changed. */
    private boolean changeAcl(ArtifactRow row, PrincipalWithActions entry, boolean add) {
        boolean changed = false;
        for (Action action : entry.getActions()) {
            List<?> existing = session().createQuery("from standin.aclEntry where resourceId = :id"
                    + " and lower(principal) = :principal and action = :action")
                .setParameter("id", row._localId).setParameter("principal", entry.getEncodedId().toLowerCase())
                .setParameter("action", action.name()).list();
            if (add && existing.isEmpty()) {
                session().save("standin.aclEntry", new AclEntry(row._localId, entry.getEncodedId(), action.name(), entry.getRoleDomainId()));
                changed = true;
            } else if (!add && !existing.isEmpty()) {
                for (Object found : existing) {
                    session().delete("standin.aclEntry", found);
                }
                changed = true;
            }
        }
        return changed;
    }

    private ResultStatus changeAcls(List<Uuid> uuids, List<PrincipalWithActions> entries, Boolean add) {
        ResultStatus status = new ResultStatus();
        for (Uuid uuid : uuids) {
            ArtifactRow row = findRow(uuid);
            if (row == null || !allowed(row, Action.WRITE)) {
                status.getFailInfos().add(new FailInfo(uuid, null, null, "Cannot change the ACL of " + uuid));
                continue;
            }
            if (add == null) {
                session().createQuery("delete from standin.aclEntry where resourceId = :id").setParameter("id", row._localId).executeUpdate();
            }
            for (PrincipalWithActions entry : entries) {
                changeAcl(row, entry, add == null || add);
            }
            status.getOkIds().add(uuid);
        }
        return status;
    }

    public ResultStatus updateAcl(List<Uuid> uuids, List<PrincipalWithActions> entries) {
        return changeAcls(uuids, entries, null);
    }

    public ResultStatus removeAcl(List<Uuid> uuids, List<PrincipalWithActions> entries) {
        return changeAcls(uuids, entries, false);
    }

    public ResultStatus changeDataOwnership(List<Uuid> uuids, String newOwner) {
        ResultStatus status = new ResultStatus();
        SecurityContext context = SecurityContext.current();
        for (Uuid uuid : uuids) {
            ArtifactRow row = findRow(uuid);
            if (row == null || !(context.isInRole(Users.ADMINISTRATOR) || principals(context).contains(row._ownerLowerCase))) {
                status.getFailInfos().add(new FailInfo(uuid, null, null, "User " + context.getName() + " may not change the owner of " + uuid));
                continue;
            }
            setOwner(row, newOwner);
            status.getOkIds().add(uuid);
        }
        return status;
    }

    public void addDefaultAce(DefaultAce ace, ArtifactAclChangeCallback callback, boolean propagate) {
        checkAdministrator();
        defaultAces.add(ace);
        propagate(ace, callback, propagate, true);
    }

    public void deleteDefaultAce(DefaultAce ace, ArtifactAclChangeCallback callback, boolean propagate) {
        checkAdministrator();
        defaultAces.remove(ace);
        propagate(ace, callback, propagate, false);
    }

    /** Default ACEs are the platform's: only an administrator changes them. */
    private void checkAdministrator() {
        if (!SecurityContext.current().isInRole(Users.ADMINISTRATOR)) {
            throw new AccessControlException("User " + SecurityContext.current().getName() + " may not change default ACEs");
        }
    }

    private void propagate(DefaultAce ace, ArtifactAclChangeCallback callback, boolean propagate, boolean add) {
        if (propagate) {
            for (Object found : session().createQuery("from artifactBase").list()) {
                ArtifactRow row = (ArtifactRow) found;
                if (changeAcl(row, ace, add)) {
                    callback.onArtifactChanged(row._uuid.toString());
                }
            }
        }
    }

    /** The artifact's entries, sorted, as {@code principal ACTION}, with {@code @domain} for a role bound to one. */
    public Set<String> describeAcl(Uuid uuid) {
        Set<String> result = new TreeSet<String>();
        for (Object found : session().createQuery("from standin.aclEntry where resourceId = :id")
                .setParameter("id", findRow(uuid)._localId).list()) {
            AclEntry entry = (AclEntry) found;
            result.add(entry.principal + " " + entry.action + (entry.roleDomainId == null ? "" : " @" + entry.roleDomainId));
        }
        return result;
    }

    // ---- recycle bin and content ------------------------------------------------------------

    public void deleteArtifact(ArtifactBase artifact) {
        ArtifactRow row = writableRow(artifact.get_uuid());
        row._deleted = true;
        row._revisionTimestamp = new Date();
    }

    public ArtifactData getArtifactData(Uuid uuid) {
        ArtifactRow row = readableRow(uuid);
        return row == null ? null : new ArtifactData((byte[]) row.data.get("content"));
    }
}
