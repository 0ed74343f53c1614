/*
 * Launch step of a builder, with or without a request code.
 */
package com.common.mediapicker.business.builder;

/**
 * 启动选择器或预览器
 */
public interface IRequestBuilder {

    void start(int reqCode);

    void start();
}
