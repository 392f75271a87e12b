// Stand-in for the in-app billing helper's Inventory: the purchases owned, by product id (sku);
// with no billing service here it owns none.
package util;

public class Inventory {

    Inventory() {
    }

    /** The purchase of that sku, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return null;
    }
}
