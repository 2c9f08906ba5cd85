/*
 * Serializable holder of status and message strings, each starting empty.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import java.io.Serializable;

public class Callbacksavepayment implements Serializable {
    public String status = "";

    public String message = "";


}
