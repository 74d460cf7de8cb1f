// Stand-in for NeoForge 21.1 (not available here): only what Tetu Market and the stand-in call.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValueSupplier;
    @Nullable
    private final IAttachmentSerializer<?, T> serializer;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValueSupplier = builder.defaultValueSupplier;
        this.serializer = builder.serializer;
        this.copyOnDeath = builder.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(defaultValueSupplier);
    }

    /** Stand-in: a new value for a holder that has none yet. */
    public T createDefault() {
        return defaultValueSupplier.get();
    }

    @Nullable
    public IAttachmentSerializer<?, T> serializer() {
        return serializer;
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValueSupplier;
        @Nullable
        private IAttachmentSerializer<?, T> serializer;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValueSupplier) {
            this.defaultValueSupplier = defaultValueSupplier;
        }

        public <S extends net.minecraft.nbt.Tag> Builder<T> serialize(IAttachmentSerializer<S, T> serializer) {
            this.serializer = serializer;
            return this;
        }

        /**
         * Unlike NeoForge, which throws if copyOnDeath is called before a serializer is set, this
         * stub sets the flag with or without one.
         */
        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
