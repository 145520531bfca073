/*
 * Same list parsing as TypedListParser, except the target Type is wrapped in a TypeToken before it
 * is passed to Gson. A missing type defaults to raw List, any thrown exception is swallowed, and
 * the outcome is Result.Success only when the parsed value is a List.
 */
package app.repository;

import app.cache.impl.JsonCache;

import com.google.gson.Gson;
import com.lorlevex.news.server.Result;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.jvm.functions.Function1;

import com.google.gson.reflect.TypeToken;

 public final class TypedListParser2
implements Function1 {
        public final JsonCache api;
        public final Type type;

        public TypedListParser2(JsonCache api, Type type) {
            this.api = api;
            this.type = type;
        }

        @Override
        public final Object invoke(Object input) {
            String body = (String)input;
            Object entity2 = null;
            Object entity;
            try {
                Gson serializer = this.api.gson;

                Type type = this.type;
                if (type == null) {
                    type = List.class;
                }

                Type deserType = type;
                // TypeToken.get only wraps the Type, so Gson resolves the same target as when it
                // is given the Type directly.
                entity = serializer.fromJson(body, TypeToken.get(deserType));
            } catch (Exception e) {
                entity = entity2;
            }

            if (!(entity instanceof List)) {
                return new Result.Error(null);
            } else {
                return new Result.Success(entity);
            }
        }
    }
