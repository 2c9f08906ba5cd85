/*
 * Serializable holder with a single status string that defaults to empty.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import java.io.Serializable;

public class Callbackactivity implements Serializable{
    public String status = "";
}
