/*
 * Sets up the client side at startup: block renderers first, then screen and menu hookups, then
 * receivers for server-to-client payloads. Renderer setup runs outside any try, so an exception
 * there ends initialization before any receiver is registered. Most receivers are reached by class
 * name through reflection, each inside its own guard, so one absent or failing class does not stop
 * the rest. The two payload classes imported directly are called without reflection and their
 * outcome is logged; every other failure is dropped silently.
 */
package net.mcreator.pocketvillagers;

import net.fabricmc.api.ClientModInitializer;
import net.mcreator.pocketvillagers.fabric.network.SyncBreederMenuPayload;
import net.mcreator.pocketvillagers.fabric.network.SyncWorkstationPayload;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocksRenderers;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;

public class PocketVillagersFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Register block renderers
        PocketVillagersModBlocksRenderers.clientLoad();
        // Register screen factories (optional)
        try {
            // Any Throwable, including linkage errors such as NoClassDefFoundError, is swallowed
            // here, so a failure in screen registration leaves the client running without those
            // screens and with no log entry.
            PocketVillagersModScreens.clientLoad();
        } catch (Throwable ignored) {
        }
        try {
            // This has its own guard, so a failure in screen setup does not skip menu client
            // setup.
            PocketVillagersModMenus.clientLoad();
        } catch (Throwable ignored) {
        }

        // Register network packet client receivers (if present)
        registerClientPacketReceivers();
    }

    /**
     * Each block follows one pattern. Class.forName loads and initializes the class, which runs
     * its static initializers. getMethod then finds a public no-argument method, and invoke(null)
     * calls it as a static method. Only NoSuchMethodException leads to the register fallback. If
     * registerClientReceiver exists but throws, the resulting InvocationTargetException skips the
     * fallback and the outer catch swallows it. The outer catch also swallows the
     * NullPointerException that invoke(null) raises when the method is not static.
     */
    private void registerClientPacketReceivers() {
        try {
            // Call registerClientReceiver if available, else register
            try {
                // A ClassNotFoundException ends this attempt quietly. Errors from static
                // initialization, such as ExceptionInInitializerError, are not of that type, so
                // they fall through to the outer catch Throwable.
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.SyncPocketCubePayload");
                try {
                    // getMethod sees only public methods, including inherited ones, and no
                    // parameter types are given here. An overload that takes arguments is
                    // therefore not matched, and the code falls back to register.
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    // fallback to the other method name
                    try {
                        // The fallback runs only when the first method name is absent. Its own
                        // failures, including its absence, are dropped so that the next payload is
                        // still tried.
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        try {
            try {
                // This is the same lookup-then-fallback pattern. Each payload gets its own outer
                // try, so a failure here cannot skip the later registrations.
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.SyncNearbyCubesPayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        // Register the breeder menu sync receiver
        PocketVillagersMod.LOGGER.debug("[CLIENT INIT] Attempting to register SyncBreederMenuPayload...");
        // Unlike the reflective blocks, this call uses the class imported from the fabric.network
        // package, bound at compile time. A failure is logged at error level with its stack trace
        // instead of being dropped.
        try {
            SyncBreederMenuPayload.registerClientReceiver();
            // This is logged only when registerClientReceiver returns normally.
            PocketVillagersMod.LOGGER.debug("[CLIENT INIT] SyncBreederMenuPayload registration completed");
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[CLIENT INIT] Failed to register SyncBreederMenuPayload client receiver", t);
        }

        try {
            try {
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.SyncStorageContentsPayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        // Terminal-specific client receivers
        try {
            try {
                // The lookup is by name, so a renamed or moved class, or a renamed method, is
                // skipped with no message. Any such change has to be mirrored in this string.
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.SyncTerminalFuelPayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        try {
            try {
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.SetTerminalViewPayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        try {
            try {
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        try {
            try {
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.SyncAutoTraderOffersPayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        try {
            try {
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.ClearAutoTraderCachePayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        // Register payload client receivers for the machine menu screens
        try {
            try {
                // This name is in the network package, not the fabric.network package of the class
                // called directly above, so it is a separate lookup. When that class is absent,
                // this block does nothing.
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.SyncBreederMenuPayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        try {
            try {
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.SyncConverterMenuPayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        try {
            try {
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.SyncIronFarmMenuPayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        try {
            try {
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.ClearIronFarmPreviewPayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        try {
            try {
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.SyncMiningMenuPayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        try {
            try {
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.SyncFishingMenuPayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        try {
            try {
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.SyncFarmingMenuPayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        try {
            try {
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.StartIronFarmHologramPayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        // Register SyncFacingYawPayload client receiver
        try {
            try {
                Class<?> c = Class.forName("net.mcreator.pocketvillagers.network.SyncFacingYawPayload");
                try {
                    c.getMethod("registerClientReceiver").invoke(null);
                } catch (NoSuchMethodException nsme) {
                    try {
                        c.getMethod("register").invoke(null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
        } catch (Throwable ignored) {
        }

        // Register workstation sync payload client receiver
        try {
            // Like the breeder payload, this is called directly, and its failure is logged with a
            // stack trace. It is the final step, so a failure here cannot prevent any other
            // registration.
            SyncWorkstationPayload.registerClientReceiver();
            PocketVillagersMod.LOGGER.debug("[CLIENT INIT] SyncWorkstationPayload registration completed");
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("[CLIENT INIT] Failed to register SyncWorkstationPayload client receiver", t);
        }
    }
}
