/*
 * Serializable pair of status and message strings, each starting as empty.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import java.io.Serializable;

public class Callbackrecode implements Serializable{

    public String status = "";
    public String message = "";
}
