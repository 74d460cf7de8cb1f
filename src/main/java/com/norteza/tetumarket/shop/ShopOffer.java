/*
 * Immutable shop offer; descriptionKey and lockedAdvancementId may be null, and scam offers
 * deliver bricks.
 */
package com.norteza.tetumarket.shop;

public record ShopOffer(
        String id,
        String itemId,
        double price,
        int limit,
        double rarity,
        int amount,
        boolean isScam,
        String descriptionKey,
        RarityTier tier,
        String lockedAdvancementId
) {}
