// The start: plays the host's part once. It starts the stand-in host with the mod beside the
// Recruits, TACZ and Towny stand-ins, builds a small village around a recruitment office in a
// town's claim, lets the player use the office (sneaking) and type /homefront food, runs one office cycle
// and prints what the player was told.

import com.fenvetro.hosrecruitscompat.registry.HosModBlocks;
import com.palmergames.bukkit.towny.TownyAPI;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import org.bukkit.Bukkit;

public final class HomefrontExample {
    private HomefrontExample() {
    }

    public static void main(String[] args) {
        MinecraftServer server = ModLoader.start(Dist.CLIENT, Map.of(), "recruits", "tacz", "towny");
        ServerLevel level = server.m_129783_();
        TownyAPI.getInstance().claim("Ankara", Bukkit.getWorld("world"), 0, 0);

        BlockPos office = new BlockPos(8, 64, 8);
        level.m_46597_(office, HosModBlocks.RECRUITMENT_OFFICE.get().m_49966_());
        BlockPos chest = new BlockPos(11, 64, 8);
        level.m_46597_(chest, Blocks.CHEST.m_49966_());
        ((Container) level.m_7702_(chest)).m_6836_(0, new ItemStack(Items.f_42406_, 20));
        for (int i = 0; i < 4; i++) {
            Villager villager = EntityType.f_20492_.m_20615_(level);
            villager.m_6034_(4 + i * 2, 64, 12);
            level.m_7967_(villager);
        }
        ServerPlayer player = server.addPlayer("Tarvian", 8.5, 64, 10.5);

        // Sneaking at the office asks for conscription, which no villager can decline.
        player.m_20260_(true);
        level.useBlock(player, office);
        player.m_20260_(false);
        server.runCommand(player, "homefront food");
        server.runTicks(601);
        server.runCommand(player, "homefront towninfo");

        System.out.println("---- What " + player.m_36316_().getName() + " was told ----");
        player.messages().forEach(message -> System.out.println(message.getString()));
        System.out.println("---- The villagers after one office cycle ----");
        level.m_6443_(Villager.class, new net.minecraft.world.phys.AABB(office).m_82400_(16), villager -> true)
                .forEach(villager -> System.out.println(villager.m_20183_() + " " + (villager.m_7770_() == null ? "-" : villager.m_7770_().getString())
                        + " " + villager.getPersistentData().m_128469_("HosCivilianMobilization").m_128461_("CivilianState")));
    }
}
