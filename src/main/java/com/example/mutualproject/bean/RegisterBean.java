package com.example.mutualproject.bean;

/**
 * The registration reply; the app reads none of its fields.
 */
public class RegisterBean {
}
