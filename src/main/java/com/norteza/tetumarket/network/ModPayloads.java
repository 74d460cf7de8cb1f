package com.norteza.tetumarket.network;

import com.norteza.tetumarket.config.EconomyEntry;
import com.norteza.tetumarket.config.TetuMarketConfig;
import com.norteza.tetumarket.economy.PlayerEconomyData;
import com.norteza.tetumarket.entity.FallingPackageEntity;
import com.norteza.tetumarket.shop.ShopManager;
import com.norteza.tetumarket.shop.ShopOffer;
import com.norteza.tetumarket.sounds.ModSounds;
import com.norteza.tetumarket.util.AdvancementHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers every custom payload used by TetuMarket.
 * <p>
 * Server-side logic lives here (operates on players and the shop state).
 * Client-side logic lives in {@link ModPayloadsClient} (operates on Screen, Minecraft).
 * <p>
 * Never add {@code dist = Dist.CLIENT} here — that breaks the dedicated server.
 */
@EventBusSubscriber(modid = "tetumarket", bus = EventBusSubscriber.Bus.MOD)
public class ModPayloads
{

    @SubscribeEvent
    public static void register(final RegisterPayloadHandlersEvent event)
    {
        // Both sides must register with the same version string. Change it whenever any codec
        // layout above changes.
        final PayloadRegistrar registrar = event.registrar("1");

        // playToClient handlers run only on the receiving client, so a dedicated server never
        // calls into ModPayloadsClient.
        registrar.playToClient(ShopDataPayload.TYPE, ShopDataPayload.STREAM_CODEC, ModPayloadsClient::handleShopData);
        registrar.playToServer(OrderPayload.TYPE, OrderPayload.STREAM_CODEC, ModPayloads::handleOrder);
        registrar.playToClient(ConfigSnapshotPayload.TYPE, ConfigSnapshotPayload.STREAM_CODEC, ModPayloadsClient::handleConfigSnapshot);
        registrar.playToServer(ConfigApplyPayload.TYPE, ConfigApplyPayload.STREAM_CODEC, ModPayloads::handleConfigApply);
        registrar.playToClient(ConfigResultPayload.TYPE, ConfigResultPayload.STREAM_CODEC, ModPayloadsClient::handleConfigResult);
        registrar.playToServer(ConfigCommandPayload.TYPE, ConfigCommandPayload.STREAM_CODEC, ModPayloads::handleConfigCommand);
        registrar.playToClient(ItemSlotDetectPayload.TYPE, ItemSlotDetectPayload.STREAM_CODEC, ModPayloadsClient::handleItemSlotDetect);
    }

    // ── Server-side handlers ────────────────────────────────────────────────

