/*
 * Plain data holder for one consultation order as shown in the advisory list. Each private field
 * has a matching getter and setter with no checks or conversions, so any value is stored as given,
 * including null strings and zero ids.
 */
package com.norsaza.luckmom.pregnant.bean;

public class RecordBean extends BaseBean {
    private int apply_id;
    /**
     * Preferred as the row name and filled into most of the status messages.
     */
    private String doctor_name;
    private String apply_desc;
    /**
     * Order status code; the list adapter shows a message for 0, 1, 2, 4, 5, 6, 7, 8 and 9, and a
     * blank line for 3 or any other value.
     */
    private int status;
    /**
     * add_time is a numeric long while expired_time is kept as text, so the two need different
     * handling before they can be compared.
     */
    private long add_time;
    /**
     * Filled into the service-purchase message shown for status 1.
     */
    private int ds_days;
    private String expired_time;
    private int hospital_rank;
    private int doc_rank;
    private String doctor_phone;
    private String hospital_rank_name;
    private String doc_rank_name;
    private String hospital;
    private String depart;
    private String duty;
    /**
     * Shown as the row name only when doctor_name is null or empty.
     */
    private String user_phone;
    /**
     * Appended to the doctor photo address, so an unset id of 0 still yields an address ending in
     * 0.
     */
    private int doctor_id;
    /**
     * Shown together with the doctor name and the satisfaction word in the status 7 message.
     */
    private String last_comment;
    /**
     * For status 7, a score below 3 reads as not satisfied, above 4 as very satisfied, and 3 or 4
     * as satisfied.
     */
    private int score;
    private int consult_type;
    private int user_id;

    public int getApply_id() {
        return apply_id;
    }

    public void setApply_id(int apply_id) {
        this.apply_id = apply_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getApply_desc() {
        return apply_desc;
    }

    public void setApply_desc(String apply_desc) {
        this.apply_desc = apply_desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public int getDs_days() {
        return ds_days;
    }

    public void setDs_days(int ds_days) {
        this.ds_days = ds_days;
    }

    public String getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(String expired_time) {
        this.expired_time = expired_time;
    }

    public int getHospital_rank() {
        return hospital_rank;
    }

    public void setHospital_rank(int hospital_rank) {
        this.hospital_rank = hospital_rank;
    }

    public int getDoc_rank() {
        return doc_rank;
    }

    public void setDoc_rank(int doc_rank) {
        this.doc_rank = doc_rank;
    }

    public String getDoctor_phone() {
        return doctor_phone;
    }

    public void setDoctor_phone(String doctor_phone) {
        this.doctor_phone = doctor_phone;
    }

    public String getHospital_rank_name() {
        return hospital_rank_name;
    }

    public void setHospital_rank_name(String hospital_rank_name) {
        this.hospital_rank_name = hospital_rank_name;
    }

    public String getDoc_rank_name() {
        return doc_rank_name;
    }

    public void setDoc_rank_name(String doc_rank_name) {
        this.doc_rank_name = doc_rank_name;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getLast_comment() {
        return last_comment;
    }

    public void setLast_comment(String last_comment) {
        this.last_comment = last_comment;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public int getConsult_type() {
        return consult_type;
    }

    public void setConsult_type(int consult_type) {
        this.consult_type = consult_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
