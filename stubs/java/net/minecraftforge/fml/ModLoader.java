// Stand-in for Forge 47's mod loading, not the real thing: starts the host as Forge and the game
// do it. It finds the mods on the class path (mods.toml, @Mod classes), builds each with its mod
// bus, registers every @Mod.EventBusSubscriber on the bus it names (client ones on the client
// only), fires the registry events (blocks before items), loads the registered configs, fires
// FMLCommonSetupEvent, on the client EntityRenderersEvent.RegisterRenderers, then starts the
// server: RegisterCommandsEvent, Bukkit (when asked) and ServerStartedEvent.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static boolean started;

    private ModLoader() {
    }

    /**
     * Starts the host once per process. others names what runs beside the mods found through
     * mods.toml: "recruits" and "tacz" (their stand-in mods), "bukkit" (a Bukkit server without
     * plugins) and "towny" (Bukkit with the Towny plugin). config holds the config settings by
     * dotted path; the rest keep their defaults.
     */
    public static synchronized MinecraftServer start(Dist dist, Map<String, Object> config, String... others) {
        if (started) {
            throw new IllegalStateException("The host runs once per process");
        }
        started = true;
        FMLEnvironment.dist = dist;
        List<String> options = Arrays.asList(others);
        // Vanilla registers its own blocks, items and entity types as these classes load.
        Object[] vanilla = {Items.f_42616_, BlockTags.f_13038_, EntityType.f_20492_};
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        List<String> fileModIds = new ArrayList<>();
        scan(loader, classes, fileModIds);

        List<String> modIds = new ArrayList<>(List.of("minecraft", "forge"));
        options.stream().filter(id -> modClass(classes, id) != null).forEach(modIds::add);
        modIds.addAll(fileModIds);
        ModList.set(modIds);
        Language.reset();

        Map<String, IEventBus> modBuses = new LinkedHashMap<>();
        for (String modId : modIds) {
            Class<?> modClass = modClass(classes, modId);
            if (modClass == null) {
                continue;
            }
            IEventBus modBus = new EventBus();
            modBuses.put(modId, modBus);
            FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
            try {
                modClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + modId, e);
            }
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(dist)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        }
        FMLJavaModLoadingContext.setCurrent(null);

        for (IForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.ENTITY_TYPES)) {
            modBuses.values().forEach(bus -> bus.post(new RegisterEvent(registry)));
        }
        ModLoadingContext.get().configs.forEach(spec -> spec.load(config));
        modBuses.values().forEach(bus -> bus.post(new FMLCommonSetupEvent()));
        if (dist == Dist.CLIENT) {
            new Minecraft();
            modBuses.values().forEach(bus -> bus.post(new EntityRenderersEvent.RegisterRenderers()));
        }

        MinecraftServer server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        if (options.contains("bukkit") || options.contains("towny")) {
            org.bukkit.Bukkit.start(server.m_129783_(), options.contains("towny"));
        }
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    private static Class<?> modClass(List<Class<?>> classes, String modId) {
        return classes.stream().filter(type -> type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElse(null);
    }

    /** The classes beside each META-INF/mods.toml, and the mod ids that file names. */
    private static void scan(ClassLoader loader, List<Class<?>> classes, List<String> modIds) {
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                    }
                }
                Path modsToml = Path.of(uri);
                // Only the [[mods]] tables name mods; a dependency table's modId names another one.
                boolean modsTable = false;
                for (String line : Files.readAllLines(modsToml)) {
                    if (line.trim().startsWith("[")) {
                        modsTable = line.trim().equals("[[mods]]");
                    }
                    if (modsTable && line.trim().startsWith("modId")) {
                        modIds.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
                    }
                }
                Path root = modsToml.getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                        String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                        classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                    }
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan the mods", e);
        }
    }
}
