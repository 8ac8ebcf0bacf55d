package com.prisafen.annotation.customizer;

import com.prisafen.annotation.Documented;
import com.prisafen.doc.JavaDocParser;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.groovy.antlr.LineColumn;
import org.codehaus.groovy.ast.AnnotatedNode;
import org.codehaus.groovy.ast.AnnotationNode;
import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.InnerClassNode;
import org.codehaus.groovy.ast.expr.ConstantExpression;
import org.codehaus.groovy.classgen.GeneratorContext;
import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilePhase;
import org.codehaus.groovy.control.SourceUnit;
import org.codehaus.groovy.control.customizers.CompilationCustomizer;

/**
 * Process {@link Documented} Annotations, parsing nearby javadoc and adding contents to allow for modification in other customizers
 */
public class GroovyDocumentedCompilationCustomizer extends CompilationCustomizer {

	private static final Pattern PREV_JAVADOC_COMMENT_PATTERN = Pattern.compile("(?s)/\\*\\*(.*?)\\*/");

	public GroovyDocumentedCompilationCustomizer() {
		super(CompilePhase.CANONICALIZATION);
	}

	@Override
	public void call(SourceUnit source, GeneratorContext context, ClassNode classNode) throws CompilationFailedException {
		List<ClassNode> cns = source.getAST().getClasses();

		// Marks where the previous node ended; the lines between it and the next node are searched
		// for that node's javadoc.
		LineColumn lastLine = new LineColumn(1, 1);

		for (ClassNode cn : cns) {
			// Ordered by line, then column, so each node's search window starts where the previous
			// node ended.
			Set<AnnotatedNode> nodes = new TreeSet<AnnotatedNode>(new NodeComparator());
			nodes.addAll(cn.getMethods());
			nodes.addAll(cn.getDeclaredConstructors());
			nodes.addAll(cn.getFields());
			nodes.addAll(cn.getProperties());

			@SuppressWarnings("rawtypes")
			Iterator innerClasses = cn.getInnerClasses();

			while (innerClasses.hasNext()) {
				InnerClassNode icn = (InnerClassNode) innerClasses.next();
				nodes.add(icn);
				nodes.addAll(icn.getMethods());
				nodes.addAll(icn.getDeclaredConstructors());
				nodes.addAll(icn.getFields());
				nodes.addAll(icn.getProperties());
			}

			processNode(source, cn, lastLine);
			// Members search from the class declaration line onward, so the class's own javadoc is
			// not reused for its first member.
			lastLine = new LineColumn(cn.getLineNumber(), 1);

			for (AnnotatedNode an : nodes) {
				// Exclude generated methods e.g. autogeneratd constructor has line number -1
				if (an.getLineNumber() == -1) {
					continue;
				}

				lastLine = processNode(source, an, lastLine);
			}
		}
	}

	private LineColumn processNode(SourceUnit source, AnnotatedNode node, LineColumn lastLine) {
		@SuppressWarnings("unchecked")
		List<AnnotationNode> annotationNodes = node.getAnnotations(new ClassNode(
				Documented.class));

		if (annotationNodes == null || annotationNodes.size() == 0) {
			// Need to add annotation
			AnnotationNode an = new AnnotationNode(new ClassNode(Documented.class));
			node.addAnnotation(an);
			annotationNodes = new LinkedList<AnnotationNode>();
			annotationNodes.add(an);
		}

		// Collects the text from lastLine up to the line before the node. For example, lastLine 3
		// and a node on line 7 gives lines 3 to 6.
		String text = source.getSource().getLine(lastLine.getLine(), null);
		for (int i=lastLine.getLine()+1;i<node.getLineNumber();i++) {
			text += source.getSource().getLine(i, null) + '\n';
		}
		if (text != null) {
			Matcher m = PREV_JAVADOC_COMMENT_PATTERN.matcher(text);

			if (m.find()) {
				// Only fill in a value that is not already set
				for (AnnotationNode an : annotationNodes) {
					// A non-blank value written in the source is kept; only missing or blank
					// values are filled.
					if (an.getMember("value") == null || an.getMember("value").getText().trim().length() == 0) {
						an.setMember("value", new ConstantExpression(JavaDocParser.removeStars(m.group(1))));
					}
				}
			}
		}

		// The next node's search starts at this node's last line.
		return new LineColumn(node.getLastLineNumber(), node.getColumnNumber());
	}

	class NodeComparator implements Comparator<AnnotatedNode> {
		@Override
		public int compare(AnnotatedNode o1, AnnotatedNode o2) {
			int byLine = o1.getLineNumber() - o2.getLineNumber();
			return byLine != 0 ? byLine : o1.getColumnNumber() - o2.getColumnNumber();
		}

	}

}
