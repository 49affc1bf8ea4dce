/*
 * One-way conversion of F into T, passed to RequestBuilder alongside the request parameters.
 */
package com.service.newsfeed.contentloader;

public interface Converter<F, T> {
    T convert(F from);
}
