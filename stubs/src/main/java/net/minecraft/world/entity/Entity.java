// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Position, movement with gravity (stopped by solid blocks below, which sets on-ground), removal,
 * saving and attachments.
 */
public abstract class Entity implements IAttachmentHolder {
    private static int nextId;

    private final EntityType<?> type;
    private Level level;
    private int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    public double xo;
    public double yo;
    public double zo;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean removed;
    protected boolean blocksBuilding;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public Entity(EntityType<?> entityType, Level level) {
        this.type = entityType;
        this.level = level;
        defineSynchedData(new SynchedEntityData.Builder());
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public boolean onGround() {
        return onGround;
    }

    /**
     * Empty here, while Minecraft's Entity.tick runs baseTick, which updates portal, fire, fluid
     * and other per-tick state.
     */
    public void tick() {
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    public final double getGravity() {
        return getDefaultGravity();
    }

    protected void applyGravity() {
        double gravity = getGravity();
        if (gravity != 0.0) setDeltaMovement(deltaMovement.add(0.0, -gravity, 0.0));
    }

    /** Moves by the given amount; a block that is not air below the feet stops a fall there. */
    public void move(MoverType type, Vec3 movement) {
        // Minecraft's move collides the bounding box on every axis, but this only checks the one
        // block column under the entity's position during a downward move, so sideways and upward
        // movement never collide.
        double newY = y + movement.y;
        onGround = false;
        if (movement.y < 0) {
            int bx = (int) Math.floor(x);
            int bz = (int) Math.floor(z);
            for (int by = (int) Math.floor(y) - 1; by >= (int) Math.floor(newY); by--) {
                if (by + 1 <= y && !level.getBlockState(new BlockPos(bx, by, bz)).isAir()) {
                    newY = by + 1;
                    onGround = true;
                    deltaMovement = new Vec3(deltaMovement.x, 0.0, deltaMovement.z);
                    break;
                }
            }
        }
        setPos(x + movement.x, newY, z + movement.z);
    }

    public void handlePortal() {
    }

    /** Drops the stack where this entity is, on the server. */
    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide()) return null;
        ItemEntity itemEntity = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(itemEntity);
        return itemEntity;
    }

    protected MovementEmission getMovementEmission() {
        return MovementEmission.ALL;
    }

    public boolean isAttackable() {
        return true;
    }

    public void discard() {
        // Only sets the flag, while Minecraft's discard goes through setRemoved with a discard
        // reason, which also tells the level's entity callback.
        this.removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag compound);

    protected abstract void addAdditionalSaveData(CompoundTag compound);

    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }

    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        this.id = packet.getId();
        this.uuid = packet.getUUID();
        setPos(packet.getX(), packet.getY(), packet.getZ());
        this.xo = packet.getX();
        this.yo = packet.getY();
        this.zo = packet.getZ();
        setDeltaMovement(packet.getMovement());
    }

    public boolean save(CompoundTag tag) {
        // Always writes and returns true, while Minecraft's save returns false without writing for
        // a passenger or for an entity whose type or removal state is not saved.
        tag.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // These keys differ from Minecraft, which stores position and motion as the double lists
        // Pos and Motion and the UUID as an int array, and also saves rotation, fall distance,
        // fire and more.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putString("UUID", uuid.toString());
        CompoundTag data = new CompoundTag();
        attachments.forEach((attachmentType, value) -> {
            Tag written = writeAttachment(attachmentType, value, level.registryAccess());
            if (written != null) data.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(attachmentType).toString(), written);
        });
        tag.put("neoforge:attachments", data);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        xo = x;
        yo = y;
        zo = z;
        deltaMovement = new Vec3(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        uuid = UUID.fromString(tag.getString("UUID"));
        CompoundTag data = tag.getCompound("neoforge:attachments");
        for (String key : data.getAllKeys()) {
            AttachmentType<?> attachmentType = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (attachmentType != null) attachments.put(attachmentType, readAttachment(attachmentType, data.getCompound(key)));
        }
        readAdditionalSaveData(tag);
    }

    /** NeoForge's copy of attachments to a respawned player: only those marked copyOnDeath. */
    public void copyAttachmentsFrom(Entity other, boolean isDeath) {
        other.attachments.forEach((attachmentType, value) -> {
            if (!isDeath || attachmentType.copyOnDeath()) {
                Tag written = writeAttachment(attachmentType, value, level.registryAccess());
                if (written != null) attachments.put(attachmentType, readAttachment(attachmentType, written));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag writeAttachment(AttachmentType<T> attachmentType, Object value, HolderLookup.Provider provider) {
        IAttachmentSerializer<?, T> serializer = attachmentType.serializer();
        return serializer == null ? null : serializer.write((T) value, provider);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object readAttachment(AttachmentType<?> attachmentType, Tag tag) {
        return ((IAttachmentSerializer) attachmentType.serializer()).read(this, tag, level.registryAccess());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> attachmentType) {
        return (T) attachments.computeIfAbsent(attachmentType, t -> attachmentType.createDefault());
    }

    public enum MovementEmission {
        NONE, ALL
    }
}
