package com.norbetra.android.elixir;

public final class R
{

    public static final class id
    {

        public static final int spacing_left_1_1_5 = 2131492980;
        public static final int spacing_left_1_1_10 = 2131492981;
        public static final int spacing_left_1_1_15 = 2131492982;
        public static final int spacing_left_1_1_20 = 2131492983;
        public static final int spacing_left_1_1_25 = 2131492984;

        public static final int spacing_left_1_2_5 = 2131492996;
        public static final int spacing_left_1_2_10 = 2131492997;
        public static final int spacing_left_1_2_15 = 2131492998;
        public static final int spacing_left_1_2_20 = 2131492999;
        public static final int spacing_left_1_2_25 = 2131493000;

        public static final int spacing_left_1_3_10 = 2131493013;
        public static final int spacing_left_1_3_15 = 2131493014;
        public static final int spacing_left_1_3_20 = 2131493015;

        public static final int slot_1_3 = 2131493009;
        public static final int slot_1_3_image_row = 2131493011;
        public static final int slot_1_3_image = 2131493017;
        public static final int slot_1_3_text_top = 2131493010;
        public static final int slot_1_3_text_bottom = 2131493023;

        public static final int slot_1_4 = 2131493025;
        public static final int slot_1_4_image_row = 2131493027;
        public static final int slot_1_4_image = 2131493033;
        public static final int slot_1_4_text_top = 2131493026;
        public static final int slot_1_4_text_bottom = 2131493039;

        public static final int slot_1_5 = 2131493041;
        public static final int slot_1_5_image_row = 2131493043;
        public static final int slot_1_5_image = 2131493049;
        public static final int slot_1_5_text_top = 2131493042;
        public static final int slot_1_5_text_bottom = 2131493055;

        public static final int slot_1_6 = 2131493057;
        public static final int slot_1_6_image_row = 2131493059;
        public static final int slot_1_6_image = 2131493065;
        public static final int slot_1_6_text_top = 2131493058;
        public static final int slot_1_6_text_bottom = 2131493071;

        public static final int slot_1_7 = 2131493073;
        public static final int slot_1_7_image_row = 2131493075;
        public static final int slot_1_7_image = 2131493081;
        public static final int slot_1_7_text_top = 2131493074;
        public static final int slot_1_7_text_bottom = 2131493087;

        public static final int slot_1_8 = 2131493089;
        public static final int slot_1_8_image_row = 2131493091;
        public static final int slot_1_8_image = 2131493097;
        public static final int slot_1_8_text_top = 2131493090;
        public static final int slot_1_8_text_bottom = 2131493103;

        public static final int slot_1_9 = 2131493105;
        public static final int slot_1_9_image_row = 2131493107;
        public static final int slot_1_9_image = 2131493113;
        public static final int slot_1_9_text_top = 2131493106;
        public static final int slot_1_9_text_bottom = 2131493119;

        public static final int slot_2_1 = 2131493120;
        public static final int slot_2_1_image_row = 2131493122;
        public static final int slot_2_1_image = 2131493128;
        public static final int slot_2_1_text_top = 2131493121;
        public static final int slot_2_1_text_bottom = 2131493134;

        public static final int slot_3_1 = 2131493135;
        public static final int slot_3_1_image_row = 2131493137;
        public static final int slot_3_1_image = 2131493143;
        public static final int slot_3_1_text_top = 2131493136;
        public static final int slot_3_1_text_bottom = 2131493149;

        public static final int slot_2_2 = 2131493150;
        public static final int slot_2_2_image_row = 2131493152;
        public static final int slot_2_2_image = 2131493158;
        public static final int slot_2_2_text_top = 2131493151;
        public static final int slot_2_2_text_bottom = 2131493164;

        public static final int slot_3_2 = 2131493165;
        public static final int slot_3_2_image_row = 2131493167;
        public static final int slot_3_2_image = 2131493173;
        public static final int slot_3_2_text_top = 2131493166;
        public static final int slot_3_2_text_bottom = 2131493179;

