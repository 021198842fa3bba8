package com.utils;

/**
 * The signed-in user's Parse objectId, set at login and sign-up.
 */
public class UserDetails {
    public static String currentUserId = "";
}
