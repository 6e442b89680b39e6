/*
 * Runs rail vehicles on Create track. On the server, the loaded member of a coupled chain with the
 * smallest UUID computes one shared speed from its rider's input. It then moves every member along
 * straight track pieces or Bezier curves, each with its own ±1 facing sign. On the client it only
 * eases toward received positions and velocity. Coupling is a two-step chain interaction; the
 * pending first pick lives in a static map keyed by player UUID, and each link is stored on both
 * vehicles. Type and livery are synced indexes clamped against RollingStockCatalog, and the
 * definition sets inventory size, menu, name and track height.
 */
package dev.fenvetro.entity;

import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.ITrackBlock;
import com.simibubi.create.content.trains.track.TrackBlockEntity;

import dev.fenvetro.RollingStockCatalog;
import dev.fenvetro.RollingStockDefinition;
import dev.fenvetro.FenveTro;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1262;
import net.minecraft.class_1263;
import net.minecraft.class_1264;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1769;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3917;

import org.jetbrains.annotations.Nullable;

/**
 * Physical rolling stock entity. One entity class serves every rolling stock definition;
 * appearance and inventory size come from the definition selected by its rolling stock type.
 */
public final class Sd40Entity extends class_1297 implements class_1263, class_3908 {
    /**
     * Written on every save; a load that reads a smaller value shifts the entity's Y once in
     * method_5749, and the next save stores this value so the shift is not repeated.
     */
    private static final int TRACK_ALIGNMENT_VERSION = 2;
    /**
     * Used only by the version-1 migration formula in method_5749.
     */
    private static final double CREATE_RAIL_HEAD_HEIGHT = 0.13;
    /**
     * Seat distance from the entity position, measured along the hull's tilted up direction in
     * method_52538.
     */
    private static final double RIDER_HEIGHT = 2.0;
    /**
     * trainSpeed is passed to advanceOnTrack as a distance each tick, so this is blocks per tick;
     * at full throttle 1.0 from rest it is reached after 19 ticks (0.22 / 0.012 ≈ 18.3).
     */
    private static final double MAX_SPEED = 0.22D;
    private static final double ACCELERATION = 0.012D;
    /**
     * 576, compared against the squared value from method_5858 when coupling.
     */
    private static final double MAX_COUPLING_DISTANCE_SQR = 24.0D * 24.0D;
    /**
     * Shared by every instance and not saved: player UUID to the first vehicle that player picked;
     * handleCouplingInteraction removes the entry on that player's next chain use, whatever the
     * outcome.
     */
    private static final Map<UUID, UUID> COUPLING_SELECTIONS = new HashMap<>();
    /**
     * Index into the definition's textures, clamped by setLivery.
     */
    private static final class_2940<Integer> LIVERY =
            class_2945.method_12791(Sd40Entity.class, class_2943.field_13327);
    /**
     * Index into RollingStockCatalog, clamped by setRollingStockType; changing it re-clamps the
     * livery.
     */
    private static final class_2940<Integer> ROLLING_STOCK_TYPE =
            class_2945.method_12791(Sd40Entity.class, class_2943.field_13327);
    /**
     * Always 54 slots, but the accessors below expose only the first inventoryRows * 9, so the
     * rest stay unreachable except through method_5448 and saving.
     */
    private final class_2371<class_1799> inventory = class_2371.method_10213(54, class_1799.field_8037);
    /**
     * Remaining client smoothing ticks; while above zero the position and rotation getters report
     * the lerp target instead of the current values.
     */
    private int lerpSteps;
    private double lerpX;
    private double lerpY;
    private double lerpZ;
    private double lerpYRot;
    private double lerpXRot;
    /**
     * Last velocity received on the client, reapplied every client tick until replaced.
     */
    private class_243 targetDeltaMovement = class_243.field_1353;
    /**
     * Signed; on the leader it is the consist speed, and on each member it is that speed times the
     * member's direction.
     */
    private double trainSpeed;
    /**
     * Each link is recorded on both vehicles; collectLoadedConsist ignores a link the other
     * vehicle does not return.
     */
    @Nullable private UUID frontCoupling;
    @Nullable private UUID rearCoupling;
    /**
     * Block position of the TrackBlockEntity holding the current curve; curveTarget is the key of
     * that curve in its connection map, and both are null on straight track.
     */
    @Nullable private class_2338 curveAnchor;
    @Nullable private class_2338 curveTarget;
    /**
     * Curve parameter kept in 0..1; curveForward says whether the vehicle's facing points toward
     * increasing t.
     */
    private double curveT;
    private boolean curveForward = true;

    public Sd40Entity(class_1299<? extends Sd40Entity> type, class_1937 level) {
        super(type, level);
        this.field_5960 = true;
    }

    /**
     * Places the entity at the given track position, facing along the given track axis.
     * Yaw and pitch are both derived from the axis.
     */
    public void snapToTrack(class_243 position, class_243 trackAxis) {
        // Normalizing keeps asin within its -1..1 domain; yaw uses the same atan2(z, x) convention
        // that forwardAxis reverses, so an axis of (0, 0, 1) gives yaw 90 and pitch 0.
        class_243 axis = trackAxis.method_1029();
        float yaw = (float) Math.toDegrees(Math.atan2(axis.field_1350, axis.field_1352));
        float pitch = (float) Math.toDegrees(Math.asin(axis.field_1351));
        method_33574(position);
        method_36456(yaw);
        method_36457(pitch);
        field_5982 = yaw;
        field_6004 = pitch;
    }

