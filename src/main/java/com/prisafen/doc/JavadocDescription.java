package com.prisafen.doc;

/**
 * Plain text of a javadoc description or of a block tag's content.
 */
public class JavadocDescription implements JavadocDescriptionElement {

    private final String text;

    public JavadocDescription(String text) {
        this.text = text;
    }

    @Override
    public String toText() {
        return text;
    }
}
