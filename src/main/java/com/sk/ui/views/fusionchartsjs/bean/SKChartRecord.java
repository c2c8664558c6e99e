package com.sk.ui.views.fusionchartsjs.bean;

/**
 * One point of a chart: its label and its value. The value stays the engine's text; SKChartView
 * parses it where it needs a number.
 */
public class SKChartRecord {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
