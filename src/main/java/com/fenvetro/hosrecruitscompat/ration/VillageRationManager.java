/*
 * Keeps food in chests and barrels around a recruitment office stocked and consumed by nearby
 * villagers, and turns the results into village morale. tickAroundRecruitmentOffice refreshes the
 * area's cached container list and applies a periodic morale change from the food count. It then
 * runs tickVillager on each villager in range, which can store produced food, take food and age a
 * per-villager hunger value. The container list lives in a VillageRationData record keyed by
 * VillageMoraleData.areaKey and is rescanned at most once per CONTAINER_REFRESH_COOLDOWN, unless a
 * caller forces it as the status commands do. Cooldown ticks, hunger and starving counts are kept
 * as tags in each villager's persistent data.
 */
package com.fenvetro.hosrecruitscompat.ration;

import com.fenvetro.hosrecruitscompat.compat.TownyBridge;
import com.fenvetro.hosrecruitscompat.config.CivilianMobilizationConfig;
import com.fenvetro.hosrecruitscompat.mobilization.CivilianProfile;
import com.fenvetro.hosrecruitscompat.mobilization.VillageMoraleData;
import com.fenvetro.hosrecruitscompat.occupation.OccupationStatus;
import com.fenvetro.hosrecruitscompat.occupation.VillageOccupationData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

/**
 * Static-only helper; the private constructor below stops instances from being made.
 */
public final class VillageRationManager {
    /**
     * The production key is written at the root of the farmer's persistent data, while the other
     * keys live inside the HosCivilianMobilization compound.
     */
    private static final String NEXT_FARMER_PRODUCTION_TICK = "HosNextFarmerFoodProductionTick";
    private static final String NEXT_FOOD_TAKE_TICK = "HosNextVillagerFoodTakeTick";
    private static final String HUNGER = "VillagerHunger";
    private static final String NEXT_HUNGER_TICK = "HosNextVillagerHungerTick";
    private static final String STARVING_CYCLES = "VillagerStarvingCycles";
    /**
     * 20 * 60 = 1200 ticks between rescans of a cached area record.
     */
    private static final int CONTAINER_REFRESH_COOLDOWN = 20 * 60;
    /**
     * Counting, taking and stack checks only see items in this set, and produceFood picks from
     * these same seven items, so produced food always counts.
     */
    private static final Set<Item> FOOD_ITEMS = Set.of(
            Items.f_42405_,
            Items.f_42406_,
            Items.f_42620_,
            Items.f_42674_,
            Items.f_42619_,
            Items.f_42732_,
            Items.f_42734_
    );

    private VillageRationManager() {
    }

    /**
     * The refresh has to run before tickFoodStatus so the count uses the current list. The
     * villager box grows the office block by the configured radius on x and z and by 16 on y; for
     * example, radius 32 at y=64 covers y 48 to 80.
     */
    public static void tickAroundRecruitmentOffice(ServerLevel level, BlockPos officePos) {
        if (!CivilianMobilizationConfig.ENABLE_VILLAGE_RATIONS.get()) {
            return;
        }
        long areaKey = VillageMoraleData.areaKey(officePos);
        VillageRationData.RationRecord record = refreshContainers(level, officePos, areaKey, false);
        tickFoodStatus(level, officePos, record);
        AABB box = new AABB(officePos).m_82377_(CivilianMobilizationConfig.FOOD_CONTAINER_RADIUS_AROUND_RECRUITMENT_OFFICE.get(), 16, CivilianMobilizationConfig.FOOD_CONTAINER_RADIUS_AROUND_RECRUITMENT_OFFICE.get());
        // Only entities that are non-null and pass m_6084_ are ticked.
        for (Villager villager : level.m_6443_(Villager.class, box, v -> v != null && v.m_6084_())) {
            tickVillager(level, villager);
        }
    }

