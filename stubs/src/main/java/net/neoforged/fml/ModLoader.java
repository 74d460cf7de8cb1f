// Stand-in for NeoForge 21.1 (not available here): only what Tetu Market and the stand-in call.
package net.neoforged.fml;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads the mods as FML does: finds the @Mod and @EventBusSubscriber classes among the classes of
 * the folder or jar that holds META-INF/neoforge.mods.toml, registers each subscriber on the bus it
 * names (the game bus unless it says the mod bus), constructs the mod classes, fills the
 * registries and posts the setup events.
 */
public class ModLoader {
    private static final List<String> HOST_PACKAGES = List.of("net/minecraft/", "net/neoforged/", "com/mojang/");
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static IEventBus modBus;

    public static synchronized void load(Dist dist) {
        if (modBus != null) return;
        Bootstrap.bootStrap();
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        List<Class<?>> classes = scanModClasses();
        List<Class<?>> modClasses = new ArrayList<>();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && Arrays.asList(mod.dist()).contains(dist)) {
                modClasses.add(type);
                MODS.computeIfAbsent(mod.value(), ModContainer::new);
            }
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        // Common mod classes are constructed before those of one side only.
        modClasses.sort((a, b) -> Integer.compare(a.getAnnotation(Mod.class).dist().length == 1 ? 1 : 0,
                b.getAnnotation(Mod.class).dist().length == 1 ? 1 : 0));
        for (Class<?> type : modClasses) construct(type, MODS.get(type.getAnnotation(Mod.class).value()), dist);
        MODS.keySet().forEach(Language::loadNamespace);
        for (Registry<?> registry : BuiltInRegistries.registrationOrder()) post(new RegisterEvent(registry));
        // Only these registration events are posted in this stub; NeoForge also posts lifecycle
        // events such as FMLCommonSetupEvent and FMLClientSetupEvent on the mod bus.
        post(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) {
            post(new EntityRenderersEvent.RegisterRenderers());
            post(new RegisterMenuScreensEvent());
        }
    }

    private static void post(Event event) {
        modBus.post(event);
    }

    /** The loaded mod with this id. */
    public static ModContainer getModContainer(String modId) {
        ModContainer container = MODS.get(modId);
        if (container == null) throw new IllegalArgumentException("No mod " + modId);
        return container;
    }

    private static void construct(Class<?> type, ModContainer container, Dist dist) {
        try {
            Constructor<?> constructor = type.getConstructors()[0];
            Object[] args = Arrays.stream(constructor.getParameterTypes()).map(p -> {
                if (p == IEventBus.class) return modBus;
                if (p == ModContainer.class) return container;
                if (p == Dist.class) return dist;
                throw new IllegalStateException("Unsupported constructor parameter " + p + " in " + type);
            }).toArray();
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod class " + type.getName(), e);
        }
    }

    private static List<Class<?>> scanModClasses() {
        URL toml = ModLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
        try {
            Path root = "jar".equals(toml.getProtocol())
                    ? java.nio.file.FileSystems.newFileSystem(Path.of(toml.getPath().substring(5, toml.getPath().indexOf('!')))).getPath("/")
                    : Path.of(toml.toURI()).getParent().getParent();
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString().replace('\\', '/');
                    // Nested classes are skipped, so a nested @EventBusSubscriber class is never
                    // registered here, unlike NeoForge, which finds them too.
                    if (!name.endsWith(".class") || name.contains("$") || HOST_PACKAGES.stream().anyMatch(name::startsWith)) continue;
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, ModLoader.class.getClassLoader()));
                }
            }
            return classes;
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
    }
}
