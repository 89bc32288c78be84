/*
 * Groups integer id values into nested holder classes that cannot be instantiated, one holder per
 * kind. StyleableIds also holds small numbers and int arrays. No field is final, so none is a
 * compile-time constant. Callers read the current value at run time rather than having it inlined,
 * and any code can reassign a value, which every later reader sees. In every holder except
 * StyleableIds, all values share the same upper 16 bits, and that prefix differs from holder to
 * holder, so among the holders here the top half of a value shows which holder it came from.
 */
package app.resources2;

public final class Resources {

    private Resources() {
    }

    /**
     * Twenty-one values with upper half 0x7F03, ascending in declaration order. Every one except
     * attrItem02 also appears as a literal inside some StyleableIds array. Those array elements
     * are separate copies, so reassigning a field here leaves the arrays unchanged.
     */
    public static final class AttrIds {

        public static int attrItem01 = 0x7F030028;
        /**
         * This is the only AttrIds value that appears in none of the StyleableIds arrays.
         */
        public static int attrItem02 = 0x7F0300E4;
        public static int attrItem03 = 0x7F03016A;
        public static int attrItem04 = 0x7F03016C;
        public static int attrItem05 = 0x7F03016D;
        public static int attrItem06 = 0x7F03016E;
        public static int attrItem07 = 0x7F03016F;
        public static int attrItem08 = 0x7F030170;
        public static int attrItem09 = 0x7F030171;
        /**
         * The run skips 0x7F030172. No field here holds that value, but it is the last element of
         * styleableArray04.
         */
        public static int attrItem10 = 0x7F030173;
        public static int attrItem11 = 0x7F030174;
        public static int attrItem12 = 0x7F030175;
        public static int attrItem13 = 0x7F0301C1;
        public static int attrItem14 = 0x7F0301CA;
        public static int attrItem15 = 0x7F0301CB;
        public static int attrItem16 = 0x7F0301CC;
        public static int attrItem17 = 0x7F0301F9;
        public static int attrItem18 = 0x7F030202;
        public static int attrItem19 = 0x7F030203;
        public static int attrItem20 = 0x7F0302E7;
        public static int attrItem21 = 0x7F030374;

        private AttrIds() {
        }

    }

    /**
     * Four ascending values with upper half 0x7F05. The gaps between them mean a field cannot be
     * computed from a base value plus a fixed step.
     */
    public static final class StringIds {

        public static int stringItem01 = 0x7F0500CD;
        public static int stringItem02 = 0x7F0500CE;
        public static int stringItem03 = 0x7F0500DA;
        public static int stringItem04 = 0x7F0500DC;

        private StringIds() {
        }

    }

    /**
     * Twenty-two values in two runs that each step by one: colorItem01 to 07 cover 0x7F060056 to
     * 0x7F06005C, and colorItem08 to 22 cover 0x7F06018E to 0x7F06019C.
     */
    public static final class ColorIds {

        public static int colorItem01 = 0x7F060056;
        public static int colorItem02 = 0x7F060057;
        public static int colorItem03 = 0x7F060058;
        public static int colorItem04 = 0x7F060059;
        public static int colorItem05 = 0x7F06005A;
        public static int colorItem06 = 0x7F06005B;
        public static int colorItem07 = 0x7F06005C;
        public static int colorItem08 = 0x7F06018E;
        public static int colorItem09 = 0x7F06018F;
        public static int colorItem10 = 0x7F060190;
        public static int colorItem11 = 0x7F060191;
        public static int colorItem12 = 0x7F060192;
        public static int colorItem13 = 0x7F060193;
        public static int colorItem14 = 0x7F060194;
        public static int colorItem15 = 0x7F060195;
        public static int colorItem16 = 0x7F060196;
        public static int colorItem17 = 0x7F060197;
        public static int colorItem18 = 0x7F060198;
        public static int colorItem19 = 0x7F060199;
        public static int colorItem20 = 0x7F06019A;
        public static int colorItem21 = 0x7F06019B;
        public static int colorItem22 = 0x7F06019C;

        private ColorIds() {
        }

    }

