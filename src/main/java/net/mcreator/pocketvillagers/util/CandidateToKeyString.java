/*
 * Turns a profession, villager type, identifier or wrapper object into a registry key string. The
 * checks run in order. Null gives "minecraft:none", a class_2960 gives its toString, and a present
 * Optional recurses on its content. Then come reflective method_40230 and method_29177 calls, then
 * key lookups in class_7923.field_41195 and field_41194, and finally candidate.toString().
 */
package net.mcreator.pocketvillagers.util;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class CandidateToKeyString {
   public static String toRegistryKeyString(Object candidate) {
      try {
         if (candidate == null) {
            return "minecraft:none";
         } else if (candidate instanceof class_2960) {
            return candidate.toString();
         } else if (candidate instanceof Optional) {
            try {
               Optional<?> opt = (Optional)candidate;
               // An empty Optional is not unwrapped; the Optional itself falls through to the
               // reflective steps.
               if (opt.isPresent()) {
                  Object v = opt.get();
                  return toRegistryKeyString(v);
               }
            } catch (Throwable e) {
            }
         }

         try {
            Method unwrap = candidate.getClass().getMethod("method_40230");
            // A non-null result recurses, so nested wrappers are removed one layer per call.
            Object maybe = unwrap.invoke(candidate);
            if (maybe != null) {
               return toRegistryKeyString(maybe);
            }
         } catch (Throwable e) {
         }

         try {
            Method loc = candidate.getClass().getMethod("method_29177");
            Object l = loc.invoke(candidate);
            if (l != null) {
               return l.toString();
            }
         } catch (Throwable e) {
         }

         // Try the profession registry, then the villager type registry
         try {
            Method getKey = class_7923.field_41195.getClass().getMethod("method_10221", Object.class);
            Object k = getKey.invoke(class_7923.field_41195, candidate);
            if (k != null) {
               return k.toString();
            }
         } catch (Throwable e) {
         }

         try {
            Method getKey2 = class_7923.field_41194.getClass().getMethod("method_10221", Object.class);
            Object k2 = getKey2.invoke(class_7923.field_41194, candidate);
            if (k2 != null) {
               return k2.toString();
            }
         } catch (Throwable e) {
         }

         return candidate.toString();
      } catch (Throwable t) {
         // Any throw outside the inner tries, including one from the final toString, yields
         // "minecraft:none".
         return "minecraft:none";
      }
   }
}
