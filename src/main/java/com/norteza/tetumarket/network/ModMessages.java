package com.norteza.tetumarket.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Central registrar for all Tetu's Market network packet definitions.
 *
 * Each packet is registered once with a unique sequential ID and a channel
 * version string. Both client and server MUST use the same protocol version
 * string or packets will be rejected on connect.
 *
 * ─────────────────────────────────────────────────────────────────────────────
 * Packet catalogue
 *
 *   ID  Direction   Class                  Purpose
 *   ─── ──────────  ──────────────────────  ──────────────────────────────────
 *    0  S → C       ShopDataMsg             Sync balance + current offer list
 *    1  C → S       OrderMsg                Request purchase of N items
 *    2  S → C       ConfigSnapshotMsg       Full server config snapshot
 *    3  C → S       ConfigApplyMsg          Apply entire new config in one shot
 *    4  S → C       ConfigResultMsg         Acknowledgement / error for config requests
 *    5  C → S       ConfigCommandMsg        Fire server-side commands (refresh, reset)
 *    6  S → C       ItemSlotDetectMsg       Detected item ID from a slot
 *
 * ─────────────────────────────────────────────────────────────────────────────
 */
public class ModMessages {
    /** Protocol version string. Bump this on any wire-format change. */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Client and server both accept only an exact match of the version string, so mismatched
     * installs cannot connect on this channel.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("tetumarket", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    private static int packetId = 0;

    /**
     * IDs come from call order in register, so reordering the calls changes every later packet ID
     * and breaks clients on the old order.
     */
    private static int id() {
        return packetId++;
    }

    /**
     * Must run once; a second call would register the same classes under new IDs.
     */
    public static void register() {
        // ── Shop packets ────────────────────────────────────────────────────
        INSTANCE.registerMessage(id(), ShopDataMsg.class,
                ShopDataMsg::encode, ShopDataMsg::decode, ShopDataMsg::handle);

        INSTANCE.registerMessage(id(), OrderMsg.class,
                OrderMsg::encode, OrderMsg::decode, OrderMsg::handle);

        // ── Config packets ───────────────────────────────────────────────────
        INSTANCE.registerMessage(id(), ConfigSnapshotMsg.class,
                ConfigSnapshotMsg::encode, ConfigSnapshotMsg::decode, ConfigSnapshotMsg::handle);

        INSTANCE.registerMessage(id(), ConfigApplyMsg.class,
                ConfigApplyMsg::encode, ConfigApplyMsg::decode, ConfigApplyMsg::handle);

        INSTANCE.registerMessage(id(), ConfigResultMsg.class,
                ConfigResultMsg::encode, ConfigResultMsg::decode, ConfigResultMsg::handle);

        INSTANCE.registerMessage(id(), ConfigCommandMsg.class,
                ConfigCommandMsg::encode, ConfigCommandMsg::decode, ConfigCommandMsg::handle);

        INSTANCE.registerMessage(id(), ItemSlotDetectMsg.class,
                ItemSlotDetectMsg::encode, ItemSlotDetectMsg::decode, ItemSlotDetectMsg::handle);
    }
}