    /**
     * On the server, the loaded rolling-stock entity with the smallest UUID in a coupled chain acts
     * as leader and drives the track movement for the whole chain. On the client, smoothly
     * interpolate towards server position snapshots.
     */
    @Override
    public void method_5773() {
        super.method_5773();
        // Client side: only interpolate and replay velocity, no track logic.
        if (method_37908().field_9236) {
            if (lerpSteps > 0) {
                method_52532(lerpSteps, lerpX, lerpY, lerpZ, lerpYRot, lerpXRot);
                lerpSteps--;
            } else {
                method_23311();
            }
            // Re-applied each tick so the client keeps the server's motion between velocity
            // packets.
            method_18799(targetDeltaMovement);
            return;
        }

        // Every loaded member builds the same chain each tick, and only the smallest UUID
        // proceeds, so the chain moves once per tick however many members tick; members behind an
        // unloaded vehicle form their own chain with their own leader.
        List<ConsistMember> consist = collectLoadedConsist();
        Sd40Entity leader = consist.stream()
                .map(ConsistMember::entity)
                .min((first, second) -> first.method_5667().compareTo(second.method_5667()))
                .orElse(this);
        // Non-leaders are moved by the leader's tickConsist.
        if (leader != this) {
            return;
        }

        tickConsist(consist);
    }

    private void tickConsist(List<ConsistMember> consist) {
        // Breadth-first order starts at the leader, so the rider nearest the leader in coupling
        // steps is the one whose input counts.
        ConsistMember controlledMember = null;
        class_1309 controller = null;
        for (ConsistMember member : consist) {
            class_1309 candidate = member.entity.method_5642();
            if (candidate != null) {
                controlledMember = member;
                controller = candidate;
                break;
            }
        }
        // Only a player gives throttle; any other rider or no rider gives 0 and the speed decays.
        float throttle = controller instanceof class_1657 player ? player.field_6250 : 0.0F;
        if (controlledMember != null) {
            // Throttle follows the controlled vehicle's facing, which may be reversed within the consist.
            throttle *= controlledMember.direction;
        }
        // Small input is ignored so the train coasts instead of creeping.
        if (Math.abs(throttle) > 0.01F) {
            trainSpeed += throttle * ACCELERATION;
        } else {
            // Decay per tick: 0.82 with nobody aboard, 0.94 with a rider who isn't pressing; from
            // 0.22 the stop threshold below is reached after 31 ticks unmanned or 99 ticks manned.
            trainSpeed *= controller == null ? 0.82D : 0.94D;
        }
        // Clamp after adding, so input can never push beyond ±MAX_SPEED.
        trainSpeed = Math.max(-MAX_SPEED, Math.min(MAX_SPEED, trainSpeed));
        // Snap tiny speeds to zero and clear every member's motion without moving anyone this
        // tick.
        if (Math.abs(trainSpeed) < 0.0005D) {
            trainSpeed = 0.0D;
            for (ConsistMember member : consist) {
                member.entity.trainSpeed = 0.0D;
                member.entity.method_18799(class_243.field_1353);
            }
            return;
        }
        boolean movementFailed = false;
        for (ConsistMember member : consist) {
            Sd40Entity vehicle = member.entity;
            // Each member travels along its own facing; a member with direction -1 runs backward
            // along its own axis.
            vehicle.trainSpeed = this.trainSpeed * member.direction;
            class_243 oldPosition = vehicle.method_19538();
            // A failed member is stopped, but the others still move this tick; the shared speed is
            // then zeroed so the whole chain halts from the next tick.
            if (!vehicle.advanceOnTrack(vehicle.trainSpeed)) {
                vehicle.method_18799(class_243.field_1353);
                movementFailed = true;
                continue;
            }
            // Motion is the displacement actually travelled on track, not trainSpeed along the
            // facing.
            vehicle.method_18799(vehicle.method_19538().method_1020(oldPosition));
        }
        if (movementFailed) {
            trainSpeed = 0.0D;
            for (ConsistMember member : consist) {
                member.entity.trainSpeed = 0.0D;
            }
        }
    }

    @Override
    public void method_5759(double x, double y, double z, float yRot, float xRot, int steps) {
        this.lerpX = x;
        this.lerpY = y;
        this.lerpZ = z;
        this.lerpYRot = yRot;
        this.lerpXRot = xRot;
        // Keep client smoothing very short.
        this.lerpSteps = Math.max(1, Math.min(2, steps));
    }

    @Override
    public void method_5750(double x, double y, double z) {
        // Stored so the client tick can keep reapplying it.
        this.targetDeltaMovement = new class_243(x, y, z);
        method_18799(targetDeltaMovement);
    }

    @Override
    public double method_53830() {
        // These five getters report the target while smoothing, so callers see where the entity is
        // heading.
        return lerpSteps > 0 ? lerpX : method_23317();
    }

    @Override
    public double method_53827() {
        return lerpSteps > 0 ? lerpY : method_23318();
    }

