/*
 * Describes one purchasable package: its id, display texts, emerald price and the gun ids it
 * delivers.
 */
package com.fenvetro.hosrecruitscompat.supply;

import java.util.List;

public record QuartermasterSupplyPackage(String id, String name, String description, int emeraldCost,
        List<String> gunIds) {
}
