/*
 * Serializable holder of a status string and a list of Servicehistory entries, both initially
 * empty rather than null.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Servicehistory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackServicesStatus implements Serializable {

    public String status = "";

    public List<Servicehistory> servicehistoryList = new ArrayList<>();

}
