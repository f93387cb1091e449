/*
 * Exercises villagers around a recruitment office: job assignment and each job's effect, food
 * drawn from nearby chests and barrels, hunger and starvation, and the homefront food and
 * container commands. It also covers Towny occupation opening another town's containers and the
 * saving of ration records. One server is shared, started with emergency militia off and with
 * farmer production and villager hunger cooldowns of 200 ticks, the period the tick counts below
 * step through. Each test works around its own x, at least 1000 blocks from the others, and with
 * limits any further config change to one block.
 */
package com.fenvetro.hosrecruitscompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvetro.hosrecruitscompat.config.CivilianMobilizationConfig;
import com.fenvetro.hosrecruitscompat.mobilization.CivilianMobilizationManager;
import com.fenvetro.hosrecruitscompat.mobilization.VillageMoraleData;
import com.fenvetro.hosrecruitscompat.occupation.OccupationManager;
import com.fenvetro.hosrecruitscompat.occupation.OccupationStatus;
import com.fenvetro.hosrecruitscompat.occupation.VillageOccupationData;
import com.fenvetro.hosrecruitscompat.ration.VillageRationData;
import com.fenvetro.hosrecruitscompat.ration.VillageRationManager;
import com.fenvetro.hosrecruitscompat.registry.HosModBlocks;
import com.palmergames.bukkit.towny.TownyAPI;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.ForgeRegistries;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VillageLifeTest {
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        server = TestHost.start(Map.of("civilian_mobilization.enableEmergencyMilitia", false,
                "civilian_mobilization.farmerProductionCooldownTicks", 200,
                "civilian_mobilization.villagerHungerCooldownTicks", 200), "recruits", "tacz", "towny");
        level = server.m_129783_();
    }

    /**
     * Returns the last message the player holds after the command. A command that says nothing
     * would leave the previous message as the answer.
     */
    private static String ask(ServerPlayer player, String command) {
        server.runCommand(player, "homefront " + command);
        return TestHost.lastTold(player);
    }

    /**
     * The restore sits in finally, so a failing assertion still gives later tests the old value.
     * Nested calls restore the innermost setting first.
     */
    private static <T> void with(ForgeConfigSpec.ConfigValue<T> value, T setting, Runnable body) {
        T old = value.get();
        value.set(setting);
        try {
            body.run();
        } finally {
            value.set(old);
        }
    }

    /**
     * Courage and discipline are fixed at 50, and the other four stats and the traits come from
     * the caller.
     */
    private static Villager villager(double x, double z, int stamina, int loyalty, int intelligence, int morale, String... traits) {
        Villager villager = TestHost.villager(level, x, 64, z);
        TestHost.profile(villager, 50, 50, stamina, loyalty, intelligence, morale, traits);
        return villager;
    }

    private static Villager plain(double x, double z, int morale) {
        return villager(x, z, 50, 50, 50, morale, "NATURAL_LEADER");
    }

    private static Villager hungry(double x, int hunger) {
        // Writes the given hunger straight into civilian state on a plain villager at z 33.5 with
        // profile morale 80.
        Villager villager = plain(x, 33.5, 80);
        TestHost.state(villager).m_128405_("VillagerHunger", hunger);
        return villager;
    }

    private static Mob recruit(double x, double z, float health) {
        Mob recruit = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("recruits", "recruit")).m_20615_(level);
        recruit.m_6034_(x, 64, z);
        // Health is set before the recruit is added, so it starts wounded.
        recruit.m_21153_(health);
        level.m_7967_(recruit);
        return recruit;
    }

    private static Container chest(BlockPos pos, ItemStack... contents) {
        TestHost.place(level, pos, Blocks.CHEST);
        Container chest = TestHost.container(level, pos);
        for (int i = 0; i < contents.length; i++) {
            // Contents fill slots 0, 1, 2 and so on, in order.
            chest.m_6836_(i, contents[i]);
        }
        return chest;
    }

    /** Items (or filled slots) in the containers, emptied after with clear. */
    private static int count(boolean stacks, boolean clear, Container... containers) {
        int count = 0;
        for (Container container : containers) {
            for (int i = 0; i < container.m_6643_(); i++) {
                // With stacks, each non-empty slot counts as 1; otherwise slot sizes are summed. A
                // chest holding one 17-item stack gives 1 or 17. Every item is counted, not only
                // food.
                count += stacks ? (container.m_8020_(i).m_41619_() ? 0 : 1) : container.m_8020_(i).m_41613_();
                if (clear) {
                    // A slot is cleared only after it has been counted, so the total returned is
                    // what was there before.
                    container.m_6836_(i, ItemStack.f_41583_);
                }
            }
        }
        return count;
    }

    private static int food(Container... containers) {
        return count(false, false, containers);
    }

    private static String job(Villager villager) {
        // Gives an empty string for a villager that never got a job, as the farmer check below
        // expects.
        return TestHost.state(villager).m_128461_("CivilianJobRole");
    }

    private static String name(Villager villager) {
        return villager.m_7770_().getString();
    }

    private static int morale(BlockPos pos) {
        return VillageMoraleData.get(level).morale(pos);
    }

    @Test
    void officeGivesJobsAndEachJobActs() {
        // Each helper stands 12 blocks from the office, beside its own soldier.
        BlockPos office = new BlockPos(1056, 64, 32);
        // With rations off, the healths and the morale of 52 asserted below come from the jobs
        // alone.
        with(CivilianMobilizationConfig.ENABLE_VILLAGE_RATIONS, false, () -> {
            // The mechanic has intelligence 75 with MECHANIC_APPRENTICE, and the courier stamina
            // 80 and loyalty 65 with NATURAL_LEADER. The worker starts at MunitionsProgress 5.
            Villager mechanic = villager(1056.5, 44.5, 50, 50, 75, 60, "MECHANIC_APPRENTICE");
            Villager courier = villager(1056.5, 20.5, 80, 65, 50, 60, "NATURAL_LEADER");
            Villager worker = plain(1068.5, 44.5, 60);
            TestHost.state(worker).m_128405_("MunitionsProgress", 5);
            // Jobs drawn at random are given beforehand.
            Villager medic = plain(1068.5, 32.5, 60);
            TestHost.state(medic).m_128359_("CivilianJobRole", "FIELD_MEDIC_ASSISTANT");
            TestHost.state(plain(1044.5, 32.5, 60)).m_128359_("CivilianJobRole", "QUARTERMASTER_ASSISTANT");
            TestHost.state(plain(1044.5, 20.5, 60)).m_128359_("CivilianJobRole", "RADIO_OPERATOR");
            // Each recruit stands beside the helper that serves it: wounded by the medic, supplied
            // by the quartermaster assistant, and armed by the mechanic. Health 15 leaves room to
            // heal.
            Mob wounded = recruit(1069.5, 32.5, 15.0F);
            Mob supplied = recruit(1043.5, 32.5, 15.0F);
            Mob armed = recruit(1056.5, 45.5, 20.0F);
            ItemStack sword = new ItemStack(Items.IRON_SWORD);
            // The sword starts at damage 5, and the check below expects 4.
            sword.m_41721_(5);
            armed.m_8061_(EquipmentSlot.MAINHAND, sword);
            // Near stands about 5 blocks from the office and far 40 blocks east of it. The zombie
            // near the office is what the radio alert reports.
            ServerPlayer near = server.addPlayer("Near", 1060.5, 64, 36.5);
            ServerPlayer far = server.addPlayer("Far", 1096.5, 64, 32.5);
            var zombie = EntityType.ZOMBIE.m_20615_(level);
            zombie.m_6034_(1050.5, 64, 26.5);
            level.m_7967_(zombie);
            TestHost.place(level, office, HosModBlocks.RECRUITMENT_OFFICE.get());

            server.runTicks(600);
            assertEquals(List.of("MECHANIC", "Mechanic", "COURIER", "Courier", "MUNITIONS_WORKER", "Munitions Worker", "Field Medic Assistant"),
                    List.of(job(mechanic), name(mechanic), job(courier), name(courier), job(worker), name(worker), name(medic)));
            // The medic's patient goes from 15 to 16, the quartermaster's from 15 to 15.5, and the
            // sword's damage drops by one.
            assertEquals(List.of(16.0F, 15.5F, 4), List.of(wounded.m_21223_(), supplied.m_21223_(), sword.m_41773_()));
            // The courier's checked attribute base is expected at 0.58 once the job has acted.
            assertEquals(0.58, courier.m_21051_(Attributes.f_22279_).m_22115_());
            // +1 from the quartermaster assistant, +1 from the sixth munitions job tick
            assertEquals(52, morale(office));
            assertEquals("Radio alert: enemies near the village!", TestHost.told(near));
            assertEquals("", TestHost.told(far));
        });
    }

    @Test
    void villagersStockEatAndStarveFromNearbyChests() {
        BlockPos office = new BlockPos(2080, 64, 32);
        // The chest is 2 blocks from the office. The barrel stands beside a bed 26 blocks east and
        // is expected to be picked up as the second supply container.
        Container nearOffice = chest(new BlockPos(2082, 64, 32));
        TestHost.place(level, new BlockPos(2106, 64, 32), Blocks.WHITE_BED);
        TestHost.place(level, new BlockPos(2108, 64, 33), Blocks.BARREL);
        Container nearBed = TestHost.container(level, new BlockPos(2108, 64, 33));
        TestHost.place(level, office, HosModBlocks.RECRUITMENT_OFFICE.get());
        server.runTicks(600);
        assertEquals(List.of(new BlockPos(2082, 64, 32), new BlockPos(2108, 64, 33)),
                VillageRationData.get(level).getOrCreate(level, VillageMoraleData.areaKey(office)).containers);

        // With consumption and hunger off, only the farmer changes the food counts.
        with(CivilianMobilizationConfig.ENABLE_VILLAGER_FOOD_CONSUMPTION, false, () -> {
            with(CivilianMobilizationConfig.ENABLE_VILLAGER_HUNGER, false, () -> {
                Villager farmer = TestHost.villager(level, 2080.5, 64, 33.5, VillagerProfession.f_35590_);
                // The farmer first produces on tick 1. With the 200-tick cooldown, the count holds
                // through tick 200 and grows on tick 201.
                server.runTicks(1);
                int first = food(nearOffice);
                server.runTicks(199);
                assertEquals(first, food(nearOffice, nearBed));
                server.runTicks(1);
                int second = food(nearOffice, nearBed);
                assertTrue(second > first);
                // The stack cap is set to exactly the current number of filled slots, so 200 more
                // ticks add nothing.
                with(CivilianMobilizationConfig.MAX_FOOD_STACKS_PER_VILLAGE, count(true, false, nearOffice, nearBed),
                        () -> server.runTicks(200));
                assertEquals(second, food(nearOffice, nearBed));
                farmer.m_146870_();
            });

            int before = food(nearOffice, nearBed);
            int moraleBefore = morale(office);
            // Eating takes one item from the containers and raises village morale by one.
            Villager eater = hungry(2081.5, 50);
            server.runTicks(1);
            // 50 - 8 is at the threshold of 45 or under, and any food gives at least 8.
            assertTrue(VillageRationManager.hungerOf(eater) >= 50);
            assertEquals(before - 1, food(nearOffice, nearBed));
            assertEquals(moraleBefore + 1, morale(office));

            // Empties both containers, so the next villager finds no food.
            count(false, true, nearOffice, nearBed);
            moraleBefore = morale(office);
            // Hunger 5 drops to 0 on the first tick, which starts the first starving cycle and
            // takes health from 20 to 18. Morale falls by at least 3.
            Villager starving = hungry(2079.5, 5);
            server.runTicks(1);
            assertEquals(List.of(0, 1, 18.0F), List.of(VillageRationManager.hungerOf(starving),
                    TestHost.state(starving).m_128451_("VillagerStarvingCycles"), starving.m_21223_()));
            assertTrue(morale(office) <= moraleBefore - 3);
            // One hunger cooldown later, the second cycle takes another 2, down to 16.
            server.runTicks(200);
            assertEquals(List.of(2, 16.0F), List.of(TestHost.state(starving).m_128451_("VillagerStarvingCycles"), starving.m_21223_()));
        });
    }

    @Test
    void rationCommandsListCountAndDebugTheContainers() {
        ServerPlayer keeper = server.addPlayer("Keeper", 3104.5, 64, 32.5);
        // The chest holds 17 items 2.5 blocks from the keeper, the empty barrel is 5.5 blocks
        // away, and one farmer is nearby.
        Container chest = chest(new BlockPos(3107, 64, 32), new ItemStack(Items.f_42406_, 17));
        TestHost.place(level, new BlockPos(3099, 64, 33), Blocks.BARREL);
        TestHost.villager(level, 3105.5, 64, 34.5, VillagerProfession.f_35590_);

        // The containers are listed in that order, one per line.
        assertEquals("3107, 64, 32\n3099, 64, 33", ask(keeper, "containers"));
        assertEquals("Village Food: 17 | Supply Containers: 2 | Food supply is stable", ask(keeper, "food"));
        // With this setup, 17 items reads as stable and 16 as a shortage.
        chest.m_8020_(0).m_41774_(1);
        assertEquals("Village Food: 16 | Supply Containers: 2 | Food Shortage", ask(keeper, "food"));
        // The keeper cannot use debugfood until given permission level 2.
        assertEquals("Unknown or incomplete command: homefront debugfood", ask(keeper, "debugfood"));
        keeper.setPermissionLevel(2);
        assertEquals("Food debug | containers=2 | food=16 | farmersNearby=1 | nextRefresh=1200", ask(keeper, "debugfood"));

        // 300 blocks east there is no container in reach.
        keeper.m_6034_(3404.5, 64, 32.5);
        assertEquals("No supply containers found nearby.", ask(keeper, "containers"));
    }

    @Test
    void jobsFollowTheProfileAndKeepNames() {
        // No office block is placed. tickCivilianJobsAroundOffice is called directly, so jobs are
        // assigned without running any ticks.
        BlockPos office = new BlockPos(4128, 64, 32);
        Villager smuggler = villager(4129.5, 33.5, 50, 50, 50, 60, "SMUGGLER");
        // Intelligence 70 and 69 with the same trait bracket the mechanic threshold: 70 becomes
        // MECHANIC and 69 falls back to MUNITIONS_WORKER.
        Villager mechanic = villager(4130.5, 33.5, 50, 50, 70, 60, "MECHANIC_APPRENTICE");
        Villager apprentice = villager(4131.5, 33.5, 50, 50, 69, 60, "MECHANIC_APPRENTICE");
        Villager ordinary = plain(4132.5, 33.5, 60);
        // A custom name is kept while the job is still given. The farmer's profession leaves it
        // without a job, which reads as an empty string.
        Villager named = plain(4133.5, 33.5, 60);
        named.m_6593_(Component.m_237113_("Old Ahmet"));
        Villager farmer = TestHost.villager(level, 4134.5, 64, 33.5, VillagerProfession.f_35590_);

        CivilianMobilizationManager.tickCivilianJobsAroundOffice(level, office);
        // Either of the two jobs is accepted for the smuggler.
        assertTrue(List.of("BLACK_MARKET_TRADER", "PARTISAN_SUPPORTER").contains(job(smuggler)), job(smuggler));
        assertEquals(List.of("MECHANIC", "MUNITIONS_WORKER", "MUNITIONS_WORKER", "Munitions Worker", "MUNITIONS_WORKER", "Old Ahmet", ""),
                List.of(job(mechanic), job(apprentice), job(ordinary), name(ordinary), job(named), name(named), job(farmer)));
    }

    @Test
    void foodGoesFirstToTheHurtTraineesMilitiaAndLowMorale() {
        BlockPos pos = new BlockPos(5152, 64, 32);
        // 10 items, more than the four eaters need in one tick.
        Container chest = chest(pos, new ItemStack(Items.f_42406_, 10));
        with(CivilianMobilizationConfig.ENABLE_VILLAGER_HUNGER, false, () -> {
            List<Villager> eaters = List.of(plain(5153.5, 33.5, 80), plain(5154.5, 33.5, 80), plain(5155.5, 33.5, 80), plain(5156.5, 33.5, 34));
            // All start at 17 health, and the first is then set to 12, which is 60% of 20 and
            // below the 65% line.
            eaters.forEach(villager -> villager.m_21153_(17.0F));
            eaters.get(0).m_21153_(12.0F);
            TestHost.state(eaters.get(1)).m_128359_("CivilianState", "TRAINEE");
            TestHost.state(eaters.get(2)).m_128359_("CivilianJobRole", "MILITIA");
            server.runTicks(1);
            // Under 65% health, trainees and militia heal 2; low profile morale heals 1.
            assertEquals(List.of(14.0F, 19.0F, 19.0F, 18.0F), eaters.stream().map(Villager::m_21223_).toList());
            // One item per eater leaves 6 of 10. Morale 54 is one point per meal on top of 50,
            // matching the office test.
            assertEquals(6, food(chest));
            assertEquals(54, morale(pos));

            // At exactly 65% health the need is not urgent: it heals 1 at most.
            Villager steady = plain(5157.5, 33.5, 80);
            // 13 is exactly 65% of 20, so at most one point of healing is expected.
            steady.m_21153_(13.0F);
            server.runTicks(1);
            assertTrue(steady.m_21223_() <= 14.0F, String.valueOf(steady.m_21223_()));
        });
    }

    @Test
    void nutritionAndStarvationFollowTheFood() {
        Container chest = chest(new BlockPos(6176, 64, 32));
        with(CivilianMobilizationConfig.ENABLE_VILLAGER_FOOD_CONSUMPTION, false, () -> {
            // Hunger 10 - 8 = 2, plus 35 for full meals and max(8, 35 / 2) for the rest.
            Map<Item, Integer> expected = Map.of(Items.f_42406_, 37, Items.f_42674_, 37, Items.f_42734_, 37,
                    Items.f_42405_, 19, Items.f_42620_, 19, Items.f_42619_, 19, Items.f_42732_, 19);
            double x = 6170.5;
            // Each round overwrites slot 0 with a single item and checks it on a fresh villager at
            // the next x.
            for (Map.Entry<Item, Integer> meal : expected.entrySet()) {
                chest.m_6836_(0, new ItemStack(meal.getKey(), 1));
                Villager villager = hungry(x++, 10);
                server.runTicks(1);
                assertEquals(meal.getValue(), VillageRationManager.hungerOf(villager), meal.getKey().toString());
            }
            // At restore 10, the same partial food gives 10 - 8 + max(8, 10 / 2) = 2 + 8 = 10.
            with(CivilianMobilizationConfig.VILLAGER_HUNGER_RESTORE_PER_FOOD, 10, () -> {
                chest.m_6836_(0, new ItemStack(Items.f_42619_, 1));
                Villager small = hungry(6180.5, 10);
                server.runTicks(1);
                assertEquals(10, VillageRationManager.hungerOf(small));
            });

            count(false, true, chest);
            // Weak: 9 - 8 = 1, so one starving cycle is recorded but health stays at 20. Starving:
            // 3 goes to 0 and health drops to 18.
            Villager weak = hungry(6181.5, 9);
            Villager starving = hungry(6182.5, 3);
            server.runTicks(1);
            // Hunger is clamped at 0, and only there does starving hurt.
            assertEquals(List.of(1, 1, 20.0F, 0, 18.0F), List.of(VillageRationManager.hungerOf(weak),
                    TestHost.state(weak).m_128451_("VillagerStarvingCycles"), weak.m_21223_(), VillageRationManager.hungerOf(starving), starving.m_21223_()));
        });
    }

    @Test
    void containersInAnotherTownNeedItsLowResistanceOccupation() {
        // Claims use chunk coordinates. Chunk 450 spans x 7200 to 7215 and holds the office and
        // the chest at 7206, chunk 451 spans 7216 to 7231 and holds the chest at 7218, and z 32
        // lies in chunk 2.
        TownyAPI.getInstance().claim("Ankara", Bukkit.getWorld("world"), 450, 2);
        TownyAPI.getInstance().claim("Berlin", Bukkit.getWorld("world"), 451, 2);
        BlockPos here = new BlockPos(7204, 64, 32);
        chest(new BlockPos(7206, 64, 32));
        chest(new BlockPos(7218, 64, 32));
        ServerPlayer steward = server.addPlayer("Steward", 7204.5, 64, 32.5);

        // At first, only the chest in the steward's own town is listed.
        assertEquals("7206, 64, 32", ask(steward, "containers"));
        // bindOfficeVillage must yield a record here, or orElseThrow fails the test. Its fields
        // are then set directly and read by the next command.
        VillageOccupationData.VillageRecord record = OccupationManager.bindOfficeVillage(level, here, null, false).orElseThrow();
        record.occupationStatus = OccupationStatus.OCCUPIED;
        record.occupyingTownName = "Berlin";
        // Resistance 34 opens Berlin's chest and 35 closes it again, so the cut-off lies between
        // them.
        record.resistanceLevel = 34;
        assertEquals("7206, 64, 32\n7218, 64, 32", ask(steward, "containers"));
        record.resistanceLevel = 35;
        assertEquals("7206, 64, 32", ask(steward, "containers"));
    }

    @Test
    void rationRecordsComeBackAfterSaveAndReload() {
        BlockPos pos = new BlockPos(8224, 64, 32);
        chest(new BlockPos(8227, 64, 32));
        chest(new BlockPos(8225, 64, 32));
        chest(new BlockPos(8224, 64, 30));
        // containerList fills the ration record for the area first, so the record and its
        // containers exist before saving.
        VillageRationManager.containerList(level, pos);
        VillageRationData.RationRecord record = VillageRationData.get(level).getOrCreate(level, VillageMoraleData.areaKey(pos));
        // 777 is a marker that shows the field is saved and read back.
        record.nextFoodStatusTick = 777L;

        // Saves the level's data and reloads it, after which the record is fetched again.
        level.m_8895_().m_78151_();
        level.m_8895_().reload();
        VillageRationData.RationRecord loaded = VillageRationData.get(level).getOrCreate(level, VillageMoraleData.areaKey(pos));
        // The expected order runs by distance from pos, 1, 2 and then 3 blocks, not by placement
        // order.
        assertEquals(List.of(new BlockPos(8225, 64, 32), new BlockPos(8224, 64, 30), new BlockPos(8227, 64, 32)), loaded.containers);
        assertEquals(record.nextContainerRefreshTick, loaded.nextContainerRefreshTick);
        assertEquals(777L, loaded.nextFoodStatusTick);
    }
}