    /**
     * Each step has its own config switch and cooldown, and all three are skipped for baby
     * villagers.
     */
    public static void tickVillager(ServerLevel level, Villager villager) {
        if (!CivilianMobilizationConfig.ENABLE_VILLAGE_RATIONS.get()) {
            return;
        }
        if (villager.m_6162_()) {
            return;
        }
        // Steps run in a fixed order: production, then taking, then hunger. Food a farmer stores
        // here is therefore already available to its own later takes in the same call.
        if (CivilianMobilizationConfig.ENABLE_FARMER_FOOD_PRODUCTION.get() && villager.m_7141_().m_35571_() == VillagerProfession.f_35590_) {
            tickFarmerProduction(level, villager);
        }
        if (CivilianMobilizationConfig.ENABLE_VILLAGER_FOOD_CONSUMPTION.get()) {
            tickVillagerFoodTake(level, villager);
        }
        if (CivilianMobilizationConfig.ENABLE_VILLAGER_HUNGER.get()) {
            tickVillagerHunger(level, villager);
        }
    }

    /**
     * Forcing the rescan makes the report reflect containers as they are now. The count is in
     * items, not stacks, and "stable" needs more than 16, so exactly 16 reads as a shortage.
     */
    public static Component foodStatus(ServerLevel level, BlockPos pos) {
        VillageRationData.RationRecord record = refreshContainers(level, pos, VillageMoraleData.areaKey(pos), true);
        int food = countFood(level, record);
        return Component.m_237113_("Village Food: " + food + " | Supply Containers: " + record.containers.size() + " | " + (food > 16 ? "Food supply is stable" : "Food Shortage"));
    }

    /**
     * Entries come out nearest first, because refreshContainers sorts by distance. Each is written
     * as "x, y, z", with a newline before every entry but the first.
     */
    public static Component containerList(ServerLevel level, BlockPos pos) {
        VillageRationData.RationRecord record = refreshContainers(level, pos, VillageMoraleData.areaKey(pos), true);
        if (record.containers.isEmpty()) {
            return Component.m_237115_("message.hos_recruits_compat.no_supply_containers");
        }
        Component out = Component.m_237113_("");
        for (int i = 0; i < record.containers.size(); i++) {
            BlockPos container = record.containers.get(i);
            if (i > 0) out = out.m_6881_().m_130946_("\n");
            out = out.m_6881_().m_7220_(Component.m_237113_(container.m_123341_() + ", " + container.m_123342_() + ", " + container.m_123343_()));
        }
        return out;
    }

    /**
     * Farmers are counted in a box grown by the radius on every axis, unlike the 16-high box in
     * tickAroundRecruitmentOffice. Because the forced refresh just set the next refresh to now +
     * 1200, nextRefresh normally reports 1200.
     */
    public static Component debugFood(ServerLevel level, BlockPos pos) {
        VillageRationData.RationRecord record = refreshContainers(level, pos, VillageMoraleData.areaKey(pos), true);
        AABB box = new AABB(pos).m_82400_(CivilianMobilizationConfig.FOOD_CONTAINER_RADIUS_AROUND_RECRUITMENT_OFFICE.get());
        long farmers = level.m_6443_(Villager.class, box, v -> v != null && v.m_6084_() && v.m_7141_().m_35571_() == VillagerProfession.f_35590_).size();
        return Component.m_237113_("Food debug | containers=" + record.containers.size() + " | food=" + countFood(level, record) + " | farmersNearby=" + farmers + " | nextRefresh=" + Math.max(0, record.nextContainerRefreshTick - level.m_46467_()));
    }

    /**
     * A villager with no stored hunger reads as full at the configured maximum, the same default
     * tickVillagerHunger uses.
     */
    public static int hungerOf(Villager villager) {
        CompoundTag root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
        return root.m_128441_(HUNGER) ? root.m_128451_(HUNGER) : CivilianMobilizationConfig.VILLAGER_MAX_HUNGER.get();
    }

    public static int maxHunger() {
        return CivilianMobilizationConfig.VILLAGER_MAX_HUNGER.get();
    }

