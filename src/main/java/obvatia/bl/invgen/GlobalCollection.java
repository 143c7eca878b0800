package obvatia.bl.invgen;

/**
 * The collections that an invoice generation run reads once for all the objects that it invoices
 * (AbstractInvoiceGenerator.collect). The runs of this server read every collection per object
 * (CustomerCollection), so none is named here.
 */
public enum GlobalCollection {
}
