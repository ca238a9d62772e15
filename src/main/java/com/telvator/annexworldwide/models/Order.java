/*
 * Plain holder for one order summary row, with every field kept as a string.
 */
package com.telvator.annexworldwide.models;

public class Order {
    public String sale_id;
    public String sale_code;
    public String delivery_position;
    public String date;
    public String grand_total;
    public String customer;
}