    /**
     * Hunger drops by the loss amount each cycle, clamped into 0..max; for example, max 100, loss
     * 5 and stored 7 give 2. At or below the eat threshold, one food item is taken from the area's
     * containers.
     */
    private static void tickVillagerHunger(ServerLevel level, Villager villager) {
        CompoundTag root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
        long now = level.m_46467_();
        if (root.m_128454_(NEXT_HUNGER_TICK) > now) return;
        // The next tick is stored before any other work, so a cycle is used up even when the
        // villager does not eat.
        root.m_128356_(NEXT_HUNGER_TICK, now + CivilianMobilizationConfig.VILLAGER_HUNGER_COOLDOWN_TICKS.get());

        int maxHunger = CivilianMobilizationConfig.VILLAGER_MAX_HUNGER.get();
        int hunger = root.m_128441_(HUNGER) ? root.m_128451_(HUNGER) : maxHunger;
        hunger = Math.max(0, Math.min(maxHunger, hunger - CivilianMobilizationConfig.VILLAGER_HUNGER_LOSS_PER_CYCLE.get()));

        if (hunger <= CivilianMobilizationConfig.VILLAGER_HUNGER_EAT_THRESHOLD.get()) {
            VillageRationData.RationRecord record = refreshContainers(level, villager.m_20183_(), VillageMoraleData.areaKey(villager.m_20183_()), false);
            ItemStack food = takeOneFood(level, record);
            if (food.m_41619_()) {
                // With no food, the starving count grows and morale drops every cycle. Damage is
                // only dealt once hunger has reached 0, as when a stored 3 minus a loss of 5
                // clamps to 0.
                int starvingCycles = root.m_128451_(STARVING_CYCLES) + 1;
                root.m_128405_(STARVING_CYCLES, starvingCycles);
                VillageMoraleData.get(level).adjust(villager.m_20183_(), -CivilianMobilizationConfig.VILLAGER_STARVATION_MORALE_PENALTY.get());
                if (hunger <= 0) {
                    villager.m_6469_(level.m_269111_().m_269064_(), CivilianMobilizationConfig.VILLAGER_STARVATION_DAMAGE.get());
                }
            } else {
                // Food raises hunger by its nutrition, capped at max, and resets the starving
                // count. m_5634_ is called only while m_21223_ is below m_21233_.
                hunger = Math.min(maxHunger, hunger + nutritionValue(food));
                root.m_128405_(STARVING_CYCLES, 0);
                if (villager.m_21223_() < villager.m_21233_()) villager.m_5634_(1.0F);
                VillageMoraleData.get(level).adjust(villager.m_20183_(), CivilianMobilizationConfig.VILLAGER_FED_MORALE_BONUS.get());
            }
        }

        // Putting root back under its key keeps these changes whether or not m_128469_ returned a
        // compound that was already stored.
        root.m_128405_(HUNGER, hunger);
        villager.getPersistentData().m_128365_("HosCivilianMobilization", root);
    }

    /**
     * The cooldown sits at the root of persistent data. Nothing is produced when the area has no
     * containers, or when it already holds the configured number of food stacks, which counts
     * occupied slots rather than items.
     */
    private static void tickFarmerProduction(ServerLevel level, Villager farmer) {
        CompoundTag data = farmer.getPersistentData();
        long now = level.m_46467_();
        if (data.m_128454_(NEXT_FARMER_PRODUCTION_TICK) > now) return;
        data.m_128356_(NEXT_FARMER_PRODUCTION_TICK, now + CivilianMobilizationConfig.FARMER_PRODUCTION_COOLDOWN_TICKS.get());

        long areaKey = VillageMoraleData.areaKey(farmer.m_20183_());
        // The area key comes from the farmer's own position, so a farmer away from the office
        // resolves to the record for its own area.
        VillageRationData.RationRecord record = refreshContainers(level, farmer.m_20183_(), areaKey, false);
        if (record.containers.isEmpty()) {
            return;
        }
        if (foodStacks(level, record) >= CivilianMobilizationConfig.MAX_FOOD_STACKS_PER_VILLAGE.get()) {
            return;
        }
        ItemStack produced = produceFood(farmer);
        if (produced.m_41619_()) return;
        // Morale rises only if at least one item was stored. Any leftover that did not fit is not
        // kept anywhere.
        ItemStack remaining = insertFood(level, record, produced);
        if (remaining.m_41613_() < produced.m_41613_()) {
            VillageMoraleData.get(level).adjust(farmer.m_20183_(), CivilianMobilizationConfig.FOOD_SURPLUS_MORALE_BONUS.get());
        }
    }

