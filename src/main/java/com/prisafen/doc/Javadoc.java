package com.prisafen.doc;

import java.util.List;

/**
 * A javadoc comment split by {@link DocParser} into its description and block tags.
 */
public class Javadoc {

    private final JavadocDescription description;

    private final List<JavadocBlockTag> blockTags;

    public Javadoc(JavadocDescription description, List<JavadocBlockTag> blockTags) {
        this.description = description;
        this.blockTags = blockTags;
    }

    public JavadocDescription getDescription() {
        return description;
    }

    public List<JavadocBlockTag> getBlockTags() {
        return blockTags;
    }
}
