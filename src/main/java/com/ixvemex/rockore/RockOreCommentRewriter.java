/*
 * Rewrites the comment lines of rockore.toml into a chosen language, keeping every setting line,
 * and translates ore display names inside the ore_rules and blocked_ore_list values. rewrite reads
 * the file, compares its first-line language marker, runs rewriteLines, and writes through a
 * sibling temp file only when the text has changed. RockOreCommentLocalizer supplies the localized
 * text and the set of recognised keys.
 */
package com.ixvemex.rockore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * 将 {@code config/rockore.toml} 的注释块重写为指定语言。
 *
 * <p>本类无任何 Minecraft/loader 依赖。客户端由 {@link RockOreCommentLanguageHook} 调用。
 */
public final class RockOreCommentRewriter {

    /**
     * This marker is written as the first line, so later runs can tell which language the comments
     * already use.
     */
    private static final String LANG_MARKER_PREFIX = "# RockOre comment language:";

    private RockOreCommentRewriter() {
    }

    /**
     * 若 {@code configDir/rockore.toml} 存在且当前注释语言标记与 {@code minecraftLang} 的规范化结果不同，
     * 则整文件重写注释块；否则跳过。任何 IO/解析异常均吞掉。
     *
     * @param configDir   {@code <gameDir>/config}
     * @param minecraftLang 当前选择的游戏语言代码
     */
    public static void rewrite(Path configDir, String minecraftLang) {
        if (configDir == null || minecraftLang == null) {
            return;
        }
        // Comparisons use the resolved language, so two game codes that resolve to the same
        // comment language cause no rewrite.
        String lang = RockOreCommentLocalizer.resolve(minecraftLang);
        Path toml = configDir.resolve("rockore.toml");
        try {
            if (!Files.isRegularFile(toml)) {
                return;
            }
            List<String> lines = Files.readAllLines(toml, StandardCharsets.UTF_8);
            if (lines.isEmpty()) {
                return;
            }
            // A file without the marker reads as an empty string, which forces a rewrite unless
            // resolve also returns an empty string.
            if (currentLang(lines).equals(lang)) {
                return;
            }
            List<String> rewritten = rewriteLines(lines, lang);
            if (rewritten.equals(lines)) {
                return;
            }
            atomicWrite(toml, rewritten);
        } catch (IOException | RuntimeException ignored) {
            // 注释重写为尽力而为，失败不影响游戏启动
        }
    }

    /** 读取首行语言标记；非 RockOre 标记行（如用户手写或空）返回空串。 */
    private static String currentLang(List<String> lines) {
        if (lines.isEmpty()) {
            return "";
        }
        String first = lines.get(0);
        if (first != null && first.startsWith(LANG_MARKER_PREFIX)) {
            return first.substring(LANG_MARKER_PREFIX.length()).trim();
        }
        return "";
    }

    /**
     * 逐行扫描：遇到注释行暂存；遇到已知 {@code key =} 则丢弃暂存注释，输出新注释再追加该行；
     * 遇到 {@code [category]} 头或未识别行则先输出暂存注释再原样输出该行。首行为语言标记时替换，否则在其前插入标记。
     */
    private static List<String> rewriteLines(List<String> lines, String lang) {
        List<String> result = new ArrayList<>(lines.size() + 8);
        // 首行写语言标记；原首行不是标记时保留并照常处理
        result.add(LANG_MARKER_PREFIX + " " + lang);
        List<String> pendingComments = new ArrayList<>();
        // Starting at index 1 drops an old marker, since a new one was just added. Otherwise the
        // original first line is processed as ordinary content.
        for (int i = lines.get(0).startsWith(LANG_MARKER_PREFIX) ? 1 : 0; i < lines.size(); i++) {
            String line = lines.get(i);
            String trimmed = line == null ? "" : line.trim();
            if (trimmed.startsWith("#")) {
                // Comments are held back because their fate depends on the next non-comment line:
                // a recognised key discards them, while anything else flushes them unchanged.
                pendingComments.add(line);
                continue;
            }
            String key = keyOf(line);
            if (key != null) {
                // 已知 key：丢弃原注释，输出新注释 + 行
                pendingComments.clear();
                String[] newComments = RockOreCommentLocalizer.comment(key, lang);
                for (String c : newComments) {
                    // An empty localized line becomes a bare "#"; any other becomes "# text".
                    result.add("#" + (c.isEmpty() ? "" : " " + c));
                }
                boolean translateNames = "ore_rules".equals(key) || "blocked_ore_list".equals(key);
                result.add(translateNames ? rewriteOreRulesValue(line, lang) : line);
                continue;
            }
            // 非 key 行（[section] 头/空行/未识别）：原样输出暂存注释 + 当前行
            result.addAll(pendingComments);
            pendingComments.clear();
            result.add(line);
        }
        // Comments left after the final line are kept, not lost.
        result.addAll(pendingComments);
        return result;
    }

