/*
 * Serializable holder of a status string and a city list, both initialised empty.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.City;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackCity implements Serializable {

    public String status = "";
    public List<City> cities = new ArrayList<>();

}