        public static final int slot_2_3 = 2131493180;
        public static final int slot_2_3_image_row = 2131493182;
        public static final int slot_2_3_image = 2131493188;
        public static final int slot_2_3_text_top = 2131493181;
        public static final int slot_2_3_text_bottom = 2131493194;

        public static final int slot_3_3 = 2131493195;
        public static final int slot_3_3_image_row = 2131493197;
        public static final int slot_3_3_image = 2131493203;
        public static final int slot_3_3_text_top = 2131493196;
        public static final int slot_3_3_text_bottom = 2131493209;

        public static final int slot_2_4 = 2131493210;
        public static final int slot_2_4_image_row = 2131493212;
        public static final int slot_2_4_image = 2131493218;
        public static final int slot_2_4_text_top = 2131493211;
        public static final int slot_2_4_text_bottom = 2131493224;

        public static final int slot_3_4 = 2131493225;
        public static final int slot_3_4_image_row = 2131493227;
        public static final int slot_3_4_image = 2131493233;
        public static final int slot_3_4_text_top = 2131493226;
        public static final int slot_3_4_text_bottom = 2131493239;

        public static final int slot_2_5 = 2131493240;
        public static final int slot_2_5_image_row = 2131493242;
        public static final int slot_2_5_image = 2131493248;
        public static final int slot_2_5_text_top = 2131493241;
        public static final int slot_2_5_text_bottom = 2131493254;

        public static final int slot_3_5 = 2131493255;
        public static final int slot_3_5_image_row = 2131493257;
        public static final int slot_3_5_image = 2131493263;
        public static final int slot_3_5_text_top = 2131493256;
        public static final int slot_3_5_text_bottom = 2131493269;

        public static final int slot_2_6 = 2131493270;
        public static final int slot_2_6_image_row = 2131493272;
        public static final int slot_2_6_image = 2131493278;
        public static final int slot_2_6_text_top = 2131493271;
        public static final int slot_2_6_text_bottom = 2131493284;

        public static final int slot_3_6 = 2131493285;
        public static final int slot_3_6_image_row = 2131493287;
        public static final int slot_3_6_image = 2131493293;
        public static final int slot_3_6_text_top = 2131493286;
        public static final int slot_3_6_text_bottom = 2131493299;

        public static final int slot_2_7 = 2131493300;
        public static final int slot_2_7_image_row = 2131493302;
        public static final int slot_2_7_image = 2131493308;
        public static final int slot_2_7_text_top = 2131493301;
        public static final int slot_2_7_text_bottom = 2131493314;

        public static final int slot_3_7 = 2131493315;
        public static final int slot_3_7_image_row = 2131493317;
        public static final int slot_3_7_image = 2131493323;
        public static final int slot_3_7_text_top = 2131493316;
        public static final int slot_3_7_text_bottom = 2131493329;

        public static final int slot_2_8 = 2131493330;
        public static final int slot_2_8_image_row = 2131493332;
        public static final int slot_2_8_image = 2131493338;
        public static final int slot_2_8_text_top = 2131493331;
        public static final int slot_2_8_text_bottom = 2131493344;

        public static final int slot_3_8 = 2131493345;
        public static final int slot_3_8_image_row = 2131493347;
        public static final int slot_3_8_image = 2131493353;
        public static final int slot_3_8_text_top = 2131493346;
        public static final int slot_3_8_text_bottom = 2131493359;

        public static final int slot_2_9 = 2131493360;
        public static final int slot_2_9_image_row = 2131493362;
        public static final int slot_2_9_image = 2131493368;
        public static final int slot_2_9_text_top = 2131493361;
        public static final int slot_2_9_text_bottom = 2131493374;

