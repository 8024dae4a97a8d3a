/*
 * Works out a render scale from an entity's size, caches it per entity class, and derives a GUI
 * pixel size and a vertical offset from it. getUIScale and getUIScalePixels multiply
 * getEntityScale by 45, and getYOffset takes that pixel size as input. Because the key is the
 * class, the first instance seen fixes the scale for later instances until clearCache runs.
 */
package net.mcreator.pocketvillagers.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.monster.ElderGuardian;

public class VillagerScalingManager {
    private static final float MAX_SCALE = 0.8F;
    private static final float DEFAULT_SCALE = 0.3F;
    private static final float UI_MULTIPLIER = 45.0F;
    private static final Map<Class<? extends Entity>, Float> scaleCache = new HashMap<>();
    
    private VillagerScalingManager() {}
    
    public static float getEntityScale(Entity entity) {
        if (entity == null) {
            return DEFAULT_SCALE;
        }
        
        return scaleCache.computeIfAbsent(entity.getClass(), clazz -> {
            float width;
            float height;
            
            // The live bounding box is used when it has size; otherwise the dimensions for the
            // current pose are used.
            if (entity.getBoundingBox().getXsize() > 0 && entity.getBoundingBox().getYsize() > 0) {
                width = (float)entity.getBoundingBox().getXsize();
                height = (float)entity.getBoundingBox().getYsize();
            } else {
                EntityDimensions dimensions = entity.getDimensions(entity.getPose());
                width = dimensions.width();
                height = dimensions.height();
            }
            
            if (width == 0 || height == 0) {
                return DEFAULT_SCALE;
            }
            
            if (entity instanceof ElderGuardian) {
                width = width * 1.8F;
            }
            
            // Both sides under 0.8 / 0.3 ≈ 2.67 give the default: a villager at 0.6 × 1.95 yields
            // 0.18 and 0.585, both under 0.8, so 0.3.
            if ((width < MAX_SCALE && height < MAX_SCALE) || 
                (width * DEFAULT_SCALE < MAX_SCALE && height * DEFAULT_SCALE < MAX_SCALE)) {
                return DEFAULT_SCALE;
            }
            
            // The larger side is shrunk to 0.8: height 3.0 gives factor 3.75 and scale ≈ 0.213,
            // and an animal flying at first sight gets 60% of that.
            float scaleFactor = Math.max(width, height) / MAX_SCALE;
            if (scaleFactor > 1) {
                if (entity instanceof FlyingAnimal animal && animal.isFlying()) {
                    return (MAX_SCALE / scaleFactor) * 0.6F;
                }
                return MAX_SCALE / scaleFactor;
            }
            
            return MAX_SCALE;
        });
    }
    
    public static float getUIScale(Entity entity) {
        float scale = getEntityScale(entity);
        return scale * UI_MULTIPLIER;
    }
    
    public static int getUIScalePixels(Entity entity) {
        // The default 0.3 becomes 13.5, which rounds to 14 pixels.
        return Math.round(getUIScale(entity));
    }
    
    public static float getYOffset(Entity entity, float guiHeight, int uiScalePixels) {
        if (entity instanceof LivingEntity living) {
            float height = living.getBbHeight();
            
            // For example, guiHeight 20 at 14 pixels gives 16 / 14 ≈ 1.14, which is clamped to 1.
            if (height < 1.5F) {
                float offset = (guiHeight * 0.8F) / uiScalePixels;
                offset = Math.max(0.0F, Math.min(offset, 1.0F));
                return offset;
            }
            
            return 0.0625F;
        }
        
        return 0.0625F;
    }
    
    public static void clearCache() {
        scaleCache.clear();
    }
}
