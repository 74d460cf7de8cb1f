/*
 * Encodes one instance of each network payload into a fresh buffer, decodes it with the same
 * StreamCodec, and requires an equal result with no bytes left over. The values include edge
 * cases: a null description, empty strings, zero price and limit, config numbers at both ends of
 * their ranges, each ConfigCommandPayload command and both result flags.
 */
package com.norteza.tetumarket.network;

import com.norteza.tetumarket.config.EconomyDto;
import com.norteza.tetumarket.config.ShopOfferDto;
import com.norteza.tetumarket.shop.RarityTier;

import java.util.List;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PayloadCodecTest {
    @Test
    void everyPayloadReadsBackEqual() {
        List<ShopOfferDto> offers = List.of(new ShopOfferDto("minecraft:torch", 2.5, 64, 0.05, 4, "k.desc", "minecraft:end/elytra"),
                new ShopOfferDto("minecraft:stone", 0, 0, 0, 1, "", ""));
        List<EconomyDto> economy = List.of(new EconomyDto("minecraft:dirt", 0.25), new EconomyDto("minecraft:diamond", 1000));

        // Covers a null and a present description key and both values of the final flag.
        roundTrip(ShopDataPayload.STREAM_CODEC, new ShopDataPayload(1234.5, List.of(
                new ShopDataPayload.OfferData("r3_0", "minecraft:elytra", 200, 1, 1, 1, null, RarityTier.LEGENDARY, true),
                new ShopDataPayload.OfferData("r3_1", "minecraft:torch", 1.5, 7, 999, 4, "k.desc", RarityTier.UNCOMMON, false)),
                300_000L, 1_728_000L));
        roundTrip(OrderPayload.STREAM_CODEC, new OrderPayload(List.of(new OrderPayload.OrderEntry("r3_0", 1),
                new OrderPayload.OrderEntry("r3_1", 300))));
        roundTrip(ConfigApplyPayload.STREAM_CODEC, new ConfigApplyPayload(offers, economy, 86400, 100,
                "tetumarket:package_impact", "minecraft:entity.item.pickup", 999));
        roundTrip(ConfigSnapshotPayload.STREAM_CODEC, new ConfigSnapshotPayload(offers, economy, 60, 5,
                "minecraft:ui.button.click", "minecraft:block.note_block.bass", 1));
        // Each command value gets its own round trip.
        for (ConfigCommandPayload.Command command : ConfigCommandPayload.Command.values()) {
            roundTrip(ConfigCommandPayload.STREAM_CODEC, new ConfigCommandPayload(command));
        }
        roundTrip(ConfigResultPayload.STREAM_CODEC, new ConfigResultPayload(false, "Max offers must be between 1 and 999"));
        roundTrip(ConfigResultPayload.STREAM_CODEC, new ConfigResultPayload(true, ""));
        roundTrip(ItemSlotDetectPayload.STREAM_CODEC, new ItemSlotDetectPayload("minecraft:nether_star"));
    }

    private static <T> void roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        // Each payload gets its own buffer, so bytes left over from one cannot affect the next.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        codec.encode(buf, payload);
        assertEquals(payload, codec.decode(buf));
        // Zero remaining bytes means the decoder read exactly what the encoder wrote.
        assertEquals(0, buf.readableBytes(), payload + " left bytes unread");
    }
}
