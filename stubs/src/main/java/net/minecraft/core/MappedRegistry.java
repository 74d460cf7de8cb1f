// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Entries in registration order; a registry with a default key answers unknown names with that entry. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byLocation = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    @Nullable
    private final ResourceLocation defaultKey;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public void register(ResourceLocation name, T value) {
        // Only a repeated name throws here: the game also rejects a value registered twice, which
        // here re-points getKey to the newer name, and freezes its registries after loading.
        if (byLocation.containsKey(name)) throw new IllegalStateException("Duplicate registration " + name + " in " + key);
        byLocation.put(name, value);
        byValue.put(value, name);
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public ResourceLocation getKey(T value) {
        ResourceLocation name = byValue.get(value);
        return name == null ? defaultKey : name;
    }

    @Override
    public T get(ResourceLocation name) {
        T value = name == null ? null : byLocation.get(name);
        return value == null && defaultKey != null ? byLocation.get(defaultKey) : value;
    }

    @Override
    public boolean containsKey(ResourceLocation name) {
        return name != null && byLocation.containsKey(name);
    }

    @Override
    public Iterator<T> iterator() {
        return byLocation.values().iterator();
    }
}