    private static void tickVillagerFoodTake(ServerLevel level, Villager villager) {
        CompoundTag root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
        long now = level.m_46467_();
        if (root.m_128454_(NEXT_FOOD_TAKE_TICK) > now) return;
        // The cooldown is saved before the priority check, so a villager that needs nothing still
        // waits a full cooldown. It is written back right away because the method has early
        // returns below.
        root.m_128356_(NEXT_FOOD_TAKE_TICK, now + CivilianMobilizationConfig.VILLAGER_FOOD_TAKE_COOLDOWN_TICKS.get());
        villager.getPersistentData().m_128365_("HosCivilianMobilization", root);

        int priority = foodNeedPriority(villager, root);
        if (priority <= 0) return;
        VillageRationData.RationRecord record = refreshContainers(level, villager.m_20183_(), VillageMoraleData.areaKey(villager.m_20183_()), false);
        // The taken item only affects health and morale here; it does not change the stored hunger
        // value.
        ItemStack food = takeOneFood(level, record);
        if (food.m_41619_()) {
            VillageMoraleData.get(level).adjust(villager.m_20183_(), -CivilianMobilizationConfig.FOOD_SHORTAGE_MORALE_PENALTY.get());
            return;
        }
        if (villager.m_21223_() < villager.m_21233_()) {
            // Priority 3 or 4 passes 2.0F to m_5634_, and lower priorities pass 1.0F.
            villager.m_5634_(priority >= 3 ? 2.0F : 1.0F);
        }
        // A successful take adds a fixed 1 to morale, while a shortage costs the configured
        // penalty.
        VillageMoraleData.get(level).adjust(villager.m_20183_(), 1);
    }

    /**
     * Returns the cached record unless the call is forced or its refresh tick has passed.
     */
    private static VillageRationData.RationRecord refreshContainers(ServerLevel level, BlockPos center, long areaKey, boolean force) {
        VillageRationData data = VillageRationData.get(level);
        VillageRationData.RationRecord record = data.getOrCreate(level, areaKey);
        long now = level.m_46467_();
        if (!force && record.nextContainerRefreshTick > now) return record;
        // The next refresh tick is set before scanning.
        record.nextContainerRefreshTick = now + CONTAINER_REFRESH_COOLDOWN;

        // The set removes positions found both around the center and around beds.
        Set<BlockPos> found = new HashSet<>();
        scanContainers(level, center, CivilianMobilizationConfig.FOOD_CONTAINER_RADIUS_AROUND_RECRUITMENT_OFFICE.get(), found);
        for (BlockPos bed : findBeds(level, center)) {
            scanContainers(level, bed, CivilianMobilizationConfig.FOOD_CONTAINER_RADIUS_AROUND_BEDS.get(), found);
        }
        // The list is cleared before it is refilled, so containers that are gone drop out. It
        // keeps the 64 nearest to center by m_123331_; ties come in the set's iteration order.
        record.containers.clear();
        found.stream()
                .sorted(Comparator.comparingDouble(pos -> pos.m_123331_(center)))
                .limit(64)
                .forEach(record.containers::add);
        data.m_77762_();
        return record;
    }

    /**
     * Scans a box of the claim radius on x and z and 8 blocks up and down, stopping after 24
     * tagged blocks. For radius 48 that is 97 * 17 * 97 = 159,953 positions at most. Each match is
     * copied with m_7949_ because m_121990_ hands out a reused mutable position.
     */
    private static List<BlockPos> findBeds(ServerLevel level, BlockPos center) {
        int radius = CivilianMobilizationConfig.VILLAGE_CLAIM_RADIUS.get();
        List<BlockPos> beds = new ArrayList<>();
        BlockPos.m_121990_(center.m_7918_(-radius, -8, -radius), center.m_7918_(radius, 8, radius))
                .filter(pos -> level.m_8055_(pos).m_204336_(BlockTags.f_13038_))
                .limit(24)
                .forEach(pos -> beds.add(pos.m_7949_()));
        return beds;
    }

    /**
     * The box is 9 blocks tall, 4 below and 4 above the center. The town name and occupation
     * record are looked up once for the scan center, not per block, and a blank name means the
     * center lies outside any town.
     */
    private static void scanContainers(ServerLevel level, BlockPos center, int radius, Set<BlockPos> out) {
        String centerTown = TownyBridge.townNameAt(level, center).orElse("");
        VillageOccupationData.VillageRecord occupation = VillageOccupationData.get(level).get(level, VillageMoraleData.areaKey(center));
        BlockPos.m_121990_(center.m_7918_(-radius, -4, -radius), center.m_7918_(radius, 4, radius))
                .filter(pos -> isSupplyBlock(level, pos))
                .forEach(pos -> {
                    if (!sameTownAllowed(level, pos, centerTown, occupation)) return;
                    out.add(pos.m_7949_());
                });
    }

