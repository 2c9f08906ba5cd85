/*
 * Serializable holder pairing a status string with a list of addresses; both start empty rather
 * than null.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackAddress implements Serializable {

    public String status = "";
    public List<Address> addresses = new ArrayList<>();

}
