/*
 * Holds the program's integer resource identifiers as static fields, in one nested holder class
 * per resource type, plus a styleable holder that pairs attribute-ID arrays with index fields
 * pointing into them. No method computes anything: a caller reads a field to get an ID. For a
 * styleable set, a caller reads both the array and an index field and uses the index to find an
 * attribute's position in that array. Every field is static and not final, so the only shared
 * state is each holder's static storage, and a write through any field is seen by every later
 * reader. Because these fields are not constant variables, javac compiles each read as a real
 * field access instead of copying the number into the calling class.
 */
package app.resources;

/**
 * Resource identifier constants, grouped by resource type.
 * <p>
 * Each field is named after its resource type and the identifier it holds.
 * </p>
 */
public final class ResourceIds {

    /**
     * Private, so code outside cannot create an instance of the outer class; it only groups the
     * nested holders, and with every member static an instance would carry no state of its own.
     */
    private ResourceIds() {}

    /**
     * Animation resource IDs.
     */
    public static final class AnimIds {
        /**
         * The 24 fields run from 2130771968 to 2130771991, one apart in declaration order, so they
         * cover every integer in that span with no gaps, and a field's position in the list equals
         * its value minus 2130771968; for example, anim_2130771975 is the eighth field and
         * 2130771975 − 2130771968 = 7.
         */
        public static int anim_2130771968 = 2130771968;
        public static int anim_2130771969 = 2130771969;
        public static int anim_2130771970 = 2130771970;
        public static int anim_2130771971 = 2130771971;
        public static int anim_2130771972 = 2130771972;
        public static int anim_2130771973 = 2130771973;
        public static int anim_2130771974 = 2130771974;
        public static int anim_2130771975 = 2130771975;
        public static int anim_2130771976 = 2130771976;
        public static int anim_2130771977 = 2130771977;
        public static int anim_2130771978 = 2130771978;
        public static int anim_2130771979 = 2130771979;
        public static int anim_2130771980 = 2130771980;
        public static int anim_2130771981 = 2130771981;
        public static int anim_2130771982 = 2130771982;
        public static int anim_2130771983 = 2130771983;
        public static int anim_2130771984 = 2130771984;
        public static int anim_2130771985 = 2130771985;
        public static int anim_2130771986 = 2130771986;
        public static int anim_2130771987 = 2130771987;
        public static int anim_2130771988 = 2130771988;
        public static int anim_2130771989 = 2130771989;
        public static int anim_2130771990 = 2130771990;
        public static int anim_2130771991 = 2130771991;

        /**
         * Blocks instantiation. The JVM initializes each nested holder on its own at first active
         * use, so reading AnimIds.anim_2130771968 initializes only AnimIds and leaves AttrIds and
         * the other holders untouched until something reads them.
         */
        private AnimIds() {}
    }

    /**
     * Attribute resource IDs.
     */
    public static final class AttrIds {
        /**
         * Declaration order is not value order: the list runs in interleaved columns, here
         * 2130903066, 2130903223, 2130903409, 2130903681, 2130903857 and then back to 2130903067,
         * so finding a field by its value means scanning the whole group rather than searching a
         * sorted sequence.
         */
        public static int attr_2130903066 = 2130903066;
        public static int attr_2130903223 = 2130903223;
        public static int attr_2130903409 = 2130903409;
        public static int attr_2130903681 = 2130903681;
        public static int attr_2130903857 = 2130903857;
        public static int attr_2130903067 = 2130903067;
        public static int attr_2130903224 = 2130903224;
        public static int attr_2130903411 = 2130903411;
        public static int attr_2130903682 = 2130903682;
        public static int attr_2130903858 = 2130903858;
        public static int attr_2130903068 = 2130903068;
        public static int attr_2130903225 = 2130903225;
        public static int attr_2130903412 = 2130903412;
        public static int attr_2130903683 = 2130903683;
        /**
         * 2130903862 is the last element of two styleable sets, at position 20 of
         * attrs_16842804_21 and at position 15 of attrs_16842901_16, so the same attribute gets a
         * different index in each set, and an index field must only be used with the array it is
         * named after.
         */
        public static int attr_2130903862 = 2130903862;
        public static int attr_2130903069 = 2130903069;
        public static int attr_2130903226 = 2130903226;
        public static int attr_2130903413 = 2130903413;
        public static int attr_2130903702 = 2130903702;
        public static int attr_2130903864 = 2130903864;
        public static int attr_2130903070 = 2130903070;
        public static int attr_2130903227 = 2130903227;
        public static int attr_2130903417 = 2130903417;
        /**
         * 2130903703 appears in three styleable sets: at position 22 of attrs_2130903098_29, at
         * position 17 of attrs_16842927_30 and at position 4 of attrs_16842930_5, each recorded by
         * that set's own index field.
         */
        public static int attr_2130903703 = 2130903703;
        public static int attr_2130903866 = 2130903866;
        public static int attr_2130903071 = 2130903071;
        public static int attr_2130903234 = 2130903234;
        public static int attr_2130903419 = 2130903419;
        public static int attr_2130903704 = 2130903704;
        public static int attr_2130903872 = 2130903872;
        public static int attr_2130903073 = 2130903073;
        public static int attr_2130903235 = 2130903235;
        public static int attr_2130903423 = 2130903423;
        public static int attr_2130903708 = 2130903708;
        public static int attr_2130903873 = 2130903873;
        public static int attr_2130903074 = 2130903074;
        public static int attr_2130903242 = 2130903242;
        public static int attr_2130903430 = 2130903430;
        public static int attr_2130903710 = 2130903710;
        public static int attr_2130903874 = 2130903874;
        public static int attr_2130903075 = 2130903075;
        public static int attr_2130903243 = 2130903243;
        /**
         * 2130903436 sits at position 15 of attrs_2130903098_29 and at position 69 of
         * attrs_16842839_125; attrs_2130903098_29_index15 and attrs_16842839_125_index69 hold
         * those two numbers.
         */
        public static int attr_2130903436 = 2130903436;
        public static int attr_2130903711 = 2130903711;
        public static int attr_2130903878 = 2130903878;
        public static int attr_2130903076 = 2130903076;
        public static int attr_2130903251 = 2130903251;
        public static int attr_2130903437 = 2130903437;
        public static int attr_2130903712 = 2130903712;
        public static int attr_2130903879 = 2130903879;
        public static int attr_2130903077 = 2130903077;
        /**
         * 2130903252 starts the run 2130903252 to 2130903257 that attrs_2130903098_29 holds at
         * positions 3 to 8 and attrs_16842927_30 holds at positions 5 to 10, so the same six
         * attributes are offset by two between those sets.
         */
        public static int attr_2130903252 = 2130903252;
        public static int attr_2130903440 = 2130903440;
        public static int attr_2130903713 = 2130903713;
        public static int attr_2130903880 = 2130903880;
        public static int attr_2130903078 = 2130903078;
        public static int attr_2130903253 = 2130903253;
        public static int attr_2130903446 = 2130903446;
        public static int attr_2130903714 = 2130903714;
        public static int attr_2130903882 = 2130903882;
        public static int attr_2130903079 = 2130903079;
        public static int attr_2130903254 = 2130903254;
        public static int attr_2130903447 = 2130903447;
        public static int attr_2130903716 = 2130903716;
        public static int attr_2130903883 = 2130903883;
        public static int attr_2130903080 = 2130903080;
        public static int attr_2130903255 = 2130903255;
        public static int attr_2130903448 = 2130903448;
        public static int attr_2130903717 = 2130903717;
        public static int attr_2130903884 = 2130903884;
        public static int attr_2130903081 = 2130903081;
        public static int attr_2130903256 = 2130903256;
        public static int attr_2130903451 = 2130903451;
        public static int attr_2130903718 = 2130903718;
        public static int attr_2130903888 = 2130903888;
        public static int attr_2130903088 = 2130903088;
        public static int attr_2130903257 = 2130903257;
        public static int attr_2130903453 = 2130903453;
        public static int attr_2130903733 = 2130903733;
        public static int attr_2130903889 = 2130903889;
        public static int attr_2130903089 = 2130903089;
        public static int attr_2130903267 = 2130903267;
        public static int attr_2130903459 = 2130903459;
        public static int attr_2130903734 = 2130903734;
        public static int attr_2130903890 = 2130903890;
        public static int attr_2130903091 = 2130903091;
        public static int attr_2130903295 = 2130903295;
        public static int attr_2130903461 = 2130903461;
        public static int attr_2130903735 = 2130903735;
        public static int attr_2130903891 = 2130903891;
        public static int attr_2130903092 = 2130903092;
        public static int attr_2130903303 = 2130903303;
        public static int attr_2130903471 = 2130903471;
        public static int attr_2130903736 = 2130903736;
        public static int attr_2130903892 = 2130903892;
        public static int attr_2130903093 = 2130903093;
        public static int attr_2130903308 = 2130903308;
        public static int attr_2130903493 = 2130903493;
        public static int attr_2130903737 = 2130903737;
        public static int attr_2130903893 = 2130903893;
        public static int attr_2130903094 = 2130903094;
        public static int attr_2130903309 = 2130903309;
        public static int attr_2130903494 = 2130903494;
        public static int attr_2130903738 = 2130903738;
        public static int attr_2130903894 = 2130903894;
        public static int attr_2130903095 = 2130903095;
        public static int attr_2130903310 = 2130903310;
        public static int attr_2130903562 = 2130903562;
        public static int attr_2130903747 = 2130903747;
        public static int attr_2130903895 = 2130903895;
        public static int attr_2130903096 = 2130903096;
        public static int attr_2130903311 = 2130903311;
        public static int attr_2130903565 = 2130903565;
        public static int attr_2130903749 = 2130903749;
        public static int attr_2130903896 = 2130903896;
        public static int attr_2130903098 = 2130903098;
        public static int attr_2130903312 = 2130903312;
        public static int attr_2130903566 = 2130903566;
        public static int attr_2130903752 = 2130903752;
        public static int attr_2130903898 = 2130903898;
        public static int attr_2130903105 = 2130903105;
        public static int attr_2130903313 = 2130903313;
        public static int attr_2130903567 = 2130903567;
        public static int attr_2130903753 = 2130903753;
        public static int attr_2130903899 = 2130903899;
        public static int attr_2130903106 = 2130903106;
        public static int attr_2130903314 = 2130903314;
        public static int attr_2130903568 = 2130903568;
        public static int attr_2130903755 = 2130903755;
        public static int attr_2130903900 = 2130903900;
        /**
         * Lowest value in this group, 2130903040; the column order puts it mid-list. It is element
         * 2 of attrs_16842839_125, behind the two smaller values that open that array, and
         * attrs_16842839_125_index2 records that position.
         */
        public static int attr_2130903040 = 2130903040;
        public static int attr_2130903107 = 2130903107;
        public static int attr_2130903315 = 2130903315;
        public static int attr_2130903569 = 2130903569;
        public static int attr_2130903765 = 2130903765;
        public static int attr_2130903901 = 2130903901;
        public static int attr_2130903041 = 2130903041;
        public static int attr_2130903108 = 2130903108;
        public static int attr_2130903320 = 2130903320;
        public static int attr_2130903570 = 2130903570;
        public static int attr_2130903766 = 2130903766;
        public static int attr_2130903903 = 2130903903;
        public static int attr_2130903042 = 2130903042;
        public static int attr_2130903112 = 2130903112;
        public static int attr_2130903321 = 2130903321;
        public static int attr_2130903571 = 2130903571;
        public static int attr_2130903767 = 2130903767;
        public static int attr_2130903907 = 2130903907;
        public static int attr_2130903043 = 2130903043;
        public static int attr_2130903128 = 2130903128;
        public static int attr_2130903322 = 2130903322;
        public static int attr_2130903572 = 2130903572;
        public static int attr_2130903768 = 2130903768;
        public static int attr_2130903914 = 2130903914;
        public static int attr_2130903044 = 2130903044;
        public static int attr_2130903145 = 2130903145;
        public static int attr_2130903323 = 2130903323;
        public static int attr_2130903573 = 2130903573;
        public static int attr_2130903769 = 2130903769;
        public static int attr_2130903915 = 2130903915;
        public static int attr_2130903045 = 2130903045;
        public static int attr_2130903146 = 2130903146;
        public static int attr_2130903324 = 2130903324;
        public static int attr_2130903574 = 2130903574;
        public static int attr_2130903777 = 2130903777;
        public static int attr_2130903924 = 2130903924;
        public static int attr_2130903046 = 2130903046;
        public static int attr_2130903147 = 2130903147;
        public static int attr_2130903325 = 2130903325;
        public static int attr_2130903575 = 2130903575;
        public static int attr_2130903788 = 2130903788;
        public static int attr_2130903929 = 2130903929;
        public static int attr_2130903047 = 2130903047;
        public static int attr_2130903148 = 2130903148;
        public static int attr_2130903326 = 2130903326;
        public static int attr_2130903576 = 2130903576;
        public static int attr_2130903789 = 2130903789;
        public static int attr_2130903931 = 2130903931;
        public static int attr_2130903048 = 2130903048;
        public static int attr_2130903149 = 2130903149;
        public static int attr_2130903327 = 2130903327;
        public static int attr_2130903577 = 2130903577;
        public static int attr_2130903790 = 2130903790;
        public static int attr_2130903938 = 2130903938;
        public static int attr_2130903049 = 2130903049;
        public static int attr_2130903150 = 2130903150;
        public static int attr_2130903328 = 2130903328;
        public static int attr_2130903578 = 2130903578;
        public static int attr_2130903792 = 2130903792;
        public static int attr_2130903939 = 2130903939;
        public static int attr_2130903050 = 2130903050;
        public static int attr_2130903151 = 2130903151;
        public static int attr_2130903329 = 2130903329;
        public static int attr_2130903579 = 2130903579;
        public static int attr_2130903793 = 2130903793;
        public static int attr_2130903940 = 2130903940;
        public static int attr_2130903051 = 2130903051;
        public static int attr_2130903152 = 2130903152;
        public static int attr_2130903330 = 2130903330;
        public static int attr_2130903580 = 2130903580;
        public static int attr_2130903794 = 2130903794;
        public static int attr_2130903941 = 2130903941;
        public static int attr_2130903052 = 2130903052;
        public static int attr_2130903153 = 2130903153;
        public static int attr_2130903331 = 2130903331;
        public static int attr_2130903581 = 2130903581;
        public static int attr_2130903798 = 2130903798;
        public static int attr_2130903942 = 2130903942;
        public static int attr_2130903053 = 2130903053;
        public static int attr_2130903155 = 2130903155;
        public static int attr_2130903333 = 2130903333;
        public static int attr_2130903612 = 2130903612;
        public static int attr_2130903799 = 2130903799;
        public static int attr_2130903943 = 2130903943;
        public static int attr_2130903054 = 2130903054;
        public static int attr_2130903156 = 2130903156;
        public static int attr_2130903334 = 2130903334;
        public static int attr_2130903619 = 2130903619;
        public static int attr_2130903800 = 2130903800;
        public static int attr_2130903944 = 2130903944;
        public static int attr_2130903055 = 2130903055;
        public static int attr_2130903157 = 2130903157;
        public static int attr_2130903335 = 2130903335;
        public static int attr_2130903620 = 2130903620;
        public static int attr_2130903801 = 2130903801;
        public static int attr_2130903945 = 2130903945;
        public static int attr_2130903056 = 2130903056;
        public static int attr_2130903158 = 2130903158;
        public static int attr_2130903336 = 2130903336;
        public static int attr_2130903654 = 2130903654;
        public static int attr_2130903802 = 2130903802;
        public static int attr_2130903946 = 2130903946;
        public static int attr_2130903057 = 2130903057;
        public static int attr_2130903168 = 2130903168;
        public static int attr_2130903356 = 2130903356;
        public static int attr_2130903655 = 2130903655;
        public static int attr_2130903834 = 2130903834;
        /**
         * Highest value in this group, 2130903947; it is also the last element of
         * attrs_16842839_125, at position 124, which attrs_16842839_125_index124 records.
         */
        public static int attr_2130903947 = 2130903947;
        public static int attr_2130903058 = 2130903058;
        public static int attr_2130903177 = 2130903177;
        public static int attr_2130903381 = 2130903381;
        public static int attr_2130903656 = 2130903656;
        public static int attr_2130903845 = 2130903845;
        public static int attr_2130903059 = 2130903059;
        public static int attr_2130903206 = 2130903206;
        public static int attr_2130903402 = 2130903402;
        public static int attr_2130903658 = 2130903658;
        public static int attr_2130903847 = 2130903847;
        public static int attr_2130903060 = 2130903060;
        public static int attr_2130903213 = 2130903213;
        public static int attr_2130903403 = 2130903403;
        public static int attr_2130903664 = 2130903664;
        public static int attr_2130903848 = 2130903848;
        public static int attr_2130903061 = 2130903061;
        public static int attr_2130903214 = 2130903214;
        public static int attr_2130903404 = 2130903404;
        public static int attr_2130903671 = 2130903671;
        public static int attr_2130903849 = 2130903849;
        public static int attr_2130903062 = 2130903062;
        public static int attr_2130903215 = 2130903215;
        public static int attr_2130903405 = 2130903405;
        public static int attr_2130903673 = 2130903673;
        public static int attr_2130903851 = 2130903851;
        public static int attr_2130903063 = 2130903063;
        public static int attr_2130903220 = 2130903220;
        public static int attr_2130903406 = 2130903406;
        public static int attr_2130903675 = 2130903675;
        public static int attr_2130903852 = 2130903852;
        public static int attr_2130903064 = 2130903064;
        public static int attr_2130903221 = 2130903221;
        public static int attr_2130903407 = 2130903407;
        public static int attr_2130903678 = 2130903678;
        public static int attr_2130903853 = 2130903853;
        public static int attr_2130903065 = 2130903065;
        public static int attr_2130903222 = 2130903222;
        public static int attr_2130903408 = 2130903408;
        public static int attr_2130903679 = 2130903679;
        public static int attr_2130903854 = 2130903854;

