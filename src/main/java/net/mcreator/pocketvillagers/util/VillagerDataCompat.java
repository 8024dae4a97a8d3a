/*
 * Reads and rebuilds class_3850 values across differing accessor names. A static block resolves
 * candidate methods once at class load and stores them in the private static Method fields. Each
 * getter tries its first cached method, then its second, then a field or method reached by a plain
 * name. The with-methods try a cached method, then every public method of that name, then any
 * three-argument constructor, and return the input unchanged when all of these fail. The
 * key-string helpers pass the extracted objects to VillagerDataHandler.toRegistryKeyString, and
 * isUnemployed combines that result with other villager checks.
 */
package net.mcreator.pocketvillagers.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.class_1646;
import net.minecraft.class_3850;

public class VillagerDataCompat {
   /**
    * Each of these is set once in the static block and stays null when its name is not found; the
    * accessors then skip it.
    */
   private static Method mGetProfession;
   private static Method mProfession;
   private static Method mType;
   private static Method mGetType;
   private static Method mLevel;
   private static Method mGetLevel;
   private static Method mWithProfession;
   private static Method mWithType;

   /**
    * Returns null for null input or when every route fails. Otherwise it returns the untyped
    * object the accessor gave, for use with toRegistryKeyString or the with-methods.
    */
   public static Object getProfessionObject(class_3850 vd) {
      if (vd == null) {
         return null;
      } else {
         try {
            if (mGetProfession != null) {
               return mGetProfession.invoke(vd);
            }
         } catch (Throwable e) {
         }

         try {
            if (mProfession != null) {
               return mProfession.invoke(vd);
            }
         } catch (Throwable e) {
         }

         // Reads a declared field named "profession" directly; a missing field or refused access
         // ends in null.
         try {
            Field f = class_3850.class.getDeclaredField("profession");
            f.setAccessible(true);
            return f.get(vd);
         } catch (Throwable e) {
            return null;
         }
      }
   }

   public static Object getTypeObject(class_3850 vd) {
      if (vd == null) {
         return null;
      } else {
         try {
            if (mGetType != null) {
               return mGetType.invoke(vd);
            }
         } catch (Throwable e) {
         }

         try {
            if (mType != null) {
               return mType.invoke(vd);
            }
         } catch (Throwable e) {
         }

         try {
            Field f = class_3850.class.getDeclaredField("type");
            f.setAccessible(true);
            return f.get(vd);
         } catch (Throwable e) {
            return null;
         }
      }
   }

   /**
    * Defaults to 1 for null input or when no route works. A non-Integer return fails the cast, and
    * the next route is tried.
    */
   public static int getLevel(class_3850 vd) {
      if (vd == null) {
         return 1;
      } else {
         try {
            if (mGetLevel != null) {
               return (Integer)mGetLevel.invoke(vd);
            }
         } catch (Throwable e) {
         }

         try {
            if (mLevel != null) {
               return (Integer)mLevel.invoke(vd);
            }
         } catch (Throwable e) {
         }

         try {
            Method m = class_3850.class.getMethod("getLevel");
            return (Integer)m.invoke(vd);
         } catch (Throwable e) {
            return 1;
         }
      }
   }

   /**
    * Returns null only for null vd. Otherwise it returns either a class_3850 built with the new
    * profession or vd itself, so a non-null result does not prove the change happened.
    */
   public static class_3850 withProfession(class_3850 vd, Object profession) {
      if (vd == null) {
         return null;
      } else {
         try {
            if (mWithProfession != null) {
               Object o = mWithProfession.invoke(vd, profession);
               if (o instanceof class_3850) {
                  return (class_3850)o;
               }
            }
         } catch (Throwable e) {
         }

         try {
            Method[] methods = class_3850.class.getMethods();

            // Tries every public method named withProfession in turn; one whose parameters don't
            // fit throws, and the loop moves on to the next.
            for(Method m : methods) {
               if (m.getName().equals("withProfession")) {
                  try {
                     Object o = m.invoke(vd, profession);
                     if (o instanceof class_3850) {
                        return (class_3850)o;
                     }
                  } catch (Throwable e) {
                  }
               }
            }
         } catch (Throwable e) {
         }

         // Last resort: build a new instance through a (type, profession, level) constructor
         try {
            Object typeObj = getTypeObject(vd);
            int level = getLevel(vd);

            for(Constructor<?> c : class_3850.class.getDeclaredConstructors()) {
               try {
                  c.setAccessible(true);
                  Class<?>[] pts = c.getParameterTypes();
                  // Any three-parameter constructor is tried with (type, profession, level); if
                  // the order or the types don't match, it throws and the next constructor is
                  // tried.
                  if (pts.length == 3) {
                     Object instance = c.newInstance(typeObj, profession, level);
                     if (instance instanceof class_3850) {
                        return (class_3850)instance;
                     }
                  }
               } catch (Throwable e) {
               }
            }
         } catch (Throwable e) {
         }

         return vd;
      }
   }

