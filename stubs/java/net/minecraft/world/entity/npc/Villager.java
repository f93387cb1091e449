// Stand-in for Minecraft 1.20.1, not the real game: a villager with a profession, trades and an age.
package net.minecraft.world.entity.npc;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends Mob {
    private final MerchantOffers offers = new MerchantOffers();
    private VillagerData villagerData = new VillagerData(VillagerType.PLAINS, VillagerProfession.f_35585_, 1);
    private int villagerXp;
    private int age;
    private Player tradingPlayer;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22279_).m_22100_(0.5);
        addAttribute(Attributes.f_22277_, 48.0);
    }

    /** getVillagerData */
    public VillagerData m_7141_() {
        return villagerData;
    }

    /** setVillagerData */
    public void m_34375_(VillagerData data) {
        this.villagerData = data;
    }

    /** getOffers */
    public MerchantOffers m_6616_() {
        return offers;
    }

    /** getVillagerXp */
    public int m_7809_() {
        return villagerXp;
    }

    /** getAge: below 0 a child, above 0 an adult waiting to breed. */
    public int m_146764_() {
        return age;
    }

    /** setAge */
    public void m_146762_(int age) {
        this.age = age;
    }

    @Override
    public boolean m_6162_() {
        return age < 0;
    }

    /** isTrading */
    public boolean m_35306_() {
        return tradingPlayer != null;
    }

    /** setTradingPlayer: null closes the trade screen, which resets every offer's special price to 0. */
    public void m_7189_(Player player) {
        if (player == null) {
            offers.forEach(offer -> offer.m_45359_(0));
        }
        this.tradingPlayer = player;
    }

    /** A plain use opens the villager's trades, which a client with no window only reports. */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (offers.isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!m_35306_() && !m_6162_()) {
            m_7189_(player);
        }
        return InteractionResult.SUCCESS;
    }
}
