/*
 * Declares every tunable of the civilian mobilization features as one ForgeConfigSpec, built once
 * in a static initializer: twenty boolean switches, twenty-six integer settings and three
 * fractional settings, all under the civilian_mobilization section. Each field holds a typed
 * handle whose get() returns the current value, as the homefront command gate does with
 * ENABLE_TOWN_INFO_COMMANDS, and SPEC is the built specification that carries all of them. Every
 * field is final and assigned in the static block, so touching any member runs the whole builder
 * sequence first.
 */
package com.fenvetro.hosrecruitscompat.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class CivilianMobilizationConfig {
    /**
     * Assigned only after every define call and the closing pop, so the built spec contains all of
     * the keys below; a key defined after build() would not be part of it.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * On/off switches read through get(); every one defaults to true except enableTownyInfoAppend,
     * which defaults to false.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_CIVILIAN_MOBILIZATION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_RECRUITMENT_OFFICE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VILLAGE_MORALE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_EMERGENCY_MILITIA;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CIVILIAN_JOBS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_FIELD_MEDIC_ASSISTANT;
    public static final ForgeConfigSpec.BooleanValue ENABLE_MECHANIC_ROLE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_RADIO_OPERATOR_ALERTS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BLACK_MARKET_TRADER;
    public static final ForgeConfigSpec.BooleanValue ENABLE_TOWNY_INTEGRATION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_OCCUPATION_SYSTEM;
    public static final ForgeConfigSpec.BooleanValue ENABLE_TOWN_INFO_COMMANDS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_TOWNY_INFO_APPEND;
    public static final ForgeConfigSpec.BooleanValue ENABLE_RESISTANCE_EVENTS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VILLAGE_RATIONS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_FARMER_FOOD_PRODUCTION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VILLAGER_FOOD_CONSUMPTION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VILLAGER_HUNGER;
    public static final ForgeConfigSpec.BooleanValue ALLOW_OCCUPIED_VILLAGE_FOOD_SEIZURE;
    public static final ForgeConfigSpec.BooleanValue ALLOW_RESISTANCE_FOOD_SABOTAGE;

    /**
     * Whole-number settings, each bounded by a min..max range through defineInRange; the *Ticks
     * values count game ticks at 20 per second, so the trainingTimeTicks default of 24000 is 20
     * minutes and its ceiling of 1728000 is 72 times that.
     */
    public static final ForgeConfigSpec.IntValue TRAINING_TIME_TICKS;
    public static final ForgeConfigSpec.IntValue RECRUITMENT_RADIUS;
    public static final ForgeConfigSpec.IntValue MILITIA_RADIUS;
    public static final ForgeConfigSpec.IntValue MAX_MILITIA_PER_VILLAGE;
    public static final ForgeConfigSpec.IntValue CONSCRIPTION_MORALE_PENALTY;
    public static final ForgeConfigSpec.IntValue CIVILIAN_JOB_RADIUS;
    public static final ForgeConfigSpec.IntValue CIVILIAN_JOB_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue VILLAGE_CLAIM_RADIUS;
    public static final ForgeConfigSpec.IntValue OCCUPATION_CHECK_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue RESISTANCE_EVENT_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue MAX_RESISTANCE_MILITIA;
    public static final ForgeConfigSpec.IntValue FOOD_CONTAINER_RADIUS_AROUND_BEDS;
    public static final ForgeConfigSpec.IntValue FOOD_CONTAINER_RADIUS_AROUND_RECRUITMENT_OFFICE;
    public static final ForgeConfigSpec.IntValue FARMER_PRODUCTION_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue VILLAGER_FOOD_TAKE_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue MAX_FOOD_STACKS_PER_VILLAGE;
    public static final ForgeConfigSpec.IntValue FOOD_SHORTAGE_MORALE_PENALTY;
    public static final ForgeConfigSpec.IntValue FOOD_SURPLUS_MORALE_BONUS;
    public static final ForgeConfigSpec.IntValue VILLAGER_HUNGER_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue VILLAGER_MAX_HUNGER;
    public static final ForgeConfigSpec.IntValue VILLAGER_HUNGER_LOSS_PER_CYCLE;
    public static final ForgeConfigSpec.IntValue VILLAGER_HUNGER_EAT_THRESHOLD;
    public static final ForgeConfigSpec.IntValue VILLAGER_HUNGER_RESTORE_PER_FOOD;
    public static final ForgeConfigSpec.IntValue VILLAGER_STARVATION_DAMAGE;
    public static final ForgeConfigSpec.IntValue VILLAGER_STARVATION_MORALE_PENALTY;
    public static final ForgeConfigSpec.IntValue VILLAGER_FED_MORALE_BONUS;

    /**
     * Fractional settings, each limited to 0.0..1.0, so a configured 0 is accepted while anything
     * above 1 is outside the range.
     */
    public static final ForgeConfigSpec.DoubleValue VOLUNTEER_BASE_CHANCE;
    public static final ForgeConfigSpec.DoubleValue OCCUPIED_RECRUITMENT_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue CONTESTED_RECRUITMENT_MULTIPLIER;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Opens the civilian_mobilization section; every key defined until the matching pop() sits
        // inside it, which is why the pop comes before build().
        b.push("civilian_mobilization");

        ENABLE_CIVILIAN_MOBILIZATION = b.define("enableCivilianMobilization", true);
        ENABLE_RECRUITMENT_OFFICE = b.define("enableRecruitmentOffice", true);
        ENABLE_VILLAGE_MORALE = b.define("enableVillageMorale", true);
        ENABLE_EMERGENCY_MILITIA = b.define("enableEmergencyMilitia", true);
        ENABLE_CIVILIAN_JOBS = b.define("enableCivilianJobs", true);
        ENABLE_FIELD_MEDIC_ASSISTANT = b.define("enableFieldMedicAssistant", true);
        ENABLE_MECHANIC_ROLE = b.define("enableMechanicRole", true);
        ENABLE_RADIO_OPERATOR_ALERTS = b.define("enableRadioOperatorAlerts", true);
        ENABLE_BLACK_MARKET_TRADER = b.define("enableBlackMarketTrader", true);
        ENABLE_TOWNY_INTEGRATION = b.define("enableTownyIntegration", true);
        ENABLE_OCCUPATION_SYSTEM = b.define("enableOccupationSystem", true);
        ENABLE_TOWN_INFO_COMMANDS = b.define("enableTownInfoCommands", true);
        ENABLE_TOWNY_INFO_APPEND = b.define("enableTownyInfoAppend", false);
        ENABLE_RESISTANCE_EVENTS = b.define("enableResistanceEvents", true);
        ENABLE_VILLAGE_RATIONS = b.define("enableVillageRations", true);
        ENABLE_FARMER_FOOD_PRODUCTION = b.define("enableFarmerFoodProduction", true);
        ENABLE_VILLAGER_FOOD_CONSUMPTION = b.define("enableVillagerFoodConsumption", true);
        ENABLE_VILLAGER_HUNGER = b.define("enableVillagerHunger", true);
        ALLOW_OCCUPIED_VILLAGE_FOOD_SEIZURE = b.define("allowOccupiedVillageFoodSeizure", true);
        ALLOW_RESISTANCE_FOOD_SABOTAGE = b.define("allowResistanceFoodSabotage", true);

        // defineInRange takes the default, then the minimum, then the maximum; a stored value
        // outside min..max is treated as invalid by the spec.
        TRAINING_TIME_TICKS = b.defineInRange("trainingTimeTicks", 24000, 20, 1728000);
        RECRUITMENT_RADIUS = b.defineInRange("recruitmentRadius", 16, 4, 64);
        MILITIA_RADIUS = b.defineInRange("militiaRadius", 24, 8, 96);
        // A minimum of 0 is allowed for this militia cap and for maxResistanceMilitia, unlike the
        // radii, whose minimums are 4, 8 or 16.
        MAX_MILITIA_PER_VILLAGE = b.defineInRange("maxMilitiaPerVillage", 5, 0, 32);
        CONSCRIPTION_MORALE_PENALTY = b.defineInRange("conscriptionMoralePenalty", 10, 0, 100);
        CIVILIAN_JOB_RADIUS = b.defineInRange("civilianJobRadius", 16, 4, 64);
        CIVILIAN_JOB_COOLDOWN_TICKS = b.defineInRange("civilianJobCooldownTicks", 200, 20, 36000);
        VILLAGE_CLAIM_RADIUS = b.defineInRange("villageClaimRadius", 48, 16, 256);
        OCCUPATION_CHECK_COOLDOWN_TICKS = b.defineInRange("occupationCheckCooldownTicks", 1200, 200, 36000);
        RESISTANCE_EVENT_COOLDOWN_TICKS = b.defineInRange("resistanceEventCooldownTicks", 6000, 200, 72000);
        MAX_RESISTANCE_MILITIA = b.defineInRange("maxResistanceMilitia", 4, 0, 32);
        FOOD_CONTAINER_RADIUS_AROUND_BEDS = b.defineInRange("foodContainerRadiusAroundBeds", 12, 4, 64);
        FOOD_CONTAINER_RADIUS_AROUND_RECRUITMENT_OFFICE = b.defineInRange("foodContainerRadiusAroundRecruitmentOffice", 24, 4, 96);
        FARMER_PRODUCTION_COOLDOWN_TICKS = b.defineInRange("farmerProductionCooldownTicks", 2400, 200, 72000);
        VILLAGER_FOOD_TAKE_COOLDOWN_TICKS = b.defineInRange("villagerFoodTakeCooldownTicks", 1200, 200, 72000);
        // Minimum 1, so this cap cannot be configured to zero.
        MAX_FOOD_STACKS_PER_VILLAGE = b.defineInRange("maxFoodStacksPerVillage", 64, 1, 512);
        FOOD_SHORTAGE_MORALE_PENALTY = b.defineInRange("foodShortageMoralePenalty", 2, 0, 20);
        FOOD_SURPLUS_MORALE_BONUS = b.defineInRange("foodSurplusMoraleBonus", 1, 0, 20);
        // The hunger settings are independent ranges: with the defaults, 100 minus 8 per cycle is
        // 44 after seven cycles, just under the threshold of 45, and adding 35 gives 79; nothing
        // in the spec stops the threshold (up to 100) from exceeding a lowered maximum (down to
        // 20).
        VILLAGER_HUNGER_COOLDOWN_TICKS = b.defineInRange("villagerHungerCooldownTicks", 1200, 200, 72000);
        VILLAGER_MAX_HUNGER = b.defineInRange("villagerMaxHunger", 100, 20, 200);
        VILLAGER_HUNGER_LOSS_PER_CYCLE = b.defineInRange("villagerHungerLossPerCycle", 8, 1, 50);
        VILLAGER_HUNGER_EAT_THRESHOLD = b.defineInRange("villagerHungerEatThreshold", 45, 1, 100);
        VILLAGER_HUNGER_RESTORE_PER_FOOD = b.defineInRange("villagerHungerRestorePerFood", 35, 1, 100);
        VILLAGER_STARVATION_DAMAGE = b.defineInRange("villagerStarvationDamage", 2, 1, 20);
        VILLAGER_STARVATION_MORALE_PENALTY = b.defineInRange("villagerStarvationMoralePenalty", 3, 0, 25);
        VILLAGER_FED_MORALE_BONUS = b.defineInRange("villagerFedMoraleBonus", 1, 0, 10);

        VOLUNTEER_BASE_CHANCE = b.defineInRange("volunteerBaseChance", 0.35D, 0.0D, 1.0D);
        OCCUPIED_RECRUITMENT_MULTIPLIER = b.defineInRange("occupiedRecruitmentMultiplier", 0.25D, 0.0D, 1.0D);
        CONTESTED_RECRUITMENT_MULTIPLIER = b.defineInRange("contestedRecruitmentMultiplier", 0.60D, 0.0D, 1.0D);

        b.pop();
        SPEC = b.build();
    }

    /**
     * Private constructor: the class only holds static config handles and is never instantiated.
     */
    private CivilianMobilizationConfig() {}
}
