/*
 * Holds fixed integer values for other code to read by field name, grouped into nested holders,
 * one per kind of value. Each holder has only static fields and a private constructor, so none of
 * these classes can be instantiated from outside. In every holder except Styleable, all values
 * share one leading prefix, such as 0x7f03 in Attr and 0x7f05 in Bool, and rise in field order.
 * Styleable mixes small ints with int arrays, and every Attr value reappears in one of those
 * arrays.
 */
package app.resources5;

/**
 * Only field initialisers run here, so reading any field has no side effects.
 */
public final class AppResources {

    /**
     * Private and empty so the outer class cannot be instantiated from other classes; each nested
     * holder uses the same pattern.
     */
    private AppResources() {
    }

    /**
     * Twelve values with prefix 0x7f03; attrRef3 to attrRef8 form one unbroken run from 0x7f03016c
     * to 0x7f030171, and attrRef9 to attrRef11 another from 0x7f030173.
     */
    public static final class Attr {
        public static int attrRef1 = 0x7f030028;
        public static int attrRef2 = 0x7f03016a;
        public static int attrRef3 = 0x7f03016c;
        public static int attrRef4 = 0x7f03016d;
        public static int attrRef5 = 0x7f03016e;
        public static int attrRef6 = 0x7f03016f;
        public static int attrRef7 = 0x7f030170;
        public static int attrRef8 = 0x7f030171;
        public static int attrRef9 = 0x7f030173;
        public static int attrRef10 = 0x7f030174;
        public static int attrRef11 = 0x7f030175;
        /**
         * The largest Attr value, which is also the last entry of Styleable.styleableArrayM.
         */
        public static int attrRef12 = 0x7f030374;

        private Attr() {
        }
    }

    /**
     * Four values with prefix 0x7f05, not consecutive: there are gaps after boolRef2 and after
     * boolRef3.
     */
    public static final class Bool {
        public static int boolRef1 = 0x7f0500cd;
        public static int boolRef2 = 0x7f0500ce;
        public static int boolRef3 = 0x7f0500da;

        public static int boolRef4 = 0x7f0500dc;


        private Bool() {
        }
    }

    /**
     * Twenty-two values with prefix 0x7f06 in two unbroken runs: colorRef1 to colorRef7 cover
     * 0x7f060056 to 0x7f06005c, and colorRef8 to colorRef22 cover the fifteen values 0x7f06018e to
     * 0x7f06019c.
     */
    public static final class Color {
        public static int colorRef1 = 0x7f060056;
        public static int colorRef2 = 0x7f060057;
        public static int colorRef3 = 0x7f060058;
        public static int colorRef4 = 0x7f060059;
        public static int colorRef5 = 0x7f06005a;
        public static int colorRef6 = 0x7f06005b;
        public static int colorRef7 = 0x7f06005c;
        public static int colorRef8 = 0x7f06018e;
        public static int colorRef9 = 0x7f06018f;

        public static int colorRef10 = 0x7f060190;
        public static int colorRef11 = 0x7f060191;
        public static int colorRef12 = 0x7f060192;
        public static int colorRef13 = 0x7f060193;
        public static int colorRef14 = 0x7f060194;
        public static int colorRef15 = 0x7f060195;
        public static int colorRef16 = 0x7f060196;
        public static int colorRef17 = 0x7f060197;
        public static int colorRef18 = 0x7f060198;
        public static int colorRef19 = 0x7f060199;
        public static int colorRef20 = 0x7f06019a;
        public static int colorRef21 = 0x7f06019b;
        public static int colorRef22 = 0x7f06019c;

        private Color() {
        }
    }

    /**
     * Twelve consecutive values, so dimenRefN equals 0x7f0700a6 plus N; for example dimenRef5 is
     * 0x7f0700ab and dimenRef12 is 0x7f0700b2.
     */
    public static final class Dimension {
        public static int dimenRef1 = 0x7f0700a7;
        public static int dimenRef2 = 0x7f0700a8;
        public static int dimenRef3 = 0x7f0700a9;
        public static int dimenRef4 = 0x7f0700aa;
        public static int dimenRef5 = 0x7f0700ab;
        public static int dimenRef6 = 0x7f0700ac;
        public static int dimenRef7 = 0x7f0700ad;
        public static int dimenRef8 = 0x7f0700ae;
        public static int dimenRef9 = 0x7f0700af;
        public static int dimenRef10 = 0x7f0700b0;
        public static int dimenRef11 = 0x7f0700b1;
        public static int dimenRef12 = 0x7f0700b2;

        private Dimension() {
        }
    }

