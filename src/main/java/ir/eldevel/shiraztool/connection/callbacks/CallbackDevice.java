/*
 * Serializable pair of status and message strings, each defaulting to empty.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import java.io.Serializable;

public class CallbackDevice implements Serializable {

    public String status = "";
    public String message = "";
}
