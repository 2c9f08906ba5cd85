/*
 * Serializable holder of status and message strings, both initialised empty.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import java.io.Serializable;

public class Callbackregid implements Serializable{

    public String status = "";
    public String message = "";
}
