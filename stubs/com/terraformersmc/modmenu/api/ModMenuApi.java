package com.terraformersmc.modmenu.api;

/** Stand-in for ModMenu's ModMenuApi entrypoint type. */
public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() { return parent -> null; }
}