        /**
         * Because these fields are public and not final, an assignment such as
         * AttrIds.attr_2130903040 = 0 compiles and changes what every later reader sees. The
         * styleable arrays hold these numbers as literals rather than as field references, so such
         * a write would leave the arrays unchanged.
         */
        private AttrIds() {}
    }

    /**
     * Boolean resource IDs.
     */
    public static final class BoolIds {
        /**
         * Three consecutive values, 2130968576 to 2130968578, in ascending order. The block lies
         * wholly above the attribute group's highest value, 2130903947, and below the colour
         * group's lowest, 2131034112; the holders' ranges never overlap, so a value alone shows
         * which group holds it.
         */
        public static int bool_2130968576 = 2130968576;
        public static int bool_2130968577 = 2130968577;
        public static int bool_2130968578 = 2130968578;

        /**
         * Without this declaration javac would add a default constructor with the class's own
         * public access, allowing new BoolIds() even though the class holds only static fields.
         */
        private BoolIds() {}
    }

    /**
     * Color resource IDs.
     */
    public static final class ColorIds {
        /**
         * Lines here alternate between a low run starting at 2131034138 and a high run starting at
         * 2131034334, until the high run stops at 2131034344; the low run then continues alone in
         * ascending order.
         */
        public static int color_2131034138 = 2131034138;
        public static int color_2131034334 = 2131034334;
        public static int color_2131034139 = 2131034139;
        public static int color_2131034335 = 2131034335;
        public static int color_2131034140 = 2131034140;
        public static int color_2131034336 = 2131034336;
        public static int color_2131034141 = 2131034141;
        public static int color_2131034337 = 2131034337;
        public static int color_2131034142 = 2131034142;
        public static int color_2131034338 = 2131034338;
        public static int color_2131034143 = 2131034143;
        public static int color_2131034339 = 2131034339;
        public static int color_2131034144 = 2131034144;
        public static int color_2131034340 = 2131034340;
        public static int color_2131034145 = 2131034145;
        public static int color_2131034343 = 2131034343;
        public static int color_2131034146 = 2131034146;
        public static int color_2131034344 = 2131034344;
        /**
         * After the alternating pairs the values climb one column at a time, 2131034147 to
         * 2131034150, then 2131034155, 2131034156 and 2131034211; the steps are uneven, so
         * consecutive fields do not imply consecutive numbers.
         */
        public static int color_2131034147 = 2131034147;
        public static int color_2131034148 = 2131034148;
        public static int color_2131034149 = 2131034149;
        public static int color_2131034150 = 2131034150;
        public static int color_2131034155 = 2131034155;
        public static int color_2131034156 = 2131034156;
        public static int color_2131034211 = 2131034211;
        public static int color_2131034212 = 2131034212;
        public static int color_2131034213 = 2131034213;
        public static int color_2131034214 = 2131034214;
        public static int color_2131034215 = 2131034215;
        public static int color_2131034216 = 2131034216;
        public static int color_2131034217 = 2131034217;
        public static int color_2131034218 = 2131034218;
        public static int color_2131034230 = 2131034230;
        public static int color_2131034231 = 2131034231;
        public static int color_2131034232 = 2131034232;
        /**
         * Lowest colour value, 2131034112; from here lines alternate again, between a run from
         * 2131034112 up to 2131034137 and a run from 2131034233 upward, until the last field holds
         * 2131034333.
         */
        public static int color_2131034112 = 2131034112;
        public static int color_2131034233 = 2131034233;
        public static int color_2131034113 = 2131034113;
        public static int color_2131034234 = 2131034234;
        public static int color_2131034114 = 2131034114;
        public static int color_2131034236 = 2131034236;
        public static int color_2131034115 = 2131034115;
        public static int color_2131034237 = 2131034237;
        public static int color_2131034116 = 2131034116;
        public static int color_2131034238 = 2131034238;
        public static int color_2131034117 = 2131034117;
        public static int color_2131034239 = 2131034239;
        public static int color_2131034118 = 2131034118;
        public static int color_2131034240 = 2131034240;
        public static int color_2131034119 = 2131034119;
        public static int color_2131034241 = 2131034241;
        public static int color_2131034120 = 2131034120;
        public static int color_2131034242 = 2131034242;
        public static int color_2131034121 = 2131034121;
        public static int color_2131034243 = 2131034243;
        public static int color_2131034122 = 2131034122;
        public static int color_2131034244 = 2131034244;
        public static int color_2131034123 = 2131034123;
        public static int color_2131034317 = 2131034317;
        public static int color_2131034124 = 2131034124;
        public static int color_2131034318 = 2131034318;
        public static int color_2131034125 = 2131034125;
        public static int color_2131034320 = 2131034320;
        public static int color_2131034126 = 2131034126;
        public static int color_2131034321 = 2131034321;
        public static int color_2131034127 = 2131034127;
        public static int color_2131034322 = 2131034322;
        public static int color_2131034128 = 2131034128;
        public static int color_2131034323 = 2131034323;
        public static int color_2131034129 = 2131034129;
        public static int color_2131034324 = 2131034324;
        public static int color_2131034130 = 2131034130;
        public static int color_2131034325 = 2131034325;
        public static int color_2131034131 = 2131034131;
        public static int color_2131034326 = 2131034326;
        public static int color_2131034132 = 2131034132;
        public static int color_2131034327 = 2131034327;
        public static int color_2131034133 = 2131034133;
        public static int color_2131034329 = 2131034329;
        public static int color_2131034134 = 2131034134;
        public static int color_2131034330 = 2131034330;
        public static int color_2131034135 = 2131034135;
        public static int color_2131034331 = 2131034331;
        public static int color_2131034136 = 2131034136;
        public static int color_2131034332 = 2131034332;
        public static int color_2131034137 = 2131034137;
        public static int color_2131034333 = 2131034333;

        /**
         * Static fields are initialized in textual order when ColorIds is first initialized; every
         * initializer is a plain literal that reads no other field, so reordering the lines cannot
         * change any value.
         */
        private ColorIds() {}
    }

    /**
     * Dimension resource IDs.
     */
    public static final class DimenIds {
        /**
         * Values come in up to three interleaved columns, the first climbing from 2131099674, and
         * later rows add a third column starting at 2131099648, so a row's neighbours can differ
         * by hundreds.
         */
        public static int dimen_2131099674 = 2131099674;
        public static int dimen_2131099734 = 2131099734;
        public static int dimen_2131099675 = 2131099675;
        public static int dimen_2131099735 = 2131099735;
        public static int dimen_2131099676 = 2131099676;
        public static int dimen_2131099736 = 2131099736;
        public static int dimen_2131099677 = 2131099677;
        public static int dimen_2131099737 = 2131099737;
        public static int dimen_2131099678 = 2131099678;
        public static int dimen_2131099738 = 2131099738;
        public static int dimen_2131099679 = 2131099679;
        public static int dimen_2131099739 = 2131099739;
        public static int dimen_2131099680 = 2131099680;
        public static int dimen_2131099740 = 2131099740;
        public static int dimen_2131099681 = 2131099681;
        public static int dimen_2131099789 = 2131099789;
        public static int dimen_2131099682 = 2131099682;
        public static int dimen_2131099790 = 2131099790;
        public static int dimen_2131099683 = 2131099683;
        public static int dimen_2131099806 = 2131099806;
        public static int dimen_2131099684 = 2131099684;
        public static int dimen_2131099807 = 2131099807;
        public static int dimen_2131099685 = 2131099685;
        public static int dimen_2131099808 = 2131099808;
        public static int dimen_2131099686 = 2131099686;
        public static int dimen_2131099809 = 2131099809;
        public static int dimen_2131099687 = 2131099687;
        public static int dimen_2131099810 = 2131099810;
        public static int dimen_2131099688 = 2131099688;
        public static int dimen_2131099811 = 2131099811;
        public static int dimen_2131099689 = 2131099689;
        public static int dimen_2131099812 = 2131099812;
        public static int dimen_2131099690 = 2131099690;
        public static int dimen_2131100046 = 2131100046;
        public static int dimen_2131099691 = 2131099691;
        public static int dimen_2131100047 = 2131100047;
        public static int dimen_2131099692 = 2131099692;
        public static int dimen_2131100048 = 2131100048;
        public static int dimen_2131099693 = 2131099693;
        public static int dimen_2131100049 = 2131100049;
        public static int dimen_2131099694 = 2131099694;
        public static int dimen_2131100050 = 2131100050;
        public static int dimen_2131099695 = 2131099695;
        public static int dimen_2131100051 = 2131100051;
        public static int dimen_2131099696 = 2131099696;
        public static int dimen_2131100052 = 2131100052;
        public static int dimen_2131099697 = 2131099697;
        public static int dimen_2131100053 = 2131100053;
        public static int dimen_2131099698 = 2131099698;
        public static int dimen_2131100054 = 2131100054;
        public static int dimen_2131099699 = 2131099699;
        public static int dimen_2131100055 = 2131100055;
        /**
         * Lowest dimension value, 2131099648; it starts a third column that climbs by one per row
         * alongside the other two, until that column reaches 2131099673 at the end of the list.
         */
        public static int dimen_2131099648 = 2131099648;
        public static int dimen_2131099700 = 2131099700;
        public static int dimen_2131100056 = 2131100056;
        public static int dimen_2131099649 = 2131099649;
        public static int dimen_2131099701 = 2131099701;
        public static int dimen_2131100057 = 2131100057;
        public static int dimen_2131099650 = 2131099650;
        public static int dimen_2131099702 = 2131099702;
        public static int dimen_2131100058 = 2131100058;
        public static int dimen_2131099651 = 2131099651;
        public static int dimen_2131099703 = 2131099703;
        public static int dimen_2131100059 = 2131100059;
        public static int dimen_2131099652 = 2131099652;
        public static int dimen_2131099704 = 2131099704;
        public static int dimen_2131100060 = 2131100060;
        public static int dimen_2131099653 = 2131099653;
        public static int dimen_2131099705 = 2131099705;
        public static int dimen_2131100077 = 2131100077;
        public static int dimen_2131099654 = 2131099654;
        public static int dimen_2131099706 = 2131099706;
        public static int dimen_2131100078 = 2131100078;
        public static int dimen_2131099655 = 2131099655;
        public static int dimen_2131099707 = 2131099707;
        public static int dimen_2131100079 = 2131100079;
        public static int dimen_2131099656 = 2131099656;
        public static int dimen_2131099708 = 2131099708;
        public static int dimen_2131100080 = 2131100080;
        public static int dimen_2131099657 = 2131099657;
        public static int dimen_2131099709 = 2131099709;
        public static int dimen_2131100081 = 2131100081;
        public static int dimen_2131099658 = 2131099658;
        public static int dimen_2131099710 = 2131099710;
        public static int dimen_2131100082 = 2131100082;
        public static int dimen_2131099659 = 2131099659;
        public static int dimen_2131099711 = 2131099711;
        public static int dimen_2131100083 = 2131100083;
        public static int dimen_2131099660 = 2131099660;
        public static int dimen_2131099712 = 2131099712;
        /**
         * Highest dimension value, 2131100084; after this row the high column stops, and the
         * remaining lines pair only the two lower columns.
         */
        public static int dimen_2131100084 = 2131100084;
        public static int dimen_2131099661 = 2131099661;
        public static int dimen_2131099713 = 2131099713;
        public static int dimen_2131099662 = 2131099662;
        public static int dimen_2131099714 = 2131099714;
        public static int dimen_2131099663 = 2131099663;
        public static int dimen_2131099715 = 2131099715;
        public static int dimen_2131099664 = 2131099664;
        public static int dimen_2131099716 = 2131099716;
        public static int dimen_2131099665 = 2131099665;
        public static int dimen_2131099717 = 2131099717;
        public static int dimen_2131099666 = 2131099666;
        public static int dimen_2131099718 = 2131099718;
        public static int dimen_2131099667 = 2131099667;
        public static int dimen_2131099719 = 2131099719;
        public static int dimen_2131099668 = 2131099668;
        public static int dimen_2131099720 = 2131099720;
        public static int dimen_2131099669 = 2131099669;
        public static int dimen_2131099721 = 2131099721;
        public static int dimen_2131099670 = 2131099670;
        public static int dimen_2131099722 = 2131099722;
        public static int dimen_2131099671 = 2131099671;
        public static int dimen_2131099723 = 2131099723;
        public static int dimen_2131099672 = 2131099672;
        public static int dimen_2131099724 = 2131099724;
        public static int dimen_2131099673 = 2131099673;
        public static int dimen_2131099725 = 2131099725;

