/*
 * Pairs one ServiceOrder with a devicelist that starts empty rather than null.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceCheckout implements Serializable {
    public ServiceOrder serviceOrder;
    public List<Devices> devicelist = new ArrayList<>();
}
