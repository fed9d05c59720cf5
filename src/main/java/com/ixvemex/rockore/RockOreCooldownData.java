/*
 * Stores, for each world, the game tick at which each block position's cooldown ends. Entries are
 * keyed by the position's packed long and saved as long values named by that key's decimal string.
 * get loads or creates the instance through level.method_17983() and first drops expired entries;
 * isCoolingDown also drops any stale entry it meets. Every change to the map is followed by
 * method_80().
 */
package com.ixvemex.rockore;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3218;

/** 按世界持久化的坐标冷却表。键为坐标压缩后的 long，值为到期游戏刻。 */
public final class RockOreCooldownData extends class_18 {
    private static final String DATA_NAME = "rockore_coordinate_cooldowns";
    private final Map<Long, Long> expirations = new HashMap<>();

    public static RockOreCooldownData get(class_3218 level) {
        RockOreCooldownData data = level.method_17983().method_17924(
                RockOreCooldownData::load, RockOreCooldownData::new, DATA_NAME);
        // Pruning on every get stops the map from growing with positions whose cooldown has
        // passed.
        data.prune(level.method_8510());
        return data;
    }

    private void prune(long now) {
        boolean removed = expirations.entrySet().removeIf(entry -> entry.getValue() <= now);
        if (removed) {
            method_80();
        }
    }

    public static RockOreCooldownData load(class_2487 tag) {
        RockOreCooldownData data = new RockOreCooldownData();
        for (String key : tag.method_10541()) {
            try {
                // Keys are parsed with Long.parseLong, mirroring the Long.toString in method_75,
                // so the key "-123" restores packed position -123.
                data.expirations.put(Long.parseLong(key), tag.method_10537(key));
            } catch (NumberFormatException ignored) {
                // 损坏条目跳过，不阻止世界加载
            }
        }
        return data;
    }

    public boolean isCoolingDown(class_2338 pos, long now) {
        long key = pos.method_10063();
        Long expiry = expirations.get(key);
        if (expiry == null) {
            return false;
        }
        // This uses <= to match prune: at tick 100, an expiry of 100 has already ended and is
        // removed.
        if (expiry <= now) {
            expirations.remove(key);
            method_80();
            return false;
        }
        return true;
    }

    public void mark(class_2338 pos, long expiry) {
        expirations.put(pos.method_10063(), expiry);
        method_80();
    }

    @Override
    public class_2487 method_75(class_2487 tag) {
        expirations.forEach((position, expiry) -> tag.method_10544(Long.toString(position), expiry));
        return tag;
    }
}
