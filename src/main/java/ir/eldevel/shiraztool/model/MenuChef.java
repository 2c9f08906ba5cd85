/*
 * Declares a Serializable type with no fields or methods.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class MenuChef implements Serializable {

}
