/*
 * Server-side logic that swaps a normal block break for a special drop whenever RockOreManager
 * selects one, both for player breaks and for explosions. Both paths check the
 * class_1928.field_19392 rule and the per-position cooldown, then ask RockOreManager for a
 * SpecialDrop. They then set the position to the default state of class_2246.field_10124, emit
 * event 2001, spawn rewardStacks and call markCooldown. The reload hooks simply forward to
 * RockOreManager.reload.
 */
package com.ixvemex.rockore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_1303;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1890;
import net.minecraft.class_1928;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3468;
import net.minecraft.class_5712;
import net.minecraft.server.MinecraftServer;

/** 服务端事件编排。 */
public final class RockOreEvents {
    private RockOreEvents() { }

    public static void onServerStarted(MinecraftServer server) {
        RockOreManager.reload(server);
    }

    public static void onTagsUpdated() {
        RockOreManager.reload();
    }

    public static void onConfigReload() {
        RockOreManager.reload();
    }

    /**
     * @return true 表示继续原版破坏流程；false 表示已接管该破坏事件并自行处理掉落。
     */
    public static boolean onRockBreak(class_3218 level, class_1657 player, class_2338 pos, class_2680 sourceState) {
        // Players for whom method_7337 or method_7325 holds, and worlds where the
        // class_1928.field_19392 rule is off, keep the vanilla break.
        if (player.method_7337() || player.method_7325()
                || !level.method_8450().method_8355(class_1928.field_19392)) {
            return true;
        }
        RockOreCooldownData cooldown = RockOreCooldownData.get(level);
        long now = level.method_8510();
        if (cooldown.isCoolingDown(pos, now)) {
            // A position that is still cooling down falls through to the normal break, so
            // re-mining the same spot gives ordinary drops.
            return true;
        }
        RockOreManager.SpecialDrop specialDrop = RockOreManager.select(level, pos, sourceState, player);
        if (specialDrop == null) {
            return true;
        }

        // 通知邻居 + 同步客户端 + 不产生方块掉落
        int flags = 35;
        // If the block could not be replaced, vanilla handling continues and no reward is spawned.
        if (!level.method_8652(pos, class_2246.field_10124.method_9564(), flags)) {
            return true;
        }
        level.method_8444(player, 2001, pos, class_2248.method_9507(sourceState));
        level.method_43276(class_5712.field_28165, pos, class_5712.class_7397.method_43286(player, sourceState));
        player.method_7259(class_3468.field_15427.method_14956(sourceState.method_26204()));
        class_1799 tool = player.method_6047();
        for (class_1799 reward : rewardStacks(specialDrop, sourceState, pos, player, level)) {
            if (!reward.method_7960()) {
                class_2248.method_9577(level, pos, reward);
            }
        }
        // Experience is skipped when class_1890.method_49189 holds for the tool. That is the same
        // check rewardStacks uses to choose the variant-block reward.
        if (!class_1890.method_49189(tool)) {
            int experience = specialDrop.rule().experience(level.method_8409());
            if (experience > 0) {
                class_1303.method_31493(level, pos.method_46558(), experience);
            }
        }
        // The tool wears only after the rewards are worked out, so one that breaks here still
        // counts its enchantments.
        tool.method_7952(level, sourceState, pos, player);
        // Returning false cancels the vanilla break, which is why removal, effects, stats, drops
        // and tool wear are all handled above.
        markCooldown(level, pos, now, cooldown);
        return false;
    }

