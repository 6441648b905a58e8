package com.milevo.appguard;

class KeyTable {
    protected static int xorKey1 = 1;
    protected static int xorKey2 = 0;
    protected static int xorKey3 = 0;
    protected static int xorKey4 = 0;
    protected static int xorKey5 = 0;
    protected static int xorKey6 = 0;
    protected static int xorKey7 = 0;
    protected static int xorKey8 = 0;
    protected static int xorKey9 = 0;
    protected static int xorKey10 = 0;

    protected static int xorKey11 = 0;
    protected static int xorKey12 = 0;
    protected static int xorKey13 = 0;
    protected static int xorKey14 = 0;
    protected static int xorKey15 = 0;


    protected static int xorKey16 = 0;

    protected static int xorKey17 = 0;
    protected static int xorKey18 = 0;
    protected static int xorKey19 = 0;
    protected static int xorKey20 = 0;
    protected static int xorKey21 = 0;
    protected static int xorKey22 = 0;
    protected static int xorKey23 = 0;
    protected static int xorKey24 = 0;
    protected static int xorKey25 = 0;
    protected static int xorKey26 = 0;


    protected static int xorKey27 = 0;
    protected static int xorKey28 = 0;
    protected static int xorKey29 = 0;
    protected static int xorKey30 = 0;
    protected static int xorKey31 = 0;
    protected static int xorKey32 = 0;
    protected static int xorKey33 = 0;
    protected static int xorKey34 = 0;
    protected static int xorKey35 = 0x14;
}
