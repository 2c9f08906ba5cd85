/*
 * Empty Serializable class: it declares no fields or methods.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Devices implements Serializable {
}