    /**
     * Sixty-seven values with prefix 0x7f08; drawableRef1 to drawableRef33 are consecutive, so
     * drawableRefN is 0x7f08000e plus N for N up to 33, for example drawableRef17 is 0x7f08001f.
     */
    public static final class Drawable {
        public static int drawableRef1 = 0x7f08000f;
        public static int drawableRef2 = 0x7f080010;
        public static int drawableRef3 = 0x7f080011;
        public static int drawableRef4 = 0x7f080012;
        public static int drawableRef5 = 0x7f080013;
        public static int drawableRef6 = 0x7f080014;
        public static int drawableRef7 = 0x7f080015;
        public static int drawableRef8 = 0x7f080016;
        public static int drawableRef9 = 0x7f080017;
        public static int drawableRef10 = 0x7f080018;
        public static int drawableRef11 = 0x7f080019;
        public static int drawableRef12 = 0x7f08001a;
        public static int drawableRef13 = 0x7f08001b;
        public static int drawableRef14 = 0x7f08001c;
        public static int drawableRef15 = 0x7f08001d;
        public static int drawableRef16 = 0x7f08001e;
        public static int drawableRef17 = 0x7f08001f;
        public static int drawableRef18 = 0x7f080020;
        public static int drawableRef19 = 0x7f080021;
        public static int drawableRef20 = 0x7f080022;
        public static int drawableRef21 = 0x7f080023;
        public static int drawableRef22 = 0x7f080024;
        public static int drawableRef23 = 0x7f080025;
        public static int drawableRef24 = 0x7f080026;
        public static int drawableRef25 = 0x7f080027;
        public static int drawableRef26 = 0x7f080028;

        public static int drawableRef27 = 0x7f080029;
        public static int drawableRef28 = 0x7f08002a;
        public static int drawableRef29 = 0x7f08002b;
        public static int drawableRef30 = 0x7f08002c;
        public static int drawableRef31 = 0x7f08002d;
        public static int drawableRef32 = 0x7f08002e;
        public static int drawableRef33 = 0x7f08002f;

        /**
         * From here the values skip, so the offset rule above no longer holds: drawableRef34 is
         * 0x7f080038, not 0x7f080030.
         */
        public static int drawableRef34 = 0x7f080038;

        public static int drawableRef35 = 0x7f08003a;
        public static int drawableRef36 = 0x7f08003b;
        public static int drawableRef37 = 0x7f080041;
        public static int drawableRef38 = 0x7f080042;

        public static int drawableRef39 = 0x7f08004f;
        public static int drawableRef40 = 0x7f080058;

        public static int drawableRef41 = 0x7f080077;
        public static int drawableRef42 = 0x7f08009c;

        public static int drawableRef43 = 0x7f0800c6;

        public static int drawableRef44 = 0x7f0800db;
        public static int drawableRef45 = 0x7f0800dc;

        public static int drawableRef46 = 0x7f0800e2;

        public static int drawableRef47 = 0x7f0800e6;

        public static int drawableRef48 = 0x7f0800ef;
        public static int drawableRef49 = 0x7f0800f0;

        /**
         * drawableRef50 to drawableRef53 form a consecutive run again, 0x7f080137 to 0x7f08013a,
         * as do most of the later blank-line groups.
         */
        public static int drawableRef50 = 0x7f080137;
        public static int drawableRef51 = 0x7f080138;
        public static int drawableRef52 = 0x7f080139;
        public static int drawableRef53 = 0x7f08013a;

        public static int drawableRef54 = 0x7f08015c;
        public static int drawableRef55 = 0x7f08015d;

        public static int drawableRef56 = 0x7f08019d;
        public static int drawableRef57 = 0x7f08019e;
        public static int drawableRef58 = 0x7f08019f;
        public static int drawableRef59 = 0x7f0801a0;

        public static int drawableRef60 = 0x7f0801a4;

        public static int drawableRef61 = 0x7f0801a6;
        public static int drawableRef62 = 0x7f0801a7;
        public static int drawableRef63 = 0x7f0801a8;

        public static int drawableRef64 = 0x7f0801ae;
        public static int drawableRef65 = 0x7f0801af;

        public static int drawableRef66 = 0x7f0801bf;
        public static int drawableRef67 = 0x7f0801c0;


        private Drawable() {
        }
    }

    /**
     * Holds one value; its prefix 0x7f09 is used by no other holder.
     */
    public static final class Identifier {
        public static int identifierRef1 = 0x7f09001d;

        private Identifier() {
        }
    }

    /**
     * Seven values with prefix 0x7f0b: one single and three consecutive pairs, for example
     * layoutRef2 and layoutRef3 at 0x7f0b0073 and 0x7f0b0074.
     */
    public static final class Layout {
        public static int layoutRef1 = 0x7f0b001e;

