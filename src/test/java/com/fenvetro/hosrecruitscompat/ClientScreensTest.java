/*
 * Drives the mod through one shared TestHost server with Recruits, TACZ and Towny present, then
 * reads what a client saw. That covers the screen now shown, the text and colour pairs a screen
 * draws through GuiGraphics, chat lines told to players, item names and tooltips, and the renderer
 * and texture each soldier type gets. The helpers texts, color and rows turn a drawn screen into
 * comparable values, and send pushes a server packet to the single client player. Each test works
 * at its own x range, at 1000, 2000, 3000 or 4000.
 */
package com.fenvetro.hosrecruitscompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvetro.hosrecruitscompat.client.screen.CivilianProfileScreen;
import com.fenvetro.hosrecruitscompat.client.screen.QuartermasterSupplyScreen;
import com.fenvetro.hosrecruitscompat.client.screen.StatisticsViewerScreen;
import com.fenvetro.hosrecruitscompat.mobilization.VillageMoraleData;
import com.fenvetro.hosrecruitscompat.network.HosNetwork;
import com.fenvetro.hosrecruitscompat.network.OpenCivilianProfileScreenPacket;
import com.fenvetro.hosrecruitscompat.network.OpenQuartermasterScreenPacket;
import com.fenvetro.hosrecruitscompat.network.OpenStatisticsViewerScreenPacket;
import com.fenvetro.hosrecruitscompat.registry.HosModBlocks;
import com.mojang.blaze3d.vertex.PoseStack;
import com.palmergames.bukkit.towny.TownyAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.PigRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The statistics viewer, civilian profile, villager interaction, item names and tooltips, soldier skins and the server-to-client packets. */
class ClientScreensTest {
    /**
     * The band test below pins the edges: 65 is GREEN, 64 and 35 are YELLOW, 34 is RED. YELLOW is
     * also the colour of profile section headers.
     */
    private static final int GREEN = 0xFF7CFF8A;
    private static final int YELLOW = 0xFFE0C777;
    private static final int RED = 0xFFFF7C7C;
    /**
     * Set once in start and shared by every test in the class, so saved data such as morale and
     * town claims carries over from test to test.
     */
    private static MinecraftServer server;
    private static ServerLevel level;
    private static ServerPlayer client;

    @BeforeAll
    static void start() {
        server = TestHost.start(Map.of(), "recruits", "tacz", "towny");
        level = server.m_129783_();
        client = server.addPlayer("Client", 0.5, 64, 0.5);
    }

    private static Screen shown() {
        return Minecraft.m_91087_().f_91080_;
    }

