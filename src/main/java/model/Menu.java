package model;

public class Menu {
    private String id;
    private String title;

    public String getId() { return id; }
    public String getTitle() { return title; }
}