    /**
     * Twelve values with no gaps, so dimenItemN equals 0x7F0700A6 plus N. For example, dimenItem12
     * is 0x7F0700A6 + 12 = 0x7F0700B2.
     */
    public static final class DimenIds {

        public static int dimenItem01 = 0x7F0700A7;
        public static int dimenItem02 = 0x7F0700A8;
        public static int dimenItem03 = 0x7F0700A9;
        public static int dimenItem04 = 0x7F0700AA;
        public static int dimenItem05 = 0x7F0700AB;
        public static int dimenItem06 = 0x7F0700AC;
        public static int dimenItem07 = 0x7F0700AD;
        public static int dimenItem08 = 0x7F0700AE;
        public static int dimenItem09 = 0x7F0700AF;
        public static int dimenItem10 = 0x7F0700B0;
        public static int dimenItem11 = 0x7F0700B1;
        public static int dimenItem12 = 0x7F0700B2;

        private DimenIds() {
        }

    }

    /**
     * Declaration order does not follow value order here. drawableItem01 to 26 ascend from
     * 0x7F080029 to 0x7F0800F0 with irregular gaps. From drawableItem27 on, the fields alternate
     * between two ascending series. The odd-numbered fields 27 to 69, followed by 71 to 74, cover
     * every value from 0x7F08000F to 0x7F080028 once. That low series ends one below
     * drawableItem01. The even-numbered fields 28 to 70 climb from 0x7F080136 to 0x7F0801C4.
     */
    public static final class DrawableIds {

        public static int drawableItem01 = 0x7F080029;
        public static int drawableItem02 = 0x7F08002A;
        public static int drawableItem03 = 0x7F08002B;
        public static int drawableItem04 = 0x7F08002C;
        public static int drawableItem05 = 0x7F08002D;
        public static int drawableItem06 = 0x7F08002E;
        public static int drawableItem07 = 0x7F08002F;
        public static int drawableItem08 = 0x7F080038;
        public static int drawableItem09 = 0x7F08003A;
        public static int drawableItem10 = 0x7F08003B;
        public static int drawableItem11 = 0x7F080041;
        public static int drawableItem12 = 0x7F080042;
        public static int drawableItem13 = 0x7F08004F;
        public static int drawableItem14 = 0x7F080058;
        public static int drawableItem15 = 0x7F080059;
        public static int drawableItem16 = 0x7F080077;
        public static int drawableItem17 = 0x7F08009C;
        public static int drawableItem18 = 0x7F0800B5;
        public static int drawableItem19 = 0x7F0800C6;
        public static int drawableItem20 = 0x7F0800DB;
        public static int drawableItem21 = 0x7F0800DC;
        public static int drawableItem22 = 0x7F0800E2;
        public static int drawableItem23 = 0x7F0800E6;
        public static int drawableItem24 = 0x7F0800EC;
        public static int drawableItem25 = 0x7F0800EF;
        public static int drawableItem26 = 0x7F0800F0;
        /**
         * The alternation starts here: odd-numbered fields add one each time from 0x7F08000F,
         * while even-numbered fields take the larger values beginning at 0x7F080136.
         */
        public static int drawableItem27 = 0x7F08000F;
        public static int drawableItem28 = 0x7F080136;
        public static int drawableItem29 = 0x7F080010;
        public static int drawableItem30 = 0x7F080137;
        public static int drawableItem31 = 0x7F080011;
        public static int drawableItem32 = 0x7F080138;
        public static int drawableItem33 = 0x7F080012;
        public static int drawableItem34 = 0x7F080139;
        public static int drawableItem35 = 0x7F080013;
        public static int drawableItem36 = 0x7F08013A;
        public static int drawableItem37 = 0x7F080014;
        public static int drawableItem38 = 0x7F08015A;
        public static int drawableItem39 = 0x7F080015;
        public static int drawableItem40 = 0x7F08015C;
        public static int drawableItem41 = 0x7F080016;
        public static int drawableItem42 = 0x7F08015D;
        public static int drawableItem43 = 0x7F080017;
        public static int drawableItem44 = 0x7F080191;
        public static int drawableItem45 = 0x7F080018;
        public static int drawableItem46 = 0x7F08019D;
        public static int drawableItem47 = 0x7F080019;
        public static int drawableItem48 = 0x7F08019E;
        public static int drawableItem49 = 0x7F08001A;
        public static int drawableItem50 = 0x7F08019F;
        public static int drawableItem51 = 0x7F08001B;
        public static int drawableItem52 = 0x7F0801A0;
        public static int drawableItem53 = 0x7F08001C;
        public static int drawableItem54 = 0x7F0801A4;
        public static int drawableItem55 = 0x7F08001D;
        public static int drawableItem56 = 0x7F0801A6;
        public static int drawableItem57 = 0x7F08001E;
        public static int drawableItem58 = 0x7F0801A7;
        public static int drawableItem59 = 0x7F08001F;
        public static int drawableItem60 = 0x7F0801A8;
        public static int drawableItem61 = 0x7F080020;
        public static int drawableItem62 = 0x7F0801AE;
        public static int drawableItem63 = 0x7F080021;
        public static int drawableItem64 = 0x7F0801AF;
        public static int drawableItem65 = 0x7F080022;
        public static int drawableItem66 = 0x7F0801BF;
        public static int drawableItem67 = 0x7F080023;
        public static int drawableItem68 = 0x7F0801C0;
        public static int drawableItem69 = 0x7F080024;
        public static int drawableItem70 = 0x7F0801C4;
        public static int drawableItem71 = 0x7F080025;
        /**
         * The alternation stops. drawableItem71 to 74 continue the low series one step at a time,
         * up to 0x7F080028.
         */
        public static int drawableItem72 = 0x7F080026;
        public static int drawableItem73 = 0x7F080027;
        public static int drawableItem74 = 0x7F080028;

