package com.norteza.tetumarket;

import com.norteza.tetumarket.config.TetuMarketConfig;
import com.norteza.tetumarket.menu.TetuPhoneMenu;
import com.norteza.tetumarket.network.ShopDataPayload;
import com.norteza.tetumarket.shop.ShopManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Drives the game as the start does: the stand-in client's commands, on a new world each time. */
public final class TestGame {
    /**
     * Made once per JVM and booted into again by every start.
     */
    private static final Path GAME_DIR;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("tetumarket-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new world with the default config. */
    public static void start() {
        // Reset before boot so config set by an earlier test does not reach the new world.
        TetuMarketConfig.resetToDefaults();
        Main.boot(GAME_DIR);
    }

    /** Runs the commands and returns every line they printed. */
    public static List<String> run(String... commands) {
        List<String> out = new ArrayList<>();
        // Commands run in order and their output is joined in that order.
        for (String command : commands) out.addAll(Main.run(command));
        return out;
    }

    /** The draws of one frame with the mouse at (x, y). */
    public static String frame(int x, int y) {
        return String.join("\n", run("screen " + x + " " + y));
    }

    public static MinecraftServer server() {
        return Minecraft.getInstance().getSingleplayerServer();
    }

    public static ServerPlayer player() {
        return server().getPlayerList().getPlayers().get(0);
    }

    public static ShopManager shop() {
        return ShopManager.get(server());
    }

    /** Sets the shop's config lines and rolls the shop again. */
    public static void shopItems(String... lines) {
        TetuMarketConfig.SHOP_ITEMS.set(List.of(lines));
        // Setting the config alone leaves the current offers until the next roll, so the shop is
        // rolled again here.
        shop().refresh(server());
    }

    /** The shop state the open phone screen shows. */
    public static ShopDataPayload shownShop() {
        // The cast fails unless the phone menu is open.
        return ((TetuPhoneMenu) Minecraft.getInstance().player.containerMenu).getShopState();
    }

    /** The screen coordinates of the middle of the phone's card of this item on the first page. */
    public static String card(String itemId) {
        List<ShopDataPayload.OfferData> offers = shownShop().offers();
        // Only the first 9 offers, one 3x3 page.
        for (int i = 0; i < offers.size() && i < 9; i++) {
            // Cards are 80 px apart across and 44 px apart down, starting inset 8,28 from the
            // panel at 192,45, and +39,+21 reaches the centre. Index 4 gives "319 138".
            if (offers.get(i).itemId().equals(itemId)) return (192 + 8 + i % 3 * 80 + 39) + " " + (45 + 28 + i / 3 * 44 + 21);
        }
        throw new AssertionError(itemId + " is not on the first page");
    }

    /** "count item-id", e.g. "64 minecraft:torch". */
    public static String describe(ItemStack stack) {
        return stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    /**
     * Screen position of the phone's order button.
     */
    public static final String ORDER_BUTTON = "400 218";

    private TestGame() {}
}
