/*
 * Checks ShopManager against a started game: which configured items a refresh rolls, how orders
 * are refused or filled, and what save and load keep. Offers are looked up by item ID to get their
 * generated ids. Orders go through tryOrder as OrderEntry lists, and results are read from
 * ShopManager and from the player's PlayerEconomyData. Config is reset after each test because the
 * tests change the shop items and max offers.
 */
package com.norteza.tetumarket.shop;

import com.norteza.tetumarket.TestGame;
import com.norteza.tetumarket.config.TetuMarketConfig;
import com.norteza.tetumarket.economy.PlayerEconomyData;
import com.norteza.tetumarket.network.OrderPayload;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ShopManagerTest {
    private static final String DIAMOND = "minecraft:story/mine_diamond";

    @BeforeEach
    void start() {
        TestGame.start();
    }

    @AfterEach
    void defaults() {
        TetuMarketConfig.resetToDefaults();
    }

    @Test
    void rollFollowsRarityAndCapsAtMaxOffers() {
        // Rarity 0 is not rolled and rarity 1 is. The unknown item and the cobblestone entry
        // without a price are skipped, so the elytra is the only offer after each of the 30
        // refreshes.
        TestGame.shopItems("minecraft:torch|price=1|rarity=0", "minecraft:elytra|price=1|rarity=1",
                "minecraft:no_such_item|price=1", "minecraft:cobblestone|limit=3");
        for (int i = 0; i < 30; i++) {
            TestGame.shop().refresh(TestGame.server());
            assertEquals(List.of("minecraft:elytra"), items());
        }

        List<String> six = List.of("minecraft:torch", "minecraft:elytra", "minecraft:cobblestone", "minecraft:stick",
                "minecraft:diamond", "minecraft:coal");
        // Six items that always roll, with the cap at 3, so three are dropped on each refresh.
        TetuMarketConfig.SHOP_ITEMS.set(six.stream().map(id -> id + "|price=1").toList());
        TetuMarketConfig.MAX_OFFERS.set(3);
        Set<String> seen = new HashSet<>();
        boolean shuffled = false;
        for (int i = 0; i < 60; i++) {
            TestGame.shop().refresh(TestGame.server());
            // Each refresh leaves exactly three distinct offers.
            assertEquals(3, new HashSet<>(items()).size());
            seen.addAll(items());
            // Set once the offers differ from the same items in config order.
            shuffled |= !items().equals(six.stream().filter(items()::contains).toList());
        }
        // the cap drops random offers, not always the same ones, and the order is shuffled
        assertEquals(Set.copyOf(six), seen);
        assertTrue(shuffled, "always in config order");
    }

    @Test
    void refreshResetsPurchaseCounts() {
        TestGame.shopItems("minecraft:torch|price=1");
        PlayerEconomyData.get(TestGame.player()).addBalance(10);
        // The torch is the only offer, so index 0 holds its id.
        String id = TestGame.shop().getCurrentOffers().get(0).id();
        assertTrue(order(id, 3).success());
        assertEquals(3, TestGame.shop().getPurchased(id));
        assertEquals(3, PlayerEconomyData.get(TestGame.player()).getPurchased(id));

        TestGame.shop().refresh(TestGame.server());
        // Refresh clears the count both in the shop and in the player's data.
        assertEquals(0, TestGame.shop().getPurchased(id));
        assertEquals(0, PlayerEconomyData.get(TestGame.player()).getPurchased(id));
    }

    @Test
    void refusedOrdersChargeAndCountNothing() {
        TestGame.shopItems("minecraft:torch|price=2|limit=100", "minecraft:elytra|price=0|limit=20",
                "minecraft:diamond|price=1|advancement=" + DIAMOND);
        PlayerEconomyData.get(TestGame.player()).addBalance(5);
        String torch = offerId("minecraft:torch");
        String elytra = offerId("minecraft:elytra");
        String diamond = offerId("minecraft:diamond");

        // An empty order, an unknown id, a quantity of 0 or -1, and an unknown id next to a valid
        // entry all fail as offer not found.
        assertFails(ShopManager.OrderResult.FailReason.OFFER_NOT_FOUND, List.of());
        assertFails(ShopManager.OrderResult.FailReason.OFFER_NOT_FOUND, List.of(entry("nope", 1)));
        assertFails(ShopManager.OrderResult.FailReason.OFFER_NOT_FOUND, List.of(entry(torch, 0)));
        assertFails(ShopManager.OrderResult.FailReason.OFFER_NOT_FOUND, List.of(entry(torch, -1)));
        assertFails(ShopManager.OrderResult.FailReason.OFFER_NOT_FOUND, List.of(entry(torch, 1), entry("nope", 1)));
        // The player lacks the diamond advancement.
        assertFails(ShopManager.OrderResult.FailReason.LOCKED, List.of(entry(diamond, 1)));
        // 101 torches exceed the limit of 100. This is reported as sold out even though the cost
        // of 202 is also above the balance of 5.
        assertFails(ShopManager.OrderResult.FailReason.SOLD_OUT, List.of(entry(torch, 101)));
        // Elytra are free, so only space can refuse them: 10 units need 10 slots, and there are
        // nine.
        assertFails(ShopManager.OrderResult.FailReason.NO_SPACE, List.of(entry(elytra, 10)));
        // 8 elytra slots plus 65 torches in stacks of 64 and 1 need 10 slots. Space is reported
        // even though the cost of 130 is also too high.
        assertFails(ShopManager.OrderResult.FailReason.NO_SPACE, List.of(entry(elytra, 8), entry(torch, 65)));
        // 3 torches cost 6, one more than the balance of 5.
        assertFails(ShopManager.OrderResult.FailReason.INSUFFICIENT_FUNDS, List.of(entry(torch, 3)));

        PlayerEconomyData econ = PlayerEconomyData.get(TestGame.player());
        // None of the refused orders charged or counted anything.
        assertEquals(5, econ.getBalance());
        assertTrue(econ.getPurchasedLimitsView().isEmpty());
        for (String id : List.of(torch, elytra, diamond)) assertEquals(0, TestGame.shop().getPurchased(id));

        // Once the advancement is granted, the locked offer sells.
        TestGame.run("advancement " + DIAMOND);
        assertTrue(order(diamond, 1).success());
    }

    @Test
    void successSplitsStacksChargesAndCounts() {
        TestGame.shopItems("minecraft:torch|price=1|amount=10", "minecraft:ender_pearl|price=2",
                "minecraft:elytra|price=3|limit=5");
        PlayerEconomyData.get(TestGame.player()).addBalance(100);
        String torch = offerId("minecraft:torch");
        String pearl = offerId("minecraft:ender_pearl");
        String elytra = offerId("minecraft:elytra");

        // 70 torches, 20 pearls and 5 elytra fill exactly the nine slots
        ShopManager.OrderResult result = TestGame.shop().tryOrder(TestGame.player(),
                List.of(entry(torch, 7), entry(pearl, 20), entry(elytra, 5)));
        assertTrue(result.success());
        // Each torch unit is 10 items, so 7 units make 70 torches in stacks of 64 and 6. The 20
        // pearls split into 16 and 4, and each elytra takes its own slot.
        assertEquals(List.of("64 minecraft:torch", "6 minecraft:torch", "16 minecraft:ender_pearl", "4 minecraft:ender_pearl",
                "1 minecraft:elytra", "1 minecraft:elytra", "1 minecraft:elytra", "1 minecraft:elytra", "1 minecraft:elytra"),
                result.loot().stream().map(TestGame::describe).toList());
        // Price times units: 7 for torches, 40 for pearls and 15 for elytra, which leaves 38.
        assertEquals(100 - 7 - 40 - 15, PlayerEconomyData.get(TestGame.player()).getBalance());
        // Counts are in units ordered, so the torch counts 7 and not the 70 items delivered.
        assertEquals(List.of(7, 20, 5), List.of(TestGame.shop().getPurchased(torch), TestGame.shop().getPurchased(pearl),
                TestGame.shop().getPurchased(elytra)));
        assertEquals(20, PlayerEconomyData.get(TestGame.player()).getPurchased(pearl));
        // The order used all 5 elytra of the limit.
        assertEquals(ShopManager.OrderResult.FailReason.SOLD_OUT, order(elytra, 1).failReason());
    }

    @Test
    void saveAndLoadKeepOffersCountsAndTimer() {
        // The elytra has rarity 0.6 and may not be rolled, so refresh is repeated until both
        // offers exist.
        TestGame.shopItems("minecraft:torch|price=1.5|limit=9|amount=4|desc=k.desc|advancement=" + DIAMOND,
                "minecraft:elytra|price=0|rarity=0.6");
        while (TestGame.shop().getCurrentOffers().size() < 2) TestGame.shop().refresh(TestGame.server());
        PlayerEconomyData.get(TestGame.player()).addBalance(10);
        // Grants the advancement the torch offer needs so it can be ordered.
        TestGame.run("advancement " + DIAMOND);
        assertTrue(order(offerId("minecraft:torch"), 2).success());
        assertTrue(order(offerId("minecraft:elytra"), 1).success());
        // Thirty ticks pass after the last refresh, so the saved timer reads 30.
        TestGame.run("tick 30");

        ShopManager shop = TestGame.shop();
        // Saves into a fresh tag and loads a new manager from it with the overworld's registry
        // access.
        ShopManager loaded = ShopManager.load(shop.save(new CompoundTag(), TestGame.server().overworld().registryAccess()),
                TestGame.server().overworld().registryAccess());
        assertEquals(shop.getCurrentOffers(), loaded.getCurrentOffers());
        // Rarity 0.6 falls in the uncommon range, and the tier survives loading.
        assertEquals(RarityTier.UNCOMMON, loaded.findOffer(offerId("minecraft:elytra")).tier());
        for (ShopOffer offer : shop.getCurrentOffers()) {
            assertEquals(shop.getPurchased(offer.id()), loaded.getPurchased(offer.id()));
        }
        assertEquals(30, loaded.getRefreshElapsedTicks());
    }

    /**
     * Item IDs of the current offers, in their current order.
     */
    private static List<String> items() {
        return TestGame.shop().getCurrentOffers().stream().map(ShopOffer::itemId).toList();
    }

    private static String offerId(String itemId) {
        return TestGame.shop().getCurrentOffers().stream().filter(o -> o.itemId().equals(itemId)).findFirst().orElseThrow().id();
    }

    private static OrderPayload.OrderEntry entry(String offerId, int quantity) {
        return new OrderPayload.OrderEntry(offerId, quantity);
    }

    private static ShopManager.OrderResult order(String offerId, int quantity) {
        return TestGame.shop().tryOrder(TestGame.player(), List.of(entry(offerId, quantity)));
    }

    /**
     * Requires the given fail reason and no loot, and prints the entries if the check fails.
     */
    private static void assertFails(ShopManager.OrderResult.FailReason reason, List<OrderPayload.OrderEntry> entries) {
        ShopManager.OrderResult result = TestGame.shop().tryOrder(TestGame.player(), entries);
        assertEquals(reason, result.failReason(), entries.toString());
        assertTrue(result.loot().isEmpty());
    }
}
