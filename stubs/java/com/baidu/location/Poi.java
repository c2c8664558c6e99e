// Stand-in for the Baidu location SDK's com.baidu.location.Poi (no registry serves the SDK): a
// point of interest near a location. The stand-in has no POI source, so none are ever made.
package com.baidu.location;

public class Poi {

    private final String id;
    private final String name;
    private final double rank;

    Poi(String id, String name, double rank) {
        this.id = id;
        this.name = name;
        this.rank = rank;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRank() {
        return rank;
    }
}
