/*
 * Registers one entity type, a fixed list of plain component items and one vehicle item per
 * catalog definition, then routes a client-to-server curve-placement packet to its handler and
 * adds every item to an item group. Static fields initialize in declaration order: the entity
 * type, then the part items, then the vehicle items (which loads RollingStockCatalog), then
 * SD40_ITEM, which reads the vehicle list. Each vehicle item holds the shared entity type and its
 * catalog index, so that index also serves as the type number itemForType accepts.
 */
package dev.fenvetro;

import dev.fenvetro.entity.Sd40Entity;
import dev.fenvetro.item.RollingStockItem;
import dev.fenvetro.network.CurvePlacementHandler;
import dev.fenvetro.network.CurvePlacementPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FenveTro implements ModInitializer {
    public static final String MOD_ID = "traincraft_create";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * A single entity type backs every vehicle; which model and textures it shows comes from the
     * definition the entity carries.
     */
    public static final class_1299<Sd40Entity> ROLLING_STOCK_ENTITY = class_2378.method_10230(
        class_7923.field_41177,
        id("sd40"),
        class_1299.class_1300.<Sd40Entity>method_5903(Sd40Entity::new, class_1311.field_17715)
            .method_17687(1.4f, 2.2f)
            .method_27299(12)
            .method_27300(1)
            .method_5905("sd40"));

    /**
     * The order here fixes the registration order and, through the LinkedHashMap below, the order
     * the parts appear in the item group.
     */
    public static final List<String> PART_IDS = List.of(
        "wooden_bogie", "wooden_frame", "wooden_cab", "iron_bogie", "iron_frame",
        "iron_cab", "iron_chimney", "iron_firebox", "iron_boiler", "bogie",
        "steel_frame", "steel_cab", "steel_chimney", "boiler", "firebox",
        "controls", "diesel_engine", "electric_motor", "generator", "seats",
        "transformer", "transmission", "copper_wire", "steel");

    /**
     * Must stay below PART_IDS, because static fields initialize top to bottom and
     * registerPartItems would otherwise iterate a null list.
     */
    public static final Map<String, class_1792> PART_ITEMS = registerPartItems();

    public static final List<class_1792> ROLLING_STOCK_ITEMS = registerRollingStockItems();
    /**
     * Relies on ROLLING_STOCK_ITEMS already being set; if no "sd40" definition exists, indexOf
     * returns 0 and this becomes the first catalog vehicle.
     */
    public static final class_1792 SD40_ITEM =
        ROLLING_STOCK_ITEMS.get(RollingStockCatalog.indexOf("sd40"));

    @Override
    public void onInitialize() {
        // The payload type is registered before the receiver that handles it.
        PayloadTypeRegistry.playC2S().register(CurvePlacementPayload.TYPE,
            CurvePlacementPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(CurvePlacementPayload.TYPE,
            (payload, context) -> CurvePlacementHandler.handle(context.player(), payload));

        // Parts are added in PART_IDS order, then vehicles in catalog order.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
            PART_ITEMS.values().forEach(entries::method_45421);
            ROLLING_STOCK_ITEMS.forEach(entries::method_45421);
        });

        LOGGER.info("Registered {} Traincraft components and {} vehicles for Create tracks",
            PART_ITEMS.size(), ROLLING_STOCK_ITEMS.size());
    }

    /**
     * Out-of-range types fall back to SD40_ITEM; with three vehicles, type 1 gives the second item
     * while -1 or 3 give SD40_ITEM.
     */
    public static class_1792 itemForType(int type) {
        return type >= 0 && type < ROLLING_STOCK_ITEMS.size()
            ? ROLLING_STOCK_ITEMS.get(type) : SD40_ITEM;
    }

    private static List<class_1792> registerRollingStockItems() {
        List<RollingStockDefinition> definitions = RollingStockCatalog.definitions();
        ArrayList<class_1792> result = new ArrayList<>(definitions.size());
        // The loop index passed to each item equals its position in both this list and the
        // catalog, so ROLLING_STOCK_ITEMS.get(type) and RollingStockCatalog.get(type) describe the
        // same vehicle.
        for (int index = 0; index < definitions.size(); index++) {
            RollingStockDefinition definition = definitions.get(index);
            result.add(class_2378.method_10230(class_7923.field_41178, id(definition.id()),
                new RollingStockItem(new class_1792.class_1793().method_7889(1), ROLLING_STOCK_ENTITY, index)));
        }
        return List.copyOf(result);
    }

    private static Map<String, class_1792> registerPartItems() {
        Map<String, class_1792> result = new LinkedHashMap<>();
        for (String id : PART_IDS) {
            result.put(id, class_2378.method_10230(class_7923.field_41178, id(id),
                new class_1792(new class_1792.class_1793())));
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Namespaces a path under MOD_ID, so id("sd40") yields traincraft_create:sd40.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
