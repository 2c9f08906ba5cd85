/*
 * Serializable holder of status and message strings, each empty by default.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import java.io.Serializable;

public class Callbackgeneral implements Serializable{
    public String status = "";

    public String message = "";
}
