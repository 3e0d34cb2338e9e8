/*
 * Holds one order id; no code here assigns it.
 */
package com.veltevel.model;

public class OrderIdModel {

    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
