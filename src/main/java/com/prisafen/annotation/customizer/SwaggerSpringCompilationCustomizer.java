/*
 * Groovy compile-time pass that derives Swagger and JAX-RS annotations from Spring MVC, JAXB and
 * Documented annotations on classes, methods, fields and method parameters. Classes and methods
 * carrying @RequestMapping receive @Path and, respectively, @Api and @ApiModel or @ApiOperation,
 * HTTP verb annotations, @ApiResponses and @ApiParam. Method text is parsed by JavaDocParser into
 * a Documentation, whose description, parameters and "responsecode" entries fill those members.
 * Independently of @RequestMapping, @XmlElement members gain @ApiModelProperty, and every class
 * ends up with @Controller or @RestController. Existing annotations are never replaced; an
 * annotation is added only when the node lacks it.
 */
package com.prisafen.annotation.customizer;

import com.prisafen.annotation.Documented;
import com.prisafen.doc.Documentation;
import com.prisafen.doc.DocumentationParameter;
import com.prisafen.doc.JavaDocParser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HEAD;
import javax.ws.rs.OPTIONS;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.groovy.ast.AnnotatedNode;
import org.codehaus.groovy.ast.AnnotationNode;
import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.FieldNode;
import org.codehaus.groovy.ast.GenericsType;
import org.codehaus.groovy.ast.MethodNode;
import org.codehaus.groovy.ast.Parameter;
import org.codehaus.groovy.ast.expr.AnnotationConstantExpression;
import org.codehaus.groovy.ast.expr.ClassExpression;
import org.codehaus.groovy.ast.expr.ConstantExpression;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.ast.expr.ListExpression;
import org.codehaus.groovy.ast.expr.PropertyExpression;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Processes required Annotations to generate swagger annotations based on 
 * JavaDoc using {@link JavaDocParser}
 */
