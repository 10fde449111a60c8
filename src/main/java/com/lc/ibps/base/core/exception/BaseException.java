/*
 * Unchecked base exception, built either from a message or from a wrapped cause.
 */
package com.lc.ibps.base.core.exception;

/**
 * <pre> 
 * 描述：基础异常
 * </pre>
 */
public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BaseException(String message) {
		super(message);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}
}