    @Override
    public double method_53828() {
        return lerpSteps > 0 ? lerpZ : method_23321();
    }

    @Override
    public float method_53831() {
        return lerpSteps > 0 ? (float) lerpYRot : method_36454();
    }

    @Override
    public float method_53829() {
        return lerpSteps > 0 ? (float) lerpXRot : method_36455();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // Both start at 0, the first catalog entry and its first livery.
        builder.method_56912(LIVERY, 0);
        builder.method_56912(ROLLING_STOCK_TYPE, 0);
    }

    @Override
    protected void method_5749(class_2487 tag) {
        // Load priority: string id, then numeric index, then the id "sd40"; whatever index results
        // is clamped by setRollingStockType.
        if (tag.method_10545("RollingStockId")) {
            setRollingStockType(RollingStockCatalog.indexOf(tag.method_10558("RollingStockId")));
        } else if (tag.method_10545("RollingStockType")) {
            setRollingStockType(tag.method_10550("RollingStockType"));
        } else {
            setRollingStockType(RollingStockCatalog.indexOf("sd40"));
        }
        // Set after the type so it is clamped against the restored definition's textures.
        setLivery(tag.method_10550("Livery"));
        class_1262.method_5429(tag, inventory, method_56673());
        trainSpeed = tag.method_10574("TrainSpeed");
        frontCoupling = tag.method_25928("FrontCoupling") ? tag.method_25926("FrontCoupling") : null;
        rearCoupling = tag.method_25928("RearCoupling") ? tag.method_25926("RearCoupling") : null;
        // The curve is restored only when both keys are present; otherwise the fields keep their
        // defaults and advanceOnTrack starts on straight track.
        if (tag.method_10545("CurveAnchor") && tag.method_10545("CurveTarget")) {
            curveAnchor = class_2338.method_10092(tag.method_10537("CurveAnchor"));
            curveTarget = class_2338.method_10092(tag.method_10537("CurveTarget"));
            curveT = tag.method_10574("CurveT");
            curveForward = tag.method_10577("CurveForward");
        }
        // Older saves used a different vertical offset above the rail (+0.5 from the rail block, or an
        // offset not yet corrected for the model scale); move them to the current track offset.
        int alignmentVersion = tag.method_10550("TrackAlignmentVersion");
        if (alignmentVersion < TRACK_ALIGNMENT_VERSION) {
            // Version 1 example with trackOffset 0.5 and modelScale 2: old offset = 0.13 + 0.37 /
            // 2 = 0.315, so Y moves up by 0.185; version 0 moves Y by trackOffset - 0.5.
            double oldOffset = alignmentVersion == 0
                    ? 0.5
                    : CREATE_RAIL_HEAD_HEIGHT + (getDefinition().trackOffset() - CREATE_RAIL_HEAD_HEIGHT)
                            / getDefinition().modelScale();
            method_5814(method_23317(), method_23318() + getDefinition().trackOffset() - oldOffset, method_23321());
        }
    }

    @Override
    protected void method_5652(class_2487 tag) {
        // Both id and index are written, and the id wins on load, so a reordered catalog still
        // restores the right type.
        tag.method_10582("RollingStockId", getDefinition().id());
        tag.method_10569("RollingStockType", getRollingStockType());
        tag.method_10569("Livery", getLivery());
        tag.method_10569("TrackAlignmentVersion", TRACK_ALIGNMENT_VERSION);
        class_1262.method_5426(tag, inventory, method_56673());
        tag.method_10549("TrainSpeed", trainSpeed);
        if (frontCoupling != null) {
            tag.method_25927("FrontCoupling", frontCoupling);
        }
        if (rearCoupling != null) {
            tag.method_25927("RearCoupling", rearCoupling);
        }
        if (curveAnchor != null && curveTarget != null) {
            tag.method_10544("CurveAnchor", curveAnchor.method_10063());
            tag.method_10544("CurveTarget", curveTarget.method_10063());
            tag.method_10549("CurveT", curveT);
            tag.method_10556("CurveForward", curveForward);
        }
    }

    public int getRollingStockType() {
        return field_6011.method_12789(ROLLING_STOCK_TYPE);
    }

    public void setRollingStockType(int type) {
        // With 3 definitions, 7 becomes 2 and -1 becomes 0; an empty catalog still stores 0.
        int maximum = RollingStockCatalog.definitions().size() - 1;
        field_6011.method_12778(ROLLING_STOCK_TYPE, Math.max(0, Math.min(maximum, type)));
        // Keep the livery index within the range of the new definition.
        setLivery(getLivery());
    }

    public RollingStockDefinition getDefinition() {
        return RollingStockCatalog.get(getRollingStockType());
    }

    public int getLivery() {
        return field_6011.method_12789(LIVERY);
    }