    /**
     * Matches any ChestBlock or BarrelBlock subclass. Whether a matched position actually holds a
     * Container is left to containerAt.
     */
    private static boolean isSupplyBlock(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_60734_() instanceof ChestBlock || level.m_8055_(pos).m_60734_() instanceof BarrelBlock;
    }

    // Containers in another town are only usable when that town occupies this village and resistance is low.
    private static boolean sameTownAllowed(ServerLevel level, BlockPos pos, String centerTown, VillageOccupationData.VillageRecord occupation) {
        // Without TownyBridge available, or with no town at the center, every supply block counts.
        // Names match ignoring case. A container outside any town has an empty name, which matches
        // neither a non-blank center town nor a non-blank occupier, so it is excluded.
        if (!TownyBridge.isAvailable() || centerTown.isBlank()) return true;
        String containerTown = TownyBridge.townNameAt(level, pos).orElse("");
        if (containerTown.equalsIgnoreCase(centerTown)) return true;
        // The config switch must be on, and resistance must be strictly under 35: 34 allows
        // seizure, 35 does not.
        return occupation != null
                && occupation.occupationStatus == OccupationStatus.OCCUPIED
                && CivilianMobilizationConfig.ALLOW_OCCUPIED_VILLAGE_FOOD_SEIZURE.get()
                && occupation.resistanceLevel < 35
                && !occupation.occupyingTownName.isBlank()
                && occupation.occupyingTownName.equalsIgnoreCase(containerTown);
    }

    /**
     * The switch maps results 0 to 5 of m_188503_(7) to six items and anything else to f_42734_.
     */
    private static ItemStack produceFood(Villager farmer) {
        Item item = switch (farmer.m_217043_().m_188503_(7)) {
            case 0 -> Items.f_42405_;
            case 1 -> Items.f_42406_;
            case 2 -> Items.f_42620_;
            case 3 -> Items.f_42674_;
            case 4 -> Items.f_42619_;
            case 5 -> Items.f_42732_;
            default -> Items.f_42734_;
        };
        // f_42734_ always comes as a single item. The rest come as 2 plus m_188503_(4), which is 2
        // to 5 when that call yields 0 to 3.
        int count = item == Items.f_42734_ ? 1 : 2 + farmer.m_217043_().m_188503_(4);
        return new ItemStack(item, count);
    }

    /**
     * Containers are tried nearest first, with the leftover from one passed on to the next, and
     * positions without a Container are skipped. Returns f_41583_ once nothing is left, otherwise
     * the leftover.
     */
    private static ItemStack insertFood(ServerLevel level, VillageRationData.RationRecord record, ItemStack stack) {
        ItemStack remaining = stack.m_41777_();
        for (BlockPos pos : record.containers) {
            Container container = containerAt(level, pos);
            if (container == null) continue;
            remaining = insertIntoContainer(container, remaining);
            if (remaining.m_41619_()) return ItemStack.f_41583_;
        }
        return remaining;
    }

