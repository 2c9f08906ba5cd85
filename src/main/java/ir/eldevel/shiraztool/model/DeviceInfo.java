/*
 * Bundles device and app version details with serial, userid and regid strings.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable{
    public String serial,userid,regid,device ,os_version,app_version;
}
