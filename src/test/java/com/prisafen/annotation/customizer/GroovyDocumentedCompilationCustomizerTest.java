/*
 * Compiles small Groovy classes through Customizers.compile, then reads the Documented annotation
 * by reflection. It checks that the javadoc above a class, field, constructor, method or nested
 * class becomes that annotation's value.
 */
package com.prisafen.annotation.customizer;

import static org.junit.Assert.assertEquals;

import com.prisafen.annotation.Documented;

import groovy.lang.GroovyClassLoader;

import org.junit.Test;

public class GroovyDocumentedCompilationCustomizerTest {

	@Test
	public void recordsTheJavadocAboveEachNode() throws Exception {
		Class<?> person = Customizers.compile(
				"/**\n" +
				" * A person.\n" +
				" */\n" +
				"class Person {\n" +
				"    /** The name. */\n" +
				"    String name\n" +
				"\n" +
				"    /** Makes a person. */\n" +
				"    Person() {}\n" +
				"\n" +
				"    /**\n" +
				"     * Greets.\n" +
				"     */\n" +
				"    String greet() { 'hi' }\n" +
				"\n" +
				"    /** Not this. */\n" +
				"    @com.prisafen.annotation.Documented('Kept.')\n" +
				"    int age\n" +
				"}\n").loadClass("Person");

		assertEquals("A person.", person.getAnnotation(Documented.class).value());
		assertEquals("The name.", person.getDeclaredField("name").getAnnotation(Documented.class).value());
		assertEquals("Makes a person.", person.getDeclaredConstructor().getAnnotation(Documented.class).value());
		assertEquals("Greets.", person.getDeclaredMethod("greet").getAnnotation(Documented.class).value());
		assertEquals("Kept.", person.getDeclaredField("age").getAnnotation(Documented.class).value());
	}

	@Test
	public void fillsABlankValueAndDocumentsInnerClasses() throws Exception {
		GroovyClassLoader loader = Customizers.compile(
				"class Top {\n" +
				"    /** Filled from here. */\n" +
				"    @com.prisafen.annotation.Documented('')\n" +
				"    String helper() { '' }\n" +
				"\n" +
				"    /** Inner doc. */\n" +
				"    static class Inner {\n" +
				"        /** Inner method. */\n" +
				"        void go() {}\n" +
				"    }\n" +
				"}\n");

		// Here the existing value is blank, so the customizer is expected to replace it with the
		// javadoc above it.
		assertEquals("Filled from here.", loader.loadClass("Top").getDeclaredMethod("helper").getAnnotation(Documented.class).value());
		// The nested class is compiled together with Top, so it is loaded by its binary name
		// Top$Inner from the same loader.
		Class<?> inner = loader.loadClass("Top$Inner");
		assertEquals("Inner doc.", inner.getAnnotation(Documented.class).value());
		assertEquals("Inner method.", inner.getDeclaredMethod("go").getAnnotation(Documented.class).value());
	}
}
