/*
 * Holds a list of any element type in one private field, with no accessors.
 */
package com.example.mutualproject.bean;

import java.util.List;

public class AddCollectBean {

    private List<?> data;

}
