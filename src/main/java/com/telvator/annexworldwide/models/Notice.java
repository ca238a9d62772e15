/*
 * Plain holder for one notice: who created it, its text and its date, all strings.
 */
package com.telvator.annexworldwide.models;

public class Notice {
    public String createdBy;
    public String notice;
    public String date;
}
