/*
 * Annotation type used only as a holder of int constants, one per WebAssembly opcode byte. Because
 * the retention is SOURCE, it is never applied to anything at runtime. Its fields are still
 * compiled as public static final ints, which OpNames reads by reflection. From them OpNames
 * builds a 256-slot table from byte value to field name, which ExprReader uses to name unknown ops
 * in its log output.
 */
package com.lanvetix.wasmicro;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

/** Opcode values; OpNames maps each value back to the name of its field. */
@Retention(RetentionPolicy.SOURCE)
public @interface OpCodes {

    /**
     * Each value must stay within 0 to 0xff, since it indexes OpNames.NAMES directly, and
     * ExprReader looks names up with an unsigned byte.
     */
    int f0 = 0x00;
    int g0 = 0x01;
    int h0 = 0x02;
    int i0 = 0x03;
    int j0 = 0x04;
    int k0 = 0x05;
    int l0 = 0x0b;
    int m0 = 0x0c;
    int n0 = 0x0d;
    int o0 = 0x0e;
    int p0 = 0x0f;
    int q0 = 0x10;
    int r0 = 0x11;

    /**
     * The field names are what gets printed for these values, so renaming a field changes
     * ExprReader's log text.
     */
    int s0 = 0x1a;
    int s1 = 0x55;
    int s2 = 0x89;
    int s3 = 0xc1;
    
    int t0 = 0x1b;
    int t1 = 0x56;
    int t2 = 0x8a;
    int t3 = 0xc2;
    
    int u0 = 0x20;
    int u1 = 0x57;
    int u2 = 0x8b;
    int u3 = 0xc3;
    
    int v0 = 0x21;
    int v1 = 0x58;
    int v2 = 0x8c;
    int v3 = 0xc4;
    
    int w0 = 0x22;
    int w1 = 0x59;
    int w2 = 0x8d;
    
    int x0 = 0x23;
    int x1 = 0x5a;
    int x2 = 0x8e;

    int y0 = 0x24;
    int y1 = 0x5b;
    int y2 = 0x8f;

    int z0 = 0x28;
    int z1 = 0x5c;
    int z2 = 0x90;

    int A0 = 0x29;
    int A1 = 0x5d;
    int A2 = 0x91;

    int B0 = 0x2a;
    int B1 = 0x5e;
    int B2 = 0x92;

    int C0 = 0x2b;
    int C1 = 0x5f;
    int C2 = 0x93;

    int D0 = 0x2c;
    int D1 = 0x60;
    int D2 = 0x94;

    int E0 = 0x2d;
    int E1 = 0x61;
    int E2 = 0x95;

    int F0 = 0x2e;
    int F1 = 0x62;
    int F2 = 0x96;

    int G0 = 0x2f;
    int G1 = 0x63;
    int G2 = 0x97;

    int H0 = 0x30;
    int H1 = 0x64;
    int H2 = 0x98;

    int I0 = 0x31;
    int I1 = 0x65;
    int I2 = 0x99;

    int J0 = 0x32;
    int J1 = 0x66;
    int J2 = 0x9a;

    int K0 = 0x33;
    int K1 = 0x67;
    int K2 = 0x9b;

    int L0 = 0x34;
    int L1 = 0x68;
    int L2 = 0x9c;

    int M0 = 0x35;
    int M1 = 0x69;
    int M2 = 0x9d;

    int N0 = 0x36;
    int N1 = 0x6a;
    int N2 = 0x9e;

    int O0 = 0x37;
    int O1 = 0x6b;
    int O2 = 0x9f;

    int P0 = 0x38;
    int P1 = 0x6c;
    int P2 = 0xa0;

    int Q0 = 0x39;
    int Q1 = 0x6d;
    int Q2 = 0xa1;

    int R0 = 0x3a;
    int R1 = 0x6e;
    int R2 = 0xa2;

    int S0 = 0x3b;
    int S1 = 0x6f;
    int S2 = 0xa3;

    int T0 = 0x3c;
    int T1 = 0x70;
    int T2 = 0xa4;

    int U0 = 0x3d;
    int U1 = 0x71;
    int U2 = 0xa5;

    int V0 = 0x3e;
    int V1 = 0x72;
    int V2 = 0xa6;

    int W0 = 0x3f;
    int W1 = 0x73;
    int W2 = 0xa7;

    int X0 = 0x40;
    int X1 = 0x74;
    int X2 = 0xa8;

    int Y0 = 0x41;
    int Y1 = 0x75;
    int Y2 = 0xa9;

    int Z0 = 0x42;
    int Z1 = 0x76;
    int Z2 = 0xaa;

    int a1 = 0x43;
    int a2 = 0x77;
    int a3 = 0xab;

    int b1 = 0x44;
    int b2 = 0x78;
    int b3 = 0xac;

    int c1 = 0x45;
    int c2 = 0x79;
    int c3 = 0xad;

    int d1 = 0x46;
    int d2 = 0x7a;
    int d3 = 0xb0;

    int e1 = 0x47;
    int e2 = 0x7b;
    int e3 = 0xb1;

    int f1 = 0x48;
    int f2 = 0x7c;
    int f3 = 0xb2;

    int g1 = 0x49;
    int g2 = 0x7d;
    int g3 = 0xb3;

    int h1 = 0x4a;
    int h2 = 0x7e;
    int h3 = 0xb5;
    
    int i1 = 0x4b;
    int i2 = 0x7f;
    int i3 = 0xb6;

    int j1 = 0x4c;
    int j2 = 0x80;
    int j3 = 0xb7;

    int k1 = 0x4d;
    int k2 = 0x81;
    int k3 = 0xb8;

    int l1 = 0x4e;
    int l2 = 0x82;
    int l3 = 0xba;

    int m1 = 0x4f;
    int m2 = 0x83;
    int m3 = 0xbb;

    int n1 = 0x50;
    int n2 = 0x84;
    int n3 = 0xbc;

    int o1 = 0x51;
    int o2 = 0x85;
    int o3 = 0xbd;

    int p1 = 0x52;
    int p2 = 0x86;
    int p3 = 0xbe;

    int q1 = 0x53;
    int q2 = 0x87;
    int q3 = 0xbf;

    int r1 = 0x54;
    int r2 = 0x88;
    int r3 = 0xc0;


    class OpNames {

        /**
         * 256 slots, one per byte value. A slot whose value matches no field stays null.
         */
        public static String[] NAMES = new String[0x100];

        static {
            // Runs once when OpNames is first used, which in the shown code happens only in
            // ExprReader's unknown-opcode log. getInt(null) reads the static field value.
            for(Field field: OpCodes.class.getDeclaredFields()) {
                try {
                    // If two fields shared a value, the one visited later in reflection order
                    // would win, and that order is not specified. A value of 0x100 or more would
                    // throw here and fail the class initialisation.
                    NAMES[field.getInt(null)] = field.getName();
                } catch(IllegalAccessException ex) {
                    // Access to these public fields is not expected to fail, so a failure is
                    // rethrown unchecked.
                    throw new RuntimeException(ex);
                }
            }
        }

    }

}
