/*
 * Serializable holder of status and marketname strings, both empty by default.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import java.io.Serializable;

public class Callbacklastorder implements Serializable {
    public String status = "";

    public String marketname = "";
}
