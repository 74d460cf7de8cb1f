package com.norteza.tetumarket.util;

import com.mojang.logging.LogUtils;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

/**
 * Utility for checking advancement completion.
 */
public class AdvancementHelper {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Check if a player has completed an advancement.
     * @param player The server player
     * @param advancementId The advancement ID (e.g., "minecraft:story/mine_stone")
     * @return true if the advancement is completed, or if the ID is empty, invalid or unknown; false otherwise
     */
    public static boolean isUnlocked(ServerPlayer player, String advancementId) {
        if (advancementId == null || advancementId.isEmpty()) {
            return true; // No requirement = always unlocked
        }

        // A malformed ID yields null here instead of throwing, letting bad config fail open with a
        // warning.
        ResourceLocation rl = ResourceLocation.tryParse(advancementId);
        if (rl == null) {
            LOGGER.warn("[Tetu Market] Invalid advancement ID: {}", advancementId);
            return true; // Bad config = unlocked by default
        }

        // Lookup uses the server's loaded advancement set, so IDs from datapacks not loaded on
        // this server fall through to unlocked.
        AdvancementHolder advancement = player.server.getAdvancements().get(rl);
        if (advancement == null) {
            LOGGER.warn("[Tetu Market] Advancement not found: {} (treating as unlocked)", advancementId);
            return true; // Missing advancement = unlocked by default
        }

        // This creates an empty progress entry for an advancement the player never touched, which
        // reports not done rather than null.
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
        return progress.isDone();
    }
}
