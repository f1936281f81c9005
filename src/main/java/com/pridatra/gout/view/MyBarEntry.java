/*
 * Bar chart entry that carries an extra float, and optionally a BarEntryData, alongside its x and
 * y.
 */
package com.pridatra.gout.view;

import com.github.mikephil.charting.data.BarEntry;

import app.gout.model.BarEntryData;

public class MyBarEntry extends BarEntry {

    public float extraValue;

    public BarEntryData extraData;

    /**
     * Leaves extraData null.
     */
    public MyBarEntry(float x, float y, float extraValue) {
        super(x, y);
        this.extraValue = extraValue;
    }

    public MyBarEntry(float x, float y, float extraValue, BarEntryData extraData) {
        super(x, y);
        this.extraValue = extraValue;
        this.extraData = extraData;
    }
}