        public static final int slot_3_9 = 2131493375;
        public static final int slot_3_9_image_row = 2131493377;
        public static final int slot_3_9_image = 2131493383;
        public static final int slot_3_9_text_top = 2131493376;
        public static final int slot_3_9_text_bottom = 2131493389;

        public static final int slot_4_1 = 2131493390;
        public static final int slot_4_1_image_row = 2131493392;
        public static final int slot_4_1_image = 2131493398;
        public static final int slot_4_1_text_top = 2131493391;
        public static final int slot_4_1_text_bottom = 2131493404;

        public static final int slot_5_1 = 2131493405;
        public static final int slot_5_1_image_row = 2131493407;
        public static final int slot_5_1_image = 2131493413;
        public static final int slot_5_1_text_top = 2131493406;
        public static final int slot_5_1_text_bottom = 2131493419;

        public static final int slot_4_2 = 2131493420;
        public static final int slot_4_2_image_row = 2131493422;
        public static final int slot_4_2_image = 2131493428;
        public static final int slot_4_2_text_top = 2131493421;
        public static final int slot_4_2_text_bottom = 2131493434;

        public static final int slot_5_2 = 2131493435;
        public static final int slot_5_2_image_row = 2131493437;
        public static final int slot_5_2_image = 2131493443;
        public static final int slot_5_2_text_top = 2131493436;
        public static final int slot_5_2_text_bottom = 2131493449;

        public static final int slot_4_3 = 2131493450;
        public static final int slot_4_3_image_row = 2131493452;
        public static final int slot_4_3_image = 2131493458;
        public static final int slot_4_3_text_top = 2131493451;
        public static final int slot_4_3_text_bottom = 2131493464;

        public static final int slot_5_3 = 2131493465;
        public static final int slot_5_3_image_row = 2131493467;
        public static final int slot_5_3_image = 2131493473;
        public static final int slot_5_3_text_top = 2131493466;
        public static final int slot_5_3_text_bottom = 2131493479;

        public static final int slot_4_4 = 2131493480;
        public static final int slot_4_4_image_row = 2131493482;
        public static final int slot_4_4_image = 2131493488;
        public static final int slot_4_4_text_top = 2131493481;
        public static final int slot_4_4_text_bottom = 2131493494;

        public static final int slot_5_4 = 2131493495;
        public static final int slot_5_4_image_row = 2131493497;
        public static final int slot_5_4_image = 2131493503;
        public static final int slot_5_4_text_top = 2131493496;
        public static final int slot_5_4_text_bottom = 2131493509;

        public static final int slot_4_5 = 2131493510;
        public static final int slot_4_5_image_row = 2131493512;
        public static final int slot_4_5_image = 2131493518;
        public static final int slot_4_5_text_top = 2131493511;
        public static final int slot_4_5_text_bottom = 2131493524;

        public static final int slot_5_5 = 2131493525;
        public static final int slot_5_5_image_row = 2131493527;
        public static final int slot_5_5_image = 2131493533;
        public static final int slot_5_5_text_top = 2131493526;
        public static final int slot_5_5_text_bottom = 2131493539;

        public static final int slot_4_6 = 2131493540;
        public static final int slot_4_6_image_row = 2131493542;
        public static final int slot_4_6_image = 2131493548;
        public static final int slot_4_6_text_top = 2131493541;
        public static final int slot_4_6_text_bottom = 2131493554;

        public static final int slot_5_6 = 2131493555;
        public static final int slot_5_6_image_row = 2131493557;
        public static final int slot_5_6_image = 2131493563;
        public static final int slot_5_6_text_top = 2131493556;
        public static final int slot_5_6_text_bottom = 2131493569;

        public static final int slot_4_7 = 2131493570;
        public static final int slot_4_7_image_row = 2131493572;
        public static final int slot_4_7_image = 2131493578;
        public static final int slot_4_7_text_top = 2131493571;
        public static final int slot_4_7_text_bottom = 2131493584;

