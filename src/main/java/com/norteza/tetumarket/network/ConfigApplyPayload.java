/*
 * Carries a full edited configuration from client to server as two counted lists, offer entries
 * then economy entries, followed by five scalar settings. read and write must match field for
 * field, because decoding is purely positional. The server handler in ModPayloads checks
 * permission level 2, turns this record into a ConfigSnapshotPayload with the same fields and
 * hands it to the config for validation, replying with a ConfigResultPayload.
 */
package com.norteza.tetumarket.network;

import com.norteza.tetumarket.config.EconomyDto;
import com.norteza.tetumarket.config.ShopOfferDto;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * C2S — client sends the full config to the server for validation and application.
 */
public record ConfigApplyPayload(List<ShopOfferDto> shopOffers, List<EconomyDto> economyItems,
                                 int refreshIntervalSeconds, int deliveryHeightBlocks,
                                 String impactSound, String purchaseSound,
                                 int maxOffers) implements CustomPacketPayload
{
    /**
     * Channel id tetumarket:config_apply, registered as server-bound.
     */
    public static final Type<ConfigApplyPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("tetumarket", "config_apply"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ConfigApplyPayload> STREAM_CODEC =
        StreamCodec.ofMember(ConfigApplyPayload::write, ConfigApplyPayload::read);

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }

    public static ConfigApplyPayload read(RegistryFriendlyByteBuf buf)
    {
        // Counts are var-ints, so a list under 128 entries costs one byte of header.
        int shopCount = buf.readVarInt();
        // Capacity is capped by the remaining bytes so a huge declared count cannot preallocate a
        // huge list; each entry takes at least one byte.
        List<ShopOfferDto> shopOffers = new ArrayList<>(Math.max(0, Math.min(shopCount, buf.readableBytes())));
        // Example: a declared count of 1000000 with 40 readable bytes starts the list at capacity
        // 40, and a negative count gives capacity 0 and skips the loop.
        for (int i = 0; i < shopCount; i++)
        {
            // Offer fields come in a fixed order: id, price, limit, rarity, amount, description
            // key, locked advancement id; write emits the same order.
            String itemId = buf.readUtf();
            double price = buf.readDouble();
            int limit = buf.readVarInt();
            double rarity = buf.readDouble();
            int amount = buf.readVarInt();
            String desc = buf.readUtf();
            String advancementId = buf.readUtf();
            shopOffers.add(new ShopOfferDto(itemId, price, limit, rarity, amount, desc, advancementId));
        }

        // Economy entries follow, each an item id and a double value.
        int economyCount = buf.readVarInt();
        List<EconomyDto> economyItems = new ArrayList<>(Math.max(0, Math.min(economyCount, buf.readableBytes())));
        for (int i = 0; i < economyCount; i++)
        {
            String itemId = buf.readUtf();
            double value = buf.readDouble();
            economyItems.add(new EconomyDto(itemId, value));
        }

        int refreshIntervalSeconds = buf.readVarInt();
        int deliveryHeightBlocks = buf.readVarInt();
        String impactSound = buf.readUtf();
        String purchaseSound = buf.readUtf();
        int maxOffers = buf.readVarInt();

        return new ConfigApplyPayload(shopOffers, economyItems, refreshIntervalSeconds,
            deliveryHeightBlocks, impactSound, purchaseSound, maxOffers);
    }

    public void write(RegistryFriendlyByteBuf buf)
    {
        // The size goes first so read knows how many entries follow; an empty list encodes as one
        // zero byte.
        buf.writeVarInt(shopOffers.size());
        for (ShopOfferDto o : shopOffers)
        {
            buf.writeUtf(o.itemId());
            buf.writeDouble(o.price());
            buf.writeVarInt(o.limit());
            buf.writeDouble(o.rarity());
            buf.writeVarInt(o.amount());
            buf.writeUtf(o.descriptionKey());
            buf.writeUtf(o.lockedAdvancementId());
        }

        buf.writeVarInt(economyItems.size());
        for (EconomyDto e : economyItems)
        {
            buf.writeUtf(e.itemId());
            buf.writeDouble(e.value());
        }

        // The scalars close the packet in the order read expects.
        buf.writeVarInt(refreshIntervalSeconds);
        buf.writeVarInt(deliveryHeightBlocks);
        buf.writeUtf(impactSound);
        buf.writeUtf(purchaseSound);
        buf.writeVarInt(maxOffers);
    }
}