    /**
     * 处理爆炸影响的方块：触发特殊掉落的坐标从迭代器中移除，由本方法自行破坏并生成掉落。
     */
    public static void onExplosion(class_3218 level, Iterator<class_2338> iterator) {
        // With player-only triggering on, explosions leave every position to vanilla handling.
        if (RockOreConfig.PLAYER_ONLY_TRIGGER.get()) {
            return;
        }
        if (!level.method_8450().method_8355(class_1928.field_19392)) {
            return;
        }
        RockOreCooldownData cooldown = RockOreCooldownData.get(level);
        long now = level.method_8510();
        while (iterator.hasNext()) {
            class_2338 pos = iterator.next();
            class_2680 sourceState = level.method_8320(pos);
            // Air, blocks RockOreManager cannot trigger on, and positions that are cooling down
            // all stay in the iterator, so the explosion treats them normally.
            if (sourceState.method_26215() || !RockOreManager.canTrigger(level, sourceState)
                    || cooldown.isCoolingDown(pos, now)) {
                continue;
            }
            // 爆炸不检查工具条件
            RockOreManager.SpecialDrop specialDrop = RockOreManager.selectIgnoringTool(level, pos, sourceState);
            if (specialDrop == null) {
                continue;
            }
            iterator.remove();
            level.method_8652(pos, class_2246.field_10124.method_9564(), 35);
            level.method_8444(null, 2001, pos, class_2248.method_9507(sourceState));
            // 爆炸没有玩家上下文，player 传 null
            for (class_1799 reward : rewardStacks(specialDrop, sourceState, pos, null, level)) {
                if (!reward.method_7960()) {
                    class_2248.method_9577(level, pos, reward);
                }
            }
            // Explosion rewards give no experience, and no tool wears.
            markCooldown(level, pos, now, cooldown);
        }
    }

    private static void markCooldown(class_3218 level, class_2338 pos, long now,
                                     RockOreCooldownData cooldown) {
        // Negative config values clamp to 0, and a duration of 0 skips marking entirely.
        long duration = Math.max(0L, RockOreConfig.COORDINATE_COOLDOWN_TICKS.get());
        if (duration > 0L) {
            // The sum saturates instead of overflowing: with now = Long.MAX_VALUE - 5 and a
            // duration of 10, the expiry is Long.MAX_VALUE.
            long expiry = now > Long.MAX_VALUE - duration ? Long.MAX_VALUE : now + duration;
            cooldown.mark(pos, expiry);
        }
    }

    /**
     * 计算奖励：远古残骸掉落方块本身；精准采集掉落所选变体方块；
     * 否则按数量规则掉落主物品并逐项判定额外掉落。player 为 null（爆炸）时使用无玩家数量。
     */
    private static List<class_1799> rewardStacks(RockOreManager.SpecialDrop specialDrop,
                                                class_2680 sourceState, class_2338 pos,
                                                class_1657 player, class_3218 level) {
        RockOreRule rule = specialDrop.rule();
        // Without a player, class_1799.field_8037 is used as the tool for the method_49189 check.
        class_1799 tool = player == null ? class_1799.field_8037 : player.method_6047();
        List<class_1799> rewards = new ArrayList<>();
        if (rule.isAncientDebris()) {
            rewards.add(new class_1799(rule.oreBlock().method_8389()));
            return rewards;
        }
        if (class_1890.method_49189(tool)) {
            // The variant depends on the source state, the y coordinate and the rock group chosen
            // by select. A variant whose item is class_1802.field_8162 adds no reward.
            class_2248 variant = rule.selectedVariant(sourceState, pos.method_10264(), specialDrop.rockGroup());
            if (variant.method_8389() != class_1802.field_8162) {
                rewards.add(new class_1799(variant.method_8389()));
            }
            return rewards;
        }
        // Explosions use plainQuantity because quantity needs a player.
        int count = player == null ? rule.plainQuantity(level.method_8409())
                : rule.quantity(player, level.method_8409());
        if (count > 0) {
            rewards.add(new class_1799(rule.dropItem(), count));
        }
        // 额外掉落：独立概率判定，命中即追加独立堆叠（不与主掉落合并）。
        for (RockOreRule.DropEntry extra : rule.extraDrops()) {
            // Each extra drop rolls on its own. With a chance of 0.25, a roll of 0.2 adds a stack
            // and a roll of 0.3 does not.
            if (level.method_8409().method_43058() < extra.chance()) {
                int extraCount = extra.rollCount(level.method_8409());
                if (extraCount > 0) {
                    rewards.add(new class_1799(extra.item(), extraCount));
                }
            }
        }
        return rewards;
    }
}