    /**
     * Handles C2S {@link OrderPayload}.
     * <p>
     * Steps:
     * <ol>
     *   <li>Validate the order on the server via {@link ShopManager#tryOrder}.</li>
     *   <li>If approved — play the purchase sound and spawn the delivery package.</li>
     * </ol>
     * <p>
     * In all cases {@link ModPayloads#sendShopData} is called so the client
     * receives a fresh snapshot.
     *
     * @param payload    already-deserialized {@link OrderPayload}
     * @param context    network context — the player that sent the packet is in {@code context.player()}
     */
    private static void handleOrder(final OrderPayload payload, final IPayloadContext context)
    {
        // Packet handlers run off the main thread. enqueueWork moves shop and world access onto
        // the server thread.
        context.enqueueWork(() ->
        {
            // This cast is valid because the handler is registered with playToServer, so the
            // sender is a server player.
            ServerPlayer player = (ServerPlayer) context.player();
            ShopManager manager = ShopManager.get(player.getServer());

            // Server-only validation — all order rules in one place, no client logic.
            ShopManager.OrderResult result = manager.tryOrder(player, payload.entries());

            if (result.success())
            {
                // Success → purchase sound.
                SoundEvent sound = resolveSound(TetuMarketConfig.DELIVERY_PURCHASE_SOUND.get());
                // A null player argument sends the sound to everyone nearby, including the buyer.
                // Volume and pitch are both 1.0.
                player.level().playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, 1.0F, 1.0f);
                // Spawn the delivery package at a random offset (not directly above the player).
                spawnDeliveryPackage(player, result.loot());
            }

            // Always resend data — the player must see updated balance, stock, and locks.
            sendShopData(player, manager);
        });
    }

    // ── Server-side config handlers ─────────────────────────────────────────

    /**
     * Handles C2S {@link ConfigApplyPayload} — validates and applies the new configuration.
     * <p>
     * Sends a {@link ConfigResultPayload} back to the sender with success/error status.
     * On success, also broadcasts the new configuration to all OP players.
     */
    private static void handleConfigApply(final ConfigApplyPayload payload, final IPayloadContext context)
    {
        context.enqueueWork(() ->
        {
            ServerPlayer player = (ServerPlayer) context.player();

            // Level 2 is the operator level used throughout. It is checked here because any
            // connected player can send this payload, whatever the client screen showed.
            if (!player.hasPermissions(2))
            {
                player.connection.send(new ConfigResultPayload(false, "Insufficient permissions"));
                return;
            }

            // Returns null on success and an error message otherwise. On failure, nothing is
            // stored or broadcast.
            String error = TetuMarketConfig.applyConfigSnapshot(toSnapshot(payload));
            if (error != null)
            {
                player.connection.send(new ConfigResultPayload(false, error));
                return;
            }

            player.connection.send(new ConfigResultPayload(true, ""));
            // The broadcast builds a fresh snapshot from the stored config, so operators see the
            // values as applied, not as sent.
            broadcastConfigSnapshotToOperators(player);
        });
    }

    /**
     * Handles C2S {@link ConfigCommandPayload} — executes a remote command.
     */
    private static void handleConfigCommand(final ConfigCommandPayload payload, final IPayloadContext context)
    {
        context.enqueueWork(() ->
        {
            ServerPlayer player = (ServerPlayer) context.player();

            // Same operator check as for config apply.
            if (!player.hasPermissions(2))
            {
                player.connection.send(new ConfigResultPayload(false, "Insufficient permissions"));
                return;
            }

            switch (payload.command())
            {
                case REFRESH_NOW ->
                {
                    // Refreshing changes offers, not config, so no snapshot is broadcast.
                    ShopManager.get(player.getServer()).refresh(player.getServer());
                    player.connection.send(new ConfigResultPayload(true, "Shop refreshed"));
                }
                case RESET_TO_DEFAULTS ->
                {
                    TetuMarketConfig.resetToDefaults();
                    player.connection.send(new ConfigResultPayload(true, "Defaults restored"));
                    // Reset changes config values, so every operator's open config screen is
                    // resynced.
                    broadcastConfigSnapshotToOperators(player);
                }
            }
        });
    }

    /**
     * The lists are passed through as the same instances the decoded payload holds.
     */
    private static ConfigSnapshotPayload toSnapshot(ConfigApplyPayload payload)
    {
        return new ConfigSnapshotPayload(payload.shopOffers(), payload.economyItems(),
            payload.refreshIntervalSeconds(), payload.deliveryHeightBlocks(),
            payload.impactSound(), payload.purchaseSound(), payload.maxOffers());
    }

    /**
     * The sender is included in the loop. Players below level 2 never receive config data.
     */
    private static void broadcastConfigSnapshotToOperators(ServerPlayer source)
    {
        ConfigSnapshotPayload snapshot = TetuMarketConfig.createSnapshot();
        for (ServerPlayer p : source.getServer().getPlayerList().getPlayers())
        {
            if (p.hasPermissions(2))
            {
                p.connection.send(snapshot);
            }
        }
    }

    // ── Delivery package spawning ──────────────────────────────────────────

    private static final Random SPAWN_RANDOM = new Random();

    /**
     * Spawns a delivery package at a random position near the player.
     * <p>
     * The entity is placed at:
     * <ul>
     *   <li>Horizontal: 3–6 blocks away from the player in a random direction, snapped to the block center.</li>
     *   <li>Vertical: at the configured {@code DELIVERY_HEIGHT_BLOCKS} above the player's feet.</li>
     * </ul>
     *
     * @param player the buying player (used as anchor)
     * @param loot   the item stacks to put in the package
     */
    private static void spawnDeliveryPackage(ServerPlayer player, List<ItemStack> loot)
    {
        int height = TetuMarketConfig.DELIVERY_HEIGHT_BLOCKS.get();
        // Angle in [0, 2π) and distance in [3, 6) give a ring around the player. For example,
        // angle 0 and dist 4.5 give x + 4.5 with z unchanged.
        double angle = SPAWN_RANDOM.nextDouble() * 2.0 * Math.PI;
        double dist = 3.0 + SPAWN_RANDOM.nextDouble() * 3.0;
        double x = player.getX() + Math.cos(angle) * dist;
        // Height is measured from the player's feet, not from the terrain at the target column.
        double y = player.getY() + height;
        double z = player.getZ() + Math.sin(angle) * dist;

        // Snap to block center
        x = Math.floor(x) + 0.5;
        // Snapping moves each axis by up to half a block, so the final distance can fall slightly
        // outside 3–6. floor() rounds toward negative infinity: 10.9 becomes 10.5 and -2.3 becomes
        // -2.5.
        z = Math.floor(z) + 0.5;

        FallingPackageEntity entity = FallingPackageEntity.create(player.level(), x, y, z, loot);
        player.level().addFreshEntity(entity);
    }

    /**
     * Builds a {@link ShopDataPayload} from the shop manager and sends it to the player.
     * <p>
     * Carries balance, offers, stock, advancement locks and the refresh timer.
     *
     * @param player  target player
     * @param manager shop state
     */
    public static void sendShopData(ServerPlayer player, ShopManager manager)
    {
        List<ShopDataPayload.OfferData> offerData = new ArrayList<>();
        for (ShopOffer offer : manager.getCurrentOffers())
        {
            // Check if the player has unlocked this offer's advancement.
            boolean isLocked = !AdvancementHelper.isUnlocked(player, offer.lockedAdvancementId());
            offerData.add(new ShopDataPayload.OfferData(
                offer.id(), offer.itemId(), offer.price(),
                manager.getPurchased(offer.id()), offer.limit(),
                offer.amount(), offer.descriptionKey(), offer.tier(), isLocked));
        }

        double balance = PlayerEconomyData.get(player).getBalance();
        // Both elapsed and interval ticks are sent so the client can work out the time until the
        // next refresh.
        player.connection.send(new ShopDataPayload(balance, offerData, manager.getRefreshElapsedTicks(), manager.getRefreshIntervalTicks()));
    }

    /**
     * Sends the full current configuration snapshot to the given player.
     *
     * @param player the target player
     */
    public static void sendConfigData(ServerPlayer player)
    {
        player.connection.send(TetuMarketConfig.createSnapshot());
    }

    /**
     * Converts a sound ResourceLocation string from the config into a {@link SoundEvent}.
     * Falls back to the package_impact sound if the registry lookup fails.
     *
     * @param id the ResourceLocation string from the config (e.g. "minecraft:entity.generic.explode")
     * @return a SoundEvent
     */
    public static SoundEvent resolveSound(String id)
    {
        // tryParse returns null for a malformed id. An unknown or bad config string then falls
        // back to the package impact sound.
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl != null && BuiltInRegistries.SOUND_EVENT.containsKey(rl))
        {
            return BuiltInRegistries.SOUND_EVENT.get(rl);
        }
        return ModSounds.PACKAGE_IMPACT.get();
    }

    /**
     * Looks up the base market value for an item from the economy config.
     * Returns -1.0 if the item is not configured.
     */
    public static double getEconomyValue(String itemId)
    {
        // Entries are reparsed on every call. Lines that fail to parse are skipped, and the first
        // matching item id wins.
        for (String raw : TetuMarketConfig.ECONOMY_ITEMS.get())
        {
            Optional<EconomyEntry> entry = EconomyEntry.parse(raw);
            if (entry.isPresent() && entry.get().itemId().equals(itemId))
            {
                return entry.get().value();
            }
        }
        // -1.0 marks an unconfigured item. Callers must check for it before treating the result as
        // a value.
        return -1.0;
    }
}
