package com.prisafen.doc;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses javadoc text whose stars {@link JavaDocParser#removeStars(String)} has already taken off.
 */
public class DocParser {

    /**
     * Group 1 is the tag name and group 2 the rest, which may span lines.
     */
    private static final Pattern BLOCK_TAG_PATTERN = Pattern.compile("(?s)(\\w+)\\s*(.*)");

    /**
     * The description is the text before the first line that starts with @; each such line
     * starts a block tag, so an inline @ stays in the text.
     */
    public static Javadoc parse(String text) {
        String[] parts = ("\n" + text).split("\\n\\s*@");
        List<JavadocBlockTag> blockTags = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            Matcher m = BLOCK_TAG_PATTERN.matcher(parts[i].trim());
            if (m.matches()) {
                blockTags.add(new JavadocBlockTag(m.group(1), m.group(2)));
            }
        }
        return new Javadoc(new JavadocDescription(parts[0].trim()), blockTags);
    }
}
