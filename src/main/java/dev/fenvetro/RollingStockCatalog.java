/*
 * Loads the vehicle definitions once, on first use of the class, from a JSON resource at a fixed
 * path, and builds an id-to-position index over them. DEFINITIONS must be declared before
 * INDEX_BY_ID because indexDefinitions reads it during static initialization. Lookups never throw
 * on bad input: unknown ids and out-of-range indexes both resolve to the first definition.
 */
package dev.fenvetro;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RollingStockCatalog {
    private static final List<RollingStockDefinition> DEFINITIONS = load();
    private static final Map<String, Integer> INDEX_BY_ID = indexDefinitions();

    private RollingStockCatalog() {}

    public static List<RollingStockDefinition> definitions() {
        return DEFINITIONS;
    }

    /**
     * load guarantees a non-empty list, so getFirst is always available; get(-1) and get(size)
     * both return the first entry.
     */
    public static RollingStockDefinition get(int index) {
        return index < 0 || index >= DEFINITIONS.size() ? DEFINITIONS.getFirst() : DEFINITIONS.get(index);
    }

    public static int indexOf(String id) {
        return INDEX_BY_ID.getOrDefault(id, 0);
    }

    /**
     * Every exception raised while reading, including the two thrown inside the try, is rethrown
     * as one IllegalStateException wrapping its cause, so a bad catalog fails class
     * initialization.
     */
    private static List<RollingStockDefinition> load() {
        String resource = "/assets/traincraft_create/rolling_stock.json";
        try (InputStream input = RollingStockCatalog.class.getResourceAsStream(resource)) {
            if (input == null) {
                throw new IllegalStateException("Missing " + resource);
            }
            Type type = new TypeToken<List<RollingStockDefinition>>() {}.getType();
            List<RollingStockDefinition> definitions = new Gson().fromJson(
                new InputStreamReader(input, StandardCharsets.UTF_8), type);
            if (definitions == null || definitions.isEmpty()) {
                throw new IllegalStateException("No rolling stock in " + resource);
            }
            return List.copyOf(definitions);
        } catch (Exception exception) {
            throw new IllegalStateException("Could not load the Traincraft rolling-stock catalog", exception);
        }
    }

    private static Map<String, Integer> indexDefinitions() {
        Map<String, Integer> result = new HashMap<>();
        for (int index = 0; index < DEFINITIONS.size(); index++) {
            String id = DEFINITIONS.get(index).id();
            // put returns the earlier index when an id repeats, so a non-null result means a
            // duplicate.
            if (result.put(id, index) != null) {
                throw new IllegalStateException("Duplicate rolling-stock id " + id);
            }
        }
        return Map.copyOf(result);
    }
}