    /**
     * Slots are walked in order. A slot that m_150942_ reports as matching and below its max is
     * grown in place; for example, 60 of 64 with 5 incoming moves 4 and carries 1 on.
     */
    private static ItemStack insertIntoContainer(Container container, ItemStack stack) {
        ItemStack remaining = stack.m_41777_();
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack slot = container.m_8020_(i);
            if (slot.m_41619_()) {
                // An empty slot takes the whole remainder at once, even after an earlier match was
                // partly filled. The copy keeps the container from sharing the caller's stack.
                container.m_6836_(i, remaining.m_41777_());
                container.m_6596_();
                return ItemStack.f_41583_;
            }
            if (ItemStack.m_150942_(slot, remaining) && slot.m_41613_() < slot.m_41741_()) {
                int move = Math.min(remaining.m_41613_(), slot.m_41741_() - slot.m_41613_());
                slot.m_41769_(move);
                remaining.m_41774_(move);
                container.m_6596_();
                if (remaining.m_41619_()) return ItemStack.f_41583_;
            }
        }
        return remaining;
    }

    /**
     * Takes from the first food slot found, nearest container first. m_41620_(1) splits off one
     * item, so the slot shrinks by one. A null record or no food gives f_41583_.
     */
    private static ItemStack takeOneFood(ServerLevel level, VillageRationData.RationRecord record) {
        if (record == null) return ItemStack.f_41583_;
        for (BlockPos pos : record.containers) {
            Container container = containerAt(level, pos);
            if (container == null) continue;
            for (int i = 0; i < container.m_6643_(); i++) {
                ItemStack stack = container.m_8020_(i);
                if (!stack.m_41619_() && FOOD_ITEMS.contains(stack.m_41720_())) {
                    ItemStack taken = stack.m_41620_(1);
                    container.m_6596_();
                    return taken;
                }
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Three items restore the full configured amount; the other four restore half, but never less
     * than 8. For example, base 20 gives 10 and base 10 gives 8, while base 6 gives those four
     * items 8, more than the full items.
     */
    private static int nutritionValue(ItemStack food) {
        int base = CivilianMobilizationConfig.VILLAGER_HUNGER_RESTORE_PER_FOOD.get();
        return food.m_150930_(Items.f_42406_) || food.m_150930_(Items.f_42674_) || food.m_150930_(Items.f_42734_) ? base : Math.max(8, base / 2);
    }

    /**
     * Gives null when the position has no block entity or it is not a Container; every caller
     * skips null.
     */
    private static Container containerAt(ServerLevel level, BlockPos pos) {
        BlockEntity entity = level.m_7702_(pos);
        return entity instanceof Container container ? container : null;
    }

    /**
     * Checks run in order and the first hit wins. 4 means m_21223_ is below 65% of m_21233_, 3
     * covers TRAINEE state or MILITIA role, and 2 means profile morale under 35. Otherwise a 12%
     * random chance gives 1, else 0. CivilianProfile is only fetched once the earlier checks fail.
     */
    private static int foodNeedPriority(Villager villager, CompoundTag root) {
        if (villager.m_21223_() < villager.m_21233_() * 0.65F) return 4;
        if ("TRAINEE".equals(root.m_128461_("CivilianState"))) return 3;
        if ("MILITIA".equals(root.m_128461_("CivilianJobRole"))) return 3;
        CivilianProfile profile = CivilianProfile.getOrCreate(villager);
        if (profile.morale < 35) return 2;
        if (villager.m_217043_().m_188501_() < 0.12F) return 1;
        return 0;
    }

    /**
     * Runs at most once per 6000 ticks per area record. 4 or fewer items costs morale, 24 or more
     * adds the surplus bonus, and 5 to 23 changes nothing.
     */
    private static void tickFoodStatus(ServerLevel level, BlockPos pos, VillageRationData.RationRecord record) {
        long now = level.m_46467_();
        if (record.nextFoodStatusTick > now) return;
        record.nextFoodStatusTick = now + 20 * 60 * 5;
        int food = countFood(level, record);
        if (food <= 4) {
            VillageMoraleData.get(level).adjust(pos, -CivilianMobilizationConfig.FOOD_SHORTAGE_MORALE_PENALTY.get());
        } else if (food >= 24) {
            VillageMoraleData.get(level).adjust(pos, CivilianMobilizationConfig.FOOD_SURPLUS_MORALE_BONUS.get());
        }
    }

    /**
     * Totals item counts across all food slots; for example, slots of 10 and 6 give 16, which
     * foodStatus calls a shortage.
     */
    private static int countFood(ServerLevel level, VillageRationData.RationRecord record) {
        int count = 0;
        for (BlockPos pos : record.containers) {
            Container container = containerAt(level, pos);
            if (container == null) continue;
            for (int i = 0; i < container.m_6643_(); i++) {
                ItemStack stack = container.m_8020_(i);
                if (!stack.m_41619_() && FOOD_ITEMS.contains(stack.m_41720_())) count += stack.m_41613_();
            }
        }
        return count;
    }

    /**
     * Counts slots holding food regardless of their size, so three slots of 1 weigh the same as
     * three full stacks against MAX_FOOD_STACKS_PER_VILLAGE.
     */
    private static int foodStacks(ServerLevel level, VillageRationData.RationRecord record) {
        int stacks = 0;
        for (BlockPos pos : record.containers) {
            Container container = containerAt(level, pos);
            if (container == null) continue;
            for (int i = 0; i < container.m_6643_(); i++) {
                ItemStack stack = container.m_8020_(i);
                if (!stack.m_41619_() && FOOD_ITEMS.contains(stack.m_41720_())) stacks++;
            }
        }
        return stacks;
    }
}