    /** What the screen draws now, in order: text to colour. */
    private static Map<String, Integer> texts(Screen screen) {
        // Renders the screen once at mouse position 0, 0 and collects what it drew; the
        // LinkedHashMap keeps draw order, which rows relies on for top-down order.
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0F);
        Map<String, Integer> texts = new LinkedHashMap<>();
        // putIfAbsent keeps the colour of a text's first drawing when the same text is drawn
        // twice.
        graphics.texts().forEach(d -> texts.putIfAbsent(d.text(), d.color()));
        return texts;
    }

    private static int color(Screen screen, String text) {
        Integer color = texts(screen).get(text);
        // On failure the message lists every drawn text, so a missing line shows what was drawn
        // instead.
        assertNotNull(color, text + " not in " + texts(screen).keySet());
        return color;
    }

    /** The villager lines drawn now, top down, by their short ids. */
    private static List<String> rows(Screen screen) {
        // A villager row is any text containing " | ", and its first 8 characters are compared
        // with the first 8 characters of a villager's UUID string.
        return texts(screen).keySet().stream().filter(t -> t.contains(" | ")).map(t -> t.substring(0, 8)).toList();
    }

    private static void send(Object packet) {
        // Goes through the mod's channel to the one client player, so the packet's client handler
        // opens its screen.
        HosNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> client), packet);
    }

    private static ItemStack stack(String id) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(id)));
    }

    private static List<String> strings(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void statisticsViewerShowsAreaMoraleAndNearestVillagersScrollably() {
        // The viewer at x 1000 gets morale 50 + 20 = 70, drawn in GREEN, and 81 villagers nearby,
        // one more than the list holds.
        BlockPos viewer = new BlockPos(1000, 64, 0);
        TestHost.place(level, viewer, HosModBlocks.STATISTICS_VIEWER.get());
        VillageMoraleData.get(level).adjust(viewer, 20);
        List<Villager> villagers = new ArrayList<>();
        // 37 and 81 share no factor, so i * 37 % 81 takes each value from 0 to 80 once (i = 1
        // gives 37, i = 2 gives 74, i = 3 gives 30), scattering the half-block offsets.
        for (int i = 0; i < 81; i++) {
            // Added out of distance order, each at its own distance.
            villagers.add(TestHost.villager(level, 1001.5 + (i * 37 % 81) * 0.5, 64, 0.5));
        }
        // Sorted by distance from the viewer block's centre, which is the order the screen must
        // list.
        villagers.sort(Comparator.comparingDouble(v -> v.m_20275_(1000.5, 64.5, 0.5)));
        List<String> ids = villagers.stream().map(v -> v.m_20148_().toString().substring(0, 8)).toList();

        level.useBlock(client, viewer);
        Screen screen = assertInstanceOf(StatisticsViewerScreen.class, shown());
        assertEquals(GREEN, color(screen, "Village Morale: 70/100"));
        // The count covers all 81 villagers even though the list stops at 80.
        color(screen, "Detected Villagers: 81");
        int visible = rows(screen).size();
        assertTrue(visible > 0);
        // Before any scrolling, the rows shown are the nearest villagers, as many as fit.
        assertEquals(ids.subList(0, visible), rows(screen));
        // One hundred scroll steps with a delta of -1 are expected to reach the bottom of the
        // list.
        for (int i = 0; i < 100; i++) {
            screen.m_6050_(0, 0, -1);
        }
        // Only the nearest 80 were sent: the list ends with the 80th.
        assertEquals(ids.subList(80 - visible, 80), rows(screen));

        // A second viewer with no villagers near: morale 50 - 20 = 30 is RED, the count is 0, and
        // the empty-state line replaces the rows.
        BlockPos lonely = new BlockPos(1500, 64, 0);
        TestHost.place(level, lonely, HosModBlocks.STATISTICS_VIEWER.get());
        VillageMoraleData.get(level).adjust(lonely, -20);
        level.useBlock(client, lonely);
        screen = assertInstanceOf(StatisticsViewerScreen.class, shown());
        assertEquals(RED, color(screen, "Village Morale: 30/100"));
        color(screen, "Detected Villagers: 0");
        color(screen, "No villagers detected.");
        assertTrue(rows(screen).isEmpty());
    }

    @Test
    void sneakUsingVillagerShowsCivilianProfile() {
        // 2000 >> 4 is chunk x 125, so the claim covers x 2000 to 2015 and z 0 to 15, which holds
        // both the office and the villager.
        TownyAPI.getInstance().claim("Ankara", Bukkit.getWorld("world"), 2000 >> 4, 0);
        TestHost.place(level, new BlockPos(2004, 64, 4), HosModBlocks.RECRUITMENT_OFFICE.get());
        Villager villager = TestHost.villager(level, 2000.5, 64, 0.5);
        // Of these profile values the checks below use the first (courage 71), the fourth (loyalty
        // 44), the sixth (morale 26) and the trait.
        TestHost.profile(villager, 71, 62, 53, 44, 35, 26, "PATRIOTIC");
        villager.m_6593_(Component.m_237113_("Ahmet"));
        // The sneak flag is set only around the interaction, so the shared client stands again for
        // later tests.
        client.m_20260_(true);
        client.m_36157_(villager, InteractionHand.MAIN_HAND);
        client.m_20260_(false);

        Screen screen = assertInstanceOf(CivilianProfileScreen.class, shown());
        Map<String, Integer> seen = new HashMap<>();
        // Lines are gathered over 80 scroll steps, keeping the first colour seen for each, so
        // lines lower down the profile are checked too.
        for (int i = 0; i < 80; i++) {
            texts(screen).forEach(seen::putIfAbsent);
            screen.m_6050_(0, 0, -1);
        }
        assertTrue(seen.containsKey("Civilian Profile"), seen.toString());
        for (String header : List.of("[Identity]", "[Homefront]", "[Stats]", "[Village Control]", "[Position]")) {
            assertEquals(YELLOW, seen.get(header), header);
        }
        // The expected morale line is read from the saved morale data at the villager's block.
        int morale = VillageMoraleData.get(level).morale(villager.m_20183_());
        for (String line : List.of("UUID: " + villager.m_20148_(), "Name: Ahmet", "Civilian State: CIVILIAN", "Village Morale: " + morale + "/100",
                "Courage: 71", "Loyalty: 44", "Morale: 26", "Traits: PATRIOTIC", "Owning Town: Ankara", "Block: 2000, 64, 0")) {
            // Every body line is drawn in the same light grey, while the headers above are YELLOW.
            assertEquals(0xFFE8E8E8, seen.get(line), line + " in " + seen.keySet());
        }
    }

    @Test
    void usingVillagersSellsBlackMarketGunsAnswersJobsAndPricesByMorale() {
        ServerPlayer player = server.addPlayer("Buyer", 3000.5, 64, 3.5);
        // The slots are set and read straight through this list.
        List<ItemStack> inventory = player.m_150109_().f_35974_;
        Villager dealer = TestHost.villager(level, 3000.5, 64, 0.5);
        TestHost.profile(dealer, 50, 50, 50, 50, 50, 50, "SMUGGLER");
        TestHost.state(dealer).m_128359_("CivilianJobRole", "BLACK_MARKET_TRADER");
        // 31 is one short of the 32 the deal asks for, so the deal is refused and the stack keeps
        // all 31.
        inventory.set(4, new ItemStack(Items.f_42616_, 31));
        player.m_36157_(dealer, InteractionHand.MAIN_HAND);
        assertEquals("You need 32 emeralds for this black market deal.", TestHost.lastTold(player));
        assertEquals(31, inventory.get(4).m_41613_());

        // With exactly 32 the whole stack is spent; slot 0 gets one of two guns named by its GunId
        // tag and slot 1 gets 48 rounds tagged with AmmoId.
        inventory.get(4).m_41764_(32);
        player.m_36157_(dealer, InteractionHand.MAIN_HAND);
        assertEquals("You bought a pistol and 48 rounds of 9mm ammo.", TestHost.lastTold(player));
        assertEquals(0, inventory.get(4).m_41613_());
        assertTrue(List.of("ww2:c96", "ww2:tt33").contains(inventory.get(0).m_41783_().m_128461_("GunId")));
        assertEquals(48, inventory.get(1).m_41613_());
        assertEquals("tacz:9mm", inventory.get(1).m_41783_().m_128461_("AmmoId"));

        // A villager with another job role only answers with its role's display name.
        Villager radio = TestHost.villager(level, 3002.5, 64, 0.5);
        TestHost.profile(radio, 50, 50, 50, 50, 50, 50, "PATRIOTIC");
        TestHost.state(radio).m_128359_("CivilianJobRole", "RADIO_OPERATOR");
        player.m_36157_(radio, InteractionHand.MAIN_HAND);
        assertEquals("This villager works as: Radio Operator", TestHost.lastTold(player));

        Villager farmer = TestHost.villager(level, 3200.5, 64, 0.5, VillagerProfession.f_35590_);
        MerchantOffer bread = new MerchantOffer(new ItemStack(Items.f_42616_, 5), new ItemStack(Items.f_42406_));
        farmer.m_6616_().add(bread);
        // Three more lines are expected from the loop: at 60 (discount 1), 75 (2) and 90 (3). At
        // 74 the discount stays 1 and at 40 there is none, so neither step is told.
        int told = player.messages().size() + 3;
        // morale change, then the discount on the offer while the trade screen is open: at 50, 60,
        // 74, 75, 90, 40; closing the screen resets the price, as the game does
        int[][] steps = {{0, 0}, {10, 1}, {14, 1}, {1, 2}, {15, 3}, {-50, 0}};
        for (int[] step : steps) {
            VillageMoraleData.get(level).adjust(farmer.m_20183_(), step[0]);
            player.m_36157_(farmer, InteractionHand.MAIN_HAND);
            // Each step compares the offer's value with the negated expected discount.
            assertEquals(-step[1], bread.m_45377_(), "step " + step[0]);
            farmer.m_7189_(null);
        }
        // told at each new tier with a discount, the last at 3
        assertEquals(told, player.messages().size());
        // The last message told is the tier-3 one from morale 90, since the drop to 40 tells
        // nothing.
        assertEquals("High village morale: trade prices lowered by 3.", TestHost.lastTold(player));
    }

    @Test
    void listedRecruitsItemsGetWw2NamesAndTooltips() {
        ServerPlayer player = server.addPlayer("Collector", 4000.5, 64, 0.5);
        ItemStack egg = stack("recruits:recruit_spawn_egg");
        ItemStack emerald = new ItemStack(Items.f_42616_, 3);
        player.m_150109_().f_35974_.set(0, egg);
        player.m_150109_().f_35974_.set(20, emerald);
        // The names and tooltips are checked after one tick with both stacks in the player's
        // inventory.
        server.runTicks(1);

        assertEquals("Infantry Rifleman Spawn Egg", egg.m_41786_().getString());
        // An item that isn't listed gets no custom name, and its tooltip is just its own name
        // line.
        assertFalse(emerald.m_41788_());
        assertEquals(List.of("Infantry Rifleman Spawn Egg", "Bolt-action line infantry.", "Holds the line with rifle fire."),
                strings(egg.m_41651_(player)));
        // A Recruits block item gets its name and two tooltip lines straight from the registry,
        // without being held.
        assertEquals(List.of("Field Marksman Post", "Hire Field Marksman soldiers here.", "Long-range rifle support."),
                strings(stack("recruits:bowman_block").m_41651_(player)));
        assertEquals(1, emerald.m_41651_(player).size());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void soldierTypesAreDrawnWithPlayerModelAndTheirSkins() {
        // Each Recruits entity path maps to the skin file its renderer must return.
        Map<String, String> skins = Map.of("recruit", "american_ww2_soldier", "recruit_shieldman", "trench_assault_trooper",
                "bowman", "field_marksman", "nomad", "partisan_skirmisher", "horseman", "cavalry_recon_trooper",
                "crossbowman", "sharpshooter", "villager_noble", "quartermaster_noble");
        skins.forEach((path, skin) -> {
            EntityType type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("recruits", path));
            LivingEntityRenderer renderer = assertInstanceOf(LivingEntityRenderer.class, EntityRenderers.create(type), path);
            // Every listed type uses the player model with wide arms rather than the slim one.
            assertFalse(assertInstanceOf(PlayerModel.class, renderer.m_7200_(), path).slim(), path);
            PoseStack pose = new PoseStack();
            ResourceLocation texture = renderer.render((LivingEntity) type.m_20615_(level), pose, 0F);
            // Rendering scales the pose by 0.95 on each axis.
            assertEquals("[0.95, 0.95, 0.95]", Arrays.toString(pose.scale()), path);
            assertEquals(new ResourceLocation("recruits", "textures/entity/" + skin + ".png"), texture, path);
            // The texture must also exist as a resource under assets/recruits, so a mistyped skin
            // name fails here.
            assertNotNull(getClass().getClassLoader().getResource("assets/recruits/" + texture.m_135815_()), path);
        });
        // A vanilla entity type keeps its own renderer.
        assertInstanceOf(PigRenderer.class, EntityRenderers.create(EntityType.f_20510_));
    }

    @Test
    void serverPacketsArriveInOrderAndOverlongLinesAreRefused() {
        // rows() cuts each row to 8 characters, so "first | a" shows as "first | " and "second |
        // b" as "second |".
        send(new OpenStatisticsViewerScreenPacket(64, 200, List.of("first | a", "second | b")));
        Screen screen = assertInstanceOf(StatisticsViewerScreen.class, shown());
        assertEquals(YELLOW, color(screen, "Village Morale: 64/100"));
        // The count is drawn as sent, 200, even though only two rows came with it.
        color(screen, "Detected Villagers: 200");
        assertEquals(List.of("first | ", "second |"), rows(screen));
        int[][] bands = {{65, GREEN}, {35, YELLOW}, {34, RED}};
        for (int[] band : bands) {
            send(new OpenStatisticsViewerScreenPacket(band[0], 0, List.of()));
            assertEquals(band[1], color(shown(), "Village Morale: " + band[0] + "/100"));
        }

        // A 512-character line is accepted whole; the 513-character lines at the end are refused.
        send(new OpenCivilianProfileScreenPacket("Profile of Ayse", List.of("[Head]", "y".repeat(512))));
        screen = assertInstanceOf(CivilianProfileScreen.class, shown());
        // The title is drawn first, then the lines in the order they were sent.
        assertEquals(List.of("Profile of Ayse", "[Head]", "y".repeat(512)), List.copyOf(texts(screen).keySet()).subList(0, 3));

        // The pending count of 3 and the true flag select the two quartermaster lines checked
        // next.
        send(new OpenQuartermasterScreenPacket(3, 0, true));
        screen = assertInstanceOf(QuartermasterSupplyScreen.class, shown());
        assertEquals(0xFFE0E0E0, color(screen, "Bekleyen siparis: 3"));
        color(screen, "Subay durumu: senin emrinde");

        Screen before = shown();
        String tooLong = "x".repeat(513);
        // Sending a 513-character line throws IllegalArgumentException before anything reaches the
        // client, so the screen shown stays the same object.
        assertThrows(IllegalArgumentException.class, () -> send(new OpenStatisticsViewerScreenPacket(50, 1, List.of(tooLong))));
        assertThrows(IllegalArgumentException.class, () -> send(new OpenCivilianProfileScreenPacket("Long", List.of(tooLong))));
        assertSame(before, shown());
    }
}
