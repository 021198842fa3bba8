package com.models;

/**
 * To get and set value of Notifications model. A notification row carries the same values as a
 * follow request (sender, receiver, type, post, time, sender's name and image), so it is a
 * RequestGetSet under the name the notification screens use.
 */
public class NotificationsGetSet extends RequestGetSet {
}
