/*
 * Writes a stack to a compound that holds only an "id" string and an integer "Count", and reads
 * such a compound back into a new stack. Reading calls the tag getters by reflection and accepts
 * either a plain value or an Optional. It then looks the id up in class_7923.field_41178 through
 * method_17966 and, if that fails, method_10223, unwrapping Optionals and holder-like objects with
 * get() or value(). No other stack data is written or read, so a round trip keeps only the item
 * and the count. Every failure path yields class_1799.field_8037.
 */
package net.mcreator.pocketvillagers.util;

import java.lang.reflect.Method;
import java.util.Optional;

import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ItemStackNbtUtil {
   private ItemStackNbtUtil() {
   }

   /**
    * Invokes a getter that takes one String argument, found by name on the tag's runtime class. It
    * returns null when the method is missing or throws, and callers treat null as "keep the
    * default".
    */
   private static Object invokeTagGetter(class_2487 tag, String method, String key) {
      try {
         Method m = tag.getClass().getMethod(method, String.class);
         return m.invoke(tag, key);
      } catch (Throwable t) {
         return null;
      }
   }

   public static class_2487 serializeItemStack(class_1799 stack) {
      class_2487 out = new class_2487();
      // A null stack, or one for which method_7960 is true, returns the compound with no id and no
      // Count.
      if (stack != null && !stack.method_7960()) {
         try {
            class_1792 item = stack.method_7909();

            try {
               class_2960 key = class_7923.field_41178.method_10221(item);
               // Uses item.toString() when the registry gives no key or throws, so the stored id
               // may not parse back into an item.
               out.method_10582("id", key == null ? item.toString() : key.toString());
            } catch (Throwable t) {
               out.method_10582("id", item.toString());
            }

            // If anything in this block throws after id is written, Count is absent and reading
            // defaults it to 1.
            out.method_10569("Count", stack.method_7947());
         } catch (Throwable e) {
         }

         return out;
      } else {
         return out;
      }
   }

   public static class_1799 deserializeItemStack(class_2487 tag) {
      if (tag == null) {
         return class_1799.field_8037;
      } else {
         try {
            // id stays "" unless the getter yields a String or a present Optional. An empty id
            // skips the lookup, and the method returns field_8037.
            String id = "";

            // Tag getters may return plain values or Optionals depending on the game version
            try {
               Object maybe = invokeTagGetter(tag, "method_10558", "id");
               if (maybe instanceof String) {
                  id = (String)maybe;
               } else if (maybe instanceof Optional) {
                  try {
                     Optional<?> opt = (Optional<?>)maybe;
                     if (opt.isPresent()) {
                        Object un = opt.get();
                        if (un != null) {
                           id = String.valueOf(un);
                        }
                     }
                  } catch (Throwable e) {
                  }
               }
            } catch (Throwable e) {
            }

            // Count stays 1 when the key is missing or the getter returns something other than an
            // Integer.
            int cnt = 1;

            try {
               Object maybe = invokeTagGetter(tag, "method_10550", "Count");
               if (maybe instanceof Integer) {
                  cnt = (Integer)maybe;
               } else if (maybe instanceof Optional) {
                  try {
                     Optional<?> opt = (Optional<?>)maybe;
                     if (opt.isPresent()) {
                        Object un = opt.get();
                        if (un instanceof Integer) {
                           cnt = (Integer)un;
                        }
                     }
                  } catch (Throwable e) {
                  }
               }
            } catch (Throwable e) {
            }

            if (id != null && !id.isEmpty()) {
               try {
                  // If Compat.parseResourceLocation throws, the surrounding catch leads to
                  // field_8037.
                  class_2960 rl = Compat.parseResourceLocation(id);
                  Object registryResult = null;

                  try {
                     registryResult = class_7923.field_41178.method_17966(rl);
                  } catch (Throwable e) {
                  }

                  class_1792 item = null;

                  try {
                     if (registryResult instanceof Optional) {
                        try {
                           Optional<?> opt = (Optional)registryResult;
                           if (opt.isPresent()) {
                              Object un = opt.get();
                              if (un instanceof class_1792) {
                                 item = (class_1792)un;
                              }
                           }
                        } catch (Throwable e) {
                        }
                     } else if (registryResult instanceof class_1792) {
                        item = (class_1792)registryResult;
                     }
                  } catch (Throwable e) {
                  }

                  // The second lookup, through method_10223, runs only when the first produced no
                  // class_1792.
                  if (item == null) {
                     try {
                        Object reg2 = null;

                        try {
                           reg2 = class_7923.field_41178.method_10223(rl);
                        } catch (Throwable e) {
                        }

                        if (reg2 instanceof class_1792) {
                           item = (class_1792)reg2;
                        } else if (reg2 instanceof Optional) {
                           try {
                              Optional<?> opt = (Optional)reg2;
                              if (opt.isPresent()) {
                                 Object un = opt.get();
                                 if (un instanceof class_1792) {
                                    item = (class_1792)un;
                                 } else if (un != null) {
                                    // Unwrap holder-like values
                                    try {
                                       // Both get() and value() are tried. If both return an item,
                                       // the value() result is kept because it is assigned last.
                                       Method m = un.getClass().getMethod("get");
                                       Object val = m.invoke(un);
                                       if (val instanceof class_1792) {
                                          item = (class_1792)val;
                                       }
                                    } catch (Throwable e) {
                                    }

                                    try {
                                       Method m2 = un.getClass().getMethod("value");
                                       Object val2 = m2.invoke(un);
                                       if (val2 instanceof class_1792) {
                                          item = (class_1792)val2;
                                       }
                                    } catch (Throwable e) {
                                    }
                                 }
                              }
                           } catch (Throwable e) {
                           }
                        }
                     } catch (Throwable e) {
                     }
                  }

                  if (item != null) {
                     // Math.max keeps the count at least 1; for example, a stored Count of 0 or -3
                     // builds a stack of 1.
                     return new class_1799(item, Math.max(1, cnt));
                  }
               } catch (Throwable e) {
               }
            }
         } catch (Throwable e) {
         }

         return class_1799.field_8037;
      }
   }
}
