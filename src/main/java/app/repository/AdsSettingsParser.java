/*
 * Converts a JSON string into a Result. The string is deserialized as GetAdsSettingsResponse with
 * the Gson held by the given JsonCache. A parse exception or a null result, such as from an empty
 * body, becomes Result.Error with a null payload; a parsed object is wrapped in Result.Success.
 */
package app.repository;

import app.cache.impl.JsonCache;

import com.lorlevex.news.features.ads.GetAdsSettingsResponse;
import com.lorlevex.news.server.Result;

import kotlin.jvm.functions.Function1;

 public final class AdsSettingsParser implements Function1 {

        public final JsonCache api;

        public AdsSettingsParser(JsonCache api) {
            this.api = api;
        }

        @Override
        public final Object invoke(Object input) {
            String body = (String)input;
            Object entity2 = null;
            Object entity;
            try {
                entity = this.api.gson.fromJson(body,
                        GetAdsSettingsResponse.class);
            } catch (Exception e) {
                entity = entity2;
            }

            if (!(entity instanceof GetAdsSettingsResponse)) {
                return new Result.Error(null);
            } else {
                return new Result.Success(entity);
            }
        }
    }
