/*
 * Holds integer resource identifiers in nested holder classes, one per kind: strings, integers,
 * ids, values, drawables, colors, layouts, dimens, misc, menus and flags. Styleable adds
 * attribute-id arrays along with index fields that address their entries. Every holder has only
 * static members and a private constructor, so callers read values directly, as in
 * Resources.Layouts.layoutId1. All fields are public, static and non-final, so any code can
 * reassign them at run time. None of them is a compile-time constant, which means none can be a
 * case label in a switch.
 */
package app.res2;

public final class Resources {

    /**
     * Private so that the outer class is never instantiated; it only groups the nested holders.
     */
    private Resources() {}

    public static final class Strings {

        private Strings() {}

        /**
         * stringId1 to stringId7 form one consecutive run, 2131099734 to 2131099740. stringId8 to
         * stringId22 form a second run starting at 2131100046, with each value one above the
         * previous.
         */
        public static int stringId1 = 2131099734;
        public static int stringId2 = 2131099735;
        public static int stringId3 = 2131099736;
        public static int stringId4 = 2131099737;
        public static int stringId5 = 2131099738;
        public static int stringId6 = 2131099739;
        public static int stringId7 = 2131099740;
        public static int stringId8 = 2131100046;
        public static int stringId9 = 2131100047;
        public static int stringId10 = 2131100048;
        public static int stringId11 = 2131100049;
        public static int stringId12 = 2131100050;
        public static int stringId13 = 2131100051;
        public static int stringId14 = 2131100052;
        public static int stringId15 = 2131100053;
        public static int stringId16 = 2131100054;
        public static int stringId17 = 2131100055;
        public static int stringId18 = 2131100056;
        public static int stringId19 = 2131100057;
        public static int stringId20 = 2131100058;
        public static int stringId21 = 2131100059;
        public static int stringId22 = 2131100060;

    }

    public static final class Integers {

        private Integers() {}

        public static int integerId1 = 2130771996;

    }

    public static final class Ids {

        private Ids() {}

        /**
         * idA to idG are consecutive, 2131230761 to 2131230767, but later names jump: idH is
         * 2131230776. A value therefore cannot be worked out from a name's letter position.
         */
        public static int idA = 2131230761;
        public static int idB = 2131230762;
        public static int idC = 2131230763;
        public static int idD = 2131230764;
        public static int idE = 2131230765;
        public static int idF = 2131230766;
        public static int idG = 2131230767;
        public static int idH = 2131230776;
        public static int idI = 2131230778;
        public static int idJ = 2131230779;
        public static int idK = 2131230785;
        public static int idL = 2131230786;
        public static int idM = 2131230799;
        public static int idN = 2131230808;
        public static int idO = 2131230839;
        public static int idP = 2131230876;
        public static int idQ = 2131230918;
        public static int idR = 2131230919;
        public static int idS = 2131230939;
        public static int idT = 2131230940;
        public static int idU = 2131230946;
        public static int idV = 2131230950;
        public static int idW = 2131230959;
        public static int idX = 2131230960;
        public static int idY = 2131231031;
        public static int idZ = 2131231032;
        /**
         * idLowerA to idLowerZ run consecutively from 2131230735 to 2131230760, one below idA. In
         * value order the lowercase run comes first, although it is declared after the uppercase
         * one.
         */
        public static int idLowerA = 2131230735;
        /**
         * Each field ending in 0 is declared next to its lowercase partner but comes from a
         * separate, non-consecutive range starting at 2131231033. idLowerV to idLowerZ have no
         * such partner.
         */
        public static int idLowerA0 = 2131231033;
        public static int idLowerB = 2131230736;
        public static int idLowerB0 = 2131231034;
        public static int idLowerC = 2131230737;
        public static int idLowerC0 = 2131231068;
        public static int idLowerD = 2131230738;
        public static int idLowerD0 = 2131231069;
        public static int idLowerE = 2131230739;
        public static int idLowerE0 = 2131231111;
        public static int idLowerF = 2131230740;
        public static int idLowerF0 = 2131231133;
        public static int idLowerG = 2131230741;
        public static int idLowerG0 = 2131231134;
        public static int idLowerH = 2131230742;
        public static int idLowerH0 = 2131231135;
        public static int idLowerI = 2131230743;
        public static int idLowerI0 = 2131231136;
        public static int idLowerJ = 2131230744;
        public static int idLowerJ0 = 2131231140;
        public static int idLowerK = 2131230745;
        public static int idLowerK0 = 2131231142;
        public static int idLowerL = 2131230746;
        public static int idLowerL0 = 2131231143;
        public static int idLowerM = 2131230747;
        public static int idLowerM0 = 2131231144;
        public static int idLowerN = 2131230748;
        public static int idLowerN0 = 2131231150;
        public static int idLowerO = 2131230749;
        public static int idLowerO0 = 2131231151;
        public static int idLowerP = 2131230750;
        public static int idLowerP0 = 2131231167;
        public static int idLowerQ = 2131230751;
        public static int idLowerQ0 = 2131231168;
        public static int idLowerR = 2131230752;
        public static int idLowerR0 = 2131231192;
        public static int idLowerS = 2131230753;
        public static int idLowerS0 = 2131231193;
        public static int idLowerT = 2131230754;
        public static int idLowerT0 = 2131231194;
        public static int idLowerU = 2131230755;
        public static int idLowerU0 = 2131231196;
        public static int idLowerV = 2131230756;
        public static int idLowerW = 2131230757;
        public static int idLowerX = 2131230758;
        public static int idLowerY = 2131230759;
        public static int idLowerZ = 2131230760;

    }

