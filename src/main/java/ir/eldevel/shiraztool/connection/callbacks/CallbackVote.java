/*
 * Serializable holder carrying only a status string, empty by default.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import java.io.Serializable;

public class CallbackVote implements Serializable {

    public String status = "";
}
