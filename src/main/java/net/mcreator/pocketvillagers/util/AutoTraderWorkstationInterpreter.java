/*
 * Picks the stack to draw as an auto-trader's workstation for an AutoTraderPocketCubeBlockEntity.
 * It starts from be.getWorkstation(). It drops that stack when it only equals trade slot 0 and
 * hasWorkstation() is false, and it drops any stack whose item is not a class_1747. If nothing is
 * left but trade slot 0 holds something, it returns class_1799.field_8037. If both are absent, it
 * looks for a profession string in the villager NBT or the real villager and asks
 * VillagerWorkstationResolver for a matching stack. Each step catches its own exceptions, so a
 * failing accessor just leaves the current candidate in place.
 */
package net.mcreator.pocketvillagers.util;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.AutoTraderPocketCubeBlockEntity;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3852;
import net.minecraft.class_7923;

public class AutoTraderWorkstationInterpreter {
   /**
    * Returns class_1799.field_8037 for a null entity and never returns null, because the final
    * line maps a null candidate to field_8037 as well.
    */
   public static class_1799 chooseWorkstationForRender(AutoTraderPocketCubeBlockEntity be) {
      if (be == null) {
         return class_1799.field_8037;
      } else {
         class_1799 workstation = class_1799.field_8037;

         // If getWorkstation throws, the candidate stays field_8037 and every later step treats it
         // as absent.
         try {
            workstation = be.getWorkstation();
         } catch (Throwable e) {
         }

         // A workstation that merely mirrors trade slot 0 is not a real workstation
         try {
            class_1799 slot0 = class_1799.field_8037;

            try {
               slot0 = be.getTradeSlot(0);
            } catch (Throwable e) {
            }

            // Both stacks must be non-null and have method_7960 false before they are compared;
            // otherwise the candidate is kept unchanged.
            if (workstation != null && !workstation.method_7960() && slot0 != null && !slot0.method_7960()) {
               boolean same = false;

               try {
                  same = class_1799.method_7984(slot0, workstation);
               } catch (Throwable e) {
               }

               // Equal content alone does not clear the candidate: hasWorkstation() must also be
               // false, so a real workstation that happens to match slot 0 is kept.
               if (same && !be.hasWorkstation()) {
                  workstation = class_1799.field_8037;
               }
            }
         } catch (Throwable e) {
         }

         // Only block items can be rendered as a workstation
         try {
            if (workstation != null && !workstation.method_7960() && !(workstation.method_7909() instanceof class_1747)) {
               workstation = class_1799.field_8037;
            }
         } catch (Throwable e) {
         }

         boolean slot0Has = false;

         try {
            // If this read throws, slot0Has stays false, which lets the profession inference below
            // run.
            class_1799 s0 = be.getTradeSlot(0);
            if (s0 != null && !s0.method_7960()) {
               slot0Has = true;
            }
         } catch (Throwable e) {
         }

         // A cleared or missing workstation with a filled slot 0 means nothing is drawn, and the
         // profession inference is skipped entirely.
         if ((workstation == null || workstation.method_7960()) && slot0Has) {
            return class_1799.field_8037;
         } else {
            // Fall back to inferring the workstation from the stored profession
            if (workstation == null || workstation.method_7960()) {
               try {
                  // Profession sources are tried in order: the nested VillagerData compound (type
                  // id 10), then a key literally named "VillagerData.profession", then a top-level
                  // "profession" key, then the live villager. Each later source is consulted only
                  // while profession is still null or empty.
                  class_2487 nbt = be.getVillagerData();
                  String profession = null;
                  if (nbt != null && nbt.method_10573("VillagerData", 10)) {
                     class_2487 vdTag = nbt.method_10562("VillagerData");
                     if (vdTag.method_10545("profession")) {
                        profession = vdTag.method_10558("profession");
                        PocketVillagersMod.LOGGER
                              .debug("AutoTraderWorkstationInterpreter: Found nested profession: {}", new Object[]{profession});
                     }
                  }

                  // The dotted name is looked up as one key in this compound, not as a path into
                  // the nested VillagerData tag.
                  if ((profession == null || profession.isEmpty()) && nbt != null && nbt.method_10545("VillagerData.profession")) {
                     profession = nbt.method_10558("VillagerData.profession");
                     PocketVillagersMod.LOGGER
                           .debug("AutoTraderWorkstationInterpreter: Found flat profession: {}", new Object[]{profession});
                  }

                  if ((profession == null || profession.isEmpty()) && nbt != null && nbt.method_10545("profession")) {
                     profession = nbt.method_10558("profession");
                     PocketVillagersMod.LOGGER
                           .debug("AutoTraderWorkstationInterpreter: Found direct profession: {}", new Object[]{profession});
                  }

                  if ((profession == null || profession.isEmpty()) && be.getRealVillager() != null) {
                     try {
                        // Converts the villager's profession to its registry id through
                        // class_7923.field_41195. If that gives a null key, profession stays
                        // unchanged, but the debug line still runs.
                        class_3852 profKey = be.getRealVillager().method_7231().method_16924();
                        if (profKey != null) {
                           class_2960 key = class_7923.field_41195.method_10221(profKey);
                           if (key != null) {
                              profession = key.toString();
                           }

                           PocketVillagersMod.LOGGER
                              .debug("AutoTraderWorkstationInterpreter: Got profession from realVillager: {}", new Object[]{profession});
                        }
                     } catch (Throwable e) {
                     }
                  }

                  // "minecraft:none" counts as no profession, so it never reaches the resolver and
                  // ends at the debug message in the else branch.
                  if (profession != null && !profession.isEmpty() && !"minecraft:none".equals(profession)) {
                     try {
                        // Only a non-empty inferred stack replaces the candidate. If the resolver
                        // throws, a warning is logged and the candidate stays empty.
                        class_1799 inferred = VillagerWorkstationResolver.getWorkstationForProfession(be.method_10997(), profession);
                        if (inferred != null && !inferred.method_7960()) {
                           workstation = inferred;
                           PocketVillagersMod.LOGGER
                              .debug(
                                 "AutoTraderWorkstationInterpreter: Inferred workstation {} for profession {}",
                                 new Object[]{class_7923.field_41178.method_10221(inferred.method_7909()), profession}
                              );
                        }
                     } catch (Throwable t) {
                        PocketVillagersMod.LOGGER
                           .warn(
                              "AutoTraderWorkstationInterpreter: failed to resolve workstation for profession {}: {}",
                              new Object[]{profession, t.toString()}
                           );
                     }
                  } else {
                     PocketVillagersMod.LOGGER.debug("AutoTraderWorkstationInterpreter: No valid profession found in NBT");
                  }
               } catch (Throwable e) {
               }
            }

            return workstation == null ? class_1799.field_8037 : workstation;
         }
      }
   }
}
