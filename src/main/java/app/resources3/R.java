package app.resources3;

public final class R {
	private R() {}

	public static final class attr {
		private attr() {}
		public static int attr_a=0x7f030028;
		public static int attr_b=0x7f03016a;
		public static int attr_c=0x7f03016c;
		public static int attr_d=0x7f03016d;
		public static int attr_e=0x7f03016e;
		public static int attr_f=0x7f03016f;
		public static int attr_g=0x7f030170;
		public static int attr_h=0x7f030171;
		public static int attr_i=0x7f030172;
		public static int attr_j=0x7f030173;
		public static int attr_k=0x7f030174;
		public static int attr_l=0x7f030175;
		public static int attr_m=0x7f030374;
	}

	public static final class bool {
		private bool() {}
		public static int bool_a=0x7f05001b;
		public static int bool_b=0x7f05001c;
		public static int bool_c=0x7f0500cd;
		public static int bool_d=0x7f0500ce;
	}

	public static final class color {
		private color() {}
		public static int color_a=0x7f060056;
		public static int color_b=0x7f060057;
		public static int color_c=0x7f060058;
		public static int color_d=0x7f060059;
		public static int color_e=0x7f06005a;
		public static int color_f=0x7f06005b;
		public static int color_g=0x7f06005c;
		public static int color_h=0x7f06018e;
		public static int color_i=0x7f06018f;
		public static int color_j=0x7f060190;
		public static int color_k=0x7f060191;
		public static int color_l=0x7f060192;
		public static int color_m=0x7f060193;
		public static int color_n=0x7f060194;
		public static int color_o=0x7f060195;
		public static int color_p=0x7f060196;
		public static int color_q=0x7f060197;
		public static int color_r=0x7f060198;
		public static int color_s=0x7f060199;
		public static int color_t=0x7f06019a;
		public static int color_u=0x7f06019b;
		public static int color_v=0x7f06019c;
	}

	public static final class dimen {
		private dimen() {}
		public static int dimen_a=0x7f0700a7;
		public static int dimen_b=0x7f0700a8;
		public static int dimen_c=0x7f0700a9;
		public static int dimen_d=0x7f0700aa;
		public static int dimen_e=0x7f0700ab;
		public static int dimen_f=0x7f0700ac;
		public static int dimen_g=0x7f0700ad;
		public static int dimen_h=0x7f0700ae;
		public static int dimen_i=0x7f0700af;
		public static int dimen_j=0x7f0700b0;
		public static int dimen_k=0x7f0700b1;
		public static int dimen_l=0x7f0700b2;
	}

	public static final class drawable {
		private drawable() {}
		public static int drawable_A=0x7f080029;
		public static int drawable_B=0x7f08002a;
		public static int drawable_C=0x7f08002b;
		public static int drawable_D=0x7f08002c;
		public static int drawable_E=0x7f08002d;
		public static int drawable_F=0x7f08002e;
		public static int drawable_G=0x7f08002f;
		public static int drawable_H=0x7f080038;
		public static int drawable_I=0x7f08003a;
		public static int drawable_J=0x7f08003b;
		public static int drawable_K=0x7f080041;
		public static int drawable_L=0x7f080042;
		public static int drawable_M=0x7f08004f;
		public static int drawable_N=0x7f080058;
		public static int drawable_O=0x7f080077;
		public static int drawable_P=0x7f08009c;
		public static int drawable_Q=0x7f0800c6;
		public static int drawable_R=0x7f0800db;
		public static int drawable_S=0x7f0800dc;
		public static int drawable_T=0x7f0800e2;
		public static int drawable_U=0x7f0800e6;
		public static int drawable_V=0x7f0800ef;
		public static int drawable_W=0x7f0800f0;
		public static int drawable_X=0x7f080137;
		public static int drawable_Y=0x7f080138;
		public static int drawable_Z=0x7f080139;
		public static int drawable_a=0x7f08000f;
		public static int drawable_a0=0x7f08013a;
		public static int drawable_b=0x7f080010;
		public static int drawable_b0=0x7f08015c;
		public static int drawable_c=0x7f080011;
		public static int drawable_c0=0x7f08015d;
		public static int drawable_d=0x7f080012;
		public static int drawable_d0=0x7f08019d;
		public static int drawable_e=0x7f080013;
		public static int drawable_e0=0x7f08019e;
		public static int drawable_f=0x7f080014;
		public static int drawable_f0=0x7f08019f;
		public static int drawable_g=0x7f080015;
		public static int drawable_g0=0x7f0801a0;
		public static int drawable_h=0x7f080016;
		public static int drawable_h0=0x7f0801a1;
		public static int drawable_i=0x7f080017;
		public static int drawable_i0=0x7f0801a2;
		public static int drawable_j=0x7f080018;
		public static int drawable_j0=0x7f0801a3;
		public static int drawable_k=0x7f080019;
		public static int drawable_k0=0x7f0801a4;
		public static int drawable_l=0x7f08001a;
		public static int drawable_l0=0x7f0801a5;
		public static int drawable_m=0x7f08001b;
		public static int drawable_m0=0x7f0801a6;
		public static int drawable_n=0x7f08001c;
		public static int drawable_n0=0x7f0801a7;
		public static int drawable_o=0x7f08001d;
		public static int drawable_o0=0x7f0801a8;
		public static int drawable_p=0x7f08001e;
		public static int drawable_p0=0x7f0801a9;
		public static int drawable_q=0x7f08001f;
		public static int drawable_q0=0x7f0801ae;
		public static int drawable_r=0x7f080020;
		public static int drawable_r0=0x7f0801af;
		public static int drawable_s=0x7f080021;
		public static int drawable_s0=0x7f0801bf;
		public static int drawable_t=0x7f080022;
		public static int drawable_t0=0x7f0801c0;
		public static int drawable_u=0x7f080023;
		public static int drawable_v=0x7f080024;
		public static int drawable_w=0x7f080025;
		public static int drawable_x=0x7f080026;
		public static int drawable_y=0x7f080027;
		public static int drawable_z=0x7f080028;
	}

