package com.prisafen.doc;

/**
 * One block tag of a javadoc comment, e.g. "@param id The person ID." gives type param, name id
 * and text "The person ID.". Tags that carry no name have a null name.
 */
public class DocumentationParameter {

    private final String type;

    private final String name;

    private final String text;

    public DocumentationParameter(String type, String name, String text) {
        this.type = type;
        this.name = name;
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "DocumentationParameter{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
