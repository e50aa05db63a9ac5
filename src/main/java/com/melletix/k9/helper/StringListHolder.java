/*
 * Serializable pair of a string list and a title, passed around as one value.
 */
package com.melletix.k9.helper;

import java.io.Serializable;
import java.util.List;

public class StringListHolder implements Serializable{
    public List<String> items;
    public String title;
}
