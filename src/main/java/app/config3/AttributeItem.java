/*
 * Declares a type whose constructor accepts a string-to-string map and does not store it.
 */
package app.config3;

import java.util.HashMap;

public class AttributeItem {
    public AttributeItem(HashMap<String, String> value) {
    }
}
