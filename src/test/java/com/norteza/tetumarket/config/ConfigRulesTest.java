/*
 * Unit checks of the config rules: parsing, validating and formatting of shop offer and economy
 * entry strings, number formatting, rarity tier thresholds, and
 * TetuMarketConfig.applyConfigSnapshot. Entry strings are an item ID followed by key=value
 * segments separated by '|'. applyConfigSnapshot returns null when it stores a snapshot and an
 * error message when it refuses one, and a refusal leaves every config value unchanged. Config is
 * reset before and after each test because snapshots write to static values.
 */
package com.norteza.tetumarket.config;

import com.norteza.tetumarket.network.ConfigSnapshotPayload;
import com.norteza.tetumarket.shop.RarityTier;
import com.norteza.tetumarket.util.NumberFormatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigRulesTest {
    /**
     * Fields in order: item, price, limit, rarity, amount, description key and advancement, as the
     * formatted string in the bounds test shows.
     */
    private static final ShopOfferDto OFFER = new ShopOfferDto("minecraft:torch", 2.5, 64, 0.05, 4, "k.desc", "minecraft:story/mine_diamond");
    private static final EconomyDto ECONOMY = new EconomyDto("minecraft:dirt", 0.25);

    @BeforeEach
    @AfterEach
    void defaults() {
        TetuMarketConfig.resetToDefaults();
    }

    @Test
    void shopOfferSpecParsesDefaultsClampsAndRejects() {
        // Only price is required. Limit defaults to 999, rarity to 1.0 and amount to 1, and
        // description and advancement default to null.
        assertEquals(Optional.of(new ShopOfferSpec("minecraft:stone", 5, 999, 1.0, 1, null, null)),
                ShopOfferSpec.parse("minecraft:stone|price=5"));
        // Out-of-range values are clamped, not refused: limit -5 and rarity -0.5 become 0, and
        // amount 0 becomes 1.
        assertEquals(Optional.of(new ShopOfferSpec("minecraft:stone", 1, 0, 0, 1, null, null)),
                ShopOfferSpec.parse("minecraft:stone|price=1|limit=-5|rarity=-0.5|amount=0"));
        // unparsable optional fields fall back, unknown keys and segments without '=' are ignored
        assertEquals(Optional.of(new ShopOfferSpec("minecraft:stone", 3, 999, 1.0, 1, "a=b", null)),
                ShopOfferSpec.parse(" minecraft:stone | price = 3 |limit=x|rarity=y|amount=z|foo=bar|junk|desc=a=b"));
        // Both parse and isValid refuse each of these: nothing, blank text, no price, a price
        // without an item, and a negative or non-numeric price.
        for (String bad : Arrays.asList(null, "", "   ", "minecraft:stone", "minecraft:stone|limit=5",
                "minecraft:stone|price=-1", "minecraft:stone|price=abc", "|price=5")) {
            assertEquals(Optional.empty(), ShopOfferSpec.parse(bad), String.valueOf(bad));
            assertFalse(ShopOfferSpec.isValid(bad), String.valueOf(bad));
        }
        // A price of 0 is allowed, and a value that is not a String fails isValid.
        assertTrue(ShopOfferSpec.isValid("minecraft:stone|price=0"));
        assertFalse(ShopOfferSpec.isValid(5));
    }

    @Test
    void shopOfferSpecFormatRoundTrips() {
        // Formatting the full offer and parsing it back gives the same fields.
        assertEquals(Optional.of(new ShopOfferSpec("minecraft:torch", 2.5, 64, 0.05, 4, "k.desc", "minecraft:story/mine_diamond")),
                ShopOfferSpec.parse(ShopOfferSpec.format(OFFER)));
        String plain = ShopOfferSpec.format(new ShopOfferDto("minecraft:stone", 3, 999, 1.0, 1, "", ""));
        // Amount 1 and empty description and advancement are left out, and rarity 1.0 prints as 1.
        // Parsing turns the missing text fields into null.
        assertEquals("minecraft:stone|price=3|limit=999|rarity=1", plain);
        assertEquals(Optional.of(new ShopOfferSpec("minecraft:stone", 3, 999, 1.0, 1, null, null)), ShopOfferSpec.parse(plain));
    }

    @Test
    void economyEntryParsesRejectsAndRoundTrips() {
        assertEquals(Optional.of(new EconomyEntry("minecraft:diamond", 10)), EconomyEntry.parse("minecraft:diamond|value=10"));
        // Spaces are trimmed and a value of 0 is accepted; an empty, non-numeric or negative value
        // is not.
        assertEquals(Optional.of(new EconomyEntry("minecraft:diamond", 0)), EconomyEntry.parse(" minecraft:diamond | value = 0 "));
        for (String bad : Arrays.asList(null, "", "  ", "|value=3", "minecraft:diamond", "minecraft:diamond|value=",
                "minecraft:diamond|value=x", "minecraft:diamond|value=-1")) {
            assertEquals(Optional.empty(), EconomyEntry.parse(bad), String.valueOf(bad));
            assertFalse(EconomyEntry.isValid(bad), String.valueOf(bad));
        }
        assertEquals("minecraft:dirt|value=0.25", EconomyEntry.format(ECONOMY));
        assertEquals(Optional.of(new EconomyEntry("minecraft:dirt", 0.25)), EconomyEntry.parse(EconomyEntry.format(ECONOMY)));
        assertTrue(EconomyEntry.isValid("minecraft:dirt|value=1"));
        assertFalse(EconomyEntry.isValid(7));
    }

    @Test
    void numbersAndTiers() {
        // Whole numbers lose the decimal point, and fractions keep only their significant digits.
        assertEquals("1", NumberFormatUtil.formatDouble(1.0));
        assertEquals("0.05", NumberFormatUtil.formatDouble(0.05));
        assertEquals("1.5", NumberFormatUtil.formatDouble(1.5));
        assertEquals("100", NumberFormatUtil.formatDouble(100.0));

        // Each threshold counts for its own tier: 0.80 and up is common, then 0.50 uncommon, 0.20
        // rare and 0.05 epic, and anything lower is legendary.
        assertEquals(RarityTier.COMMON, RarityTier.fromWeight(0.80));
        assertEquals(RarityTier.UNCOMMON, RarityTier.fromWeight(0.7999));
        assertEquals(RarityTier.UNCOMMON, RarityTier.fromWeight(0.50));
        assertEquals(RarityTier.RARE, RarityTier.fromWeight(0.4999));
        assertEquals(RarityTier.RARE, RarityTier.fromWeight(0.20));
        assertEquals(RarityTier.EPIC, RarityTier.fromWeight(0.1999));
        assertEquals(RarityTier.EPIC, RarityTier.fromWeight(0.05));
        assertEquals(RarityTier.LEGENDARY, RarityTier.fromWeight(0.0499));
    }

    @Test
    void applyConfigSnapshotRefusesWithoutChangingAnything() {
        // Captured first so that the end of the test can show none of the refusals changed a
        // value.
        List<Object> before = values();
        assertEquals("Shop items list cannot be empty", apply(List.of(), List.of(ECONOMY), 600, 25, 45));
        assertEquals("Economy items list cannot be empty", apply(List.of(OFFER), List.of(), 600, 25, 45));
        // Each range is tested just outside both ends; the bounds themselves pass in the next
        // test.
        for (int refresh : new int[] {59, 86401}) {
            assertEquals("Refresh interval must be between 60 and 86400 seconds", apply(List.of(OFFER), List.of(ECONOMY), refresh, 25, 45));
        }
        for (int height : new int[] {4, 101}) {
            assertEquals("Delivery height must be between 5 and 100 blocks", apply(List.of(OFFER), List.of(ECONOMY), 600, height, 45));
        }
        for (int max : new int[] {0, 1000}) {
            assertEquals("Max offers must be between 1 and 999", apply(List.of(OFFER), List.of(ECONOMY), 600, 25, max));
        }
        // a bad entry after a good one still refuses the whole snapshot
        assertEquals("Shop item ID cannot be empty", applyShop(new ShopOfferDto(" ", 1, 1, 1, 1, "", "")));
        assertEquals("Shop item price cannot be negative", applyShop(new ShopOfferDto("minecraft:stone", -1, 1, 1, 1, "", "")));
        assertEquals("Shop item limit cannot be negative", applyShop(new ShopOfferDto("minecraft:stone", 1, -1, 1, 1, "", "")));
        assertEquals("Shop item rarity cannot be negative", applyShop(new ShopOfferDto("minecraft:stone", 1, 1, -0.1, 1, "", "")));
        assertEquals("Shop item amount must be at least 1", applyShop(new ShopOfferDto("minecraft:stone", 1, 1, 1, 0, "", "")));
        // The bad economy entry also follows a valid one.
        assertEquals("Economy item ID cannot be empty", apply(List.of(OFFER), List.of(ECONOMY, new EconomyDto("", 1)), 600, 25, 45));
        assertEquals("Economy item value cannot be negative",
                apply(List.of(OFFER), List.of(ECONOMY, new EconomyDto("minecraft:stone", -1)), 600, 25, 45));
        assertEquals(before, values());
    }

    @Test
    void applyConfigSnapshotSetsEveryValueAtInclusiveBounds() {
        ShopOfferDto free = new ShopOfferDto("minecraft:stone", 0, 0, 0, 1, "", "");
        // A 60 second refresh, height 100 and max offers 1 are accepted, and both sounds are
        // replaced as well.
        assertNull(TetuMarketConfig.applyConfigSnapshot(new ConfigSnapshotPayload(List.of(OFFER, free),
                List.of(ECONOMY, new EconomyDto("minecraft:dirt", 0)), 60, 100, "minecraft:ui.button.click",
                "minecraft:block.note_block.bass", 1)));
        // Offers are stored as formatted strings, and the free stone's amount 1 and empty texts
        // are dropped. Both dirt entries are kept, so a repeated item ID is not refused.
        assertEquals(List.of(List.of("minecraft:torch|price=2.5|limit=64|rarity=0.05|amount=4|desc=k.desc|advancement=minecraft:story/mine_diamond",
                        "minecraft:stone|price=0|limit=0|rarity=0"),
                List.of("minecraft:dirt|value=0.25", "minecraft:dirt|value=0"),
                60, 100, "minecraft:ui.button.click", "minecraft:block.note_block.bass", 1), values());
        // The other ends of the ranges: 86400 seconds, height 5 and 999 max offers.
        assertNull(apply(List.of(OFFER), List.of(ECONOMY), 86400, 5, 999));
        assertEquals(List.of(86400, 5), values().subList(2, 4));
        assertEquals(999, TetuMarketConfig.MAX_OFFERS.get());
    }

    /**
     * Builds a snapshot with fixed sound IDs; the arguments follow the payload order of shop,
     * economy, refresh, height, impact sound, purchase sound and max offers.
     */
    private static String apply(List<ShopOfferDto> shop, List<EconomyDto> economy, int refresh, int height, int maxOffers) {
        return TetuMarketConfig.applyConfigSnapshot(new ConfigSnapshotPayload(shop, economy, refresh, height,
                "tetumarket:package_impact", "minecraft:entity.item.pickup", maxOffers));
    }

    /**
     * Places the bad offer after the valid OFFER to show that one bad entry refuses the whole
     * snapshot.
     */
    private static String applyShop(ShopOfferDto bad) {
        return apply(List.of(OFFER, bad), List.of(ECONOMY), 600, 25, 45);
    }

    /**
     * Reads every value applyConfigSnapshot sets, in payload order, copying the two lists at the
     * time of the call.
     */
    private static List<Object> values() {
        return List.of(new ArrayList<>(TetuMarketConfig.SHOP_ITEMS.get()), new ArrayList<>(TetuMarketConfig.ECONOMY_ITEMS.get()),
                TetuMarketConfig.REFRESH_INTERVAL_SECONDS.get(), TetuMarketConfig.DELIVERY_HEIGHT_BLOCKS.get(),
                TetuMarketConfig.DELIVERY_IMPACT_SOUND.get(), TetuMarketConfig.DELIVERY_PURCHASE_SOUND.get(),
                TetuMarketConfig.MAX_OFFERS.get());
    }
}
