/*
 * Declares a loader that fetches one URL with typed parameters, and a fluent Builder whose public
 * fields collect the HTTP method, parameter converter, response parser and result callback; build
 * hands the builder itself to ContentLoaderImpl, which copies those fields.
 */
package com.service.newsfeed.contentloader;

import unnamed.BaseResponseParser;

public interface ContentLoader<P> {
    void request(String url,P params);

    class Builder<T, P> {
        public String method;
        public Converter<P, ?> converter;
        public BaseResponseParser<LoadResult<T>> parser;
        public LoadCallback<T> callback;

        public Builder<T, P> setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder<T, P> setParser(BaseResponseParser<LoadResult<T>> parser) {
            this.parser = parser;
            return this;
        }

        public Builder<T, P> setCallback(LoadCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Builder<T, P> setConverter(Converter<P, ?> converter) {
            this.converter = converter;
            return this;
        }

        public ContentLoader<P> build() {
            // Only POST demands a converter, matched case-insensitively, so "post" without one
            // throws too; a null or any other method passes with converter null.
            if ("POST".equalsIgnoreCase(method) && converter == null) {
                throw new NullPointerException("NullPointerException: converter can't be NULL while request is POST");
            }
            return new ContentLoaderImpl<>(this);
        }
    }
}