        public static final int slot_5_7 = 2131493585;
        public static final int slot_5_7_image_row = 2131493587;
        public static final int slot_5_7_image = 2131493593;
        public static final int slot_5_7_text_top = 2131493586;
        public static final int slot_5_7_text_bottom = 2131493599;

        public static final int slot_4_8 = 2131493600;
        public static final int slot_4_8_image_row = 2131493602;
        public static final int slot_4_8_image = 2131493608;
        public static final int slot_4_8_text_top = 2131493601;
        public static final int slot_4_8_text_bottom = 2131493614;

        public static final int slot_5_8 = 2131493615;
        public static final int slot_5_8_image_row = 2131493617;
        public static final int slot_5_8_image = 2131493623;
        public static final int slot_5_8_text_top = 2131493616;
        public static final int slot_5_8_text_bottom = 2131493629;

        public static final int slot_4_9 = 2131493630;
        public static final int slot_4_9_image_row = 2131493632;
        public static final int slot_4_9_image = 2131493638;
        public static final int slot_4_9_text_top = 2131493631;
        public static final int slot_4_9_text_bottom = 2131493644;

        public static final int slot_5_9 = 2131493645;
        public static final int slot_5_9_image_row = 2131493647;
        public static final int slot_5_9_image = 2131493653;
        public static final int slot_5_9_text_top = 2131493646;
        public static final int slot_5_9_text_bottom = 2131493659;

        public static final int slot_6_1 = 2131493660;
        public static final int slot_6_1_image_row = 2131493662;
        public static final int slot_6_1_image = 2131493668;
        public static final int slot_6_1_text_top = 2131493661;
        public static final int slot_6_1_text_bottom = 2131493674;

        public static final int slot_7_1 = 2131493675;
        public static final int slot_7_1_image_row = 2131493677;
        public static final int slot_7_1_image = 2131493683;
        public static final int slot_7_1_text_top = 2131493676;
        public static final int slot_7_1_text_bottom = 2131493689;

        public static final int slot_6_2 = 2131493690;
        public static final int slot_6_2_image_row = 2131493692;
        public static final int slot_6_2_image = 2131493698;
        public static final int slot_6_2_text_top = 2131493691;
        public static final int slot_6_2_text_bottom = 2131493704;

        public static final int slot_7_2 = 2131493705;
        public static final int slot_7_2_image_row = 2131493707;
        public static final int slot_7_2_image = 2131493713;
        public static final int slot_7_2_text_top = 2131493706;
        public static final int slot_7_2_text_bottom = 2131493719;

        public static final int slot_6_3 = 2131493720;
        public static final int slot_6_3_image_row = 2131493722;
        public static final int slot_6_3_image = 2131493728;
        public static final int slot_6_3_text_top = 2131493721;
        public static final int slot_6_3_text_bottom = 2131493734;

        public static final int slot_7_3 = 2131493735;
        public static final int slot_7_3_image_row = 2131493737;
        public static final int slot_7_3_image = 2131493743;
        public static final int slot_7_3_text_top = 2131493736;
        public static final int slot_7_3_text_bottom = 2131493749;

        public static final int slot_6_4 = 2131493750;
        public static final int slot_6_4_image_row = 2131493752;
        public static final int slot_6_4_image = 2131493758;
        public static final int slot_6_4_text_top = 2131493751;
        public static final int slot_6_4_text_bottom = 2131493764;

        public static final int slot_7_4 = 2131493765;
        public static final int slot_7_4_image_row = 2131493767;
        public static final int slot_7_4_image = 2131493773;
        public static final int slot_7_4_text_top = 2131493766;
        public static final int slot_7_4_text_bottom = 2131493779;

        public static final int slot_6_5 = 2131493780;
        public static final int slot_6_5_image_row = 2131493782;
        public static final int slot_6_5_image = 2131493788;
        public static final int slot_6_5_text_top = 2131493781;
        public static final int slot_6_5_text_bottom = 2131493794;

