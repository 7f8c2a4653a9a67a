/*
 * Socket server host and ports; only the host is reassignable.
 */
package com.cn.prilaza.util;

public class ConstServer {
    public static String SOCKET_SERVER = "socket-server.example";
    public static final int SOCKET_PORT = 9002;
    public static final int Driver_PORT = 9008;
}
