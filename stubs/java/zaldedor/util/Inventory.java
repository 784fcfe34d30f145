// Stand-in for the in-app billing helper's Inventory: the purchases owned and not yet consumed.
package zaldedor.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	Inventory(Iterable<String> skus) {
		for (String sku : skus) {
			purchases.put(sku, new Purchase(sku));
		}
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
