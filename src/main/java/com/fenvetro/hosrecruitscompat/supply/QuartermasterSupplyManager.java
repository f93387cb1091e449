/*
 * Handles quartermaster hiring and timed supply orders, keeping its state in two static maps keyed
 * by player UUID. A player's click records the noble's entity id through rememberQuartermaster.
 * hireActiveQuartermaster later turns that id back into the entity, checks it, charges emeralds
 * and writes hired and owner flags into the noble's persistent data. buyPackage charges emeralds
 * and queues an Order due 6000 ticks later. tick announces each order once when it becomes due,
 * and deliverReadyOrders hands out and removes due orders. Orders are held only in these maps;
 * nothing here writes them to disk.
 */
package com.fenvetro.hosrecruitscompat.supply;

import com.fenvetro.hosrecruitscompat.compat.RecruitsApiHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class QuartermasterSupplyManager {
    /**
     * Emeralds charged to hire; creative-style players skip the charge.
     */
    public static final int HIRE_COST = 16;

    /**
     * 20 ticks × 60 × 5 = 6000 ticks, five minutes at the normal tick rate, which matches the "5
     * dakika" message.
     */
    private static final long DELIVERY_DELAY_TICKS = 20L * 60L * 5L;
    /**
     * Stored in the noble's persistent data: a boolean hired flag, and under OWNER_KEY the hiring
     * player's UUID.
     */
    private static final String HIRED_KEY = "hos_recruits_compat_quartermaster_hired";
    private static final String OWNER_KEY = "hos_recruits_compat_quartermaster_owner";

    /**
     * Per-player order queue; a list appears lazily through ordersFor and is kept even when empty.
     */
    private static final Map<UUID, List<Order>> ORDERS = new ConcurrentHashMap<>();
    /**
     * Player UUID to the runtime entity id of the quartermaster that player last interacted with.
     */
    private static final Map<UUID, Integer> ACTIVE_QUARTERMASTERS = new ConcurrentHashMap<>();

    private QuartermasterSupplyManager() {
    }

    /**
     * A later call replaces the earlier entry, so only the most recently clicked quartermaster can
     * be hired.
     */
    public static void rememberQuartermaster(ServerPlayer player, Mob noble) {
        if (player == null || noble == null) {
            return;
        }
        ACTIVE_QUARTERMASTERS.put(player.m_20148_(), noble.m_19879_());
    }

    public static boolean isQuartermasterHired(Mob noble) {
        return noble != null && noble.getPersistentData().m_128471_(HIRED_KEY);
    }

    /**
     * Checks run in order: remembered id, entity still a living quartermaster noble, within 8
     * blocks, not already hired, then payment. It returns true only when every check passes and
     * the noble is assigned.
     */
    public static boolean hireActiveQuartermaster(ServerPlayer player) {
        Integer quartermasterId = ACTIVE_QUARTERMASTERS.get(player.m_20148_());
        if (quartermasterId == null) {
            player.m_5661_(Component.m_237113_("Levazim Subayi bulunamadi. Subaya tekrar sag tikla.")
                    .m_130940_(ChatFormatting.RED), false);
            return false;
        }

        Entity entity = player.m_284548_().m_6815_(quartermasterId);
        // The stored id can resolve to nothing, to a non-Mob, or to a mob that is no longer alive
        // or no longer a quartermaster noble.
        if (!(entity instanceof Mob noble) || !noble.m_6084_() || !RecruitsApiHelper.isQuartermasterNoble(noble)) {
            player.m_5661_(Component.m_237113_("Levazim Subayi artik burada degil.")
                    .m_130940_(ChatFormatting.RED), false);
            return false;
        }

        // The result is compared with 8 squared, so this is a squared distance. A player exactly 8
        // blocks away passes (64 is not above 64), and one at 8.1 blocks (65.61) is refused.
        if (noble.m_20280_(player) > 8.0D * 8.0D) {
            player.m_5661_(Component.m_237113_("Levazim Subayina daha yakin olmalisin.")
                    .m_130940_(ChatFormatting.YELLOW), false);
            return false;
        }

        CompoundTag data = noble.getPersistentData();
        // Both branches refuse and charge nothing. A hired flag with no stored owner falls into
        // the "another commander" branch.
        if (data.m_128471_(HIRED_KEY)) {
            UUID owner = data.m_128403_(OWNER_KEY) ? data.m_128342_(OWNER_KEY) : null;
            if (owner != null && player.m_20148_().equals(owner)) {
                player.m_5661_(Component.m_237113_("Bu Levazim Subayi zaten senin emrinde.")
                        .m_130940_(ChatFormatting.GREEN), false);
            } else {
                player.m_5661_(Component.m_237113_("Bu Levazim Subayi zaten baska bir komutanla anlasmis.")
                        .m_130940_(ChatFormatting.RED), false);
            }
            return false;
        }

        // Payment comes after every check that can refuse, so a failed hire never takes emeralds.
        // A player who can build instantly, as in creative mode, pays no emeralds.
        if (!player.m_150110_().f_35937_ && !removeEmeralds(player, HIRE_COST)) {
            player.m_5661_(Component.m_237113_("Levazim Subayini kiralamak icin " + HIRE_COST + " zumrut gerekiyor.")
                    .m_130940_(ChatFormatting.RED), false);
            return false;
        }

        // Assignment and the flags are written only after payment succeeds, so an unpaid attempt
        // leaves the noble untouched.
        RecruitsApiHelper.assignRecruitToPlayerIfPossible(noble, player.m_20148_(), player);
        RecruitsApiHelper.applyWw2DisplayNameIfNeeded(noble);
        data.m_128379_(HIRED_KEY, true);
        data.m_128362_(OWNER_KEY, player.m_20148_());
        noble.m_21530_();

        player.m_5661_(Component.m_237113_("Levazim Subayi artik senin emrinde.")
                .m_130940_(ChatFormatting.GREEN), false);
        player.m_9236_().m_5594_(null, noble.m_20183_(), SoundEvents.f_12509_, SoundSource.NEUTRAL,
                1.0F, 1.05F);
        return true;
    }

    /**
     * Counts every queued order, due or not. The first call for a player also creates that
     * player's empty list.
     */
    public static int pendingCount(ServerPlayer player) {
        return ordersFor(player).size();
    }

    public static int readyCount(ServerPlayer player) {
        long now = player.m_284548_().m_46467_();
        int count = 0;
        for (Order order : ordersFor(player)) {
            if (order.ready(now)) {
                count++;
            }
        }
        return count;
    }

    /**
     * An unknown id is rejected before any payment. For example, "support" takes 48 emeralds and
     * is due at the current time plus 6000.
     */
    public static void buyPackage(ServerPlayer player, String packageId) {
        QuartermasterSupplyPackage supplyPackage = QuartermasterSupplyPackages.byId(packageId);
        if (supplyPackage == null) {
            player.m_5661_(Component.m_237113_("Bilinmeyen tedarik paketi.")
                    .m_130940_(ChatFormatting.RED), false);
            return;
        }

        if (!player.m_150110_().f_35937_ && !removeEmeralds(player, supplyPackage.emeraldCost())) {
            player.m_5661_(Component.m_237113_("Bu tedarik icin yeterli zumrut yok. Gerekli: "
                            + supplyPackage.emeraldCost())
                    .m_130940_(ChatFormatting.RED), false);
            return;
        }

        long dueTime = player.m_284548_().m_46467_() + DELIVERY_DELAY_TICKS;
        // Queued with notified false, so tick announces it exactly once.
        ordersFor(player).add(new Order(packageId, dueTime, false));

        player.m_5661_(Component.m_237113_("Siparis alindi: " + supplyPackage.name()
                        + ". Tedarikler 5 dakika icinde ulasacak.")
                .m_130940_(ChatFormatting.GREEN), false);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12575_, SoundSource.PLAYERS,
                1.0F, 1.0F);
    }

    public static void tick(MinecraftServer server) {
        // Runs on every server tick but acts only when the tick count is divisible by 20, about
        // once per second.
        if (server.m_129921_() % 20 != 0) {
            return;
        }

        long now = server.m_129783_().m_46467_();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            for (Order order : ordersFor(player)) {
                // Setting notified before sending keeps the message from repeating. Two orders
                // that come due together give two messages.
                if (!order.notified && order.ready(now)) {
                    order.notified = true;
                    player.m_5661_(Component.m_237113_("Tedarikler bize ulasti. Quartermaster Noble'a gidip teslimati alabilirsin.")
                            .m_130940_(ChatFormatting.GREEN), false);
                    player.m_6330_(SoundEvents.f_12210_.get(), SoundSource.PLAYERS, 1.0F, 1.15F);
                }
            }
        }
    }

    /**
     * Walks the player's queue with an iterator so entries can be removed during the loop. Orders
     * that are not yet due stay queued. For example, with three orders of which two are due, two
     * are delivered, one remains, and the message says 2.
     */
    public static boolean deliverReadyOrders(ServerPlayer player) {
        long now = player.m_284548_().m_46467_();
        List<Order> orders = ordersFor(player);
        boolean deliveredAny = false;
        int deliveredOrders = 0;

        Iterator<Order> iterator = orders.iterator();
        while (iterator.hasNext()) {
            Order order = iterator.next();
            if (!order.ready(now)) {
                continue;
            }

            QuartermasterSupplyPackage supplyPackage = QuartermasterSupplyPackages.byId(order.packageId);
            if (supplyPackage == null) {
                // An order whose package id no longer resolves is dropped without items and is not
                // counted as delivered.
                iterator.remove();
                continue;
            }

            for (ItemStack stack : QuartermasterSupplyPackages.createDelivery(supplyPackage, player.m_217043_())) {
                giveOrDrop(player, stack);
            }
            deliveredAny = true;
            deliveredOrders++;
            iterator.remove();
        }

        if (deliveredAny) {
            player.m_5661_(Component.m_237113_(deliveredOrders + " tedarik teslimati envanterine aktarildi.")
                    .m_130940_(ChatFormatting.GREEN), false);
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12019_, SoundSource.PLAYERS,
                    0.9F, 1.0F);
        }
        return deliveredAny;
    }

    /**
     * computeIfAbsent stores the new list, so callers that add to the returned list change the
     * map's state.
     */
    private static List<Order> ordersFor(ServerPlayer player) {
        return ORDERS.computeIfAbsent(player.m_20148_(), ignored -> new ArrayList<>());
    }

    // Counts first so nothing is taken unless the full amount is available.
    private static boolean removeEmeralds(ServerPlayer player, int amount) {
        int found = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(Items.f_42616_)) {
                found += stack.m_41613_();
            }
            // Stops counting as soon as enough emeralds are found; later stacks are not inspected.
            if (found >= amount) {
                break;
            }
        }

        if (found < amount) {
            return false;
        }

        // The second pass walks the same inventory in the same order and shrinks matching stacks
        // until the amount is taken. For example, with two stacks of 10 and a cost of 16, the
        // first stack loses 10 and the second loses 6.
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

    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        // Empty stacks come from the builders when the gun or ammo item lookup returns null, and
        // are skipped.
        if (stack.m_41619_()) {
            return;
        }
        ItemStack copy = stack.m_41777_();
        boolean added = player.m_150109_().m_36054_(copy);
        // Insertion can fail or place only part of the copy; whatever is left in copy is dropped
        // at the player.
        if (!added || !copy.m_41619_()) {
            player.m_36176_(copy, false);
        }
    }

    /**
     * One queued purchase: the package id, the due time in game ticks, and a flag that tick sets
     * once.
     */
    private static final class Order {
        private final String packageId;
        private final long dueTime;
        private boolean notified;

        private Order(String packageId, long dueTime, boolean notified) {
            this.packageId = packageId;
            this.dueTime = dueTime;
            this.notified = notified;
        }

        /**
         * Inclusive: the order is ready on the due tick itself.
         */
        private boolean ready(long now) {
            return now >= dueTime;
        }
    }
}
