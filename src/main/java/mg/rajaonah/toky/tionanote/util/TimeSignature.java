/*
 * An immutable value holding a time signature with the song's ticks per quarter note and its
 * tempo; it is Serializable so it can travel inside the string PlaySettings encodes.
 */
package mg.rajaonah.toky.tionanote.util;

import java.io.Serializable;

/**
 * A time signature with the song's resolution and speed: quarter is the number of ticks in a
 * quarter note, tempo the microseconds a quarter note lasts.
 */
public class TimeSignature implements Serializable {

    /**
     * Must stay stable for saved PlaySettings strings to decode, since they hold instances of this
     * class.
     */
    private static final long serialVersionUID = 1L;

    private final int numerator;
    private final int denominator;
    private final int quarter;
    private final int tempo;

    public TimeSignature(int numerator, int denominator, int quarter, int tempo) {
        this.numerator = numerator;
        this.denominator = denominator;
        this.quarter = quarter;
        this.tempo = tempo;
    }

    public int getNumerator() {
        return numerator;
    }

    public int getDenominator() {
        return denominator;
    }

    public int getQuarter() {
        return quarter;
    }

    public int getTempo() {
        return tempo;
    }

    /** @return the ticks in one measure, e.g. 3/4 with 480 ticks a quarter gives 1440. */
    public int getMeasure() {
        // Multiplies before dividing, so 6/8 at 480 ticks a quarter gives 6 * 480 * 4 / 8 = 1440
        // exactly; a zero denominator throws ArithmeticException.
        return numerator * quarter * 4 / denominator;
    }
}
