/*
 * Turns adult villagers with no profession into soldier entities from the "recruits" registry
 * namespace, and back again, and runs morale-driven behaviour for villagers near a recruitment
 * office. Using an office writes a training state into the villager's "HosCivilianMobilization"
 * persistent compound. The villager's own tick later reads that compound and, once the due time
 * has passed, replaces the villager with a recruit whose role comes from its CivilianProfile
 * stats. Emergency militia conversions skip training and last a fixed span, after which the
 * recruit tick swaps the recruit back for a fresh villager that carries the same compound. Village
 * morale from VillageMoraleData, looked up by position, sets volunteer odds, work speed and trade
 * discounts, and conversions, deaths and civilian jobs raise or lower it. The only mutable shared
 * state is a static map of per-area militia cooldowns.
 */
package com.fenvetro.hosrecruitscompat.mobilization;

import com.fenvetro.hosrecruitscompat.HosRecruitsCompat;
import com.fenvetro.hosrecruitscompat.compat.RecruitsApiHelper;
import com.fenvetro.hosrecruitscompat.config.CivilianMobilizationConfig;
import com.fenvetro.hosrecruitscompat.network.HosNetwork;
import com.fenvetro.hosrecruitscompat.network.OpenCivilianProfileScreenPacket;
import com.fenvetro.hosrecruitscompat.network.OpenStatisticsViewerScreenPacket;
import com.fenvetro.hosrecruitscompat.occupation.OccupationManager;
import com.fenvetro.hosrecruitscompat.occupation.VillageOccupationData;
import com.fenvetro.hosrecruitscompat.ration.VillageRationManager;
import com.fenvetro.hosrecruitscompat.supply.QuartermasterSupplyPackages;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds static members only; the private constructor below means no instance is ever made.
 */
public final class CivilianMobilizationManager {
    /**
     * Unless noted otherwise, these keys live inside the nested "HosCivilianMobilization" compound
     * of an entity's persistent data, not at its top level.
     */
    public static final String STATE_KEY = "CivilianState";
    /**
     * Besides TRAINEE and MILITIA, convertCivilianToRecruit writes the literal "MOBILIZED", and a
     * blank state is shown as CIVILIAN or EMPLOYED in the profile and statistics screens.
     */
    public static final String STATE_TRAINEE = "TRAINEE";
    public static final String STATE_MILITIA = "MILITIA";
    public static final String MODE_KEY = "TrainingMode";
    /**
     * Absolute level game time, in ticks, at which a trainee may convert.
     */
    public static final String DUE_TIME_KEY = "TrainingDueTime";
    public static final String OWNER_KEY = "Owner";
    public static final String AREA_KEY = "AreaKey";
    public static final String SOURCE_VILLAGER_KEY = "SourceVillager";
    public static final String ROLE_KEY = "MobilizedRole";
    /**
     * Absolute game time at which a militia recruit turns back into a villager; a value above 0
     * marks a timed militia recruit.
     */
    public static final String MILITIA_UNTIL_KEY = "MilitiaUntil";
    public static final String CIVILIAN_JOB_KEY = "CivilianJobRole";
    /**
     * Absolute game time before which tickCivilianJob skips a villager; a missing value reads as
     * 0, so the first job run happens at once.
     */
    private static final String NEXT_JOB_TICK_KEY = "NextCivilianJobTick";
    /**
     * Running count of munitions job runs; each multiple of 6 raises the office area's morale by
     * 1.
     */
    private static final String MUNITIONS_PROGRESS_KEY = "MunitionsProgress";
    /**
     * Stored at the top level of the villager's persistent data, outside the nested compound, and
     * shared by every player who trades with that villager.
     */
    private static final String LAST_TRADE_DISCOUNT_KEY = "LastMoraleTradeDiscount";
    /**
     * 20 × 60 × 4 = 4800 ticks, four minutes at the standard 20 ticks per second, between
     * emergency checks for one area.
     */
    private static final long OFFICE_MILITIA_COOLDOWN_TICKS = 20L * 60L * 4L;
    /**
     * 20 × 60 × 10 = 12000 ticks, ten minutes of militia service.
     */
    private static final long MILITIA_DURATION_TICKS = 20L * 60L * 10L;
    /**
     * Maps "dimension:areaKey" to the earliest game time of the next emergency check. Entries are
     * overwritten and never removed, and the map is not saved, so after a restart every area is
     * checked again straight away.
     */
    private static final Map<String, Long> NEXT_MILITIA_CHECK = new ConcurrentHashMap<>();

    private CivilianMobilizationManager() {
    }

    /**
     * Returns true only when a villager was made a trainee. The steps run in a fixed order: config
     * gates, then the nearest eligible civilian, then the volunteer roll, then the state is
     * written. Conscription always succeeds once a villager is found, but it costs morale.
     */
    public static boolean startTrainingFromOffice(ServerLevel level, BlockPos officePos, ServerPlayer player, TrainingMode mode) {
        if (!CivilianMobilizationConfig.ENABLE_CIVILIAN_MOBILIZATION.get() || !CivilianMobilizationConfig.ENABLE_RECRUITMENT_OFFICE.get()) {
            player.m_5661_(Component.m_237115_("message.hos_recruits_compat.civilian_mobilization_disabled").m_130940_(ChatFormatting.YELLOW), false);
            return false;
        }
        Villager villager = findNearestEligibleCivilian(level, officePos, CivilianMobilizationConfig.RECRUITMENT_RADIUS.get());
        if (villager == null) {
            player.m_5661_(Component.m_237115_("message.hos_recruits_compat.no_unemployed_villagers").m_130940_(ChatFormatting.YELLOW), false);
            level.m_5594_(null, officePos, SoundEvents.f_12507_, SoundSource.BLOCKS, 1.0F, 1.0F);
            return false;
        }
        // The profile is fetched before the volunteer roll because acceptedVolunteer reads its
        // loyalty and traits.
        CivilianProfile profile = CivilianProfile.getOrCreate(villager);
        VillageMoraleData moraleData = VillageMoraleData.get(level);
        // Morale is read at the office position, not at the villager's.
        int morale = moraleData.morale(officePos);
        if (mode == TrainingMode.VOLUNTEER && !acceptedVolunteer(villager, profile, morale)) {
            player.m_5661_(Component.m_237115_("message.hos_recruits_compat.volunteer_declined").m_130940_(ChatFormatting.YELLOW), false);
            level.m_5594_(null, officePos, SoundEvents.f_12507_, SoundSource.BLOCKS, 1.0F, 1.0F);
            return false;
        }
        // The base time is divided by the office's recruitment multiplier, which is floored at
        // 0.05 so a zero or negative value cannot divide by zero. Example: base 3000 with
        // multiplier 1.5 gives 2000 ticks, and multiplier 0 gives 3000 / 0.05 = 60000 ticks. The
        // cast truncates any fraction.
        long trainingTicks = (long) (trainingTicks(mode) / Math.max(0.05D, OccupationManager.recruitmentMultiplier(level, officePos)));
        // CompoundTag returns a new, unattached compound when the key is absent, which is why the
        // compound is put back into persistent data after the edits.
        CompoundTag root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
        root.m_128359_(STATE_KEY, STATE_TRAINEE);
        root.m_128359_(MODE_KEY, mode.name());
        root.m_128356_(DUE_TIME_KEY, level.m_46467_() + trainingTicks);
        // The area key comes from the office, so the trainee stays tied to the office's area even
        // if it walks away.
        root.m_128356_(AREA_KEY, VillageMoraleData.areaKey(officePos));
        // The owner UUID is read back in convertTrainee; the recruit is assigned only if that
        // player is in this level at conversion time.
        root.m_128362_(OWNER_KEY, player.m_20148_());
        villager.getPersistentData().m_128365_("HosCivilianMobilization", root);
        villager.m_6593_(Component.m_237115_("name.hos_recruits_compat.trainee"));
        villager.m_20340_(true);
        villager.m_21530_();
        // The conscription penalty is subtracted at the office area; volunteer training does not
        // change morale here.
        if (mode == TrainingMode.CONSCRIPTION) {
            moraleData.adjust(officePos, -CivilianMobilizationConfig.CONSCRIPTION_MORALE_PENALTY.get());
        }
        player.m_5661_(Component.m_237115_(mode == TrainingMode.CONSCRIPTION ? "message.hos_recruits_compat.conscription_started" : "message.hos_recruits_compat.volunteer_started").m_130940_(ChatFormatting.GREEN), false);
        level.m_5594_(null, officePos, SoundEvents.f_12575_, SoundSource.BLOCKS, 1.0F, 0.95F);
        return true;
    }

