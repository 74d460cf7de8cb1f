/*
 * Boots a new game before each test, drives it through text commands run by TestGame, and checks
 * registries, config values, economy data, shop state and the printed lines for frames, sounds,
 * payloads and entities. Each test follows one job of the mod end to end: registration, rerolls,
 * the phone screen, selling, ordering, landing, operator access, config editing, persistence, dark
 * mode, the mod-list config screen and the creative tab. The helpers wrap command sequences that
 * several tests share.
 */
package com.norteza.tetumarket;

import static com.norteza.tetumarket.TestGame.card;
import static com.norteza.tetumarket.TestGame.frame;
import static com.norteza.tetumarket.TestGame.player;
import static com.norteza.tetumarket.TestGame.run;
import static com.norteza.tetumarket.TestGame.server;
import static com.norteza.tetumarket.TestGame.shop;
import static com.norteza.tetumarket.TestGame.shopItems;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norteza.tetumarket.blockentity.PackageBlockEntity;
import com.norteza.tetumarket.client.ClientPreferences;
import com.norteza.tetumarket.client.ClientPrefsHolder;
import com.norteza.tetumarket.client.gui.TetuConfigScreen;
import com.norteza.tetumarket.client.gui.TetuPhoneScreen;
import com.norteza.tetumarket.config.TetuMarketConfig;
import com.norteza.tetumarket.economy.PlayerEconomyData;
import com.norteza.tetumarket.entity.FallingPackageEntity;
import com.norteza.tetumarket.shop.ShopOffer;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test a job of the mod, driven as a player drives the start. */
class JobsTest {
    @BeforeEach
    void newWorld() {
        // A fresh world and a reset config keep one test's balances, offers and config edits out
        // of the next.
        TestGame.start();
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("tetumarket", path);
    }

    /** Sells diamonds for 10 each, opens the phone and returns to the shop with that balance. */
    private static void openPhoneWithBalance(int diamonds) {
        // The phone lands in hotbar slot 0 and the diamonds in slot 1. In the phone menu the 27
        // main slots come first, so index 28 is hotbar slot 1, and shift-clicking it sells the
        // diamonds; 5 diamonds at 10 each give a balance of 50.
        run("give tetumarket:tetu_phone", "give minecraft:diamond " + diamonds, "use", "shift 28");
    }

    private static boolean isTorch(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals("minecraft:torch");
    }

