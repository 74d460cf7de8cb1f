// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.server.level;

import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

/** The overworld on the server: tells clients about entities, prints the sounds it plays, saves and loads itself. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, Map<String, CompoundTag> savedData) {
        super(false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(savedData, registryAccess());
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        // Sends the new entity to every player at once; the game tracks entities by chunk and
        // sends them only to players in range.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) sendEntity(player, entity);
        // Always true here, whereas the game's addFreshEntity can return false, for instance when
        // an entity with the same UUID is already in the level.
        return true;
    }

    /** Stand-in: the packet that makes the client's copy of an entity. */
    public void sendEntity(ServerPlayer player, Entity entity) {
        player.connection.send(entity.getAddEntityPacket(new ServerEntity(this, entity, 20, true, packet -> {})));
    }

    @Override
    protected void onEntityRemoved(Entity entity) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) player.connection.sendToClient(client -> client.handleRemoveEntity(entity.getId()));
    }

    @Override
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Main.print("sound " + sound.getLocation() + " at " + pos + " (" + source.name().toLowerCase() + ", volume " + volume + ", pitch " + pitch + ")");
    }

    /** Stand-in: blocks set, their block entities and the entities, into a tag. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag blockList = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag entry = new CompoundTag();
            entry.putInt("X", pos.getX());
            entry.putInt("Y", pos.getY());
            entry.putInt("Z", pos.getZ());
            entry.putString("Block", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity != null) entry.put("BlockEntity", blockEntity.saveWithoutMetadata(registryAccess()));
            blockList.add(entry);
        });
        tag.put("Blocks", blockList);
        ListTag entityList = new ListTag();
        for (Entity entity : entities) {
            CompoundTag entry = new CompoundTag();
            if (entity.save(entry)) entityList.add(entry);
        }
        tag.put("Entities", entityList);
        dataStorage.save();
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag blockList = tag.getList("Blocks", 10);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag entry = blockList.getCompound(i);
            BlockPos pos = new BlockPos(entry.getInt("X"), entry.getInt("Y"), entry.getInt("Z"));
            setBlock(pos, BuiltInRegistries.BLOCK.get(ResourceLocation.parse(entry.getString("Block"))).defaultBlockState(), 3);
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity != null) blockEntity.loadWithComponents(entry.getCompound("BlockEntity"), registryAccess());
        }
        ListTag entityList = tag.getList("Entities", 10);
        for (int i = 0; i < entityList.size(); i++) {
            CompoundTag entry = entityList.getCompound(i);
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(entry.getString("id")));
            Entity entity = type == null ? null : type.create(this);
            if (entity != null) {
                entity.load(entry);
                entities.add(entity);
            }
        }
    }
}
