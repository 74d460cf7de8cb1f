/*
 * Drives the config screen through TestGame with clicks, key presses and typed text, then reads
 * the output lines each run returns and the drawn frame to see what the screen sent and showed.
 * Each test starts as an operator and opens the screen by using the dev phone. Applied edits stay
 * in the static TetuMarketConfig values, so those are reset after every test. The tests cover
 * field checks before Save, add dialogs that refuse bad entries, and the rule that the refresh
 * command only follows a successful apply.
 */
package com.norteza.tetumarket.client.gui;

import com.norteza.tetumarket.TestGame;
import com.norteza.tetumarket.config.TetuMarketConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The config screen at leftPos 160, topPos 10: fields at x 248..462, the buttons along y 238..256. */
class ConfigScreenChecksTest {
    private static final String SAVE = "click 287 247";
    private static final String APPLY_REFRESH = "click 355 247";
    private static final String FIRST_FIELD = "click 430 69";
    private static final String SECOND_FIELD = "click 430 103";
    private static final String DELIVERY_TAB = "click 200 74";
    /**
     * Matched as substrings of output lines: APPLY marks the apply payload leaving the screen,
     * COMMAND the follow-up command payload.
     */
    private static final String APPLY = "payload tetumarket:config_apply";
    private static final String COMMAND = "payload tetumarket:config_command";

    @BeforeEach
    void start() {
        TestGame.start();
        // Op is granted before the phone is used; the refresh test later removes it with deop so
        // that the server refuses the apply.
        TestGame.run("op", "give tetumarket:tetu_phone_dev", "use");
    }

    @AfterEach
    void defaults() {
        // Applied values stay in the static config, so it is reset here and the next test starts
        // again from values such as the 600 second refresh interval.
        TetuMarketConfig.resetToDefaults();
    }

    @Test
    void badFieldsShowTheirErrorAndSendNothing() {
        // The refresh field starts at 600, so three erasures empty it; each later call edits what
        // the last one left, so 59 is erased twice before 86401 is typed.
        refused("Refresh interval is empty", FIRST_FIELD, 3, "");
        refused("Refresh interval out of range", FIRST_FIELD, 0, "59");
        refused("Refresh interval out of range", FIRST_FIELD, 2, "86401");
        edit(FIRST_FIELD, 5, "600");
        // Max offers starts at 45: two erasures and then 0, one erasure and then 1000, and four
        // erasures clear 1000 before 45 is typed back.
        refused("Max offers out of range", SECOND_FIELD, 2, "0");
        refused("Max offers out of range", SECOND_FIELD, 1, "1000");
        edit(SECOND_FIELD, 4, "45");
        TestGame.run(DELIVERY_TAB);
        // Delivery height on the second tab starts at 25 and goes through 4 and 101 before 25 is
        // restored.
        refused("Delivery height out of range", FIRST_FIELD, 2, "4");
        refused("Delivery height out of range", FIRST_FIELD, 1, "101");
        edit(FIRST_FIELD, 3, "25");
        // Appending x makes the sound ID invalid; the next edit erases only that x and restores
        // the ID.
        refused("Impact sound ID invalid", SECOND_FIELD, 0, "x");
        edit(SECOND_FIELD, 1, "");
        // nothing was sent, and the corrected values pass
        assertEquals(List.of(600, 45, 25), List.of(TetuMarketConfig.REFRESH_INTERVAL_SECONDS.get(),
                TetuMarketConfig.MAX_OFFERS.get(), TetuMarketConfig.DELIVERY_HEIGHT_BLOCKS.get()));
        assertTrue(String.join("\n", TestGame.run(SAVE)).contains(APPLY));
    }

    @Test
    void typingTheInventoryKeyIntoAFieldKeepsTheScreenOpen() {
        TestGame.run(DELIVERY_TAB);
        // 25 erasures clear the whole default impact sound ID before the new one is typed.
        edit(SECOND_FIELD, 25, "minecraft:entity.item.pickup");
        // The field is still drawn with the full ID and its trailing cursor, so none of the typed
        // letters closed the screen.
        assertTrue(TestGame.frame(0, 0).contains("text \"minecraft:entity.item.pickup_\""));
        assertTrue(String.join("\n", TestGame.run(SAVE)).contains(APPLY));
        assertEquals("minecraft:entity.item.pickup", TetuMarketConfig.DELIVERY_IMPACT_SOUND.get());
    }

