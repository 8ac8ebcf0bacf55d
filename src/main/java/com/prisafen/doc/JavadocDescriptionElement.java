/*
 * Declares one method that renders a Javadoc description element as text.
 */
package com.prisafen.doc;

public interface JavadocDescriptionElement {

    public String toText();

}
