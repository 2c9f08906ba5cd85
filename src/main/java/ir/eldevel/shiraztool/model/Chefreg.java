/*
 * Plain holder for one registration form: five text values plus a list of content Uris and a list
 * of Files. Every value is set and read through accessors with no checks.
 */
package ir.eldevel.shiraztool.model;

import android.net.Uri;

import java.io.File;
import java.util.List;

public class Chefreg {

    private String city;
    private String address;
    private String fullname;
    private String phone;
    private String mellicode;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show through here.
     */
    private List<Uri> list_uri;
    /**
     * The caller's list is stored by reference, not copied; getList_file() returns that same list.
     */
    private List<File> list_file;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMellicode() {
        return mellicode;
    }

    public void setMellicode(String mellicode) {
        this.mellicode = mellicode;
    }

    public void setList_uri(List<Uri> list_uri) {
        this.list_uri = list_uri;
    }

    public List<File> getList_file() {
        return list_file;
    }

    public void setList_file(List<File> list_file) {
        this.list_file = list_file;
    }
}
