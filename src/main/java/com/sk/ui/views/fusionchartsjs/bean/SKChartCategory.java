package com.sk.ui.views.fusionchartsjs.bean;

import java.util.ArrayList;

/**
 * One series of a multi-column chart: its name and its points, in the order they were added.
 */
public class SKChartCategory {
    private String name;
    private final ArrayList<SKChartRecord> dataset = new ArrayList<SKChartRecord>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the list itself, so points are added to the series through it.
     */
    public ArrayList<SKChartRecord> getDataset() {
        return dataset;
    }
}
