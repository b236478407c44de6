/*
 * Wraps a server reply as a status code, a return_code string and a payload of type T.
 */
package com.example.mutualproject.bean;

/**
 * Retrofit固定格式
 * 服务器返回的数据
 */
public class HttpResult<T> {
	//这里要和服务器的字段一一对应
	//status返回状态码
	private int status;
	private String return_code;
	private T data;

	/**
	 * The accessor names differ from the fields: code reads and writes status, and msg reads and
	 * writes return_code.
	 */
	public int getCode() {
		return status;
	}

	public void setCode(int code) {
		this.status = code;
	}

	public String getMsg() {
		return return_code;
	}

	public void setMsg(String msg) {
		this.return_code = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
