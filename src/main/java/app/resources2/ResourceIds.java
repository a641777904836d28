/*
 * Declares a table of named integer values and integer arrays as static final fields, with no
 * methods and no mutable state of its own. The scalar fields hold small values from 0 to 66 that
 * repeat across names, so a value alone does not show which field produced it. Every non-empty
 * array lists its entries in strictly ascending order, drawn from two bands: a lower one around
 * 16.8 million and an upper one around 2.13 billion, with any lower-band entries placed first.
 * Readers index into or compare against these fields, and the only work done at run time is
 * building the arrays when the class initializes.
 */
package app.resources2;

/**
 * Marked final, so no subclass can add or hide fields; since every field is static, callers read
 * values through the class name and never need an instance.
 */
public final class ResourceIds {
    /**
     * Opens the uppercase suffix-0 run: A0 through Z0 rise by exactly one per letter, from 9 here
     * to 34 at resIdZ0. The value 9 is also held by resIdA3, resIdG1, resIdL3, resIdD5, resIdN and
     * resIdLowerD0, so no single switch statement could use two of these as case labels, because
     * Java rejects duplicate constant labels.
     */
    public static final int resIdA0 = 9;
    /**
     * Starts the uppercase suffix-1 run A1 through T1, which climbs by one from 3 to 22; there is
     * no resIdU1, and resIdV1 and resIdW1 restart the count at 0 and 1.
     */
    public static final int resIdA1 = 3;
    /**
     * Equals resIdL3, because the suffix-3 run from resIdC3 to resIdL3 counts 0 through 9 and this
     * field also holds 9; code that maps a value back to a name will find both.
     */
    public static final int resIdA3 = 9;
    /**
     * First of the uppercase suffix-5 run, A5 through W5, which rises by one from 6 to 28 with no
     * gaps; X5 is absent, and resIdY5 and resIdZ5 restart at 0 and 1.
     */
    public static final int resIdA5 = 6;
    /**
     * Starts the only uppercase run that covers all twenty-six letters: A6 through Z6 go from 12
     * to 37, one step per letter, so resIdZ6 = 12 + 25 = 37.
     */
    public static final int resIdA6 = 12;
    /**
     * At 66 this is the largest scalar value in the class; the lowercase suffix-7 run ends one
     * below it, at resIdLowerZ7 = 65.
     */
    public static final int resIdA7 = 66;
    public static final int resIdB0 = 10;
    public static final int resIdB1 = 4;
    public static final int resIdB5 = 7;
    public static final int resIdB6 = 13;
    public static final int resIdC0 = 11;
    public static final int resIdC1 = 5;
    /**
     * Begins the run C3 to L3, which counts 0, 1, 2 up to 9; later uppercase suffix-3 names
     * restart at 0 at resIdO3, resIdT3, resIdW3 and resIdZ3.
     */
    public static final int resIdC3 = 0;
    public static final int resIdC5 = 8;
    public static final int resIdC6 = 14;
    /**
     * C7, D7 and E7 hold 0, 1 and 2; every other suffix-7 name sits at 38 or above, so no suffix-7
     * field takes a value from 3 through 37.
     */
    public static final int resIdC7 = 0;
    public static final int resIdD0 = 12;
    public static final int resIdD1 = 6;
    public static final int resIdD3 = 1;
    public static final int resIdD5 = 9;
    public static final int resIdD6 = 15;
    public static final int resIdD7 = 1;
    /**
     * Unsuffixed uppercase names E through P count 0 to 11, and then U through Z count 0 to 5
     * again, so resIdE equals resIdU and resIdJ equals resIdZ (both 5).
     */
    public static final int resIdE = 0;
    public static final int resIdE0 = 13;
    public static final int resIdE1 = 7;
    public static final int resIdE3 = 2;
    public static final int resIdE5 = 10;
    public static final int resIdE6 = 16;
    public static final int resIdE7 = 2;
    public static final int resIdF = 1;
    public static final int resIdF0 = 14;
    public static final int resIdF1 = 8;
    public static final int resIdF3 = 3;
    public static final int resIdF5 = 11;
    public static final int resIdF6 = 17;
    public static final int resIdG = 2;
    public static final int resIdG0 = 15;
    public static final int resIdG1 = 9;
    public static final int resIdG3 = 4;
    /**
     * Holds 0, as do resIdM4 and resIdP4; from resIdP4 the uppercase suffix-4 names rise by one to
     * resIdY4 = 9.
     */
    public static final int resIdG4 = 0;
    public static final int resIdG5 = 12;
    public static final int resIdG6 = 18;
    public static final int resIdH = 3;
    public static final int resIdH0 = 16;
    public static final int resIdH1 = 10;
    public static final int resIdH3 = 5;
    public static final int resIdH5 = 13;
    public static final int resIdH6 = 19;
    public static final int resIdI = 4;
    public static final int resIdI0 = 17;
    public static final int resIdI1 = 11;
    public static final int resIdI3 = 6;
    public static final int resIdI5 = 14;
    public static final int resIdI6 = 20;
    public static final int resIdJ = 5;
    public static final int resIdJ0 = 18;
    public static final int resIdJ1 = 12;
    public static final int resIdJ3 = 7;
    public static final int resIdJ5 = 15;
    public static final int resIdJ6 = 21;
    public static final int resIdK = 6;
    public static final int resIdK0 = 19;
    public static final int resIdK1 = 13;
    public static final int resIdK3 = 8;
    public static final int resIdK5 = 16;
    public static final int resIdK6 = 22;
    public static final int resIdL = 7;
    public static final int resIdL0 = 20;
    public static final int resIdL1 = 14;
    public static final int resIdL3 = 9;
    public static final int resIdL5 = 17;
    public static final int resIdL6 = 23;
    public static final int resIdM = 8;
    public static final int resIdM0 = 21;
    public static final int resIdM1 = 15;
    public static final int resIdM4 = 0;
    public static final int resIdM5 = 18;
    public static final int resIdM6 = 24;
    public static final int resIdN = 9;
    public static final int resIdN0 = 22;
    public static final int resIdN1 = 16;
    public static final int resIdN5 = 19;
    public static final int resIdN6 = 25;
    public static final int resIdO = 10;
    public static final int resIdO0 = 23;
    public static final int resIdO1 = 17;
    public static final int resIdO3 = 0;
    public static final int resIdO5 = 20;
    public static final int resIdO6 = 26;
    public static final int resIdP = 11;
    public static final int resIdP0 = 24;
    public static final int resIdP1 = 18;
    public static final int resIdP3 = 1;
    public static final int resIdP4 = 0;
    public static final int resIdP5 = 21;
    public static final int resIdP6 = 27;
    public static final int resIdQ0 = 25;
    public static final int resIdQ1 = 19;
    public static final int resIdQ3 = 2;
    public static final int resIdQ4 = 1;
    public static final int resIdQ5 = 22;
    public static final int resIdQ6 = 28;
    public static final int resIdR0 = 26;
    public static final int resIdR1 = 20;
    /**
     * Uppercase suffix-2 names form two short runs: R2, S2 and T2 count 0 to 2, and V2 through Z2
     * count 0 to 4, so resIdR2 equals resIdV2 and resIdT2 equals resIdX2.
     */
    public static final int resIdR2 = 0;
    public static final int resIdR4 = 2;
    public static final int resIdR5 = 23;
    public static final int resIdR6 = 29;
    public static final int resIdS0 = 27;
    public static final int resIdS1 = 21;
    public static final int resIdS2 = 1;
    public static final int resIdS4 = 3;
    public static final int resIdS5 = 24;
    public static final int resIdS6 = 30;
    public static final int resIdT0 = 28;
    public static final int resIdT1 = 22;
    public static final int resIdT2 = 2;
    public static final int resIdT3 = 0;
    public static final int resIdT4 = 4;
    public static final int resIdT5 = 25;
    public static final int resIdT6 = 31;
    /**
     * Several fields hold 0, among them resIdE, resIdC3, resIdC7, resIdG4 and this one, so an int
     * field left at Java's default of 0 compares equal to all of them.
     */
    public static final int resIdU = 0;
    public static final int resIdU0 = 29;
    public static final int resIdU3 = 1;
    public static final int resIdU4 = 5;
    public static final int resIdU5 = 26;
    public static final int resIdU6 = 32;
    public static final int resIdV = 1;
    public static final int resIdV0 = 30;
    /**
     * resIdV1 and resIdV2 are both 0, just as resIdW1 and resIdW2 are both 1, because the suffix-1
     * and suffix-2 runs each restart at 0 on the letter V.
     */
    public static final int resIdV1 = 0;
    public static final int resIdV2 = 0;
    public static final int resIdV4 = 6;
    public static final int resIdV5 = 27;
    public static final int resIdV6 = 33;
    public static final int resIdW = 2;
    public static final int resIdW0 = 31;
    public static final int resIdW1 = 1;
    public static final int resIdW2 = 1;
    public static final int resIdW3 = 0;
    public static final int resIdW4 = 7;
    public static final int resIdW5 = 28;
    public static final int resIdW6 = 34;
    public static final int resIdX = 3;
    public static final int resIdX0 = 32;
    public static final int resIdX2 = 2;
    public static final int resIdX3 = 1;
    public static final int resIdX4 = 8;
    public static final int resIdX6 = 35;
    public static final int resIdY = 4;
    public static final int resIdY0 = 33;
    public static final int resIdY2 = 3;
    public static final int resIdY4 = 9;
    /**
     * resIdY5 and resIdZ5 restart the suffix-5 count at 0 and 1 after resIdW5 reached 28.
     */
    public static final int resIdY5 = 0;
    public static final int resIdY6 = 36;
    public static final int resIdZ = 5;
    public static final int resIdZ0 = 34;
    public static final int resIdZ2 = 4;
    public static final int resIdZ3 = 0;
    public static final int resIdZ5 = 1;
    public static final int resIdZ6 = 37;
    /**
     * Opens the lowercase block. Lowercase a0 through o0 rise from 6 to 20, so from d0 onward each
     * one equals the uppercase suffix-0 field three letters earlier: resIdLowerD0 = resIdA0 = 9,
     * and resIdLowerO0 = resIdL0 = 20.
     */
    public static final int resIdLowerA0 = 6;
    /**
     * Lowercase a1, b1 and c1 hold 35, 36 and 37; the next one, resIdLowerD1, jumps to 39, so no
     * suffix-1 field holds 38.
     */
    public static final int resIdLowerA1 = 35;
    public static final int resIdLowerA3 = 5;
    /**
     * Lowercase suffix-4 fields form three short runs: a4–b4 at 1 and 2, d4–f4 at 0 to 2, and
     * i4–m4 at 0 to 4. Together with the uppercase ones, each of the values 0, 1 and 2 appears at
     * least three times among suffix-4 names.
     */
    public static final int resIdLowerA4 = 1;
    /**
     * Starts a lowercase suffix-6 run that climbs from 2 at a6 to 10 at i6, then skips to 12 at j6
     * and to 14 at k6; resIdLowerJ6 therefore equals resIdA6.
     */
    public static final int resIdLowerA6 = 2;
    /**
     * Starts the longest lowercase run: a7 to s7 rise by one from 38 to 56, nineteen fields in a
     * row.
     */
    public static final int resIdLowerA7 = 38;
    public static final int resIdLowerB0 = 7;
    public static final int resIdLowerB1 = 36;
    public static final int resIdLowerB3 = 6;
    public static final int resIdLowerB4 = 2;
    public static final int resIdLowerB6 = 3;
    public static final int resIdLowerB7 = 39;
    public static final int resIdLowerC0 = 8;
    public static final int resIdLowerC1 = 37;
    public static final int resIdLowerC3 = 7;
    public static final int resIdLowerC6 = 4;
    public static final int resIdLowerC7 = 40;
    public static final int resIdLowerD0 = 9;
    public static final int resIdLowerD1 = 39;
    public static final int resIdLowerD3 = 8;
    public static final int resIdLowerD4 = 0;
    /**
     * Lowercase d5 through k5 count 0 to 7, and t5 through z5 (there is no w5) count 0 to 5, so
     * resIdLowerK5 = 7 matches resIdB5.
     */
    public static final int resIdLowerD5 = 0;
    public static final int resIdLowerD6 = 5;
    public static final int resIdLowerD7 = 41;
    public static final int resIdLowerE0 = 10;
    public static final int resIdLowerE1 = 40;
    public static final int resIdLowerE3 = 9;
    public static final int resIdLowerE4 = 1;
    public static final int resIdLowerE5 = 1;
    public static final int resIdLowerE6 = 6;
    public static final int resIdLowerE7 = 42;
    public static final int resIdLowerF0 = 11;
    public static final int resIdLowerF1 = 41;
    public static final int resIdLowerF3 = 10;
    public static final int resIdLowerF4 = 2;
    public static final int resIdLowerF5 = 2;
    public static final int resIdLowerF6 = 7;
    public static final int resIdLowerF7 = 43;
    public static final int resIdLowerG0 = 12;
    public static final int resIdLowerG3 = 11;
    public static final int resIdLowerG5 = 3;
    public static final int resIdLowerG6 = 8;
    public static final int resIdLowerG7 = 44;
    public static final int resIdLowerH0 = 13;
    /**
     * Lowercase h1 through n1 restart the suffix-1 count at 0 and reach 6 at n1; further restarts
     * at 0 follow at q1, t1 and x1.
     */
    public static final int resIdLowerH1 = 0;
    public static final int resIdLowerH3 = 12;
    public static final int resIdLowerH5 = 4;
    public static final int resIdLowerH6 = 9;
    public static final int resIdLowerH7 = 45;
    public static final int resIdLowerI0 = 14;
    public static final int resIdLowerI1 = 1;
    public static final int resIdLowerI3 = 13;
    public static final int resIdLowerI4 = 0;
    public static final int resIdLowerI5 = 5;
    public static final int resIdLowerI6 = 10;
    public static final int resIdLowerI7 = 46;
    public static final int resIdLowerJ0 = 15;
    public static final int resIdLowerJ1 = 2;
    public static final int resIdLowerJ3 = 14;
    public static final int resIdLowerJ4 = 1;
    public static final int resIdLowerJ5 = 6;
    public static final int resIdLowerJ6 = 12;
    public static final int resIdLowerJ7 = 47;
    public static final int resIdLowerK0 = 16;
    public static final int resIdLowerK1 = 3;
    /**
     * Lowercase suffix-2 fields restart at 0 four times, at k2, o2, q2 and v2, so resIdLowerK2,
     * resIdLowerO2, resIdLowerQ2 and resIdLowerV2 all equal 0.
     */
    public static final int resIdLowerK2 = 0;
    public static final int resIdLowerK3 = 15;
    public static final int resIdLowerK4 = 2;
    public static final int resIdLowerK5 = 7;
    public static final int resIdLowerK6 = 14;
    public static final int resIdLowerK7 = 48;
    /**
     * Unsuffixed lowercase l through s count 0 to 7, and v through x count 0 to 2, so lowercase
     * and uppercase unsuffixed names overlap in value: resIdLowerL equals both resIdE and resIdU.
     */
    public static final int resIdLowerL = 0;
    public static final int resIdLowerL0 = 17;
    public static final int resIdLowerL1 = 4;
    public static final int resIdLowerL2 = 1;
    public static final int resIdLowerL3 = 16;
    public static final int resIdLowerL4 = 3;
    public static final int resIdLowerL7 = 49;
    public static final int resIdLowerM = 1;
    public static final int resIdLowerM0 = 18;
    public static final int resIdLowerM1 = 5;
    /**
     * Jumps from resIdLowerL3 = 16 to 19, so no suffix-3 field holds 17 or 18; resIdLowerN3 = 20
     * is the highest suffix-3 value.
     */
    public static final int resIdLowerM3 = 19;
    public static final int resIdLowerM4 = 4;
    /**
     * resIdLowerM6 and resIdLowerO6 are both 0, and the run then resumes at resIdLowerP6 = 1 and
     * climbs to resIdLowerZ6 = 11.
     */
    public static final int resIdLowerM6 = 0;
    public static final int resIdLowerM7 = 50;
    public static final int resIdLowerN = 2;
    public static final int resIdLowerN0 = 19;
    public static final int resIdLowerN1 = 6;
    public static final int resIdLowerN3 = 20;
    public static final int resIdLowerN7 = 51;
    public static final int resIdLowerO = 3;
    public static final int resIdLowerO0 = 20;
    public static final int resIdLowerO2 = 0;
    public static final int resIdLowerO6 = 0;
    public static final int resIdLowerO7 = 52;
    public static final int resIdLowerP = 4;
    /**
     * Lowercase p3–r3 count 0 to 2 and t3–w3 count 1 to 4, then x3 jumps to 6, so resIdLowerX3
     * equals resIdLowerB3 and resIdI3.
     */
    public static final int resIdLowerP3 = 0;
    public static final int resIdLowerP6 = 1;
    public static final int resIdLowerP7 = 53;
    public static final int resIdLowerQ = 5;
    public static final int resIdLowerQ1 = 0;
    public static final int resIdLowerQ2 = 0;
    public static final int resIdLowerQ3 = 1;
    public static final int resIdLowerQ6 = 2;
    public static final int resIdLowerQ7 = 54;
    public static final int resIdLowerR = 6;
    public static final int resIdLowerR1 = 1;
    public static final int resIdLowerR2 = 1;
    public static final int resIdLowerR3 = 2;
    public static final int resIdLowerR6 = 3;
    public static final int resIdLowerR7 = 55;
    public static final int resIdLowerS = 7;
    /**
     * Restarts the lowercase suffix-0 count at 0; resIdLowerT0 is 1 but resIdLowerU0 is 3, so 2 is
     * skipped, and v0 through z0 then rise by one to 8.
     */
    public static final int resIdLowerS0 = 0;
    public static final int resIdLowerS6 = 4;
    public static final int resIdLowerS7 = 56;
    public static final int resIdLowerT0 = 1;
    public static final int resIdLowerT1 = 0;
    public static final int resIdLowerT3 = 1;
    public static final int resIdLowerT5 = 0;
    public static final int resIdLowerT6 = 5;
    /**
     * Jumps from resIdLowerS7 = 56 to 59, so no field in the class holds 57 or 58; t7 through z7
     * then rise by one to 65.
     */
    public static final int resIdLowerT7 = 59;
    public static final int resIdLowerU0 = 3;
    public static final int resIdLowerU1 = 1;
    public static final int resIdLowerU3 = 2;
    public static final int resIdLowerU5 = 1;
    public static final int resIdLowerU6 = 6;
    public static final int resIdLowerU7 = 60;
    public static final int resIdLowerV = 0;
    public static final int resIdLowerV0 = 4;
    public static final int resIdLowerV1 = 2;
    public static final int resIdLowerV2 = 0;
    public static final int resIdLowerV3 = 3;
    public static final int resIdLowerV5 = 2;
    public static final int resIdLowerV6 = 7;
    public static final int resIdLowerV7 = 61;
    public static final int resIdLowerW = 1;
    public static final int resIdLowerW0 = 5;
    public static final int resIdLowerW2 = 1;
    public static final int resIdLowerW3 = 4;
    public static final int resIdLowerW6 = 8;
    public static final int resIdLowerW7 = 62;
    public static final int resIdLowerX = 2;
    public static final int resIdLowerX0 = 6;
    /**
     * resIdLowerX1, Y1 and Z1 count 0 to 2, the last of five separate lowercase suffix-1 runs.
     */
    public static final int resIdLowerX1 = 0;
    public static final int resIdLowerX2 = 2;
    public static final int resIdLowerX3 = 6;
    public static final int resIdLowerX5 = 3;
    public static final int resIdLowerX6 = 9;
    public static final int resIdLowerX7 = 63;
    public static final int resIdLowerY0 = 7;
    public static final int resIdLowerY1 = 1;
    public static final int resIdLowerY3 = 7;
    public static final int resIdLowerY5 = 4;
    public static final int resIdLowerY6 = 10;
    public static final int resIdLowerY7 = 64;
    public static final int resIdLowerZ0 = 8;
    public static final int resIdLowerZ1 = 2;
    public static final int resIdLowerZ3 = 8;
    public static final int resIdLowerZ5 = 5;
    public static final int resIdLowerZ6 = 11;
    public static final int resIdLowerZ7 = 65;