        /**
         * The private constructor only stops instantiation; the public fields can still be reached
         * by name through reflection, for example DimenIds.class.getField("dimen_2131099648"),
         * which Class.getField allows for public fields.
         */
        private DimenIds() {}
    }

    /**
     * Drawable resource IDs.
     */
    public static final class DrawableIds {
        /**
         * Paired columns again: one climbs from 2131165216 and the other from 2131165268; further
         * down a third column from 2131165190 joins, so each field's value must be read from its
         * own line, not inferred from its neighbours.
         */
        public static int drawable_2131165216 = 2131165216;
        public static int drawable_2131165268 = 2131165268;
        public static int drawable_2131165217 = 2131165217;
        public static int drawable_2131165269 = 2131165269;
        public static int drawable_2131165218 = 2131165218;
        public static int drawable_2131165270 = 2131165270;
        public static int drawable_2131165219 = 2131165219;
        public static int drawable_2131165271 = 2131165271;
        public static int drawable_2131165220 = 2131165220;
        public static int drawable_2131165272 = 2131165272;
        public static int drawable_2131165221 = 2131165221;
        public static int drawable_2131165273 = 2131165273;
        public static int drawable_2131165222 = 2131165222;
        public static int drawable_2131165274 = 2131165274;
        public static int drawable_2131165223 = 2131165223;
        public static int drawable_2131165275 = 2131165275;
        public static int drawable_2131165224 = 2131165224;
        public static int drawable_2131165278 = 2131165278;
        public static int drawable_2131165225 = 2131165225;
        public static int drawable_2131165279 = 2131165279;
        public static int drawable_2131165226 = 2131165226;
        public static int drawable_2131165280 = 2131165280;
        public static int drawable_2131165227 = 2131165227;
        public static int drawable_2131165281 = 2131165281;
        public static int drawable_2131165228 = 2131165228;
        public static int drawable_2131165282 = 2131165282;
        public static int drawable_2131165229 = 2131165229;
        public static int drawable_2131165283 = 2131165283;
        public static int drawable_2131165230 = 2131165230;
        public static int drawable_2131165284 = 2131165284;
        public static int drawable_2131165231 = 2131165231;
        public static int drawable_2131165285 = 2131165285;
        public static int drawable_2131165232 = 2131165232;
        public static int drawable_2131165351 = 2131165351;
        public static int drawable_2131165233 = 2131165233;
        public static int drawable_2131165352 = 2131165352;
        public static int drawable_2131165234 = 2131165234;
        public static int drawable_2131165353 = 2131165353;
        public static int drawable_2131165235 = 2131165235;
        public static int drawable_2131165354 = 2131165354;
        public static int drawable_2131165236 = 2131165236;
        public static int drawable_2131165355 = 2131165355;
        public static int drawable_2131165237 = 2131165237;
        public static int drawable_2131165356 = 2131165356;
        public static int drawable_2131165238 = 2131165238;
        public static int drawable_2131165357 = 2131165357;
        public static int drawable_2131165239 = 2131165239;
        public static int drawable_2131165358 = 2131165358;
        public static int drawable_2131165240 = 2131165240;
        public static int drawable_2131165359 = 2131165359;
        public static int drawable_2131165241 = 2131165241;
        public static int drawable_2131165360 = 2131165360;
        /**
         * Lowest drawable value, 2131165190; from this row a third column climbs by one per row
         * alongside the other two.
         */
        public static int drawable_2131165190 = 2131165190;
        public static int drawable_2131165242 = 2131165242;
        public static int drawable_2131165361 = 2131165361;
        public static int drawable_2131165191 = 2131165191;
        public static int drawable_2131165243 = 2131165243;
        public static int drawable_2131165362 = 2131165362;
        public static int drawable_2131165192 = 2131165192;
        public static int drawable_2131165244 = 2131165244;
        public static int drawable_2131165364 = 2131165364;
        public static int drawable_2131165193 = 2131165193;
        public static int drawable_2131165245 = 2131165245;
        /**
         * Highest drawable value, 2131165365. That column is not contiguous: 2131165362 is
         * followed by 2131165364, so no field in this group holds the integer between them.
         */
        public static int drawable_2131165365 = 2131165365;
        public static int drawable_2131165194 = 2131165194;
        public static int drawable_2131165246 = 2131165246;
        public static int drawable_2131165195 = 2131165195;
        public static int drawable_2131165247 = 2131165247;
        public static int drawable_2131165196 = 2131165196;
        public static int drawable_2131165248 = 2131165248;
        public static int drawable_2131165197 = 2131165197;
        public static int drawable_2131165249 = 2131165249;
        public static int drawable_2131165198 = 2131165198;
        public static int drawable_2131165250 = 2131165250;
        public static int drawable_2131165199 = 2131165199;
        public static int drawable_2131165251 = 2131165251;
        public static int drawable_2131165200 = 2131165200;
        public static int drawable_2131165252 = 2131165252;
        public static int drawable_2131165201 = 2131165201;
        public static int drawable_2131165253 = 2131165253;
        public static int drawable_2131165202 = 2131165202;
        public static int drawable_2131165254 = 2131165254;
        public static int drawable_2131165203 = 2131165203;
        public static int drawable_2131165255 = 2131165255;
        public static int drawable_2131165204 = 2131165204;
        public static int drawable_2131165256 = 2131165256;
        public static int drawable_2131165205 = 2131165205;
        public static int drawable_2131165257 = 2131165257;
        public static int drawable_2131165206 = 2131165206;
        public static int drawable_2131165258 = 2131165258;
        public static int drawable_2131165207 = 2131165207;
        public static int drawable_2131165259 = 2131165259;
        public static int drawable_2131165208 = 2131165208;
        public static int drawable_2131165260 = 2131165260;
        public static int drawable_2131165209 = 2131165209;
        public static int drawable_2131165261 = 2131165261;
        public static int drawable_2131165210 = 2131165210;
        public static int drawable_2131165262 = 2131165262;
        public static int drawable_2131165211 = 2131165211;
        public static int drawable_2131165263 = 2131165263;
        public static int drawable_2131165212 = 2131165212;
        public static int drawable_2131165264 = 2131165264;
        public static int drawable_2131165213 = 2131165213;
        public static int drawable_2131165265 = 2131165265;
        public static int drawable_2131165214 = 2131165214;
        public static int drawable_2131165266 = 2131165266;
        public static int drawable_2131165215 = 2131165215;
        public static int drawable_2131165267 = 2131165267;

        /**
         * Blocks instantiation of the drawable holder; its fields are read through the class name,
         * as DrawableIds.drawable_2131165190.
         */
        private DrawableIds() {}
    }

    /**
     * View id resource IDs.
     */
    public static final class IdIds {
        /**
         * Rows hold three values from three separate runs, starting at 2131230761, 2131230959 and
         * 2131231151; the third run ends partway down, after which rows carry two values until a
         * third column from 2131230735 appears.
         */
        public static int id_2131230761 = 2131230761;
        public static int id_2131230959 = 2131230959;
        public static int id_2131231151 = 2131231151;
        public static int id_2131230762 = 2131230762;
        public static int id_2131230960 = 2131230960;
        public static int id_2131231153 = 2131231153;
        public static int id_2131230763 = 2131230763;
        public static int id_2131230962 = 2131230962;
        public static int id_2131231154 = 2131231154;
        public static int id_2131230764 = 2131230764;
        public static int id_2131230963 = 2131230963;
        public static int id_2131231167 = 2131231167;
        public static int id_2131230765 = 2131230765;
        public static int id_2131230987 = 2131230987;
        public static int id_2131231168 = 2131231168;
        public static int id_2131230766 = 2131230766;
        public static int id_2131231020 = 2131231020;
        public static int id_2131231169 = 2131231169;
        public static int id_2131230767 = 2131230767;
        public static int id_2131231030 = 2131231030;
        public static int id_2131231170 = 2131231170;
        public static int id_2131230769 = 2131230769;
        public static int id_2131231031 = 2131231031;
        public static int id_2131231173 = 2131231173;
        public static int id_2131230770 = 2131230770;
        public static int id_2131231032 = 2131231032;
        public static int id_2131231186 = 2131231186;
        public static int id_2131230771 = 2131230771;
        public static int id_2131231033 = 2131231033;
        public static int id_2131231187 = 2131231187;
        public static int id_2131230772 = 2131230772;
        public static int id_2131231034 = 2131231034;
        public static int id_2131231189 = 2131231189;
        public static int id_2131230773 = 2131230773;
        public static int id_2131231035 = 2131231035;
        /**
         * Highest view-id value, 2131231205; the third column ends here, so the next rows pair
         * only two runs.
         */
        public static int id_2131231205 = 2131231205;
        public static int id_2131230774 = 2131230774;
        public static int id_2131231036 = 2131231036;
        public static int id_2131230775 = 2131230775;
        public static int id_2131231042 = 2131231042;
        public static int id_2131230776 = 2131230776;
        public static int id_2131231058 = 2131231058;
        public static int id_2131230777 = 2131230777;
        public static int id_2131231059 = 2131231059;
        public static int id_2131230778 = 2131230778;
        public static int id_2131231060 = 2131231060;
        public static int id_2131230779 = 2131230779;
        public static int id_2131231068 = 2131231068;
        public static int id_2131230780 = 2131230780;
        public static int id_2131231069 = 2131231069;
        public static int id_2131230781 = 2131230781;
        public static int id_2131231077 = 2131231077;
        public static int id_2131230782 = 2131230782;
        public static int id_2131231079 = 2131231079;
        public static int id_2131230783 = 2131230783;
        public static int id_2131231080 = 2131231080;
        public static int id_2131230784 = 2131230784;
        public static int id_2131231081 = 2131231081;
        public static int id_2131230785 = 2131230785;
        public static int id_2131231083 = 2131231083;
        public static int id_2131230786 = 2131230786;
        public static int id_2131231084 = 2131231084;
        public static int id_2131230787 = 2131230787;
        public static int id_2131231085 = 2131231085;
        /**
         * Lowest view-id value, 2131230735; it opens a new column that climbs by one per row up to
         * 2131230760 at the end of the list.
         */
        public static int id_2131230735 = 2131230735;
        public static int id_2131230788 = 2131230788;
        public static int id_2131231086 = 2131231086;
        public static int id_2131230736 = 2131230736;
        public static int id_2131230791 = 2131230791;
        public static int id_2131231087 = 2131231087;
        public static int id_2131230737 = 2131230737;
        public static int id_2131230799 = 2131230799;
        public static int id_2131231088 = 2131231088;
        public static int id_2131230738 = 2131230738;
        public static int id_2131230808 = 2131230808;
        public static int id_2131231089 = 2131231089;
        public static int id_2131230739 = 2131230739;
        public static int id_2131230817 = 2131230817;
        public static int id_2131231090 = 2131231090;
        public static int id_2131230740 = 2131230740;
        public static int id_2131230832 = 2131230832;
        public static int id_2131231091 = 2131231091;
        public static int id_2131230741 = 2131230741;
        public static int id_2131230833 = 2131230833;
        public static int id_2131231092 = 2131231092;
        public static int id_2131230742 = 2131230742;
        public static int id_2131230839 = 2131230839;
        public static int id_2131231093 = 2131231093;
        public static int id_2131230743 = 2131230743;
        public static int id_2131230850 = 2131230850;
        public static int id_2131231098 = 2131231098;
        public static int id_2131230744 = 2131230744;
        public static int id_2131230851 = 2131230851;
        public static int id_2131231110 = 2131231110;
        public static int id_2131230745 = 2131230745;
        public static int id_2131230860 = 2131230860;
        public static int id_2131231113 = 2131231113;
        public static int id_2131230746 = 2131230746;
        public static int id_2131230861 = 2131230861;
        public static int id_2131231117 = 2131231117;
        public static int id_2131230747 = 2131230747;
        public static int id_2131230867 = 2131230867;
        public static int id_2131231118 = 2131231118;
        public static int id_2131230748 = 2131230748;
        public static int id_2131230868 = 2131230868;
        public static int id_2131231119 = 2131231119;
        public static int id_2131230749 = 2131230749;
        public static int id_2131230876 = 2131230876;
        public static int id_2131231130 = 2131231130;
        public static int id_2131230750 = 2131230750;
        public static int id_2131230894 = 2131230894;
        public static int id_2131231131 = 2131231131;
        public static int id_2131230751 = 2131230751;
        public static int id_2131230907 = 2131230907;
        public static int id_2131231132 = 2131231132;
        public static int id_2131230752 = 2131230752;
        public static int id_2131230908 = 2131230908;
        public static int id_2131231133 = 2131231133;
        public static int id_2131230753 = 2131230753;
        public static int id_2131230918 = 2131230918;
        public static int id_2131231134 = 2131231134;
        public static int id_2131230754 = 2131230754;
        public static int id_2131230927 = 2131230927;
        public static int id_2131231135 = 2131231135;
        public static int id_2131230755 = 2131230755;
        public static int id_2131230936 = 2131230936;
        public static int id_2131231136 = 2131231136;
        public static int id_2131230756 = 2131230756;
        public static int id_2131230939 = 2131230939;
        public static int id_2131231140 = 2131231140;
        public static int id_2131230757 = 2131230757;
        public static int id_2131230940 = 2131230940;
        public static int id_2131231142 = 2131231142;
        public static int id_2131230758 = 2131230758;
        public static int id_2131230945 = 2131230945;
        public static int id_2131231143 = 2131231143;
        public static int id_2131230759 = 2131230759;
        public static int id_2131230946 = 2131230946;
        public static int id_2131231144 = 2131231144;
        public static int id_2131230760 = 2131230760;
        public static int id_2131230950 = 2131230950;
        public static int id_2131231150 = 2131231150;

