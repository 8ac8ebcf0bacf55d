/*
 * Turns raw Javadoc comment text into a Documentation object. removeStars first strips the comment
 * delimiters and leading stars. parseMethodJavaDoc then hands the cleaned text to DocParser and
 * copies its description and block tags across, each block tag becoming one DocumentationParameter
 * in source order. The main method runs both steps on sample comments and prints the results.
 */
package com.prisafen.doc;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JavaDocParser {

    private static final Pattern TAG_PATTERN = Pattern.compile("(?s)([a-z]+)\\s+(.*)");
    private static final Pattern NAMED_TAG_PATTERN = Pattern.compile("(?s)([a-z]+)\\s+(\\S*)\\s+(.*)");

    public static String removeStars(String javadoc) {
        if (javadoc.trim().endsWith("*/")) {
            javadoc = javadoc.substring(0, javadoc.lastIndexOf("*/"));
        }
        javadoc = javadoc.replaceAll("(?m)^\\s*\\*[ \\t]*(.*)$", "$1").trim();
        if (javadoc.startsWith("/**")) {
            javadoc = javadoc.substring(3);
        }
        return javadoc;
    }

    public static Documentation parseMethodJavaDoc(String javadoc) {
        Javadoc jd = DocParser.parse(removeStars(javadoc));
        List<DocumentationParameter> result = new ArrayList<>();
        // Every block tag is copied whatever its type, since all switch labels reach the same add.
        // A tag without a name gets a null name.
        for (JavadocBlockTag tag : jd.getBlockTags()) {
            switch (tag.getType()) {
                case THROWS:
                case PARAM:
                default:
                    result.add(new DocumentationParameter(tag.getTagName(), tag.getName().orElse(null), tag.getContent().toText()));
            }
        }
        return new Documentation(jd.getDescription().toText(), result);
    }

    private static List<DocumentationParameter> calculateTags(String rawCommentText) {
        String trimmed = rawCommentText.replaceFirst("(?s).*?\\s*@", "@");
        List<DocumentationParameter> result = new LinkedList<>();
        if (trimmed.equals(rawCommentText)) {
            //@ not found, hence no tags
            return result;
        }
        String cleaned = trimmed.replaceAll("(?m)^\\s*", "").trim();
        String[] split = cleaned.split("(?m)^@");
        for (String s : split) {
            if (s.startsWith("param") || s.startsWith("throws") || s.startsWith("responsecode")) {
                Matcher m = NAMED_TAG_PATTERN.matcher(s);
                if (m.find()) {
                    result.add(new DocumentationParameter(m.group(1), m.group(2), m.group(3)));
                }
            } else {
                Matcher m = TAG_PATTERN.matcher(s);
                if (m.find()) {
                    result.add(new DocumentationParameter(m.group(1), null, m.group(2)));
                }
            }
        }
        return result;
    }

    private static String calculateText(String raw) {
        String text = raw.replaceFirst("(?ms)\\s*@(see|param|throws|return|author|since|exception|version|deprecated|todo|responsecode)\\s.*", "").trim();
        text = text.replaceAll("(?m)^\\s*\\*", "").trim();
        if (text.startsWith("/**")) {
            text = text.substring(3);
        }
        return text.replace('\n', ' ');
    }

    public static void main(String[] args) {
        String javadoc = "    /**\n" +
                "     * Simple method that shows how to delete a record. The ID is part of the URI when used via REST. <br>\n" +
                "     * Usage: Input an person ID, click invoke / execute. <br>\n" +
                "     * Note: Add an person first by using the (POST) AddPerson / (POST) BulkInsertPersons endpoint.\n" +
                "     * @param id The person ID.\n" +
                "     * @responsecode 404 Person not found\n" +
                "     * @throws APIException If the person record isn't found\n" +
                "     */";
            System.out.println(parseMethodJavaDoc(javadoc));
            javadoc = "    /**\n" +
                    "     * does some stuff\n" +
                    "     * @param source\n" +
                    "     * @param context\n" +
                    "     * @param classNode\n" +
                    "     * @throws CompilationFailedException\n" +
                    "     */\n";
        Pattern PREV_JAVADOC_COMMENT_PATTERN = Pattern.compile("(?s)/\\*\\*(.*?)\\*/");
        Matcher m = PREV_JAVADOC_COMMENT_PATTERN.matcher(javadoc);
        if (m.find()) {
            javadoc = m.group(1);
            System.out.println(removeStars(javadoc));
        }
    }
}
