package com.models;

import java.io.Serializable;

/**
 * To get and set value of TaggedWithUser model. Callers only name the type, so it has no members.
 */
public class TaggedWithUserGetSet implements Serializable {
}
