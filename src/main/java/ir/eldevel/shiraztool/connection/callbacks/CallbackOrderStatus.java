/*
 * Serializable holder of a status string and a list of Orderhistory entries, both initially empty
 * rather than null.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Orderhistory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackOrderStatus implements Serializable {

    public String status = "";

    public List<Orderhistory> orderhistoryList = new ArrayList<>();

}