        private DrawableIds() {
        }

    }

    /**
     * Holds a single value with upper half 0x7F09.
     */
    public static final class IntegerIds {

        public static int integerItem01 = 0x7F09001D;

        private IntegerIds() {
        }

    }

    /**
     * Seven ascending values with upper half 0x7F0B. They form three adjacent pairs: 02 and 03, 04
     * and 05, and 06 and 07.
     */
    public static final class LayoutIds {

        public static int layoutItem01 = 0x7F0B001E;
        public static int layoutItem02 = 0x7F0B0073;
        public static int layoutItem03 = 0x7F0B0074;
        public static int layoutItem04 = 0x7F0B007A;
        public static int layoutItem05 = 0x7F0B007B;
        public static int layoutItem06 = 0x7F0B007E;
        public static int layoutItem07 = 0x7F0B007F;

        private LayoutIds() {
        }

    }

    /**
     * Holds a single value with upper half 0x7F0E.
     */
    public static final class MenuIds {

        public static int menuItem01 = 0x7F0E00E7;

        private MenuIds() {
        }

    }

    /**
     * Eight ascending values with upper half 0x7F0F. 01 and 02 are adjacent, as are 06 and 07.
     */
    public static final class MiscIds {

        public static int miscItem01 = 0x7F0F0196;
        public static int miscItem02 = 0x7F0F0197;
        public static int miscItem03 = 0x7F0F0199;
        public static int miscItem04 = 0x7F0F019C;
        public static int miscItem05 = 0x7F0F019E;
        public static int miscItem06 = 0x7F0F0287;
        public static int miscItem07 = 0x7F0F0288;
        public static int miscItem08 = 0x7F0F030B;

        private MiscIds() {
        }

    }

    /**
     * Unlike the other holders, this one mixes small numbers with int arrays of full id values.
     * Some of those array values lie below 0x7F000000 and have no field anywhere in this file.
     * Each array is in ascending order, with the 0x01 values before the 0x7F ones. The arrays are
     * public, not final and mutable, so any code can replace an array or overwrite an element. The
     * numbers stay between 0 and 11, and 11 is the last position of the longest array, the
     * twelve-element styleableArray06.
     */
    public static final class StyleableIds {

