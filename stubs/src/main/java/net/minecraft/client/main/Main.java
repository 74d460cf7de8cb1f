// Stand-in for Minecraft 1.21.1's client entry point (the real game is not available here): a text client that plays the mod.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Boots the client with the mod, starts an integrated server with one player at (0.5, 64, 0.5)
 * and reads commands, one a line, printing what the game would show or play.
 */
public class Main {
    private static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));
    private static final Map<String, String> USAGE = new LinkedHashMap<>();
    private static List<String> captured;
    private static Map<EntityType<?>, EntityRenderer<?>> renderers;
    private static int mouseX;
    private static int mouseY;

    static {
        USAGE.put("help", "help                     the commands");
        USAGE.put("give", "give <item> [count]      items into the player's inventory");
        USAGE.put("select", "select <0-8>             the hotbar slot in the main hand");
        USAGE.put("use", "use                      right-click with the held item");
        USAGE.put("useon", "useon <x> <y> <z>        right-click a block");
        USAGE.put("op", "op | deop                permission level 2 / 0");
        USAGE.put("advancement", "advancement <id>         complete an advancement");
        USAGE.put("tick", "tick [n]                 n game ticks (server, then client with the screen's containerTick)");
        USAGE.put("screen", "screen [<x> <y>]         render the open screen with the mouse there and print every draw");
        USAGE.put("click", "click <x> <y> [button]   move the mouse there and click (0 left, 1 right)");
        USAGE.put("scroll", "scroll <x> <y> <delta>   mouse wheel");
        USAGE.put("key", "key <code>               key press (256 Esc, 257 Enter, 258 Tab, 259 Backspace)");
        USAGE.put("type", "type <text>              characters into the focused field");
        USAGE.put("shift", "shift <slot>             shift-click a slot of the open menu");
        USAGE.put("close", "close                    close the open screen");
        USAGE.put("inv", "inv                      the player's inventory");
        USAGE.put("entities", "entities                 the level's entities, each drawn by its registered renderer");
        USAGE.put("tab", "tab                      the creative tabs and their items");
        USAGE.put("modconfig", "modconfig                the mod list's config button for tetumarket");
        USAGE.put("respawn", "respawn                  the player dies and respawns");
        USAGE.put("restart", "restart                  save, stop and start the server again from what was saved");
        USAGE.put("quit", "quit");
        USAGE.put("deop", USAGE.get("op"));
    }

    public static void main(String[] args) throws IOException {
        // The first argument is the game folder itself, defaulting to run, unlike the game's Main,
        // which parses named launcher options such as --gameDir.
        boot(Path.of(args.length > 0 ? args[0] : "run"));
        boolean piped = System.console() == null;
        System.out.println("Tetu Market in the stand-in client; 'help' lists the commands.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (piped) System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                execute(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
                e.printStackTrace();
            }
        }
    }

    /** Prints a line of what the game shows or plays (collected instead while {@link #run} runs). */
    public static void print(String line) {
        if (captured != null) {
            captured.add(line);
        } else {
            System.out.println(line);
        }
    }

    /** Loads the mod (once) and starts a new world with the game folder there. */
    public static void boot(Path gameDir) {
        FMLPaths.loadAbsolutePaths(gameDir);
        ModLoader.load(Dist.CLIENT);
        renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(new BlockRenderDispatcher()));
        Minecraft.getInstance().joinIntegratedServer(new MinecraftServer.Save(), PLAYER_ID);
        settle(Minecraft.getInstance());
    }

    /** Runs one command and returns what it printed. */
    public static List<String> run(String command) {
        captured = new ArrayList<>();
        try {
            execute(command);
            return captured;
        } finally {
            captured = null;
        }
    }

    private static void execute(String line) {
        String[] a = line.split("\\s+");
        Minecraft mc = Minecraft.getInstance();
        MinecraftServer server = mc.getSingleplayerServer();
        ServerPlayer serverPlayer = mc.getConnection().serverPlayer();
        try {
            switch (a[0]) {
                case "help" -> USAGE.forEach((name, usage) -> {
                    if (!name.equals("deop")) print(usage);
                });
                case "give" -> {
                    ResourceLocation id = ResourceLocation.tryParse(arg(a, 1));
                    if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                        print("unknown item " + a[1]);
                        return;
                    }
                    int count = a.length > 2 ? Integer.parseInt(a[2]) : 1;
                    boolean all = serverPlayer.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.get(id), count));
                    print("gave " + count + " " + id + (all ? "" : " (the inventory is full; the rest was dropped)"));
                }
                case "select" -> {
                    int slot = Integer.parseInt(arg(a, 1));
                    if (slot < 0 || slot > 8) throw new IllegalArgumentException();
                    mc.player.getInventory().selected = slot;
                    serverPlayer.getInventory().selected = slot;
                    print("holding " + describe(mc.player.getInventory().getSelected()));
                }
                case "use" -> mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
                case "useon" -> {
                    BlockPos pos = new BlockPos(Integer.parseInt(arg(a, 1)), Integer.parseInt(arg(a, 2)), Integer.parseInt(arg(a, 3)));
                    mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND,
                            new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5), Direction.UP, pos, false));
                }
                case "op", "deop" -> {
                    server.getPlayerList().setPermissionLevel(PLAYER_ID, a[0].equals("op") ? 2 : 0);
                    print("permission level " + (a[0].equals("op") ? 2 : 0));
                }
                case "advancement" -> {
                    ResourceLocation id = ResourceLocation.tryParse(arg(a, 1));
                    AdvancementHolder advancement = id == null ? null : server.getAdvancements().get(id);
                    if (advancement == null) {
                        print("no advancement " + a[1]);
                    } else if (serverPlayer.getAdvancements().award(advancement, "done")) {
                        print("advancement made: " + id);
                    } else {
                        print("advancement " + id + " was already made");
                    }
                }
                case "tick" -> {
                    int ticks = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                    for (int i = 0; i < ticks; i++) {
                        server.tickServer();
                        mc.tick();
                    }
                }
                case "screen" -> {
                    if (noScreen(mc)) return;
                    if (a.length > 1) moveMouse(Integer.parseInt(a[1]), Integer.parseInt(arg(a, 2)));
                    renderFrame(mc);
                    print("frame of " + mc.screen.getClass().getSimpleName() + ", mouse at " + mouseX + "," + mouseY + ":");
                    renderFrame(mc).forEach(draw -> print("  " + draw));
                }
                case "click" -> {
                    if (noScreen(mc)) return;
                    moveMouse(Integer.parseInt(arg(a, 1)), Integer.parseInt(arg(a, 2)));
                    int button = a.length > 3 ? Integer.parseInt(a[3]) : 0;
                    renderFrame(mc);
                    renderFrame(mc);
                    mc.screen.mouseClicked(mouseX, mouseY, button);
                    if (mc.screen != null) mc.screen.mouseReleased(mouseX, mouseY, button);
                }
                case "scroll" -> {
                    if (noScreen(mc)) return;
                    moveMouse(Integer.parseInt(arg(a, 1)), Integer.parseInt(arg(a, 2)));
                    double delta = Double.parseDouble(arg(a, 3));
                    renderFrame(mc);
                    mc.screen.mouseScrolled(mouseX, mouseY, 0, delta);
                }
                case "key" -> {
                    int code = Integer.parseInt(arg(a, 1));
                    if (!noScreen(mc)) mc.screen.keyPressed(code, 0, 0);
                }
                case "type" -> {
                    String text = line.length() > 5 ? line.substring(5) : arg(a, 1);
                    if (noScreen(mc)) return;
                    // Each character is a key press (GLFW's code for a letter, digit or space is its
                    // upper-case character), then the character typed, as the game gets them.
                    for (char c : text.toCharArray()) {
                        char key = Character.toUpperCase(c);
                        if (mc.screen != null && (key == ' ' || key >= '0' && key <= '9' || key >= 'A' && key <= 'Z')) mc.screen.keyPressed(key, 0, 0);
                        if (mc.screen != null) mc.screen.charTyped(c, 0);
                    }
                }
                case "shift" -> {
                    int slot = Integer.parseInt(arg(a, 1));
                    if (!(mc.screen instanceof AbstractContainerScreen<?> screen)) {
                        print("no menu open");
                        return;
                    }
                    if (slot < 0 || slot >= screen.getMenu().slots.size()) throw new IllegalArgumentException();
                    mc.gameMode.handleInventoryMouseClick(screen.getMenu().containerId, slot, 0, ClickType.QUICK_MOVE, mc.player);
                }
                case "close" -> {
                    if (!noScreen(mc)) mc.screen.onClose();
                }
                case "inv" -> {
                    print("inventory (holding slot " + mc.player.getInventory().selected + "):");
                    for (int i = 0; i < mc.player.getInventory().getContainerSize(); i++) {
                        ItemStack stack = mc.player.getInventory().getItem(i);
                        if (!stack.isEmpty()) print("  slot " + i + ": " + describe(stack));
                    }
                }
                case "entities" -> {
                    List<Entity> entities = mc.level.getEntities();
                    if (entities.isEmpty()) print("no entities");
                    for (Entity entity : entities) drawEntity(entity);
                }
                case "tab" -> {
                    for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.VANILLA_SET, serverPlayer.hasPermissions(2), RegistryAccess.EMPTY));
                        print("tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + " \"" + tab.getDisplayName().getString()
                                + "\" (icon " + describe(tab.getIconItem()) + "):");
                        tab.getDisplayItems().forEach(stack -> print("  " + describe(stack)));
                    }
                }
                case "modconfig" -> {
                    ModContainer container = ModLoader.getModContainer("tetumarket");
                    container.getCustomExtension(IConfigScreenFactory.class).ifPresentOrElse(
                            factory -> mc.setScreen(factory.createScreen(container, mc.screen)),
                            () -> print("tetumarket has no config screen"));
                }
                case "respawn" -> {
                    server.getPlayerList().respawn(serverPlayer, false);
                    mc.respawnPlayer();
                }
                case "restart" -> {
                    serverPlayer.closeContainer();
                    mc.setScreen(null);
                    server.saveAll();
                    print("saved the world; stopping and starting the server");
                    mc.joinIntegratedServer(server.getSave(), PLAYER_ID);
                }
                default -> print("unknown command " + a[0] + "; 'help' lists the commands");
            }
            settle(mc);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            print("usage: " + USAGE.getOrDefault(a[0], "help"));
        }
    }

    /** Lets both sides handle what was sent, as the moment after a command would in the game. */
    private static void settle(Minecraft mc) {
        do {
            Connection.runServerTasks();
            mc.getSingleplayerServer().getPlayerList().broadcastAll();
            Connection.runClientTasks();
        } while (!Connection.isIdle());
    }

    private static String arg(String[] a, int index) {
        if (index >= a.length) throw new IllegalArgumentException("missing argument");
        return a[index];
    }

    private static boolean noScreen(Minecraft mc) {
        if (mc.screen == null) print("no screen open");
        return mc.screen == null;
    }

    private static void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    private static List<String> renderFrame(Minecraft mc) {
        GuiGraphics graphics = new GuiGraphics();
        mc.screen.render(graphics, mouseX, mouseY, 1.0F);
        return graphics.draws();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> void drawEntity(T entity) {
        print(String.format("entity %s #%d at %.2f %.2f %.2f", entity.getType(), entity.getId(), entity.getX(), entity.getY(), entity.getZ()));
        EntityRenderer<T> renderer = (EntityRenderer<T>) renderers.get(entity.getType());
        if (renderer == null) {
            print("  (no renderer registered)");
            return;
        }
        PoseStack poseStack = new PoseStack();
        poseStack.translate(entity.getX(), entity.getY(), entity.getZ());
        renderer.render(entity, 0.0F, 1.0F, poseStack, new MultiBufferSource() {}, 0xF000F0);
    }

    private static String describe(ItemStack stack) {
        return stack.isEmpty() ? "nothing" : stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem())
                + " \"" + stack.getHoverName().getString() + "\"";
    }
}
