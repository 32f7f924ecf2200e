/*
 * Mutable pair of a percentage and a color, with no range checks.
 */
package com.landerio.luckydraw.utils;

public class ProgressItem {
    public float progressItemPercentage;
    public int color;
}
