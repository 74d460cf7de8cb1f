/*
 * Drives the shop phone screen by clicking offer cards to fill a cart and clicking the order
 * button to send it. Purchases and balances are then checked on the server through ShopManager and
 * PlayerEconomyData. Each test starts with a balance of 1000, sets its shop items and opens the
 * phone. A refused card click produces only the BASS sound line.
 */
package com.norteza.tetumarket.client.gui;

import com.norteza.tetumarket.TestGame;
import com.norteza.tetumarket.config.TetuMarketConfig;
import com.norteza.tetumarket.economy.PlayerEconomyData;
import com.norteza.tetumarket.network.OrderPayload;
import com.norteza.tetumarket.shop.ShopManager;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PhoneCartTest {
    /**
     * The only output line that a refused card click produces.
     */
    private static final String BASS = "ui sound minecraft:block.note_block.bass (pitch 1.0)";

    @BeforeEach
    void start() {
        TestGame.start();
        PlayerEconomyData.get(TestGame.player()).addBalance(1000);
    }

    @AfterEach
    void defaults() {
        TetuMarketConfig.resetToDefaults();
    }

    @Test
    void cartStopsAtWhatIsLeftOfTheLimit() {
        TestGame.shopItems("minecraft:torch|price=1|limit=3");
        String torch = offerId("minecraft:torch");
        // One torch is bought directly, so only 2 units of the limit of 3 are left for the cart.
        assertTrue(TestGame.shop().tryOrder(TestGame.player(), List.of(new OrderPayload.OrderEntry(torch, 1))).success());
        open();
        // Five left clicks add only 2 torches, so the order brings the total to exactly 3.
        clicks(TestGame.card("minecraft:torch"), 0, 5);
        order();
        assertEquals(3, TestGame.shop().getPurchased(torch));
    }

    @Test
    void tenthSlotShakesAndIsNotAdded() {
        TestGame.shopItems("minecraft:elytra|price=1|limit=20");
        open();
        // Each elytra takes its own slot, so nine clicks fill all nine slots.
        clicks(TestGame.card("minecraft:elytra"), 0, 9);
        List<String> out = TestGame.run("click " + TestGame.card("minecraft:elytra"));
        assertEquals(List.of(BASS), out);
        order();
        assertEquals(9, TestGame.shop().getPurchased(offerId("minecraft:elytra")));
        // Nine units at price 1 are taken from the balance of 1000.
        assertEquals(991, PlayerEconomyData.get(TestGame.player()).getBalance());
    }

    @Test
    void lockedCardStaysOutOfTheCart() {
        TestGame.shopItems("minecraft:diamond|price=1|advancement=minecraft:story/mine_diamond");
        open();
        // The card needs an advancement the player lacks, so the click is refused, the cart stays
        // empty and the order button sends nothing.
        assertEquals(List.of(BASS), TestGame.run("click " + TestGame.card("minecraft:diamond")));
        assertFalse(String.join("\n", TestGame.run("click " + TestGame.ORDER_BUTTON)).contains("payload tetumarket:order"));
    }

    @Test
    void orderButtonDoesNothingWhileTheBalanceFallsShort() {
        TestGame.shopItems("minecraft:elytra|price=600");
        open();
        // Two elytra at 600 cost 1200, which is more than the balance of 1000.
        clicks(TestGame.card("minecraft:elytra"), 0, 2);
        assertFalse(String.join("\n", TestGame.run("click " + TestGame.ORDER_BUTTON)).contains("payload tetumarket:order"));
        // the cart was kept: one unit out, and the rest is ordered
        clicks(TestGame.card("minecraft:elytra"), 1, 1);
        order();
        assertEquals(1, TestGame.shop().getPurchased(offerId("minecraft:elytra")));
    }

    @Test
    void rightClickTakesUnitsOut() {
        TestGame.shopItems("minecraft:torch|price=1", "minecraft:elytra|price=1");
        open();
        clicks(TestGame.card("minecraft:torch"), 0, 3);
        // Torch: 3 in and 1 out leaves 2. Elytra: 2 in and 3 out ends at 0.
        clicks(TestGame.card("minecraft:torch"), 1, 1);
        clicks(TestGame.card("minecraft:elytra"), 0, 2);
        clicks(TestGame.card("minecraft:elytra"), 1, 3);
        order();
        assertEquals(2, TestGame.shop().getPurchased(offerId("minecraft:torch")));
        assertEquals(0, TestGame.shop().getPurchased(offerId("minecraft:elytra")));
    }

    private static void open() {
        TestGame.run("give tetumarket:tetu_phone", "use");
    }

    /**
     * Button 0 is a left click, which adds one unit, and button 1 is a right click, which removes
     * one.
     */
    private static void clicks(String at, int button, int times) {
        for (int i = 0; i < times; i++) TestGame.run("click " + at + " " + button);
    }

    private static void order() {
        // Requires that the order payload was sent from client to server.
        assertTrue(String.join("\n", TestGame.run("click " + TestGame.ORDER_BUTTON)).contains("payload tetumarket:order client->server"));
    }

    /**
     * Finds the generated offer id for an item; orElseThrow fails the test if that item was not
     * rolled.
     */
    private static String offerId(String itemId) {
        return ShopManager.get(TestGame.server()).getCurrentOffers().stream()
                .filter(o -> o.itemId().equals(itemId)).findFirst().orElseThrow().id();
    }
}
