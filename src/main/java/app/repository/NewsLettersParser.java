/*
 * Parses a response body into a Result by running the JsonCache's Gson over it as
 * NewsLettersResponse. Parse exceptions are caught and treated like a null result, both giving
 * Result.Error(null). The String cast comes before the try, so a non-String input throws instead.
 */
package app.repository;

import app.cache.impl.JsonCache;

import com.lorlevex.news.server.Result;
import com.lorlevex.news.server.json.newsletter.NewsLettersResponse;

import kotlin.jvm.functions.Function1;

  public final class NewsLettersParser implements Function1 {

        public final JsonCache api;

        public NewsLettersParser(JsonCache api) {
            this.api = api;
        }

        @Override
        public final Object invoke(Object input) {
            String body = (String)input;
            Object entity2 = null;
            Object entity;
            try {
                entity = this.api.gson.fromJson(body,
                        NewsLettersResponse.class);
            } catch (Exception e) {
                entity = entity2;
            }

            if (!(entity instanceof NewsLettersResponse)) {
                return new Result.Error(null);
            } else {
                return new Result.Success(entity);
            }
        }
    }
