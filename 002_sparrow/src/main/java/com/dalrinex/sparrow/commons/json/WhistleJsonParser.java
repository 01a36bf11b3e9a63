package com.dalrinex.sparrow.commons.json;

import java.io.IOException;
import java.util.List;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads and writes JSON (Jackson); fields unknown to the target class are ignored.
 */
public class WhistleJsonParser {

	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private WhistleJsonParser() {
	}

	public static <T> T readValue(String json, Class<T> clazz) throws IOException {
		return MAPPER.readValue(json, clazz);
	}

	public static <T> List<T> readValueList(String json, Class<T> clazz) throws IOException {
		return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
	}

	public static String writeValueAsString(Object value) throws IOException {
		return MAPPER.writeValueAsString(value);
	}
}
