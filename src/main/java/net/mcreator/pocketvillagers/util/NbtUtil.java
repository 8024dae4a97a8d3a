/*
 * Reads values out of compound and list tags so that a null tag, a missing key, a wrong result
 * type or a changed getter signature never escapes as an exception. Each getter finds the tag
 * method by name through reflection. It accepts either the plain value or an Optional wrapping it,
 * and otherwise returns the caller's default or a fresh empty tag. The methods are looked up again
 * on every call, so the class keeps no shared state and needs no call order.
 */
package net.mcreator.pocketvillagers.util;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.class_2487;
import net.minecraft.class_2499;

public final class NbtUtil {
   private NbtUtil() {
   }

   /**
    * Never returns null. A null tag or any unusable result gives a new empty class_2487 that is
    * not attached to tag, so writes to it are not stored anywhere.
    */
   public static class_2487 getCompoundSafe(class_2487 tag, String key) {
      if (tag == null) {
         return new class_2487();
      } else {
         try {
            Method m = tag.getClass().getMethod("method_10562", String.class);
            Object maybe = m.invoke(tag, key);
            if (maybe instanceof class_2487) {
               return (class_2487)maybe;
            }

            if (maybe instanceof Optional) {
               try {
                  Optional<?> opt = (Optional)maybe;
                  if (opt.isPresent()) {
                     Object un = opt.get();
                     if (un instanceof class_2487) {
                        return (class_2487)un;
                     }
                  }
               } catch (Throwable e) {
               }
            }
         } catch (Throwable e) {
         }

         return new class_2487();
      }
   }

   /**
    * def is returned for a null tag, a missing method, a non-String result, an empty Optional or
    * null Optional content. Present content of another type is converted with String.valueOf.
    */
   public static String getStringSafe(class_2487 tag, String key, String def) {
      if (tag == null) {
         return def;
      } else {
         try {
            Method m = tag.getClass().getMethod("method_10558", String.class);
            Object maybe = m.invoke(tag, key);
            if (maybe instanceof String) {
               return (String)maybe;
            } else if (maybe instanceof Optional) {
               try {
                  Optional<?> opt = (Optional)maybe;
                  if (opt.isPresent()) {
                     Object un = opt.get();
                     return un == null ? def : String.valueOf(un);
                  } else {
                     return def;
                  }
               } catch (Throwable e) {
                  return def;
               }
            } else {
               return def;
            }
         } catch (Throwable e) {
            return def;
         }
      }
   }

   /**
    * Only an Integer, or an Optional holding an Integer, is accepted; any other result type, such
    * as a Long, gives def.
    */
   public static int getIntSafe(class_2487 tag, String key, int def) {
      if (tag == null) {
         return def;
      } else {
         try {
            Method m = tag.getClass().getMethod("method_10550", String.class);
            Object maybe = m.invoke(tag, key);
            if (maybe instanceof Integer) {
               return (Integer)maybe;
            } else if (maybe instanceof Optional) {
               try {
                  Optional<?> opt = (Optional)maybe;
                  if (opt.isPresent()) {
                     Object un = opt.get();
                     return un instanceof Integer ? (Integer)un : def;
                  } else {
                     return def;
                  }
               } catch (Throwable e) {
                  return def;
               }
            } else {
               return def;
            }
         } catch (Throwable e) {
            return def;
         }
      }
   }

   /**
    * The byte is widened to int on return, so a stored byte of -1 comes back as -1, not 255.
    */
   public static int getByteSafe(class_2487 tag, String key, int def) {
      if (tag == null) {
         return def;
      } else {
         try {
            Method m = tag.getClass().getMethod("method_10571", String.class);
            Object maybe = m.invoke(tag, key);
            if (maybe instanceof Byte) {
               return (Byte)maybe;
            } else if (maybe instanceof Optional) {
               try {
                  Optional<?> opt = (Optional)maybe;
                  if (opt.isPresent()) {
                     Object un = opt.get();
                     return un instanceof Byte ? (Byte)un : def;
                  } else {
                     return def;
                  }
               } catch (Throwable e) {
                  return def;
               }
            } else {
               return def;
            }
         } catch (Throwable e) {
            return def;
         }
      }
   }

   /**
    * Follows the same pattern through method_10577; any result that is not a Boolean gives def.
    */
   public static boolean getBooleanSafe(class_2487 tag, String key, boolean def) {
      if (tag == null) {
         return def;
      } else {
         try {
            Method m = tag.getClass().getMethod("method_10577", String.class);
            Object maybe = m.invoke(tag, key);
            if (maybe instanceof Boolean) {
               return (Boolean)maybe;
            } else if (maybe instanceof Optional) {
               try {
                  Optional<?> opt = (Optional)maybe;
                  if (opt.isPresent()) {
                     Object un = opt.get();
                     return un instanceof Boolean ? (Boolean)un : def;
                  } else {
                     return def;
                  }
               } catch (Throwable e) {
                  return def;
               }
            } else {
               return def;
            }
         } catch (Throwable e) {
            return def;
         }
      }
   }

   /**
    * Unlike the other getters, this one accepts no Optional form: any result that is not a
    * class_2499 gives a new empty list.
    */
   public static class_2499 getListSafe(class_2487 tag, String key) {
      if (tag == null) {
         return new class_2499();
      } else {
         try {
            // 10 is the compound tag type id
            Method m = tag.getClass().getMethod("method_10554", String.class, int.class);
            Object maybe = m.invoke(tag, key, 10);
            if (maybe instanceof class_2499) {
               return (class_2499)maybe;
            }
         } catch (Throwable e) {
         }

         return new class_2499();
      }
   }

   /**
    * Tries the reflective method_10602 first, then a direct method_10534 call, and returns a new
    * empty compound when neither yields a class_2487.
    */
   public static class_2487 getCompoundFromList(class_2499 list, int index) {
      if (list == null) {
         return new class_2487();
      } else {
         try {
            Method m = list.getClass().getMethod("method_10602", int.class);
            Object maybe = m.invoke(list, index);
            if (maybe instanceof class_2487) {
               return (class_2487)maybe;
            }

            if (maybe instanceof Optional) {
               try {
                  Optional<?> opt = (Optional)maybe;
                  if (opt.isPresent()) {
                     Object un = opt.get();
                     if (un instanceof class_2487) {
                        return (class_2487)un;
                     }
                  }
               } catch (Throwable e) {
               }
            }
         } catch (Throwable e) {
         }

         try {
            // This direct call is reached when the reflective lookup throws or returns neither a
            // compound nor a present Optional holding one.
            Object o = list.method_10534(index);
            if (o instanceof class_2487) {
               return (class_2487)o;
            }
         } catch (Throwable e) {
         }

         return new class_2487();
      }
   }
}
