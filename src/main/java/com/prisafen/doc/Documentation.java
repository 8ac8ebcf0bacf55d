/*
 * Holds a documentation description and its list of tag entries, and looks entries up by name and
 * type. Lookups scan the list in order and return the first match, so a duplicate name resolves to
 * the earliest entry. A null list is treated as empty.
 */
package com.prisafen.doc;

import java.util.LinkedList;
import java.util.List;

public class Documentation {

    private String description;

    private List<DocumentationParameter> parameters;

    public Documentation(String description, List<DocumentationParameter> parameters) {
        this.description = description;
        this.parameters = parameters;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<DocumentationParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<DocumentationParameter> parameters) {
        this.parameters = parameters;
    }

    public DocumentationParameter getParameter(String name) {
        return getParameter(null, name);
    }

    /**
     * Matches the name under any type. A missing entry, or one with null text, yields an empty
     * string rather than null.
     */
    public String getParameterValue(String name) {
        DocumentationParameter dp = getParameter(null, name);
        if (dp == null || dp.getText() == null) {
            return "";
        } else {
            return dp.getText();
        }
    }

    /**
     * Builds a new list on each call. A null type or a null parameter list gives an empty result.
     */
    public List<DocumentationParameter> getParametersOfType(String type) {
        List<DocumentationParameter> params = new LinkedList<>();
        if (parameters != null) {
            for (DocumentationParameter documentationParameter : parameters) {
                if (type != null && type.equals(documentationParameter.getType())) {
                    params.add(documentationParameter);
                }
            }
        }
        return params;
    }

    /**
     * A null type matches any type. The name must be non-null, because equals is called on it.
     * Returns null when nothing matches.
     */
    public DocumentationParameter getParameter(String type, String name) {
        if (parameters != null) {
            for (DocumentationParameter documentationParameter : parameters) {
                if (name.equals(documentationParameter.getName()) && (type == null || type.equals(documentationParameter.getType()))) {
                    return documentationParameter;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "JavaDocFragment{" +
                "javadoc='" + description + '\'' +
                ", methodParameters=" + parameters +
                '}';
    }
}
