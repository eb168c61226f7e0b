/*
 * Holds a color matrix and three key strings, built from char arrays, as static constants.
 * invertMatrix has four rows of five values. Read in the 4x5 color-matrix layout, each of the
 * first three rows gives 255 minus one color channel, and the last row keeps alpha unchanged.
 */
package com.evbevan.educatorfeecalculator;

public class KeyConstants {
    static final float[] invertMatrix = new float[]{-1, 0, 0, 0, 255
                                                    , 0, -1, 0, 0, 255
                                                    , 0, 0, -1, 0, 255
                                                    , 0, 0, 0,  1, 0};

    private static final char[] keyCharsOne   = new char [] {'P','L','A','C','E','H','O','L','D','E','R','_','1'};
    private static final char[] keyCharsTwo   = new char [] {'P','L','A','C','E','H','O','L','D','E','R','_','2'};
    private static final char[] keyCharsThree = new char [] {'P','L','A','C','E','H','O','L','D','E','R','_','3'};

    static final String keyOne   = String.valueOf(keyCharsOne);
    static final String keyTwo   = String.valueOf(keyCharsTwo);
    static final String keyThree = String.valueOf(keyCharsThree);

}
