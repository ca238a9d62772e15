/*
 * Immutable base of the category product types: the constructor stores six strings, and the
 * getters only read them back. Stock, point and price stay text, so any sum or comparison must
 * parse them where it is done.
 */
package com.telvator.annexworldwide.models;

/**
 * A product row as the home screen lists it; every value is the server's text.
 */
public class Product {
    private String id;
    private String stock;
    private String name;
    private String point;
    private String price;
    private String pic;

    /**
     * The argument order is id, stock, name, point, price, pic, and every subclass passes its
     * values in this order.
     */
    public Product(String id, String stock, String name, String point, String price, String pic) {
        this.id = id;
        this.stock = stock;
        this.name = name;
        this.point = point;
        this.price = price;
        this.pic = pic;
    }

    public String getId() {
        return id;
    }

    public String getStock() {
        return stock;
    }

    public String getName() {
        return name;
    }

    public String getPoint() {
        return point;
    }

    public String getPrice() {
        return price;
    }

    public String getPic() {
        return pic;
    }
}