    @Test
    void refusingModalsStayOpenAndAddNothing() {
        // Copied before any edit so that the expected lists can be built from the starting values.
        List<String> economy = List.copyOf(TetuMarketConfig.ECONOMY_ITEMS.get());
        List<String> shop = List.copyOf(TetuMarketConfig.SHOP_ITEMS.get());
        // economy modal at 265,54: item id then value (empty); Enter refuses, Tab and a value confirm
        TestGame.run("click 200 98", "click 350 221", "type minecraft:stick", "key 257");
        assertTrue(TestGame.frame(0, 0).contains("text \"Add sell value\" 271,60"));
        // Tab moves to the value field; with 7 typed, Enter is accepted and the modal closes.
        TestGame.run("key 258", "type 7", "key 257");
        assertFalse(TestGame.frame(0, 0).contains("text \"Add sell value\" 271,60"));
        // shop modal at 255,40: item id, price, amount (set to 0)
        TestGame.run("click 200 122", "click 350 221", "type minecraft:brick", "key 258", "type 5", "key 258", "key 259",
                "type 0", "key 257");
        // An amount of 0 is refused, so the shop modal is still drawn.
        assertTrue(TestGame.frame(0, 0).contains("text \"Add shop item\" 261,46"));
        // Key 256 leaves the shop modal without adding the brick, and Save then applies what the
        // screen holds.
        TestGame.run("key 256", SAVE);

        List<String> expected = new ArrayList<>(economy);
        // The confirmed stick entry is added after the existing economy items.
        expected.add("minecraft:stick|value=7");
        assertEquals(expected, TetuMarketConfig.ECONOMY_ITEMS.get());
        assertEquals(shop.size(), TetuMarketConfig.SHOP_ITEMS.get().size());
        assertFalse(String.join("\n", TetuMarketConfig.SHOP_ITEMS.get()).contains("minecraft:brick"));
    }

    @Test
    void refreshIsSentOnlyAfterASuccessfulApply() {
        TestGame.run("deop");
        // Replaces 600 with 120 while the player is not an operator.
        edit(FIRST_FIELD, 3, "120");
        List<String> out = TestGame.run(APPLY_REFRESH);
        // The apply payload still leaves the client, but the server refuses it and reports an
        // error in the frame, and no command payload follows.
        assertTrue(String.join("\n", out).contains(APPLY), out.toString());
        assertFalse(String.join("\n", out).contains(COMMAND), out.toString());
        assertTrue(TestGame.frame(0, 0).contains("Error: Insufficient permissions"));
        assertEquals(600, TetuMarketConfig.REFRESH_INTERVAL_SECONDS.get());

        TestGame.run("op");
        out = TestGame.run(APPLY_REFRESH);
        int apply = indexOf(out, APPLY);
        // indexOf returns the first matching line, so the command must come after the apply
        // payload in output order.
        assertTrue(apply >= 0 && indexOf(out, COMMAND) > apply, out.toString());
        assertEquals(120, TetuMarketConfig.REFRESH_INTERVAL_SECONDS.get());
        // Save applies without sending the refresh command.
        assertFalse(String.join("\n", TestGame.run(SAVE)).contains(COMMAND));
    }

    /**
     * Clicks the field to focus it, presses key 259 erase times to delete characters, and types
     * text unless it is empty.
     */
    private static void edit(String field, int erase, String text) {
        TestGame.run(field);
        for (int i = 0; i < erase; i++) TestGame.run("key 259");
        if (!text.isEmpty()) TestGame.run("type " + text);
    }

    /**
     * Edits the field and presses Save, then requires that no apply payload was sent and that the
     * status text is drawn. The bad value stays in the field for the next call to build on.
     */
    private static void refused(String status, String field, int erase, String text) {
        edit(field, erase, text);
        List<String> out = TestGame.run(SAVE);
        assertFalse(String.join("\n", out).contains(APPLY), out.toString());
        assertTrue(TestGame.frame(0, 0).contains("text \"" + status + "\""), status);
    }

    /**
     * Index of the first line that contains text, or -1 when no line does.
     */
    private static int indexOf(List<String> lines, String text) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).contains(text)) return i;
        }
        return -1;
    }
}
