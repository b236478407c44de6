/*
 * Declares an empty class with no fields or methods.
 */
package com.example.mutualproject.bean;

public class SendBean {
}
