/*
 * A plain holder of six strings for one ordered product line, set through the constructor and then
 * read or changed through getters and setters. No validation or arithmetic is done, so subtotal
 * and total_point are stored as given rather than derived from qty, unit_price or product_point.
 */
package com.telvator.annexworldwide.models;

public class OrderProductDetails {
    private String name;
    private String qty;
    private String unit_price;
    private String subtotal;
    private String product_point;
    private String total_point;

    /**
     * The argument order is name, qty, unit_price, subtotal, product_point, total_point. Because
     * every argument is a string, swapped arguments still compile and are stored silently.
     */
    public OrderProductDetails(String name, String qty, String unit_price, String subtotal, String product_point, String total_point) {
        this.name = name;
        this.qty = qty;
        this.unit_price = unit_price;
        this.subtotal = subtotal;
        this.product_point = product_point;
        this.total_point = total_point;
    }

    public String getName() {
        return name;
    }

    public String getProduct_point() {
        return product_point;
    }

    public String getQty() {
        return qty;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getTotal_point() {
        return total_point;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProduct_point(String product_point) {
        this.product_point = product_point;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public void setTotal_point(String total_point) {
        this.total_point = total_point;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }


}
