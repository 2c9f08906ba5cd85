/*
 * Describes a past service with id, created_at, phone, address, status and code.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Servicehistory implements Serializable {

    public Long id;
    public String created_at,phone,address,status,code;

}