public class SwaggerSpringCompilationCustomizer extends AnnotationCompilationCustomiser {

	
	/**
	 * Called by the base class once per class, method and field. The Documented annotation is
	 * looked up once and shared by the class, method and property branches below.
	 */
	@Override
	protected void addAnnotations(AnnotatedNode node) {
		AnnotationNode documented = getAnnotation(node, Documented.class);
		
		AnnotationNode requestMapping = getAnnotation(node, RequestMapping.class);
		
		if (requestMapping != null) {
			// An existing @Path is kept as is. A new one reuses the @RequestMapping value
			// expression, or an empty constant when value is absent, so that @Api and
			// @ApiOperation can copy path's value later.
			AnnotationNode path = getAnnotation(node, Path.class);
			if (path == null) {
				path = new AnnotationNode(new ClassNode(Path.class));
				Expression valueExpr = requestMapping.getMember("value");
				if (valueExpr == null) {
					valueExpr = new ConstantExpression("");
				}
				path.setMember("value", valueExpr);
	
				node.addAnnotation(path);
			}
	
			if (node instanceof ClassNode) {
				AnnotationNode api = getAnnotation(node, Api.class);
				AnnotationNode xmlRootElement = getAnnotation(node, XmlRootElement.class);
				AnnotationNode apiModel = getAnnotation(node, ApiModel.class);
	
				if (api == null) {
					api = new AnnotationNode(new ClassNode(Api.class));
					// The @Api value is the path expression itself. The description is the
					// Documented value copied unparsed, unlike the method branch, which runs it
					// through JavaDocParser.
					api.setMember("value", path.getMember("value"));
	
					if (documented != null && documented.getMember("value") != null) {
						api.setMember("description", documented.getMember("value"));
					}
	
					node.addAnnotation(api);
				}
	
				// @ApiModel is added only to classes already marked @XmlRootElement and not yet
				// carrying @ApiModel.
				if (xmlRootElement != null && apiModel == null) {
					apiModel = new AnnotationNode(new ClassNode(ApiModel.class));
	
					if (documented != null && documented.getMember("value") != null) {
						apiModel.setMember("description", documented.getMember("value"));
					}
	
					node.addAnnotation(apiModel);
				}
				
				// @RestController is added only if neither @Controller nor @RestController is
				// present, so an existing @Controller is not joined by a second stereotype.
				AnnotationNode controllerNode = getAnnotation(node, Controller.class);
				if (controllerNode == null) {
					controllerNode = getAnnotation(node, RestController.class);
				}
				if (controllerNode == null) {
					controllerNode = new AnnotationNode(new ClassNode(RestController.class));
					node.addAnnotation(controllerNode);
				}
			} else if (node instanceof MethodNode) {
				// This branch is reached only with requestMapping non-null, which the
				// method-member reads further down rely on.
				MethodNode methodNode = (MethodNode) node;
				AnnotationNode apiOperation = getAnnotation(node, ApiOperation.class);
				Documentation documentation = null;
	
				if (documented != null && documented.getMember("value") != null) {
					// The text of the Documented value expression is parsed as Javadoc. Without
					// it, documentation stays null, and no @ApiOperation, response codes or
					// parameter values are produced.
					documentation = JavaDocParser.parseMethodJavaDoc(documented.getMember("value").getText());
				}
	
				if (apiOperation == null && documentation != null) {
					apiOperation = new AnnotationNode(new ClassNode(ApiOperation.class));
					apiOperation.setMember("value", path.getMember("value"));
	
					// Only resolved, non-void return types set response. A Callable with exactly
					// one type argument is unwrapped, so Callable<User> gives response User,
					// whereas List<User> stays List because it is not a Callable.
					if (methodNode.getReturnType().isResolved() && !methodNode.getReturnType().getTypeClass().equals(void.class)) {
						if (Callable.class.isAssignableFrom(methodNode.getReturnType().getTypeClass()) && methodNode.getReturnType().getGenericsTypes() != null && methodNode.getReturnType().getGenericsTypes().length == 1) {
							GenericsType[] gt = methodNode.getReturnType().getGenericsTypes();
							apiOperation.setMember("response", new ClassExpression(gt[0].getType()));
						} else {
							apiOperation.setMember("response", new ClassExpression(methodNode.getReturnType()));
						}
					}
	
					apiOperation.setMember("notes", new ConstantExpression(documentation.getDescription()));
	
					node.addAnnotation(apiOperation);
				}
	
				AnnotationNode apiResponses = getAnnotation(node,
						ApiResponses.class);
	
				// Both the HTTP verb annotations and the response codes are derived only when the
				// method has no @ApiResponses yet.
				if (apiResponses == null) {
					// Check @GET / @POST etc
					ListExpression methods = null;
					// The method member may be an array such as {RequestMethod.GET,
					// RequestMethod.POST}, or a single RequestMethod.GET, which is wrapped into a
					// one-element list. Any other non-null form is printed to standard error and
					// adds no verb.
					if (requestMapping.getMember("method") instanceof ListExpression) {
						methods = (ListExpression) requestMapping
								.getMember("method");
					} else if (requestMapping.getMember("method") instanceof PropertyExpression) {
						methods = new ListExpression();
						methods.addExpression(requestMapping.getMember("method"));
					} else if (requestMapping.getMember("method") != null) {
						System.err.println("method is: "
								+ requestMapping.getMember("method"));
					}
	
					if (methods != null) {
						for (Expression e : methods.getExpressions()) {
							// Each element is treated as a property expression, and only its
							// property name is matched. A verb already present on the method is
							// not added twice.
							PropertyExpression pe = (PropertyExpression) e;
	
							if ("GET".equals(pe.getPropertyAsString())) {
								if (getAnnotation(node, GET.class) == null) {
									node.addAnnotation(new AnnotationNode(
											new ClassNode(GET.class)));
								}
							}
	
							if ("HEAD".equals(pe.getPropertyAsString())) {
								if (getAnnotation(node, HEAD.class) == null) {
									node.addAnnotation(new AnnotationNode(
											new ClassNode(HEAD.class)));
								}
							}
	
							if ("POST".equals(pe.getPropertyAsString())) {
								if (getAnnotation(node, POST.class) == null) {
									node.addAnnotation(new AnnotationNode(
											new ClassNode(POST.class)));
								}
							}
	
							if ("PUT".equals(pe.getPropertyAsString())) {
								if (getAnnotation(node, PUT.class) == null) {
									node.addAnnotation(new AnnotationNode(
											new ClassNode(PUT.class)));
								}
							}
	
							if ("DELETE".equals(pe.getPropertyAsString())) {
								if (getAnnotation(node, DELETE.class) == null) {
									node.addAnnotation(new AnnotationNode(
											new ClassNode(DELETE.class)));
								}
							}
	
							if ("OPTIONS".equals(pe.getPropertyAsString())) {
								if (getAnnotation(node, OPTIONS.class) == null) {
									node.addAnnotation(new AnnotationNode(
											new ClassNode(OPTIONS.class)));
								}
							}
						}
					}
	
					if (documentation != null) {
						List<DocumentationParameter> responseCodes = documentation
								.getParametersOfType("responsecode");
						List<Expression> responseCodeAnnotations = new LinkedList<Expression>();
						for (DocumentationParameter responseCode : responseCodes) {
							try {
								int response = Integer.parseInt(responseCode
										.getName());
								AnnotationNode annotationNode = new AnnotationNode(
										new ClassNode(ApiResponse.class));
	
								annotationNode.setMember("code",
										new ConstantExpression(response));
	
								annotationNode
										.setMember(
												"message",
												new ConstantExpression(
														responseCode.getText()));
	
								responseCodeAnnotations
										.add(new AnnotationConstantExpression(
												annotationNode));
							} catch (NumberFormatException nfe) {
								// Not a numeric response code, skipped
							}
						}
	
						// @ApiResponses is added only when at least one code parsed, so a method
						// whose entries are all non-numeric gets none.
						if (responseCodeAnnotations.size() > 0) {
							apiResponses = new AnnotationNode(new ClassNode(
									ApiResponses.class));
	
							apiResponses.setMember("value", new ListExpression(
									responseCodeAnnotations));
	
							methodNode.addAnnotation(apiResponses);
						}
					}
				}
	
				Parameter[] parameters = methodNode.getParameters();
	
				if (parameters != null) {
					for (Parameter p : parameters) {
						// Parameters that already carry @ApiParam are left untouched. Others get
						// one only if bound through one of the five Spring or JAX-RS binding
						// annotations checked below.
						AnnotationNode apiParam = getAnnotation(p, ApiParam.class);
	
						if (apiParam == null) {
							AnnotationNode pathVariable = getAnnotation(p, PathVariable.class);
							AnnotationNode pathParam = getAnnotation(p, PathParam.class);
							AnnotationNode queryParam = getAnnotation(p, QueryParam.class);
							AnnotationNode requestParam = getAnnotation(p, RequestParam.class);
							AnnotationNode requestBody = getAnnotation(p, RequestBody.class);
							AnnotationNode defaultValue = getAnnotation(p, DefaultValue.class);
	
							if (pathVariable != null || pathParam != null
									|| queryParam != null || requestParam != null
									|| requestBody != null) {
								apiParam = new AnnotationNode(new ClassNode(
										ApiParam.class));
								// required starts as true and is overridden only from
								// @RequestParam, or failing that @RequestBody. Path-bound and
								// query-bound parameters therefore always stay required.
								apiParam.setMember("required",
										new ConstantExpression(true));
								apiParam.setMember("name", new ConstantExpression(p
										.getName()));
	
								if (documentation != null) {
									// The parameter description comes from the parsed Javadoc
									// entry matching the parameter's source name.
									apiParam.setMember("value",
											new ConstantExpression(documentation
													.getParameterValue(p.getName())));
								}
	
								if (requestParam != null) {
									if (requestParam.getMember("required") != null) {
										apiParam.setMember("required",
												requestParam.getMember("required"));
									} else {
										apiParam.setMember("required",
												new ConstantExpression(true));
									}
								} else if (requestBody != null) {
									if (requestBody.getMember("required") != null) {
										apiParam.setMember("required",
												requestBody.getMember("required"));
									} else {
										apiParam.setMember("required",
												new ConstantExpression(true));
									}
								}
	
								// @DefaultValue takes precedence. Otherwise a Groovy default given
								// as a constant is used as text, so `int size = 10` gives
								// defaultValue "10"; non-constant defaults are ignored.
								if (defaultValue != null
										&& defaultValue.getMember("value") != null) {
									apiParam.setMember("defaultValue",
											defaultValue.getMember("value"));
								} else if (p.getInitialExpression() != null
										&& p.getInitialExpression() instanceof ConstantExpression) {
									// Use the Groovy default parameter value
									apiParam.setMember("defaultValue",
											new ConstantExpression(p
													.getInitialExpression()
													.getText()));
								}
	
								p.addAnnotation(apiParam);
							}
						}
					}
				}
			}
		}

		// This step runs for every method and field, whether or not @RequestMapping is present.
		if (node instanceof MethodNode || node instanceof FieldNode) {
			AnnotationNode xmlElement = getAnnotation(node, XmlElement.class);
			AnnotationNode apiModelProperty = getAnnotation(node, ApiModelProperty.class);

			// @ApiModelProperty is created only for members marked @XmlElement and lacking it.
			// required is copied directly, while XmlElement's defaultValue becomes the example.
			if (xmlElement != null && apiModelProperty == null) {
				apiModelProperty = new AnnotationNode(new ClassNode(ApiModelProperty.class));

				if (xmlElement.getMember("required") != null) {
					apiModelProperty.setMember("required", xmlElement.getMember("required"));
				}

				if (xmlElement.getMember("defaultValue") != null) {
					apiModelProperty.setMember("example", xmlElement.getMember("defaultValue"));
				}

				if (documented != null && documented.getMember("value") != null) {
					apiModelProperty.setMember("value", documented.getMember("value"));
				}

				node.addAnnotation(apiModelProperty);
			}

			// A constant field initializer sets example when the annotation has no example member; a
			// null constant is skipped.
			if (node instanceof FieldNode && apiModelProperty != null && apiModelProperty.getMember("example") == null) {
				FieldNode fn = (FieldNode) node;
				Expression exp = fn.getInitialValueExpression();
				// For example, a field `String name = "abc"` gives example "abc". Initializers
				// that are not constants, such as method calls or constructors, leave example
				// unset.
				if (exp != null && exp instanceof ConstantExpression && ((ConstantExpression) exp).getValue() != null) {
					apiModelProperty.setMember("example", new ConstantExpression(exp.getText()));
				}
			}
		}
		
		// This covers classes without @RequestMapping too, so every class processed by this
		// customizer ends up with @Controller or @RestController.
		if (node instanceof ClassNode) {
			AnnotationNode controllerNode = getAnnotation(node, Controller.class);
			if (controllerNode == null) {
				controllerNode = getAnnotation(node, RestController.class);
			}
			if (controllerNode == null) {
				controllerNode = new AnnotationNode(new ClassNode(RestController.class));
				node.addAnnotation(controllerNode);
			}
		}
	}
}