        /**
         * Prevents creating an IdIds instance; the class exists only to namespace these static
         * fields.
         */
        private IdIds() {}
    }

    /**
     * Integer resource IDs.
     */
    public static final class IntegerIds {
        /**
         * Ascending but not contiguous: after 2131296257 the next value is 2131296260, and the
         * last jumps from 2131296261 to 2131296285, so stepping by one from 2131296256 would meet
         * numbers that no field here holds.
         */
        public static int integer_2131296256 = 2131296256;
        public static int integer_2131296257 = 2131296257;
        public static int integer_2131296260 = 2131296260;
        public static int integer_2131296261 = 2131296261;
        public static int integer_2131296285 = 2131296285;

        /**
         * Blocks instantiation; only the five static fields matter, and they are read through the
         * class name.
         */
        private IntegerIds() {}
    }

    /**
     * Interpolator resource IDs.
     */
    public static final class InterpolatorIds {
        /**
         * Seven consecutive values, 2131361792 to 2131361798, declared in ascending order, so
         * position in the list equals value minus 2131361792.
         */
        public static int interpolator_2131361792 = 2131361792;
        public static int interpolator_2131361793 = 2131361793;
        public static int interpolator_2131361794 = 2131361794;
        public static int interpolator_2131361795 = 2131361795;
        public static int interpolator_2131361796 = 2131361796;
        public static int interpolator_2131361797 = 2131361797;
        public static int interpolator_2131361798 = 2131361798;

        /**
         * Blocks instantiation of the interpolator holder.
         */
        private InterpolatorIds() {}
    }

    /**
     * Layout resource IDs.
     */
    public static final class LayoutIds {
        /**
         * The first thirteen fields are scattered higher values, beginning with 2131427354 and
         * ending at 2131427461. The rest climb by one from 2131427328 to 2131427353, which with
         * 2131427354 and 2131427355 makes 2131427328 to 2131427355 an unbroken span.
         */
        public static int layout_2131427354 = 2131427354;
        public static int layout_2131427355 = 2131427355;
        public static int layout_2131427358 = 2131427358;
        public static int layout_2131427443 = 2131427443;
        public static int layout_2131427444 = 2131427444;
        public static int layout_2131427451 = 2131427451;
        public static int layout_2131427452 = 2131427452;
        public static int layout_2131427456 = 2131427456;
        public static int layout_2131427457 = 2131427457;
        public static int layout_2131427458 = 2131427458;
        public static int layout_2131427459 = 2131427459;
        public static int layout_2131427460 = 2131427460;
        public static int layout_2131427461 = 2131427461;
        /**
         * Lowest layout value, 2131427328; from here each line adds one, up to 2131427353.
         */
        public static int layout_2131427328 = 2131427328;
        public static int layout_2131427329 = 2131427329;
        public static int layout_2131427330 = 2131427330;
        public static int layout_2131427331 = 2131427331;
        public static int layout_2131427332 = 2131427332;
        public static int layout_2131427333 = 2131427333;
        public static int layout_2131427334 = 2131427334;
        public static int layout_2131427335 = 2131427335;
        public static int layout_2131427336 = 2131427336;
        public static int layout_2131427337 = 2131427337;
        public static int layout_2131427338 = 2131427338;
        public static int layout_2131427339 = 2131427339;
        public static int layout_2131427340 = 2131427340;
        public static int layout_2131427341 = 2131427341;
        public static int layout_2131427342 = 2131427342;
        public static int layout_2131427343 = 2131427343;
        public static int layout_2131427344 = 2131427344;
        public static int layout_2131427345 = 2131427345;
        public static int layout_2131427346 = 2131427346;
        public static int layout_2131427347 = 2131427347;
        public static int layout_2131427348 = 2131427348;
        public static int layout_2131427349 = 2131427349;
        public static int layout_2131427350 = 2131427350;
        public static int layout_2131427351 = 2131427351;
        public static int layout_2131427352 = 2131427352;
        public static int layout_2131427353 = 2131427353;

        /**
         * Blocks instantiation of the layout holder.
         */
        private LayoutIds() {}
    }

    /**
     * String resource IDs.
     */
    public static final class StringIds {
        /**
         * The first three fields are 2131623962, 2131624166 and 2131624167; the remaining ones
         * climb by one from 2131623936 to 2131623961, so 2131623936 to 2131623962 has no gaps
         * while the last two values stand well apart.
         */
        public static int string_2131623962 = 2131623962;
        public static int string_2131624166 = 2131624166;
        public static int string_2131624167 = 2131624167;
        /**
         * Lowest string value, 2131623936; each following line adds one.
         */
        public static int string_2131623936 = 2131623936;
        public static int string_2131623937 = 2131623937;
        public static int string_2131623938 = 2131623938;
        public static int string_2131623939 = 2131623939;
        public static int string_2131623940 = 2131623940;
        public static int string_2131623941 = 2131623941;
        public static int string_2131623942 = 2131623942;
        public static int string_2131623943 = 2131623943;
        public static int string_2131623944 = 2131623944;
        public static int string_2131623945 = 2131623945;
        public static int string_2131623946 = 2131623946;
        public static int string_2131623947 = 2131623947;
        public static int string_2131623948 = 2131623948;
        public static int string_2131623949 = 2131623949;
        public static int string_2131623950 = 2131623950;
        public static int string_2131623951 = 2131623951;
        public static int string_2131623952 = 2131623952;
        public static int string_2131623953 = 2131623953;
        public static int string_2131623954 = 2131623954;
        public static int string_2131623955 = 2131623955;
        public static int string_2131623956 = 2131623956;
        public static int string_2131623957 = 2131623957;
        public static int string_2131623958 = 2131623958;
        public static int string_2131623959 = 2131623959;
        public static int string_2131623960 = 2131623960;
        public static int string_2131623961 = 2131623961;

        /**
         * Blocks instantiation of the string holder.
         */
        private StringIds() {}
    }

