/*
 * Plain holder for a service entry, with price, point, stock and picture as text.
 */
package com.telvator.annexworldwide.models;

public class Service {
    public String id;
    public String name;
    public String price;
    public String point;
    public String pic;
    public String stock;
}