        public static int layoutRef2 = 0x7f0b0073;
        public static int layoutRef3 = 0x7f0b0074;

        public static int layoutRef4 = 0x7f0b007b;
        public static int layoutRef5 = 0x7f0b007c;

        public static int layoutRef6 = 0x7f0b0080;
        public static int layoutRef7 = 0x7f0b0081;

        private Layout() {
        }
    }

    /**
     * Holds one value; its prefix 0x7f0e is used by no other holder.
     */
    public static final class Text {
        public static int textRef1 = 0x7f0e00e7;
        private Text() {
        }
    }

    /**
     * Seven values with prefix 0x7f0f; the first five are close together but not all consecutive,
     * and styleRef6 and styleRef7 form a separate consecutive pair.
     */
    public static final class Style {
        public static int styleRef1 = 0x7f0f0196;
        public static int styleRef2 = 0x7f0f0197;
        public static int styleRef3 = 0x7f0f0199;
        public static int styleRef4 = 0x7f0f019c;
        public static int styleRef5 = 0x7f0f019e;

        public static int styleRef6 = 0x7f0f0287;
        public static int styleRef7 = 0x7f0f0288;

        private Style() {
        }
    }

    /**
     * Unlike the other holders, mixes plain ints with int arrays, and its ints are small numbers
     * without a shared prefix.
     */
    public static final class Styleable {


        /**
         * These ints restart from 0 or 1 several times, for example styleableRef11, styleableRef13
         * and styleableRef16 are all 0, so a value alone does not identify a field; across all of
         * them the range is 0 to 11.
         */
        public static int styleableRef1 = 2;
        public static int styleableRef2 = 3;
        public static int styleableRef3 = 4;
        public static int styleableRef4 = 5;
        public static int styleableRef5 = 6;
        public static int styleableRef6 = 7;
        public static int styleableRef7 = 8;

        public static int styleableRef8 = 9;
        public static int styleableRef9 = 10;
        public static int styleableRef10 = 11;
        public static int styleableRef11 = 0;
        public static int styleableRef12 = 1;
        public static int styleableRef13 = 0;
        public static int styleableRef14 = 1;
        public static int styleableRef15 = 2;

        public static int styleableRef16 = 0;
        public static int styleableRef17 = 1;
        public static int styleableRef18 = 2;
        public static int styleableRef19 = 3;
        public static int styleableRef20 = 4;
        public static int styleableRef21 = 5;
        public static int styleableRef22 = 6;
        public static int styleableRef23 = 1;
        public static int styleableRef24 = 2;
        public static int styleableRef25 = 3;
        public static int styleableRef26 = 4;
        public static int styleableRef27 = 5;
        public static int styleableRef28 = 6;
        public static int styleableRef29 = 7;
        public static int styleableRef30 = 8;
        public static int styleableRef31 = 9;
        public static int styleableRef32 = 0;
        public static int styleableRef33 = 1;
        public static int styleableRef34 = 0;


        /**
         * Three entries, so positions 0 to 2; the last equals Attr.attrRef1 and the first is also
         * the first entry of styleableArrayK.
         */
        public static int[] styleableArrayA = new int[]{
                0x010101a5,
                0x0101031f, 0x7f030028};


        /**
         * An int array despite its name; its first six entries equal Attr.attrRef3 to
         * Attr.attrRef8 in order.
         */
        public static int[] styleableRef35 = new int[]{
                0x7f03016c,
                0x7f03016d,
                0x7f03016e,
                0x7f03016f,
                0x7f030170,
                0x7f030171,
                0x7f030172
        };

        /**
         * Ten ascending entries, five with prefix 0x0101 followed by five with prefix 0x7f03,
         * which equal Attr.attrRef2 and Attr.attrRef9 to Attr.attrRef12.
         */
        public static int[] styleableArrayM = new int[]{
                0x01010532,
                0x01010533,
                0x0101053f,
                0x0101056f,
                0x01010570,
                0x7f03016a,
                0x7f030173,
                0x7f030174,
                0x7f030175,
                0x7f030374};

        /**
         * Twelve ascending entries, all with prefix 0x0101, so positions run from 0 to 11.
         */
        public static int[] styleableArrayX = new int[]{
                0x0101019d,
                0x0101019e,
                0x010101a1,
                0x010101a2,
                0x010101a3,
                0x010101a4,
                0x01010201,
                0x0101020b,
                0x01010510,
                0x01010511,
                0x01010512,
                0x01010513};
        /**
         * Two entries, ascending like every array in this class; it shares its first entry with
         * styleableArrayA.
         */
        public static int[] styleableArrayK = new int[]{0x010101a5,
                0x01010514};

        private Styleable() {
        }
    }
}