    /**
     * Converts a trainee whose due time has passed. The check runs only on ticks where the
     * villager's own tick count is a multiple of 200, so conversion can lag the due time by up to
     * 199 ticks. Turning the feature off in config pauses training without clearing the state.
     */
    public static void tickTrainee(Villager villager) {
        if (!(villager.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (!CivilianMobilizationConfig.ENABLE_CIVILIAN_MOBILIZATION.get()) {
            return;
        }
        if (villager.f_19797_ % 200 != 0) {
            return;
        }
        CompoundTag root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
        if (!STATE_TRAINEE.equals(root.m_128461_(STATE_KEY))) {
            return;
        }
        // A missing due time reads as 0, so a TRAINEE with no due time converts at its next check.
        if (level.m_46467_() < root.m_128454_(DUE_TIME_KEY)) {
            return;
        }
        // A blank or unknown mode falls back to VOLUNTEER (see parseMode).
        TrainingMode mode = parseMode(root.m_128461_(MODE_KEY));
        convertTrainee(level, villager, mode, root);
    }

    /**
     * Runs two independent checks. Militia expiry is tested on every 200th tick of the recruit.
     * Once the recruit is replaced it returns at once, because the recruit has been removed.
     */
    public static void tickMobilizedRecruit(Mob recruit) {
        if (!(recruit.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        CompoundTag root = recruit.getPersistentData().m_128469_("HosCivilianMobilization");
        if (root.m_128454_(MILITIA_UNTIL_KEY) > 0L && recruit.f_19797_ % 200 == 0 && level.m_46467_() >= root.m_128454_(MILITIA_UNTIL_KEY)) {
            restoreMilitiaCivilian(level, recruit, root);
            return;
        }
        // Any quartermaster noble, whether or not it came from a villager, adds 1 morale at its
        // own position every 1200 ticks, one minute.
        if (RecruitsApiHelper.isQuartermasterNoble(recruit) && recruit.f_19797_ % 1200 == 0) {
            VillageMoraleData.get(level).adjust(recruit.m_20183_(), 1);
        }
    }

    /**
     * Sets the attribute from village morale for employed adult villagers. It runs every 40 ticks
     * at zero morale and every 100 ticks otherwise.
     */
    public static void tickVillagerMoraleWork(Villager villager) {
        if (!(villager.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Villagers with no profession are skipped; they are the ones the civilian job and
        // mobilization paths handle.
        if (villager.m_7141_().m_35571_() == VillagerProfession.f_35585_) {
            return;
        }
        // Only adult workers are slowed.
        if (villager.m_6162_()) {
            return;
        }
        int morale = VillageMoraleData.get(level).morale(villager.m_20183_());
        // At zero or negative morale the check runs 2.5 times as often, so the memory clearing
        // below keeps the villager idle.
        int interval = morale <= 0 ? 40 : 100;
        if (villager.f_19797_ % interval != 0) {
            return;
        }
        applyWorkSpeedFromMorale(villager, morale);
        if (morale <= 0) {
            // With no morale left, walk and interaction targets are forgotten and navigation stops.
            villager.m_6274_().m_21936_(MemoryModuleType.f_26360_);
            villager.m_6274_().m_21936_(MemoryModuleType.f_26370_);
            villager.m_21573_().m_26573_();
        }
    }

    /**
     * Sets a price cut of 0 to 3 on every offer from the morale at the villager's position.
     * Example: morale 80 gives discount 2, so each offer's special price is set to -2.
     */
    public static void applyMoraleTradeDiscount(ServerPlayer player, Villager villager) {
        if (!(villager.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (villager.m_7141_().m_35571_() == VillagerProfession.f_35585_) {
            return;
        }
        int morale = VillageMoraleData.get(level).morale(villager.m_20183_());
        int discount = moraleDiscount(morale);
        CompoundTag data = villager.getPersistentData();
        int previousDiscount = data.m_128451_(LAST_TRADE_DISCOUNT_KEY);
        // A missing key reads as 0, so while morale stays under 60 nothing is touched and nothing
        // is written. A villager already trading with someone keeps that session's prices.
        if (discount == 0 && previousDiscount == 0 || villager.m_35306_()) {
            return;
        }
        MerchantOffers offers = villager.m_6616_();
        for (MerchantOffer offer : offers) {
            // The game resets every offer's special price to 0 when a trading session ends, so the
            // discount is set from 0 at each interaction, before the game adds the new session's
            // own price changes. The last amount is stored on the villager, not per player, and
            // the player is told only when it changes.
            offer.m_45359_(-discount);
        }
        // The value is stored even when it is 0. A drop from 2 to 0 is therefore written once, and
        // the next call with 0 and 0 exits early.
        data.m_128405_(LAST_TRADE_DISCOUNT_KEY, discount);
        // The player is told only when a positive discount differs from the last one stored on the
        // villager.
        if (discount > 0 && discount != previousDiscount) {
            player.m_5661_(Component.m_237110_("message.hos_recruits_compat.morale_trade_discount", discount).m_130940_(ChatFormatting.GREEN), false);
        }
    }

    /**
     * Only recruits that carry a source villager UUID or a mobilized role count, and militia
     * recruits are included. Each such death takes 4 morale and adds 4 occupation death resistance
     * at the position of death.
     */
    public static void onMobilizedRecruitDeath(Mob recruit) {
        if (!(recruit.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        CompoundTag root = recruit.getPersistentData().m_128469_("HosCivilianMobilization");
        if (!root.m_128403_(SOURCE_VILLAGER_KEY) && root.m_128461_(ROLE_KEY).isBlank()) {
            return;
        }
        VillageMoraleData.get(level).adjust(recruit.m_20183_(), -4);
        OccupationManager.applyDeathResistance(level, recruit.m_20183_(), 4);
    }

    /**
     * Converts nearby civilians straight into militia riflemen when a threat is near the office.
     * At most one check runs per area every 4800 ticks. Conversions skip training, have no owner
     * and do not change morale.
     */
    public static void checkEmergencyMilitia(ServerLevel level, BlockPos officePos) {
        if (!CivilianMobilizationConfig.ENABLE_CIVILIAN_MOBILIZATION.get() || !CivilianMobilizationConfig.ENABLE_EMERGENCY_MILITIA.get()) {
            return;
        }
        String cooldownKey = level.m_46472_().m_135782_() + ":" + VillageMoraleData.areaKey(officePos);
        long now = level.m_46467_();
        if (NEXT_MILITIA_CHECK.getOrDefault(cooldownKey, 0L) > now) {
            return;
        }
        // The cooldown is stamped before the threat test, so a quiet check still uses up the whole
        // four minutes.
        NEXT_MILITIA_CHECK.put(cooldownKey, now + OFFICE_MILITIA_COOLDOWN_TICKS);
        int radius = CivilianMobilizationConfig.MILITIA_RADIUS.get();
        AABB box = new AABB(officePos).m_82400_(radius);
        if (!hasEmergencyThreat(level, officePos, box)) {
            return;
        }
        // Only militia recruits inside this box count toward the cap, so militia that have
        // wandered out of the box free up slots.
        int currentMilitia = level.m_6443_(Mob.class, box, CivilianMobilizationManager::isActiveMilitia).size();
        // Example: a cap of 6 with 2 active militia in the box allows 4 conversions in this call;
        // a negative difference is clamped to 0.
        int remaining = Math.max(0, CivilianMobilizationConfig.MAX_MILITIA_PER_VILLAGE.get() - currentMilitia);
        if (remaining <= 0) {
            return;
        }
        // Candidates with the MILITIA civilian job come first, then PARTISAN_SUPPORTER, then the
        // rest. Ties go to whoever is closer to the office block's centre, and the list is cut to
        // the free slots.
        List<Villager> civilians = level.m_6443_(Villager.class, box, CivilianMobilizationManager::isEligibleCivilian).stream()
                .sorted(Comparator.<Villager>comparingInt(CivilianMobilizationManager::militiaPriority)
                        .thenComparingDouble(candidate -> candidate.m_20275_(officePos.m_123341_() + 0.5D, officePos.m_123342_() + 0.5D, officePos.m_123343_() + 0.5D)))
                .limit(remaining)
                .toList();
        for (Villager villager : civilians) {
            CivilianProfile profile = CivilianProfile.getOrCreate(villager);
            convertCivilianToRecruit(level, villager, TrainingMode.MILITIA, profile, null, UnitRole.INFANTRY_RIFLEMAN, true);
        }
    }

    /**
     * Each eligible, non-militia civilian in the cube around the office gets a civilian job once,
     * a job name if it has no name, and a job run gated by its own cooldown.
     */
    public static void tickCivilianJobsAroundOffice(ServerLevel level, BlockPos officePos) {
        if (!CivilianMobilizationConfig.ENABLE_CIVILIAN_JOBS.get()) {
            return;
        }
        int radius = CivilianMobilizationConfig.CIVILIAN_JOB_RADIUS.get();
        AABB box = new AABB(officePos).m_82400_(radius);
        List<Villager> villagers = level.m_6443_(Villager.class, box, CivilianMobilizationManager::isCivilianJobCandidate);
        for (Villager villager : villagers) {
            CivilianJobRole role = getOrAssignCivilianJob(villager);
            applyJobIdentity(villager, role);
            tickCivilianJob(level, officePos, villager, role);
        }
    }

    /**
     * Returns false, leaving the interaction to other handlers, when jobs are off, the villager is
     * missing or dead, or it has no civilian job. Otherwise it always returns true, after either a
     * black-market trade or a status message.
     */
    public static boolean handleCivilianJobInteraction(ServerPlayer player, Villager villager) {
        if (!CivilianMobilizationConfig.ENABLE_CIVILIAN_JOBS.get() || villager == null || !villager.m_6084_()) {
            return false;
        }
        CompoundTag root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
        CivilianJobRole role = readCivilianJob(root);
        if (role == null) {
            return false;
        }
        // When the black-market config flag is off, a BLACK_MARKET_TRADER falls through to the
        // ordinary job status message.
        if (role == CivilianJobRole.BLACK_MARKET_TRADER && CivilianMobilizationConfig.ENABLE_BLACK_MARKET_TRADER.get()) {
            // Players with the checked abilities flag skip payment. Everyone else must hold 32
            // emeralds, and removeEmeralds takes nothing unless the full amount is there.
            if (!player.m_150110_().f_35937_ && !removeEmeralds(player, 32)) {
                player.m_5661_(Component.m_237115_("message.hos_recruits_compat.black_market_expensive").m_130940_(ChatFormatting.YELLOW), false);
                return true;
            }
            // One of two pistol ids is chosen with equal odds, and 48 rounds of 9mm ammo are given
            // with it.
            ItemStack gun = QuartermasterSupplyPackages.createGun(player.m_217043_().m_188499_() ? "ww2:c96" : "ww2:tt33");
            giveOrDrop(player, gun);
            giveOrDrop(player, QuartermasterSupplyPackages.createAmmo("tacz:9mm", 48));
            player.m_5661_(Component.m_237115_("message.hos_recruits_compat.black_market_trade").m_130940_(ChatFormatting.GREEN), false);
            player.m_9236_().m_5594_(null, villager.m_20183_(), SoundEvents.f_12509_, SoundSource.NEUTRAL, 1.0F, 0.85F);
            return true;
        }
        player.m_5661_(Component.m_237110_("message.hos_recruits_compat.civilian_job_status", Component.m_237115_("civilian_job.hos_recruits_compat." + role.name().toLowerCase(Locale.ROOT))).m_130940_(ChatFormatting.AQUA), false);
        return true;
    }

    /**
     * Builds a text sheet in sections (identity, homefront, stats, village control, position) and
     * sends it to the one player in an OpenCivilianProfileScreenPacket.
     */
    public static void openCivilianProfile(ServerLevel level, ServerPlayer player, Villager villager) {
        CivilianProfile profile = CivilianProfile.getOrCreate(villager);
        CompoundTag root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
        List<String> lines = new ArrayList<>();
        String customName = villager.m_7770_() == null ? "-" : villager.m_7770_().getString();
        String state = root.m_128461_(STATE_KEY);
        if (state.isBlank()) {
            // A villager with no stored state shows CIVILIAN when it has no profession and
            // EMPLOYED otherwise.
            state = villager.m_7141_().m_35571_() == VillagerProfession.f_35585_ ? "CIVILIAN" : "EMPLOYED";
        }
        CivilianJobRole civilianRole = readCivilianJob(root);
        String occupationRole = root.m_128461_("OccupationCivilianRole");
        if (occupationRole.isBlank()) {
            occupationRole = "-";
        }
        int villageMorale = VillageMoraleData.get(level).morale(villager.m_20183_());
        // The occupation record is looked up by the villager's area key and may be null, which the
        // village control section handles.
        VillageOccupationData.VillageRecord occupation = VillageOccupationData.get(level).get(level, VillageMoraleData.areaKey(villager.m_20183_()));
        lines.add("[Identity]");
        lines.add("UUID: " + villager.m_20148_());
        lines.add("Name: " + customName);
        lines.add("Age: " + ageText(villager));
        lines.add("Health: " + Math.round(villager.m_21223_()) + "/" + Math.round(villager.m_21233_()));
        lines.add("Hunger: " + VillageRationManager.hungerOf(villager) + "/" + VillageRationManager.maxHunger());
        lines.add("Profession: " + villager.m_7141_().m_35571_());
        lines.add("Profession Level: " + villager.m_7141_().m_35576_());
        lines.add("Villager Type: " + villager.m_7141_().m_35560_());
        lines.add("Villager XP: " + villager.m_7809_());
        lines.add("");
        lines.add("[Homefront]");
        lines.add("Civilian State: " + state);
        lines.add("Civilian Role: " + (civilianRole == null ? "-" : civilianRole.name()));
        lines.add("Occupation Role: " + occupationRole);
        lines.add("Former Role: " + formerRole(profile));
        lines.add("Training Mode: " + blankToDash(root.m_128461_(MODE_KEY)));
        lines.add("Mobilized Role: " + blankToDash(root.m_128461_(ROLE_KEY)));
        lines.add("Village Morale: " + villageMorale + "/100");
        // Shown only while the due-time key exists, and clamped at 0 so an overdue trainee reads 0
        // ticks rather than a negative number.
        if (root.m_128441_(DUE_TIME_KEY)) {
            lines.add("Training Remaining: " + Math.max(0L, root.m_128454_(DUE_TIME_KEY) - level.m_46467_()) + " ticks");
        }
        lines.add("");
        lines.add("[Stats]");
        lines.add("Courage: " + profile.courage);
        lines.add("Discipline: " + profile.discipline);
        lines.add("Stamina: " + profile.stamina);
        lines.add("Loyalty: " + profile.loyalty);
        lines.add("Intelligence: " + profile.intelligence);
        lines.add("Morale: " + profile.morale);
        // The bracket pair from the collection's text form is stripped, so "[PATRIOTIC, COWARDLY]"
        // shows as "PATRIOTIC, COWARDLY".
        lines.add("Traits: " + profile.traits().toString().replace("[", "").replace("]", ""));
        lines.add("");
        lines.add("[Village Control]");
        // With no occupation record, three dash lines stand in. A found record adds owning and
        // occupying town names and the village id instead.
        if (occupation == null) {
            lines.add("Town: -");
            lines.add("Occupation Status: -");
            lines.add("Resistance Level: -");
        } else {
            lines.add("Owning Town: " + blankToDash(occupation.owningTownName));
            lines.add("Occupying Town: " + blankToDash(occupation.occupyingTownName));
            lines.add("Occupation Status: " + occupation.occupationStatus.name());
            lines.add("Resistance Level: " + occupation.resistanceLevel + "/100");
            lines.add("Village Id: " + occupation.villageId);
        }
        lines.add("");
        lines.add("[Position]");
        lines.add("Dimension: " + level.m_46472_().m_135782_());
        lines.add("Block: " + villager.m_20183_().m_123341_() + ", " + villager.m_20183_().m_123342_() + ", " + villager.m_20183_().m_123343_());
        lines.add("Area Key: " + VillageMoraleData.areaKey(villager.m_20183_()));
        HosNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenCivilianProfileScreenPacket("Civilian Profile", lines));
    }

    /**
     * Sends one summary line per living villager near the viewer, nearest first, capped at 80
     * lines. The total count sent is the full number found, so it can exceed the line count.
     */
    public static void openStatisticsViewer(ServerLevel level, BlockPos viewerPos, ServerPlayer player) {
        // The horizontal reach is triple the recruitment radius with a floor of 48; a radius of 20
        // gives 60, and 10 gives 48. The box extends 16 blocks up and down.
        int radius = Math.max(48, CivilianMobilizationConfig.RECRUITMENT_RADIUS.get() * 3);
        AABB box = new AABB(viewerPos).m_82377_(radius, 16.0D, radius);
        List<Villager> villagers = level.m_6443_(Villager.class, box, candidate -> candidate != null && candidate.m_6084_());
        villagers.sort(Comparator.comparingDouble(candidate -> candidate.m_20275_(viewerPos.m_123341_() + 0.5D, viewerPos.m_123342_() + 0.5D, viewerPos.m_123343_() + 0.5D)));
        List<String> lines = new ArrayList<>();
        for (Villager villager : villagers) {
            lines.add(formatVillagerStats(villager));
            if (lines.size() >= 80) {
                break;
            }
        }
        HosNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenStatisticsViewerScreenPacket(VillageMoraleData.get(level).morale(viewerPos), villagers.size(), lines));
    }

    /**
     * Converts every living trainee in the box at once, whatever its due time. The returned count
     * includes conversions where no recruit could be created, because convertTrainee does not
     * report failure.
     */
    public static int finishTrainingNow(ServerLevel level, BlockPos center, int radius) {
        AABB box = new AABB(center).m_82377_(radius, 16.0D, radius);
        List<Villager> trainees = level.m_6443_(Villager.class, box, candidate -> {
            if (candidate == null || !candidate.m_6084_()) {
                return false;
            }
            CompoundTag root = candidate.getPersistentData().m_128469_("HosCivilianMobilization");
            return STATE_TRAINEE.equals(root.m_128461_(STATE_KEY));
        });
        int finished = 0;
        for (Villager villager : trainees) {
            CompoundTag root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
            TrainingMode mode = parseMode(root.m_128461_(MODE_KEY));
            convertTrainee(level, villager, mode, root);
            finished++;
        }
        return finished;
    }

    /**
     * Adds morale, loyalty and trait terms to the configured base chance, then clamps it to
     * 0.05..0.95. Example: base 0.4, village morale 70 (+0.10), loyalty 75 (+0.10) and PATRIOTIC
     * (+0.15) give 0.75. The villager's random double must fall below that to accept.
     */
    private static boolean acceptedVolunteer(Villager villager, CivilianProfile profile, int villageMorale) {
        double chance = CivilianMobilizationConfig.VOLUNTEER_BASE_CHANCE.get();
        chance += (villageMorale - 50) / 200.0D;
        chance += (profile.loyalty - 50) / 250.0D;
        chance += profile.hasTrait(CivilianProfile.Trait.PATRIOTIC) ? 0.15D : 0.0D;
        chance += profile.hasTrait(CivilianProfile.Trait.COWARDLY) ? -0.12D : 0.0D;
        return villager.m_217043_().m_188500_() < Math.max(0.05D, Math.min(0.95D, chance));
    }

    /**
     * Maps morale to the attribute's base value in four bands, with a floor of 0.02 when morale is
     * 0 or less. Examples: 24 gives 0.152, 25 gives 0.18, 49 gives 0.324, 50 jumps to 0.50, 75
     * gives 0.575 and 100 gives 0.65.
     */
    private static void applyWorkSpeedFromMorale(Villager villager, int morale) {
        AttributeInstance speed = villager.m_21051_(Attributes.f_22279_);
        if (speed == null) {
            return;
        }
        double value;
        if (morale <= 0) {
            value = 0.02D;
        } else if (morale < 25) {
            value = 0.08D + morale * 0.003D;
        } else if (morale < 50) {
            value = 0.18D + (morale - 25) * 0.006D;
        } else if (morale < 75) {
            value = 0.50D + (morale - 50) * 0.003D;
        } else {
            value = 0.575D + (morale - 75) * 0.003D;
        }
        // The final clamp to 0.02..0.68 only matters for morale above 110, where the top band
        // would pass 0.68.
        speed.m_22100_(Math.max(0.02D, Math.min(0.68D, value)));
    }

    /**
     * Morale 90+ gives 3, 75–89 gives 2, 60–74 gives 1 and anything lower gives 0.
     */
    private static int moraleDiscount(int morale) {
        if (morale >= 90) {
            return 3;
        }
        if (morale >= 75) {
            return 2;
        }
        if (morale >= 60) {
            return 1;
        }
        return 0;
    }

    /**
     * Builds a single line such as "1a2b3c4d | CIVILIAN | job=... | role=MECHANIC | occupation=- |
     * C:70 D:60 ...", with the state falling back the same way as in the profile screen.
     */
    private static String formatVillagerStats(Villager villager) {
        String profession = villager.m_7141_().m_35571_().toString();
        CompoundTag root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
        String state = root.m_128461_(STATE_KEY);
        if (state.isBlank()) {
            state = villager.m_7141_().m_35571_() == VillagerProfession.f_35585_ ? "CIVILIAN" : "EMPLOYED";
        }
        CivilianProfile profile = CivilianProfile.getOrCreate(villager);
        CivilianJobRole jobRole = readCivilianJob(root);
        String occupationRole = root.m_128461_("OccupationCivilianRole");
        String jobRoleName = jobRole == null ? "-" : jobRole.name();
        if (occupationRole.isBlank()) {
            occupationRole = "-";
        }
        String traits = profile.traits().toString().replace("[", "").replace("]", "");
        return shortUuid(villager) + " | " + state + " | job=" + profession + " | role=" + jobRoleName + " | occupation=" + occupationRole
                + " | C:" + profile.courage
                + " D:" + profile.discipline
                + " S:" + profile.stamina
                + " L:" + profile.loyalty
                + " I:" + profile.intelligence
                + " M:" + profile.morale
                + " | " + traits;
    }

    /**
     * Takes the first 8 characters of the UUID's text form, which is the first hex group before
     * the hyphen.
     */
    private static String shortUuid(Villager villager) {
        return villager.m_20148_().toString().substring(0, 8);
    }

    /**
     * A negative age counts up toward adulthood and a positive age is the breeding cooldown of an
     * adult; only exactly 0 prints plain "Adult".
     */
    private static String ageText(Villager villager) {
        int age = villager.m_146764_();
        if (age < 0) {
            return "Child (" + age + " ticks to adulthood)";
        }
        if (age > 0) {
            return "Adult breeding cooldown (" + age + " ticks)";
        }
        return "Adult";
    }

    /**
     * Only the first matching trait, in this fixed order, is shown, even when a profile has
     * several.
     */
    private static String formerRole(CivilianProfile profile) {
        if (profile.hasTrait(CivilianProfile.Trait.FORMER_HUNTER)) {
            return "FORMER_HUNTER";
        }
        if (profile.hasTrait(CivilianProfile.Trait.MECHANIC_APPRENTICE)) {
            return "MECHANIC_APPRENTICE";
        }
        if (profile.hasTrait(CivilianProfile.Trait.FARMER_SON)) {
            return "FARMER_SON";
        }
        return "-";
    }

    private static String blankToDash(String value) {
        return value == null || value.isBlank() ? "-" : value;
    }

    /**
     * Conscription takes 65% of the configured base and volunteering 125%, each floored at 200
     * ticks. Example: a base of 2400 gives 1560 and 3000. Any other mode, such as MILITIA, gives
     * 20 ticks.
     */
    private static long trainingTicks(TrainingMode mode) {
        long base = CivilianMobilizationConfig.TRAINING_TIME_TICKS.get();
        if (mode == TrainingMode.CONSCRIPTION) {
            return Math.max(20L * 10L, (long) (base * 0.65D));
        }
        if (mode == TrainingMode.VOLUNTEER) {
            return Math.max(20L * 10L, (long) (base * 1.25D));
        }
        return 20L;
    }

    /**
     * The profile is loaded from the trainee's own compound, and the owner is taken only if the
     * UUID key is present. Morale rises by 1 for conscripts and by 3 otherwise, and only when a
     * recruit was actually spawned.
     */
    private static void convertTrainee(ServerLevel level, Villager villager, TrainingMode mode, CompoundTag root) {
        CivilianProfile profile = CivilianProfile.load(root);
        UUID owner = root.m_128403_(OWNER_KEY) ? root.m_128342_(OWNER_KEY) : null;
        UnitRole role = selectRole(profile, mode, villager.m_217043_().m_188501_());
        Mob recruit = convertCivilianToRecruit(level, villager, mode, profile, owner, role, false);
        if (recruit != null) {
            VillageMoraleData.get(level).adjust(villager.m_20183_(), mode == TrainingMode.CONSCRIPTION ? 1 : 3);
        }
    }

    /**
     * Returns the spawned recruit, or null without touching the villager when no entity type
     * resolves or the created entity is not a Mob. On success the villager is removed and the
     * recruit added in the same call, after the recruit has been positioned, finalized, tagged and
     * armed.
     */
    private static Mob convertCivilianToRecruit(ServerLevel level, Villager villager, TrainingMode mode, CivilianProfile profile, UUID owner, UnitRole role, boolean militia) {
        EntityType<?> rawType = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.fromNamespaceAndPath("recruits", role.entityPath));
        // TRENCH_ASSAULT_SOLDIER falls back to "recruits:shieldman" when its own
        // "recruit_shieldman" path is not registered; other roles have no fallback.
        if (rawType == null && role == UnitRole.TRENCH_ASSAULT_SOLDIER) {
            rawType = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.fromNamespaceAndPath("recruits", "shieldman"));
        }
        if (rawType == null) {
            HosRecruitsCompat.LOGGER.warn("[HOS] Recruits entity type missing for role {}", role.entityPath);
            return null;
        }
        Entity created = rawType.m_20615_(level);
        if (!(created instanceof Mob recruit)) {
            return null;
        }
        BlockPos spawnPos = villager.m_20183_();
        recruit.m_7678_(villager.m_20185_(), villager.m_20186_(), villager.m_20189_(), villager.m_146908_(), villager.m_146909_());
        recruit.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.CONVERSION, null, null);
        // Owner assignment needs the player to be in this level right now; otherwise the recruit
        // spawns without an owner.
        if (owner != null) {
            Player player = level.m_46003_(owner);
            if (player != null) {
                RecruitsApiHelper.assignRecruitToPlayerIfPossible(recruit, owner, player);
            }
        }
        // The recruit gets a new compound built from the profile's saved fields, so trainee keys
        // such as the due time and owner are not carried over unless the profile writes them.
        CompoundTag root = profile.save(new CompoundTag());
        root.m_128359_(STATE_KEY, militia ? STATE_MILITIA : "MOBILIZED");
        root.m_128359_(MODE_KEY, mode.name());
        root.m_128359_(ROLE_KEY, role.name());
        root.m_128362_(SOURCE_VILLAGER_KEY, villager.m_20148_());
        if (militia) {
            // Only militia conversions get an expiry, and tickMobilizedRecruit later uses it to
            // swap the recruit back.
            root.m_128356_(MILITIA_UNTIL_KEY, level.m_46467_() + MILITIA_DURATION_TICKS);
        }
        recruit.getPersistentData().m_128365_("HosCivilianMobilization", root);
        // The index is drawn below the role's gun count; randomGun also clamps it, so an
        // out-of-range value still picks a gun.
        ItemStack gun = QuartermasterSupplyPackages.createLoadedGun(role.randomGun(level.m_213780_().m_188503_(role.guns.size())));
        // When the gun stack comes back empty, no weapon or ammo is given.
        if (!gun.m_41619_()) {
            recruit.m_8061_(EquipmentSlot.MAINHAND, gun);
            recruit.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
            addAmmoToRecruitInventoryIfPossible(recruit, gun, role);
        }
        recruit.m_21530_();
        RecruitsApiHelper.applyWw2DisplayNameIfNeeded(recruit);
        // The villager is removed before the recruit is added, so the two never coexist in the
        // level.
        villager.m_146870_();
        level.m_7967_(recruit);
        level.m_5594_(null, spawnPos, SoundEvents.f_12509_, SoundSource.NEUTRAL, 1.0F, 1.0F);
        HosRecruitsCompat.LOGGER.info("[HOS] Civilian mobilized: villager={} recruit={} role={} mode={}", villager.m_20148_(), recruit.m_20148_(), role.name(), mode.name());
        return recruit;
    }

    /**
     * Replaces an expired militia recruit with a new villager that has no profession. The compound
     * keeps the profile fields and source UUID but drops state, mode, role and expiry, so the
     * villager is eligible for mobilization again. If the villager cannot be created, nothing
     * changes and the keys remain, so the next 200-tick check tries again.
     */
    private static void restoreMilitiaCivilian(ServerLevel level, Mob recruit, CompoundTag root) {
        Villager villager = EntityType.f_20492_.m_20615_(level);
        if (villager == null) {
            return;
        }
        villager.m_7678_(recruit.m_20185_(), recruit.m_20186_(), recruit.m_20189_(), recruit.m_146908_(), recruit.m_146909_());
        villager.m_34375_(villager.m_7141_().m_35565_(VillagerProfession.f_35585_));
        root.m_128473_(STATE_KEY);
        root.m_128473_(MODE_KEY);
        root.m_128473_(ROLE_KEY);
        root.m_128473_(MILITIA_UNTIL_KEY);
        // The compound is attached before the villager enters the level, so its first tick already
        // sees the cleaned state.
        villager.getPersistentData().m_128365_("HosCivilianMobilization", root);
        villager.m_21530_();
        recruit.m_146870_();
        level.m_7967_(villager);
    }

    /**
     * Adjusts local copies of the stats for the mode, then returns the first rule that matches.
     * Example: a volunteer with intelligence 76, loyalty 68 (+8 = 76) and discipline 60 becomes
     * QUARTERMASTER_NOBLE. FORMER_HUNTER always yields SHARPSHOOTER. Militia conversions bypass
     * this and always use INFANTRY_RIFLEMAN.
     */
    private static UnitRole selectRole(CivilianProfile profile, TrainingMode mode, float random) {
        int courage = profile.courage;
        int stamina = profile.stamina;
        int loyalty = profile.loyalty;
        int discipline = profile.discipline;
        int intelligence = profile.intelligence;
        if (mode == TrainingMode.VOLUNTEER) {
            loyalty += 8;
        }
        if (mode == TrainingMode.CONSCRIPTION) {
            loyalty -= 10;
            // Only conscripts, and only when the random draw is below 0.25, lose 10 courage.
            if (random < 0.25F) {
                courage -= 10;
            }
        }
        if (profile.hasTrait(CivilianProfile.Trait.FORMER_HUNTER) || (discipline >= 85 && intelligence >= 82)) {
            return UnitRole.SHARPSHOOTER;
        }
        if (intelligence >= 76 && loyalty >= 74) {
            return UnitRole.QUARTERMASTER_NOBLE;
        }
        if (stamina >= 74 && intelligence >= 70) {
            return UnitRole.CAVALRY_RECON_TROOPER;
        }
        if (courage >= 72 && stamina >= 70) {
            return UnitRole.TRENCH_ASSAULT_SOLDIER;
        }
        if (discipline >= 70 && intelligence >= 68) {
            return UnitRole.FIELD_MARKSMAN;
        }
        // The fallback splits on loyalty below 72 unless the profile is SMUGGLER or FARMER_SON;
        // those two traits, or loyalty of 72 and above, give PARTISAN_SKIRMISHER.
        if (loyalty < 72 && !profile.hasTrait(CivilianProfile.Trait.SMUGGLER) && !profile.hasTrait(CivilianProfile.Trait.FARMER_SON)) {
            return UnitRole.INFANTRY_RIFLEMAN;
        }
        return UnitRole.PARTISAN_SKIRMISHER;
    }

    /**
     * The cube grows the office block by the radius on every axis, and the pick is the smallest
     * squared distance to the block's centre; it returns null when nobody qualifies.
     */
    private static Villager findNearestEligibleCivilian(ServerLevel level, BlockPos officePos, int radius) {
        return level.m_6443_(Villager.class, new AABB(officePos).m_82400_(radius), CivilianMobilizationManager::isEligibleCivilian).stream()
                .min(Comparator.comparingDouble(villager -> villager.m_20275_(officePos.m_123341_() + 0.5D, officePos.m_123342_() + 0.5D, officePos.m_123343_() + 0.5D)))
                .orElse(null);
    }

    /**
     * A villager is eligible only if alive, adult, with no profession, and not
     * already training. A MILITIA state does not exclude it here.
     */
    private static boolean isEligibleCivilian(Villager villager) {
        if (villager == null || !villager.m_6084_() || villager.m_6162_()) {
            return false;
        }
        if (villager.m_7141_().m_35571_() != VillagerProfession.f_35585_) {
            return false;
        }
        CompoundTag root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
        return !STATE_TRAINEE.equals(root.m_128461_(STATE_KEY));
    }

    /**
     * Adds one more rule to eligibility: a villager tagged MILITIA gets no civilian job.
     */
    private static boolean isCivilianJobCandidate(Villager villager) {
        if (!isEligibleCivilian(villager)) {
            return false;
        }
        CompoundTag root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
        return !STATE_MILITIA.equals(root.m_128461_(STATE_KEY));
    }

    private static boolean isActiveMilitia(Mob mob) {
        CompoundTag root = mob.getPersistentData().m_128469_("HosCivilianMobilization");
        return STATE_MILITIA.equals(root.m_128461_(STATE_KEY));
    }

    /**
     * A threat is any living Monster in the box, or a player in the box whose team name is "enemy"
     * in any case. Creative and spectator players are ignored.
     */
    private static boolean hasEmergencyThreat(ServerLevel level, BlockPos officePos, AABB box) {
        // Any living Monster in the box counts as a threat on its own.
        if (!level.m_6443_(Monster.class, box, LivingEntity::m_6084_).isEmpty()) {
            return true;
        }
        return !level.m_6443_(ServerPlayer.class, box, player -> !player.m_7500_()
                        && !player.m_5833_()
                        && player.m_5647_() != null
                        && "enemy".equals(player.m_5647_().m_5758_().toLowerCase(Locale.ROOT)))
                .isEmpty();
    }

    /**
     * A job is chosen once and persisted, so later changes to the profile's traits or stats do not
     * reassign it. Unreadable stored names count as no job and get a new one.
     */
    private static CivilianJobRole getOrAssignCivilianJob(Villager villager) {
        CompoundTag root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
        CivilianJobRole existing = readCivilianJob(root);
        if (existing != null) {
            return existing;
        }
        CivilianProfile profile = CivilianProfile.getOrCreate(villager);
        CivilianJobRole role = selectCivilianJob(profile, villager.m_217043_().m_188499_());
        // The compound is fetched again after the profile lookup, then written back with the job
        // name.
        root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
        root.m_128359_(CIVILIAN_JOB_KEY, role.name());
        villager.getPersistentData().m_128365_("HosCivilianMobilization", root);
        villager.m_21530_();
        return role;
    }

    /**
     * Returns the first rule that matches. The random boolean splits several rules between two
     * jobs; a SMUGGLER, for example, has even odds of BLACK_MARKET_TRADER or PARTISAN_SUPPORTER. A
     * profile matching none becomes a MUNITIONS_WORKER.
     */
    private static CivilianJobRole selectCivilianJob(CivilianProfile profile, boolean alternate) {
        if (profile.hasTrait(CivilianProfile.Trait.SMUGGLER)) {
            return alternate ? CivilianJobRole.BLACK_MARKET_TRADER : CivilianJobRole.PARTISAN_SUPPORTER;
        }
        if (profile.intelligence >= 70 && profile.hasTrait(CivilianProfile.Trait.MECHANIC_APPRENTICE)) {
            return CivilianJobRole.MECHANIC;
        }
        if (profile.intelligence >= 72 && profile.loyalty >= 68) {
            return alternate ? CivilianJobRole.QUARTERMASTER_ASSISTANT : CivilianJobRole.RADIO_OPERATOR;
        }
        if (profile.stamina >= 70 && profile.loyalty >= 62) {
            return CivilianJobRole.COURIER;
        }
        if (profile.courage >= 68 && profile.loyalty >= 62) {
            return CivilianJobRole.MILITIA;
        }
        if (profile.hasTrait(CivilianProfile.Trait.FARMER_SON)) {
            return alternate ? CivilianJobRole.MUNITIONS_WORKER : CivilianJobRole.MILITIA;
        }
        if (profile.hasTrait(CivilianProfile.Trait.PATRIOTIC)) {
            return alternate ? CivilianJobRole.FIELD_MEDIC_ASSISTANT : CivilianJobRole.MILITIA;
        }
        return CivilianJobRole.MUNITIONS_WORKER;
    }

    /**
     * The next-run time is stamped before the job runs, so a job skipped because its config flag
     * is off still waits the full cooldown. Roles without a case here, such as MILITIA,
     * PARTISAN_SUPPORTER and BLACK_MARKET_TRADER, do nothing on their turn.
     */
    private static void tickCivilianJob(ServerLevel level, BlockPos officePos, Villager villager, CivilianJobRole role) {
        CompoundTag root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
        long now = level.m_46467_();
        if (root.m_128454_(NEXT_JOB_TICK_KEY) > now) {
            return;
        }
        root.m_128356_(NEXT_JOB_TICK_KEY, now + CivilianMobilizationConfig.CIVILIAN_JOB_COOLDOWN_TICKS.get());
        villager.getPersistentData().m_128365_("HosCivilianMobilization", root);
        switch (role) {
            case QUARTERMASTER_ASSISTANT -> supportNearbyRecruits(level, villager);
            case FIELD_MEDIC_ASSISTANT -> {
                if (CivilianMobilizationConfig.ENABLE_FIELD_MEDIC_ASSISTANT.get()) {
                    healNearbyRecruits(level, villager);
                }
            }
            case MECHANIC -> {
                if (CivilianMobilizationConfig.ENABLE_MECHANIC_ROLE.get()) {
                    maintainNearbyEquipment(level, villager);
                }
            }
            case MUNITIONS_WORKER -> progressMunitionsWork(level, officePos, villager, root);
            case RADIO_OPERATOR -> {
                if (CivilianMobilizationConfig.ENABLE_RADIO_OPERATOR_ALERTS.get()) {
                    alertNearbyPlayers(level, officePos);
                }
            }
            case COURIER -> boostCourierSpeed(villager);
            default -> {
            }
        }
    }

    /**
     * Heals only the first injured recruit or quartermaster found within 8 blocks of the
     * villager's box, by 0.5 health, and adds 1 morale at the villager's position.
     */
    private static void supportNearbyRecruits(ServerLevel level, Villager villager) {
        AABB box = villager.m_20191_().m_82400_(8.0D);
        for (Mob recruit : level.m_6443_(Mob.class, box, RecruitsApiHelper::isRecruitOrQuartermaster)) {
            if (recruit.m_21223_() < recruit.m_21233_()) {
                recruit.m_5634_(0.5F);
                VillageMoraleData.get(level).adjust(villager.m_20183_(), 1);
                return;
            }
        }
    }

    /**
     * Like supportNearbyRecruits, but heals 1.0 and plays a sound instead of raising morale; one
     * recruit per run.
     */
    private static void healNearbyRecruits(ServerLevel level, Villager villager) {
        AABB box = villager.m_20191_().m_82400_(8.0D);
        for (Mob recruit : level.m_6443_(Mob.class, box, RecruitsApiHelper::isRecruitOrQuartermaster)) {
            if (recruit.m_21223_() < recruit.m_21233_()) {
                recruit.m_5634_(1.0F);
                level.m_5594_(null, villager.m_20183_(), SoundEvents.f_11772_, SoundSource.NEUTRAL, 0.35F, 1.2F);
                return;
            }
        }
    }

    /**
     * Lowers the damage value of the first held stack that passes the check and has damage above 0
     * by 1, never below 0; one recruit per run.
     */
    private static void maintainNearbyEquipment(ServerLevel level, Villager villager) {
        AABB box = villager.m_20191_().m_82400_(8.0D);
        for (Mob recruit : level.m_6443_(Mob.class, box, RecruitsApiHelper::isRecruitOrQuartermaster)) {
            ItemStack stack = recruit.m_21205_();
            if (!stack.m_41763_() || stack.m_41773_() <= 0) {
                continue;
            }
            stack.m_41721_(Math.max(0, stack.m_41773_() - 1));
            return;
        }
    }

    /**
     * The counter survives across runs. Runs 6, 12, 18 and so on each add 1 morale at the office,
     * not at the worker.
     */
    private static void progressMunitionsWork(ServerLevel level, BlockPos officePos, Villager villager, CompoundTag root) {
        int progress = root.m_128451_(MUNITIONS_PROGRESS_KEY) + 1;
        root.m_128405_(MUNITIONS_PROGRESS_KEY, progress);
        villager.getPersistentData().m_128365_("HosCivilianMobilization", root);
        if (progress % 6 == 0) {
            VillageMoraleData.get(level).adjust(officePos, 1);
        }
    }

    /**
     * Warns every non-spectator player within 32 blocks of the office when a threat is inside the
     * militia radius. Because it sends on each job run with a threat present, the job cooldown
     * sets how often a player hears it.
     */
    private static void alertNearbyPlayers(ServerLevel level, BlockPos officePos) {
        AABB threatBox = new AABB(officePos).m_82400_(CivilianMobilizationConfig.MILITIA_RADIUS.get());
        if (!hasEmergencyThreat(level, officePos, threatBox)) {
            return;
        }
        AABB playerBox = new AABB(officePos).m_82400_(32.0D);
        for (ServerPlayer player : level.m_6443_(ServerPlayer.class, playerBox, candidate -> !candidate.m_5833_())) {
            player.m_5661_(Component.m_237115_("message.hos_recruits_compat.radio_operator_alert").m_130940_(ChatFormatting.RED), false);
        }
    }

    /**
     * Raises the attribute's base value to 0.58 only if it is lower. Job villagers have no
     * profession, so tickVillagerMoraleWork never overwrites this value.
     */
    private static void boostCourierSpeed(Villager villager) {
        AttributeInstance attribute = villager.m_21051_(Attributes.f_22279_);
        if (attribute != null && attribute.m_22115_() < 0.58D) {
            attribute.m_22100_(0.58D);
        }
    }

    /**
     * Reading is case-insensitive, and a blank or unknown name gives null rather than an
     * exception.
     */
    private static CivilianJobRole readCivilianJob(CompoundTag root) {
        String name = root.m_128461_(CIVILIAN_JOB_KEY);
        if (name.isBlank()) {
            return null;
        }
        try {
            return CivilianJobRole.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * A villager that already has a non-blank custom name keeps it; otherwise the job's
     * translation key becomes its name.
     */
    private static void applyJobIdentity(Villager villager, CivilianJobRole role) {
        if (villager.m_7770_() != null && !villager.m_7770_().getString().isBlank()) {
            return;
        }
        villager.m_6593_(Component.m_237115_("civilian_job.hos_recruits_compat." + role.name().toLowerCase(Locale.ROOT)));
        villager.m_20340_(false);
    }

    /**
     * A lower number means earlier pick in checkEmergencyMilitia's sort.
     */
    private static int militiaPriority(Villager villager) {
        CivilianJobRole role = readCivilianJob(villager.getPersistentData().m_128469_("HosCivilianMobilization"));
        if (role == CivilianJobRole.MILITIA) {
            return 0;
        }
        if (role == CivilianJobRole.PARTISAN_SUPPORTER) {
            return 1;
        }
        return 2;
    }

    /**
     * The first pass only counts, so nothing is taken unless the whole amount is there. Example:
     * two stacks of 20 and an amount of 32 leave the first at 0 and the second at 8.
     */
    private static boolean removeEmeralds(ServerPlayer player, int amount) {
        int found = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(Items.f_42616_)) {
                found += stack.m_41613_();
            }
            if (found >= amount) {
                break;
            }
        }
        if (found < amount) {
            return false;
        }
        int remaining = amount;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_150930_(Items.f_42616_)) {
                continue;
            }
            int taken = Math.min(remaining, stack.m_41613_());
            stack.m_41774_(taken);
            remaining -= taken;
            if (remaining <= 0) {
                return true;
            }
        }
        return true;
    }

    /**
     * A copy is inserted so the caller's stack is not changed. Whatever does not fit, or any stack
     * the insert rejects, is dropped at the player.
     */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        ItemStack copy = stack.m_41777_();
        boolean added = player.m_150109_().m_36054_(copy);
        if (!added || !copy.m_41619_()) {
            player.m_36176_(copy, false);
        }
    }

    /**
     * Gives 64 rounds. It first tries an add method on the recruit itself, then looks for an
     * inventory through three getter names in order and adds to the first one found.
     */
    private static void addAmmoToRecruitInventoryIfPossible(Mob recruit, ItemStack gun, UnitRole role) {
        ItemStack ammo = QuartermasterSupplyPackages.createAmmo(defaultAmmoId(gun, role), 64);
        if (ammo.m_41619_()) {
            return;
        }
        if (tryInvokeAddItem(recruit, ammo.m_41777_())) {
            return;
        }
        Object inventory = tryInvokeNoArg(recruit, "getInventory");
        if (inventory == null) {
            inventory = tryInvokeNoArg(recruit, "getInventoryContainer");
        }
        if (inventory == null) {
            inventory = tryInvokeNoArg(recruit, "getContainer");
        }
        if (inventory != null) {
            tryInvokeAddItem(inventory, ammo.m_41777_());
        }
    }

    /**
     * Tries "addItem", then "add", then "setItem" among the target's public methods, taking the
     * first that accepts one ItemStack. "setItem" also matches an (int, ItemStack) form, which
     * writes to slot 1. An invoke that throws moves on to the next candidate, and any call that
     * returns counts as success.
     */
    private static boolean tryInvokeAddItem(Object target, ItemStack stack) {
        if (target == null || stack.m_41619_()) {
            return false;
        }
        for (String methodName : List.of("addItem", "add", "setItem")) {
            for (Method method : target.getClass().getMethods()) {
                if (!method.getName().equals(methodName)) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                try {
                    if (params.length == 1 && params[0].isAssignableFrom(ItemStack.class)) {
                        method.invoke(target, stack);
                        return true;
                    }
                    if ("setItem".equals(methodName) && params.length == 2
                            && params[0] == int.class
                            && params[1].isAssignableFrom(ItemStack.class)) {
                        method.invoke(target, 1, stack);
                        return true;
                    }
                } catch (Exception ignored) {
                    // Try the next method.
                }
            }
        }
        return false;
    }

    /**
     * Only public methods are found, and any failure, including a missing method, gives null.
     */
    private static Object tryInvokeNoArg(Object target, String methodName) {
        try {
            Method method = target.getClass().getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Ammo is chosen from the role's name: TRENCH, PARTISAN, CAVALRY and QUARTERMASTER roles get
     * 9mm, so CAVALRY_RECON_TROOPER gets 9mm, while INFANTRY_RIFLEMAN, FIELD_MARKSMAN and
     * SHARPSHOOTER get 308.
     */
    private static String defaultAmmoId(ItemStack gun, UnitRole role) {
        String roleName = role.name();
        if (roleName.contains("TRENCH") || roleName.contains("PARTISAN") || roleName.contains("CAVALRY") || roleName.contains("QUARTERMASTER")) {
            return "tacz:9mm";
        }
        return "tacz:308";
    }

    /**
     * Matching is case-insensitive, and an unknown or blank name falls back to VOLUNTEER.
     */
    private static TrainingMode parseMode(String mode) {
        try {
            return TrainingMode.valueOf(mode.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return TrainingMode.VOLUNTEER;
        }
    }

    /**
     * Each role pairs a path in the "recruits" entity namespace with the gun item ids it may be
     * issued.
     */
    private enum UnitRole {
        INFANTRY_RIFLEMAN("recruit", List.of("ww2:kar98k", "ww2:m1garand", "ww2:mosin9130")),
        FIELD_MARKSMAN("bowman", List.of("ww2:g43", "ww2:svt40", "ww2:m1garand")),
        TRENCH_ASSAULT_SOLDIER("recruit_shieldman", List.of("ww2:mp40", "ww2:ppsh41", "ww2:pps43", "ww2:m3a1", "ww2:m1928a1")),
        PARTISAN_SKIRMISHER("nomad", List.of("ww2:mosin38", "ww2:mp18", "ww2:mp28", "ww2:tt33", "ww2:c96")),
        CAVALRY_RECON_TROOPER("horseman", List.of("ww2:m1", "ww2:m2", "ww2:m3a1", "ww2:c96")),
        QUARTERMASTER_NOBLE("villager_noble", List.of("ww2:tt33", "ww2:c96")),
        SHARPSHOOTER("crossbowman", List.of("ww2:kar98k", "ww2:mosin9130", "ww2:g43"));

        private final String entityPath;
        private final List<String> guns;

        UnitRole(String entityPath, List<String> guns) {
            this.entityPath = entityPath;
            this.guns = guns;
        }

        /**
         * Clamps the index into the list, so a negative index gives the first gun and a too-large
         * one gives the last.
         */
        private String randomGun(int index) {
            return guns.get(Math.max(0, Math.min(guns.size() - 1, index)));
        }
    }
}