        public static final int slot_7_5 = 2131493795;
        public static final int slot_7_5_image_row = 2131493797;
        public static final int slot_7_5_image = 2131493803;
        public static final int slot_7_5_text_top = 2131493796;
        public static final int slot_7_5_text_bottom = 2131493809;

        public static final int slot_6_6 = 2131493810;
        public static final int slot_6_6_image_row = 2131493812;
        public static final int slot_6_6_image = 2131493818;
        public static final int slot_6_6_text_top = 2131493811;
        public static final int slot_6_6_text_bottom = 2131493824;

        public static final int slot_7_6 = 2131493825;
        public static final int slot_7_6_image_row = 2131493827;
        public static final int slot_7_6_image = 2131493833;
        public static final int slot_7_6_text_top = 2131493826;
        public static final int slot_7_6_text_bottom = 2131493839;

        public static final int slot_6_7 = 2131493840;
        public static final int slot_6_7_image_row = 2131493842;
        public static final int slot_6_7_image = 2131493848;
        public static final int slot_6_7_text_top = 2131493841;
        public static final int slot_6_7_text_bottom = 2131493854;

        public static final int slot_7_7 = 2131493855;
        public static final int slot_7_7_image_row = 2131493857;
        public static final int slot_7_7_image = 2131493863;
        public static final int slot_7_7_text_top = 2131493856;
        public static final int slot_7_7_text_bottom = 2131493869;

        public static final int slot_6_8 = 2131493870;
        public static final int slot_6_8_image_row = 2131493872;
        public static final int slot_6_8_image = 2131493878;
        public static final int slot_6_8_text_top = 2131493871;
        public static final int slot_6_8_text_bottom = 2131493884;

        public static final int slot_7_8 = 2131493885;
        public static final int slot_7_8_image_row = 2131493887;
        public static final int slot_7_8_image = 2131493893;
        public static final int slot_7_8_text_top = 2131493886;
        public static final int slot_7_8_text_bottom = 2131493899;

        public static final int slot_6_9 = 2131493900;
        public static final int slot_6_9_image_row = 2131493902;
        public static final int slot_6_9_image = 2131493908;
        public static final int slot_6_9_text_top = 2131493901;
        public static final int slot_6_9_text_bottom = 2131493914;

        public static final int slot_7_9 = 2131493915;
        public static final int slot_7_9_image_row = 2131493917;
        public static final int slot_7_9_image = 2131493923;
        public static final int slot_7_9_text_top = 2131493916;
        public static final int slot_7_9_text_bottom = 2131493929;

        public static final int slot_8_1 = 2131493930;
        public static final int slot_8_1_image_row = 2131493932;
        public static final int slot_8_1_image = 2131493938;
        public static final int slot_8_1_text_top = 2131493931;
        public static final int slot_8_1_text_bottom = 2131493944;

        public static final int slot_9_1 = 2131493945;
        public static final int slot_9_1_image_row = 2131493947;
        public static final int slot_9_1_image = 2131493953;
        public static final int slot_9_1_text_top = 2131493946;
        public static final int slot_9_1_text_bottom = 2131493959;

        public static final int slot_8_2 = 2131493960;
        public static final int slot_8_2_image_row = 2131493962;
        public static final int slot_8_2_image = 2131493968;
        public static final int slot_8_2_text_top = 2131493961;
        public static final int slot_8_2_text_bottom = 2131493974;

        public static final int slot_9_2 = 2131493975;
        public static final int slot_9_2_image_row = 2131493977;
        public static final int slot_9_2_image = 2131493983;
        public static final int slot_9_2_text_top = 2131493976;
        public static final int slot_9_2_text_bottom = 2131493989;