    /**
     * First of the array fields. All 29 entries are upper band; five of them (2130903136,
     * 2130903143, 2130903632, 2130904330, 2130904470) also appear in styleableAttrsE, whose sixth
     * entry, 2130903302, is absent here. To keep the ascending order, a new entry must go at the
     * position its value dictates, and doing so shifts the index of every later entry.
     */
    public static final int[] styleableAttrsA = {2130903136, 2130903143, 2130903144, 2130903365, 2130903366, 2130903367, 2130903368, 2130903369, 2130903370, 2130903432, 2130903457, 2130903458, 2130903492, 2130903632, 2130903640, 2130903646, 2130903647, 2130903685, 2130903705, 2130903729, 2130903884, 2130904009, 2130904178, 2130904191, 2130904192, 2130904326, 2130904330, 2130904457, 2130904470};
    /**
     * final fixes only which array the field points to; the elements can still be written, and any
     * write is seen by every reader, since all of them share the one array object created at class
     * initialization.
     */
    public static final int[] styleableAttrsB = {16842931};
    /**
     * Its single entry, 16843071, is also the first entry of styleableAttrsQ0, so index 0 reads
     * the same value from both.
     */
    public static final int[] styleableAttrsC = {16843071};
    /**
     * Holds no entries: its length is 0, a loop over it runs zero times, and reading any index
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleableAttrsD = {};
    public static final int[] styleableAttrsE = {2130903136, 2130903143, 2130903302, 2130903632, 2130904330, 2130904470};
    public static final int[] styleableAttrsF = {2130903518, 2130903711};
    public static final int[] styleableAttrsG = {16842994, 2130903214, 2130903215, 2130903871, 2130903872, 2130904004, 2130904269, 2130904273};
    /**
     * Holds the same six values in the same order as styleableAttrsN5, yet the two fields refer to
     * separate array objects: == between them is false while java.util.Arrays.equals is true, and
     * writing into one leaves the other unchanged.
     */
    public static final int[] styleableAttrsH = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] styleableAttrsI = {16842960, 16843161};
    /**
     * Begins with 16843161, the only entry of styleableAttrsO5 and the last entry of
     * styleableAttrsI, and continues with the three consecutive values 16843849 to 16843851.
     */
    public static final int[] styleableAttrsJ = {16843161, 16843849, 16843850, 16843851};
    /**
     * Three lower-band entries come before five upper-band ones, so index 3 (2130903492) is the
     * first upper-band position.
     */
    public static final int[] styleableAttrsK = {16842964, 16843919, 16844096, 2130903492, 2130903519, 2130903843, 2130903844, 2130904311};
    /**
     * Has a gap after 2130904306, so index 2 holds 2130904308, not 2130904307.
     */
    public static final int[] styleableAttrsT = {2130904305, 2130904306, 2130904308, 2130904309};
    public static final int[] styleableAttrsU = {2130903838, 2130903839, 2130903840};
    /**
     * One lower-band entry is followed by three upper-band ones; 2130904455 and 2130904456 are
     * consecutive, at indexes 2 and 3.
     */
    public static final int[] styleableAttrsY = {16843033, 2130904295, 2130904455, 2130904456};
    public static final int[] styleableAttrsZ = {16843074, 2130904451, 2130904452, 2130904453};
    /**
     * Starts with 16842804, which also heads styleableAttrsUpperB, styleableAttrsR0,
     * styleableAttrsC4, styleableAttrsUpperB7 and styleableAttrsUpperG7; in each of them it sits
     * at index 0 because no smaller value is present.
     */
    public static final int[] styleableAttrsUpperA = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] styleableAttrsUpperB = {16842804, 2130903129, 2130903130, 2130903131, 2130903132, 2130903133, 2130903473, 2130903474, 2130903475, 2130903476, 2130903478, 2130903479, 2130903480, 2130903481, 2130903496, 2130903556, 2130903596, 2130903606, 2130903757, 2130903864, 2130904372, 2130904427};
    /**
     * Only its first two entries, 16842839 and 16842926, are lower band; the rest are upper-band
     * values, many in consecutive stretches such as 2130903066 to 2130903078 and 2130904525 to
     * 2130904534.
     */
    public static final int[] styleableAttrsUpperC = {16842839, 16842926, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903075, 2130903076, 2130903077, 2130903078, 2130903080, 2130903081, 2130903082, 2130903083, 2130903084, 2130903085, 2130903086, 2130903087, 2130903088, 2130903089, 2130903090, 2130903091, 2130903092, 2130903093, 2130903094, 2130903095, 2130903096, 2130903097, 2130903098, 2130903103, 2130903105, 2130903106, 2130903107, 2130903108, 2130903128, 2130903177, 2130903207, 2130903208, 2130903209, 2130903210, 2130903211, 2130903217, 2130903218, 2130903249, 2130903259, 2130903315, 2130903316, 2130903317, 2130903319, 2130903320, 2130903321, 2130903322, 2130903339, 2130903341, 2130903352, 2130903381, 2130903450, 2130903454, 2130903455, 2130903463, 2130903468, 2130903485, 2130903486, 2130903489, 2130903490, 2130903491, 2130903646, 2130903699, 2130903867, 2130903868, 2130903869, 2130903870, 2130903873, 2130903874, 2130903875, 2130903876, 2130903877, 2130903878, 2130903879, 2130903880, 2130903881, 2130904148, 2130904149, 2130904150, 2130904176, 2130904179, 2130904203, 2130904206, 2130904207, 2130904208, 2130904240, 2130904244, 2130904245, 2130904246, 2130904283, 2130904284, 2130904337, 2130904395, 2130904397, 2130904398, 2130904399, 2130904401, 2130904402, 2130904403, 2130904404, 2130904415, 2130904416, 2130904473, 2130904474, 2130904476, 2130904477, 2130904510, 2130904525, 2130904526, 2130904527, 2130904528, 2130904529, 2130904530, 2130904531, 2130904532, 2130904533, 2130904534};
    /**
     * Twelve upper-band entries; its first three, 2130903137, 2130903147 and 2130903148, are not
     * consecutive, so an entry's index cannot be computed from its value by subtraction.
     */
    public static final int[] styleableAttrsUpperD = {2130903137, 2130903147, 2130903148, 2130903150, 2130903151, 2130903152, 2130903648, 2130903649, 2130903950, 2130904034, 2130904508, 2130904509};
    public static final int[] styleableAttrsUpperQ = {16843065, 2130903638, 2130903706, 2130903965, 2130904259, 2130904261, 2130904485, 2130904488, 2130904490};
    /**
     * Ends with 2130904141, 2130904143 and 2130904144, at indexes 9 to 11; the same three values
     * sit at indexes 3 to 5 in styleableAttrsUpperD2 and at 16 to 18 in styleableAttrsUpperT.
     */
    public static final int[] styleableAttrsUpperR = {2130903145, 2130903492, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903641, 2130904008, 2130904141, 2130904143, 2130904144};
    public static final int[] styleableAttrsUpperS = {16843072, 2130903723};
    /**
     * Contains all seven entries of styleableAttrsUpperD2 in the same relative order, starting
     * with 2130903907 at index 13; its 22 entries end with 2130904253 and 2130904256.
     */
    public static final int[] styleableAttrsUpperT = {16843039, 16843040, 16843840, 2130903145, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903167, 2130903168, 2130903169, 2130903625, 2130903907, 2130903908, 2130903909, 2130904141, 2130904143, 2130904144, 2130904147, 2130904253, 2130904256};
    /**
     * Has a single entry, so only index 0 is valid; it returns 2130903111.
     */
    public static final int[] styleableAttrsP0 = {2130903111};
    /**
     * Its last five entries also occur in styleableAttrsUpperZ4, which additionally holds
     * 2130903374 and 2130903377, so shared values sit at different positions: 2130903375 is index
     * 10 here but index 3 there.
     */
    public static final int[] styleableAttrsQ0 = {16843071, 16843072, 2130903221, 2130903222, 2130903223, 2130903225, 2130903226, 2130903227, 2130903372, 2130903373, 2130903375, 2130903376, 2130903378};
    /**
     * Seven lower-band entries, from 16842804 to 16843237, lead; the upper band that follows ends
     * with 2130904253, 2130904256, 2130904266, 2130904417 and 2130904432.
     */
    public static final int[] styleableAttrsR0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903252, 2130903253, 2130903257, 2130903258, 2130903260, 2130903261, 2130903262, 2130903264, 2130903265, 2130903266, 2130903267, 2130903268, 2130903269, 2130903270, 2130903275, 2130903276, 2130903277, 2130903279, 2130903295, 2130903296, 2130903297, 2130903298, 2130903299, 2130903300, 2130903301, 2130903506, 2130903639, 2130903686, 2130903690, 2130904226, 2130904253, 2130904256, 2130904266, 2130904417, 2130904432};
    /**
     * Shares 2130904248 and 2130904275 with styleableAttrsO3 but not 2130903250, which is the
     * first entry of O3; this array begins at 2130903251 instead.
     */
    public static final int[] styleableAttrsG1 = {2130903251, 2130903271, 2130903272, 2130903273, 2130904248, 2130904274, 2130904275};
    public static final int[] styleableAttrsO1 = {2130903707, 2130903709, 2130903710};
    public static final int[] styleableAttrsP1 = {2130903291, 2130903294};
    /**
     * Its middle entry, 2130903938, is also the sole entry of styleableAttrsUpperF4.
     */
    public static final int[] styleableAttrsS1 = {2130903292, 2130903938, 2130904249};
    /**
     * Contains the consecutive block 2130903521 through 2130903528, eight entries at indexes 4 to
     * 11.
     */
    public static final int[] styleableAttrsW1 = {2130903306, 2130903307, 2130903308, 2130903379, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903535, 2130903620, 2130903954, 2130904234, 2130904236, 2130904312, 2130904457, 2130904459, 2130904460, 2130904467, 2130904472};
    public static final int[] styleableAttrsUpperU1 = {2130903768, 2130903769};
    /**
     * Its lower band ends with 16844359, the largest lower-band value in any array here.
     */
    public static final int[] styleableAttrsUpperX1 = {16843173, 16843551, 16844359, 2130903112, 2130903753};
    public static final int[] styleableAttrsUpperY1 = {16843015, 2130903212, 2130903219, 2130903220};
    /**
     * Shares most values with styleableAttrsC2 but not their positions: C2 inserts 16843189 and
     * 16843190 after 16843072, so 16843551 is at index 13 here and at index 15 there. An index
     * worked out for one of these arrays is not valid for the other.
     */
    public static final int[] styleableAttrsUpperZ1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903116, 2130903117, 2130903156, 2130903157, 2130903158, 2130903244, 2130903360, 2130903361, 2130903472, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903628, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775, 2130903776, 2130903777, 2130903778, 2130903779, 2130903780, 2130903781, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903787, 2130903788, 2130903789, 2130903790, 2130903791, 2130903792, 2130903793, 2130903794, 2130903795, 2130903796, 2130903797, 2130903798, 2130903799, 2130903800, 2130903801, 2130903802, 2130903803, 2130903804, 2130903805, 2130903806, 2130903807, 2130903808, 2130903809, 2130903810, 2130903811, 2130903812, 2130903813, 2130903814, 2130903815, 2130903817, 2130903818, 2130903822, 2130903823, 2130903824, 2130903825, 2130903826, 2130903827, 2130903828, 2130903831, 2130903842, 2130903998, 2130903999, 2130904157, 2130904164, 2130904170, 2130904197, 2130904198, 2130904199, 2130904493, 2130904495, 2130904497, 2130904515};
    /**
     * Its lower band runs up to 16844092, and the array ends at 2130903842, with nothing above
     * that, unlike styleableAttrsUpperZ1 and styleableAttrsC2.
     */
    public static final int[] styleableAttrsA2 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903156, 2130903157, 2130903158, 2130903244, 2130903283, 2130903284, 2130903285, 2130903286, 2130903287, 2130903357, 2130903360, 2130903361, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903628, 2130903761, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775, 2130903776, 2130903777, 2130903778, 2130903779, 2130903780, 2130903781, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903787, 2130903788, 2130903789, 2130903790, 2130903791, 2130903792, 2130903793, 2130903794, 2130903795, 2130903796, 2130903797, 2130903798, 2130903799, 2130903800, 2130903801, 2130903802, 2130903803, 2130903804, 2130903805, 2130903806, 2130903807, 2130903808, 2130903809, 2130903810, 2130903811, 2130903812, 2130903813, 2130903814, 2130903815, 2130903817, 2130903818, 2130903822, 2130903823, 2130903824, 2130903825, 2130903826, 2130903827, 2130903828, 2130903831, 2130903836, 2130903842};
    public static final int[] styleableAttrsB2 = {2130903363, 2130904169};
    /**
     * Lacks 2130903788 and 2130903811, both present in styleableAttrsUpperZ1, and ends with
     * 2130904495 and 2130904497, where UpperZ1 continues on to 2130904515.
     */
    public static final int[] styleableAttrsC2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903116, 2130903117, 2130903156, 2130903157, 2130903158, 2130903244, 2130903356, 2130903360, 2130903361, 2130903448, 2130903472, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903628, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775, 2130903776, 2130903777, 2130903778, 2130903779, 2130903780, 2130903781, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903787, 2130903789, 2130903790, 2130903791, 2130903792, 2130903793, 2130903794, 2130903795, 2130903796, 2130903797, 2130903798, 2130903799, 2130903800, 2130903801, 2130903802, 2130903803, 2130903804, 2130903805, 2130903806, 2130903807, 2130903808, 2130903809, 2130903810, 2130903812, 2130903813, 2130903814, 2130903815, 2130903817, 2130903818, 2130903822, 2130903823, 2130903824, 2130903825, 2130903826, 2130903827, 2130903828, 2130903831, 2130903842, 2130903998, 2130903999, 2130904157, 2130904164, 2130904170, 2130904199, 2130904495, 2130904497};
    public static final int[] styleableAttrsD2 = {2130903752, 2130904310};
    /**
     * Starts with the lower-band 16842931, the sole entry of styleableAttrsB, so index 0 of both
     * yields the same value.
     */
    public static final int[] styleableAttrsE2 = {16842931, 2130903765, 2130903766, 2130903767, 2130903816, 2130903829, 2130903830};
    public static final int[] styleableAttrsF2 = {2130903126, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430, 2130903431, 2130903433, 2130903434, 2130903435, 2130903962};
    public static final int[] styleableAttrsG2 = {2130903124, 2130903125, 2130903153, 2130903314, 2130903477, 2130903623, 2130904282, 2130904439};
    /**
     * Its one value, 2130903492, also appears in styleableAttrsA, K, UpperR, I2, M2, UpperU2, X4,
     * Z4 and C5, each time at a different index.
     */
    public static final int[] styleableAttrsH2 = {2130903492};
    public static final int[] styleableAttrsI2 = {2130903305, 2130903492, 2130903529, 2130903639, 2130904266, 2130904270};
    public static final int[] styleableAttrsJ2 = {2130903159, 2130903160};
    public static final int[] styleableAttrsM2 = {16842766, 2130903145, 2130903146, 2130903173, 2130903492, 2130903506, 2130903541, 2130903542, 2130903639, 2130903650, 2130903952, 2130904189, 2130904226, 2130904253, 2130904256, 2130904266, 2130904505};
    /**
     * Its one entry, 2130903159, is the first entry of styleableAttrsJ2, so the two agree at index
     * 0; J2 adds 2130903160 at index 1.
     */
    public static final int[] styleableAttrsN2 = {2130903159};
    public static final int[] styleableAttrsP2 = {2130903740, 2130903865};
    public static final int[] styleableAttrsS2 = {2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604};
    /**
     * Five lower-band entries, from 16844082 to 16844144, come before the upper band, which starts
     * at index 5.
     */
    public static final int[] styleableAttrsT2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903595, 2130903605, 2130903606, 2130903607, 2130904502};
    public static final int[] styleableAttrsU2 = {16843017, 16843264, 2130903621};
    /**
     * styleableAttrsZ2 holds this array's first and third entries without the middle one, so
     * 16842961 is index 2 here and index 1 in Z2.
     */
    public static final int[] styleableAttrsY2 = {16842755, 16842960, 16842961};
    public static final int[] styleableAttrsZ2 = {16842755, 16842961};
    /**
     * All twelve entries are lower band; with no upper-band values, the array tops out at
     * 16844051.
     */
    public static final int[] styleableAttrsUpperA2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] styleableAttrsUpperB2 = {16843173, 16844052};
    public static final int[] styleableAttrsUpperC2 = {2130903114, 2130903170, 2130903195, 2130903380, 2130903423, 2130903700, 2130903701, 2130903702, 2130903703, 2130904139, 2130904228, 2130904229, 2130904231, 2130904517};
    public static final int[] styleableAttrsUpperD2 = {2130903907, 2130903908, 2130903909, 2130904141, 2130904143, 2130904144, 2130904147};
    /**
     * Lists all ten lower-band values from 16843551 to 16843560 consecutively, whereas
     * styleableAttrsUpperF2 and styleableAttrsUpperH2 skip 16843552 and 16843553.
     */
    public static final int[] styleableAttrsUpperE2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903425, 2130903622, 2130903998, 2130904000, 2130904493, 2130904495, 2130904497};
    /**
     * Matches styleableAttrsUpperH2 for its first 16 entries; its last five run from 2130904519 to
     * 2130904523, while UpperH2's run from 2130904518 to 2130904522, so index 16 holds 2130904519
     * here and 2130904518 there.
     */
    public static final int[] styleableAttrsUpperF2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903425, 2130903622, 2130903998, 2130904000, 2130904495, 2130904497, 2130904519, 2130904520, 2130904521, 2130904522, 2130904523};
    public static final int[] styleableAttrsUpperG2 = {2130903425, 2130903472, 2130903622, 2130903750, 2130904000, 2130904157, 2130904159, 2130904160, 2130904161, 2130904162, 2130904276, 2130904495};
    public static final int[] styleableAttrsUpperH2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903425, 2130903622, 2130903998, 2130904000, 2130904495, 2130904497, 2130904518, 2130904519, 2130904520, 2130904521, 2130904522};
    public static final int[] styleableAttrsUpperI2 = {2130903622, 2130904000, 2130904001, 2130904002, 2130904036, 2130904038, 2130904039, 2130904499, 2130904500, 2130904501, 2130904512, 2130904513, 2130904514};
    /**
     * Its stretch from 2130903770 to 2130903815 omits 2130903804, which styleableAttrsUpperZ1 and
     * styleableAttrsA2 both include; it then ends with four values, 2130903951 to 2130903968,
     * found in neither of those.
     */
    public static final int[] styleableAttrsUpperJ2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903156, 2130903157, 2130903158, 2130903244, 2130903360, 2130903361, 2130903628, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775, 2130903776, 2130903777, 2130903778, 2130903779, 2130903780, 2130903781, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903787, 2130903788, 2130903789, 2130903790, 2130903791, 2130903792, 2130903793, 2130903794, 2130903795, 2130903796, 2130903797, 2130903798, 2130903799, 2130903800, 2130903801, 2130903802, 2130903803, 2130903805, 2130903806, 2130903807, 2130903808, 2130903809, 2130903810, 2130903811, 2130903812, 2130903813, 2130903814, 2130903815, 2130903817, 2130903818, 2130903822, 2130903823, 2130903824, 2130903825, 2130903826, 2130903827, 2130903828, 2130903831, 2130903842, 2130903951, 2130903957, 2130903964, 2130903968};
    public static final int[] styleableAttrsUpperK2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130903458, 2130903466, 2130903958, 2130904265};
    public static final int[] styleableAttrsUpperL2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] styleableAttrsUpperM2 = {2130903704, 2130903708};
    public static final int[] styleableAttrsUpperN2 = {16843436, 16843437};
    public static final int[] styleableAttrsUpperO2 = {2130903138, 2130903139, 2130903140, 2130903141};
    public static final int[] styleableAttrsUpperP2 = {2130903910, 2130903911, 2130903912, 2130903913, 2130903914, 2130903915};
    public static final int[] styleableAttrsUpperQ2 = {16843296, 2130904271, 2130904272};
    /**
     * Six lower-band entries, including the consecutive 16843191 to 16843194 that also open
     * styleableAttrsUpperB3, precede fifteen upper-band ones, 21 in all.
     */
    public static final int[] styleableAttrsUpperU2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903145, 2130903146, 2130903388, 2130903492, 2130903685, 2130903687, 2130903688, 2130903689, 2130903691, 2130903692, 2130904226, 2130904253, 2130904256, 2130904317, 2130904318};
    public static final int[] styleableAttrsO3 = {2130903250, 2130904248, 2130904275};
    public static final int[] styleableAttrsS3 = {16843277, 2130903438, 2130903439, 2130903440, 2130903441, 2130904020, 2130904205, 2130904535, 2130904536, 2130904537};
    public static final int[] styleableAttrsUpperB3 = {16843191, 16843192, 16843193, 16843194, 2130903721, 2130903733, 2130903734, 2130903741, 2130903742, 2130903746};
    /**
     * Contains the same five values 2130904226, 2130904253, 2130904256, 2130904317 and 2130904318
     * as the end of styleableAttrsUpperU2, plus 2130904307 placed among them.
     */
    public static final int[] styleableAttrsUpperM3 = {16843237, 2130903224, 2130903252, 2130903254, 2130903255, 2130903256, 2130903257, 2130904226, 2130904253, 2130904256, 2130904307, 2130904317, 2130904318};
    public static final int[] styleableAttrsUpperN3 = {2130903219, 2130903243, 2130904506};
    public static final int[] styleableAttrsUpperR3 = {2130903459, 2130903464, 2130903465, 2130903467, 2130903758};
    /**
     * Equals styleableAttrsUpperN3 with its middle entry, 2130903243, removed; its last value,
     * 2130904506, is the sole entry of styleableAttrsR5.
     */
    public static final int[] styleableAttrsUpperS3 = {2130903219, 2130904506};
    /**
     * Its two entries also appear as an adjacent pair in many larger arrays, among them
     * styleableAttrsR0, styleableAttrsM2, styleableAttrsN6 and styleableAttrsUpperT.
     */
    public static final int[] styleableAttrsUpperV3 = {2130904253, 2130904256};
    public static final int[] styleableAttrsUpperY3 = {16843958, 16844159, 2130903864};
    /**
     * Differs from styleableAttrsUpperY3 only in its first entry, 16842804 here against 16843958
     * there; indexes 1 and 2 return 16844159 and 2130903864 in both.
     */
    public static final int[] styleableAttrsC4 = {16842804, 16844159, 2130903864};
    public static final int[] styleableAttrsG4 = {2130903293, 2130903751};
    public static final int[] styleableAttrsH4 = {2130903885, 2130903887, 2130904008, 2130904327, 2130904458};
    public static final int[] styleableAttrsN4 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * Thirteen lower-band entries, from 16842754 up to 16843375, are followed by ten upper-band
     * ones, 23 in all.
     */
    public static final int[] styleableAttrsO4 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903079, 2130903099, 2130903101, 2130903113, 2130903364, 2130903691, 2130903692, 2130904035, 2130904260, 2130904479};
    /**
     * The values 16843052 to 16843057 form a six-value consecutive block at indexes 1 to 6.
     */
    public static final int[] styleableAttrsP4 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130904187, 2130904320};
    public static final int[] styleableAttrsQ4 = {2130903969, 2130903970, 2130903971, 2130903972, 2130903973, 2130903974};
    public static final int[] styleableAttrsR4 = {2130903116, 2130903117, 2130903472, 2130903997, 2130903999, 2130904157, 2130904197, 2130904198, 2130904199, 2130904495};
    public static final int[] styleableAttrsS4 = {2130904037, 2130904040};
    public static final int[] styleableAttrsT4 = {2130903120, 2130903424, 2130903761, 2130903975, 2130903998, 2130904267};
    public static final int[] styleableAttrsU4 = {2130903442, 2130903762};
    public static final int[] styleableAttrsV4 = {2130904369, 2130904370, 2130904371};
    public static final int[] styleableAttrsW4 = {16843093, 16843097, 16843173, 2130903906, 2130904253};
    public static final int[] styleableAttrsX4 = {2130903145, 2130903492, 2130903719, 2130903720, 2130903725, 2130903726, 2130903730, 2130903731, 2130903732, 2130903744, 2130903745, 2130903746, 2130903756, 2130903959};
    public static final int[] styleableAttrsY4 = {2130903631, 2130903728, 2130903961, 2130904141, 2130904147};
    /**
     * Holds 35 entries, four of them lower band, so the first upper-band value, 2130903179, is at
     * index 4.
     */
    public static final int[] styleableAttrsZ4 = {16842931, 16842964, 16842973, 16843039, 2130903179, 2130903464, 2130903465, 2130903483, 2130903492, 2130903631, 2130903720, 2130903722, 2130903724, 2130903725, 2130903726, 2130903727, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903743, 2130903746, 2130903747, 2130903959, 2130904253, 2130904256, 2130904321, 2130904322, 2130904323, 2130904324, 2130904480};
    public static final int[] styleableAttrsUpperA4 = {2130903290, 2130904367};
    public static final int[] styleableAttrsUpperB4 = {2130903127, 2130903469, 2130903470, 2130903471, 2130903862, 2130903947, 2130903956, 2130904003, 2130904018, 2130904042, 2130904227, 2130904290, 2130904291, 2130904292, 2130904293, 2130904294, 2130904481, 2130904482, 2130904483};
    public static final int[] styleableAttrsUpperC4 = {16843126, 16843465, 2130904138};
    /**
     * Like styleableAttrsUpperF4, UpperK4, UpperL4 and UpperM7, it holds one entry, so any index
     * other than 0 throws.
     */
    public static final int[] styleableAttrsUpperD4 = {2130904304};
    public static final int[] styleableAttrsUpperE4 = {16842972, 16843551, 2130903804, 2130903998, 2130904515};
    public static final int[] styleableAttrsUpperF4 = {2130903938};
    public static final int[] styleableAttrsUpperH4 = {2130903966, 2130904507};
    public static final int[] styleableAttrsUpperI4 = {2130904140, 2130904146};
    public static final int[] styleableAttrsUpperJ4 = {16842948, 16842987, 16842993, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903763, 2130904225, 2130904281, 2130904296};
    public static final int[] styleableAttrsUpperK4 = {2130903712};
    public static final int[] styleableAttrsUpperL4 = {2130903166};
    public static final int[] styleableAttrsUpperN4 = {16842970, 16843039, 16843296, 16843364, 2130903295, 2130903355, 2130903444, 2130903626, 2130903694, 2130903760, 2130904200, 2130904201, 2130904238, 2130904239, 2130904325, 2130904334, 2130904516};
    public static final int[] styleableAttrsUpperO4 = {2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903389, 2130903390, 2130903391, 2130903392, 2130903393};
    /**
     * Its first seven entries are the consecutive values 2130903372 through 2130903378, so within
     * that stretch index i holds 2130903372 + i; for example, index 4 is 2130903376.
     */
    public static final int[] styleableAttrsUpperZ4 = {2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903377, 2130903378, 2130904253, 2130904256, 2130904317, 2130904318};
    public static final int[] styleableAttrsA5 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130903629, 2130903630, 2130903754, 2130903755, 2130904440, 2130904441, 2130904442, 2130904443, 2130904444, 2130904448, 2130904449, 2130904450, 2130904454, 2130904485, 2130904486, 2130904487, 2130904489};
    public static final int[] styleableAttrsB5 = {2130904278, 2130904279, 2130904280};
    public static final int[] styleableAttrsC5 = {16843039, 2130903100, 2130903118, 2130903142, 2130903145, 2130903146, 2130903492, 2130903948};
    public static final int[] styleableAttrsL5 = {16842930, 16843126, 16843131, 16843362, 2130904178};
    public static final int[] styleableAttrsM5 = {16842960, 2130903362};
    public static final int[] styleableAttrsN5 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] styleableAttrsO5 = {16843161};
    public static final int[] styleableAttrsP5 = {2130903445};
    public static final int[] styleableAttrsQ5 = {16843044, 16843045, 16843074, 2130904268, 2130904289, 2130904335, 2130904336, 2130904338, 2130904445, 2130904446, 2130904447, 2130904484, 2130904491, 2130904492};
    public static final int[] styleableAttrsR5 = {2130904506};
    public static final int[] styleableAttrsS5 = {16842754, 16842994, 16843087};
    /**
     * After 2130903054, 2130903055 and 2130904237, the entries climb by one from 2130904339 to
     * 2130904360, then continue with 2130904362, 2130904364, 2130904365 and 2130904366.
     */
    public static final int[] styleableAttrsW5 = {2130903054, 2130903055, 2130904237, 2130904339, 2130904340, 2130904341, 2130904342, 2130904343, 2130904344, 2130904345, 2130904346, 2130904347, 2130904348, 2130904349, 2130904350, 2130904351, 2130904352, 2130904353, 2130904354, 2130904355, 2130904356, 2130904357, 2130904358, 2130904359, 2130904360, 2130904362, 2130904364, 2130904365, 2130904366};
    /**
     * Its upper band, 2130903596, 2130903606, 2130904372 and 2130904427, is also contained in
     * styleableAttrsUpperB, which ends with the same last two values.
     */
    public static final int[] styleableAttrsUpperX5 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903596, 2130903606, 2130904372, 2130904427};
    public static final int[] styleableAttrsL6 = {2130904422};
    /**
     * Seven lower-band entries come first, followed by a long upper band made of consecutive
     * stretches such as 2130903183 to 2130903193 and 2130904299 to 2130904303, with gaps between
     * them.
     */
    public static final int[] styleableAttrsN6 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903183, 2130903184, 2130903185, 2130903186, 2130903187, 2130903188, 2130903189, 2130903190, 2130903191, 2130903192, 2130903193, 2130903394, 2130903395, 2130903396, 2130903397, 2130903398, 2130903399, 2130903498, 2130903499, 2130903500, 2130903501, 2130903502, 2130903503, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903520, 2130903634, 2130903635, 2130903636, 2130903637, 2130903642, 2130903643, 2130903644, 2130903645, 2130904152, 2130904153, 2130904154, 2130904155, 2130904156, 2130904166, 2130904167, 2130904168, 2130904184, 2130904185, 2130904186, 2130904253, 2130904256, 2130904299, 2130904300, 2130904301, 2130904302, 2130904303, 2130904331, 2130904332, 2130904333};
    public static final int[] styleableAttrsUpperB7 = {16842804, 2130903504, 2130903505};
    public static final int[] styleableAttrsUpperF7 = {16842927, 16843072, 2130903213, 2130903303, 2130903304, 2130903365, 2130903366, 2130903367, 2130903368, 2130903369, 2130903370, 2130903884, 2130903886, 2130903949, 2130903959, 2130904006, 2130904007, 2130904178, 2130904326, 2130904328, 2130904329, 2130904457, 2130904461, 2130904462, 2130904463, 2130904464, 2130904465, 2130904466, 2130904468, 2130904469};
    public static final int[] styleableAttrsUpperG7 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903145};
    /**
     * Begins at 16843552, one above the first entry of styleableAttrsUpperE2, shares E2's
     * following lower-band values through 16843840, and ends with 2130904493.
     */
    public static final int[] styleableAttrsUpperH7 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130904493};
    public static final int[] styleableAttrsUpperI7 = {16842960, 2130903134, 2130903358, 2130903359, 2130903487, 2130903762, 2130903995, 2130904157, 2130904297, 2130904494, 2130904496};
    public static final int[] styleableAttrsUpperJ7 = {2130903362, 2130904221, 2130904222, 2130904223, 2130904224};
    /**
     * Its first entry, 16842752, is the smallest value in any array of this class.
     */
    public static final int[] styleableAttrsUpperK7 = {16842752, 16842970, 2130904142, 2130904145, 2130904437};
    public static final int[] styleableAttrsUpperL7 = {16842964, 2130903145, 2130903146};
    public static final int[] styleableAttrsUpperM7 = {16842948};
    /**
     * Last array declared; all three of its entries are lower band, and 16842960 also heads
     * styleableAttrsM5, styleableAttrsI and styleableAttrsUpperI7.
     */
    public static final int[] styleableAttrsUpperN7 = {16842960, 16842994, 16842995};
}