    /**
     * Style resource IDs.
     */
    public static final class StyleIds {
        /**
         * Rows here hold up to seven values, one from each interleaved column, starting at
         * 2131689505, 2131689553, 2131689655, 2131689791, 2131689876, 2131690057 and 2131690109,
         * so reading one column means taking every seventh line.
         */
        public static int style_2131689505 = 2131689505;
        public static int style_2131689553 = 2131689553;
        public static int style_2131689655 = 2131689655;
        public static int style_2131689791 = 2131689791;
        public static int style_2131689876 = 2131689876;
        public static int style_2131690057 = 2131690057;
        public static int style_2131690109 = 2131690109;
        public static int style_2131689506 = 2131689506;
        public static int style_2131689554 = 2131689554;
        public static int style_2131689656 = 2131689656;
        public static int style_2131689792 = 2131689792;
        public static int style_2131689877 = 2131689877;
        public static int style_2131690063 = 2131690063;
        public static int style_2131690110 = 2131690110;
        public static int style_2131689507 = 2131689507;
        public static int style_2131689555 = 2131689555;
        public static int style_2131689657 = 2131689657;
        public static int style_2131689793 = 2131689793;
        public static int style_2131689878 = 2131689878;
        public static int style_2131690064 = 2131690064;
        public static int style_2131690111 = 2131690111;
        public static int style_2131689508 = 2131689508;
        public static int style_2131689609 = 2131689609;
        public static int style_2131689658 = 2131689658;
        public static int style_2131689794 = 2131689794;
        public static int style_2131689879 = 2131689879;
        public static int style_2131690058 = 2131690058;
        public static int style_2131690112 = 2131690112;
        public static int style_2131689509 = 2131689509;
        public static int style_2131689601 = 2131689601;
        public static int style_2131689659 = 2131689659;
        public static int style_2131689796 = 2131689796;
        public static int style_2131689881 = 2131689881;
        public static int style_2131690059 = 2131690059;
        public static int style_2131690113 = 2131690113;
        public static int style_2131689510 = 2131689510;
        public static int style_2131689602 = 2131689602;
        public static int style_2131689660 = 2131689660;
        public static int style_2131689797 = 2131689797;
        public static int style_2131689884 = 2131689884;
        public static int style_2131690060 = 2131690060;
        public static int style_2131690114 = 2131690114;
        public static int style_2131689511 = 2131689511;
        public static int style_2131689603 = 2131689603;
        public static int style_2131689661 = 2131689661;
        public static int style_2131689830 = 2131689830;
        public static int style_2131689886 = 2131689886;
        public static int style_2131690061 = 2131690061;
        public static int style_2131690115 = 2131690115;
        public static int style_2131689512 = 2131689512;
        public static int style_2131689604 = 2131689604;
        public static int style_2131689662 = 2131689662;
        public static int style_2131689831 = 2131689831;
        public static int style_2131689916 = 2131689916;
        public static int style_2131690062 = 2131690062;
        public static int style_2131690116 = 2131690116;
        public static int style_2131689513 = 2131689513;
        public static int style_2131689611 = 2131689611;
        public static int style_2131689663 = 2131689663;
        public static int style_2131689832 = 2131689832;
        public static int style_2131689917 = 2131689917;
        public static int style_2131690065 = 2131690065;
        public static int style_2131690117 = 2131690117;
        public static int style_2131689514 = 2131689514;
        public static int style_2131689612 = 2131689612;
        public static int style_2131689664 = 2131689664;
        public static int style_2131689833 = 2131689833;
        public static int style_2131689918 = 2131689918;
        public static int style_2131690066 = 2131690066;
        public static int style_2131690118 = 2131690118;
        public static int style_2131689515 = 2131689515;
        public static int style_2131689613 = 2131689613;
        public static int style_2131689665 = 2131689665;
        public static int style_2131689834 = 2131689834;
        public static int style_2131689997 = 2131689997;
        public static int style_2131690067 = 2131690067;
        public static int style_2131690119 = 2131690119;
        public static int style_2131689516 = 2131689516;
        public static int style_2131689614 = 2131689614;
        public static int style_2131689666 = 2131689666;
        public static int style_2131689835 = 2131689835;
        public static int style_2131689998 = 2131689998;
        public static int style_2131690068 = 2131690068;
        /**
         * Highest value in the whole file, 2131690120. It still fits in a signed 32-bit int,
         * 15793527 below Integer.MAX_VALUE of 2147483647, so every initializer here is a legal int
         * literal.
         */
        public static int style_2131690120 = 2131690120;
        public static int style_2131689517 = 2131689517;
        public static int style_2131689615 = 2131689615;
        public static int style_2131689667 = 2131689667;
        public static int style_2131689836 = 2131689836;
        public static int style_2131689999 = 2131689999;
        public static int style_2131690069 = 2131690069;
        public static int style_2131689518 = 2131689518;
        public static int style_2131689616 = 2131689616;
        public static int style_2131689668 = 2131689668;
        public static int style_2131689837 = 2131689837;
        public static int style_2131690000 = 2131690000;
        public static int style_2131690070 = 2131690070;
        public static int style_2131689519 = 2131689519;
        public static int style_2131689617 = 2131689617;
        public static int style_2131689669 = 2131689669;
        public static int style_2131689838 = 2131689838;
        public static int style_2131690001 = 2131690001;
        public static int style_2131690071 = 2131690071;
        public static int style_2131689520 = 2131689520;
        public static int style_2131689618 = 2131689618;
        public static int style_2131689670 = 2131689670;
        public static int style_2131689839 = 2131689839;
        public static int style_2131690002 = 2131690002;
        public static int style_2131690072 = 2131690072;
        public static int style_2131689521 = 2131689521;
        public static int style_2131689619 = 2131689619;
        public static int style_2131689671 = 2131689671;
        public static int style_2131689840 = 2131689840;
        public static int style_2131690003 = 2131690003;
        public static int style_2131690073 = 2131690073;
        public static int style_2131689522 = 2131689522;
        /**
         * Columns are not strictly ascending either: 2131689624 on this line comes before
         * 2131689620 six lines later in the same column, so nothing can rely on order even within
         * one column.
         */
        public static int style_2131689624 = 2131689624;
        public static int style_2131689672 = 2131689672;
        public static int style_2131689841 = 2131689841;
        public static int style_2131690004 = 2131690004;
        public static int style_2131690074 = 2131690074;
        public static int style_2131689523 = 2131689523;
        public static int style_2131689620 = 2131689620;
        public static int style_2131689673 = 2131689673;
        public static int style_2131689842 = 2131689842;
        public static int style_2131690005 = 2131690005;
        public static int style_2131690075 = 2131690075;
        public static int style_2131689524 = 2131689524;
        public static int style_2131689621 = 2131689621;
        public static int style_2131689674 = 2131689674;
        public static int style_2131689843 = 2131689843;
        public static int style_2131689919 = 2131689919;
        public static int style_2131690076 = 2131690076;
        public static int style_2131689525 = 2131689525;
        public static int style_2131689622 = 2131689622;
        public static int style_2131689675 = 2131689675;
        public static int style_2131689844 = 2131689844;
        public static int style_2131689920 = 2131689920;
        public static int style_2131690077 = 2131690077;
        public static int style_2131689526 = 2131689526;
        public static int style_2131689623 = 2131689623;
        public static int style_2131689676 = 2131689676;
        public static int style_2131689845 = 2131689845;
        public static int style_2131689921 = 2131689921;
        public static int style_2131690078 = 2131690078;
        public static int style_2131689527 = 2131689527;
        public static int style_2131689625 = 2131689625;
        public static int style_2131689677 = 2131689677;
        public static int style_2131689846 = 2131689846;
        public static int style_2131689922 = 2131689922;
        public static int style_2131690079 = 2131690079;
        public static int style_2131689528 = 2131689528;
        public static int style_2131689626 = 2131689626;
        public static int style_2131689678 = 2131689678;
        public static int style_2131689847 = 2131689847;
        public static int style_2131689923 = 2131689923;
        public static int style_2131690080 = 2131690080;
        public static int style_2131689529 = 2131689529;
        public static int style_2131689627 = 2131689627;
        public static int style_2131689679 = 2131689679;
        public static int style_2131689848 = 2131689848;
        public static int style_2131689926 = 2131689926;
        public static int style_2131690081 = 2131690081;
        public static int style_2131689530 = 2131689530;
        public static int style_2131689628 = 2131689628;
        public static int style_2131689680 = 2131689680;
        public static int style_2131689849 = 2131689849;
        public static int style_2131689924 = 2131689924;
        public static int style_2131690082 = 2131690082;
        /**
         * Lowest style value, 2131689472; the column it starts runs beside the other six for the
         * rest of the list.
         */
        public static int style_2131689472 = 2131689472;
        public static int style_2131689531 = 2131689531;
        public static int style_2131689629 = 2131689629;
        public static int style_2131689681 = 2131689681;
        public static int style_2131689850 = 2131689850;
        public static int style_2131689925 = 2131689925;
        public static int style_2131690083 = 2131690083;
        public static int style_2131689473 = 2131689473;
        public static int style_2131689532 = 2131689532;
        public static int style_2131689630 = 2131689630;
        public static int style_2131689682 = 2131689682;
        public static int style_2131689851 = 2131689851;
        public static int style_2131689927 = 2131689927;
        public static int style_2131690084 = 2131690084;
        public static int style_2131689475 = 2131689475;
        public static int style_2131689533 = 2131689533;
        public static int style_2131689631 = 2131689631;
        public static int style_2131689683 = 2131689683;
        public static int style_2131689852 = 2131689852;
        public static int style_2131689928 = 2131689928;
        public static int style_2131690085 = 2131690085;
        public static int style_2131689476 = 2131689476;
        public static int style_2131689534 = 2131689534;
        public static int style_2131689632 = 2131689632;
        public static int style_2131689684 = 2131689684;
        public static int style_2131689853 = 2131689853;
        public static int style_2131689931 = 2131689931;
        public static int style_2131690086 = 2131690086;
        public static int style_2131689477 = 2131689477;
        public static int style_2131689535 = 2131689535;
        public static int style_2131689633 = 2131689633;
        public static int style_2131689685 = 2131689685;
        public static int style_2131689854 = 2131689854;
        public static int style_2131689929 = 2131689929;
        public static int style_2131690087 = 2131690087;
        public static int style_2131689480 = 2131689480;
        public static int style_2131689540 = 2131689540;
        public static int style_2131689634 = 2131689634;
        public static int style_2131689767 = 2131689767;
        public static int style_2131689855 = 2131689855;
        public static int style_2131689930 = 2131689930;
        public static int style_2131690088 = 2131690088;
        public static int style_2131689481 = 2131689481;
        public static int style_2131689541 = 2131689541;
        public static int style_2131689635 = 2131689635;
        public static int style_2131689768 = 2131689768;
        public static int style_2131689856 = 2131689856;
        public static int style_2131689932 = 2131689932;
        public static int style_2131690089 = 2131690089;
        public static int style_2131689482 = 2131689482;
        public static int style_2131689542 = 2131689542;
        public static int style_2131689636 = 2131689636;
        public static int style_2131689773 = 2131689773;
        public static int style_2131689857 = 2131689857;
        public static int style_2131689933 = 2131689933;
        public static int style_2131690090 = 2131690090;
        public static int style_2131689483 = 2131689483;
        public static int style_2131689576 = 2131689576;
        public static int style_2131689637 = 2131689637;
        public static int style_2131689774 = 2131689774;
        public static int style_2131689858 = 2131689858;
        public static int style_2131689934 = 2131689934;
        public static int style_2131690091 = 2131690091;
        public static int style_2131689484 = 2131689484;
        public static int style_2131689577 = 2131689577;
        public static int style_2131689638 = 2131689638;
        public static int style_2131689775 = 2131689775;
        public static int style_2131689859 = 2131689859;
        public static int style_2131689935 = 2131689935;
        public static int style_2131690092 = 2131690092;
        /**
         * Another break in order: 2131689487 is declared on this line and 2131689486 a row later.
         */
        public static int style_2131689487 = 2131689487;
        public static int style_2131689578 = 2131689578;
        public static int style_2131689639 = 2131689639;
        public static int style_2131689776 = 2131689776;
        public static int style_2131689860 = 2131689860;
        public static int style_2131689938 = 2131689938;
        public static int style_2131690093 = 2131690093;
        public static int style_2131689486 = 2131689486;
        public static int style_2131689579 = 2131689579;
        public static int style_2131689645 = 2131689645;
        public static int style_2131689777 = 2131689777;
        public static int style_2131689861 = 2131689861;
        public static int style_2131689936 = 2131689936;
        public static int style_2131690094 = 2131690094;
        public static int style_2131689491 = 2131689491;
        public static int style_2131689580 = 2131689580;
        public static int style_2131689646 = 2131689646;
        public static int style_2131689778 = 2131689778;
        public static int style_2131689862 = 2131689862;
        public static int style_2131689937 = 2131689937;
        public static int style_2131690095 = 2131690095;
        public static int style_2131689492 = 2131689492;
        public static int style_2131689581 = 2131689581;
        public static int style_2131689640 = 2131689640;
        public static int style_2131689779 = 2131689779;
        public static int style_2131689863 = 2131689863;
        public static int style_2131689939 = 2131689939;
        public static int style_2131690096 = 2131690096;
        public static int style_2131689493 = 2131689493;
        public static int style_2131689582 = 2131689582;
        public static int style_2131689641 = 2131689641;
        public static int style_2131689780 = 2131689780;
        public static int style_2131689864 = 2131689864;
        public static int style_2131689940 = 2131689940;
        public static int style_2131690097 = 2131690097;
        public static int style_2131689494 = 2131689494;
        public static int style_2131689543 = 2131689543;
        public static int style_2131689642 = 2131689642;
        public static int style_2131689781 = 2131689781;
        public static int style_2131689865 = 2131689865;
        public static int style_2131690046 = 2131690046;
        public static int style_2131690098 = 2131690098;
        public static int style_2131689495 = 2131689495;
        public static int style_2131689544 = 2131689544;
        public static int style_2131689643 = 2131689643;
        public static int style_2131689782 = 2131689782;
        public static int style_2131689866 = 2131689866;
        public static int style_2131690047 = 2131690047;
        public static int style_2131690099 = 2131690099;
        public static int style_2131689496 = 2131689496;
        public static int style_2131689545 = 2131689545;
        public static int style_2131689644 = 2131689644;
        public static int style_2131689783 = 2131689783;
        public static int style_2131689867 = 2131689867;
        public static int style_2131690048 = 2131690048;
        public static int style_2131690100 = 2131690100;
        public static int style_2131689497 = 2131689497;
        public static int style_2131689549 = 2131689549;
        public static int style_2131689647 = 2131689647;
        public static int style_2131689784 = 2131689784;
        public static int style_2131689868 = 2131689868;
        public static int style_2131690049 = 2131690049;
        public static int style_2131690101 = 2131690101;
        public static int style_2131689498 = 2131689498;
        public static int style_2131689546 = 2131689546;
        public static int style_2131689648 = 2131689648;
        public static int style_2131689785 = 2131689785;
        public static int style_2131689869 = 2131689869;
        public static int style_2131690050 = 2131690050;
        public static int style_2131690102 = 2131690102;
        public static int style_2131689499 = 2131689499;
        public static int style_2131689547 = 2131689547;
        public static int style_2131689649 = 2131689649;
        public static int style_2131689786 = 2131689786;
        public static int style_2131689870 = 2131689870;
        public static int style_2131690051 = 2131690051;
        public static int style_2131690103 = 2131690103;
        public static int style_2131689500 = 2131689500;
        public static int style_2131689548 = 2131689548;
        public static int style_2131689650 = 2131689650;
        public static int style_2131689787 = 2131689787;
        public static int style_2131689871 = 2131689871;
        public static int style_2131690052 = 2131690052;
        public static int style_2131690104 = 2131690104;
        public static int style_2131689501 = 2131689501;
        public static int style_2131689550 = 2131689550;
        public static int style_2131689651 = 2131689651;
        public static int style_2131689788 = 2131689788;
        public static int style_2131689872 = 2131689872;
        public static int style_2131690053 = 2131690053;
        public static int style_2131690105 = 2131690105;
        public static int style_2131689502 = 2131689502;
        public static int style_2131689551 = 2131689551;
        public static int style_2131689652 = 2131689652;
        public static int style_2131689789 = 2131689789;
        public static int style_2131689873 = 2131689873;
        public static int style_2131690054 = 2131690054;
        public static int style_2131690106 = 2131690106;
        public static int style_2131689503 = 2131689503;
        public static int style_2131689552 = 2131689552;
        public static int style_2131689653 = 2131689653;
        public static int style_2131689795 = 2131689795;
        public static int style_2131689874 = 2131689874;
        public static int style_2131690055 = 2131690055;
        public static int style_2131690107 = 2131690107;
        public static int style_2131689504 = 2131689504;
        public static int style_2131689556 = 2131689556;
        public static int style_2131689654 = 2131689654;
        public static int style_2131689790 = 2131689790;
        public static int style_2131689875 = 2131689875;
        public static int style_2131690056 = 2131690056;
        public static int style_2131690108 = 2131690108;

        /**
         * Blocks instantiation of the style holder; all of its several hundred fields are static.
         */
        private StyleIds() {}
    }

