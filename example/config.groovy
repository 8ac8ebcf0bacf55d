import com.prisafen.annotation.customizer.GroovyDocumentedCompilationCustomizer
import com.prisafen.annotation.customizer.SwaggerSpringCompilationCustomizer

// The javadoc must be recorded before the Swagger annotations are built from it.
configuration.addCompilationCustomizers(
        new GroovyDocumentedCompilationCustomizer(),
        new SwaggerSpringCompilationCustomizer())
