/*
 * Holds one int per brush, read back through getBrush.
 */
package com.bridato.photoeditor.Jackfruit;

/**
 * One brush of the brush list: its preview drawable.
 */
public class Kiwifruit {
    int Brush;

    public Kiwifruit(int brush) {
        Brush = brush;
    }

    public int getBrush() {
        return Brush;
    }
}
