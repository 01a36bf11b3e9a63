/*
 * Sends requests through one RestTemplate to paths under a fixed base URL, with a shared header
 * set that marks every request as JSON. The constructor gives the request factory a 60-second read
 * timeout; one exchangeBody overload also sets its connect timeout. exchange returns the whole
 * ResponseEntity and exchangeBody only its body, each with or without a request body.
 */
package com.dalrinex.sparrow.restclient;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class SpringRestClient {
	/**
	 * In milliseconds: 60000 ms is 60 s.
	 */
	private static final int TIMEOUT = 60000;
	/**
	 * Joined to each path by plain concatenation: base "B" and "/users/{id}" give "B/users/{id}".
	 */
	private String url;
	private RestTemplate restTemplate;
	private HttpHeaders headers;
	public SpringRestClient(String url) {
		this.url = url;
		restTemplate = new RestTemplate();
		// Appended after the default converters, which RestTemplate tries first when choosing one.
		restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
		SimpleClientHttpRequestFactory rf = new SimpleClientHttpRequestFactory();
	    rf.setReadTimeout(TIMEOUT);
	    restTemplate.setRequestFactory(rf);

		headers = new HttpHeaders();
		headers.add("Content-Type", "application/json");
	}

	/**
	 * uriVariables fill the placeholders in order, so "/project/{id}" with 7 becomes base +
	 * "/project/7".
	 */
	public <T, I> ResponseEntity<T> exchange(String url, HttpMethod method, I i, Class<T> responseType, Object... uriVariables){
		HttpEntity<I> requestEntity = new HttpEntity<I>(i, headers);
		return restTemplate.exchange(this.url+url, method, requestEntity, responseType, uriVariables);
	}

	public <T> ResponseEntity<T> exchange(String url, HttpMethod method, Class<T> responseType, Object... uriVariables) {
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
		return restTemplate.exchange(this.url+url, method, requestEntity, responseType, uriVariables);
	}

	public <T, I> T exchangeBody(String url, HttpMethod method, I i, Class<T> responseType, Object... uriVariables){
		HttpEntity<I> requestEntity = new HttpEntity<I>(i, headers);

		return restTemplate.exchange(this.url+url, method, requestEntity, responseType, uriVariables).getBody();
	}

	/**
	 * The connect timeout is set on the shared factory and never reset, so it also applies to
	 * every later request on this instance.
	 */
	public <T, I> T exchangeBody(int connectTimeout, String url, HttpMethod method, I i, Class<T> responseType, Object... uriVariables){
		HttpEntity<I> requestEntity = new HttpEntity<I>(i, headers);
		((SimpleClientHttpRequestFactory) restTemplate.getRequestFactory()).setConnectTimeout(connectTimeout);
		return restTemplate.exchange(this.url+url, method, requestEntity, responseType, uriVariables).getBody();
	}

	public <T> T exchangeBody(String url, HttpMethod method, Class<T> responseType, Object... uriVariables) {
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
		return restTemplate.exchange(this.url+url, method, requestEntity, responseType, uriVariables).getBody();
	}

	/**
	 * A ParameterizedTypeReference binds generic results such as a List of DTOs, which a plain
	 * Class cannot express.
	 */
	public <T, I> T exchangeBody(String url, HttpMethod method, I i, ParameterizedTypeReference<T> responseType, Object... uriVariables){
		HttpEntity<I> requestEntity = new HttpEntity<I>(i, headers);

		return restTemplate.exchange(this.url+url, method, requestEntity, responseType, uriVariables).getBody();
	}

	public <T> T exchangeBody(String url, HttpMethod method, ParameterizedTypeReference<T> responseType, Object... uriVariables){
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
		return restTemplate.exchange(this.url+url, method, requestEntity, responseType, uriVariables).getBody();
	}
}