    public void setLivery(int livery) {
        // Same clamp as the type: with 2 textures, a livery of 5 is stored as 1.
        int maximum = getDefinition().textures().size() - 1;
        field_6011.method_12778(LIVERY, Math.max(0, Math.min(maximum, livery)));
    }

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        // Order matters: chain item first, then sneaking opens the inventory, then dye, and only
        // then mounting.
        class_1799 held = player.method_5998(hand);
        if (held.method_31574(class_1802.field_23983)) {
            // Coupling runs only for the server-side player; both sides report the same result to
            // method_29236.
            if (player instanceof class_3222 serverPlayer) {
                handleCouplingInteraction(serverPlayer);
            }
            return class_1269.method_29236(method_37908().field_9236);
        }
        if (player.method_21823()) {
            if (player instanceof class_3222 serverPlayer) {
                // This entity is its own menu provider, so createMenu builds the screen.
                serverPlayer.method_17355(this);
            }
            return class_1269.method_29236(method_37908().field_9236);
        }

        // Dye is considered only when the definition has more than one texture; an unmatched dye
        // falls through to mounting.
        if (held.method_7909() instanceof class_1769 dye && getDefinition().textures().size() > 1) {
            String dyeName = normalizeColor(dye.method_7802().method_7792());
            int livery = -1;
            // The position in liveries becomes the livery index, and setLivery clamps it to the
            // texture count.
            for (int index = 0; index < getDefinition().liveries().size(); index++) {
                // Both sides are normalized, so dye "light_gray" matches livery "Light Grey" as
                // "lightgray".
                if (normalizeColor(getDefinition().liveries().get(index)).equals(dyeName)) {
                    livery = index;
                    break;
                }
            }
            if (livery >= 0) {
                if (!method_37908().field_9236) {
                    setLivery(livery);
                    // The dye is used up unless the player's field_7477 ability flag is set.
                    if (!player.method_31549().field_7477) {
                        held.method_7934(1);
                    }
                }
                return class_1269.method_29236(method_37908().field_9236);
            }
        }