    public static final class Values {

        private Values() {}

        public static int valueId1 = 2131296285;

    }

    public static final class Drawables {

        private Drawables() {}

        public static int drawableId1 = 2130837507;
        public static int drawableId2 = 2130837508;
        public static int drawableId3 = 2130837509;
        public static int drawableId4 = 2130837510;
        public static int drawableId5 = 2130837511;
        public static int drawableId6 = 2130837512;

    }

    public static final class Colors {

        private Colors() {}

        /**
         * colorId2 is one above colorId1, while colorId3 and colorId4 skip ahead to 2131034330 and
         * 2131034332.
         */
        public static int colorId1 = 2131034317;
        public static int colorId2 = 2131034318;
        public static int colorId3 = 2131034330;
        public static int colorId4 = 2131034332;

    }

    public static final class Layouts {

        private Layouts() {}

        /**
         * Several layout values are repeated as literals in Styleable: layoutId1 in colorAlpha,
         * layoutId3 to layoutId8 in fontFamily, and layoutId2 plus layoutId9 to layoutId12 in
         * font. They are copies, not references, so editing one side leaves the other unchanged.
         */
        public static int layoutId1 = 2130903080;
        public static int layoutId2 = 2130903402;
        public static int layoutId3 = 2130903404;
        public static int layoutId4 = 2130903405;
        public static int layoutId5 = 2130903406;
        public static int layoutId6 = 2130903407;
        public static int layoutId7 = 2130903408;
        public static int layoutId8 = 2130903409;
        public static int layoutId9 = 2130903411;
        public static int layoutId10 = 2130903412;
        public static int layoutId11 = 2130903413;
        public static int layoutId12 = 2130903924;

    }

    public static final class Dimens {

        private Dimens() {}

        /**
         * Twelve consecutive values, 2131165351 to 2131165362.
         */
        public static int dimenId1 = 2131165351;
        public static int dimenId2 = 2131165352;
        public static int dimenId3 = 2131165353;
        public static int dimenId4 = 2131165354;
        public static int dimenId5 = 2131165355;
        public static int dimenId6 = 2131165356;
        public static int dimenId7 = 2131165357;
        public static int dimenId8 = 2131165358;
        public static int dimenId9 = 2131165359;
        public static int dimenId10 = 2131165360;
        public static int dimenId11 = 2131165361;
        public static int dimenId12 = 2131165362;

    }

    public static final class Misc {

        private Misc() {}

        public static int miscId1 = 2131427358;
        public static int miscId2 = 2131427443;
        public static int miscId3 = 2131427444;
        public static int miscId4 = 2131427451;
        public static int miscId5 = 2131427452;
        public static int miscId6 = 2131427456;
        public static int miscId7 = 2131427457;

    }

