/*
 * Single-method check that takes a received string and answers with a Boolean.
 */
package com.sk.net;

/**
 * 测试异常处理
 */
public interface ResponseTest {
	public Boolean test(String arrRec);
}
