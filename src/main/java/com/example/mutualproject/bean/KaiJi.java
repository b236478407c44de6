package com.example.mutualproject.bean;

import java.util.List;

/**
 * The User/open_picture reply: the envelope with the guide image URLs.
 */
public class KaiJi extends HttpResult<List<String>> {
}
