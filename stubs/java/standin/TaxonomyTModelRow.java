// Stand-in for the host: a taxonomy's tModel, Hibernate entity "taxonomyTModel".
package standin;

/** The taxonomy's key, in its own case and in lower case, and the local id of its taxonomy artifact. */
public class TaxonomyTModelRow {
    Long id;
    String tmodelKey;
    String tmodelKeyLower;
    Long fk_inTaxonomy;
}