    /** 行首为受支持的 {@code key =} 时返回 key，否则 null。跳过空行/注释/[头]。 */
    private static String keyOf(String line) {
        if (line == null) {
            return null;
        }
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith("[")) {
            return null;
        }
        int eq = trimmed.indexOf('=');
        // eq <= 0 rejects lines with no '=' and lines that begin with '='. Keys containing a space
        // are rejected just below.
        if (eq <= 0) {
            return null;
        }
        String key = trimmed.substring(0, eq).trim();
        if (key.isEmpty() || key.contains(" ")) {
            return null;
        }
        return RockOreCommentLocalizer.SUPPORTED_KEYS.contains(key) ? key : null;
    }

    /**
     * 重写 {@code ore_rules} / {@code blocked_ore_list} 的字符串数组值：
     * 对每个带引号的元素调用 {@link #translateOreElement}，其余字符原样保留。
     */
    private static String rewriteOreRulesValue(String line, String lang) {
        if (line == null || line.isBlank()) {
            return line;
        }
        int eq = line.indexOf('=');
        if (eq < 0) {
            return line;
        }
        // The key and the '=' are copied unchanged; only the value part is scanned.
        String left = line.substring(0, eq + 1);
        String value = line.substring(eq + 1);
        StringBuilder sb = new StringBuilder(left.length() + value.length());
        sb.append(left);
        int i = 0;
        int n = value.length();
        while (i < n) {
            char ch = value.charAt(i);
            if (ch != '"') {
                sb.append(ch);
                i++;
                continue;
            }
            // 字符串元素：扫描到下一个双引号
            int close = value.indexOf('"', i + 1);
            // An unmatched quote copies the rest of the value untouched.
            if (close < 0) {
                sb.append(value.substring(i));
                break;
            }
            String element = value.substring(i + 1, close);
            String translated = translateOreElement(element, lang);
            sb.append('"').append(translated).append('"');
            i = close + 1;
        }
        return sb.toString();
    }

    /**
     * 将元素首个 {@code |} 前的占位名替换为按矿石方块 ID（第二段）查得的译名；
     * 查不到或译名相同时保留原元素。
     */
    private static String translateOreElement(String element, String lang) {
        int firstPipe = element.indexOf('|');
        // Elements with no pipe, or with an empty name before the first pipe, are left unchanged.
        if (firstPipe <= 0) {
            return element;
        }
        int secondPipe = element.indexOf('|', firstPipe + 1);
        String oreBlockId;
        // For "N|minecraft:iron_ore|x" the id is the text between the first two pipes; for
        // "N|minecraft:iron_ore" it is everything after the first pipe. Either way the result is
        // minecraft:iron_ore.
        if (secondPipe > firstPipe) {
            // 多段条目：矿石方块 ID 为第二段
            oreBlockId = element.substring(firstPipe + 1, secondPipe).trim();
        } else {
            // 两段条目：第一个 | 之后即矿石方块 ID
            oreBlockId = element.substring(firstPipe + 1).trim();
        }
        String translated = RockOreCommentLocalizer.oreNameById(oreBlockId, lang);
        if (translated == null) {
            return element;
        }
        String originalName = element.substring(0, firstPipe);
        if (translated.equals(originalName.trim())) {
            return element;
        }
        // Only the name is swapped; the first pipe and everything after it are kept verbatim.
        return translated + element.substring(firstPipe);
    }

    private static void atomicWrite(Path toml, List<String> lines) throws IOException {
        // The temp file sits beside the target. When an atomic move is not supported, a plain
        // replacing move is used instead.
        Path temp = toml.resolveSibling(toml.getFileName().toString() + ".tmp");
        Files.write(temp, lines, StandardCharsets.UTF_8);
        try {
            Files.move(temp, toml, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(temp, toml, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