    /**
     * Styleable attribute sets.
     * <p>
     * Each array holds the attribute IDs of one set; it is named after its first
     * attribute and its length. The index fields named after an array hold the
     * positions of its attributes within that array.
     * </p>
     */
    public static final class StyleableIds {
        /**
         * Index fields for different sets are declared interleaved, so one set's fields are not
         * contiguous and must be found by name prefix. Here
         * attrs_2130903098_29[attrs_2130903098_29_index25] reads element 25; counting from 0,
         * elements 23, 24 and 25 are 2130903710, 2130903711 and 2130903790, so it yields
         * 2130903790.
         */
        public static int attrs_2130903098_29_index25 = 25;
        /**
         * attrs_16843074_4[3] is the last element, 2130903880; index 4 would throw
         * ArrayIndexOutOfBoundsException, since the array has four elements.
         */
        public static int attrs_16843074_4_index3 = 3;
        /**
         * Element 20 of attrs_16842839_125 is 2130903059: elements 2 to 14 run from 2130903040 to
         * 2130903052, element 15 skips to 2130903054, and counting on gives 2130903059 at 20.
         */
        public static int attrs_16842839_125_index20 = 20;
        /**
         * Element 72 of attrs_16842839_125 is 2130903566; element 71 is 2130903565, which opens
         * the run 2130903565 to 2130903568.
         */
        public static int attrs_16842839_125_index72 = 72;
        /**
         * 124 is the highest valid index of attrs_16842839_125, whose 125 elements end with
         * 2130903947; the value of this field is 124.
         */
        public static int attrs_16842839_125_index124 = 124;
        /**
         * Last position of attrs_16843165_12, which holds 16844051; the array's 12 elements run
         * from 16843165 to 16844051.
         */
        public static int attrs_16843165_12_index11 = 11;
        /**
         * Last position of attrs_16842754_23, which holds 2130903903.
         */
        public static int attrs_16842754_23_index22 = 22;
        /**
         * No initializer, so Java gives this static int its default value, 0; every index0 field
         * below that lacks an initializer reads as 0 in the same way. attrs_16843161_1 has one
         * element, 16843161, so 0 is its only valid index.
         */
        public static int attrs_16843161_1_index0;
        /**
         * attrs_16842927_30[18] is 2130903790, the same attribute that attrs_2130903098_29 holds
         * at position 25, so the two sets reach it through different index fields.
         */
        public static int attrs_16842927_30_index18 = 18;
        /**
         * attrs_2130903098_29[26] is 2130903794, which attrs_2130903098_6 holds at position 4.
         */
        public static int attrs_2130903098_29_index26 = 26;
        /**
         * attrs_16842839_125[21] is 2130903060; elements 15 to 22 run from 2130903054 to
         * 2130903061.
         */
        public static int attrs_16842839_125_index21 = 21;
        /**
         * attrs_16842839_125[73] is 2130903567.
         */
        public static int attrs_16842839_125_index73 = 73;
        /**
         * attrs_16842927_30[19] is 2130903792.
         */
        public static int attrs_16842927_30_index19 = 19;
        /**
         * attrs_2130903098_29[27] is 2130903884, which attrs_16842927_30 holds at position 21.
         */
        public static int attrs_2130903098_29_index27 = 27;
        /**
         * Position 0 of attrs_16842804_7 holds 16842804, which is also element 0 of
         * attrs_16842804_21; the two sets share only that first element.
         */
        public static int attrs_16842804_7_index0;
        public static int attrs_16842839_125_index22 = 22;
        public static int attrs_16842839_125_index74 = 74;
        /**
         * attrs_2130903079_1 has the single element 2130903079, so this field's default 0 is its
         * only valid index.
         */
        public static int attrs_2130903079_1_index0;
        /**
         * Both attrs_16843173_2 and attrs_16843173_3 start with 16843173 but differ after it:
         * element 1 is 16844052 in the first and 16843551 in the second, so their index1 fields
         * reach different attributes.
         */
        public static int attrs_16843173_2_index0;
        /**
         * attrs_16842926_9 starts with 16842926, the same value attrs_16842839_125 holds at
         * position 1.
         */
        public static int attrs_16842926_9_index0;
        /**
         * attrs_16843044_14 starts with 16843044; its position 2 holds 16843074, the value that
         * opens attrs_16843074_4.
         */
        public static int attrs_16843044_14_index0;
        public static int attrs_16842927_30_index20 = 20;
        public static int attrs_2130903098_29_index28 = 28;
        /**
         * attrs_16842804_7[1] is 16843117, while attrs_16842804_21[1] is 2130903092, so an index
         * field only means something together with its own array.
         */
        public static int attrs_16842804_7_index1 = 1;
        public static int attrs_16842839_125_index23 = 23;
        public static int attrs_16842839_125_index75 = 75;
        public static int attrs_16843173_2_index1 = 1;
        public static int attrs_16842926_9_index1 = 1;
        public static int attrs_16843044_14_index1 = 1;
        public static int attrs_16842927_30_index21 = 21;
        public static int attrs_16842804_7_index2 = 2;
        public static int attrs_16842839_125_index24 = 24;
        public static int attrs_16842839_125_index76 = 76;
        public static int attrs_16843173_3_index0;
        public static int attrs_16842926_9_index2 = 2;
        public static int attrs_16843044_14_index2 = 2;
        public static int attrs_16842927_30_index22 = 22;
        public static int attrs_16842931_1_index0;
        public static int attrs_16842804_7_index3 = 3;
        public static int attrs_16842839_125_index25 = 25;
        public static int attrs_16842839_125_index77 = 77;
        public static int attrs_16843173_3_index1 = 1;
        /**
         * attrs_16842927_9 starts with 16842927, as attrs_16842927_30 does; the two share no other
         * element, and the name's length suffix keeps their fields apart.
         */
        public static int attrs_16842927_9_index0;
        public static int attrs_16842926_9_index3 = 3;
        public static int attrs_16843044_14_index3 = 3;
        public static int attrs_16842927_30_index23 = 23;
        public static int attrs_16842804_7_index4 = 4;
        public static int attrs_16842839_125_index26 = 26;
        public static int attrs_16842839_125_index78 = 78;
        public static int attrs_16843173_3_index2 = 2;
        public static int attrs_16842927_9_index1 = 1;
        public static int attrs_16842926_9_index4 = 4;
        public static int attrs_16843044_14_index4 = 4;
        public static int attrs_16842927_30_index24 = 24;
        public static int attrs_16843071_1_index0;
        public static int attrs_16842804_7_index5 = 5;
        public static int attrs_16842839_125_index27 = 27;
        public static int attrs_16842839_125_index79 = 79;
        public static int attrs_16842927_9_index2 = 2;
        public static int attrs_16842926_9_index5 = 5;
        public static int attrs_16843044_14_index5 = 5;
        public static int attrs_16842927_30_index25 = 25;
        public static int attrs_16842804_7_index6 = 6;
        public static int attrs_16842839_125_index28 = 28;
        public static int attrs_16842839_125_index80 = 80;
        public static int attrs_16843015_4_index0;
        public static int attrs_16842927_9_index3 = 3;
        public static int attrs_16842926_9_index6 = 6;
        public static int attrs_16843044_14_index6 = 6;
        public static int attrs_16842927_30_index26 = 26;
        public static int attrs_16842839_125_index29 = 29;
        public static int attrs_16842839_125_index81 = 81;
        public static int attrs_16843015_4_index1 = 1;
        public static int attrs_16842927_9_index4 = 4;
        public static int attrs_16842926_9_index7 = 7;
        public static int attrs_16843044_14_index7 = 7;
        public static int attrs_16842927_30_index27 = 27;
        /**
         * attrs_2130903098_6 starts with 2130903098, like attrs_2130903098_29; its elements 0, 1,
         * 3, 4 and 5 also appear in that larger set, at positions 0, 1, 13, 26 and 28.
         */
        public static int attrs_2130903098_6_index0;
        /**
         * attrs_16842804_21[0] is 16842804; every later element comes from the attribute group's
         * range.
         */
        public static int attrs_16842804_21_index0;
        public static int attrs_16842839_125_index30 = 30;
        public static int attrs_16842839_125_index82 = 82;
        public static int attrs_16843015_4_index2 = 2;
        public static int attrs_16842927_9_index5 = 5;
        public static int attrs_16842926_9_index8 = 8;
        public static int attrs_16843044_14_index8 = 8;
        public static int attrs_16842927_30_index28 = 28;
        public static int attrs_2130903098_6_index1 = 1;
        public static int attrs_16842804_21_index1 = 1;
        public static int attrs_16842839_125_index31 = 31;
        public static int attrs_16842839_125_index83 = 83;
        public static int attrs_16843015_4_index3 = 3;
        public static int attrs_16842927_9_index6 = 6;
        public static int attrs_16843044_14_index9 = 9;
        public static int attrs_16842927_30_index29 = 29;
        /**
         * attrs_2130903098_6[2] is 2130903213, the one element of this set that
         * attrs_2130903098_29 does not hold.
         */
        public static int attrs_2130903098_6_index2 = 2;
        public static int attrs_16842804_21_index2 = 2;
        public static int attrs_16842839_125_index32 = 32;
        public static int attrs_16842839_125_index84 = 84;
        public static int attrs_16842927_9_index7 = 7;
        /**
         * attrs_16843126_3 holds 16843126, 16843465 and 2130903671; 16843126 is also element 1 of
         * attrs_16842930_5.
         */
        public static int attrs_16843126_3_index0;
        public static int attrs_16843044_14_index10 = 10;
        public static int attrs_2130903098_6_index3 = 3;
        public static int attrs_16842804_21_index3 = 3;
        public static int attrs_16842839_125_index33 = 33;
        public static int attrs_16842839_125_index85 = 85;
        /**
         * attrs_2130903088_8 holds only attribute-range values, 2130903088 to 2130903866, so all
         * eight index fields point at entries that fields of AttrIds also hold.
         */
        public static int attrs_2130903088_8_index0;
        public static int attrs_16842927_9_index8 = 8;
        public static int attrs_16843126_3_index1 = 1;
        public static int attrs_16843044_14_index11 = 11;
        /**
         * attrs_16842752_5[1] is 16842970, the value that opens attrs_16842970_17, so the same
         * attribute is at position 1 in one set and position 0 in the other.
         */
        public static int attrs_16842752_5_index0;
        public static int attrs_2130903098_6_index4 = 4;
        public static int attrs_16842804_21_index4 = 4;
        public static int attrs_16842839_125_index34 = 34;
        public static int attrs_16842839_125_index86 = 86;
        public static int attrs_2130903088_8_index1 = 1;
        public static int attrs_16843126_3_index2 = 2;
        public static int attrs_16843044_14_index12 = 12;
        public static int attrs_16842752_5_index1 = 1;
        public static int attrs_2130903098_6_index5 = 5;
        public static int attrs_16842804_21_index5 = 5;
        public static int attrs_16842839_125_index35 = 35;
        public static int attrs_16842839_125_index87 = 87;
        public static int attrs_2130903088_8_index2 = 2;
        /**
         * attrs_16842931_4 starts with 16842931, the single element of attrs_16842931_1.
         */
        public static int attrs_16842931_4_index0;
        public static int attrs_16843044_14_index13 = 13;
        public static int attrs_16842752_5_index2 = 2;
        public static int attrs_16842804_21_index6 = 6;
        public static int attrs_16842839_125_index36 = 36;
        public static int attrs_16842839_125_index88 = 88;
        public static int attrs_2130903088_8_index3 = 3;
        public static int attrs_16842931_4_index1 = 1;
        /**
         * attrs_2130903777_1 has one element, 2130903777, so 0 is its only valid index.
         */
        public static int attrs_2130903777_1_index0;
        public static int attrs_16842752_5_index3 = 3;
        /**
         * attrs_2130903356_2 holds 2130903356 at position 0 and 2130903459 at position 1.
         */
        public static int attrs_2130903356_2_index0;
        public static int attrs_16842804_21_index7 = 7;
        public static int attrs_16842839_125_index37 = 37;
        public static int attrs_16842839_125_index89 = 89;
        public static int attrs_2130903088_8_index4 = 4;
        public static int attrs_16842931_4_index2 = 2;
        /**
         * attrs_16842901_16 has twelve small values at positions 0 to 11, then 2130903403,
         * 2130903412, 2130903834 and 2130903862 at positions 12 to 15.
         */
        public static int attrs_16842901_16_index0;
        public static int attrs_16842752_5_index4 = 4;
        public static int attrs_2130903356_2_index1 = 1;
        public static int attrs_16842804_21_index8 = 8;
        public static int attrs_16842839_125_index38 = 38;
        public static int attrs_16842839_125_index90 = 90;
        public static int attrs_2130903088_8_index5 = 5;
        public static int attrs_16842931_4_index3 = 3;
        /**
         * attrs_2130903673_2 holds 2130903673 and 2130903679.
         */
        public static int attrs_2130903673_2_index0;
        public static int attrs_16842901_16_index1 = 1;
        public static int attrs_16842804_21_index9 = 9;
        public static int attrs_16842839_125_index39 = 39;
        public static int attrs_16842839_125_index91 = 91;
        public static int attrs_2130903088_8_index6 = 6;
        public static int attrs_2130903673_2_index1 = 1;
        public static int attrs_16842901_16_index2 = 2;
        /**
         * attrs_16842964_3 holds 16842964 at position 0, then 2130903107 and 2130903108 at
         * positions 1 and 2.
         */
        public static int attrs_16842964_3_index0;
        /**
         * attrs_16842994_8[0] is 16842994, which attrs_16842960_3 holds at position 1.
         */
        public static int attrs_16842994_8_index0;
        public static int attrs_16842804_21_index10 = 10;
        public static int attrs_16842839_125_index40 = 40;
        public static int attrs_16842839_125_index92 = 92;
        public static int attrs_2130903088_8_index7 = 7;
        /**
         * attrs_16843436_2 holds the adjacent values 16843436 and 16843437.
         */
        public static int attrs_16843436_2_index0;
        public static int attrs_16842901_16_index3 = 3;
        public static int attrs_16842964_3_index1 = 1;
        public static int attrs_16842994_8_index1 = 1;
        public static int attrs_16842804_21_index11 = 11;
        public static int attrs_16842839_125_index41 = 41;
        public static int attrs_16842839_125_index93 = 93;
        public static int attrs_16843436_2_index1 = 1;
        /**
         * attrs_16842970_17 has four small values at positions 0 to 3, and its attribute-range
         * values start at position 4 with 2130903206.
         */
        public static int attrs_16842970_17_index0;
        public static int attrs_16842901_16_index4 = 4;
        public static int attrs_16842964_3_index2 = 2;
        public static int attrs_16842994_8_index2 = 2;
        public static int attrs_16842804_21_index12 = 12;
        public static int attrs_16842839_125_index42 = 42;
        public static int attrs_16842839_125_index94 = 94;
        /**
         * attrs_2130903404_7 holds seven consecutive values, 2130903404 to 2130903410, so its
         * index n reaches 2130903404 + n; with n = 6 that gives 2130903410.
         */
        public static int attrs_2130903404_7_index0;
        public static int attrs_16842970_17_index1 = 1;
        public static int attrs_16842901_16_index5 = 5;
        public static int attrs_16842994_8_index3 = 3;
        public static int attrs_16842804_21_index13 = 13;
        public static int attrs_16842839_125_index43 = 43;
        public static int attrs_16842839_125_index95 = 95;
        public static int attrs_2130903404_7_index1 = 1;
        /**
         * attrs_16842766_6[0] is 16842766, which attrs_16842754_23 holds at position 1.
         */
        public static int attrs_16842766_6_index0;
        public static int attrs_16842970_17_index2 = 2;
        public static int attrs_16842901_16_index6 = 6;
        /**
         * attrs_16842960_3 starts with 16842960, like attrs_16842960_2; after it they differ,
         * 16842994 here against 16843161 there.
         */
        public static int attrs_16842960_3_index0;
        public static int attrs_16842994_8_index4 = 4;
        public static int attrs_16842804_21_index14 = 14;
        public static int attrs_16842839_125_index44 = 44;
        public static int attrs_16842839_125_index96 = 96;
        public static int attrs_2130903404_7_index2 = 2;
        public static int attrs_16842766_6_index1 = 1;
        public static int attrs_16842970_17_index3 = 3;
        public static int attrs_16842901_16_index7 = 7;
        public static int attrs_16842960_3_index1 = 1;
        public static int attrs_16842994_8_index5 = 5;
        public static int attrs_16842804_21_index15 = 15;
        public static int attrs_16842839_125_index45 = 45;
        public static int attrs_16842839_125_index97 = 97;
        public static int attrs_2130903404_7_index3 = 3;
        public static int attrs_16842766_6_index2 = 2;
        public static int attrs_16842970_17_index4 = 4;
        public static int attrs_16842901_16_index8 = 8;
        public static int attrs_16842960_3_index2 = 2;
        public static int attrs_16842994_8_index6 = 6;
        public static int attrs_16842804_21_index16 = 16;
        public static int attrs_16842839_125_index46 = 46;
        public static int attrs_16842839_125_index98 = 98;
        public static int attrs_2130903404_7_index4 = 4;
        public static int attrs_16842766_6_index3 = 3;
        public static int attrs_16842970_17_index5 = 5;
        public static int attrs_16842901_16_index9 = 9;
        /**
         * attrs_2130903098_29[0] is 2130903098; like every index0 field without an initializer,
         * this one reads as 0.
         */
        public static int attrs_2130903098_29_index0;
        public static int attrs_16842994_8_index7 = 7;
        public static int attrs_16842804_21_index17 = 17;
        public static int attrs_16842839_125_index47 = 47;
        public static int attrs_16842839_125_index99 = 99;
        public static int attrs_2130903404_7_index5 = 5;
        public static int attrs_16842766_6_index4 = 4;
        public static int attrs_16842970_17_index6 = 6;
        public static int attrs_16842901_16_index10 = 10;
        public static int attrs_2130903098_29_index1 = 1;
        public static int attrs_16842804_21_index18 = 18;
        public static int attrs_16842839_125_index48 = 48;
        public static int attrs_16842839_125_index100 = 100;
        public static int attrs_2130903404_7_index6 = 6;
        public static int attrs_16842766_6_index5 = 5;
        public static int attrs_16842970_17_index7 = 7;
        public static int attrs_16842901_16_index11 = 11;
        public static int attrs_2130903098_29_index2 = 2;
        /**
         * attrs_16843036_6 and attrs_16843036_6_second hold the same six values in the same order,
         * so an index of either gives the same position in both.
         */
        public static int attrs_16843036_6_index0;
        public static int attrs_16842804_21_index19 = 19;
        public static int attrs_16842839_125_index49 = 49;
        public static int attrs_16842839_125_index101 = 101;
        public static int attrs_16842970_17_index8 = 8;
        public static int attrs_16842901_16_index12 = 12;
        public static int attrs_2130903098_29_index3 = 3;
        public static int attrs_16843036_6_index1 = 1;
        public static int attrs_16842804_21_index20 = 20;
        public static int attrs_16842839_125_index50 = 50;
        public static int attrs_16842839_125_index102 = 102;
        /**
         * attrs_16844082_10 has five small values at positions 0 to 4, then 2130903402,
         * 2130903411, 2130903412, 2130903413 and 2130903924 at positions 5 to 9.
         */
        public static int attrs_16844082_10_index0;
        /**
         * attrs_16842754_23[0] is 16842754; positions 1 to 12 hold further small values, and the
         * attribute-range ones begin at 13 with 2130903053.
         */
        public static int attrs_16842754_23_index0;
        public static int attrs_16842970_17_index9 = 9;
        public static int attrs_16842901_16_index13 = 13;
        public static int attrs_2130903098_29_index4 = 4;
        public static int attrs_16843036_6_index2 = 2;
        public static int attrs_16842839_125_index51 = 51;
        public static int attrs_16842839_125_index103 = 103;
        public static int attrs_16844082_10_index1 = 1;
        public static int attrs_16842754_23_index1 = 1;
        public static int attrs_16842970_17_index10 = 10;
        public static int attrs_16842901_16_index14 = 14;
        public static int attrs_2130903098_29_index5 = 5;
        public static int attrs_16843036_6_index3 = 3;
        /**
         * attrs_16842839_125[0] is 16842839 and [1] is 16842926; every later element comes from
         * the attribute group's range.
         */
        public static int attrs_16842839_125_index0;
        public static int attrs_16842839_125_index52 = 52;
        public static int attrs_16842839_125_index104 = 104;
        public static int attrs_16844082_10_index2 = 2;
        public static int attrs_16842754_23_index2 = 2;
        public static int attrs_16842970_17_index11 = 11;
        public static int attrs_16842901_16_index15 = 15;
        public static int attrs_2130903098_29_index6 = 6;
        public static int attrs_16843036_6_index4 = 4;
        public static int attrs_16842839_125_index1 = 1;
        public static int attrs_16842839_125_index53 = 53;
        public static int attrs_16842839_125_index105 = 105;
        public static int attrs_16844082_10_index3 = 3;
        public static int attrs_16842754_23_index3 = 3;
        public static int attrs_16842970_17_index12 = 12;
        public static int attrs_2130903098_29_index7 = 7;
        public static int attrs_16843036_6_index5 = 5;
        public static int attrs_16842839_125_index2 = 2;
        public static int attrs_16842839_125_index54 = 54;
        public static int attrs_16842839_125_index106 = 106;
        public static int attrs_16844082_10_index4 = 4;
        public static int attrs_16842754_23_index4 = 4;
        public static int attrs_16842970_17_index13 = 13;
        /**
         * attrs_16842927_30[0] is 16842927 and [1] is 16843072; positions 2 to 29 hold
         * attribute-range values.
         */
        public static int attrs_16842927_30_index0;
        public static int attrs_2130903098_29_index8 = 8;
        public static int attrs_16842839_125_index3 = 3;
        public static int attrs_16842839_125_index55 = 55;
        public static int attrs_16842839_125_index107 = 107;
        public static int attrs_16844082_10_index5 = 5;
        public static int attrs_16842754_23_index5 = 5;
        public static int attrs_16842970_17_index14 = 14;
        public static int attrs_16842927_30_index1 = 1;
        public static int attrs_2130903098_29_index9 = 9;
        /**
         * attrs_16842960_2 holds 16842960 and 16843161; the latter also opens attrs_16843161_4.
         */
        public static int attrs_16842960_2_index0;
        public static int attrs_16842839_125_index4 = 4;
        public static int attrs_16842839_125_index56 = 56;
        public static int attrs_16842839_125_index108 = 108;
        public static int attrs_16844082_10_index6 = 6;
        public static int attrs_16842754_23_index6 = 6;
        public static int attrs_16842970_17_index15 = 15;
        public static int attrs_16842927_30_index2 = 2;
        public static int attrs_2130903098_29_index10 = 10;
        public static int attrs_16842960_2_index1 = 1;
        public static int attrs_16842839_125_index5 = 5;
        public static int attrs_16842839_125_index57 = 57;
        public static int attrs_16842839_125_index109 = 109;
        public static int attrs_16844082_10_index7 = 7;
        public static int attrs_16842754_23_index7 = 7;
        public static int attrs_16842970_17_index16 = 16;
        public static int attrs_16842927_30_index3 = 3;
        public static int attrs_2130903098_29_index11 = 11;
        public static int attrs_16842839_125_index6 = 6;
        public static int attrs_16842839_125_index58 = 58;
        public static int attrs_16842839_125_index110 = 110;
        public static int attrs_16844082_10_index8 = 8;
        public static int attrs_16842754_23_index8 = 8;
        public static int attrs_16842927_30_index4 = 4;
        public static int attrs_2130903098_29_index12 = 12;
        /**
         * attrs_16843161_4 holds 16843161, 16843849, 16843850 and 16843851.
         */
        public static int attrs_16843161_4_index0;
        public static int attrs_16842839_125_index7 = 7;
        public static int attrs_16842839_125_index59 = 59;
        public static int attrs_16842839_125_index111 = 111;
        public static int attrs_16844082_10_index9 = 9;
        public static int attrs_16842754_23_index9 = 9;
        /**
         * attrs_16842930_5 holds 16842930, 16843126, 16843131, 16843362 and 2130903703 at
         * positions 0 to 4.
         */
        public static int attrs_16842930_5_index0;
        public static int attrs_16842927_30_index5 = 5;
        public static int attrs_2130903098_29_index13 = 13;
        public static int attrs_16843161_4_index1 = 1;
        public static int attrs_16842839_125_index8 = 8;
        public static int attrs_16842839_125_index60 = 60;
        public static int attrs_16842839_125_index112 = 112;
        public static int attrs_16842754_23_index10 = 10;
        public static int attrs_16842930_5_index1 = 1;
        public static int attrs_16842927_30_index6 = 6;
        public static int attrs_2130903098_29_index14 = 14;
        public static int attrs_16843161_4_index2 = 2;
        public static int attrs_16842839_125_index9 = 9;
        public static int attrs_16842839_125_index61 = 61;
        public static int attrs_16842839_125_index113 = 113;
        /**
         * attrs_16843165_12 holds only small values; position 7 is 16843275 and position 8 jumps
         * to 16844048.
         */
        public static int attrs_16843165_12_index0;
        public static int attrs_16842754_23_index11 = 11;
        public static int attrs_16842930_5_index2 = 2;
        public static int attrs_16842927_30_index7 = 7;
        public static int attrs_2130903098_29_index15 = 15;
        public static int attrs_16843161_4_index3 = 3;
        public static int attrs_16842839_125_index10 = 10;
        public static int attrs_16842839_125_index62 = 62;
        public static int attrs_16842839_125_index114 = 114;
        public static int attrs_16843165_12_index1 = 1;
        public static int attrs_16842754_23_index12 = 12;
        public static int attrs_16842930_5_index3 = 3;
        public static int attrs_16842927_30_index8 = 8;
        public static int attrs_2130903098_29_index16 = 16;
        public static int attrs_16842839_125_index11 = 11;
        public static int attrs_16842839_125_index63 = 63;
        public static int attrs_16842839_125_index115 = 115;
        public static int attrs_16843165_12_index2 = 2;
        public static int attrs_16842754_23_index13 = 13;
        public static int attrs_16842930_5_index4 = 4;
        public static int attrs_16842927_30_index9 = 9;
        public static int attrs_2130903098_29_index17 = 17;
        /**
         * attrs_16843033_4 holds 16843033 at position 0 and attribute-range values 2130903769,
         * 2130903882 and 2130903883 at positions 1 to 3.
         */
        public static int attrs_16843033_4_index0;
        public static int attrs_16842839_125_index12 = 12;
        public static int attrs_16842839_125_index64 = 64;
        public static int attrs_16842839_125_index116 = 116;
        public static int attrs_16843165_12_index3 = 3;
        public static int attrs_16842754_23_index14 = 14;
        public static int attrs_16842927_30_index10 = 10;
        public static int attrs_2130903098_29_index18 = 18;
        public static int attrs_16843033_4_index1 = 1;
        public static int attrs_16842839_125_index13 = 13;
        public static int attrs_16842839_125_index65 = 65;
        public static int attrs_16842839_125_index117 = 117;
        public static int attrs_16843165_12_index4 = 4;
        public static int attrs_16842754_23_index15 = 15;
        /**
         * Belongs to attrs_16843036_6_second, not attrs_16843036_6, even though both arrays hold
         * 16843036 at position 0.
         */
        public static int attrs_16843036_6_second_index0;
        public static int attrs_16842927_30_index11 = 11;
        public static int attrs_2130903098_29_index19 = 19;
        public static int attrs_16843033_4_index2 = 2;
        public static int attrs_16842839_125_index14 = 14;
        public static int attrs_16842839_125_index66 = 66;
        public static int attrs_16842839_125_index118 = 118;
        public static int attrs_16843165_12_index5 = 5;
        public static int attrs_16842754_23_index16 = 16;
        public static int attrs_16843036_6_second_index1 = 1;
        public static int attrs_16842927_30_index12 = 12;
        public static int attrs_2130903098_29_index20 = 20;
        public static int attrs_16843033_4_index3 = 3;
        public static int attrs_16842839_125_index15 = 15;
        public static int attrs_16842839_125_index67 = 67;
        public static int attrs_16842839_125_index119 = 119;
        public static int attrs_16843165_12_index6 = 6;
        public static int attrs_16842754_23_index17 = 17;
        public static int attrs_16843036_6_second_index2 = 2;
        public static int attrs_16842927_30_index13 = 13;
        public static int attrs_2130903098_29_index21 = 21;
        public static int attrs_16842839_125_index16 = 16;
        public static int attrs_16842839_125_index68 = 68;
        public static int attrs_16842839_125_index120 = 120;
        public static int attrs_16843165_12_index7 = 7;
        public static int attrs_16842754_23_index18 = 18;
        public static int attrs_16843036_6_second_index3 = 3;
        public static int attrs_16842927_30_index14 = 14;
        public static int attrs_2130903098_29_index22 = 22;
        /**
         * attrs_16843074_4[0] is 16843074, the value that attrs_16843044_14 holds at position 2.
         */
        public static int attrs_16843074_4_index0;
        public static int attrs_16842839_125_index17 = 17;
        public static int attrs_16842839_125_index69 = 69;
        public static int attrs_16842839_125_index121 = 121;
        public static int attrs_16843165_12_index8 = 8;
        public static int attrs_16842754_23_index19 = 19;
        public static int attrs_16843036_6_second_index4 = 4;
        public static int attrs_16842927_30_index15 = 15;
        public static int attrs_2130903098_29_index23 = 23;
        public static int attrs_16843074_4_index1 = 1;
        public static int attrs_16842839_125_index18 = 18;
        public static int attrs_16842839_125_index70 = 70;
        public static int attrs_16842839_125_index122 = 122;
        public static int attrs_16843165_12_index9 = 9;
        public static int attrs_16842754_23_index20 = 20;
        public static int attrs_16843036_6_second_index5 = 5;
        public static int attrs_16842927_30_index16 = 16;
        public static int attrs_2130903098_29_index24 = 24;
        public static int attrs_16843074_4_index2 = 2;
        public static int attrs_16842839_125_index19 = 19;
        public static int attrs_16842839_125_index71 = 71;
        public static int attrs_16842839_125_index123 = 123;
        public static int attrs_16843165_12_index10 = 10;
        public static int attrs_16842754_23_index21 = 21;
        public static int attrs_16842927_30_index17 = 17;
        /**
         * 29 elements in ascending order, with index fields 0 to 28. Inserting a value mid-array
         * shifts every later position: adding one between 2130903106 and 2130903252 would move
         * 2130903252 from position 3 to 4, and every later index field for this array would have
         * to go up by one.
         */
        public static int[] attrs_2130903098_29 = {2130903098, 2130903105, 2130903106, 2130903252, 2130903253, 2130903254, 2130903255,
                2130903256, 2130903257, 2130903295, 2130903311, 2130903312, 2130903336, 2130903423, 2130903430,
                2130903436, 2130903437, 2130903440, 2130903453, 2130903471, 2130903580, 2130903658, 2130903703,
                2130903710, 2130903711, 2130903790, 2130903794, 2130903884, 2130903896};
        /**
         * One element, 16842931, so its single index field reads 0.
         */
        public static int[] attrs_16842931_1 = {16842931};
        /**
         * One element, 16843071; attrs_16843071_1_index0 reads as 0.
         */
        public static int[] attrs_16843071_1 = {16843071};
        /**
         * A zero-length array: no index field names it, any subscript throws
         * ArrayIndexOutOfBoundsException, and a loop over it runs zero times.
         */
        public static int[] attrs_none = new int[0];
        /**
         * Six ascending elements, five of them shared with attrs_2130903098_29 and 2130903213
         * found only here, at position 2.
         */
        public static int[] attrs_2130903098_6 = {2130903098, 2130903105, 2130903213, 2130903423, 2130903794, 2130903896};
        /**
         * Two ascending elements, 2130903356 and 2130903459.
         */
        public static int[] attrs_2130903356_2 = {2130903356, 2130903459};
        /**
         * Eight ascending elements: one small value followed by seven attribute-range values,
         * 2130903152 to 2130903755.
         */
        public static int[] attrs_16842994_8 = {16842994, 2130903152, 2130903153, 2130903569, 2130903570, 2130903654, 2130903753,
                2130903755};
        /**
         * Six ascending small values, 16843036 to 16843533; the middle three, 16843156, 16843157
         * and 16843158, are consecutive.
         */
        public static int[] attrs_16843036_6 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        /**
         * Two elements; 16842960 also sits at position 1 of attrs_16842766_6 and at position 2 of
         * attrs_16842754_23.
         */
        public static int[] attrs_16842960_2 = {16842960, 16843161};
        /**
         * Four ascending elements; positions 1 to 3 hold the consecutive values 16843849 to
         * 16843851.
         */
        public static int[] attrs_16843161_4 = {16843161, 16843849, 16843850, 16843851};
        /**
         * Four elements: 16843033, then 2130903769, 2130903882 and 2130903883.
         */
        public static int[] attrs_16843033_4 = {16843033, 2130903769, 2130903882, 2130903883};
        /**
         * Four elements: 16843074, then the consecutive values 2130903878 to 2130903880.
         */
        public static int[] attrs_16843074_4 = {16843074, 2130903878, 2130903879, 2130903880};
        /**
         * Seven small ascending values; positions 1 to 4 hold the consecutive values 16843117 to
         * 16843120, and positions 5 and 6 hold 16843666 and 16843667.
         */
        public static int[] attrs_16842804_7 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        /**
         * 21 ascending elements. Positions 1 to 5 hold 2130903092 to 2130903096; positions 15, 16,
         * 19 and 20 hold 2130903403, 2130903412, 2130903834 and 2130903862, the same values
         * attrs_16842901_16 holds at positions 12 to 15.
         */
        public static int[] attrs_16842804_21 = {16842804, 2130903092, 2130903093, 2130903094, 2130903095, 2130903096, 2130903320,
                2130903321, 2130903322, 2130903323, 2130903325, 2130903326, 2130903327, 2130903328, 2130903381,
                2130903403, 2130903412, 2130903493, 2130903562, 2130903834, 2130903862};
        /**
         * 125 ascending elements: two small values, then 123 attribute-range values from
         * 2130903040 to 2130903947. The longest set here, so it has the most index fields to keep
         * in step if an element is added or removed.
         */
        public static int[] attrs_16842839_125 = {16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044,
                2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052,
                2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061,
                2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069,
                2130903070, 2130903074, 2130903075, 2130903076, 2130903077, 2130903078, 2130903091, 2130903128,
                2130903145, 2130903146, 2130903147, 2130903148, 2130903149, 2130903155, 2130903156, 2130903168,
                2130903177, 2130903221, 2130903222, 2130903223, 2130903224, 2130903225, 2130903226, 2130903227,
                2130903234, 2130903235, 2130903242, 2130903267, 2130903308, 2130903309, 2130903310, 2130903313,
                2130903315, 2130903330, 2130903331, 2130903333, 2130903334, 2130903335, 2130903436, 2130903451,
                2130903565, 2130903566, 2130903567, 2130903568, 2130903571, 2130903572, 2130903573, 2130903574,
                2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903681, 2130903682, 2130903683,
                2130903702, 2130903704, 2130903714, 2130903716, 2130903717, 2130903718, 2130903735, 2130903736,
                2130903737, 2130903738, 2130903766, 2130903767, 2130903801, 2130903845, 2130903847, 2130903848,
                2130903849, 2130903851, 2130903852, 2130903853, 2130903854, 2130903857, 2130903858, 2130903898,
                2130903899, 2130903900, 2130903901, 2130903929, 2130903938, 2130903939, 2130903940, 2130903941,
                2130903942, 2130903943, 2130903944, 2130903945, 2130903946, 2130903947};
        /**
         * One element, 2130903079.
         */
        public static int[] attrs_2130903079_1 = {2130903079};
        /**
         * Three ascending elements; shares only its first, 16843173, with attrs_16843173_2.
         */
        public static int[] attrs_16843173_3 = {16843173, 16843551, 2130903080};
        /**
         * Four elements: 16843015, then 2130903150, 2130903157 and 2130903158.
         */
        public static int[] attrs_16843015_4 = {16843015, 2130903150, 2130903157, 2130903158};
        /**
         * Eight ascending attribute-range values, 2130903088 to 2130903866.
         */
        public static int[] attrs_2130903088_8 = {2130903088, 2130903089, 2130903112, 2130903220, 2130903324, 2130903417, 2130903765,
                2130903866};
        /**
         * Seven consecutive values, so position n holds 2130903404 + n.
         */
        public static int[] attrs_2130903404_7 = {2130903404, 2130903405, 2130903406, 2130903407, 2130903408, 2130903409, 2130903410};
        /**
         * Ten ascending elements; 2130903412 at position 7 also appears at position 16 of
         * attrs_16842804_21 and at position 13 of attrs_16842901_16.
         */
        public static int[] attrs_16844082_10 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903402, 2130903411, 2130903412,
                2130903413, 2130903924};
        /**
         * Twelve ascending small values, with no attribute-range entries.
         */
        public static int[] attrs_16843165_12 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051};
        /**
         * Two elements, 16843173 and 16844052.
         */
        public static int[] attrs_16843173_2 = {16843173, 16844052};
        /**
         * Nine ascending elements; 2130903312 at position 5 is the attribute that
         * attrs_2130903098_29 holds at position 11.
         */
        public static int[] attrs_16842927_9 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130903312, 2130903314, 2130903619,
                2130903749};
        /**
         * Four ascending small values: 16842931, 16842996, 16842997 and 16843137.
         */
        public static int[] attrs_16842931_4 = {16842931, 16842996, 16842997, 16843137};
        /**
         * Two consecutive values, 16843436 and 16843437.
         */
        public static int[] attrs_16843436_2 = {16843436, 16843437};
        /**
         * Six ascending small values. Five of them, 16842766, 16842960, 16843156, 16843230 and
         * 16843231, also appear in attrs_16842754_23, at positions 1, 2, 4, 5 and 6, while
         * 16843232 at position 5 here appears in no other set.
         */
        public static int[] attrs_16842766_6 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        /**
         * 23 ascending elements: thirteen small values at positions 0 to 12, then ten
         * attribute-range values, 2130903053 to 2130903903, at positions 13 to 22.
         */
        public static int[] attrs_16842754_23 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
                16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903071, 2130903073, 2130903081,
                2130903251, 2130903446, 2130903447, 2130903664, 2130903747, 2130903903};
        /**
         * Nine ascending elements; positions 1 to 6 hold the consecutive values 16843052 to
         * 16843057, and positions 7 and 8 hold 2130903708 and 2130903788.
         */
        public static int[] attrs_16842926_9 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903708,
                2130903788};
        /**
         * Three elements: 16843126, 16843465 and 2130903671.
         */
        public static int[] attrs_16843126_3 = {16843126, 16843465, 2130903671};
        /**
         * One element, 2130903777.
         */
        public static int[] attrs_2130903777_1 = {2130903777};
        /**
         * Two elements, 2130903673 and 2130903679.
         */
        public static int[] attrs_2130903673_2 = {2130903673, 2130903679};
        /**
         * 17 ascending elements: four small values, then thirteen attribute-range values from
         * 2130903206 to 2130903931.
         */
        public static int[] attrs_16842970_17 = {16842970, 16843039, 16843296, 16843364, 2130903206, 2130903243, 2130903303,
                2130903419, 2130903448, 2130903494, 2130903712, 2130903713, 2130903733, 2130903734, 2130903789,
                2130903798, 2130903931};
        /**
         * Five ascending elements; position 4 holds 2130903703, an attribute that two other sets
         * hold at other positions.
         */
        public static int[] attrs_16842930_5 = {16842930, 16843126, 16843131, 16843362, 2130903703};
        /**
         * Same contents as attrs_16843036_6, but a separate array object, since each array
         * initializer creates a new array; writing an element of one does not change the other.
         */
        public static int[] attrs_16843036_6_second = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        /**
         * One element, 16843161.
         */
        public static int[] attrs_16843161_1 = {16843161};
        /**
         * 14 ascending elements: three small values, then eleven attribute-range values from
         * 2130903752 to 2130903915.
         */
        public static int[] attrs_16843044_14 = {16843044, 16843045, 16843074, 2130903752, 2130903768, 2130903799, 2130903800,
                2130903802, 2130903872, 2130903873, 2130903874, 2130903907, 2130903914, 2130903915};
        /**
         * 16 ascending elements. Position 3 holds 16842904 and position 4 holds 16842906, skipping
         * 16842905, so stepping by one from the first value would not match these positions.
         */
        public static int[] attrs_16842901_16 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
                16843107, 16843108, 16843692, 16844165, 2130903403, 2130903412, 2130903834, 2130903862};
        /**
         * 30 ascending elements; positions 22 to 29 hold the consecutive values 2130903888 to
         * 2130903895.
         */
        public static int[] attrs_16842927_30 = {16842927, 16843072, 2130903151, 2130903214, 2130903215, 2130903252, 2130903253,
                2130903254, 2130903255, 2130903256, 2130903257, 2130903580, 2130903581, 2130903612, 2130903620,
                2130903655, 2130903656, 2130903703, 2130903790, 2130903792, 2130903793, 2130903884, 2130903888,
                2130903889, 2130903890, 2130903891, 2130903892, 2130903893, 2130903894, 2130903895};
        /**
         * Five ascending elements: 16842752, 16842970, 2130903675, 2130903678 and 2130903864.
         */
        public static int[] attrs_16842752_5 = {16842752, 16842970, 2130903675, 2130903678, 2130903864};
        /**
         * Three elements: 16842964, then 2130903107 and 2130903108.
         */
        public static int[] attrs_16842964_3 = {16842964, 2130903107, 2130903108};
        /**
         * Three ascending elements; positions 1 and 2 hold the consecutive values 16842994 and
         * 16842995.
         */
        public static int[] attrs_16842960_3 = {16842960, 16842994, 16842995};

        /**
         * Blocks instantiation. The arrays are public static fields, so an element write such as
         * attrs_none-style reassignment or attrs_16842960_3[0] = 0 is visible to every reader of
         * that array.
         */
        private StyleableIds() {}
    }
}
