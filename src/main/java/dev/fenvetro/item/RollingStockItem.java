/*
 * Places a rolling-stock entity on a straight Create track block when the item is used on it. The
 * block must be an ITrackBlock, and nearestAxis picks a heading from the player's look, or from +X
 * when there is no player. Once past the field_9236 early return, the entity is created and tagged
 * with this item's rollingStockType. It is lifted from the block centre by the track's centre
 * elevation plus the definition's trackOffset along the up normal, then spawned only if its box is
 * free.
 */
package dev.fenvetro.item;

import com.simibubi.create.content.trains.track.ITrackBlock;

import dev.fenvetro.entity.Sd40Entity;

import java.util.Comparator;

import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;

public final class RollingStockItem extends class_1792 {
    /**
     * One entity type can back several items, because each item differs only by the
     * rollingStockType it writes onto the created entity.
     */
    private final class_1299<Sd40Entity> entityType;
    private final int rollingStockType;

    public RollingStockItem(class_1792.class_1793 properties, class_1299<Sd40Entity> entityType, int rollingStockType) {
        super(properties);
        this.entityType = entityType;
        this.rollingStockType = rollingStockType;
    }

    public int rollingStockType() {
        return rollingStockType;
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 level = context.method_8045();
        class_2338 trackPos = context.method_8037();
        class_2680 state = level.method_8320(trackPos);
        // Anything that is not a Create track block returns field_5811 before any work is done.
        if (!(state.method_26204() instanceof ITrackBlock track)) {
            return class_1269.field_5811;
        }

        class_1657 player = context.method_8036();
        class_243 look = player == null ? new class_243(1, 0, 0) : player.method_5720();
        class_243 axis = nearestAxis(track, level, trackPos, state, look);
        if (axis == null) {
            return class_1269.field_5814;
        }

        // The axis check runs before this return, so both values of field_9236 give field_5814 for
        // track with no usable axis; only past here is an entity created.
        if (level.field_9236) {
            return class_1269.field_5812;
        }

        var rollingStock = entityType.method_5883(level);
        if (rollingStock == null) {
            return class_1269.field_5814;
        }
        rollingStock.setRollingStockType(rollingStockType);
        class_243 trackCenter = class_243.method_24955(trackPos)
                .method_1031(0.0, track.getElevationAtCenter(level, trackPos, state), 0.0);
        class_243 upNormal = track.getUpNormal(level, trackPos, state).method_1029();
        // The offset is applied along the normalised up vector, so on tilted track the entity is
        // pushed off the pure vertical.
        class_243 center = trackCenter.method_1019(upNormal.method_1021(rollingStock.getDefinition().trackOffset()));
        rollingStock.snapToTrack(center, axis);
        // The box check runs after snapToTrack so it tests the final pose; a blocked spot returns
        // field_5814 and the stack is left untouched.
        if (!level.method_8587(rollingStock, rollingStock.method_5829())) {
            return class_1269.field_5814;
        }

        level.method_8649(rollingStock);
        class_1799 stack = context.method_8041();
        // A null player also uses up the item; only a player whose field_7477 ability is set keeps
        // it.
        if (player == null || !player.method_31549().field_7477) {
            stack.method_7934(1);
        }
        return class_1269.field_21466;
    }

    // Picks the track axis most aligned with the horizontal look direction, flipped to face along it.
    private static class_243 nearestAxis(ITrackBlock track, class_1937 level, class_2338 pos, class_2680 state, class_243 look) {
        // Looking straight up or down leaves a near-zero vector, so +X stands in to keep the
        // target direction defined.
        class_243 horizontalLook = look.method_18805(1.0, 0.0, 1.0);
        if (horizontalLook.method_1027() < 1.0E-6) {
            horizontalLook = new class_243(1, 0, 0);
        }
        class_243 target = horizontalLook.method_1029();

        // The absolute dot product scores an axis pointing away the same as one pointing toward
        // the target. For example, target (1,0,0) against axes (0,0,1) and (-1,0,0) scores 0 and
        // 1, so (-1,0,0) wins. Zero-length axes are dropped, and an empty result gives null.
        class_243 axis = track.getTrackAxes(level, pos, state).stream()
                .filter(candidate -> candidate.method_1027() > 1.0E-6)
                .max(Comparator.comparingDouble(candidate -> Math.abs(candidate.method_1029().method_1026(target))))
                .orElse(null);
        if (axis == null) {
            return null;
        }

        axis = axis.method_1029();
        // Continuing the example, (-1,0,0)·(1,0,0) = -1 < 0, so the result is (1,0,0).
        return axis.method_18805(1.0, 0.0, 1.0).method_1026(target) < 0 ? axis.method_1021(-1.0) : axis;
    }
}
