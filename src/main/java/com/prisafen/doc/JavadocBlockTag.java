package com.prisafen.doc;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * A block tag such as "@param id The person ID.". The tags param, throws and responsecode take
 * their first word as name, e.g. "@responsecode 404 Person not found" gives name "404" and
 * content "Person not found"; other tags have no name.
 */
public class JavadocBlockTag {

    public enum Type {
        PARAM, THROWS, UNKNOWN
    }

    private static final List<String> NAMED_TAGS = Arrays.asList("param", "throws", "responsecode");

    private final Type type;

    private final String tagName;

    private String name;

    private final JavadocDescription content;

    public JavadocBlockTag(String tagName, String text) {
        this.tagName = tagName;
        this.type = "param".equals(tagName) ? Type.PARAM : "throws".equals(tagName) ? Type.THROWS : Type.UNKNOWN;
        if (NAMED_TAGS.contains(tagName) && !text.isEmpty()) {
            String[] nameAndText = text.split("\\s+", 2);
            name = nameAndText[0];
            text = nameAndText.length > 1 ? nameAndText[1] : "";
        }
        this.content = new JavadocDescription(text);
    }

    public Type getType() {
        return type;
    }

    public String getTagName() {
        return tagName;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }

    public JavadocDescription getContent() {
        return content;
    }
}
