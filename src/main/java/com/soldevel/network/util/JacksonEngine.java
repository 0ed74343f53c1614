/*
 * Converts between JSON and objects with one shared ObjectMapper that ignores unknown properties,
 * for local storage and Retrofit alike.
 */
package com.soldevel.network.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * JSON 与对象互转
 */
public class JacksonEngine {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    /**
     * 解析失败时返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Null input and unparsable JSON both give null, so callers can't tell a missing value
        // from a bad one.
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, clazz);
        } catch (IOException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            // Serialization errors are rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }
}
