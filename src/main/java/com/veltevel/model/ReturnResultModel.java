/*
 * Mutable record of a deduction type code and its text, usage time, pay amount, distance and order
 * id, each field with its own getter and setter.
 */
package com.veltevel.model;

public class ReturnResultModel {

    /**
     * deduct_type and deduct_type_des are set independently, so nothing here keeps the code and
     * its text in step.
     */
    private int deduct_type;
    private String deduct_type_des;
    private int usetime;
    /**
     * pay, usetime and distance are whole ints whose units are not fixed by this class.
     */
    private int pay;
    private int distance;
    private String order_id;

    public int getDeduct_type() {
        return deduct_type;
    }

    public void setDeduct_type(int deduct_type) {
        this.deduct_type = deduct_type;
    }

    public String getDeduct_type_des() {
        return deduct_type_des;
    }

    public void setDeduct_type_des(String deduct_type_des) {
        this.deduct_type_des = deduct_type_des;
    }

    public int getUsetime() {
        return usetime;
    }

    public void setUsetime(int usetime) {
        this.usetime = usetime;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