        /**
         * The numbers form runs that rise by one and then restart. Fields 01 to 08 hold 2 to 9,
         * and 09 to 20 hold 0 to 11, which is twelve values, as many as styleableArray06 has
         * elements. The later runs are shorter and each one restarts at 0.
         */
        public static int styleableIndex01 = 2;
        public static int styleableIndex02 = 3;
        public static int styleableIndex03 = 4;
        public static int styleableIndex04 = 5;
        public static int styleableIndex05 = 6;
        public static int styleableIndex06 = 7;
        public static int styleableIndex07 = 8;
        public static int styleableIndex08 = 9;
        /**
         * With no initializer, Java's default makes this 0. The same holds for fields 21, 23, 26,
         * 28, 35 and 42, and each of them opens a new run.
         */
        public static int styleableIndex09;
        public static int styleableIndex10 = 1;
        public static int styleableIndex11 = 2;
        public static int styleableIndex12 = 3;
        public static int styleableIndex13 = 4;
        public static int styleableIndex14 = 5;
        public static int styleableIndex15 = 6;
        public static int styleableIndex16 = 7;
        public static int styleableIndex17 = 8;
        public static int styleableIndex18 = 9;
        public static int styleableIndex19 = 10;
        public static int styleableIndex20 = 11;
        public static int styleableIndex21;
        public static int styleableIndex22 = 1;
        public static int styleableIndex23;
        public static int styleableIndex24 = 1;
        public static int styleableIndex25 = 2;
        public static int styleableIndex26;
        public static int styleableIndex27 = 1;
        public static int styleableIndex28;
        public static int styleableIndex29 = 1;
        public static int styleableIndex30 = 2;
        public static int styleableIndex31 = 3;
        public static int styleableIndex32 = 4;
        public static int styleableIndex33 = 5;
        public static int styleableIndex34 = 6;
        public static int styleableIndex35;
        public static int styleableIndex36 = 1;
        public static int styleableIndex37 = 2;
        public static int styleableIndex38 = 3;
        public static int styleableIndex39 = 4;
        public static int styleableIndex40 = 5;
        public static int styleableIndex41 = 6;
        public static int styleableIndex42;
        public static int styleableIndex43 = 1;
        /**
         * The last element equals attrItem01. The first element, 0x010101A5, is also the first
         * element of styleableArray07.
         */
        public static int[] styleableArray01 = {0x010101A5, 0x0101031F, 0x7F030028};
        /**
         * Holds exactly attrItem13 and attrItem20, in that order.
         */
        public static int[] styleableArray02 = {0x7F0301C1, 0x7F0302E7};
        /**
         * After the leading 0x010100B3, the elements are attrItem14 to 19 in declaration order.
         */
        public static int[] styleableArray03 = {0x010100B3, 0x7F0301CA, 0x7F0301CB, 0x7F0301CC, 0x7F0301F9, 0x7F030202, 0x7F030203};
        /**
         * Holds attrItem04 to 09, then 0x7F030172, a value that no AttrIds field carries.
         */
        public static int[] styleableArray04 = {0x7F03016C, 0x7F03016D, 0x7F03016E, 0x7F03016F, 0x7F030170, 0x7F030171, 0x7F030172};
        /**
         * Five values below 0x7F000000 come first, then attrItem03, attrItem10 to 12 and
         * attrItem21, which keeps the array ascending.
         */
        public static int[] styleableArray05 = {0x01010532, 0x01010533, 0x0101053F, 0x0101056F, 0x01010570, 0x7F03016A, 0x7F030173, 0x7F030174, 0x7F030175, 0x7F030374};
        /**
         * The only array with no 0x7F03 element: all twelve values start with 0x0101.
         */
        public static int[] styleableArray06 = {0x0101019D, 0x0101019E, 0x010101A1, 0x010101A2, 0x010101A3, 0x010101A4, 0x01010201, 0x0101020B, 0x01010510, 0x01010511, 0x01010512, 0x01010513};
        public static int[] styleableArray07 = {0x010101A5, 0x01010514};

        private StyleableIds() {
        }

    }

}
