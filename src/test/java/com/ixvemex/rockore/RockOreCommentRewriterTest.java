/*
 * Runs RockOreCommentRewriter on a hand-made rockore.toml in a temporary directory and compares
 * every line. It checks that a language header goes first, that only comments directly above a
 * known key are replaced, and that default ore names inside ore_rules are translated. It also
 * checks that a later run changes the file only when the resolved language differs from the
 * header.
 */
package com.ixvemex.rockore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RockOreCommentRewriterTest {
    @TempDir
    Path configDir;

    @Test
    void unknownLinesAndCommentsStayAsTheyWere() throws Exception {
        Path toml = configDir.resolve("rockore.toml");
        // The first Chinese comment sits above custom_key rather than its own key, so it stays as
        // written. The unknown ore's name and the empty name in ore_rules also stay.
        Files.write(toml, List.of("#启用矿石禁止生成。", "# a note of the player's", "custom_key = 1",
                "#自动读取矿石。", "automatic_ore_reading = true", "[\"矿石列表与自定义方块\"]",
                "\tore_rules = [\"My Ore|examplemod:my_ore|x\", \"煤矿石|minecraft:coal_ore|minecraft:coal\", \"|minecraft:iron_ore\"]",
                "# the end"), StandardCharsets.UTF_8);
        RockOreCommentRewriter.rewrite(configDir, "de_DE");
        List<String> rewritten = Files.readAllLines(toml, StandardCharsets.UTF_8);
        String[] rulesComment = RockOreCommentLocalizer.comment("ore_rules", "en_us");
        assertEquals(List.of("# RockOre comment language: en_us", "#启用矿石禁止生成。", "# a note of the player's", "custom_key = 1",
                "# " + RockOreCommentLocalizer.comment("automatic_ore_reading", "en_us")[0], "automatic_ore_reading = true",
                "[\"矿石列表与自定义方块\"]", "# " + rulesComment[0], "# " + rulesComment[1],
                "\tore_rules = [\"My Ore|examplemod:my_ore|x\", \"Coal Ore|minecraft:coal_ore|minecraft:coal\", \"|minecraft:iron_ore\"]",
                "# the end"), rewritten);

        rewritten.set(1, "# edited by hand");
        Files.write(toml, rewritten, StandardCharsets.UTF_8);
        // en_gb resolves to en_us, the language already in the header, so even the hand-edited
        // line is left alone.
        RockOreCommentRewriter.rewrite(configDir, "en_gb");
        assertEquals(rewritten, Files.readAllLines(toml, StandardCharsets.UTF_8), "the language did not change");
        RockOreCommentRewriter.rewrite(configDir, "ZH_TW");
        assertEquals("# RockOre comment language: zh_cn", Files.readAllLines(toml, StandardCharsets.UTF_8).get(0));
    }
}
