/*
 * Registers a per-player attachment type that holds an economy record. It supplies a serializer
 * that turns the record into a compound tag and back, so the data is saved with the player.
 * Because the type uses copyOnDeath, the record carries over to the respawned player instead of
 * resetting. The holder only resolves after the deferred register has run during registry setup.
 */
package com.norteza.tetumarket.economy;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class ModAttachments {
    /**
     * Deferred register for attachment types under the mod namespace. Its entries are created when
     * the registry event fires, not when the class loads.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "tetumarket");

    /**
     * The default factory builds an empty record with zero balance and no limits. getData uses it
     * the first time a player without a record is queried.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerEconomyData>> PLAYER_ECONOMY =
            ATTACHMENT_TYPES.register("player_economy", () -> AttachmentType.builder(PlayerEconomyData::new)
                    .serialize(new IAttachmentSerializer<CompoundTag, PlayerEconomyData>() {
                        @Override
                        public PlayerEconomyData read(IAttachmentHolder holder, CompoundTag tag, HolderLookup.Provider provider) {
                            // Builds a fresh record and fills it from the tag. The lookup provider
                            // is not used.
                            PlayerEconomyData data = new PlayerEconomyData();
                            data.load(tag);
                            return data;
                        }

                        @Nullable
                        @Override
                        public CompoundTag write(PlayerEconomyData attachment, HolderLookup.Provider provider) {
                            // Delegates to save, which writes the balance and the per-offer
                            // purchase counts.
                            return attachment.save();
                        }
                    })
                    .copyOnDeath()
                    .build());

    /**
     * The private constructor keeps this registration holder from being instantiated.
     */
    private ModAttachments() {}
}
