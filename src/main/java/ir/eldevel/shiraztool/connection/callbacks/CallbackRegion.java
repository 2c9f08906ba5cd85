/*
 * Serializable holder of a status string and a region list, both initialised empty.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Region;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackRegion implements Serializable {

    public String status = "";
    public List<Region> regions = new ArrayList<>();

}