        // Otherwise mount the vehicle if nobody is riding it yet.
        if (method_5782()) {
            return class_1269.field_5811;
        }
        if (!method_37908().field_9236) {
            return player.method_5804(this) ? class_1269.field_21466 : class_1269.field_5811;
        }
        return class_1269.field_5812;
    }

    @Override
    public class_243 method_52538(class_1297 passenger) {
        double pitch = Math.toRadians(method_36455());
        double yaw = Math.toRadians(method_36454());
        // The offset is the hull's up vector times RIDER_HEIGHT: pitch 0 gives (0, 2, 0), and
        // pitch 30 gives 1.73 up and 1.0 backward along the yaw direction, so the seat leans with
        // the hull.
        double alongTrack = -Math.sin(pitch) * RIDER_HEIGHT;
        // Seat the rider above the hull, tilted with the vehicle's pitch.
        return method_19538().method_1031(
                Math.cos(yaw) * alongTrack,
                Math.cos(pitch) * RIDER_HEIGHT,
                Math.sin(yaw) * alongTrack);
    }

    /** The first rider controls the vehicle. */
    @Nullable
    public class_1309 method_5642() {
        // A non-living first passenger gives null, which tickConsist treats as no rider.
        class_1297 passenger = method_31483();
        return passenger instanceof class_1309 living ? living : null;
    }

    @Override
    public boolean method_5787() {
        return !method_37908().field_9236;
    }

    public void setCurveLocation(class_2338 anchor, class_2338 target, double t, class_243 forwardAxis) {
        curveAnchor = anchor.method_10062();
        curveTarget = target.method_10062();
        // t outside 0..1 is clamped, e.g. 1.2 becomes 1.0.
        curveT = Math.max(0.0D, Math.min(1.0D, t));
        BezierConnection connection = getCurveConnection();
        // If the curve cannot be resolved, the previous curveForward is kept.
        if (connection != null) {
            // The facing runs toward increasing t when the curve tangent points within 90 degrees
            // of forwardAxis.
            curveForward = curveTangent(connection, curveT).method_1026(forwardAxis) >= 0.0D;
        }
    }

    // Moves the given distance along the track: follows the current curve if there is one, otherwise
    // snaps to the nearest straight track piece ahead, falling back to a nearby curve.
    private boolean advanceOnTrack(double distance) {
        // A stored curve takes precedence; if its block entity or connection is gone, it is
        // dropped and straight track is tried from here.
        if (curveAnchor != null && curveTarget != null) {
            BezierConnection connection = getCurveConnection();
            if (connection != null) {
                return advanceOnCurve(connection, distance);
            }
            clearCurveLocation();
        }

        class_243 forward = forwardAxis();
        // Aim at the point the move would reach; a negative distance aims behind, while
        // findNearestTrackPoint keeps the axis facing forward, so the vehicle reverses without
        // turning around.
        class_243 tentative = method_19538().method_1019(forward.method_1021(distance));
        TrackPoint trackPoint = findNearestTrackPoint(tentative, forward);
        if (trackPoint != null) {
            moveAlongTrack(trackPoint.position, trackPoint.axis);
            return true;
        }

        // The curve search uses the current position, not the tentative one, then spends the full
        // distance on the curve.
        CurvePoint curvePoint = findNearestCurvePoint(method_19538(), forward);
        if (curvePoint == null) {
            // No track found either way; tickConsist treats this as a failed move and stops the
            // chain.
            return false;
        }
        curveAnchor = curvePoint.anchor;
        curveTarget = curvePoint.target;
        curveT = curvePoint.t;
        curveForward = curvePoint.tangent.method_1026(forward) >= 0.0D;
        return advanceOnCurve(curvePoint.connection, distance);
    }

    private boolean advanceOnCurve(BezierConnection connection, double distance) {
        // A derivative near zero gives no usable direction, so the move fails instead of dividing
        // by it.
        class_243 derivative = curveDerivative(connection, curveT);
        double derivativeLength = derivative.method_1033();
        if (derivativeLength < 1.0E-6D) {
            return false;
        }

        double direction = curveForward ? 1.0D : -1.0D;
        // Δt = distance / |dP/dt| approximates arc length: on a curve whose derivative length is
        // 20, a 0.22 step advances t by 0.011.
        double nextT = curveT + direction * distance / derivativeLength;
        boolean reachedEnd = nextT <= 0.0D || nextT >= 1.0D;
        // Overshoot is clamped to the endpoint, so the vehicle stops exactly at the curve end this
        // tick.
        curveT = Math.max(0.0D, Math.min(1.0D, nextT));
        class_243 tangent = curveTangent(connection, curveT);
        // The tangent is flipped when the facing runs toward decreasing t, so yaw keeps matching
        // the facing.
        if (!curveForward) {
            tangent = tangent.method_1021(-1.0D);
        }
        class_243 position = connection.getPosition(curveT)
                .method_1019(connection.getNormal(curveT).method_1029().method_1021(getDefinition().trackOffset()));
        moveAlongTrack(position, tangent);
        if (reachedEnd) {
            // Leaving the curve makes the next advanceOnTrack search straight track from the
            // endpoint.
            clearCurveLocation();
        }
        return true;
    }

    @Nullable
    private TrackPoint findNearestTrackPoint(class_243 target, class_243 forward) {
        TrackPoint best = null;
        double bestScore = Double.MAX_VALUE;
        // The search box is centered on the rail level below the target, i.e. target Y minus
        // trackOffset.
        class_2338 origin = class_2338.method_49637(target.field_1352,
                target.field_1351 - getDefinition().trackOffset(), target.field_1350);
        // A 5 x 5 x 5 block cube around that point.
        for (class_2338 pos : class_2338.method_10097(origin.method_10069(-2, -2, -2), origin.method_10069(2, 2, 2))) {
            class_2680 state = method_37908().method_8320(pos);
            if (!(state.method_26204() instanceof ITrackBlock track)) {
                continue;
            }
            // The expected vehicle position on this piece is built from method_24955(pos), the
            // track's center elevation and the up normal scaled by trackOffset.
            class_243 normal = track.getUpNormal(method_37908(), pos, state).method_1029();
            class_243 center = class_243.method_24955(pos)
                    .method_1031(0.0D, track.getElevationAtCenter(method_37908(), pos, state), 0.0D)
                    .method_1019(normal.method_1021(getDefinition().trackOffset()));
            for (class_243 rawAxis : track.getTrackAxes(method_37908(), pos, state)) {
                if (rawAxis.method_1027() < 1.0E-6D) {
                    continue;
                }
                class_243 axis = rawAxis.method_1029();
                // Each axis is oriented along forward, so the result never turns the vehicle
                // around.
                if (axis.method_1026(forward) < 0.0D) {
                    axis = axis.method_1021(-1.0D);
                }

                double along = target.method_1020(center).method_1026(axis);
                // More than 1.25 blocks along the axis from this piece's center belongs to a
                // neighbouring piece.
                if (Math.abs(along) > 1.25D) {
                    continue;
                }
                class_243 projected = center.method_1019(axis.method_1021(along));
                double distanceSqr = projected.method_1025(target);
                // Squared distance plus up to 0.15 for misalignment: an aligned axis adds 0, and
                // one at 45 degrees adds about 0.044, so nearly equal distances favour the
                // straighter axis.
                double score = distanceSqr + (1.0D - Math.abs(axis.method_1026(forward))) * 0.15D;
                // Candidates farther than 0.8 blocks from the target are rejected whatever their
                // score.
                if (distanceSqr <= 0.8D * 0.8D && score < bestScore) {
                    bestScore = score;
                    best = new TrackPoint(projected, axis);
                }
            }
        }
        return best;
    }

    @Nullable
    private CurvePoint findNearestCurvePoint(class_243 target, class_243 forward) {
        CurvePoint best = null;
        // Starts as 2.25, so only samples within 1.5 blocks can win.
        double bestDistance = 1.5D * 1.5D;
        // The floor comes before the shift so negative coordinates land in the right chunk: x =
        // -0.5 floors to -1, and -1 >> 4 is chunk -1.
        int centerChunkX = (int) Math.floor(target.field_1352) >> 4;
        int centerChunkZ = (int) Math.floor(target.field_1350) >> 4;
        // A 5 x 5 chunk window, skipping unloaded chunks, so curves outside it or in unloaded
        // chunks are never found.
        for (int chunkX = centerChunkX - 2; chunkX <= centerChunkX + 2; chunkX++) {
            for (int chunkZ = centerChunkZ - 2; chunkZ <= centerChunkZ + 2; chunkZ++) {
                if (!method_37908().method_8393(chunkX, chunkZ)) {
                    continue;
                }
                for (class_2586 blockEntity : method_37908().method_8497(chunkX, chunkZ).method_12214().values()) {
                    if (!(blockEntity instanceof TrackBlockEntity trackEntity)) {
                        continue;
                    }
                    for (Map.Entry<class_2338, BezierConnection> entry : trackEntity.getConnections().entrySet()) {
                        BezierConnection connection = entry.getValue();
                        int segments = connection.getSegmentCount();
                        // Only segment boundaries are sampled, inclusive of both ends, so the
                        // returned t is always one of these sample values.
                        for (int segment = 0; segment <= segments; segment++) {
                            double t = connection.getSegmentT(segment);
                            class_243 position = connection.getPosition(t)
                                    .method_1019(connection.getNormal(t).method_1029()
                                            .method_1021(getDefinition().trackOffset()));
                            double distanceSqr = position.method_1025(target);
                            if (distanceSqr >= bestDistance) {
                                continue;
                            }
                            class_243 tangent = curveTangent(connection, t);
                            // |cos| of at least 0.45 allows tangents within about 63 degrees of
                            // forward in either direction; the sign is settled by the caller.
                            if (Math.abs(tangent.method_1026(forward)) < 0.45D) {
                                continue;
                            }
                            bestDistance = distanceSqr;
                            // The anchor is the holding block entity's position and the target is
                            // the connection's map key, matching what getCurveConnection looks up.
                            best = new CurvePoint(trackEntity.method_11016().method_10062(),
                                    entry.getKey().method_10062(), connection, t, tangent);
                        }
                    }
                }
            }
        }
        return best;
    }

    @Nullable
    private BezierConnection getCurveConnection() {
        // Null when either position is unset or the anchor block has no TrackBlockEntity; a
        // missing map entry for curveTarget also gives null.
        if (curveAnchor == null || curveTarget == null
                || !(method_37908().method_8321(curveAnchor) instanceof TrackBlockEntity trackEntity)) {
            return null;
        }
        return trackEntity.getConnections().get(curveTarget);
    }

    private void clearCurveLocation() {
        curveAnchor = null;
        curveTarget = null;
    }

    /**
     * Inverse of the yaw/pitch convention in moveAlongTrack and snapToTrack: yaw 90 and pitch 0
     * give (0, 0, 1).
     */
    private class_243 forwardAxis() {
        double yaw = Math.toRadians(method_36454());
        double pitch = Math.toRadians(method_36455());
        double horizontal = Math.cos(pitch);
        return new class_243(Math.cos(yaw) * horizontal, Math.sin(pitch), Math.sin(yaw) * horizontal)
                .method_1029();
    }

    private void moveAlongTrack(class_243 position, class_243 axis) {
        class_243 direction = axis.method_1029();
        method_33574(position);
        // Unlike snapToTrack, only the current rotation is set here.
        method_36456((float) Math.toDegrees(Math.atan2(direction.field_1350, direction.field_1352)));
        method_36457((float) Math.toDegrees(Math.asin(direction.field_1351)));
    }

    private void handleCouplingInteraction(class_3222 player) {
        UUID playerId = player.method_5667();
        // Sneaking with the chain drops any pending pick and removes every link of this vehicle.
        if (player.method_21823()) {
            COUPLING_SELECTIONS.remove(playerId);
            int detached = detachAllCouplings();
            player.method_7353(class_2561.method_43470(
                    detached == 0 ? "This vehicle is not coupled." : "Vehicle uncoupled."), true);
            return;
        }

        // Removed before any check, so every second use ends the selection, including when it
        // fails; the next use starts a new first pick.
        UUID selectedId = COUPLING_SELECTIONS.remove(playerId);
        if (selectedId == null) {
            COUPLING_SELECTIONS.put(playerId, method_5667());
            player.method_7353(class_2561.method_43470(
                    "First vehicle selected. Use the chain on another vehicle."), true);
            return;
        }
        if (selectedId.equals(method_5667())) {
            player.method_7353(class_2561.method_43470(
                    "Coupling selection cancelled."), true);
            return;
        }

        // Looked up only in the player's own server level, so a pick in another level reads as
        // unavailable.
        class_1297 selected = player.method_51469().method_14190(selectedId);
        if (!(selected instanceof Sd40Entity other) || !other.method_5805()) {
            player.method_7353(class_2561.method_43470(
                    "The selected vehicle is no longer available."), true);
            return;
        }
        if (method_5858(other) > MAX_COUPLING_DISTANCE_SQR) {
            player.method_7353(class_2561.method_43470(
                    "The vehicles are too far apart to couple."), true);
            return;
        }
        // Refusing vehicles already in one chain keeps the links from forming a loop; this only
        // sees loaded members.
        if (isConnectedTo(other)) {
            player.method_7353(class_2561.method_43470(
                    "These vehicles are already in the same consist."), true);
            return;
        }

        // Each side picks its end independently, so front-to-front or rear-to-rear links are
        // possible; collectLoadedConsist compensates with direction signs.
        CouplingEnd thisEnd = chooseFreeEnd(other);
        CouplingEnd otherEnd = other.chooseFreeEnd(this);
        if (thisEnd == null || otherEnd == null) {
            player.method_7353(class_2561.method_43470(
                    "One of the vehicles has no free coupling end."), true);
            return;
        }

        setCoupling(thisEnd, other.method_5667());
        other.setCoupling(otherEnd, method_5667());
        // The merged chain is stopped so it does not inherit one side's speed.
        for (ConsistMember member : collectLoadedConsist()) {
            member.entity.trainSpeed = 0.0D;
            member.entity.method_18799(class_243.field_1353);
        }
        player.method_7353(class_2561.method_43470("Vehicles coupled."), true);
    }

    @Nullable
    private CouplingEnd chooseFreeEnd(Sd40Entity other) {
        // Positive when the other vehicle lies ahead along this vehicle's facing: 3 blocks ahead
        // picks FRONT, behind picks REAR.
        double relativeDirection = other.method_19538().method_1020(method_19538()).method_1026(forwardAxis());
        CouplingEnd preferred = relativeDirection >= 0.0D ? CouplingEnd.FRONT : CouplingEnd.REAR;
        if (getCoupling(preferred) == null) {
            return preferred;
        }
        CouplingEnd opposite = preferred.opposite();
        // Falls back to the opposite end, or null when both ends are taken.
        return getCoupling(opposite) == null ? opposite : null;
    }

    private boolean isConnectedTo(Sd40Entity target) {
        for (ConsistMember member : collectLoadedConsist()) {
            if (member.entity == target) {
                return true;
            }
        }
        return false;
    }

    private List<ConsistMember> collectLoadedConsist() {
        List<ConsistMember> members = new ArrayList<>();
        // On the client only this vehicle is returned, with direction 1.
        if (!(method_37908() instanceof class_3218 serverLevel)) {
            members.add(new ConsistMember(this, 1));
            return members;
        }

        Set<UUID> visited = new HashSet<>();
        ArrayDeque<ConsistMember> queue = new ArrayDeque<>();
        queue.add(new ConsistMember(this, 1));
        while (!queue.isEmpty()) {
            ConsistMember member = queue.removeFirst();
            Sd40Entity current = member.entity;
            // The visited set stops repeats, so each vehicle appears once even if links form a
            // loop.
            if (!visited.add(current.method_5667())) {
                continue;
            }
            members.add(member);

            for (CouplingEnd currentEnd : CouplingEnd.values()) {
                UUID neighborId = current.getCoupling(currentEnd);
                if (neighborId == null || visited.contains(neighborId)) {
                    continue;
                }
                class_1297 resolved = serverLevel.method_14190(neighborId);
                // Neighbours that are unloaded, dead or of another class end the walk in that
                // direction.
                if (!(resolved instanceof Sd40Entity neighbor) || !neighbor.method_5805()) {
                    continue;
                }
                CouplingEnd neighborEnd = neighbor.findEndCoupledTo(current.method_5667());
                // A link the neighbour does not return is ignored.
                if (neighborEnd == null) {
                    continue;
                }
                // If both facing ends point at each other, one vehicle is locally backward.
                int neighborDirection = currentEnd == neighborEnd ? -member.direction : member.direction;
                queue.addLast(new ConsistMember(neighbor, neighborDirection));
            }
        }
        return members;
    }

    private int detachAllCouplings() {
        int detached = 0;
        if (method_37908() instanceof class_3218 serverLevel) {
            // The neighbour side is cleared only when it is loaded; an unloaded neighbour is still
            // counted and keeps its one-sided link, which collectLoadedConsist then ignores.
            for (UUID neighborId : coupledIds()) {
                class_1297 resolved = serverLevel.method_14190(neighborId);
                if (resolved instanceof Sd40Entity neighbor) {
                    CouplingEnd neighborEnd = neighbor.findEndCoupledTo(method_5667());
                    if (neighborEnd != null) {
                        neighbor.setCoupling(neighborEnd, null);
                    }
                    neighbor.trainSpeed = 0.0D;
                    neighbor.method_18799(class_243.field_1353);
                }
                detached++;
            }
        }
        // This side is cleared on both server and client; the count stays 0 off the server.
        frontCoupling = null;
        rearCoupling = null;
        trainSpeed = 0.0D;
        return detached;
    }

    private List<UUID> coupledIds() {
        List<UUID> ids = new ArrayList<>(2);
        if (frontCoupling != null) {
            ids.add(frontCoupling);
        }
        // Both ends naming one vehicle is listed once.
        if (rearCoupling != null && !rearCoupling.equals(frontCoupling)) {
            ids.add(rearCoupling);
        }
        return ids;
    }

    @Nullable
    private UUID getCoupling(CouplingEnd end) {
        return end == CouplingEnd.FRONT ? frontCoupling : rearCoupling;
    }

    private void setCoupling(CouplingEnd end, @Nullable UUID vehicleId) {
        if (end == CouplingEnd.FRONT) {
            frontCoupling = vehicleId;
        } else {
            rearCoupling = vehicleId;
        }
    }

    @Nullable
    private CouplingEnd findEndCoupledTo(UUID vehicleId) {
        if (vehicleId.equals(frontCoupling)) {
            return CouplingEnd.FRONT;
        }
        return vehicleId.equals(rearCoupling) ? CouplingEnd.REAR : null;
    }

    private static class_243 curveTangent(BezierConnection connection, double t) {
        return curveDerivative(connection, t).method_1029();
    }

    private static class_243 curveDerivative(BezierConnection connection, double t) {
        // Central difference with step 0.001, one-sided at the ends: at t = 0 it uses 0 and 0.001
        // and divides by 0.001.
        double lower = Math.max(0.0D, t - 0.001D);
        double upper = Math.min(1.0D, t + 0.001D);
        // Returns the zero vector when the interval is too narrow to divide by.
        if (upper - lower < 1.0E-6D) {
            return class_243.field_1353;
        }
        return connection.getPosition(upper)
                .method_1020(connection.getPosition(lower))
                .method_1021(1.0D / (upper - lower));
    }

    /**
     * A point on a straight piece's line and its unit axis, already oriented along the vehicle's
     * facing.
     */
    private record TrackPoint(class_243 position, class_243 axis) {
    }

    /**
     * A sampled curve location plus the identifiers needed to find that curve again through
     * getCurveConnection.
     */
    private record CurvePoint(class_2338 anchor, class_2338 target, BezierConnection connection, double t,
            class_243 tangent) {
    }

    /**
     * direction is +1 or -1: whether this member faces the same way as the leader's travel.
     */
    private record ConsistMember(Sd40Entity entity, int direction) {
    }

    private enum CouplingEnd {
        FRONT,
        REAR;

        private CouplingEnd opposite() {
            return this == FRONT ? REAR : FRONT;
        }
    }

    @Override
    public class_2561 method_5476() {
        // For example, a definition named "SD40" gives "SD40 Inventory".
        return class_2561.method_43470(getDefinition().name() + " Inventory");
    }

    @Override
    public class_1703 createMenu(int containerId, class_1661 playerInventory, class_1657 player) {
        int rows = getDefinition().inventoryRows();
        // Rows 1 to 5 select the matching menu type; any other row count uses field_17327, while
        // rows is still passed through.
        class_3917<?> menuType = switch (rows) {
            case 1 -> class_3917.field_18664;
            case 2 -> class_3917.field_18665;
            case 3 -> class_3917.field_17326;
            case 4 -> class_3917.field_18666;
            case 5 -> class_3917.field_18667;
            default -> class_3917.field_17327;
        };
        return new class_1707(menuType, containerId, playerInventory, this, rows);
    }

    @Override
    public int method_5439() {
        // Only inventoryRows * 9 of the 54 slots are exposed, e.g. 27 for 3 rows.
        return getDefinition().inventoryRows() * 9;
    }

    @Override
    public boolean method_5442() {
        // Checks only the exposed slots; items left beyond them after a type change are not
        // counted.
        for (int slot = 0; slot < method_5439(); slot++) {
            if (!inventory.get(slot).method_7960()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        // Slots outside the exposed range read as the empty stack constant.
        return slot >= 0 && slot < method_5439() ? inventory.get(slot) : class_1799.field_8037;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        // Out-of-range slots return the empty stack without touching the list.
        if (slot < 0 || slot >= method_5439()) {
            return class_1799.field_8037;
        }
        class_1799 removed = class_1262.method_5430(inventory, slot, amount);
        if (!removed.method_7960()) {
            method_5431();
        }
        return removed;
    }

    @Override
    public class_1799 method_5441(int slot) {
        return slot >= 0 && slot < method_5439()
                ? class_1262.method_5428(inventory, slot)
                : class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        // Out-of-range writes are ignored.
        if (slot < 0 || slot >= method_5439()) {
            return;
        }
        inventory.set(slot, stack);
        stack.method_58408(method_58350(stack));
        method_5431();
    }

    @Override
    public void method_5431() {
    }

    @Override
    public boolean method_5443(class_1657 player) {
        // Usable while the entity is alive and the player is within 8 blocks (64 squared).
        return method_5805() && player.method_5858(this) <= 64.0D;
    }

    @Override
    public void method_5448() {
        // Clears all 54 slots, including any beyond the current definition's size.
        Collections.fill(inventory, class_1799.field_8037);
    }

    private static String normalizeColor(String value) {
        // Lowercase, "grey" becomes "gray", and non-alphanumerics are removed: "Light_Grey"
        // becomes "lightgray".
        return value.toLowerCase(Locale.ROOT).replace("grey", "gray").replaceAll("[^a-z0-9]", "");
    }

    @Override
    public boolean method_5863() {
        return true;
    }

    @Override
    public boolean method_30948() {
        return true;
    }

    @Override
    public class_238 method_5830() {
        // Widens the box from method_5829 by 16 horizontally and 6 vertically.
        return method_5829().method_1009(16.0D, 6.0D, 16.0D);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Sources for which method_5679 is true have no effect.
        if (method_5679(source)) {
            return false;
        }
        if (!method_37908().field_9236 && source.method_5529() instanceof class_1657 player) {
            // A player's hit removes the vehicle, dropping its inventory and, outside creative, its item.
            detachAllCouplings();
            // The inventory is dropped before removal so the items are not lost with the entity.
            class_1264.method_5452(method_37908(), this, this);
            if (!player.method_31549().field_7477) {
                method_5706(FenveTro.itemForType(getRollingStockType()));
            }
            method_31472();
            return true;
        }
        // Hits not caused by a player, and every hit on the client, leave the vehicle untouched.
        return false;
    }
}
