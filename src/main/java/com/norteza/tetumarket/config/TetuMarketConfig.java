/*
 * Defines the mod's NeoForge config: a list of shop offer strings, a list of economy item strings,
 * a refresh interval, a delivery height, two sound ids and a maximum offer count. createSnapshot
 * parses the current strings into DTOs and packs them with the scalar values into a
 * ConfigSnapshotPayload. applyConfigSnapshot checks a payload, formats its DTOs back into strings,
 * sets every value and saves. resetToDefaults writes the built-in values and saves. All values
 * share one builder, and SPEC must be built after every define call.
 */
package com.norteza.tetumarket.config;

import com.norteza.tetumarket.network.ConfigSnapshotPayload;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class TetuMarketConfig {
    /**
     * Must stay above the value fields: static fields initialize top to bottom, and each define
     * call below uses this builder.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // --- Shop items spec ---
    // Format: itemId|price=N|limit=N|rarity=F
    // price  — cost in money (required, >= 0)
    // limit  — max purchases per refresh (optional, default 999)
    // rarity — appearance weight 0.0–1.0 (optional, default 1.0); also sets visual tier by threshold
    private static final List<String> DEFAULT_SHOP_ITEMS = List.of(
            "minecraft:cobblestone|price=1|limit=999|rarity=1.0",
            "minecraft:oak_planks|price=1|limit=999|rarity=1.0",
            "minecraft:torch|price=1|limit=128|rarity=0.9|amount=4",
            "minecraft:coal|price=2|limit=128|rarity=0.85",
            "minecraft:charcoal|price=1|limit=128|rarity=0.85",
            "minecraft:stick|price=1|limit=256|rarity=0.9",
            "minecraft:iron_ingot|price=3|limit=64|rarity=0.75",
            "minecraft:gold_ingot|price=12|limit=32|rarity=0.7",
            "minecraft:redstone|price=5|limit=64|rarity=0.65",
            "minecraft:lapis_lazuli|price=6|limit=64|rarity=0.6",
            "minecraft:water_bucket|price=10|limit=16|rarity=0.55",
            "minecraft:iron_pickaxe|price=20|limit=8|rarity=0.5",

            "minecraft:spruce_planks|price=2|limit=999|rarity=0.45",
            "minecraft:birch_planks|price=2|limit=999|rarity=0.45",
            "minecraft:jungle_planks|price=2|limit=999|rarity=0.4",
            "minecraft:acacia_planks|price=2|limit=999|rarity=0.4",
            "minecraft:dark_oak_planks|price=2|limit=999|rarity=0.4",
            "minecraft:mangrove_planks|price=2|limit=999|rarity=0.35",
            "minecraft:cherry_planks|price=2|limit=999|rarity=0.35",
            "minecraft:bamboo_planks|price=2|limit=999|rarity=0.35",
            "minecraft:crimson_planks|price=2|limit=999|rarity=0.3",
            "minecraft:warped_planks|price=2|limit=999|rarity=0.3",
            "minecraft:bread|price=5|limit=64|rarity=0.4",
            "minecraft:stone_bricks|price=2|limit=512|rarity=0.4",
            "minecraft:cracked_stone_bricks|price=2|limit=512|rarity=0.35",
            "minecraft:mossy_stone_bricks|price=3|limit=256|rarity=0.3",
            "minecraft:book|price=10|limit=32|rarity=0.35",

            "minecraft:diamond|price=22|limit=16|rarity=0.3|advancement=minecraft:story/mine_diamond",
            "minecraft:emerald|price=25|limit=8|rarity=0.25|advancement=minecraft:adventure/trade",
            "minecraft:iron_sword|price=10|limit=12|rarity=0.18",
            "minecraft:bow|price=20|limit=12|rarity=0.15",
            "minecraft:wheat_seeds|price=10|limit=64|rarity=0.18",
            "minecraft:beetroot_seeds|price=10|limit=64|rarity=0.15",
            "minecraft:pumpkin_seeds|price=10|limit=32|rarity=0.12",
            "minecraft:melon_seeds|price=10|limit=32|rarity=0.12",
            "minecraft:potato|price=10|limit=64|rarity=0.15",
            "minecraft:carrot|price=10|limit=64|rarity=0.15",
            "minecraft:nether_wart|price=12|limit=32|rarity=0.1",

            "minecraft:ender_pearl|price=28|limit=16|rarity=0.12|advancement=minecraft:end/enter_end_gateway",
            "minecraft:netherite_ingot|price=50|limit=4|rarity=0.1|advancement=minecraft:nether/obtain_ancient_debris",
            "minecraft:netherite_sword|price=80|limit=2|rarity=0.08|advancement=minecraft:nether/obtain_ancient_debris",
            "minecraft:elytra|price=200|limit=1|rarity=0.06|advancement=minecraft:end/elytra",

            "minecraft:enchanted_golden_apple|price=150|limit=1|rarity=0.03|desc=item.tetumarket.enchanted_golden_apple.desc|advancement=minecraft:nether/obtain_blaze_rod",
            "minecraft:nether_star|price=300|limit=1|rarity=0.02|desc=item.tetumarket.nether_star.desc|advancement=minecraft:end/kill_dragon"
    );

    // --- Economy items spec ---
    // Format: itemId|value=N (балансные доллары за единицу при продаже магазину).
    // Defines which items the economy shop accepts for balance recharge.
    private static final List<String> DEFAULT_ECONOMY_ITEMS = List.of(
            "minecraft:cobblestone|value=1",
            "minecraft:oak_planks|value=1",
            "minecraft:torch|value=1",
            "minecraft:bread|value=2",
            "minecraft:coal|value=1",
            "minecraft:iron_ingot|value=1",
            "minecraft:gold_ingot|value=5",
            "minecraft:redstone|value=2",
            "minecraft:lapis_lazuli|value=3",
            "minecraft:iron_sword|value=10",
            "minecraft:iron_pickaxe|value=12",
            "minecraft:diamond|value=10",
            "minecraft:emerald|value=15",
            "minecraft:bow|value=8",
            "minecraft:ender_pearl|value=12",
            "minecraft:netherite_ingot|value=20",
            "minecraft:netherite_sword|value=40",
            "minecraft:elytra|value=80",
            "minecraft:enchanted_golden_apple|value=50",
            "minecraft:nether_star|value=100"
    );

    /**
     * Each list element is checked with ShopOfferSpec.isValid, so an entry counts as valid only if
     * it has an item id and a non-negative price. The list itself may be empty.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SHOP_ITEMS = BUILDER
            .comment(
                    "List of items sold in the Tetu shop.",
                    "Format: itemId|price=N|limit=N|rarity=F|amount=N|desc=translationKey",
                    "  price  - cost in $ (required, >= 0)",
                    "  limit  - max purchases per refresh (optional, default 999)",
                    "  rarity - appearance weight 0.0-1.0 (optional, default 1.0)",
                    "  amount - items received per purchase (optional, default 1)",
                    "  desc   - custom description translation key (optional)",
                    "",
                    "Rarity tiers (auto-detected from weight):",
                    "  Common     >= 0.80  (grey)",
                    "  Uncommon   >= 0.50  (green)",
                    "  Rare       >= 0.20  (blue)",
                    "  Epic       >= 0.05  (purple)",
                    "  Legendary  <  0.05  (gold)")
            .defineListAllowEmpty("shop.items", DEFAULT_SHOP_ITEMS, ShopOfferSpec::isValid);

    /**
     * Elements are checked with EconomyEntry.isValid, following the same pattern as the shop list.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ECONOMY_ITEMS = BUILDER
            .comment(
                    "Items accepted for balance recharge (recycling).",
                    "Format: itemId|value=N",
                    "  value - balance in $ added per item (required, >= 0)",
                    "Balance = economy_value, price ≈ economy_value * markup (1.5-6x by tier)")
            .defineListAllowEmpty("economy.items", DEFAULT_ECONOMY_ITEMS, EconomyEntry::isValid);

    /**
     * The 60 to 86400 bounds are repeated in applyConfigSnapshot; change both places together.
     */
    public static final ModConfigSpec.IntValue REFRESH_INTERVAL_SECONDS = BUILDER
            .comment("Shop assortment refresh interval in seconds.")
            .defineInRange("shop.refreshIntervalSeconds", 600, 60, 86400);

    /**
     * The 5 to 100 bounds are also checked in applyConfigSnapshot.
     */
    public static final ModConfigSpec.IntValue DELIVERY_HEIGHT_BLOCKS = BUILDER
            .comment("Spawn height of the delivery package above the player (blocks).")
            .defineInRange("delivery.heightBlocks", 25, 5, 100);

    /**
     * Only a string is stored here; nothing in this class checks that the id names a real sound
     * event.
     */
    public static final ModConfigSpec.ConfigValue<String> DELIVERY_IMPACT_SOUND = BUILDER
            .comment("Sound event id played when the package lands.")
            .define("delivery.impactSound", "tetumarket:package_impact");

    public static final ModConfigSpec.ConfigValue<String> DELIVERY_PURCHASE_SOUND = BUILDER
            .comment("Sound event id played when a purchase is made.")
            .define("delivery.purchaseSound", "minecraft:entity.item.pickup");

    /**
     * The 1 to 999 bounds are checked again in applyConfigSnapshot.
     */
    public static final ModConfigSpec.IntValue MAX_OFFERS = BUILDER
            .comment("Maximum number of offers shown in the shop per refresh.")
            .defineInRange("shop.maxOffers", 45, 1, 999);

    /**
     * Built after every define call above; values defined after this line would not be part of the
     * spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /** Builds a snapshot of the current config values. */
    public static ConfigSnapshotPayload createSnapshot() {
        var shopOffers = new ArrayList<ShopOfferDto>();
        // Entries that fail to parse are skipped without any message, so the snapshot can hold
        // fewer offers than the raw list.
        for (String raw : SHOP_ITEMS.get()) {
            // A null description or advancement becomes an empty string in the DTO. format then
            // treats an empty string as absent, so a round trip through applyConfigSnapshot does
            // not add "|desc=" or "|advancement=".
            ShopOfferSpec.parse(raw).ifPresent(o -> shopOffers.add(new ShopOfferDto(
                    o.itemId(), o.price(), o.limit(), o.rarity(),
                    o.amount(),
                    o.descriptionKey() != null ? o.descriptionKey() : "",
                    o.advancementId() != null ? o.advancementId() : "")));
        }

        var economyItems = new ArrayList<EconomyDto>();
        for (String raw : ECONOMY_ITEMS.get()) {
            // Invalid economy strings are dropped here in the same way as invalid shop entries.
            EconomyEntry.parse(raw).ifPresent(e ->
                    economyItems.add(new EconomyDto(e.itemId(), e.value())));
        }

        return new ConfigSnapshotPayload(
                shopOffers,
                economyItems,
                REFRESH_INTERVAL_SECONDS.get(),
                DELIVERY_HEIGHT_BLOCKS.get(),
                DELIVERY_IMPACT_SOUND.get(),
                DELIVERY_PURCHASE_SOUND.get(),
                MAX_OFFERS.get()
        );
    }

    /**
     * Applies config snapshot. Returns error message on failure, null on success.
     * При ошибке валидации конфиг НЕ меняется — все записи собираются во временные
     * списки и коммитятся разом только после успешной проверки законченных данных.
     */
    public static String applyConfigSnapshot(ConfigSnapshotPayload snapshot) {
        // Validate
        if (snapshot.shopOffers().isEmpty()) return "Shop items list cannot be empty";
        // An empty list is rejected here even though defineListAllowEmpty would accept one from
        // the file.
        if (snapshot.economyItems().isEmpty()) return "Economy items list cannot be empty";
        // These range checks repeat the defineInRange bounds, so a payload that passes them will
        // not be rejected by those ranges on set().
        if (snapshot.refreshIntervalSeconds() < 60 || snapshot.refreshIntervalSeconds() > 86400)
            return "Refresh interval must be between 60 and 86400 seconds";
        if (snapshot.deliveryHeightBlocks() < 5 || snapshot.deliveryHeightBlocks() > 100)
            return "Delivery height must be between 5 and 100 blocks";
        if (snapshot.maxOffers() < 1 || snapshot.maxOffers() > 999)
            return "Max offers must be between 1 and 999";

        // Собираем финальные списки до любого set(): либо оба списка и все скалярные
        // значения коммитятся разом, либо ни одно — частичной записи конфига на диск
        // не бывает.
        var shopStrings = new ArrayList<String>(snapshot.shopOffers().size());
        // The first failing item returns its message before any set() runs, so nothing changes on
        // error.
        for (var item : snapshot.shopOffers()) {
            if (item.itemId() == null || item.itemId().isBlank())
                return "Shop item ID cannot be empty";
            if (item.price() < 0)
                return "Shop item price cannot be negative";
            // This check is stricter than parse. A limit of -2 is rejected here, while the same
            // value in a raw config string would be clamped to 0.
            if (item.limit() < 0)
                return "Shop item limit cannot be negative";
            if (item.rarity() < 0)
                return "Shop item rarity cannot be negative";
            if (item.amount() < 1)
                return "Shop item amount must be at least 1";
            // Items are stored in their string form, so the saved file uses the same pipe format
            // that parse and isValid read.
            shopStrings.add(ShopOfferSpec.format(item));
        }
        var economyStrings = new ArrayList<String>(snapshot.economyItems().size());
        for (var item : snapshot.economyItems()) {
            if (item.itemId() == null || item.itemId().isBlank())
                return "Economy item ID cannot be empty";
            if (item.value() < 0)
                return "Economy item value cannot be negative";
            economyStrings.add(EconomyEntry.format(item));
        }

        // The set() calls only run once every entry has passed, so they update the values as a
        // group. The file itself is not written until SPEC.save() below.
        SHOP_ITEMS.set(shopStrings);
        ECONOMY_ITEMS.set(economyStrings);
        REFRESH_INTERVAL_SECONDS.set(snapshot.refreshIntervalSeconds());
        DELIVERY_HEIGHT_BLOCKS.set(snapshot.deliveryHeightBlocks());
        DELIVERY_IMPACT_SOUND.set(snapshot.impactSound());
        DELIVERY_PURCHASE_SOUND.set(snapshot.purchaseSound());
        MAX_OFFERS.set(snapshot.maxOffers());

        // Writes all the values set above to the config file in one save.
        SPEC.save();
        return null;
    }

    /**
     * Performs no validation. These literals must match the defaults passed to the define calls
     * above, or a reset would differ from a fresh config.
     */
    public static void resetToDefaults() {
        SHOP_ITEMS.set(DEFAULT_SHOP_ITEMS);
        ECONOMY_ITEMS.set(DEFAULT_ECONOMY_ITEMS);
        REFRESH_INTERVAL_SECONDS.set(600);
        DELIVERY_HEIGHT_BLOCKS.set(25);
        DELIVERY_IMPACT_SOUND.set("tetumarket:package_impact");
        DELIVERY_PURCHASE_SOUND.set("minecraft:entity.item.pickup");
        MAX_OFFERS.set(45);
        SPEC.save();
    }

    private TetuMarketConfig() {}
}