	public static final class id {
		private id() {}
		public static int id_a=0x7f09001d;
	}

	public static final class layout {
		private layout() {}
		public static int layout_a=0x7f0b001e;
		public static int layout_b=0x7f0b0073;
		public static int layout_c=0x7f0b0074;
		public static int layout_d=0x7f0b007b;
		public static int layout_e=0x7f0b007c;
		public static int layout_f=0x7f0b0080;
		public static int layout_g=0x7f0b0081;
	}

	public static final class anim {
		private anim() {}
		public static int anim_a=0x7f0e00e7;
	}

	public static final class string {
		private string() {}
		public static int string_a=0x7f0f0196;
		public static int string_b=0x7f0f0197;
		public static int string_c=0x7f0f0199;
		public static int string_d=0x7f0f019c;
		public static int string_e=0x7f0f019e;
		public static int string_f=0x7f0f0287;
		public static int string_g=0x7f0f0288;
	}

	public static final class styleable {
		private styleable() {}
		public static int [] styleable_a = { 0x010101a5, 0x0101031f, 0x7f030028 };
		public static int styleable_b = 0;
		public static int styleable_c = 1;
		public static int styleable_d = 2;
		public static int [] styleable_e = { 0x7f03016c, 0x7f03016d, 0x7f03016e, 0x7f03016f, 0x7f030170, 0x7f030171, 0x7f030172 };
		public static int styleable_f = 0;
		public static int styleable_g = 1;
		public static int styleable_h = 2;
		public static int styleable_i = 3;
		public static int styleable_j = 4;
		public static int styleable_k = 5;
		public static int styleable_l = 6;
		public static int [] styleable_m = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f03016a, 0x7f030173, 0x7f030174, 0x7f030175, 0x7f030374 };
		public static int styleable_n = 0;
		public static int styleable_o = 1;
		public static int styleable_p = 2;
		public static int styleable_q = 3;
		public static int styleable_r = 4;
		public static int styleable_s = 5;
		public static int styleable_t = 6;
		public static int styleable_u = 7;
		public static int styleable_v = 8;
		public static int styleable_w = 9;
		public static int [] styleable_x = { 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
		public static int styleable_y = 0;
		public static int styleable_z = 1;
		public static int styleable_A = 2;
		public static int styleable_B = 3;
		public static int styleable_C = 4;
		public static int styleable_D = 5;
		public static int styleable_E = 6;
		public static int styleable_F = 7;
		public static int styleable_G = 8;
		public static int styleable_H = 9;
		public static int styleable_I = 10;
		public static int styleable_J = 11;
		public static int [] styleable_K = { 0x010101a5, 0x01010514 };
		public static int styleable_L = 0;
		public static int styleable_M = 1;
	}
}