   /**
    * Works like withProfession, but replaces the type and keeps the current profession and level.
    */
   public static class_3850 withType(class_3850 vd, Object type) {
      if (vd == null) {
         return null;
      } else {
         try {
            if (mWithType != null) {
               Object o = mWithType.invoke(vd, type);
               if (o instanceof class_3850) {
                  return (class_3850)o;
               }
            }
         } catch (Throwable e) {
         }

         try {
            Method[] methods = class_3850.class.getMethods();

            for(Method m : methods) {
               if (m.getName().equals("withType")) {
                  try {
                     Object o = m.invoke(vd, type);
                     if (o instanceof class_3850) {
                        return (class_3850)o;
                     }
                  } catch (Throwable e) {
                  }
               }
            }
         } catch (Throwable e) {
         }

         try {
            Object profObj = getProfessionObject(vd);
            int level = getLevel(vd);

            for(Constructor<?> c : class_3850.class.getDeclaredConstructors()) {
               try {
                  c.setAccessible(true);
                  Class<?>[] pts = c.getParameterTypes();
                  if (pts.length == 3) {
                     Object instance = c.newInstance(type, profObj, level);
                     if (instance instanceof class_3850) {
                        return (class_3850)instance;
                     }
                  }
               } catch (Throwable e) {
               }
            }
         } catch (Throwable e) {
         }

         return vd;
      }
   }

   public static String professionToKeyString(class_3850 vd) {
      Object p = getProfessionObject(vd);
      return VillagerDataHandler.toRegistryKeyString(p);
   }

   public static String typeToKeyString(class_3850 vd) {
      Object t = getTypeObject(vd);
      return VillagerDataHandler.toRegistryKeyString(t);
   }

   /**
    * A null villager counts as unemployed. The villager counts as employed as soon as one check
    * passes: a profession key other than "minecraft:none" or "none", a non-empty method_8264
    * result, a method_19269 value above zero, or a true professionLocked field. If that field
    * cannot be read, the result is true.
    */
   public static boolean isUnemployed(class_1646 v) {
      if (v == null) {
         return true;
      } else {
         try {
            class_3850 vd = v.method_7231();
            String prof = professionToKeyString(vd);
            if (prof != null && !prof.isEmpty() && !"minecraft:none".equals(prof) && !"none".equals(prof)) {
               return false;
            }
         } catch (Throwable e) {
         }

         try {
            if (v.method_8264() != null && !v.method_8264().isEmpty()) {
               return false;
            }
         } catch (Throwable e) {
         }

         try {
            if (v.method_19269() > 0) {
               return false;
            }
         } catch (Throwable e) {
         }

         try {
            Field profLockedField = class_1646.class.getDeclaredField("professionLocked");
            profLockedField.setAccessible(true);
            boolean locked = profLockedField.getBoolean(v);
            if (!locked) {
               return true;
            }

            return false;
         } catch (Throwable e) {
            return true;
         }
      }
   }

   // Resolve accessor names used across different game versions
   static {
      try {
         Class<?> cls = class_3850.class;

         try {
            mGetProfession = cls.getMethod("method_16924");
         } catch (Throwable e) {
         }

         try {
            mProfession = cls.getMethod("profession");
         } catch (Throwable e) {
         }

         try {
            mGetType = cls.getMethod("method_16919");
         } catch (Throwable e) {
         }

         try {
            mType = cls.getMethod("type");
         } catch (Throwable e) {
         }

         try {
            mGetLevel = cls.getMethod("method_16925");
         } catch (Throwable e) {
         }

         try {
            mLevel = cls.getMethod("level");
         } catch (Throwable e) {
         }

         // Both with-methods are looked up with an Object parameter only, so a method with a more
         // specific parameter type is not cached here and is reached only through the name scan.
         try {
            mWithProfession = cls.getMethod("withProfession", Object.class);
         } catch (Throwable e) {
         }

         try {
            mWithType = cls.getMethod("withType", Object.class);
         } catch (Throwable e) {
         }
      } catch (Throwable e) {
      }
   }
}
