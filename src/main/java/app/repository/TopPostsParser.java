/*
 * Maps a JSON body to a Result holding GetTopPostsListResponse, using the Gson from the given
 * JsonCache. Any exception from parsing is swallowed and, like a null parse result, turns into
 * Result.Error(null); only a non-null response object becomes Result.Success.
 */
package app.repository;

import app.cache.impl.JsonCache;

import com.lorlevex.news.server.Result;
import com.lorlevex.news.server.json.top.GetTopPostsListResponse;

import kotlin.jvm.functions.Function1;

 public final class TopPostsParser implements Function1 {

        public final JsonCache api;

        public TopPostsParser(JsonCache api) {
            this.api = api;
        }

        @Override
        public final Object invoke(Object input) {
            String body = (String)input;
            GetTopPostsListResponse entity2 = null;
            Object entity;
            try {
                entity = this.api.gson.fromJson(body,
                        GetTopPostsListResponse.class);
            } catch (Exception e) {
                entity = entity2;
            }

            if (!(entity instanceof GetTopPostsListResponse)) {
                return new Result.Error(null);
            } else {
                return new Result.Success(entity);
            }
        }
    }