    private static BlockPos orderAndLand(String out) {
        // Finds the block coordinates of the first impact sound in the output, including negative
        // ones. If no such sound was played, the test fails and shows the whole output.
        Matcher m = Pattern.compile("sound tetumarket:package_impact at (-?\\d+) (-?\\d+) (-?\\d+)").matcher(out);
        assertTrue(m.find(), out);
        return new BlockPos(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    @Test
    void j1ModLoadsAndRegistersEverything() {
        // Each registry is checked by id, so renaming an entry fails here even though the code
        // still compiles.
        assertTrue(BuiltInRegistries.BLOCK.containsKey(id("package")));
        for (String item : List.of("tetu_phone", "tetu_phone_dev", "package")) assertTrue(BuiltInRegistries.ITEM.containsKey(id(item)), item);
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id("package")));
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(id("falling_package")));
        assertTrue(BuiltInRegistries.MENU.containsKey(id("tetu_phone_menu")) && BuiltInRegistries.MENU.containsKey(id("tetu_config_menu")));
        assertTrue(BuiltInRegistries.SOUND_EVENT.containsKey(id("package_impact")));
        assertTrue(NeoForgeRegistries.ATTACHMENT_TYPES.containsKey(id("player_economy")));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(id("tetu_market_tab")));
        assertTrue(ModLoader.getModContainer("tetumarket").getConfigs().contains(TetuMarketConfig.SPEC));
        // Payloads, the phone's screen and the crate's renderer are registered: using them works.
        String out = String.join("\n", run("give tetumarket:tetu_phone", "use"));
        assertTrue(out.contains("screen opened: TetuPhoneScreen") && out.contains("payload tetumarket:shop_data server->client"), out);
    }

    @Test
    void j2ShopRerollsByRarityEveryInterval() {
        // At 20 ticks a second, a 60-second interval puts the reroll at tick 1200, which the tick
        // 1199 and tick 1 steps below straddle.
        TetuMarketConfig.REFRESH_INTERVAL_SECONDS.set(60);
        TetuMarketConfig.MAX_OFFERS.set(2);
        // There are four candidates for two offers. The book's rarity of 0 is expected to keep it
        // out of the roll, as the next asserts check.
        shopItems("minecraft:stick|price=1", "minecraft:coal|price=1", "minecraft:bread|price=1", "minecraft:book|price=1|rarity=0");
        List<ShopOffer> first = shop().getCurrentOffers();
        assertEquals(2, first.size());
        assertTrue(first.stream().noneMatch(o -> o.itemId().equals("minecraft:book")));
        // A purchase is recorded here so the check after the reroll can show that purchase counts
        // reset along with the new offer ids.
        PlayerEconomyData.get(player()).recordPurchase(first.get(0).id(), 1);

        run("tick 1199");
        assertEquals(first, shop().getCurrentOffers());
        run("tick 1");
        assertFalse(shop().getCurrentOffers().stream().anyMatch(first::contains), "re-rolled with new offer ids");
        assertEquals(0, PlayerEconomyData.get(player()).getPurchased(first.get(0).id()));
    }

    @Test
    void j3PhoneShowsTheShop() {
        // One offer with price 22, a limit of 16, rarity 1 and an advancement the new player
        // lacks, so its card shows as locked.
        shopItems("minecraft:diamond|price=22|limit=16|rarity=1|advancement=minecraft:story/mine_diamond");
        run("give tetumarket:tetu_phone", "use");
        assertInstanceOf(TetuPhoneScreen.class, Minecraft.getInstance().screen);
        // card gives the centre of the diamond's card. Drawing a frame with the mouse there also
        // brings up the card's tooltip.
        String[] xy = card("minecraft:diamond").split(" ");
        String shown = frame(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
        // The expected parts include 0 of 16 bought, a zero balance, the refresh countdown and
        // page 1 of 1.
        for (String part : List.of("texture tetumarket:textures/gui/card_common.png", "item minecraft:diamond x1", "\"Diamond\"", "\"0/16\"",
                "\"$22\"", "texture tetumarket:textures/gui/lock.png", "\"Balance: $0\"", "\"10:00\"", "\"1/1\"",
                "tooltip", "\"Price: $22\" yellow", "\"Locked: advancement needed\" red")) {
            assertTrue(shown.contains(part), part + " in\n" + shown);
        }
        assertFalse(shown.contains("MISSING"), shown);
    }

    @Test
    void j4ShiftClickSellsListedItems() {
        // Selling 5 diamonds at 10 each gives 50 and leaves hotbar slot 1 empty.
        openPhoneWithBalance(5);
        assertEquals(50.0, PlayerEconomyData.get(player()).getBalance());
        assertTrue(player().getInventory().getItem(1).isEmpty());
        // The new sticks land in the emptied slot 1, so shift 28 now hits a stack with no economy
        // value and leaves it in place.
        run("give minecraft:stick 3", "shift 28");
        assertEquals(3, player().getInventory().getItem(1).getCount(), "sticks are not in the economy list");
        assertEquals(50.0, PlayerEconomyData.get(player()).getBalance());
        // Draws the phone after 40 ticks to check that the shown balance matches the server's 50.
        run("screen 0 0", "tick 40");
        assertTrue(frame(0, 0).contains("\"Balance: $50\""));
    }

    @Test
    void j5OrderChargesAndSpawnsTheCrate() {
        // Price 3, limit 5 and 4 torches per unit: two clicks add two units, which cost 6 of the
        // balance of 10 and leave 4.
        shopItems("minecraft:torch|price=3|limit=5|amount=4");
        openPhoneWithBalance(1);
        String torch = card("minecraft:torch");
        run("click " + torch, "click " + torch);
        // The order reaches the server as a payload, so this one click's output carries both the
        // payload line and the pickup sound.
        String out = String.join("\n", run("click " + TestGame.ORDER_BUTTON));
        assertTrue(out.contains("payload tetumarket:order client->server"), out);
        assertTrue(out.contains("sound minecraft:entity.item.pickup"), out);
        assertEquals(4.0, PlayerEconomyData.get(player()).getBalance());
        assertEquals(2, shop().getPurchased(shop().getCurrentOffers().get(0).id()));
        // The count of 2 is checked both on the server and in the shop state held by the open
        // screen, which the server resends after the order.
        assertEquals(2, TestGame.shownShop().offers().get(0).purchased(), "the shop data came back");
        assertInstanceOf(FallingPackageEntity.class, server().overworld().getEntities().get(0));
    }

    @Test
    void j6CrateLandsAsPackageWithTheGoods() {
        // At 40 torches a unit and price 1, two units cost 2 of the balance of 10 and give 80
        // torches, more than one stack of 64.
        shopItems("minecraft:torch|price=1|limit=100|amount=40");
        openPhoneWithBalance(1);
        String torch = card("minecraft:torch");
        run("click " + torch, "click " + torch, "click " + TestGame.ORDER_BUTTON, "tick 5");
        assertTrue(String.join("\n", run("entities")).contains("drawn: block tetumarket:package"));
        // After 100 more ticks the crate has landed. Its block position is read from the impact
        // sound line, and Y 64 is the height it is expected to land at.
        BlockPos pos = orderAndLand(String.join("\n", run("tick 100", "close")));
        assertEquals(64, pos.getY());

        run("useon " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        String shown = frame(0, 0);
        // The 80 torches fill the package as one stack of 64 and one of 16.
        assertTrue(shown.contains("item minecraft:torch x64") && shown.contains("item minecraft:torch x16"), shown);
        // DispenserMenu puts the package's slots first, so shift 0 and shift 1 take its first two
        // slots into the player's inventory.
        run("shift 0", "shift 1");
        PackageBlockEntity box = (PackageBlockEntity) server().overworld().getBlockEntity(pos);
        assertTrue(box.isEmpty());
        // Summing torches over the whole inventory checks that all 80 reached the player, wherever
        // the stacks went.
        assertEquals(80, player().getInventory().items.stream().filter(s -> isTorch(s)).mapToInt(ItemStack::getCount).sum());
    }

    @Test
    void j7OperatorPhoneNeedsPermission() {
        // Without operator status, the dev phone refuses with an action-bar message and opens no
        // screen. After op, the same use opens the config screen.
        String refused = String.join("\n", run("give tetumarket:tetu_phone_dev", "use"));
        assertTrue(refused.contains("action bar: You need permission level 2"), refused);
        assertNull(Minecraft.getInstance().screen);

        run("op", "use");
        assertInstanceOf(TetuConfigScreen.class, Minecraft.getInstance().screen);
        String shown = frame(0, 0);
        // "600" and "45" are default values shown on the General tab; j11 shows 45 as the default
        // maximum number of offers.
        assertTrue(shown.contains("\"600\"") && shown.contains("\"45\""), shown);
    }

    @Test
    void j8ConfigEditedInTheScreen() {
        // The emerald goes to hotbar slot 0 and the dev phone to slot 1, which select 1 puts in
        // hand.
        run("give minecraft:emerald", "give tetumarket:tetu_phone_dev", "op", "select 1", "use");
        // General tab: max offers 45 -> 3, Save.
        run("click 300 102", "key 259", "key 259", "type 3");
        String saved = String.join("\n", run("click 287 247"));
        assertTrue(saved.contains("payload tetumarket:config_apply client->server") && saved.contains("config_snapshot"), saved);
        assertEquals(3, TetuMarketConfig.MAX_OFFERS.get());
        // Economy tab: the emerald in the ID slot fills the new entry's item id.
        run("shift 28", "click 200 98", "click 355 212", "click 300 112", "type 7", "key 257", "click 287 247");
        // value=7 without a trailing .0 matches what EconomyEntry.format writes for 7.0.
        assertTrue(TetuMarketConfig.ECONOMY_ITEMS.get().contains("minecraft:emerald|value=7"), TetuMarketConfig.ECONOMY_ITEMS.get().toString());
        assertTrue(frame(0, 0).contains("\"Config synced\""));
        // 12000 ticks are 600 seconds, so a reroll is expected to have run under the new maximum
        // of 3.
        run("tick 12000");
        assertTrue(shop().getCurrentOffers().size() <= 3);
    }

    @Test
    void j9StateSurvivesRestart() {
        shopItems("minecraft:torch|price=1|limit=100");
        // Selling 2 diamonds gives 20, and one torch at price 1 leaves the 19 checked after
        // restart.
        openPhoneWithBalance(2);
        run("click " + card("minecraft:torch"), "click " + TestGame.ORDER_BUTTON, "close", "tick 5");
        List<ShopOffer> offers = shop().getCurrentOffers();

        // After the restart, the offers, the purchase count, the balance and the still-falling
        // crate are all expected to come back from saved data.
        run("restart");
        assertEquals(offers, shop().getCurrentOffers());
        assertEquals(1, shop().getPurchased(offers.get(0).id()));
        assertEquals(19.0, PlayerEconomyData.get(player()).getBalance());
        assertEquals(1, server().overworld().getEntities().size(), "the falling crate");
        BlockPos pos = orderAndLand(String.join("\n", run("tick 100")));

        // A second restart, after landing, checks that the package block's contents were saved.
        run("restart");
        PackageBlockEntity box = (PackageBlockEntity) server().overworld().getBlockEntity(pos);
        assertTrue(isTorch(box.getItem(0)));
        run("respawn");
        // Checking the balance after respawn shows the economy data carries over on death.
        assertEquals(19.0, PlayerEconomyData.get(player()).getBalance(), "kept across death");
    }

    @Test
    void j10ScreensFollowDarkMode() {
        run("give tetumarket:tetu_phone", "use");
        // The starting preference is recorded and restored in finally because the toggle persists
        // to the preferences file, as the load checks below show.
        boolean before = ClientPrefsHolder.isDarkMode();
        try {
            if (!before) ClientPrefsHolder.toggleDarkMode();
            // The phone's panel spans 192,45 to 448,315; dark mode fills it with 0xFF1C1C22 and
            // light mode with 0xFFE0E0E0.
            assertTrue(frame(0, 0).contains("fill 192,45 to 448,315 0xFF1C1C22"));
            assertTrue(ClientPreferences.load().isDarkMode(), "read back from the preferences file");
            ClientPrefsHolder.toggleDarkMode();
            assertTrue(frame(0, 0).contains("fill 192,45 to 448,315 0xFFE0E0E0"));
            assertFalse(ClientPreferences.load().isDarkMode());
        } finally {
            if (ClientPrefsHolder.isDarkMode() != before) ClientPrefsHolder.toggleDarkMode();
        }
    }

    @Test
    void j11ModListOpensTheGenericConfigScreen() {
        String out = String.join("\n", run("modconfig", "screen 0 0"));
        assertTrue(out.contains("screen opened: ConfigurationScreen"), out);
        // The generic screen lists shop.maxOffers with its default of 45 and range 1 to 999, and
        // the default shop list includes a nether star line.
        assertTrue(out.contains("shop.maxOffers = 45 (1 ~ 999)") && out.contains("minecraft:nether_star|price=300"), out);
    }

    @Test
    void j12CreativeTabListsTheModsItems() {
        String out = String.join("\n", run("tab"));
        assertTrue(out.contains("\"Tetu Market\""), out);
        // The indexOf comparisons check the tab's order: phone, then dev phone, then package.
        assertTrue(out.indexOf("tetumarket:tetu_phone \"Tetu Phone\"") < out.indexOf("tetumarket:tetu_phone_dev")
                && out.indexOf("tetumarket:tetu_phone_dev") < out.indexOf("tetumarket:package \"Package\""), out);
    }
}