    public static final class Menus {

        private Menus() {}

        public static int menuId1 = 2131689878;
        public static int menuId2 = 2131689879;
        public static int menuId3 = 2131689881;
        public static int menuId4 = 2131689884;
        public static int menuId5 = 2131689886;
        public static int menuId6 = 2131690119;
        public static int menuId7 = 2131690120;

    }

    public static final class Flags {

        private Flags() {}

        public static int flagId1 = 2131624167;

    }

    /**
     * Attribute sets and the indices of their attributes.
     */
    public static final class Styleable {

        /**
         * Private, so the attribute arrays and their index fields are reached only statically.
         */
        private Styleable() {}

        /**
         * Each int[] below is an attribute set, and the fields that share its name and end in
         * IndexN give an entry's position in it. For example, colorAlphaIndex2 is 2 and selects
         * 2130903080, the third entry.
         */
        public static int[] colorAlpha = {16843173, 16843551, 2130903080};
        /**
         * Like every Index0 field here, this one has no initializer and so holds Java's default
         * value 0, which is the first position in the array.
         */
        public static int colorAlphaIndex0;
        public static int colorAlphaIndex1 = 1;
        public static int colorAlphaIndex2 = 2;

        /**
         * Seven entries, addressed by fontFamilyIndex0 to fontFamilyIndex6. The last one,
         * 2130903410, is the only value here that does not also appear in Layouts.
         */
        public static int[] fontFamily = {2130903404, 2130903405, 2130903406, 2130903407, 2130903408,
                2130903409, 2130903410};
        public static int fontFamilyIndex0;
        public static int fontFamilyIndex1 = 1;
        public static int fontFamilyIndex2 = 2;
        public static int fontFamilyIndex3 = 3;
        public static int fontFamilyIndex4 = 4;
        public static int fontFamilyIndex5 = 5;
        public static int fontFamilyIndex6 = 6;

        /**
         * Ten entries, so fontIndex0 to fontIndex9 cover the whole array; the first five values
         * come from a lower range than the last five.
         */
        public static int[] font = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903402,
                2130903411, 2130903412, 2130903413, 2130903924};
        public static int fontIndex0;
        public static int fontIndex1 = 1;
        public static int fontIndex2 = 2;
        public static int fontIndex3 = 3;
        public static int fontIndex4 = 4;
        public static int fontIndex5 = 5;
        public static int fontIndex6 = 6;
        public static int fontIndex7 = 7;
        public static int fontIndex8 = 8;
        public static int fontIndex9 = 9;

        /**
         * nameIdTag and nameTag share 16842755 and 16842961, but nameTag leaves out the middle
         * entry. The same value therefore sits at nameIdTagIndex2 (2) and at nameTagIndex1 (1),
         * and using index 2 on nameTag's two entries would run past its end.
         */
        public static int[] nameIdTag = {16842755, 16842960, 16842961};
        public static int nameIdTagIndex0;
        public static int nameIdTagIndex1 = 1;
        public static int nameIdTagIndex2 = 2;

        public static int[] nameTag = {16842755, 16842961};
        public static int nameTagIndex0;
        public static int nameTagIndex1 = 1;

        /**
         * Twelve attribute ids, matched one to one by gradientIndex0 to gradientIndex11.
         */
        public static int[] gradient = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
                16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int gradientIndex0;
        public static int gradientIndex1 = 1;
        public static int gradientIndex2 = 2;
        public static int gradientIndex3 = 3;
        public static int gradientIndex4 = 4;
        public static int gradientIndex5 = 5;
        public static int gradientIndex6 = 6;
        public static int gradientIndex7 = 7;
        public static int gradientIndex8 = 8;
        public static int gradientIndex9 = 9;
        public static int gradientIndex10 = 10;
        public static int gradientIndex11 = 11;

        /**
         * Its first value, 16843173, is also the first entry of colorAlpha, but each array is read
         * through its own index field.
         */
        public static int[] gradientItem = {16843173, 16844052};
        public static int gradientItemIndex0;
        public static int gradientItemIndex1 = 1;

    }

}
