// Stand-in for MPAndroidChart's GradientColor (not served): a type the data sets can hold.
package com.github.mikephil.charting.model;

/**
 * Empty here; the library's holds start and end colours.
 */
public class GradientColor {
}
