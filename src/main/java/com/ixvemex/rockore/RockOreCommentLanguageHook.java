/*
 * Client hook that reads the selected game language on the title screen and after joining a
 * server, then asks RockOreCommentRewriter to re-localize the comments in the config directory.
 * Both triggers can fire many times per session. The rewriter returns without writing when the
 * file's marker already shows the resolved language, so repeated calls are cheap.
 */
package com.ixvemex.rockore;

import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_310;
import net.minecraft.class_442;

/**
 * Fabric 客户端钩子：主标题屏初始化时与连接服务器后各重写一次 TOML 注释语言。
 */
public final class RockOreCommentLanguageHook implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // This fires on every init of a class_442 screen, so it can run repeatedly within one
            // session.
            if (screen instanceof class_442) {
                rewriteWithCurrentLanguage(client);
            }
        });
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> rewriteWithCurrentLanguage(client));
    }

    private static void rewriteWithCurrentLanguage(class_310 mc) {
        try {
            // A missing client or language manager just skips the rewrite.
            if (mc == null || mc.method_1526() == null) {
                return;
            }
            String lang = mc.method_1526().method_4669();
            if (lang == null) {
                return;
            }
            // The config directory is resolved as config under mc.field_1697.
            Path configDir = mc.field_1697.toPath().resolve("config");
            rewrite(configDir, lang);
        } catch (RuntimeException | NoClassDefFoundError ignored) {
            // 尽力而为，失败忽略
        }
    }

    private static void rewrite(Path configDir, String lang) {
        RockOreCommentRewriter.rewrite(configDir, lang);
    }
}
