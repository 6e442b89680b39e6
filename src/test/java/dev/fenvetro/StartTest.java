/*
 * Checks what Launcher.load registers and how RollingStockCatalog handles bad indices and
 * definitions. The first test looks up items by id in class_7923.field_41178, the parts from
 * PART_IDS first and then one item for each catalog definition, and requires the tools tab to list
 * exactly those items in that order.
 */
package dev.fenvetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.fenvetro.network.CurvePlacementPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.Launcher;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void loadingRegistersTheEntityItemsPayloadAndRendererAndFillsTheToolsTab() throws Exception {
        assertEquals(FenveTro.MOD_ID, Launcher.load());
        assertSame(FenveTro.ROLLING_STOCK_ENTITY, class_7923.field_41177.method_10223(FenveTro.id("sd40")));
        class_238 box = FenveTro.ROLLING_STOCK_ENTITY.method_5883(new class_1937(false)).method_5829();
        // The entity's box spans 1.4 on the first pair of fields compared and 2.2 on the second.
        assertEquals(1.4, box.field_1320 - box.field_1323, 1e-6);
        assertEquals(2.2, box.field_1325 - box.field_1322, 1e-6);

        List<class_1792> expected = new ArrayList<>();
        FenveTro.PART_IDS.forEach(id -> expected.add(class_7923.field_41178.method_10223(FenveTro.id(id))));
        RollingStockCatalog.definitions().forEach(definition ->
            expected.add(class_7923.field_41178.method_10223(FenveTro.id(definition.id()))));
        // The 26 items must all be distinct and registered, so no id is missing or repeated.
        assertEquals(26, expected.stream().distinct().filter(item -> item != null).count());
        assertEquals(expected, Launcher.toolsTab().stream().map(class_1799::method_7909).toList());

        assertNotNull(PayloadTypeRegistry.playC2S().get(CurvePlacementPayload.TYPE));
        assertNotNull(ServerPlayNetworking.getReceiver(CurvePlacementPayload.TYPE));
        assertNotNull(EntityRendererRegistry.get(FenveTro.ROLLING_STOCK_ENTITY));
    }

    @Test
    void catalogFallsBackToItsFirstEntryAndRefusesBrokenDefinitions() {
        List<RollingStockDefinition> definitions = RollingStockCatalog.definitions();
        assertEquals(List.of("sd40", "boxcar"), definitions.stream().map(RollingStockDefinition::id).toList());
        // Indices -1 and 2 fall outside the two definitions and return the first one, and an
        // unknown id gives index 0.
        assertSame(definitions.getFirst(), RollingStockCatalog.get(-1));
        assertSame(definitions.getFirst(), RollingStockCatalog.get(2));
        assertEquals(0, RollingStockCatalog.indexOf("nope"));
        assertEquals(1, RollingStockCatalog.indexOf("boxcar"));
        // Out-of-range types 99 and -1 give the first item and SD40_ITEM.
        assertSame(FenveTro.ROLLING_STOCK_ITEMS.getFirst(), FenveTro.itemForType(99));
        assertSame(FenveTro.SD40_ITEM, FenveTro.itemForType(-1));

        // Pairing a two-entry list with a one-entry list is refused, and so is an otherwise
        // matching definition whose last argument is 7.
        assertThrows(IllegalArgumentException.class, () -> new RollingStockDefinition("x", "X", "x.obj",
            List.of("a.png", "b.png"), List.of("A"), null, 0.5, false, 1.0, 0.0, 1));
        assertThrows(IllegalArgumentException.class, () -> new RollingStockDefinition("x", "X", "x.obj",
            List.of("a.png"), List.of("A"), null, 0.5, false, 1.0, 0.0, 7));
    }
}
