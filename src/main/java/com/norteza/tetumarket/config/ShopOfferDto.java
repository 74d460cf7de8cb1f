package com.norteza.tetumarket.config;

/**
 * Единый транспортный DTO записи ассортимента магазина.
 */
public record ShopOfferDto(
        String itemId,
        double price,
        int limit,
        double rarity,
        int amount,
        String descriptionKey,
        String lockedAdvancementId
) {}
