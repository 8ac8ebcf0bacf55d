/*
 * Groovy compilation customizer that gives subclasses a single hook, addAnnotations, for editing
 * the annotations on AST nodes. Each call walks every class in the source unit's module, passing
 * each class node to the hook first and only then each class's methods and fields. As a result,
 * annotations added to classes exist before any member is visited. The two protected lookups ask a
 * node for annotations of a given Java class, returning either the first match or null, or the
 * whole list or an empty one.
 */
package com.prisafen.annotation.customizer;

import java.util.LinkedList;
import java.util.List;

import org.codehaus.groovy.ast.AnnotatedNode;
import org.codehaus.groovy.ast.AnnotationNode;
import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.FieldNode;
import org.codehaus.groovy.ast.MethodNode;
import org.codehaus.groovy.classgen.GeneratorContext;
import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilePhase;
import org.codehaus.groovy.control.SourceUnit;
import org.codehaus.groovy.control.customizers.CompilationCustomizer;

public class AnnotationCompilationCustomiser extends
		CompilationCustomizer {

	/**
	 * Registers for the canonicalization phase. The base hook is empty, so a plain instance leaves
	 * every node unchanged.
	 */
	public AnnotationCompilationCustomiser() {
		super(CompilePhase.CANONICALIZATION);
	}

	@SuppressWarnings("rawtypes")
	private boolean hasAnnotation(AnnotatedNode node, Class annotation) {
		return getAnnotation(node, annotation) != null;
	}

	@SuppressWarnings("rawtypes")
	protected AnnotationNode getAnnotation(AnnotatedNode node, Class annotation) {
		List<AnnotationNode> nodes = node.getAnnotations(new ClassNode(
				annotation));
		if (nodes == null || nodes.size() == 0) {
			return null;
		}
		return nodes.get(0);
	}

	@SuppressWarnings("rawtypes")
	protected List<AnnotationNode> getAnnotations(AnnotatedNode node,
			Class annotation) {
		// A null result from the node becomes a fresh empty list, so callers can iterate without a
		// null check.
		List<AnnotationNode> nodes = node.getAnnotations(new ClassNode(
				annotation));
		if (nodes == null) {
			return new LinkedList<AnnotationNode>();
		}
		return nodes;
	}

	@Override
	public void call(SourceUnit source, GeneratorContext context,
			ClassNode classNode) throws CompilationFailedException {
		// The classNode argument is ignored: the class list comes from the whole source unit's
		// AST.
		List<ClassNode> cns = source.getAST().getClasses();

		for (ClassNode cn : cns) {
			addAnnotations(cn);
		}

		for (ClassNode cn : cns) {
			for (MethodNode mn : cn.getMethods()) {
				addAnnotations(mn);
			}

			for (FieldNode fn : cn.getFields()) {
				addAnnotations(fn);
			}
		}
	}

	/**
	 * Alter the node definition to add required annotations (or edit existing
	 * ones if needed)
	 * 
	 * @param node
	 */
	protected void addAnnotations(AnnotatedNode node) {
		// Override to modify the node
	}
}
