/*
 * Five display tiers, each with a weight threshold, a colour and a card texture. Ordinals are
 * stored in saves and packets, so reordering constants changes what stored data means.
 */
package com.norteza.tetumarket.shop;

import net.minecraft.resources.ResourceLocation;

public enum RarityTier {
    COMMON(0.80, 0x80808080), // Gray
    UNCOMMON(0.50, 0x8022AA22), // Green
    RARE(0.20, 0x802255CC), // Blue
    EPIC(0.05, 0x80AA22CC), // Purple
    LEGENDARY(0.00, 0x80FFD700); // Gold

    private final double minWeight;
    private final int color;

    RarityTier(double minWeight, int color) {
        this.minWeight = minWeight;
        this.color = color;
    }

    public int getOrdinalValue() {
        return this.ordinal();
    }

    public int getColor() {
        return color;
    }

    public ResourceLocation getTexture() {
        // For example, RARE resolves to tetumarket:textures/gui/card_rare.png.
        return ResourceLocation.fromNamespaceAndPath("tetumarket", "textures/gui/card_" + this.name().toLowerCase() + ".png");
    }

    /**
     * Checks thresholds from the highest down. For example, 0.3 fails 0.80 and 0.50 but meets
     * 0.20, so it yields RARE. Any weight below 0.05, negatives included, yields LEGENDARY.
     */
    public static RarityTier fromWeight(double weight) {
        if (weight >= COMMON.minWeight) return COMMON;
        if (weight >= UNCOMMON.minWeight) return UNCOMMON;
        if (weight >= RARE.minWeight) return RARE;
        if (weight >= EPIC.minWeight) return EPIC;
        return LEGENDARY;
    }
}
