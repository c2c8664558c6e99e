/*
 * Permission name strings the app refers to, exposed as constants in the nested permission class
 * so that code need not repeat the literals. Several of the names embed
 * com.sk.cfw.liaochengyiyuan, while C2D_MESSAGE and MESSAGE use the com.sk.cfw.skpush prefix
 * instead.
 */
package com.sk.cfw.selsaria;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.sk.cfw.skpush.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.sk.cfw.liaochengyiyuan.permission.JPUSH_MESSAGE";
    public static final String MESSAGE = "com.sk.cfw.skpush.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.sk.cfw.liaochengyiyuan.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.sk.cfw.liaochengyiyuan.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.sk.cfw.liaochengyiyuan.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.sk.cfw.liaochengyiyuan.permission.PUSH_WRITE_PROVIDER";
    public static final String RECEIVE_MSG = "com.sk.cfw.liaochengyiyuan.permission.RECEIVE_MSG";
    public static final String liaochengyiyuan = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.sk.cfw.liaochengyiyuan";
  }
}
