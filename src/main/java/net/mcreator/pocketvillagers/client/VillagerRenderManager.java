/*
 * Keeps one display-only villager entity per block position, built on first request and reused
 * afterwards. getOrCreateVillager checks the shared static map, builds an entity through
 * createVillagerEntity on a miss and stores it only if creation succeeded. getVillager reads
 * without creating, while removeVillager and clearCache drop entries so the next request builds
 * afresh. Once a position is cached, the nbt passed to later calls has no effect.
 */
package net.mcreator.pocketvillagers.client;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.Vec3;

public class VillagerRenderManager {
    /**
     * Never holds null, because a failed creation returns before the put, so containsKey followed
     * by get always yields a real entity.
     */
    private static final Map<BlockPos, LivingEntity> villagerCache = new HashMap<>();
    
    private VillagerRenderManager() {}
    
    public static LivingEntity getOrCreateVillager(Level level, BlockPos position, CompoundTag nbt) {
        if (level == null || position == null) {
            return null;
        }
        
        if (villagerCache.containsKey(position)) {
            return villagerCache.get(position);
        }
        
        LivingEntity villager = createVillagerEntity(level, nbt);
        if (villager == null) {
            PocketVillagersMod.LOGGER.warn("Failed to create villager for rendering at {}", position);
            return null;
        }
        
        villagerCache.put(position, villager);
        return villager;
    }
    
    public static LivingEntity getVillager(BlockPos position) {
        return villagerCache.get(position);
    }
    
    public static void removeVillager(BlockPos position) {
        villagerCache.remove(position);
    }
    
    public static void clearCache() {
        villagerCache.clear();
    }
    
    private static LivingEntity createVillagerEntity(Level level, CompoundTag nbt) {
        if (level == null) {
            return null;
        }
        
        // This can return null, which getOrCreateVillager logs as a failure and does not cache.
        LivingEntity villager = EntityType.VILLAGER.create(level, EntitySpawnReason.EVENT);
        if (villager == null) {
            return null;
        }
        
        villager.tick();
        
        // Current and previous coordinates are both set to the origin, so interpolating between
        // them stays at the origin with no motion.
        villager.setPos(0, 0, 0);
        villager.setDeltaMovement(Vec3.ZERO);
        villager.xOld = 0;
        villager.yOld = 0;
        villager.zOld = 0;
        
        villager.setOnGround(true);
        villager.flyDist = 0;
        villager.tick();
        
        // Yaw is drawn once per created entity, so a cached villager keeps the same facing until
        // its entry is removed.
        float randomYaw = level.random.nextFloat() * 360.0F;
        villager.setYHeadRot(randomYaw);
        villager.setYBodyRot(randomYaw);
        villager.xRotO = villager.getXRot();
        villager.yRotO = villager.getYRot();
        
        if (nbt != null && !nbt.isEmpty()) {
            // A malformed tag is logged and skipped, and the villager is still returned with its
            // default data.
            try {
                ValueInput valueInput = TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), nbt);
                villager.load(valueInput);
            } catch (Exception e) {
                PocketVillagersMod.LOGGER.error("Failed to load villager NBT data", e);
            }
        }
        
        villager.tick();
        
        // Physics, AI and sound are switched off after loading, so the returned entity stays
        // inert.
        villager.noPhysics = true;
        
        if (villager instanceof PathfinderMob pathfinder) {
            pathfinder.setNoAi(true);
            pathfinder.setSilent(true);
        }
        
        return villager;
    }
}
