/*
 * Holds one store's data: ids, name, note, address, phone, coordinates kept as strings, current
 * state, tag, opening time, logo and distance. Distance is kept twice, as the text distence and
 * the Double distence1. The class is a plain holder with a getter and a setter for each field, and
 * no checks or conversions.
 */
package com.evdevan.tfs.twentyfourseven;

public class StoreModel {

    //private variables
    private int id;
    private int external_id;
    private String name, note;
    private String address;
    private String short_name;
    private String tell_no;
    /**
     * The coordinates are stored as text. Any caller that needs numbers must parse them.
     */
    private String lattitude;
    private String longitude;
    private String current_state;
    private String tag;
    private String openig_time;
    private String distence;
    private String logo;

    public StoreModel() {
    }


    /**
     * The parameter order differs from the field order: note and tag come after distence, and
     * distence1 comes last. Many of the parameters are Strings, so swapping two of them at a call
     * site still compiles but stores values in the wrong fields.
     */
    public StoreModel(int id, int external_id, String name, String short_name, String address, String tell_no, String lattitude, String longitude, String current_state,
                      String openig_time, String distence, String note, String tag, String logo, Double distence1) {
        this.id = id;
        this.external_id = external_id;
        this.name = name;
        this.note = note;
        this.distence1 = distence1;
        this.distence = distence;
        this.short_name = short_name;
        this.address = address;
        this.tell_no = tell_no;
        this.lattitude = lattitude;
        this.longitude = longitude;
        this.current_state = current_state;
        this.openig_time = openig_time;
        this.tag = tag;
        this.logo = logo;
    }

    // getting ID
    public int getId() {
        return this.id;
    }

    // setting id
    public void setId(int id) {
        this.id = id;
    }

    // getting external id
    public int getExternal_id() {
        return this.external_id;
    }

    public void setExternal_id(int external_id) {
        this.external_id = external_id;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    // getting name
    public String getName() {
        return this.name;
    }

    // setting name
    public void setName(String name) {
        this.name = name;
    }

    public void setDistence(String distence) {
        this.distence = distence;
    }

    public String getDistence() {
        return this.distence;
    }

    /**
     * Declared as a Double object, so it is null unless the full constructor or setDistence1 sets
     * it. Unboxing a null value into a double throws NullPointerException.
     */
    private Double distence1;

    public void setDistence1(Double distence1) {
        this.distence1 = distence1;
    }

    /**
     * Returns the numeric distance, which is kept separately from the text returned by
     * getDistence. Setting one never updates the other.
     */
    public Double getDistence1() {
        return this.distence1;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLattitude() {
        return lattitude;
    }

    public void setLattitude(String lattitude) {
        this.lattitude = lattitude;
    }

    public String getTell_no() {
        return tell_no;
    }

    public void setTell_no(String tell_no) {
        this.tell_no = tell_no;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCurrent_state() {
        return current_state;
    }

    public void setCurrent_state(String current_state) {
        this.current_state = current_state;
    }

    public String getOpenig_time() {
        return openig_time;
    }

    public void setOpenig_time(String openig_time) {
        this.openig_time = openig_time;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