        public static final int slot_8_3 = 2131493990;
        public static final int slot_8_3_image_row = 2131493992;
        public static final int slot_8_3_image = 2131493998;
        public static final int slot_8_3_text_top = 2131493991;
        public static final int slot_8_3_text_bottom = 2131494004;

        public static final int slot_9_3 = 2131494005;
        public static final int slot_9_3_image_row = 2131494007;
        public static final int slot_9_3_image = 2131494013;
        public static final int slot_9_3_text_top = 2131494006;
        public static final int slot_9_3_text_bottom = 2131494019;

        public static final int slot_8_4 = 2131494020;
        public static final int slot_8_4_image_row = 2131494022;
        public static final int slot_8_4_image = 2131494028;
        public static final int slot_8_4_text_top = 2131494021;
        public static final int slot_8_4_text_bottom = 2131494034;

        public static final int slot_9_4 = 2131494035;
        public static final int slot_9_4_image_row = 2131494037;
        public static final int slot_9_4_image = 2131494043;
        public static final int slot_9_4_text_top = 2131494036;
        public static final int slot_9_4_text_bottom = 2131494049;

        public static final int slot_8_5 = 2131494050;
        public static final int slot_8_5_image_row = 2131494052;
        public static final int slot_8_5_image = 2131494058;
        public static final int slot_8_5_text_top = 2131494051;
        public static final int slot_8_5_text_bottom = 2131494064;

        public static final int slot_9_5 = 2131494065;
        public static final int slot_9_5_image_row = 2131494067;
        public static final int slot_9_5_image = 2131494073;
        public static final int slot_9_5_text_top = 2131494066;
        public static final int slot_9_5_text_bottom = 2131494079;

        public static final int slot_8_6 = 2131494080;
        public static final int slot_8_6_image_row = 2131494082;
        public static final int slot_8_6_image = 2131494088;
        public static final int slot_8_6_text_top = 2131494081;
        public static final int slot_8_6_text_bottom = 2131494094;

        public static final int slot_9_6 = 2131494095;
        public static final int slot_9_6_image_row = 2131494097;
        public static final int slot_9_6_image = 2131494103;
        public static final int slot_9_6_text_top = 2131494096;
        public static final int slot_9_6_text_bottom = 2131494109;

        public static final int slot_8_7 = 2131494110;
        public static final int slot_8_7_image_row = 2131494112;
        public static final int slot_8_7_image = 2131494118;
        public static final int slot_8_7_text_top = 2131494111;
        public static final int slot_8_7_text_bottom = 2131494124;

        public static final int slot_9_7 = 2131494125;
        public static final int slot_9_7_image_row = 2131494127;
        public static final int slot_9_7_image = 2131494133;
        public static final int slot_9_7_text_top = 2131494126;
        public static final int slot_9_7_text_bottom = 2131494139;

        public static final int slot_8_8 = 2131494140;
        public static final int slot_8_8_image_row = 2131494142;
        public static final int slot_8_8_image = 2131494148;
        public static final int slot_8_8_text_top = 2131494141;
        public static final int slot_8_8_text_bottom = 2131494154;

        public static final int slot_9_8 = 2131494155;
        public static final int slot_9_8_image_row = 2131494157;
        public static final int slot_9_8_image = 2131494163;
        public static final int slot_9_8_text_top = 2131494156;
        public static final int slot_9_8_text_bottom = 2131494169;

        public static final int slot_8_9 = 2131494170;
        public static final int slot_8_9_image_row = 2131494172;
        public static final int slot_8_9_image = 2131494178;
        public static final int slot_8_9_text_top = 2131494171;
        public static final int slot_8_9_text_bottom = 2131494184;

        public static final int slot_9_9 = 2131494185;
        public static final int slot_9_9_image_row = 2131494187;
        public static final int slot_9_9_image = 2131494193;
        public static final int slot_9_9_text_top = 2131494186;
        public static final int slot_9_9_text_bottom = 2131494199;
        
        public static final int id = 2131494281;

    }

}
