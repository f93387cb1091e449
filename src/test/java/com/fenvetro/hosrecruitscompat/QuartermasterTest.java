/*
 * Drives the quartermaster noble through its client screen and its network packets on a shared
 * test server with recruits and tacz loaded. Each test places a noble and a client player far
 * apart on x, interacts with the noble, and either clicks screen buttons by label or sends a
 * packet directly. It then checks the player's messages, emerald count and inventory stacks.
 * Supply orders are queued on the server and handed over only after ticks pass and the player uses
 * the noble again.
 */
package com.fenvetro.hosrecruitscompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvetro.hosrecruitscompat.client.screen.QuartermasterSupplyScreen;
import com.fenvetro.hosrecruitscompat.mobilization.VillageMoraleData;
import com.fenvetro.hosrecruitscompat.network.HireQuartermasterPacket;
import com.fenvetro.hosrecruitscompat.network.HosNetwork;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The quartermaster noble, its supply screen and its packets. */
class QuartermasterTest {
    /**
     * Button labels, matched exactly against each button's text by button().
     */
    private static final String INFANTRY = "Piyade Cephaneligi - 24 zumrut";
    private static final String HIRE = "Levazim Subayini Kirala - 16 zumrut";
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        server = TestHost.start(Map.of(), "recruits", "tacz");
        level = server.m_129783_();
    }

    /** A player at x with emeralds in the first slot, now the client's player, with no screen open. */
    private static ServerPlayer clientPlayer(String name, double x, int emeralds) {
        ServerPlayer player = server.addPlayer(name, x, 64, 0.5);
        // Overwrites the first inventory slot, so each test knows exactly how many emeralds the
        // player starts with.
        player.m_150109_().f_35974_.set(0, new ItemStack(Items.f_42616_, emeralds));
        // Installs this player as the client player and clears the open screen, so a screen read
        // afterwards was opened by this player's own interaction.
        Minecraft.m_91087_().f_91074_ = player;
        Minecraft.m_91087_().f_91080_ = null;
        return player;
    }

    private static Mob noble(double x) {
        Mob noble = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("recruits", "villager_noble")).m_20615_(level);
        noble.m_6034_(x, 64, 0.5);
        level.m_7967_(noble);
        return noble;
    }

    private static Screen use(ServerPlayer player, Mob noble) {
        player.m_36157_(noble, InteractionHand.MAIN_HAND);
        // Returns null when the interaction opens no screen, which is how the tests tell a
        // delivery or a training use from a screen opening.
        return Minecraft.m_91087_().f_91080_;
    }

    private static Button button(Screen screen, String label) {
        return screen.buttons().stream().filter(b -> b.m_6035_().getString().equals(label)).findFirst().orElseThrow();
    }

    private static void click(Screen screen, String label) {
        Button button = button(screen, label);
        // Clicks the centre of the button found by its label; button() throws if no button has
        // that label.
        screen.m_6375_(button.centerX(), button.centerY(), 0);
    }

    private static List<String> texts(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        // Renders the screen once into a fresh GuiGraphics and collects every text it drew, in
        // drawing order.
        screen.m_88315_(graphics, 0, 0, 0F);
        return graphics.texts().stream().map(GuiGraphics.Drawn::text).toList();
    }

    private static int emeralds(ServerPlayer player) {
        // Adds up emeralds across every slot, not just the first.
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.f_42616_)).mapToInt(ItemStack::m_41613_).sum();
    }

    private static List<ItemStack> stacks(ServerPlayer player, String id) {
        // Compares registry ids as strings, so a stack with no registry key is compared as the
        // text "null" and never matches.
        return player.m_150109_().f_35974_.stream().filter(s -> id.equals(String.valueOf(ForgeRegistries.ITEMS.getKey(s.m_41720_())))).toList();
    }

    @Test
    void boughtPackageIsQueuedAnnouncedAndHandedOverAfter6000Ticks() {
        ServerPlayer player = clientPlayer("Buyer", 0.5, 24);
        Mob noble = noble(2.5);
        // 24 emeralds pays exactly for the infantry package, so the purchase must leave 0 and
        // close the screen.
        click(assertInstanceOf(QuartermasterSupplyScreen.class, use(player, noble)), INFANTRY);
        assertNull(Minecraft.m_91087_().f_91080_);
        assertEquals("Siparis alindi: Piyade Cephaneligi. Tedarikler 5 dakika icinde ulasacak.", TestHost.lastTold(player));
        assertEquals(0, emeralds(player));

        // One tick before 6000 the order is still pending and no arrival notice has been sent.
        // Twenty more ticks after closing the screen must bring the notice.
        server.runTicks(5999);
        Screen screen = use(player, noble);
        assertTrue(texts(screen).contains("Bekleyen siparis: 1"), texts(screen).toString());
        assertFalse(TestHost.told(player).contains("Tedarikler bize ulasti"));
        screen.m_7379_();
        server.runTicks(20);
        assertTrue(TestHost.told(player).contains("Tedarikler bize ulasti. Quartermaster Noble'a gidip teslimati alabilirsin."));

        assertNull(use(player, noble));
        assertEquals("1 tedarik teslimati envanterine aktarildi.", TestHost.lastTold(player));
        // The delivery holds 8 guns across three models, listed sorted by id.
        assertEquals(List.of("ww2:c96", "ww2:c96", "ww2:kar98k", "ww2:kar98k", "ww2:kar98k", "ww2:m1garand", "ww2:m1garand", "ww2:m1garand"),
                stacks(player, "tacz:modern_kinetic_gun").stream().map(s -> s.m_41783_().m_128461_("GunId")).sorted().toList());
        Map<String, Integer> ammo = new TreeMap<>();
        // Ammo is totalled per id across stacks, so split stacks are counted together. Each of the
        // five ids must total 60, 80, 100 or 120.
        stacks(player, "tacz:ammo").forEach(s -> ammo.merge(s.m_41783_().m_128461_("AmmoId"), s.m_41613_(), Integer::sum));
        assertEquals(List.of("tacz:308", "tacz:45acp", "tacz:556x45", "tacz:762x39", "tacz:9mm"), List.copyOf(ammo.keySet()));
        ammo.values().forEach(count -> assertTrue(List.of(60, 80, 100, 120).contains(count), ammo.toString()));
        assertTrue(texts(use(player, noble)).contains("Bekleyen siparis: 0"));
    }

    @Test
    void hireButtonHiresNobleForOnePlayerWithin8Blocks() {
        Mob noble = noble(1000.5);
        // Standing 9 blocks from the noble is too far, so hiring is refused and the 16 emeralds
        // are kept. At 7.5 blocks the hire succeeds and costs all 16.
        ServerPlayer player = clientPlayer("Hirer", 1009.5, 16);
        click(use(player, noble), HIRE);
        assertEquals("Levazim Subayina daha yakin olmalisin.", TestHost.lastTold(player));
        assertEquals(16, emeralds(player));

        player.m_6034_(1008.0, 64, 0.5);
        click(use(player, noble), HIRE);
        assertEquals("Levazim Subayi artik senin emrinde.", TestHost.lastTold(player));
        assertEquals(0, emeralds(player));
        // Once hired, the button under the new label must be inactive.
        assertFalse(button(use(player, noble), "Levazim Subayi emrinde").f_93623_);

        ServerPlayer rival = clientPlayer("Rival", 1001.5, 16);
        use(rival, noble);
        // The rival sends the hire packet directly, without the screen button, and the server must
        // still refuse and take no emeralds.
        HosNetwork.CHANNEL.sendToServer(new HireQuartermasterPacket());
        assertEquals("Bu Levazim Subayi zaten baska bir komutanla anlasmis.", TestHost.lastTold(rival));
        assertEquals(16, emeralds(rival));
    }

    @Test
    void sneakUseTrainsNearestUnemployedVillagerIntoOwnedRifleman() {
        ServerPlayer player = clientPlayer("Trainer", 2000.5, 0);
        Mob noble = noble(2000.5);
        // The farmer at 1 block and the child at 2 blocks are closer than near at 3, yet they are
        // ineligible, so near is trained first and far next.
        Villager near = TestHost.villager(level, 2003.5, 64, 0.5);
        Villager far = TestHost.villager(level, 2006.5, 64, 0.5);
        Villager farmer = TestHost.villager(level, 2001.5, 64, 0.5, VillagerProfession.f_35590_);
        Villager child = TestHost.villager(level, 2002.5, 64, 0.5);
        child.m_146762_(-100);
        int morale = VillageMoraleData.get(level).morale(near.m_20183_());
        player.m_20260_(true);

        assertNull(use(player, noble));
        assertEquals("Levazim Subayi bir issiz koyluyu Infantry Rifleman olarak egitti.", TestHost.lastTold(player));
        assertTrue(near.m_213877_());
        assertFalse(far.m_213877_() || farmer.m_213877_() || child.m_213877_());
        List<AbstractRecruitEntity> soldiers = level.m_6443_(AbstractRecruitEntity.class, new AABB(near.m_20183_()), s -> true);
        // Exactly one recruit stands in the block the villager occupied, owned by the player even
        // though the player holds 0 emeralds.
        assertEquals(1, soldiers.size());
        AbstractRecruitEntity soldier = soldiers.get(0);
        assertEquals(player.m_20148_(), soldier.getOwnerUUID());
        assertEquals("Infantry Rifleman", soldier.m_7770_().getString());
        assertTrue(List.of("ww2:kar98k", "ww2:m1garand").contains(soldier.m_21205_().m_41783_().m_128461_("GunId")));
        assertEquals("INFANTRY_RIFLEMAN", TestHost.state(soldier).m_128461_("MobilizedRole"));
        // Training through the quartermaster adds 2 morale to the villager's area.
        assertEquals(morale + 2, VillageMoraleData.get(level).morale(near.m_20183_()));

        use(player, noble);
        assertTrue(far.m_213877_());
        use(player, noble);
        // The third use finds no eligible villager left, and the farmer and child are still
        // untouched.
        assertEquals("Levazim Subayi: Yakinda egitilecek issiz koylu yok.", TestHost.lastTold(player));
        assertFalse(farmer.m_213877_() || child.m_213877_());
    }

    @Test
    void emeraldPaymentTakesNothingWhenShortAndDrainsStacksInInventoryOrder() {
        ServerPlayer player = clientPlayer("Payer", 3000.5, 10);
        Mob noble = noble(3002.5);
        List<ItemStack> inventory = player.m_150109_().f_35974_;
        // The player has 10 emeralds in slot 0 and 13 in slot 6, 23 in all, with another item in
        // slot 5. Being 1 short of 24 must leave both emerald stacks unchanged.
        inventory.set(5, new ItemStack(Items.f_42406_, 7));
        inventory.set(6, new ItemStack(Items.f_42616_, 13));
        click(use(player, noble), INFANTRY);
        assertEquals("Bu tedarik icin yeterli zumrut yok. Gerekli: 24", TestHost.lastTold(player));
        assertEquals(List.of(10, 13), List.of(inventory.get(0).m_41613_(), inventory.get(6).m_41613_()));

        // Adding 5 in slot 9 makes 28. Payment drains in slot order: 10 from slot 0, 13 from slot
        // 6 and then 1 from slot 9, leaving 4 there and slot 5 untouched.
        inventory.set(9, new ItemStack(Items.f_42616_, 5));
        click(use(player, noble), INFANTRY);
        assertTrue(TestHost.lastTold(player).startsWith("Siparis alindi"));
        assertEquals(List.of(0, 7, 0, 4), List.of(inventory.get(0).m_41613_(), inventory.get(5).m_41613_(),
                inventory.get(6).m_41613_(), inventory.get(9).m_41613_()));
    }
}
