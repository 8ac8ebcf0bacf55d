/*
 * Compiles Groovy classes that carry Spring and JAXB annotations through both customizers. It then
 * checks by reflection the JAX-RS and Swagger annotations the classes gain. A class-level
 * RequestMapping becomes Path, and the class javadoc becomes the Api description. Method javadoc
 * and its @param and @responsecode tags fill ApiOperation, ApiParam and ApiResponses. A JAXB root
 * element class instead gets ApiModel and ApiModelProperty.
 */
package com.prisafen.annotation.customizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import groovy.lang.GroovyClassLoader;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.lang.reflect.Method;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HEAD;
import javax.ws.rs.POST;
import javax.ws.rs.Path;

import org.junit.Test;
import org.springframework.web.bind.annotation.RestController;

public class SwaggerSpringCompilationCustomizerTest {

	@Test
	public void turnsAControllerIntoSwagger() throws Exception {
		Class<?> controller = Customizers.compile(
				"import java.util.concurrent.Callable\n" +
				"import org.springframework.web.bind.annotation.*\n" +
				"\n" +
				"/**\n" +
				" * Manages users.\n" +
				" */\n" +
				"@RequestMapping('/users')\n" +
				"class UserController {\n" +
				"\n" +
				"    /**\n" +
				"     * Lists users.\n" +
				"     * @param page The page to show.\n" +
				"     * @responsecode 400 Bad page\n" +
				"     * @responsecode none Not a code\n" +
				"     */\n" +
				"    @RequestMapping(value = '/list', method = [RequestMethod.GET, RequestMethod.HEAD])\n" +
				"    Callable<String> list(@RequestParam(required = false) int page = 1) { null }\n" +
				"\n" +
				"    /**\n" +
				"     * Adds a user.\n" +
				"     */\n" +
				"    @RequestMapping(value = '/add', method = RequestMethod.POST)\n" +
				"    String add(@RequestBody String user) { user }\n" +
				"}\n").loadClass("UserController");

		assertEquals("/users", controller.getAnnotation(Path.class).value());
		assertEquals("Manages users.", controller.getAnnotation(Api.class).description());
		// The customizer is expected to add RestController to a class that only had
		// RequestMapping.
		assertNotNull(controller.getAnnotation(RestController.class));

		// Groovy's default parameter value also yields a no-argument overload, so the one-int
		// signature is named explicitly.
		Method list = controller.getDeclaredMethod("list", int.class);
		assertEquals("/list", list.getAnnotation(Path.class).value());
		assertEquals("Lists users.", list.getAnnotation(ApiOperation.class).notes());
		// The method returns Callable<String>, but the response is expected to be String, so the
		// Callable wrapper is unwrapped to its type argument.
		assertEquals(String.class, list.getAnnotation(ApiOperation.class).response());
		// Each entry in the method array becomes its own JAX-RS annotation, so GET and HEAD both
		// appear.
		assertNotNull(list.getAnnotation(GET.class));
		assertNotNull(list.getAnnotation(HEAD.class));
		ApiResponse[] responses = list.getAnnotation(ApiResponses.class).value();
		assertEquals(1, responses.length);
		assertEquals(400, responses[0].code());
		assertEquals("Bad page", responses[0].message());
		// ApiParam is expected at index 1, after the parameter's own RequestParam at index 0.
		ApiParam page = (ApiParam) list.getParameterAnnotations()[0][1];
		assertEquals("page", page.name());
		assertEquals("The page to show.", page.value());
		// required = false comes from RequestParam, and the Groovy default value 1 is expected as
		// the string "1".
		assertFalse(page.required());
		assertEquals("1", page.defaultValue());

		Method add = controller.getDeclaredMethod("add", String.class);
		assertNotNull(add.getAnnotation(POST.class));
		// A mapping with only POST must not also gain GET.
		assertEquals(null, add.getAnnotation(GET.class));
		// The RequestBody parameter names no required attribute, yet its ApiParam is expected to
		// be required.
		assertTrue(((ApiParam) add.getParameterAnnotations()[0][1]).required());
	}

	@Test
	public void mappingsWithoutValueTakeThePathValue() throws Exception {
		// The bare class mapping and the method mapping that gives only a method are expected to
		// yield empty Api and ApiOperation values.
		Class<?> controller = Customizers.compile(
				"import org.springframework.web.bind.annotation.*\n" +
				"\n" +
				"@RequestMapping\n" +
				"class UserController {\n" +
				"    /** Removes all. */\n" +
				"    @RequestMapping(method = RequestMethod.DELETE)\n" +
				"    void clear() {}\n" +
				"}\n").loadClass("UserController");

		// Api value is expected to be the empty string.
		assertEquals("", controller.getAnnotation(Api.class).value());
		Method clear = controller.getDeclaredMethod("clear");
		assertEquals("", clear.getAnnotation(ApiOperation.class).value());
		assertNotNull(clear.getAnnotation(DELETE.class));
	}

	@Test
	public void describesAJaxbModel() throws Exception {
		// User is a JAXB root element. Address has no annotations at all.
		GroovyClassLoader loader = Customizers.compile(
				"import javax.xml.bind.annotation.*\n" +
				"import org.springframework.web.bind.annotation.RequestMapping\n" +
				"\n" +
				"/**\n" +
				" * A user.\n" +
				" */\n" +
				"@XmlRootElement\n" +
				"@RequestMapping('/user')\n" +
				"class User {\n" +
				"    /** The user's name. */\n" +
				"    @XmlElement(required = true)\n" +
				"    String name = 'Ann'\n" +
				"}\n" +
				"\n" +
				"class Address {}\n");
		Class<?> user = loader.loadClass("User");

		assertEquals("A user.", user.getAnnotation(ApiModel.class).description());
		ApiModelProperty name = user.getDeclaredField("name").getAnnotation(ApiModelProperty.class);
		// required is copied from XmlElement, example from the field initializer 'Ann', and value
		// from the field's javadoc.
		assertTrue(name.required());
		assertEquals("Ann", name.example());
		assertEquals("The user's name.", name.value());
		// Even the unannotated Address class is expected to gain RestController.
		assertNotNull(loader.loadClass("Address").getAnnotation(RestController.class));
	}
}
