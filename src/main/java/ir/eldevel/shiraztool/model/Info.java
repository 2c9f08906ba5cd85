/*
 * Carries store-wide settings: contact and text fields, banners, numeric min, tax and peyk values,
 * an active flag, and a shipping list that starts empty rather than null.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Info implements Serializable {
    public String name,address,phone,slidetime,day,hour,city,currency,abouttext,updatetxt,
            banner,banner2, music,showbanner,showbanner2,mizankharidtxt,kafekharid,play;
    public Double min,tax,peyk;
    public Boolean active;
    public List<String> shipping = new ArrayList<>();
}
