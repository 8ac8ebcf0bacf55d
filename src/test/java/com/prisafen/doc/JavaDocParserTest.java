/*
 * Checks JavaDocParser by three routes. parseMethodJavaDoc should split a raw comment into a
 * description and typed, optionally named parameters. main should print its sample. removeStars
 * should strip the comment delimiters and leading stars.
 */
package com.prisafen.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

public class JavaDocParserTest {

    @Test
    public void splitsDescriptionAndTags() {
        Documentation doc = JavaDocParser.parseMethodJavaDoc("/**\n" +
                " * Deletes a person.\n" +
                " * @param id The person ID.\n" +
                " * @responsecode 404 Person not found\n" +
                " * @throws APIException If the person isn't found\n" +
                " * @return nothing\n" +
                " */");

        assertEquals("Deletes a person.", doc.getDescription());
        assertEquals("The person ID.", doc.getParameterValue("id"));
        // An absent parameter name gives an empty string, not null.
        assertEquals("", doc.getParameterValue("missing"));
        // A throws tag is found by its type plus its first word, the exception name.
        assertEquals("If the person isn't found", doc.getParameter("throws", "APIException").getText());
        List<DocumentationParameter> codes = doc.getParametersOfType("responsecode");
        assertEquals(1, codes.size());
        assertEquals("404", codes.get(0).getName());
        assertEquals("Person not found", codes.get(0).getText());
        DocumentationParameter returns = doc.getParametersOfType("return").get(0);
        // return is not a named tag, so the whole text "nothing" stays as text and the name is
        // null.
        assertNull(returns.getName());
        assertEquals("nothing", returns.getText());
    }

    @Test
    public void mainPrintsTheSample() {
        // System.out is swapped for a buffer to capture what main prints. It is restored in
        // finally so a failure in main does not leave later tests writing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            JavaDocParser.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text.contains("javadoc='Simple method that shows how to delete a record."));
        assertTrue(text.contains("type='param', name='id', text='The person ID.'"));
        assertTrue(text.contains("type='responsecode', name='404', text='Person not found'"));
        assertTrue(text.contains("type='throws', name='APIException'"));
        // The printed sample keeps a newline between a description line and the @param line that
        // follows it.
        assertTrue(text.contains("does some stuff\n@param source"));
    }

    @Test
    public void removeStarsDropsTheDelimiters() {
        assertEquals("Text.\n@return it", JavaDocParser.removeStars("    /**\n     * Text.\n     * @return it\n     */").trim());
    }
}
