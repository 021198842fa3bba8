/*
 * Pairs a position with a percentage; unlike the other models here it is not Serializable.
 */
package com.models;

public class PercentageModel {
    int position;
    public int percentage;

    public PercentageModel(int pos, int percent) {
        position = pos;
        percentage = percent;
    }

    public int getPosition() {
        return position;
    }

    public int getPercentage() {
        return percentage;
    }

}
