package com.telvator.annexworldwide.models;

/**
 * One stored cart row, as SQLiteHandler.getAllCarts reads it.
 */
public class Cart {
    public String id;
    public String quantity;
    public String price;
    public String name;
    public String point;
    public String pic;
    public String subtotal;
}
