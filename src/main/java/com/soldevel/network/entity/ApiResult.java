/*
 * Common response wrapper that Jackson fills through its public fields, skipping unknown keys.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 接口统一返回结构，code 为 200 表示成功
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResult<T> {

    public static final int CODE_SUCCESS = 200;

    public int code;
    public String message;
    public T data;
}
