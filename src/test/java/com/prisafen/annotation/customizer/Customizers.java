package com.prisafen.annotation.customizer;

import groovy.lang.GroovyClassLoader;

import org.codehaus.groovy.control.CompilerConfiguration;

/**
 * Compiles Groovy source with both customizers, in the order users add them.
 */
class Customizers {

	static GroovyClassLoader compile(String source) {
		CompilerConfiguration configuration = new CompilerConfiguration();
		configuration.addCompilationCustomizers(new GroovyDocumentedCompilationCustomizer(),
				new SwaggerSpringCompilationCustomizer());
		GroovyClassLoader loader = new GroovyClassLoader(Customizers.class.getClassLoader(), configuration);
		loader.parseClass(source);
		return loader;
	}
}
