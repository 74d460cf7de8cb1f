/*
 * Checks PlayerEconomyData directly, without a game: a withdrawal needs the full amount, balance
 * and per-offer purchase counts survive save and load, and a refresh reset clears the counts but
 * keeps the balance.
 */
package com.norteza.tetumarket.economy;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayerEconomyDataTest {
    @Test
    void withdrawNeedsTheFullAmount() {
        PlayerEconomyData data = new PlayerEconomyData();
        data.addBalance(10);
        // 10.01 is more than the 10 held, so nothing is taken.
        assertFalse(data.tryWithdraw(10.01));
        assertEquals(10, data.getBalance());
        assertTrue(data.tryWithdraw(10));
        assertEquals(0, data.getBalance());
    }

    @Test
    void savedAndLoadedThenLimitsReset() {
        PlayerEconomyData data = new PlayerEconomyData();
        data.setBalance(12.5);
        data.recordPurchase("r1_0", 2);
        // Purchases under one id add up, so 2 and 3 read as 5 after loading.
        data.recordPurchase("r1_0", 3);
        data.recordPurchase("r1_1", 1);

        PlayerEconomyData loaded = new PlayerEconomyData();
        loaded.load(data.save());
        assertEquals(12.5, loaded.getBalance());
        assertEquals(Map.of("r1_0", 5, "r1_1", 1), loaded.getPurchasedLimitsView());

        loaded.resetLimitsOnRefresh();
        assertEquals(Map.of(), loaded.getPurchasedLimitsView());
        // An id with no recorded purchase reads as 0.
        assertEquals(0, loaded.getPurchased("r1_0"));
        assertEquals(12.5, loaded.getBalance());
    }
}
