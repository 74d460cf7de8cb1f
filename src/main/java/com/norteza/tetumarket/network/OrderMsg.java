/*
 * Carries a player's shop order, a list of offer id and quantity pairs, from client to server and
 * settles it there. handle hands the entries to ShopManager.tryOrder. On success it plays the
 * configured purchase sound at the player and drops a FallingPackageEntity holding the loot
 * nearby. Whether or not the order went through, sendShopData then sends the player a ShopDataMsg
 * with the current offers, their lock state, purchase counts, balance and refresh timing.
 */
package com.norteza.tetumarket.network;

import com.norteza.tetumarket.config.TetuMarketConfig;
import com.norteza.tetumarket.economy.PlayerEconomyData;
import com.norteza.tetumarket.entity.FallingPackageEntity;
import com.norteza.tetumarket.shop.ShopManager;
import com.norteza.tetumarket.shop.ShopOffer;
import com.norteza.tetumarket.sounds.ModSounds;
import com.norteza.tetumarket.util.AdvancementHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Packet C2S: Player submits a batch of purchases.
 */
public class OrderMsg {

    // ── Inner DTO ──────────────────────────────────────────────────────────

    public record OrderEntry(String offerId, int quantity) {
    }

    // ── Fields ─────────────────────────────────────────────────────────────

    public final List<OrderEntry> entries;

    public OrderMsg(List<OrderEntry> entries) {
        this.entries = entries;
    }

    // ── Codec ──────────────────────────────────────────────────────────────

    public static void encode(OrderMsg msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entries.size());
        for (OrderEntry e : msg.entries) {
            buf.m_130070_(e.offerId());
            buf.m_130130_(e.quantity());
        }
    }

    public static OrderMsg decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        // Preallocation is capped by the readable bytes and clamped at zero; each entry is read in
        // write order, offer id first and quantity second.
        List<OrderEntry> entries = new ArrayList<>(Math.max(0, Math.min(size, buf.readableBytes())));
        for (int i = 0; i < size; i++) {
            entries.add(new OrderEntry(buf.m_130277_(), buf.m_130242_()));
        }
        return new OrderMsg(entries);
    }

    // ── Server-side handler ────────────────────────────────────────────────

    public static void handle(OrderMsg msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            ShopManager manager = ShopManager.get(player.m_20194_());
            ShopManager.OrderResult result = manager.tryOrder(player, msg.entries);

            // A failed order skips the sound and delivery but still falls through to the shop-data
            // reply, so the client resyncs either way.
            if (result.success()) {
                SoundEvent placeSound = resolveSound(TetuMarketConfig.DELIVERY_PURCHASE_SOUND.get());
                player.m_9236_().m_5594_(
                        null,
                        player.m_20183_(),
                        placeSound,
                        SoundSource.PLAYERS,
                        1.0f, 1.0f);

                spawnDeliveryPackage(player, result.loot());
            }

            // Always push updated shop state back
            sendShopData(player, manager);
        });
        ctx.get().setPacketHandled(true);
    }

    // ── Helper ─────────────────────────────────────────────────────────────

    private static final Random SPAWN_RANDOM = new Random();

    /**
     * Picks a uniform angle and a distance, offsets x and z by its cosine and sine, raises y by
     * the configured height, then centres x and z on their block while y is left unsnapped.
     * Example: a player at x 10.3 with angle 0 and distance 4.2 gives x 14.5, floored to 14 and
     * set to 14.5; z stays the player's z before snapping.
     */
    private static void spawnDeliveryPackage(ServerPlayer player,
            List<ItemStack> loot) {
        int heightBlocks = TetuMarketConfig.DELIVERY_HEIGHT_BLOCKS.get();
        // Randomize within a 3–6 block horizontal radius from the player
        double angle = SPAWN_RANDOM.nextDouble() * 2 * Math.PI;
        double dist = 3.0 + SPAWN_RANDOM.nextDouble() * 3.0;
        double spawnX = player.m_20185_() + Math.cos(angle) * dist;
        double spawnY = player.m_20186_() + heightBlocks;
        double spawnZ = player.m_20189_() + Math.sin(angle) * dist;
        // Snap to the centre of the block
        spawnX = Math.floor(spawnX) + 0.5;
        spawnZ = Math.floor(spawnZ) + 0.5;

        FallingPackageEntity pkg = FallingPackageEntity.create(
                player.m_9236_(), spawnX, spawnY, spawnZ, loot);
        player.m_9236_().m_7967_(pkg);
    }

    public static SoundEvent resolveSound(String id) {
        // An id that fails to parse, giving null, or that names no registered sound falls back to
        // ModSounds.PACKAGE_IMPACT.
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl != null && ForgeRegistries.SOUND_EVENTS.containsKey(rl)) {
            return ForgeRegistries.SOUND_EVENTS.getValue(rl);
        }
        return ModSounds.PACKAGE_IMPACT.get();
    }

    public static void sendShopData(ServerPlayer player, ShopManager manager) {
        List<ShopDataMsg.OfferData> offerData = new ArrayList<>();
        for (ShopOffer offer : manager.getCurrentOffers()) {
            // An offer counts as locked when AdvancementHelper reports its advancement id as not
            // unlocked for this player, so lock state is worked out per recipient while offers and
            // purchase counts come from the server's manager.
            boolean isLocked = !AdvancementHelper.isUnlocked(player, offer.lockedAdvancementId());
            offerData.add(new ShopDataMsg.OfferData(
                    offer.id(), offer.itemId(), offer.price(),
                    manager.getPurchased(offer.id()),
                    offer.limit(), offer.amount(),
                    offer.descriptionKey(),
                    offer.tier(), isLocked));
        }

        // The balance is read at send time from this player's economy data, so it reflects any
        // change tryOrder made.
        double balance = PlayerEconomyData.get(player).getBalance();
        ShopDataMsg msg = new ShopDataMsg(balance, offerData,
                manager.getRefreshElapsedTicks(),
                manager.getRefreshIntervalTicks());

        ModMessages.INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> player), msg);
    }
}
