// Stand-in for Minecraft 1.21.1's Entity (intermediary class_1297): only what the mod uses, and
// what the host side needs: velocity, removal, passengers and the NBT round trip.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class class_1297 {
    public boolean field_5960;
    public float field_5982;
    public float field_6004;
    protected final class_2945 field_6011;
    private final class_1299<?> type;
    private final class_1937 world;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private class_243 velocity = class_243.field_1353;
    private class_238 box;
    private boolean removed;
    final List<class_1297> passengers = new ArrayList<>();
    private class_1297 vehicle;

    /**
     * Minecraft first adds Entity's own tracked values, such as flags and air; here the tracker
     * holds only what method_5693 adds.
     */
    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222();
        method_5693(builder);
        this.field_6011 = builder.tracker;
        method_5814(0.0, 0.0, 0.0);
    }

    protected void method_5693(class_2945.class_9222 builder) {
    }

    protected void method_5749(class_2487 nbt) {
    }

    protected void method_5652(class_2487 nbt) {
    }

    public void method_5773() {
        field_5982 = yaw;
        field_6004 = pitch;
    }

    /**
     * Minecraft saves "Pos", "Rotation" and "Motion" lists among much else; this stub writes
     * separate X, Y, Z, Yaw and Pitch doubles, without velocity.
     */
    public class_2487 method_5647(class_2487 nbt) {
        nbt.method_10549("X", x);
        nbt.method_10549("Y", y);
        nbt.method_10549("Z", z);
        nbt.method_10549("Yaw", yaw);
        nbt.method_10549("Pitch", pitch);
        nbt.method_25927("UUID", uuid);
        method_5652(nbt);
        return nbt;
    }

    public void method_5651(class_2487 nbt) {
        method_5814(nbt.method_10574("X"), nbt.method_10574("Y"), nbt.method_10574("Z"));
        method_36456((float) nbt.method_10574("Yaw"));
        method_36457((float) nbt.method_10574("Pitch"));
        uuid = nbt.method_25926("UUID");
        method_5749(nbt);
    }

    public class_1937 method_37908() {
        return world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_5455 method_56673() {
        return new class_5455() {
        };
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        double halfWidth = type.width / 2.0;
        box = new class_238(x - halfWidth, y, z - halfWidth, x + halfWidth, y + type.height, z + halfWidth);
    }

    public void method_33574(class_243 pos) {
        method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public void method_23311() {
        method_5814(x, y, z);
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public class_238 method_5829() {
        return box;
    }

    public class_238 method_5830() {
        return box;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public float method_5705(float tickDelta) {
        return tickDelta == 1.0F ? yaw : field_5982 + tickDelta * (yaw - field_5982);
    }

    public float method_5695(float tickDelta) {
        return tickDelta == 1.0F ? pitch : field_6004 + tickDelta * (pitch - field_6004);
    }

    public class_243 method_5720() {
        double yawRadians = Math.toRadians(yaw);
        double pitchRadians = Math.toRadians(pitch);
        return new class_243(-Math.sin(yawRadians) * Math.cos(pitchRadians), -Math.sin(pitchRadians),
                Math.cos(yawRadians) * Math.cos(pitchRadians));
    }

    public double method_5858(class_1297 other) {
        return method_19538().method_1025(other.method_19538());
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_5750(double x, double y, double z) {
        method_18799(new class_243(x, y, z));
    }

    public void method_5759(double x, double y, double z, float yaw, float pitch, int steps) {
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
    }

    // One step of 1/step towards the target; the yaw takes the shorter way round.
    public void method_52532(int step, double x, double y, double z, double yaw, double pitch) {
        double delta = 1.0 / step;
        method_5814(this.x + delta * (x - this.x), this.y + delta * (y - this.y), this.z + delta * (z - this.z));
        double yawChange = ((yaw - this.yaw) % 360.0 + 540.0) % 360.0 - 180.0;
        method_36456((float) (this.yaw + delta * yawChange));
        method_36457((float) (this.pitch + delta * (pitch - this.pitch)));
    }

    public double method_53830() {
        return x;
    }

    public double method_53827() {
        return y;
    }

    public double method_53828() {
        return z;
    }

    public float method_53831() {
        return yaw;
    }

    public float method_53829() {
        return pitch;
    }

    public boolean method_5787() {
        return !world.field_9236;
    }

    public boolean method_30948() {
        return false;
    }

    public boolean method_5863() {
        return false;
    }

    /**
     * Only removal counts here; Minecraft also honours the invulnerable flag and fire or fall
     * immunity.
     */
    public boolean method_5679(class_1282 source) {
        return removed;
    }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    /**
     * Unlike Minecraft, an empty stack is still spawned and the drop gets no pickup delay.
     */
    public class_1542 method_5706(class_1935 item) {
        if (world.field_9236) {
            return null;
        }
        class_1542 drop = new class_1542(world, x, y, z, new class_1799(item, 1));
        world.method_8649(drop);
        return drop;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_31481() {
        return removed;
    }

    /**
     * Minecraft's discard also makes the entity stop riding its own vehicle; here it stays in that
     * vehicle's passenger list.
     */
    public void method_31472() {
        removed = true;
        passengers.forEach(passenger -> passenger.vehicle = null);
        passengers.clear();
        world.entities.remove(this);
    }

    /**
     * No cycle check here; Minecraft refuses a vehicle that is riding this entity, directly or
     * through others.
     */
    public boolean method_5804(class_1297 vehicle) {
        if (vehicle == this.vehicle || vehicle.method_5782()) {
            return false;
        }
        if (this.vehicle != null) {
            this.vehicle.passengers.remove(this);
        }
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public boolean method_5782() {
        return !passengers.isEmpty();
    }

    public class_1297 method_31483() {
        return passengers.isEmpty() ? null : passengers.getFirst();
    }

    public class_1309 method_5642() {
        return null;
    }

    public class_243 method_52538(class_1297 passenger) {
        return method_19538().method_1031(0.0, type.height, 0.0);
    }
}
