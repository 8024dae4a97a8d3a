package net.mcreator.pocketvillagers.init;

public class PocketVillagersModScreens {

    // Implemented by the cube screens; the sync payloads push menu state through it.
    public interface FabricScreenAccessor {
        void updateMenuState(int elementType, String name, Object elementState);
    }
}
