// Stand-in for NeoForge 21.1 (not available here): only what Tetu Market and the stand-in call.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();
    private final List<IConfigSpec> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) {
        extensionPoints.put(point, extension);
    }

    @SuppressWarnings("unchecked")
    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable((T) extensionPoints.get(point));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec) {
        // The type is ignored and no config file is made, unlike NeoForge, which builds a
        // ModConfig with its own file.
        configs.add(configSpec);
    }

    /** Stand-in: the config specs registered by this mod. */
    public List<IConfigSpec> getConfigs() {
        return configs;
    }
}
