/*
 * Serializable holder of a status string and a Groups list, both starting empty.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Groups;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Callbackgroup implements Serializable {
    public String status = "";

    public List<Groups> groups = new ArrayList<>();

}
