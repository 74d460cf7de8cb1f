// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.withDefaultNamespace("player"), Builder.<Player>of((type, level) -> null, MobCategory.MISC).build("player"));
    public static final EntityType<ItemEntity> ITEM = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.withDefaultNamespace("item"), Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).build("item"));

    private final EntityFactory<T> factory;

    private EntityType(EntityFactory<T> factory) {
        this.factory = factory;
    }

    @Nullable
    public T create(Level level) {
        // No feature-flag check here, while Minecraft's create gives null when the type is not
        // enabled in the level's features.
        return factory.create(this, level);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> entityType, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        /**
         * This and the next two setters drop their value, whereas Minecraft's builder keeps it on
         * the built type.
         */
        public Builder<T> sized(float width, float height) {
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory);
        }
    }
}
