/*
 * Deserializes a JSON body into RawPostDetailsJsonData with the Gson of the supplied JsonCache and
 * wraps it in Result.Success. When parsing throws or yields null, for example on an empty string,
 * the caller gets Result.Error with a null payload instead of an exception.
 */
package app.repository;

import app.cache.impl.JsonCache;

import com.lorlevex.news.server.Result;
import com.lorlevex.news.server.json.RawPostDetailsJsonData;

import kotlin.jvm.functions.Function1;

 public final class PostDetailsParser implements Function1 {

        public final JsonCache api;

        public PostDetailsParser(JsonCache api) {
            this.api = api;
        }

        @Override
        public final Object invoke(Object input) {
            String body = (String)input;
            Object entity2 = null;
            Object entity;
            try {
                entity =  this.api.gson.fromJson(body,
                        RawPostDetailsJsonData.class);
            } catch (Exception e) {
                entity = entity2;
            }

            if (!(entity instanceof RawPostDetailsJsonData)) {
                return new Result.Error(null);
            } else {
                return new Result.Success(entity);
            }
        }
    }
