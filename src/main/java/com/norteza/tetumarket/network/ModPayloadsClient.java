package com.norteza.tetumarket.network;

import com.norteza.tetumarket.client.gui.TetuConfigScreen;
import com.norteza.tetumarket.menu.TetuPhoneMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-only payload handlers.
 * <p>
 * All methods in this class reference Minecraft client classes (Minecraft, Screen)
 * and must NEVER be called on a dedicated server.
 */
public class ModPayloadsClient
{

    /**
     * Client-side handler for S2C {@link ShopDataPayload}.
     * <p>
     * Calls {@link TetuPhoneMenu#updateShopState} to sync the client-side
     * menu state when the phone menu is open.
     * <p>
     * Never calls {@code playSound} from here — all sounds are triggered server-side.
     *
     * @param payload deserialized shop data snapshot
     * @param context client network context (work must be deferred via {@code enqueueWork})
     */
    public static void handleShopData(final ShopDataPayload payload, final IPayloadContext context)
    {
        // Payloads arrive on the network thread. enqueueWork runs the menu update on the client
        // main thread.
        context.enqueueWork(() ->
        {
            // Dropped when there is no local player or the phone menu is not the open container.
            // The next shop data send brings the menu up to date.
            if (Minecraft.getInstance().player != null
                && Minecraft.getInstance().player.containerMenu instanceof TetuPhoneMenu menu)
            {
                menu.updateShopState(payload);
            }
        });
    }

    public static void handleConfigSnapshot(final ConfigSnapshotPayload payload, final IPayloadContext context)
    {
        context.enqueueWork(() ->
        {
            // The snapshot is used only while TetuConfigScreen is the current screen; otherwise it
            // is discarded.
            Screen currentScreen = Minecraft.getInstance().screen;
            if (currentScreen instanceof TetuConfigScreen configScreen)
            {
                configScreen.updateFromServer(payload);
            }
        });
    }

    // ── Client-side config handlers ─────────────────────────────────────────

    /**
     * Client-side handler for S2C {@link ConfigResultPayload}.
     */
    public static void handleConfigResult(final ConfigResultPayload payload, final IPayloadContext context)
    {
        context.enqueueWork(() ->
        {
            Screen currentScreen = Minecraft.getInstance().screen;
            // Results that arrive after the config screen has closed are ignored.
            if (currentScreen instanceof TetuConfigScreen configScreen)
            {
                configScreen.handleConfigResult(payload);
            }
        });
    }

    /**
     * Client-side handler for S2C {@link ItemSlotDetectPayload}.
     */
    public static void handleItemSlotDetect(final ItemSlotDetectPayload payload, final IPayloadContext context)
    {
        context.enqueueWork(() ->
        {
            Screen currentScreen = Minecraft.getInstance().screen;
            if (currentScreen instanceof TetuConfigScreen configScreen)
            {
                configScreen.handleItemSlotDetect(payload.itemId());
            }
        });
    }

    // ── Client-side: send packets to the server ─────────────────────────────

    /**
     * Sends the full config snapshot to the server for validation and application.
     * <p>
     * The server will respond with a {@link ConfigResultPayload}.
     */
    public static void sendConfigApply(ConfigApplyPayload payload)
    {
        // With no local player there is no connection to send on, so nothing is sent.
        if (Minecraft.getInstance().player != null)
        {
            Minecraft.getInstance().player.connection.send(payload);
        }
    }

    /**
     * Sends a remote command (refresh, reset) to the server.
     */
    public static void sendConfigCommand(ConfigCommandPayload payload)
    {
        // Same guard as sendConfigApply: without a local player, the command is not sent.
        if (Minecraft.getInstance().player != null)
        {
            Minecraft.getInstance().player.connection.send(payload);
        }
    }
}
