package com.jaltetix.utils.billing;

import java.util.List;

/**
 * What the store says the user owns.
 */
public class Inventory {
    private final List<Purchase> mPurchases;

    public Inventory(List<Purchase> purchases) {
        mPurchases = purchases;
    }

    public List<Purchase> getAllPurchases() {
        return mPurchases;
    }
}
