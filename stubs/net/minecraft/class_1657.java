// Stand-in for Minecraft 1.21.1's PlayerEntity (intermediary class_1657): only what the mod uses,
// and what a player does on the host side: sneaking, the last message, the open screen handler.
package net.minecraft;

import java.util.OptionalInt;

public class class_1657 extends class_1309 {
    private static final class_1299<class_1657> TYPE = class_1299.class_1300
            .<class_1657>method_5903(null, class_1311.field_17715).method_17687(0.6f, 1.8f).method_5905("player");
    private final class_1656 abilities = new class_1656();
    private final class_1661 inventory = new class_1661();
    private boolean sneaking;
    private int nextSyncId;
    public class_1703 field_7512;
    public class_2561 lastMessage;

    public class_1657(class_1937 world) {
        super(TYPE, world);
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean method_21823() {
        return sneaking;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        lastMessage = message;
    }

    public OptionalInt method_17355(class_3908 factory) {
        nextSyncId++;
        field_7512 = factory.createMenu(nextSyncId, inventory, this);
        return OptionalInt.of(nextSyncId);
    }
}
