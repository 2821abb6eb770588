/*
 * Holds shared static strings: an action key and two server base URLs on different ports.
 */
package com.rallelin.callgirlchat.utility;

public class Constants {
    public static final String ACTION_CALL = "action_call";
    public static String host = "   http://callserver.example:8000/";
   public  static String SOCKET_URL = "http://callserver.example:8080";
}
